/*
 * Searches courses by name against the server's GetCourses endpoint and shows them, page by page,
 * in a pull-down list. Typing in the search box, switching between the two tabs and the pull or
 * load-more gestures all reset or advance pageNum, then call requestData. requestData builds the
 * query from pageNum, pageSize, tag and the input text. Each response is checked against
 * requestSeq, so only the newest request's answer is used; its rows are appended to datas, which
 * the adapter shares. The footer and auto-fetch are then switched on or off by comparing pageNum *
 * pageSize with the returned Count.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.view.ScrollOverListView;
import com.bradatro.eforp.views.adapter.HS_SearchAdapter;
import com.bradatro.eforp.views.custom.ChatSendEditText;
import com.bradatro.hengsheng.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hs.search.detail.CourseDetailModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程搜索页面
 */
public class HS_SearchCourseActivity extends BaseActivity implements View.OnClickListener {

	private Activity myActivity = null;
	private PullDownView mPullDownView;
	private ScrollOverListView detaillist;
	/**
	 * Shared with the adapter. It is cleared on refresh, on a tab switch and on each text change,
	 * and appended to by every current successful response.
	 */
	ArrayList<CourseDetailModel> datas = new ArrayList<CourseDetailModel>();
	private TextView hs_search_nodata;
	
	private HS_SearchAdapter adapter;
	private RelativeLayout Topbar_RelativeLayout02;
	private TextView course;
	private TextView small;
	private int pageNum = 1;
	/**
	 * Holds the server's "Count" from the last successful response and stays 0 until then, so any
	 * load-more gesture before a response hits the "no more" branch.
	 */
	private int PageCount = 0;
	private int pageSize = 20;
	/**
	 * Incremented once per requestData call; each callback compares its captured value with this
	 * to drop stale responses.
	 */
	private int requestSeq = 0;
	/**
	 * This is sent as CoursesType and passed to the adapter. The tabs set it to "0" or "1"; the
	 * menu's CurrentTab (1 on the live tab) picks the first one.
	 */
	private String tag = "0";
	
