/*
 * Shows a paged list of courses fetched from the GetCourses endpoint, in one of three modes chosen
 * by the "ID" intent extra: a free-text search when it is absent, play history when it is "-10",
 * and collected courses otherwise. onMainCreate runs initView, which picks the visible layout and
 * title, then initData, which sets the course type and wires pull-to-refresh and load-more to
 * requestData. requestData appends each page to the shared datas list and pushes it to the
 * adapter, while pageNum, PageCount and requestSeq track paging and drop stale replies. Typing,
 * tab clicks and onResume restart loading at page 1.
 */
package com.bradatro.eforp.views.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.view.ScrollOverListView;
import com.bradatro.eforp.views.adapter.HS_SearchCourseAdapter;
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

public class HS_MyLoveActivity extends BaseActivity implements View.OnClickListener {
	private Activity myActivity;
	private ImageView title_Image_life;
	private TextView hs_topbar_search_back, hs_search_nodata;
	private TextView title_Text_content, hs_search_type;
	private ChatSendEditText hs_topbar_search_input;
	/**
	 * Rows shown so far, across all loaded pages; each successful response appends to it and hands
	 * it to the adapter. Some reloads assign a new list rather than clearing this one.
	 */
	ArrayList<CourseDetailModel> datas = new ArrayList<CourseDetailModel>();
	private PullDownView mPullDownView;
	private ScrollOverListView detaillist;
	private boolean loadingFlag = false;
	private int pageNum = 1; // 当前页
	/**
	 * Derived from the server's Count in each response; onMore compares the stepped-up pageNum
	 * against it to decide whether to fetch.
	 */
	private int PageCount = 0; // 页总数
	private int pageSize = 20; // 每页数据条数
	/**
	 * Bumped by each page-1 request; a response whose captured value differs is ignored, so a
	 * reload discards pages still in flight from an earlier one.
	 */
	private int requestSeq = 0;

	private HS_SearchCourseAdapter adapter;
	private TextView resultInfo;
	private ListView listView;

