/*
 * Shows a paged list of recommended course schedules fetched from the server, with pull-down
 * reload and load-more paging. initView wires the pull listener, then initData binds the adapter
 * to the shared datas list and fetches the first page. Each requestData reply appends to datas,
 * recomputes PageCount from the server's total, and decides whether more pages may be fetched.
 * onRefresh clears datas and restarts at page one, while onMore advances pageNum and requests only
 * while it stays within PageCount.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.view.ScrollOverListView;
import com.bradatro.eforp.views.adapter.HS_ScheduleDetailAdapter;
import com.bradatro.hengsheng.R;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hs.schedule.details.ScheduleDetailModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *  
 * @descripiton 推荐课表
 *
 * 
 * 
 */
public class HS_CourseByRecommendActivity extends BaseActivity {

	private Activity myActivity;
	private TextView title_Text_content, title_Text_submit;
	private ImageView title_Image_life, title_Image_right,
			title_Image_right02, title_Image_right03, title_Image_right04;
	private TextView hs_updateschedule_type;
	private PullDownView mPullDownView;
	private ScrollOverListView listView;
	private HS_ScheduleDetailAdapter mHS_ScheduleDetailAdapter;
	/** 分页参数 */
	private int pageNum = 1, PageCount = 0, pageSize = 30;
	/** 课表列表数据 */
	private ArrayList<ScheduleDetailModel> datas = new ArrayList<ScheduleDetailModel>();

	/**
	 * Passed unchanged to the adapter when it is built and on every updateDatas call.
	 */
	private int tag = 2;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hs_coursebyrecommend);
		myActivity = this;
		// initView must run first, because initData uses listView and requestData uses
		// mPullDownView, both looked up there.
		initView();
		initData();
	}

	private void initData() {
		// The adapter is given the same datas list that later replies append to, so it starts
		// empty and fills as pages arrive.
		mHS_ScheduleDetailAdapter = new HS_ScheduleDetailAdapter(datas,
				myActivity, tag);

		listView.setAdapter(mHS_ScheduleDetailAdapter);

		requestData();

	}

	/** 获得数据 */
	private void requestData() {

		// Without a connection no request is made; the page number steps back and the pull
		// states are ended.
		if (!Utils.haveInternet(myActivity)) {
			// Stepping back undoes the increment made by onMore, so the same page is asked for
			// again on the next attempt; page 1 is never decremented.
			if (pageNum > 1) {
				pageNum--;
			}
			mPullDownView.RefreshComplete();
			mPullDownView.notifyDidMore();
			mHS_ScheduleDetailAdapter.updateDatas(datas, tag);
			BaseActivity.showToastMessage(myActivity,
					getString(R.string.networ_anomalies));
			return;
		}

		try {

			Map<String, Object> map = new HashMap<String, Object>();

			String httpGetURL = new StringBuilder(String.valueOf(Config.HS_SERVER_URL))
					.append("/Midapi/VideoCoursesLabel/GetSysShareLableCourses")
					.toString();

			map.put("PageSize", pageSize);
			map.put("PageIndex", pageNum);

			HttpUtil.getHS(myActivity, httpGetURL, map,
					new HttpUtil.ResponseListener() {

						@Override
						public void responseListener(String info) {
							// Both pull states end before the reply is inspected, so the
							// indicators stop even for an empty or failed reply.
							mPullDownView.RefreshComplete();
							mPullDownView.notifyDidMore();

							if (info.isEmpty()) {
								BaseActivity.showToastMessage(myActivity,
										getString(R.string.networ_anomalies));

							} else {
								try {

									JSONObject root = new JSONObject(info);
									int code = root.optInt("Code");
									if (code == 0) {
										JSONObject root2 = new JSONObject(root
												.optString("Result"));
										int count = root2.optInt("Count");

										// Rounds the total up to whole pages: Count 61 with
										// pageSize 30 gives 60/30+1 = 3, Count 30 gives 1, and
										// Count 0 gives 1 because integer division truncates -1/30
										// to 0.
										PageCount = (count - 1) / pageSize + 1;

										// The footer and auto fetch stay on only while pages
										// remain after the current one; on the last page the "no
										// more" notice appears only if paging went past page 1.
										if (pageNum < PageCount) {

											mPullDownView.addFootView();
											mPullDownView.enableAutoFetchMore(
													true, 1);
										} else {

											mPullDownView.removeFootView();
											mPullDownView.enableAutoFetchMore(
													false, 1);

											if (pageNum != 1) {
												BaseActivity
														.showToastMessage(
																myActivity,
																"没有更多信息");
											}

										}

										List<ScheduleDetailModel> coursePos = new GsonBuilder()
												.serializeNulls()
												.create()
												.fromJson(
														root2.getString("Datas"),
														new TypeToken<ArrayList<ScheduleDetailModel>>() {
														}.getType());

										// An empty page also stops further fetching, even if Count
										// implied more pages.
										if (coursePos.size() == 0) {
											mPullDownView.removeFootView();
											mPullDownView.enableAutoFetchMore(
													false, 1);
										}

										datas.addAll(coursePos);
										// initData builds the adapter before the first request, so
										// the refresh branch is the one taken.
										if (mHS_ScheduleDetailAdapter == null) {
											mHS_ScheduleDetailAdapter = new HS_ScheduleDetailAdapter(
													datas, myActivity, tag);
											listView.setAdapter(mHS_ScheduleDetailAdapter);
										} else {
											mHS_ScheduleDetailAdapter
													.updateDatas(datas, tag);
										}

									} else {
										BaseActivity.showToastMessage(
												myActivity,
												root.optString("Message"));
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						}
					}, false);
		} catch (Exception e) {
			Utils.print("错误＝＝" + e);
			Toast.makeText(myActivity, "无法连接服务器，请检查网络---",
					Toast.LENGTH_SHORT).show();

			BaseActivity.hideProgressDialog();
		}

	}

	// 点击事件
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		Intent intent = null;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Title_Image_life:
				myActivity.finish();
				break;

			}
		}

	};

	private void initView() {

		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);

		title_Text_content.setText("推荐课表");

		title_Image_life.setOnClickListener(onClickListener);
		mPullDownView = (PullDownView) findViewById(R.id.hs_coursebyrecommend_ListView);
		listView = mPullDownView.getListView();
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				// Clearing datas before the request makes the reply replace the list instead of
				// extending it.
				pageNum = 1;
				datas.clear();
				requestData();

			}

			@Override
			public void onMore() {
				pageNum++;

				// Past the last known page nothing is requested; the footer and auto fetch are
				// just switched off.
				if (pageNum > PageCount) {
					mPullDownView.removeFootView();
					mPullDownView.enableAutoFetchMore(false, 1);
				} else {
					requestData();
				}

			}
		});

	}
}
