/*
 * Shows a filterable, paged list of video courses. onMainCreate binds the views in init, then
 * logic wires the handlers and calls getType, which loads the category grid and then calls
 * requestData for the first page of courses. The category grid, the price tabs (all, free, paid),
 * the sort tabs (newest, hottest) and pull-to-refresh all share one pattern: update a filter
 * field, reset pageNum and datas, then call requestData. Load-more only advances pageNum, so new
 * rows are appended to the same list. The fields categoryID, isPremium, kind, pageNum, PageCount
 * and datas are shared state between these handlers and the network callbacks.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.HSMenuActivity;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.view.ScrollOverListView;
import com.bradatro.eforp.views.adapter.CourseAdapter;
import com.bradatro.eforp.views.adapter.HS_CourseAdapter;
import com.bradatro.hengsheng.R;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hs.course.list.CourseListPo;
import com.hs.course.type.CoursePo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 课程
 */
public class HS_CourseActivity extends BaseActivity {
    /**
     * Holds this activity; the anonymous listeners and callbacks use it as their Context.
     */
    private Activity myActivity;

    private PullDownView pullDownView; // 下拉刷新控件
    private GridView hS_Course_DridView; // Grideview
    private TextView hS_Course_Text_QuanBu; // 全部
    private TextView hS_Course_Text_MianFei; // 免费
    private TextView hS_Course_Text_ShuFei;  //  收费
    private TextView hS_Course_Text_ZuiXin; // 最新
    private TextView hS_Course_Text_ZuiRe;  //  最热
    private ImageView hS_Image;  //  伸缩按钮
    private HS_CourseAdapter hs_CourseAdapter;
    private TextView hS_Course_Type;  //  分类标题
    /**
     * Category entries in the same order as the grid cells. Index 0 is the synthetic "全部" entry
     * with an empty ID whenever the server returned at least one category, so a grid position maps
     * straight to an index here.
     */
    private List<CoursePo> list; // 分类数据源
    /**
     * True while the category title and grid are collapsed (hidden); the HS_Image click flips it.
     */
    boolean hS_ImageBoo = false;
    /**
     * Static copy of HSMenuActivity's value, refreshed in every onResume. It defaults to "-1", the
     * same value onResume writes back to HSMenuActivity after copying it.
     */
    public static String AddScheduleID = "-1";
    private LinearLayout noDataLayout; // 无数据
    private TextView nodata_tv; // 无数据显示文字

    private ScrollOverListView listView;
    /**
     * Rows shown in the course list. Any filter change or refresh replaces it with a new list
     * object, and requestData relies on that replacement to recognise stale replies.
     */
    private ArrayList<CourseListPo> datas;
    private CourseAdapter adapter;
    private int pageNum = 1; // 当前页
    /**
     * Total number of matching courses, taken from the server's Count. Together with pageNum and
     * pageSize it decides whether another page exists.
     */
    private int PageCount = 0;// 总条数
    private int pageSize = 10; // 每页显示数量

    /**
     * Sent as CategoryID; an empty value matches the "全部" grid entry, whose ID is "".
     */
    private String categoryID = "";
    /**
     * Sent as IsPremium: "" for all, "0" for free, "1" for paid, as set by the three price tabs.
     */
    private String isPremium = "";
    /**
     * Sent as Kind: "0" for newest and "1" for hottest, as set by the two sort tabs.
     */
    private String kind = "0";