	/**
	 * Indexed by checkTypeID2 and by the dialog's position, so index 0 is on-demand and 1 is live,
	 * matching the CoursesType values sent to the server.
	 */
	private String[] courseTypeItems = { "点播课程", "直播课程" };
	/**
	 * Holds the CurrentTab int extra as text; only 1 and 100 map to a type, and onResume reloads
	 * when it is neither 0 nor 1.
	 */
	private String checkTypeId = "0";
	/**
	 * Course type sent as CoursesType: "0" on-demand, "1" live, "-1" when the all tab is picked;
	 * it is also passed to the adapter, and in initData it indexes courseTypeItems.
	 */
	private String checkTypeID2 = "0";
	/**
	 * Set to "bofangjilu" only for play history ("-10"); passed to the adapter with every update.
	 */
	private String listType = "";

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hs_my_love);
		myActivity = HS_MyLoveActivity.this;

		// initView must run first, because initData uses the tab views and the list view it looks
		// up.
		initView();
		initData();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void initView() {
		((RelativeLayout) findViewById(R.id.hs_topbar_layout)).setVisibility(View.GONE);

		findViewById(R.id.hs_hs_coursetest_split_line).setVisibility(View.GONE);

		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		hs_topbar_search_back = (TextView) findViewById(R.id.hs_topbar_search_btn);
		hs_search_type = (TextView) findViewById(R.id.hs_topbar_search_type);
		hs_search_nodata = (TextView) findViewById(R.id.hs_search_nodata);
		hs_search_nodata.setVisibility(View.VISIBLE);

		title_Image_life.setOnClickListener(this);
		hs_topbar_search_back.setOnClickListener(this);
		title_Image_life.setOnClickListener(this);
		hs_search_type.setOnClickListener(this);

		hs_topbar_search_input = (ChatSendEditText) findViewById(R.id.hs_topbar_search_input);
		hs_topbar_search_input.addTextChangedListener(mTextWatcher);

		mPullDownView = (PullDownView) findViewById(R.id.hs_getcoursetest_listView);
		mPullDownView.setVisibility(View.GONE);

		detaillist = mPullDownView.getListView();
		detaillist.setVerticalScrollBarEnabled(false);
		detaillist.setDivider(new ColorDrawable(getResources().getColor(R.color.splite_line)));
		detaillist.setDividerHeight(0);

		if (getIntent().getStringExtra("ID") != null) {
			if (getIntent().getStringExtra("ID").equals("-10"))
				listType = "bofangjilu"; // 控制播放记录列表的特殊功能，比如滑动是否删除
			else
				listType = "";
		}

		// With an ID the page is a history or collection list: the search box is hidden and the
		// on-demand and live tabs are shown, except for play history, where the tab row is hidden
		// as well.
		if (getIntent().getStringExtra("ID") != null) {
			hs_search_nodata.setVisibility(View.GONE); // 设置hs_search_nodata为隐藏
			((RelativeLayout) findViewById(R.id.hs_topbar_layout)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.hs_coursetest_layout)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.hs_mycourse_radio_alyout)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.hs_topbar_search_layout)).setVisibility(View.GONE);

			// The all tab is hidden, so only on-demand and live can be picked here.
			hs_mycourse_radio_all = (TextView) findViewById(R.id.hs_mycourse_radio_all);
			hs_mycourse_radio_all.setVisibility(View.GONE);
			hs_mycourse_radio_bm = (TextView) findViewById(R.id.hs_mycourse_radio_bm);
			hs_mycourse_radio_cj = (TextView) findViewById(R.id.hs_mycourse_radio_cj);

			hs_mycourse_radio_all.setOnClickListener(this);
			hs_mycourse_radio_bm.setOnClickListener(this);

			hs_mycourse_radio_bm.setText("点播课程");
			hs_mycourse_radio_cj.setText("直播课程");

			hs_mycourse_radio_cj.setOnClickListener(this);

			if (getIntent().getStringExtra("ID").equals("-10")) { // 如果是播放记录则显示“播放记录”
				title_Text_content.setText("播放记录");
				((LinearLayout) findViewById(R.id.hs_mycourse_radio_alyout)).setVisibility(View.GONE);
			} else
				title_Text_content.setText("我的收藏"); // 否则是显示“我的收藏”
		} else {
			// Without an ID the page is a search screen: only the search input and type selector
			// remain, and the list stays hidden until a search returns rows.
			title_Image_life.setVisibility(View.GONE);
			title_Text_content.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.hs_coursetest_layout)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.hs_mycourse_radio_alyout)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.hs_topbar_search_layout)).setVisibility(View.VISIBLE);
		}

	}

	public void initData() {
		// Starts with the on-demand tab highlighted, matching the default checkTypeID2 of "0".
		findViewById(R.id.hs_mycourse_radio_bm).setBackgroundResource(R.anim.hs_button_ok);
		findViewById(R.id.hs_mycourse_radio_cj).setBackgroundResource(0);
		hs_mycourse_radio_bm.setTextColor(myActivity.getResources().getColor(R.color.white));
		hs_mycourse_radio_cj.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));

		// CurrentTab 1 selects live; 100 or any other value leaves on-demand. For example,
		// CurrentTab 1 gives checkTypeID2 "1" and the label 直播课程.
		checkTypeId = getIntent().getIntExtra("CurrentTab", 0) + "";

		if (Integer.valueOf(checkTypeId) == 100) {
			checkTypeID2 = "0";
		}
		if (Integer.valueOf(checkTypeId) == 1) {
			checkTypeID2 = "1";
		}

		hs_search_type.setText(courseTypeItems[Integer.valueOf(checkTypeID2)]);

		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts at page 1 with an empty list; requestData then bumps
				// requestSeq, so older replies are dropped.
				pageNum = 1;
				datas.clear();
				detaillist.setState(2);
				detaillist.changeHeaderViewByState();
				requestData();
			}

			@Override
			public void onMore() {
				// pageNum is stepped before the check. For example, with PageCount 3 while on page
				// 3, it becomes 4, no request is made, and the footer and auto-fetch are switched
				// off.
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

		// The adapter gets the current type and listType here; later refreshes pass them again
		// through updateDatas.
		adapter = new HS_SearchCourseAdapter(datas, myActivity, Integer.valueOf(checkTypeID2), listType);

		detaillist.setAdapter(adapter);

	}

	// courses/GetCourses 获取列表
	private void requestData() {
		// A page-1 request starts a new reload, so responses of earlier reloads are dropped.
		if (pageNum == 1) {
			requestSeq++;
		}
		// Captured so the callback can compare it with requestSeq when the reply arrives.
		final int seq = requestSeq;
		// Without a connection no request is made; the header and footer are ended, the
		// adapter is given the current list and a load-more's page is stepped back.
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity, getString(R.string.networ_anomalies));
			mPullDownView.RefreshComplete();
			mPullDownView.notifyDidMore();
			adapter.updateDatas(datas, Integer.valueOf(checkTypeID2), listType);
			if (pageNum > 1) {
				pageNum--;
			}
			return;
		}
		try {
			// Paging and type are always sent; the third filter depends on mode: the viewer ID for
			// play history, the collector ID for collections, and the typed text for search.
			String httpGetURL = Config.HS_SERVER_URL + "/Midapi/CoursesAction/GetCourses";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("PageSize", pageSize);
			map.put("PageIndex", pageNum);
			map.put("CoursesType", checkTypeID2); // 0点播，1直播
			if (getIntent().getStringExtra("ID") != null)
				if (getIntent().getStringExtra("ID").equals("-10"))
					map.put("ViewUserId", PreferenceUtils.getHSUser().getID()); // 观看用户编号
				else
					map.put("CollectUserId", PreferenceUtils.getHSUser().getID()); // 收藏用户编号
			else
				map.put("CoursesName", hs_topbar_search_input.getText().toString());

			HttpUtil.getHS(myActivity, httpGetURL, map, new HttpUtil.ResponseListener() {

				@Override
				public void responseListener(String result) {
					// Header and footer are ended before the stale check, so a dropped reply still
					// stops the loading indicators.
					mPullDownView.RefreshComplete();
					mPullDownView.notifyDidMore();
					if (seq != requestSeq) {
						return;
					}
					// An empty body is treated like a network error; a Code other than 0 shows the
					// server's Message instead.
					if (result.isEmpty()) {
						showToastMessage(myActivity, getString(R.string.networ_anomalies));
					} else {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.optInt("Code") == 0) {
								JSONObject jsonObject2 = new JSONObject(jsonObject.optString("Result"));
								// Ceiling division of the total row count by pageSize: Count 45
								// gives 44/20+1 = 3 pages, Count 40 gives 39/20+1 = 2, and Count 0
								// gives 0+1 = 1, since -1/20 truncates to 0.
								PageCount = (jsonObject2.optInt("Count") - 1) / pageSize + 1;
								Gson gson = new GsonBuilder()
										.serializeNulls().create();
								List<CourseDetailModel> coursePos = gson
										.fromJson(
												jsonObject2.getString("Datas"),
												new TypeToken<ArrayList<CourseDetailModel>>() {
												}.getType());
								// In search mode the list and the no-data text swap according to
								// the result; in ID modes the list stays visible even when empty.
								if (coursePos != null && coursePos.size() > 0) {
									if (getIntent().getStringExtra("ID") == null) {
										mPullDownView.setVisibility(View.VISIBLE);
										hs_search_nodata.setVisibility(View.GONE);
									} else {
										mPullDownView.setVisibility(View.VISIBLE);
									}
									datas.addAll(coursePos);
								} else {
									if (getIntent().getStringExtra("ID") == null) {
										hs_search_nodata.setVisibility(View.VISIBLE);
										mPullDownView.setVisibility(View.GONE);
									} else {
										mPullDownView.setVisibility(View.VISIBLE);
									}
								}
								adapter.updateDatas(datas, Integer.valueOf(checkTypeID2), listType);
								// The footer and auto-fetch stay on only while pages remain;
								// reaching the last page beyond page 1 shows the no-more toast.
								if (pageNum < PageCount) {
									mPullDownView.addFootView();
									mPullDownView.enableAutoFetchMore(true, 1);
								} else {
									mPullDownView.removeFootView();
									mPullDownView.enableAutoFetchMore(false, 1);
									if (pageNum != 1) {
										showToastMessage(myActivity, "没有更多信息");
									}
								}

								// An empty page turns load-more off even if PageCount says more
								// pages remain.
								if (coursePos == null || coursePos.size() == 0) {
									mPullDownView.removeFootView();
									mPullDownView.enableAutoFetchMore(false, 1);
								}

							} else {
								showToastMessage(myActivity, jsonObject.optString("Message"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			}, false);

		} catch (Exception e) {
			// Any exception while building or sending the request ends with a toast and hides the
			// progress dialog; the pull indicators are not reset on this path.
			Utils.print("错误＝＝" + e);
			Toast.makeText(myActivity, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT).show();
			hideProgressDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.print("======" + checkTypeId);
		// Reloads on each resume only for ID "-1" with a CurrentTab other than 0 or 1; it then
		// sets reloadOnTabClick, so tab clicks also reload in that mode.
		if (Integer.valueOf(checkTypeId) != 0 && Integer.valueOf(checkTypeId) != 1
				&& "-1".equals(getIntent().getStringExtra("ID"))) {
			pageNum = 1;
			// A new list is assigned instead of clearing the old one; the adapter receives it when
			// the reply calls updateDatas.
			datas = new ArrayList<CourseDetailModel>();
			detaillist.setState(2);
			detaillist.changeHeaderViewByState();
			requestData();
			reloadOnTabClick = true;
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each change that leaves text starts a fresh page-1 search, so typing sends one
			// request per keystroke and requestSeq keeps only the newest reply. Clearing the box
			// empties the list and shows the no-data text without a request.
			if (s.length() > 0) {
				pageNum = 1;
				datas.clear();
				detaillist.setState(2);
				detaillist.changeHeaderViewByState();
				requestData();
			} else {
				hs_search_nodata.setVisibility(View.VISIBLE);
				datas.clear();
				adapter.updateDatas(datas, Integer.valueOf(checkTypeID2), listType);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	TextView hs_mycourse_radio_all, hs_mycourse_radio_bm, hs_mycourse_radio_cj;
	/**
	 * Only onResume sets this, and only when ID is "-1", the one case where the tab handlers skip
	 * their own reload; so a tab click issues at most one request.
	 */
	boolean reloadOnTabClick = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Title_Image_life:
			finish();
			break;
		case R.id.hs_topbar_search_type:
			showDialog();
			break;
		case R.id.hs_topbar_search_btn:
			finish();
			break;
		case R.id.hs_mycourse_radio_all:

			// The all tab sends CoursesType "-1".
			checkTypeID2 = "-1";

			findViewById(R.id.hs_mycourse_radio_all).setBackgroundResource(R.anim.hs_button_ok);
			findViewById(R.id.hs_mycourse_radio_bm).setBackgroundResource(0);
			findViewById(R.id.hs_mycourse_radio_cj).setBackgroundResource(0);

			hs_mycourse_radio_all.setTextColor(myActivity.getResources().getColor(R.color.white));
			hs_mycourse_radio_bm.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
			hs_mycourse_radio_cj.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
			// For ID "-1" the click only changes the highlight, unless reloadOnTabClick is set.
			if (getIntent().getStringExtra("ID").equals("-1")) {
			} else {
				pageNum = 1;
				datas = new ArrayList<CourseDetailModel>();
				datas.clear();
				detaillist.setState(2);
				detaillist.changeHeaderViewByState();
				requestData();
			}
			if (reloadOnTabClick) {
				pageNum = 1;
				datas = new ArrayList<CourseDetailModel>();
				datas.clear();
				detaillist.setState(2);
				detaillist.changeHeaderViewByState();
				requestData();
			}
			break;
		case R.id.hs_mycourse_radio_bm:

			checkTypeID2 = "0";

			findViewById(R.id.hs_mycourse_radio_bm).setBackgroundResource(R.anim.hs_button_ok);
			findViewById(R.id.hs_mycourse_radio_all).setBackgroundResource(0);
			findViewById(R.id.hs_mycourse_radio_cj).setBackgroundResource(0);

			hs_mycourse_radio_bm.setTextColor(myActivity.getResources().getColor(R.color.white));
			hs_mycourse_radio_all.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
			hs_mycourse_radio_cj.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
			if (getIntent().getStringExtra("ID").equals("-1")) {
			} else {
				pageNum = 1;
				datas = new ArrayList<CourseDetailModel>();
				datas.clear();
				detaillist.setState(2);
				detaillist.changeHeaderViewByState();
				requestData();
			}
			if (reloadOnTabClick) {
				pageNum = 1;
				datas = new ArrayList<CourseDetailModel>();
				datas.clear();
				detaillist.setState(2);
				detaillist.changeHeaderViewByState();
				requestData();
			}
			break;
		case R.id.hs_mycourse_radio_cj:
			checkTypeID2 = "1";

			findViewById(R.id.hs_mycourse_radio_cj).setBackgroundResource(R.anim.hs_button_ok);
			findViewById(R.id.hs_mycourse_radio_bm).setBackgroundResource(0);
			findViewById(R.id.hs_mycourse_radio_all).setBackgroundResource(0);
			hs_mycourse_radio_cj.setTextColor(myActivity.getResources().getColor(R.color.white));
			hs_mycourse_radio_bm.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
			hs_mycourse_radio_all.setTextColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
			if (getIntent().getStringExtra("ID").equals("-1")) {
			} else {
				pageNum = 1;
				datas = new ArrayList<CourseDetailModel>();
				datas.clear();
				detaillist.setState(2);
				detaillist.changeHeaderViewByState();
				requestData();
			}
			if (reloadOnTabClick) {
				pageNum = 1;
				datas = new ArrayList<CourseDetailModel>();
				datas.clear();
				detaillist.setState(2);
				detaillist.changeHeaderViewByState();
				requestData();
			}
			break;
		}

	}

	/**
	 * 选择课程类别
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
		getLayoutInflater();

		View v = LayoutInflater.from(myActivity).inflate(R.layout.dialog_title, null);
		TextView tx = (TextView) v.findViewById(R.id.dialogTitle);
		tx.setText("请选择点播课程类别");
		builder.setCustomTitle(v);
		builder.setCancelable(true);

		builder.setAdapter(new ArrayAdapter<String>(mActivity, R.layout.simple_dropdown_item, courseTypeItems),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// which is 0 or 1, a position in courseTypeItems. Clearing the search
						// input fires mTextWatcher with empty text, which clears the list; no
						// request is made until the user types again.
						checkTypeID2 = which + "";

						hs_search_type.setText(courseTypeItems[which]);
						hs_topbar_search_input.setText("");
						datas.clear();
						adapter.updateDatas(datas, which, listType);

					}
				});

		AlertDialog dlg = builder.create();
		Window win = dlg.getWindow();
		// A fresh LayoutParams with x and y of 0 replaces the dialog window's attributes.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;// 设置x坐标
		params.y = 0;// 设置y坐标
		win.setAttributes(params);

		dlg.show();
	}
}
