/*
 * Shows a paged list of live small classes that the user narrows by category, by a premium flag
 * and by a status, with pull-to-refresh and load-more. At creation the views are looked up, then
 * the category list is fetched, and its callback fills the category grid and asks for the first
 * page. Every filter change, category pick or refresh sets pageNum back to 1 and swaps in a new
 * datas list before calling requestData. The response handler drops any reply whose captured list
 * is no longer datas, while load-more keeps the same list and appends the next page to it.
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
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.view.ScrollOverListView;
import com.bradatro.eforp.views.adapter.HS_CourseAdapter;
import com.bradatro.eforp.views.adapter.HS_SmallClassAdapter;
import com.bradatro.hengsheng.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hs.course.type.CoursePo;
import com.hs.smallclass.HS_SmallClassListPo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HS_SmallClassActivity extends BaseActivity {
	
	private TextView hS_Course_Text_QuanBu, hS_Course_Text_MianFei, hS_Course_Text_ShuFei;
	private TextView hS_Course_Text_All02, hS_Course_Text_ZuiXin, hS_Course_Text_ZuiRe;
	private TextView hS_Course_Type, hS_Text_ShuFei;
	private ImageView hS_Image;
	private GridView hS_Course_DridView;
	private PullDownView pullDownView;
	private LinearLayout hS_LinearLayout02;

	/**
	 * Rows shown by the list. Each reset replaces it with a new list rather than clearing it, so
	 * requestData can spot replies to older requests by object identity.
	 */
	private ArrayList<HS_SmallClassListPo> datas;
	private HS_SmallClassAdapter adapter;
	private ScrollOverListView listView;
	/**
	 * Page index sent as PageIndex, counted from 1; onMore advances it and every reset returns it
	 * to 1.
	 */
	private int pageNum = 1;
	/**
	 * Total row count from the last reply's Count field, compared with pageNum * pageSize to
	 * decide whether another page exists.
	 */
	private int PageCount = 0;// 总条数
	private int pageSize = 10;// 步长

	/**
	 * Filters sent with every request. Each button group changes only its own value, so picking
	 * one filter keeps the other two as they were.
	 */
	private String categoryID = "";
	private String isPremium = "";
	private String Status = "";

	/**
	 * Category entries in grid order. When the server returns any, position 0 holds the added 全部
	 * entry with an empty ID.
	 */
	private List<CoursePo> list;
	private HS_CourseAdapter hs_CourseAdapter;
	private Activity myActivity;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		 myActivity = this;
		setContentView(R.layout.hs_activity_course);
		init();
		// init must run first, because logic and the request callbacks use the views and listener
		// bindings it sets up.
		logic();
	}

	private void logic() {
		getType();
		hS_Course_DridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter gets the clicked position. The category ID is then read from list at
				// that same position, so picking the 全部 entry at 0 sends an empty CategoryID.
				hs_CourseAdapter.updateDatas(position);
				categoryID = list.get(position).getID();
				// 根据categoryID + type + Status
				pageNum = 1;
				// A new list, not a cleared one, so that a page still in flight for the old
				// category fails the identity check and is discarded.
				datas = new ArrayList<HS_SmallClassListPo>();
				BaseActivity.showProgressDialog(myActivity,"请稍候...");
				requestData();
			}
		});
		listView = pullDownView.getListView();
		listView.setDivider(null);
		listView.setDividerHeight(10);
		listView.setPadding(10, 0, 10, 10);
		listView.setVerticalScrollBarEnabled(true);
		datas = new ArrayList<HS_SmallClassListPo>();
		adapter = new HS_SmallClassAdapter(datas, myActivity);
		listView.setAdapter(adapter);
		pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				// 刷新加数据
				pageNum = 1;
				datas = new ArrayList<HS_SmallClassListPo>();
				BaseActivity.showProgressDialog(myActivity, "请稍候...");
				requestData();
			}
			@Override
			public void onMore() {
				// 加载更多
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

	// 获取课程列表
	private void requestData() {
		if (!Utils.haveInternet(myActivity)) {
			BaseActivity.showToastMessage(myActivity, getString(R.string.networ_anomalies));
			return;
		}
		try {
			// Each call sends all five parameters, so one request carries the current page
			// together with the category, premium and status filters.
			String httpGetURL = Config.HS_SERVER_URL + "/Midapi/LiveCourses/GetDatas";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("PageSize", pageSize);
			map.put("PageIndex", pageNum);
			map.put("CategoryID", categoryID);
			map.put("IsPremium", isPremium);
			map.put("Status", Status);
			// Captures the list this request fills. A reset replaces datas, and the callback
			// compares against this reference to ignore the reply.
			final ArrayList<HS_SmallClassListPo> target = datas;
			HttpUtil.getHS(myActivity, httpGetURL, map, new HttpUtil.ResponseListener() {

				@Override
				public void responseListener(String msg) {
					// Both completion calls run before any check, so the pull header and
					// more-footer stop their loading state even for empty, failed or stale
					// replies.
					pullDownView.RefreshComplete();
					pullDownView.notifyDidMore();
					if (msg.isEmpty()) {
						BaseActivity.showToastMessage(myActivity, getString(R.string.networ_anomalies));
						return;
					}
					try {
						JSONObject resultJsonO = new JSONObject(msg);
						int code = resultJsonO.optInt("Code");
						// The Code check comes before the staleness check, so an error reply to an
						// outdated request still shows its message.
						if (code != 0) {
							BaseActivity.showToastMessage(myActivity, resultJsonO.optString("Message"));
							return;
						}
						// False only when a reset has run since this request was sent. Appending
						// then would mix rows from old filters into the new list.
						if (target != datas) {
							return;
						}
						// optString gives "" when "Result" is missing, and new JSONObject("") then
						// throws. getString throws if "Datas" is missing. Both end in the catch
						// below, which rebinds the adapter to datas and shows an error.
						JSONObject JsonObject = new JSONObject(resultJsonO.optString("Result"));
						Gson gson = new GsonBuilder().serializeNulls().create();
						List<HS_SmallClassListPo> listbanjiePos = gson.fromJson(JsonObject.getString("Datas"), new TypeToken<ArrayList<HS_SmallClassListPo>>() {}.getType());
						// Appends rather than replaces: page 1 lands in an empty list after a
						// reset, and later pages extend it.
						datas.addAll(listbanjiePos);
						adapter.updateDatas(datas);
						PageCount = JsonObject.optInt("Count");
						// With Count 8, page 1 gives 10 < 8 false, so the footer is removed.
						// pageNum is 1, so no 没有更多信息 toast appears for a single short page.
						if (pageNum * pageSize < PageCount) {
							pullDownView.addFootView();
							pullDownView.enableAutoFetchMore(true, 1);
						}else{
							pullDownView.removeFootView();
							pullDownView.enableAutoFetchMore(false, 1);
							if (pageNum != 1) {
								BaseActivity.showToastMessage(myActivity,"没有更多信息");
							}
						}
						// An empty page turns off further fetching even if Count claims more rows,
						// so load-more cannot loop on pages that come back empty.
						if (listbanjiePos.size() == 0) {
							pullDownView.removeFootView();
							pullDownView.enableAutoFetchMore(false, 1);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Rebinds the adapter to whatever datas holds, so a failed parse still
						// leaves the list showing the current rows.
						adapter.updateDatas(datas);
						BaseActivity.showToastMessage(myActivity, getString(R.string.networ_anomalies));
					}
				}
			},false);
		} catch (Exception e) {
			Utils.print("错误＝＝" + e);
			Toast.makeText(myActivity, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT).show();
			BaseActivity.hideProgressDialog();
		}
	}
	/**
	 * True while the category header and grid are hidden. It starts false, matching the visible
	 * grid.
	 */
	boolean hS_ImageBoo = false;
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.HS_Course_Text_QuanBu:
				hS_Course_Text_QuanBu.setBackgroundResource(R.anim.hs_button_ok);
				hS_Course_Text_MianFei.setBackgroundResource(0);
				hS_Course_Text_ShuFei.setBackgroundResource(0);
				hS_Course_Text_QuanBu.setTextColor(myActivity.getResources().getColor(R.color.white));
				hS_Course_Text_MianFei.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
				hS_Course_Text_ShuFei.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
				isPremium = "";
				pageNum = 1;
				datas = new ArrayList<HS_SmallClassListPo>();
				BaseActivity.showProgressDialog(myActivity, "请稍候...");
				requestData();
				break;
			case R.id.HS_Course_Text_MianFei:
				hS_Course_Text_QuanBu.setBackgroundResource(0);
				hS_Course_Text_MianFei.setBackgroundResource(R.anim.hs_button_ok);
				hS_Course_Text_ShuFei.setBackgroundResource(0);
				hS_Course_Text_QuanBu.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
				hS_Course_Text_MianFei.setTextColor(myActivity.getResources().getColor(R.color.white));
				hS_Course_Text_ShuFei.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
				isPremium = "0";// 免费
				pageNum = 1;
				datas = new ArrayList<HS_SmallClassListPo>();
				BaseActivity.showProgressDialog(myActivity, "请稍候...");
				requestData();
				break;
			case R.id.HS_Course_Text_ShuFei:
				hS_Course_Text_QuanBu.setBackgroundResource(0);
				hS_Course_Text_MianFei.setBackgroundResource(0);
				hS_Course_Text_ShuFei.setBackgroundResource(R.anim.hs_button_ok);
				hS_Course_Text_QuanBu.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
				hS_Course_Text_MianFei.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
				hS_Course_Text_ShuFei.setTextColor(myActivity.getResources().getColor(R.color.white));
				isPremium = "1";// 收费
				pageNum = 1;
				datas = new ArrayList<HS_SmallClassListPo>();
				BaseActivity.showProgressDialog(myActivity, "请稍候...");
				requestData();
				break;
			// init relabels this group, so ZuiXin reads 全部, ZuiRe reads 未结课 and All02 reads 已结课,
			// which lines up with the Status values each case sends.
			case R.id.HS_Course_Text_ZuiXin:
				hS_Course_Text_All02.setBackgroundResource(0);
				hS_Course_Text_ZuiXin.setBackgroundResource(R.anim.hs_button_ok);
				hS_Course_Text_ZuiRe.setBackgroundResource(0);
				hS_Course_Text_All02.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
				hS_Course_Text_ZuiXin.setTextColor(myActivity.getResources().getColor(R.color.white));
				hS_Course_Text_ZuiRe.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
				Status = "";
				pageNum = 1;
				datas = new ArrayList<HS_SmallClassListPo>();
				BaseActivity.showProgressDialog(myActivity, "请稍候...");
				requestData();
				break;
			case R.id.HS_Course_Text_ZuiRe:
				hS_Course_Text_All02.setBackgroundResource(0);
				hS_Course_Text_ZuiXin.setBackgroundResource(0);
				hS_Course_Text_ZuiRe.setBackgroundResource(R.anim.hs_button_ok);
				hS_Course_Text_All02.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
				hS_Course_Text_ZuiXin.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
				hS_Course_Text_ZuiRe.setTextColor(myActivity.getResources().getColor(R.color.white));
				Status = "0";// 未结课
				pageNum = 1;
				datas = new ArrayList<HS_SmallClassListPo>();
				BaseActivity.showProgressDialog(myActivity, "请稍候...");
				requestData();
				break;
			case R.id.HS_Course_Text_All02:
				hS_Course_Text_All02.setBackgroundResource(R.anim.hs_button_ok);
				hS_Course_Text_ZuiXin.setBackgroundResource(0);
				hS_Course_Text_ZuiRe.setBackgroundResource(0);
				hS_Course_Text_All02.setTextColor(myActivity.getResources().getColor(R.color.white));
				hS_Course_Text_ZuiXin.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
				hS_Course_Text_ZuiRe.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
				Status = "2";// 已结课
				pageNum = 1;
				datas = new ArrayList<HS_SmallClassListPo>();
				BaseActivity.showProgressDialog(myActivity, "请稍候...");
				requestData();
				break;
			case R.id.HS_Image:
				// Toggles the category header and grid together and swaps the arrow icon. No data
				// is requested.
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
			default:
				break;
			}
		}
	};
	// 获取 分类
	private void getType() {
		if (!Utils.haveInternet(myActivity)) {
			BaseActivity.showToastMessage(myActivity, getString(R.string.networ_anomalies));
			return;
		}
		BaseActivity.showProgressDialog(myActivity, "请稍候...");
		try {
			String httpGetURL = Config.HS_SERVER_URL + "/Midapi/Category/GetLiveCourse";
			Map<String, Object> map = new HashMap<String, Object>();
			HttpUtil.getHS(myActivity, httpGetURL, map, new HttpUtil.ResponseListener() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void responseListener(String msg) {
					if (msg.isEmpty()) {
						BaseActivity.showToastMessage(myActivity, getString(R.string.networ_anomalies));
						return;
					}
					try {
						JSONObject resultJsonO = new JSONObject(msg);
						int code = resultJsonO.optInt("Code");
						if (code != 0) {
							BaseActivity.showToastMessage(myActivity, resultJsonO.optString("Message"));
							return;
						}
						list = new ArrayList<CoursePo>();
						Gson gson = new GsonBuilder().serializeNulls().create();
						List<CoursePo> list2 = gson.fromJson(resultJsonO.optString("Result"), new TypeToken<List<CoursePo>>() {}.getType());
						// Copies seven fields of each parsed entry into new CoursePo objects that
						// become the grid's backing list.
						for (int i = 0; i < list2.size(); i++) {
							CoursePo coursePo = new CoursePo();
							coursePo.setCategoryName(list2.get(i).getCategoryName());
							coursePo.setID(list2.get(i).getID());
							coursePo.setIndex(list2.get(i).getIndex());
							coursePo.setKind(list2.get(i).getKind());
							coursePo.setParentID(list2.get(i).getParentID());
							coursePo.setParentName(list2.get(i).getParentName());
							coursePo.setValidity(list2.get(i).getValidity());
							list.add(coursePo);
						}
						// Sorting happens before the 全部 entry is inserted, so that entry always
						// stays at position 0 whatever order CoursePo defines.
						Collections.sort(list);
						// Only added when the server sent at least one category. With none, the
						// grid is empty, but the first page is still requested.
						if (list2.size() > 0) {
							CoursePo coursePo = new CoursePo();
							coursePo.setCategoryName("全部");
							coursePo.setID("");
							list.add(0, coursePo);
						}
						hS_Course_DridView.setVisibility(View.VISIBLE);
						// The trailing 0 goes with the 全部 entry sitting at index 0, matching the
						// empty categoryID that the first request sends.
						hs_CourseAdapter = new HS_CourseAdapter(myActivity, list, 0);
						hS_Course_DridView.setAdapter(hs_CourseAdapter);
						BaseActivity.showProgressDialog(myActivity, "请稍候...");
						requestData();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			},true);
		} catch (Exception e) {
			Utils.print("错误＝＝" + e);
			Toast.makeText(myActivity, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT).show();
			BaseActivity.hideProgressDialog();
		}
	}
	private void init() {
		// GridView
		hS_Course_DridView = (GridView) findViewById(R.id.HS_Course_DridView);
		pullDownView = (PullDownView) findViewById(R.id.HS_Course_PullDownView);
		hS_Text_ShuFei = (TextView) findViewById(R.id.HS_Text_ShuFei);
		hS_LinearLayout02 = (LinearLayout) findViewById(R.id.HS_LinearLayout02);
		hS_Course_Text_QuanBu = (TextView) findViewById(R.id.HS_Course_Text_QuanBu);
		hS_Course_Text_MianFei = (TextView) findViewById(R.id.HS_Course_Text_MianFei);
		hS_Course_Text_ShuFei = (TextView) findViewById(R.id.HS_Course_Text_ShuFei);
		hS_Image = (ImageView) findViewById(R.id.HS_Image);
		hS_Course_Text_All02 = (TextView) findViewById(R.id.HS_Course_Text_All02);
		hS_Course_Text_ZuiXin = (TextView) findViewById(R.id.HS_Course_Text_ZuiXin);
		hS_Course_Text_ZuiRe = (TextView) findViewById(R.id.HS_Course_Text_ZuiRe);
		// Relabels the status buttons in code, whatever the layout text says. The click handler's
		// Status values depend on this mapping.
		hS_Course_Text_All02.setVisibility(View.VISIBLE);
		hS_Course_Text_ZuiXin.setText("全部");
		hS_Course_Text_ZuiRe.setText("未结课");
		hS_Course_Text_All02.setText("已结课");

		hS_Course_Text_All02.setOnClickListener(onClickListener);
		hS_Course_Text_ZuiXin.setOnClickListener(onClickListener);
		hS_Course_Text_ZuiRe.setOnClickListener(onClickListener);
		hS_Course_Type = (TextView) findViewById(R.id.HS_Course_Type);

		hS_Course_Text_QuanBu.setOnClickListener(onClickListener);
		hS_Course_Text_MianFei.setOnClickListener(onClickListener);
		hS_Course_Text_ShuFei.setOnClickListener(onClickListener);
		hS_Image.setOnClickListener(onClickListener);
		hS_Course_Type.setText("课程分类");
		hS_Text_ShuFei.setVisibility(View.VISIBLE);
		hS_Image.setVisibility(View.VISIBLE);
	}
}