    /**
     * 监听器
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In each price and sort case, the chosen tab gets the hs_button_ok background and
            // white text, and the others in its group are reset. The filter field is changed
            // before requestData runs so the new value goes into the request parameters.
            switch (v.getId()) {
                case R.id.HS_Course_Text_QuanBu:
                    hS_Course_Text_QuanBu.setBackgroundResource(R.anim.hs_button_ok);
                    hS_Course_Text_MianFei.setBackgroundResource(0);
                    hS_Course_Text_ShuFei.setBackgroundResource(0);
                    hS_Course_Text_QuanBu.setTextColor(myActivity.getResources().getColor(R.color.white));
                    hS_Course_Text_MianFei.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
                    hS_Course_Text_ShuFei.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
                    isPremium = "";

                    // A new datas object both clears the old rows and makes any reply still in
                    // flight for the previous filter fail the identity check in requestData.
                    pageNum = 1;
                    datas = new ArrayList<CourseListPo>();
                    showProgressDialog(myActivity, "请稍候...");
                    requestData();
                    break;
                case R.id.HS_Course_Text_MianFei:
                    hS_Course_Text_QuanBu.setBackgroundResource(0);
                    hS_Course_Text_MianFei.setBackgroundResource(R.anim.hs_button_ok);
                    hS_Course_Text_ShuFei.setBackgroundResource(0);
                    hS_Course_Text_QuanBu.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
                    hS_Course_Text_MianFei.setTextColor(myActivity.getResources().getColor(R.color.white));
                    hS_Course_Text_ShuFei.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
                    isPremium = "0";

                    pageNum = 1;
                    datas = new ArrayList<CourseListPo>();
                    showProgressDialog(myActivity, "请稍候...");
                    requestData();
                    break;
                case R.id.HS_Course_Text_ShuFei:
                    hS_Course_Text_QuanBu.setBackgroundResource(0);
                    hS_Course_Text_MianFei.setBackgroundResource(0);
                    hS_Course_Text_ShuFei.setBackgroundResource(R.anim.hs_button_ok);
                    hS_Course_Text_QuanBu.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
                    hS_Course_Text_MianFei.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
                    hS_Course_Text_ShuFei.setTextColor(myActivity.getResources().getColor(R.color.white));
                    isPremium = "1";

                    pageNum = 1;
                    datas = new ArrayList<CourseListPo>();
                    showProgressDialog(myActivity, "请稍候...");
                    requestData();
                    break;
                case R.id.HS_Course_Text_ZuiXin:
                    hS_Course_Text_ZuiXin.setBackgroundResource(R.anim.hs_button_ok);
                    hS_Course_Text_ZuiXin.setTextColor(myActivity.getResources().getColor(R.color.white));
                    hS_Course_Text_ZuiRe.setBackgroundResource(0);
                    hS_Course_Text_ZuiRe.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
                    // The sort tabs change only kind, so the price filter and category stay as
                    // they were.
                    kind = "0";

                    pageNum = 1;
                    datas = new ArrayList<CourseListPo>();
                    showProgressDialog(myActivity, "请稍候...");
                    requestData();
                    break;
                case R.id.HS_Course_Text_ZuiRe:
                    hS_Course_Text_ZuiXin.setBackgroundResource(0);
                    hS_Course_Text_ZuiXin.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
                    hS_Course_Text_ZuiRe.setBackgroundResource(R.anim.hs_button_ok);
                    hS_Course_Text_ZuiRe.setTextColor(myActivity.getResources().getColor(R.color.white));
                    kind = "1";

                    pageNum = 1;
                    datas = new ArrayList<CourseListPo>();
                    showProgressDialog(myActivity, "请稍候...");
                    requestData();
                    break;
                case R.id.HS_Image:
                    // Collapsing hides the title and grid with GONE, which frees their space for
                    // the list; expanding shows them again and swaps the arrow icon.
                    if (hS_ImageBoo) {
                        hS_Image.setImageResource(R.drawable.hs_down);
                        hS_Course_Type.setVisibility(View.VISIBLE);
                        hS_Course_DridView.setVisibility(View.VISIBLE);
                        hS_ImageBoo = false;
                    } else {
                        hS_Image.setImageResource(R.drawable.hs_up);
                        hS_Course_Type.setVisibility(View.GONE);
                        hS_Course_DridView.setVisibility(View.GONE);
                        hS_ImageBoo = true;
                    }
                    break;
            }
        }
    };

    /**
     * init must run before logic, because logic and the callbacks it starts use the views that
     * init looks up.
     */
    @Override
    protected void onMainCreate(Bundle savedInstanceState) {
        myActivity = this;
        setContentView(R.layout.hs_activity_course);
        // 初始化
        init();
        logic();
    }

