/*
 * Shows the signed-in user's orders in a pull-to-refresh list, loaded page by page from the server
 * and filtered by payment status. onMainCreate binds the views in init, then logic sets up the
 * list and adapter and starts the first load. Pull-down, the filter tabs and a result code of
 * 10000 all reset to page one with a fresh list and call requestData, while scrolling to the end
 * requests the next page. Each response updates PageCount, switches the footer and auto-fetch on
 * or off, and appends the parsed orders to the list the adapter shows.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.view.ScrollOverListView;
import com.bradatro.eforp.views.adapter.HS_MyOrderListPoAdapter;
import com.bradatro.hengsheng.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hs.order.MyOrderListPo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HS_MyOrderListActivty extends BaseActivity {
    /**
     * Kept as a context for the anonymous listeners and callbacks, where this would refer to the
     * inner class.
     */
    private Activity myActivity;
    private ImageView title_Image_life;
    private TextView title_Text_content;
    private PullDownView pullDownView;
    private ScrollOverListView listView;
    private int pageNum = 1;//页下标
    /**
     * Total order count reported by the server, refreshed on every successful response; paging
     * stops once pageNum * pageSize reaches it.
     */
    private int PageCount = 0;//数据总数
    private int pageSize = 10;//页数条目
    private HS_MyOrderListPoAdapter adapter;//适配器
    private ArrayList<MyOrderListPo> datas;//数据源
    private LinearLayout noDataLayout;//空视图
    private TextView hS_MyOrder_Text_QuanBu;//全部
    private TextView hS_MyOrder_Text_StayAmt;//待付款
    private TextView hS_MyOrder_Text_HasAmt;//已付款
    /**
     * Sent as PayStatus; the all-orders tab sets it to an empty string, so the first load uses the
     * pending filter.
     */
    private String payStatus="0";//0待支付2已支付

    @Override
    protected void onMainCreate(Bundle savedInstanceState) {
        myActivity = this;
        setContentView(R.layout.hs_activity_myorderlist);
        init();
        // init must run first so that pullDownView and the title view are bound before logic uses
        // them.
        logic();
    }

    private void logic() {
        title_Text_content.setText("我的订单");
        listView = pullDownView.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(null);
        listView.setDividerHeight(10);
        listView.setPadding(10, 0, 10, 10);
        datas = new ArrayList<MyOrderListPo>();
        adapter = new HS_MyOrderListPoAdapter(datas, myActivity);
        listView.setAdapter(adapter);
        pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

            @Override
            public void onRefresh() {
                pageNum = 1;
                // A new list instead of clearing the old one makes any reply still in flight for
                // the old list fail the identity check in requestData and be dropped.
                datas = new ArrayList<MyOrderListPo>();
                showProgressDialog(myActivity, "请稍候...");
                requestData();
            }

            @Override
            public void onMore() {
                // Example: with pageSize 10 and PageCount 25, page 2 gives 20 < 25 and page 3 is
                // requested; after page 3, 30 < 25 fails, so the footer is removed and auto-fetch
                // is turned off.
                if (pageNum * pageSize < PageCount) {
                    pageNum++;
                    requestData();
                } else {
                    pullDownView.removeFootView();
                    pullDownView.enableAutoFetchMore(false, 1);
                }
            }
        });
        showProgressDialog(myActivity, "请稍候...");
        requestData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only the result code is checked; any request code returning 10000 reloads page one under
        // the current filter.
        switch (resultCode) {
            case 10000:
                pageNum = 1;
                datas = new ArrayList<MyOrderListPo>();
                showProgressDialog(myActivity, "请稍候...");
                requestData();
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Without a network the pull and load-more states are still ended, and a load-more page
        // number is rolled back so the same page is asked for on the next attempt; page one is
        // never lowered.
        if (!Utils.haveInternet(myActivity)) {
            showToastMessage(myActivity, getString(R.string.networ_anomalies));
            hideProgressDialog();
            pullDownView.RefreshComplete();
            pullDownView.notifyDidMore();
            if (pageNum > 1) {
                pageNum--;
            }
            return;
        }
        try {
            String httpGetURL = Config.HS_SERVER_URL + "/Midapi/Order/GetData";
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("PageSize", pageSize);
            map.put("PageIndex", pageNum);
            map.put("UserID", PreferenceUtils.getHSUser().getID());
            map.put("PayStatus", payStatus);
            // Captures the list this request belongs to, so the reply can tell whether a refresh
            // or filter change has since replaced datas.
            final ArrayList<MyOrderListPo> target = datas;
            HttpUtil.getHS(myActivity, httpGetURL, map, new HttpUtil.ResponseListener() {
                @Override
                public void responseListener(String result) {
                    pullDownView.RefreshComplete();
                    pullDownView.notifyDidMore();
                    // An empty reply is shown as a network error and leaves the list unchanged.
                    if (result.isEmpty()) {
                        showToastMessage(myActivity, getString(R.string.networ_anomalies));
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.optInt("Code") == 0) {
                                // A stale reply is discarded before it can change PageCount, the
                                // footer or the list, so results of an earlier filter never mix
                                // into the new one.
                                if (target != datas) {
                                    return;
                                }
                                JSONObject pageObject = new JSONObject(jsonObject.optString("Result"));
                                PageCount = pageObject.optInt("Count");
                                // Uses the server's fresh count to decide whether another page
                                // exists, after the same rule as onMore.
                                if (pageNum * pageSize < PageCount) {
                                    pullDownView.addFootView();
                                    pullDownView.enableAutoFetchMore(true, 1);
                                } else {
                                    pullDownView.removeFootView();
                                    pullDownView.enableAutoFetchMore(false, 1);
                                }
                                java.lang.reflect.Type type = new TypeToken<ArrayList<MyOrderListPo>>() {
                                }.getType();
                                Gson gson = new GsonBuilder().serializeNulls().create();
                                List<MyOrderListPo> coursePos = gson.fromJson(pageObject.getString("Datas"), type);
                                // An empty page stops auto-fetching even when the count says more
                                // should exist, so the list does not keep asking for pages that
                                // return nothing.
                                if (coursePos.size() == 0) {
                                    pullDownView.removeFootView();
                                    pullDownView.enableAutoFetchMore(false, 1);
                                }
                                // Here datas is the same list as target, so the new page is
                                // appended after the earlier ones.
                                datas.addAll(coursePos);
                                adapter.updateDatas(datas);
                            } else {
                                // A nonzero Code shows the server's Message and leaves the list
                                // unchanged.
                                showToastMessage(myActivity, jsonObject.optString("Message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, false);
        } catch (Exception e) {
            Utils.print("错误＝＝" + e);
            Toast.makeText(myActivity, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT).show();
            hideProgressDialog();
        }
    }

    private void init() {
        title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
        title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
        pullDownView = (PullDownView) findViewById(R.id.HS_Order_PullDownView);
        hS_MyOrder_Text_QuanBu = (TextView) findViewById(R.id.HS_MyOrder_Text_QuanBu);
        hS_MyOrder_Text_StayAmt = (TextView) findViewById(R.id.HS_MyOrder_Text_StayAmt);
        hS_MyOrder_Text_HasAmt = (TextView) findViewById(R.id.HS_MyOrder_Text_HasAmt);

        title_Image_life.setOnClickListener(onClickListener);
        hS_MyOrder_Text_QuanBu.setOnClickListener(onClickListener);
        hS_MyOrder_Text_StayAmt.setOnClickListener(onClickListener);
        hS_MyOrder_Text_HasAmt.setOnClickListener(onClickListener);
    }

    /**
     * Set up during field initialization, before onMainCreate runs, so init can attach this one
     * listener to the back image and all three filter tabs.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.Title_Image_life:
                    myActivity.finish();
                    break;
                case R.id.HS_MyOrder_Text_QuanBu://全部
                    // An empty status selects all orders; like the other tabs it restarts at page
                    // one with a fresh list before restyling the tabs.
                    payStatus="";
                    //重新加载第一页
                    pageNum = 1;
                    datas = new ArrayList<MyOrderListPo>();
                    showProgressDialog(myActivity, "请稍候...");
                    requestData();
                    //全部设置背景和字体颜色
                    hS_MyOrder_Text_QuanBu.setBackgroundResource(R.anim.hs_button_ok);
                    hS_MyOrder_Text_StayAmt.setBackgroundResource(0);
                    hS_MyOrder_Text_HasAmt.setBackgroundResource(0);
                    hS_MyOrder_Text_QuanBu.setTextColor(myActivity.getResources().getColor(R.color.white));
                    hS_MyOrder_Text_StayAmt.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
                    hS_MyOrder_Text_HasAmt.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));

                    break;
                case R.id.HS_MyOrder_Text_StayAmt://待付款
                    // Pending-payment tab: status 0, the same value the screen starts with.
                    payStatus="0";
                    //重新加载第一页
                    pageNum = 1;
                    datas = new ArrayList<MyOrderListPo>();
                    showProgressDialog(myActivity, "请稍候...");
                    requestData();
                    //待付款设置背景和字体颜色
                    hS_MyOrder_Text_QuanBu.setBackgroundResource(0);
                    hS_MyOrder_Text_StayAmt.setBackgroundResource(R.anim.hs_button_ok);
                    hS_MyOrder_Text_HasAmt.setBackgroundResource(0);
                    hS_MyOrder_Text_QuanBu.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
                    hS_MyOrder_Text_StayAmt.setTextColor(myActivity.getResources().getColor(R.color.white));
                    hS_MyOrder_Text_HasAmt.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
                    break;
                case R.id.HS_MyOrder_Text_HasAmt://已付款
                    // Paid tab: status 2, reloaded from page one like the other tabs.
                    payStatus="2";
                    //重新加载第一页
                    pageNum = 1;
                    datas = new ArrayList<MyOrderListPo>();
                    showProgressDialog(myActivity, "请稍候...");
                    requestData();
                    //已付款设置背景和字体颜色
                    hS_MyOrder_Text_QuanBu.setBackgroundResource(0);
                    hS_MyOrder_Text_StayAmt.setBackgroundResource(0);
                    hS_MyOrder_Text_HasAmt.setBackgroundResource(R.anim.hs_button_ok);
                    hS_MyOrder_Text_QuanBu.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
                    hS_MyOrder_Text_StayAmt.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
                    hS_MyOrder_Text_HasAmt.setTextColor(myActivity.getResources().getColor(R.color.white));
                    break;
            }
        }
    };

}