	private ChatSendEditText hs_topbar_search_input;
	/**
	 * initView must run before initData, because initData attaches listeners to the list and
	 * pull-down view that initView looks up.
	 */
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hs_search);
		this.myActivity = this;
		initView();
		initData();
	}
	public void initView(){
		
		hs_search_nodata = (TextView) findViewById(R.id.hs_search_nodata);
		hs_search_nodata.setVisibility(View.VISIBLE);
		
		Topbar_RelativeLayout02 = (RelativeLayout) findViewById(R.id.Topbar_RelativeLayout02);
		Topbar_RelativeLayout02.setOnClickListener(this);
		
		course = (TextView) findViewById(R.id.course);
		course.setOnClickListener(this);
		small = (TextView) findViewById(R.id.small);
		small.setOnClickListener(this);
		
		
		hs_topbar_search_input = (ChatSendEditText) findViewById(R.id.hs_topbar_search_input);
		hs_topbar_search_input.addTextChangedListener(mTextWatcher);
		
		mPullDownView = (PullDownView) findViewById(R.id.hs_getcoursetest_listView);
		// Hidden until a response brings at least one row.
		mPullDownView.setVisibility(View.GONE);
		detaillist = mPullDownView.getListView();
		detaillist.setVerticalScrollBarEnabled(false);
		detaillist.setDivider(new ColorDrawable(getResources().getColor(
				R.color.splite_line)));
		detaillist.setDividerHeight(0);
		hs_search_nodata.setVisibility(View.GONE);
	}
	public void initData(){
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				// Resets to page one and empties the list so the reply replaces the old rows
				// instead of being appended to them.
				pageNum = 1;
				datas.clear();
				detaillist.setState(2);
				detaillist.changeHeaderViewByState();
				requestData();
			}

			@Override
			public void onMore() {
				// pageNum is advanced before the check. With PageCount 3 and pageNum 3, it becomes
				// 4, which is greater than 3, so auto-fetch stops and no request is sent.
				pageNum++;
				if (pageNum > PageCount) {
					mPullDownView.removeFootView();
					mPullDownView.enableAutoFetchMore(false, 1);
					Toast.makeText(myActivity, "没有更多信息", Toast.LENGTH_SHORT).show();
				} else {
					requestData();
				}
			}
		});
		adapter = new HS_SearchAdapter(datas, myActivity,tag);
		detaillist.setAdapter(adapter);
		// Opening on tab 1 runs the same path as tapping the second tab; the input is still empty
		// here, so no request is made.
		if (getIntent().getIntExtra("CurrentTab", 0) == 1) {
			onClick(small);
		}
	}
	
	// 请求获取课程列表
	private void requestData() {
		// The sequence is taken before the network check, so even a call that returns early here
		// makes any pending response stale.
		final int seq = ++requestSeq;
		if (!Utils.haveInternet(myActivity)) {
			BaseActivity.showToastMessage(myActivity,
					getString(R.string.networ_anomalies));
			mPullDownView.RefreshComplete();
			mPullDownView.notifyDidMore();
			// Undoes onMore's increment so a later retry asks for the same page again.
			if (pageNum > 1) {
				pageNum--;
			}
			return;
		}
		try {
			
			String url = Config.HS_SERVER_URL +"/Midapi/CoursesAction/GetCourses"; 
			
			Map<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("PageSize", pageSize);
			hashMap.put("PageIndex", pageNum);
			hashMap.put("CoursesType", tag);
			hashMap.put("CoursesName", hs_topbar_search_input.getText().toString());
			HttpUtil.getHS(myActivity, url, hashMap,
					new HttpUtil.ResponseListener() {
						@Override
						public void responseListener(String result) {
							if (seq != requestSeq) {
								return;
							}
							// Both spinners are ended on every current response, including empty
							// and error results, so neither stays stuck.
							mPullDownView.RefreshComplete();
							mPullDownView.notifyDidMore();
							// An empty body is reported as a network problem.
							if (result.isEmpty()) {
								BaseActivity.showToastMessage(myActivity,
										getString(R.string.networ_anomalies));
							} else {
								try {
									JSONObject resultJson = new JSONObject(result);
									// Code 0 marks success; "Result" holds a JSON string that is
									// parsed a second time.
									if (resultJson.optInt("Code") == 0) {
										JSONObject rs = new JSONObject(resultJson.optString("Result"));
										PageCount = rs.optInt("Count");
										GsonBuilder gsonb = new GsonBuilder();
										gsonb.serializeNulls();
										Gson gson = gsonb.create();
										List<CourseDetailModel> datas_date = gson
												.fromJson(rs
														.getString("Datas"),
														new TypeToken<ArrayList<CourseDetailModel>>() {}
														.getType());
										if (datas_date!=null && datas_date.size() > 0) {
											// Without an "ID" extra, the list is shown and the
											// placeholder is hidden; with one, only the list is
											// made visible.
											if (HS_SearchCourseActivity.this.getIntent().getStringExtra("ID") == null) {
												mPullDownView.setVisibility(View.VISIBLE);
												hs_search_nodata.setVisibility(View.GONE);
											} else {
												mPullDownView.setVisibility(View.VISIBLE);
											}
											datas.addAll(datas_date);
										} else {
											// An empty page shows the placeholder only when there
											// is no "ID" extra; otherwise the list stays visible.
											if (HS_SearchCourseActivity.this.getIntent().getStringExtra("ID") == null) {
												hs_search_nodata.setVisibility(View.VISIBLE);
												mPullDownView.setVisibility(View.GONE);
											}else{
												mPullDownView.setVisibility(View.VISIBLE);
											}
										}
										adapter.updateDatas(datas,tag);
										
										// With pageSize 20 and Count 45: on page 2, 40 < 45, so
										// the footer stays; on page 3, 60 >= 45, so the footer is
										// removed and, since this is not page one, the "no more"
										// toast appears.
										if (pageNum * pageSize < PageCount) {
											mPullDownView.addFootView();
											mPullDownView.enableAutoFetchMore(true,1);
										} else {
											mPullDownView.removeFootView();
											mPullDownView.enableAutoFetchMore(false, 1);
											if (pageNum != 1) {
												BaseActivity.showToastMessage(myActivity, "没有更多信息");	
											}
										}
										// An empty page always turns off the footer and
										// auto-fetch, even when Count suggests more rows.
										if (datas_date == null || datas_date.size() == 0) {
											mPullDownView.removeFootView();
											mPullDownView.enableAutoFetchMore(false, 1);
										}
									}else {
										BaseActivity.showToastMessage(myActivity, resultJson.optString("Message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
		
								}
								
							}
						}
					}, false);
		} catch (Exception e) {
			// Failures thrown while building or sending the request land here, and the progress
			// dialog is hidden.
			Utils.print("错误＝＝" + e);
			Toast.makeText(myActivity,
					"无法连接服务器，请检查网络---", 0).show();
			BaseActivity.hideProgressDialog();
		}
	
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Topbar_RelativeLayout02:
			finish();
			break;
		case R.id.course:
			// Switching tabs clears the current results and re-queries only when the search box
			// holds text.
			tag = "0";
			pageNum = 1;
			datas.clear();
			adapter.updateDatas(datas,tag);
			course.setBackgroundResource(R.anim.hs_button_ok);
			small.setBackgroundResource(0);
			course.setTextColor(myActivity.getResources().getColor(R.color.white));
			small.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
			if (hs_topbar_search_input.getText()!=null && !"".equals(hs_topbar_search_input.getText().toString())) {
				requestData();
			}
			break;
		case R.id.small:
			tag = "1";
			pageNum = 1;
			datas.clear();
			adapter.updateDatas(datas,tag);
			small.setBackgroundResource(R.anim.hs_button_ok);
			course.setBackgroundResource(0);
			small.setTextColor(myActivity.getResources().getColor(R.color.white));
			course.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
			if (hs_topbar_search_input.getText()!=null && !"".equals(hs_topbar_search_input.getText().toString())) {
				requestData();
			}
			break;
		}

	}
	/**
	 * Every change to non-empty text restarts at page one and fires a new request, which makes
	 * older in-flight responses stale through requestSeq.
	 */
	private TextWatcher mTextWatcher = new TextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				pageNum = 1;
				datas.clear();
				detaillist.setState(2);
				detaillist.changeHeaderViewByState();
				requestData();
			} else {
				// Only tags "0" and "1" change the hint text; any other tag keeps the previous
				// text.
				if ("0".equals(tag)) {
					hs_search_nodata.setText("您可以在这里搜索到培训点播课程");
				}else if ("1".equals(tag)) {
					hs_search_nodata.setText("您可以在这里搜索到培训直播课程");
				}
				hs_search_nodata.setVisibility(View.VISIBLE);
				datas.clear();
				adapter.updateDatas(datas,tag);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
			
		}
	};
	boolean s=false;
}
