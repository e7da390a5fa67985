/*
 * Loads the signed-in user's courses from the /Midapi/LiveCourses/GetDatas endpoint into a
 * pull-down list, 20 per page, with three tabs that filter by apply status. The first load, a
 * pull-down refresh and every tab tap reset pageNum to 1, clear datas and call requestData.
 * Load-more raises pageNum and calls requestData again. Each accepted response appends its page to
 * datas and redraws the adapter. The click handlers, the pull listener and the HTTP callback all
 * share datas, pageNum, PageCount, tag and listGeneration.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.view.ScrollOverListView;
import com.bradatro.eforp.views.adapter.HS_SmallClassAdapter;
import com.bradatro.hengsheng.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hs.smallclass.HS_SmallClassListPo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HS_MySmallCourseActivity extends BaseActivity implements View.OnClickListener {
	// 全部，报名，成交
	TextView hs_mycourse_radio_all, hs_mycourse_radio_bm, hs_mycourse_radio_cj;
	private TextView resultInfo;
	private PullDownView mPullDownView;
	private ScrollOverListView detaillist;
	private TextView title_Text_content;
	private ImageView title_Image_life;
	private Activity myActivity;
	private HS_SmallClassAdapter adapter;
	/**
	 * Backing list handed to the adapter. It is cleared before each page-1 request from a refresh
	 * or tab tap, and otherwise it only grows by appended pages.
	 */
	ArrayList<HS_SmallClassListPo> datas = new ArrayList<HS_SmallClassListPo>();
	private ListView listView;
	private boolean bb = false;
	private int pageNum = 1;// 第一页
	/**
	 * Total page count from the last successful response. It stays 0 until one arrives, so a
	 * load-more before then finds pageNum > PageCount and stops fetching.
	 */
	private int PageCount = 0;
	/** 一页请求数据的多少... */
	private int pageSize = 20;// 一页20条数据
	/**
	 * Only -1 leaves ApplyStatus out of the request; 0 and 1 are sent as its value.
	 */
	private int tag = -1; // -1 全部, 0报名, 1成交 ;
	/** Advanced whenever page 1 is requested, so responses for an earlier list are ignored. */
	private int listGeneration = 0;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hs_getcoursetest);
		myActivity = this;
		// initView must run first, because initData and requestData use the views and the
		// PullDownView list it looks up.
		initView();
		initData();
	}

	public void initView() {
		//hs_coursetest_layout
		LinearLayout hs_coursetest_layout = (LinearLayout) findViewById(R.id.hs_coursetest_layout);
		hs_coursetest_layout.setVisibility(View.GONE);
		//我的直播课程 title 上有三个导航. 
		LinearLayout hs_mycourse_radio_alyout = (LinearLayout) findViewById(R.id.hs_mycourse_radio_alyout);
		hs_mycourse_radio_alyout.setVisibility(View.VISIBLE);
		// 返回,
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Image_life.setOnClickListener(this);
		// 标题text
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		title_Text_content.setText("我的直播课程");// title 的设置
		resultInfo = (TextView) findViewById(R.id.hs_getcoursetest_resultInfo);
		mPullDownView = (PullDownView) findViewById(R.id.hs_getcoursetest_listView);
		detaillist = mPullDownView.getListView();
		detaillist.setVerticalScrollBarEnabled(false);
		Drawable divider = new ColorDrawable(getResources().getColor(R.color.splite_line));
		detaillist.setDivider(divider);
		detaillist.setDividerHeight(0);
		hs_mycourse_radio_all = (TextView) findViewById(R.id.hs_mycourse_radio_all);
		hs_mycourse_radio_bm = (TextView) findViewById(R.id.hs_mycourse_radio_bm);
		hs_mycourse_radio_cj = (TextView) findViewById(R.id.hs_mycourse_radio_cj);
		// 导航绑定点击事件,
		hs_mycourse_radio_all.setOnClickListener(this);
		hs_mycourse_radio_bm.setOnClickListener(this);
		hs_mycourse_radio_cj.setOnClickListener(this);
	}

	public void initData() {
		// Starts with the first tab highlighted, matching the default tag of -1.
		findViewById(R.id.hs_mycourse_radio_all).setBackgroundResource(
				R.anim.hs_button_ok);
		findViewById(R.id.hs_mycourse_radio_bm).setBackgroundResource(0);
		findViewById(R.id.hs_mycourse_radio_cj).setBackgroundResource(0);
		hs_mycourse_radio_all.setTextColor(myActivity.getResources().getColor(
				R.color.white));
		hs_mycourse_radio_bm.setTextColor(myActivity.getResources().getColor(
				R.color.hs_name_bg_shenhui));
		hs_mycourse_radio_cj.setTextColor(myActivity.getResources().getColor(
				R.color.hs_name_bg_shenhui));
		// 下拉刷新,上拉加载更多
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				// Refresh discards every loaded page and restarts at page 1, which also starts a
				// new listGeneration inside requestData.
				pageNum = 1;
				datas.clear();
				BaseActivity.showProgressDialog(myActivity, "请稍候...");
				requestData();
			}

			@Override
			public void onMore() {
				// pageNum is raised before the check. Example: PageCount 3 and pageNum 3 gives 4,
				// so the footer is removed, auto-fetch is switched off and no request is sent. A
				// later refresh or tab tap resets pageNum.
				pageNum++;
				if (pageNum > PageCount) {
					mPullDownView.removeFootView();
					mPullDownView.enableAutoFetchMore(false, 1);
					Toast.makeText(myActivity, "没有更多信息", Toast.LENGTH_SHORT)
							.show();
				} else {
					requestData();
				}

			}
		});
		adapter = new HS_SmallClassAdapter(datas, myActivity);
		detaillist.setAdapter(adapter);
		// The same setState(2) and changeHeaderViewByState pair comes before every tab's
		// first-page request.
		detaillist.setState(2);
		detaillist.changeHeaderViewByState();
		// 请求当前账户的直播课程
		requestData();
	}

	/**
	 * Requests page pageNum under the current tag filter and appends the result to datas. With no
	 * network it shows a toast, ends the progress, refresh and load-more, and steps pageNum back.
	 */
	private void requestData() {
		if (!Utils.haveInternet(myActivity)) {
			BaseActivity.showToastMessage(myActivity, getString(R.string.networ_anomalies));
			BaseActivity.hideProgressDialog();
			mPullDownView.RefreshComplete();
			mPullDownView.notifyDidMore();
			adapter.updateDatas(datas);
			// Stepping back undoes onMore's increment, so the next load-more asks for the same
			// page again; page 1 is never lowered.
			if (pageNum > 1) {
				pageNum--;
			}
		} else {
			try {
				String url = Config.HS_SERVER_URL + "/Midapi/LiveCourses/GetDatas";// 直播课程列表接口
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("PageSize", pageSize);
				data.put("PageIndex", pageNum);
				data.put("CategoryID", "");
				data.put("ApplyUserID", PreferenceUtils.getHSUser().getID());
				// 0 报名 1 成交
				if (tag != -1) {
					data.put("ApplyStatus", tag);
				}
				// Each page-1 request starts a new generation, while later pages keep the current
				// one. Example: a tab tap during a page-2 load of generation 3 moves to generation
				// 4, so the page-2 reply, captured as 3, returns without touching datas.
				if (pageNum == 1) {
					listGeneration++;
				}
				final int generation = listGeneration;
				HttpUtil.getHS(myActivity, url, data,new HttpUtil.ResponseListener() {
						@Override
						public void responseListener(String result) {
							// Stale replies return before touching the pull view, so they neither
							// end the newer request's indicators nor add rows from an old filter.
							if (generation != listGeneration) {
								return;
							}
							// For every current reply, including an empty or failed one, both
							// indicators are ended before the body is examined.
							mPullDownView.RefreshComplete();
							mPullDownView.notifyDidMore();
							if (result.isEmpty()) {
								BaseActivity.showToastMessage(myActivity, getString(R.string.networ_anomalies));
							} else {
								try {
									JSONObject json = new JSONObject(result);
									int code=json.optInt("Code");
									if(code==0){
										JSONObject Result=new JSONObject(json.optString("Result"));
										// The page count is the ceiling of Count over pageSize.
										// Count 45 gives 44 / 20 + 1 = 3, Count 40 gives 39 / 20 +
										// 1 = 2, and Count 0 gives 1 because -1 / 20 truncates to
										// 0.
										PageCount = (Result.optInt("Count") - 1) / pageSize + 1;
										Gson gson=new GsonBuilder().serializeNulls().create();
										// Datas is read as a JSON string and parsed by Gson into
										// course objects. A null or empty list adds nothing, but
										// the adapter is still refreshed.
										List<HS_SmallClassListPo> coursePos = gson.fromJson(Result.getString("Datas"),new TypeToken<ArrayList<HS_SmallClassListPo>>(){}.getType());
										if (coursePos != null && coursePos.size() > 0) {
											datas.addAll(coursePos);
										}
										adapter.updateDatas(datas);
										//最多多少页获取多少页
										if (pageNum < PageCount) {
											mPullDownView.addFootView();
											mPullDownView.enableAutoFetchMore(true, 1);
										} else {
											mPullDownView.removeFootView();
											mPullDownView.enableAutoFetchMore(false,1);
											if (pageNum != 1) {
												BaseActivity.showToastMessage(
														myActivity,
														"没有更多信息");
											}
										}
										// An empty page also shuts off loading, even when
										// PageCount says more pages exist.
										if (coursePos == null || coursePos.size() == 0) {// 当返回数据为空，设置脚布局不可见
											mPullDownView.removeFootView();
											mPullDownView.enableAutoFetchMore(false,1);
										}										
									}else{
										// A non-zero Code shows the server's Message text and
										// leaves datas and the footer as they were.
										BaseActivity.showToastMessage(myActivity,json.optString("Message"));
									}							
								} catch (JSONException e1) {
									e1.printStackTrace();
									BaseActivity.showToastMessage(myActivity, getString(R.string.networ_anomalies));
								}
							}
						}
					}, false);
					} catch (Exception e) {
						// Catches any exception thrown while building the parameters, including
						// reading the stored user's ID, or while starting HttpUtil.getHS.
						Utils.print("错误＝＝" + e);
						Toast.makeText(myActivity, "无法连接服务器，请检查网络---",
								Toast.LENGTH_SHORT).show();
						BaseActivity.hideProgressDialog();
					}

		}
	}

	@Override
	public void onClick(View v) {
		// Each tab case sets pageNum to 1, clears datas and sets tag before requestData, so the
		// new filter's first page replaces the old list. The highlight code mirrors initData.
		switch (v.getId()) {
		case R.id.Title_Image_life:
			finish();
			break;
		case R.id.hs_mycourse_radio_all:
			pageNum = 1;
			datas.clear();
			// 全部
			tag = -1;
			findViewById(R.id.hs_mycourse_radio_all).setBackgroundResource(
					R.anim.hs_button_ok);
			findViewById(R.id.hs_mycourse_radio_bm).setBackgroundResource(0);
			findViewById(R.id.hs_mycourse_radio_cj).setBackgroundResource(0);
			hs_mycourse_radio_all.setTextColor(myActivity.getResources()
					.getColor(R.color.white));
			hs_mycourse_radio_bm.setTextColor(myActivity.getResources()
					.getColor(R.color.hs_name_bg_shenhui));
			hs_mycourse_radio_cj.setTextColor(myActivity.getResources()
					.getColor(R.color.hs_name_bg_shenhui));
			detaillist.setState(2);
			detaillist.changeHeaderViewByState();
			requestData();
			break;
		case R.id.hs_mycourse_radio_bm:
			pageNum = 1;
			datas.clear();
			// 报名
			tag = 0;
			findViewById(R.id.hs_mycourse_radio_bm).setBackgroundResource(
					R.anim.hs_button_ok);
			findViewById(R.id.hs_mycourse_radio_all).setBackgroundResource(0);
			findViewById(R.id.hs_mycourse_radio_cj).setBackgroundResource(0);
			hs_mycourse_radio_bm.setTextColor(myActivity.getResources()
					.getColor(R.color.white));
			hs_mycourse_radio_all.setTextColor(myActivity.getResources()
					.getColor(R.color.hs_name_bg_shenhui));
			hs_mycourse_radio_cj.setTextColor(myActivity.getResources()
					.getColor(R.color.hs_name_bg_shenhui));
			detaillist.setState(2);
			detaillist.changeHeaderViewByState();
			requestData();
			break;
		case R.id.hs_mycourse_radio_cj:
			pageNum = 1;
			datas.clear();
			// 成交
			tag = 1;
			findViewById(R.id.hs_mycourse_radio_cj).setBackgroundResource(
					R.anim.hs_button_ok);
			findViewById(R.id.hs_mycourse_radio_bm).setBackgroundResource(0);
			findViewById(R.id.hs_mycourse_radio_all).setBackgroundResource(0);
			hs_mycourse_radio_cj.setTextColor(myActivity.getResources()
					.getColor(R.color.white));
			hs_mycourse_radio_bm.setTextColor(myActivity.getResources()
					.getColor(R.color.hs_name_bg_shenhui));
			hs_mycourse_radio_all.setTextColor(myActivity.getResources()
					.getColor(R.color.hs_name_bg_shenhui));
			detaillist.setState(2);
			detaillist.changeHeaderViewByState();
			requestData();
			break;
		}
	}
}