    /**
     * getType is called first; its asynchronous reply loads the first page. The list adapter is
     * built further down on the UI thread, so it exists before that reply can arrive.
     */
    private void logic() {
        getType();
        hS_Course_DridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Marks the tapped cell, then filters by that entry's ID. Tapping index 0 ("全部")
                // sets categoryID to "" and removes the category filter.
                hs_CourseAdapter.updateDatas(position);
                Utils.print("======" + list.get(position).getCategoryName());
                categoryID = list.get(position).getID();

                pageNum = 1;
                datas = new ArrayList<CourseListPo>();
                showProgressDialog(myActivity, "请稍候...");
                requestData();
            }
        });

        // The list view belongs to PullDownView, so the adapter goes on that inner list rather
        // than on a separately inflated one.
        listView = pullDownView.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(null);
        listView.setDividerHeight(10);
        listView.setPadding(10, 0, 10, 10);
        datas = new ArrayList<CourseListPo>();
        adapter = new CourseAdapter(datas, myActivity);
        listView.setAdapter(adapter);

        pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

            @Override
            public void onRefresh() {

                // Refresh starts again from page 1 with a new list, keeping the current category,
                // price and sort filters.
                pageNum = 1;
                datas = new ArrayList<CourseListPo>();
                showProgressDialog(myActivity, "请稍候...");
                requestData();
            }

            @Override
            public void onMore() {

                // A next page exists only if the rows already requested fall short of the total.
                // Example: pageNum 2, pageSize 10, PageCount 25 gives 20 < 25, so page 3 is
                // requested; at page 3, 30 is not below 25, so the footer is removed and
                // auto-fetch is turned off.
                if (pageNum * pageSize < PageCount) {
                    pageNum++;
                    requestData();
                } else {
                    pullDownView.removeFootView();
                    pullDownView.enableAutoFetchMore(false, 1);
                }
            }
        });
    }

    /**
     * 课程列表
     */
    private void requestData() {
        // With no connection, only a toast is shown and no request is made.
        if (!Utils.haveInternet(myActivity)) {
            showToastMessage(myActivity, getString(R.string.networ_anomalies));
        } else {
            try {
                final String httpGetURL = Config.HS_SERVER_URL + "/Midapi/VideoCourses/GetDatas";

                Map<String, Object> params = new HashMap<>();
                // PageIndex is 1-based, because every reset sets pageNum to 1.
                params.put("PageSize", pageSize);
                params.put("PageIndex", pageNum);
                params.put("CategoryID", categoryID);
                params.put("IsPremium", isPremium);
                params.put("Kind", kind);
                // Captures which list object this request belongs to. If a filter change or
                // refresh replaces datas before the reply arrives, the reply is dropped instead of
                // being mixed into the new result set.
                final ArrayList<CourseListPo> target = datas;

                HttpUtil.getHS(myActivity, httpGetURL, params, new HttpUtil.ResponseListener() {

                    @Override
                    public void responseListener(String result) {
                        // Ends the refresh and load-more indicators for every reply, including
                        // empty, failed and stale ones.
                        pullDownView.RefreshComplete();
                        pullDownView.notifyDidMore();
                        if (result.isEmpty()) {
                            showToastMessage(myActivity,
                                    getString(R.string.networ_anomalies));
                        } else {
                            JSONObject obj;
                            try {
                                obj = new JSONObject(result);
                                int Code = obj.optInt("Code");
                                if (Code == 0) { // 正确
                                    // The check is made before PageCount is written, so a stale
                                    // reply also leaves the paging state alone.
                                    if (target != datas) {
                                        return;
                                    }
                                    JSONObject objResult = new JSONObject(obj.optString("Result"));
                                    // The server wraps the page in a JSON string under Result;
                                    // Count is the total across all pages, not the size of this
                                    // page.
                                    PageCount = objResult.optInt("Count");
                                    if (pageNum * pageSize < PageCount) { // 点击加载更多
                                        pullDownView.addFootView();
                                        pullDownView.enableAutoFetchMore(true, 1);
                                    } else {
                                        pullDownView.removeFootView();
                                        pullDownView.enableAutoFetchMore(false, 1);
                                    }
                                    // Gson maps the Datas array onto CourseListPo objects;
                                    // serializeNulls affects only serialization, not this parsing.
                                    List<CourseListPo> courseList = new GsonBuilder().serializeNulls().create().fromJson(objResult.getString("Datas"), new TypeToken<ArrayList<CourseListPo>>() {
                                    }.getType());
                                    // An empty page turns off load-more even if Count claimed more
                                    // rows remained, so the list cannot keep asking for empty
                                    // pages.
                                    if (courseList.size() == 0) {
                                        pullDownView.removeFootView();
                                        pullDownView.enableAutoFetchMore(false, 1);
                                    }
                                    // Appends rather than replaces: for load-more, datas still
                                    // holds the earlier pages, while after a reset it is the fresh
                                    // empty list.
                                    datas.addAll(courseList);
                                    adapter.updateDatas(datas);

                                } else {
                                    showToastMessage(myActivity, obj.optString("Message") + "");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, false);

            } catch (Exception e) {
                // Covers exceptions thrown while building or sending the request; the progress
                // dialog is hidden here because no callback will arrive.
                Utils.print("错误＝＝" + e);
                Toast.makeText(myActivity, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }

        }
    }

    /**
     * 加载分类
     */
    private void getType() {
        // Loads the category grid once at start-up. On success it moves on to the first course
        // page, so with no connection or a failed reply the list stays empty.
        if (!Utils.haveInternet(myActivity)) {
            showToastMessage(myActivity, getString(R.string.networ_anomalies));
        } else {
            // Opened here for the category request; the success path opens it again before
            // starting the course request.
            showProgressDialog(myActivity, "请稍候...");

            try {

                final String httpGetURL = Config.HS_SERVER_URL + "/Midapi/Category/GetVideoCourse";

                Map<String, Object> params = new HashMap<>();
                HttpUtil.getHS(myActivity, httpGetURL, params, new HttpUtil.ResponseListener() {

                    @Override
                    public void responseListener(String result) {
                        System.out.println("Course_Type:--->" + result);
                        if (result.isEmpty()) {
                            showToastMessage(myActivity,
                                    getString(R.string.networ_anomalies));
                        } else {
                            JSONObject obj;
                            try {
                                obj = new JSONObject(result);
                                int Code = obj.optInt("Code");

                                if (Code == 0) {
                                    // Starts a new list on every success, so the grid never shows
                                    // duplicate entries.
                                    list = new ArrayList<CoursePo>();

                                    List<CoursePo> courseList = new GsonBuilder().serializeNulls().create().fromJson(obj.optString("Result"), new TypeToken<List<CoursePo>>() {
                                    }.getType());

                                    // Copies seven fields of each parsed entry into a new
                                    // CoursePo, leaving any other fields at their defaults.
                                    for (int i = 0; i < courseList.size(); i++) {
                                        CoursePo po = new CoursePo();
                                        po.setCategoryName(courseList.get(i).getCategoryName());
                                        po.setID(courseList.get(i).getID());
                                        po.setIndex(courseList.get(i).getIndex());
                                        po.setKind(courseList.get(i).getKind());
                                        po.setParentID(courseList.get(i).getParentID());
                                        po.setParentName(courseList.get(i).getParentName());
                                        po.setValidity(courseList.get(i).getValidity());
                                        list.add(po);
                                    }

                                    // Sorts in CoursePo's natural order before "全部" is inserted,
                                    // so "全部" stays at index 0 no matter how the comparison orders
                                    // the real categories. When the server returns no categories,
                                    // "全部" is not added and the grid is empty.
                                    Collections.sort(list);
                                    // 添加"全部"分类
                                    if (courseList.size() > 0) {
                                        CoursePo quanbu = new CoursePo();
                                        quanbu.setCategoryName("全部");
                                        quanbu.setID("");
                                        list.add(0, quanbu);
                                    }

                                    // Position 0 is passed to the adapter, which matches "全部" and
                                    // the empty categoryID the first request uses.
                                    hS_Course_DridView.setVisibility(View.VISIBLE);
                                    // 设置适配器
                                    hs_CourseAdapter = new HS_CourseAdapter(
                                            myActivity, list, 0);
                                    hS_Course_DridView.setAdapter(hs_CourseAdapter);

                                    // 加载课程列表
                                    showProgressDialog(myActivity, "请稍候...");
                                    // The first page is requested only after the categories load,
                                    // with categoryID "", isPremium "" and kind "0" as their start
                                    // values.
                                    requestData();

                                } else {
                                    showToastMessage(myActivity, obj.optString("Message") + "");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, true);
            } catch (Exception e) {
                Utils.print("错误＝＝" + e);
                Toast.makeText(myActivity, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }
        }
    }

    /**
     * Every tab and the collapse arrow share one listener, which tells them apart by view id.
     */
    private void init() {
        hS_Course_DridView = (GridView) findViewById(R.id.HS_Course_DridView);
        hS_Course_Text_QuanBu = (TextView) findViewById(R.id.HS_Course_Text_QuanBu);
        hS_Course_Text_MianFei = (TextView) findViewById(R.id.HS_Course_Text_MianFei);
        hS_Course_Text_ShuFei = (TextView) findViewById(R.id.HS_Course_Text_ShuFei);
        hS_Course_Text_ZuiXin = (TextView) findViewById(R.id.HS_Course_Text_ZuiXin);
        hS_Course_Text_ZuiRe = (TextView) findViewById(R.id.HS_Course_Text_ZuiRe);
        pullDownView = (PullDownView) findViewById(R.id.HS_Course_PullDownView);
        noDataLayout = (LinearLayout) findViewById(R.id.nodata);
        hS_Course_Type = (TextView) findViewById(R.id.HS_Course_Type);
        nodata_tv = (TextView) findViewById(R.id.nodata_tv);
        hS_Image = (ImageView) findViewById(R.id.HS_Image);
        hS_Course_Text_QuanBu.setOnClickListener(onClickListener);
        hS_Course_Text_MianFei.setOnClickListener(onClickListener);
        hS_Course_Text_ShuFei.setOnClickListener(onClickListener);
        hS_Course_Text_ZuiXin.setOnClickListener(onClickListener);
        hS_Course_Text_ZuiRe.setOnClickListener(onClickListener);
        hS_Image.setOnClickListener(onClickListener);
        hS_Image.setVisibility(View.VISIBLE);
    }

    /**
     * Runs each time the screen returns. It copies HSMenuActivity's value into AddScheduleID and
     * then resets HSMenuActivity's copy to "-1", so each value set there is picked up at most
     * once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AddScheduleID = HSMenuActivity.getAddScheduleID();
        HSMenuActivity.setAddScheduleID("-1");
    }

}
