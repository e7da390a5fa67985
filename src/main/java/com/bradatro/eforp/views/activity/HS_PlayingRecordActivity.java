/*
 * Shows a paged list of courses fetched from the server's GetCourses endpoint, in one of three
 * modes set by the intent's "ID" extra. "-10" queries by the current user's ID as ViewUserId. Any
 * other non-null ID queries by it as CollectUserId. A missing ID turns the screen into a text
 * search on CoursesName. onMainCreate runs initView then initData, which wire the pull-down list,
 * radio group, type dialog and text watcher to the shared page state. requestData sends one page
 * and its callback appends results to datas, recomputes PageCount and toggles load-more; searchSeq
 * lets callbacks drop replies that a newer keystroke has superseded.
 */
package com.bradatro.eforp.views.activity;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class HS_PlayingRecordActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Backing list shared with the adapter: callbacks append each page here, while refresh, search
	 * and type changes empty it.
	 */
	ArrayList<CourseDetailModel> datas = new ArrayList<CourseDetailModel>();

	private HS_SearchCourseAdapter adapter;
	private ScrollOverListView detaillist;

	private boolean loadingFlag = false;
	/**
	 * One-based page index sent as PageIndex; onMore raises it and requestData lowers it again
	 * when offline.
	 */
	private int pageNum = 1;
	/**
	 * Total page count from the last reply's Count, used by onMore and the footer logic to decide
	 * whether another page exists.
	 */
	private int PageCount = 0;
	private int pageSize = 20;
	private PullDownView mPullDownView;
	private TextView title_Text_content;
	private ImageView title_Image_life;
	private ListView listView;
	private TextView resultInfo;
	private Activity myActivity;

	private RadioGroup mRadioGroup;
	private TextView hs_search_type;
	private TextView hs_topbar_search_back;
	private TextView hs_search_nodata;
	private ChatSendEditText hs_topbar_search_input;
	/**
	 * Indexed by checkTypeID2 for the type label, and the dialog's item positions map straight
	 * onto checkTypeID2 ("0" or "1").
	 */
	private String[] courseTypeItems = { "点播课程", "直播课程" };
	/**
	 * checkTypeId holds the CurrentTab extra as text; checkTypeID2 is the CoursesType actually
	 * sent to the server.
	 */
	private String checkTypeId = "0";
	private String checkTypeID2 = "0";
	/**
	 * Passed to the adapter with every update; set to "bofangjilu" only when ID is "-10".
	 */
	private String listType = "";
	/**
	 * Raised on each text change; requestData captures it so a reply is applied only if no edit
	 * happened since the request.
	 */
	private int searchSeq = 0;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		// The layout must be set before initView looks up views, and initView must run before
		// initData, which uses mPullDownView and detaillist.
		this.setContentView(R.layout.hs_playing_record);
		myActivity = this;
		initView();
		initData();
	}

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
		// Kept hidden until a reply arrives; search mode shows it only for a non-empty page.
		mPullDownView.setVisibility(View.GONE);
		// 获取listView，对listView的操作请转到getListView()上
		detaillist = mPullDownView.getListView();
		detaillist.setVerticalScrollBarEnabled(false);
		detaillist.setDivider(new ColorDrawable(getResources().getColor(
				R.color.splite_line)));
		detaillist.setDividerHeight(0);

		// listType is decided once here from ID and then reused for every adapter update.
		if (getIntent().getStringExtra("ID") != null) {
			if (getIntent().getStringExtra("ID").equals("-10")) {
				listType = "bofangjilu";
			} else {
				listType = "";
			}
		}
		if (getIntent().getStringExtra("ID") != null) {
			hs_search_nodata.setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.hs_topbar_layout)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.hs_coursetest_layout))
					.setVisibility(View.GONE);

			((LinearLayout) findViewById(R.id.hs_mycourse_radio_alyout))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.hs_topbar_search_layout))
					.setVisibility(View.GONE);
			mRadioGroup = (RadioGroup) findViewById(R.id.hs_mycourse_radio);
			mRadioGroup.setOnCheckedChangeListener(oncheck);
			((RadioButton) findViewById(R.id.hs_mycourse_radio_all))
					.setVisibility(View.GONE);
			((RadioButton) findViewById(getIntent().getIntExtra("CurrentTab", 0) == 1
					? R.id.hs_mycourse_radio_cj : R.id.hs_mycourse_radio_bm))
					.setChecked(true);

			((RadioButton) findViewById(R.id.hs_mycourse_radio_bm))
					.setText("点播课程");
			((RadioButton) findViewById(R.id.hs_mycourse_radio_cj))
					.setText("直播课程");

			// Mode "-10" hides the radio row, so that list has no type switch.
			if (getIntent().getStringExtra("ID").equals("-10")) {
				title_Text_content.setText("播放记录");
				((LinearLayout) findViewById(R.id.hs_mycourse_radio_alyout))
						.setVisibility(View.GONE);
			} else {
				title_Text_content.setText("我的收藏");
			}

		} else {
			// Search mode: no title or radio row, only the search bar and the no-data hint.
			title_Image_life.setVisibility(View.GONE);
			title_Text_content.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.hs_coursetest_layout))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.hs_mycourse_radio_alyout))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.hs_topbar_search_layout))
					.setVisibility(View.VISIBLE);
		}

	}

	public void initData() {
		// CurrentTab 100 maps to type "0" and 1 to type "1"; any other value leaves checkTypeID2
		// as it already is.
		checkTypeId = getIntent().getIntExtra("CurrentTab", 0) + "";
		if (Integer.valueOf(checkTypeId) == 100) {
			checkTypeID2 = "0";
		}
		if (Integer.valueOf(checkTypeId) == 1) {
			checkTypeID2 = "1";
		}

		// checkTypeID2 must parse to 0 or 1 here to index courseTypeItems.
		hs_search_type.setText(courseTypeItems[Integer.valueOf(checkTypeID2)]);

		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			// A pull-down restarts from page 1 with an empty list, putting the header into state 2
			// and redrawing it before the request.
			public void onRefresh() {
				pageNum = 1;
				datas.clear();
				detaillist.setState(2);
				detaillist.changeHeaderViewByState();
				requestData();
			}

			// pageNum is raised before the check, so with PageCount 3 and pageNum 3 it becomes 4,
			// auto-fetch is switched off and no request is sent.
			public void onMore() {
				pageNum++;
				if (pageNum > PageCount) {
					mPullDownView.removeFootView();
					mPullDownView
							.enableAutoFetchMore(false, 1);
					Toast.makeText(myActivity, "没有更多信息", Toast.LENGTH_SHORT)
							.show();

				} else {
					requestData();
				}
			}
		});
		// The adapter gets the same datas instance, so appending to datas and calling updateDatas
		// shows new rows.
		adapter = new HS_SearchCourseAdapter(datas, myActivity,
				Integer.valueOf(checkTypeID2), listType);
		detaillist.setAdapter(adapter);
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	// Raised before anything else so any request already in flight is ignored when it
        	// returns.
        	searchSeq++;
        	// Non-empty text restarts the search at page 1; empty text clears the list and shows
        	// the no-data hint without contacting the server.
        	if( s.length() > 0){
        		pageNum = 1;
        		datas.clear();
        		detaillist.setState(2);
        		detaillist.changeHeaderViewByState();
        		requestData();
        	}else{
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
	private void requestData() {
		// Offline: both loading indicators are stopped and onMore's increment is undone (pageNum 3
		// back to 2), so the next attempt asks for the same page.
		if (!Utils.haveInternet(myActivity)) {
			BaseActivity.showToastMessage(myActivity,
					getString(R.string.networ_anomalies));
			mPullDownView.RefreshComplete();
			mPullDownView.notifyDidMore();
			if (pageNum > 1) {
				pageNum--;
			}
			return;
		}
		try {
			String url = Config.HS_SERVER_URL
					+ "/Midapi/CoursesAction/GetCourses";
			Map<String, Object> signParams = new HashMap<String, Object>();

			// Snapshot of searchSeq compared in the callback to detect a newer keystroke.
			final int seq = searchSeq;
			signParams.put("PageSize", pageSize);
			signParams.put("PageIndex", pageNum);
			signParams.put("CoursesType", checkTypeID2);
			// Mode decides the filter: viewer ID for "-10", collector ID for other IDs, typed text
			// when there is no ID.
			if(getIntent().getStringExtra("ID") != null){
				if(getIntent().getStringExtra("ID").equals("-10")){
					signParams.put("ViewUserId",PreferenceUtils.getHSUser().getID());
				}else{
					signParams.put("CollectUserId",PreferenceUtils.getHSUser().getID());
				}
			}else{
				signParams.put("CoursesName", hs_topbar_search_input.getText().toString());
			}

			HttpUtil.getHS(myActivity, url, signParams,
					new HttpUtil.ResponseListener() {
						@Override
						public void responseListener(String result) {
							// Indicators stop before the staleness check so even a discarded reply
							// ends the loading state.
							mPullDownView.RefreshComplete();
							mPullDownView.notifyDidMore();
							if (seq != searchSeq) {
								return;
							}
							// An empty body is reported the same way as a lost connection.
							if (result.isEmpty()) {
								showToastMessage(myActivity,
										getString(R.string.networ_anomalies));
								return;
							}

							try {
								JSONObject jsonObj = new JSONObject(result);
								int type = jsonObj.optInt("Code");
								if (type == 0) {// 0为正常
									JSONObject jsonObj2 = new JSONObject(
											jsonObj.optString("Result"));
									// Ceiling division of Count by pageSize: Count 45 gives
									// (44)/20+1 = 3 pages, and Count 0 gives 0/20+1 = 1 since
									// -1/20 truncates to 0.
									PageCount = (jsonObj2.optInt("Count") - 1)
											/ pageSize + 1;
									Gson gson = new GsonBuilder()
											.serializeNulls().create();
									List<CourseDetailModel> tempList = gson.fromJson(
											jsonObj2.getString("Datas"),
											new TypeToken<ArrayList<CourseDetailModel>>() {
											}.getType());
									// Search mode swaps the list and the no-data hint by result;
									// ID modes always show the list even when empty.
									if (tempList != null
											&& tempList.size() > 0) {
										if(getIntent().getStringExtra("ID") == null){
											mPullDownView.setVisibility(View.VISIBLE);
											hs_search_nodata.setVisibility(View.GONE);
										}else{
											mPullDownView.setVisibility(View.VISIBLE);
										}
										// Pages accumulate, so page 2's rows follow page 1's in
										// the same list.
										datas.addAll(tempList);
									} else {
										if(getIntent().getStringExtra("ID") == null){
											hs_search_nodata.setVisibility(View.VISIBLE);
											mPullDownView.setVisibility(View.GONE);
										}else{
											mPullDownView.setVisibility(View.VISIBLE);
										}
									}
									adapter.updateDatas(datas,
											Integer.valueOf(checkTypeID2),listType);
									// The footer and auto-fetch stay on only while pages remain,
									// e.g. pageNum 1 of PageCount 3.
									if (pageNum < PageCount) {
										// 有更多信息
										mPullDownView.addFootView();
										mPullDownView
												.enableAutoFetchMore(
														true,
														1);
									} else {
										// 无更多信息
										mPullDownView.removeFootView();
										mPullDownView
												.enableAutoFetchMore(
														false,
														1);
										// The end-of-list notice is skipped on the first page,
										// where a short list is not news.
										if (pageNum != 1) {
											 BaseActivity.showToastMessage(myActivity,
													 "没有更多信息");
										}
									}
									// An empty page also ends fetching, even if PageCount still
									// claims more pages.
									if (tempList == null || tempList.size() == 0) {
										mPullDownView.removeFootView();
										mPullDownView
												.enableAutoFetchMore(
														false,
														1);
									}
								} else {
									// A non-zero Code shows the server's Message and leaves the
									// list unchanged.
									BaseActivity.showToastMessage(myActivity,
											jsonObj.optString("Message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, false);

		} catch (Exception e) {
			// Any exception while building or sending the request shows a connection toast and
			// hides the shared progress dialog.
			Utils.print("错误＝＝" + e);
			Toast.makeText(myActivity, "无法连接服务器，请检查网络---",
					Toast.LENGTH_SHORT).show();
			BaseActivity.hideProgressDialog();
		}
	}

	/* 页面跳转来的时候是否重新加载 */
	boolean reloadOnResume = false;

	@Override
	protected void onResume() {
		super.onResume();
		Utils.print("======" + checkTypeId);
		// Reloads from page 1 on resume only when CurrentTab is neither 0 nor 1 and ID is "-1";
		// the flag makes later radio changes reload as well.
		if (Integer.valueOf(checkTypeId) != 0
				&& Integer.valueOf(checkTypeId) != 1
				&& "-1".equals(getIntent().getStringExtra("ID"))) {
			pageNum = 1;
			datas = new ArrayList<CourseDetailModel>();
			detaillist.setState(2);
			detaillist.changeHeaderViewByState();
			requestData();
			reloadOnResume = true;
		}
	}

	@Override
	public void onClick(View view) {
		// Both the title image and the search button close the screen; the type label opens the
		// type picker.
		switch (view.getId()) {
		case R.id.Title_Image_life:
			finish();
			break;
		case R.id.hs_topbar_search_type:
			showDialog();
			break;
		case R.id.hs_topbar_search_btn:
			finish();
			break;

		}
	}

	/**
	 * Picking an item sets checkTypeID2 to its position, updates the label, and empties the search
	 * text and list so the user must type again.
	 */
	public void showDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(myActivity);
		getLayoutInflater();
		View layout = LayoutInflater.from(myActivity).inflate(
				R.layout.dialog_title, null);
		TextView titleT = (TextView) layout.findViewById(R.id.dialogTitle);
		titleT.setText("请选择点播课程类别");
		b.setCustomTitle(layout);
		b.setCancelable(true);
		b.setAdapter(new ArrayAdapter<String>(mActivity,
				R.layout.simple_dropdown_item, courseTypeItems),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						checkTypeID2 = which + "";
						hs_search_type.setText(courseTypeItems[which]);
						// setText goes through mTextWatcher, which raises searchSeq so replies for
						// the old type are dropped and the hint reappears.
						hs_topbar_search_input.setText("");
						datas.clear();
						adapter.updateDatas(datas, which, listType);

					}
				});

		AlertDialog dlg = b.create();
		Window mWindow = dlg.getWindow();
		// The dialog window gets fresh layout parameters with a zero x and y offset before
		// showing.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;
		params.y = 0;

		mWindow.setAttributes(params);
		dlg.show();
	}

	/**
	 * Each button sets its own CoursesType ("-1", "0" or "1"), takes the hs_button_ok background
	 * and white text, and greys out the other two.
	 */
	private RadioGroup.OnCheckedChangeListener oncheck = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.hs_mycourse_radio_all:// 全部
				checkTypeID2 = "-1";
				findViewById(R.id.hs_mycourse_radio_all).setBackgroundResource(
						R.anim.hs_button_ok);
				findViewById(R.id.hs_mycourse_radio_bm).setBackgroundResource(
						0);
				findViewById(R.id.hs_mycourse_radio_cj).setBackgroundResource(0);

				((RadioButton) findViewById(R.id.hs_mycourse_radio_all))
						.setTextColor(myActivity.getResources().getColor(
								R.color.white));
				((RadioButton) findViewById(R.id.hs_mycourse_radio_bm))
						.setTextColor(myActivity.getResources().getColor(
								R.color.hs_name_bg_shenhui));
				((RadioButton) findViewById(R.id.hs_mycourse_radio_cj))
						.setTextColor(myActivity.getResources().getColor(
								R.color.hs_name_bg_shenhui));
				break;
			case R.id.hs_mycourse_radio_bm:// 点播课程
				checkTypeID2 = "0";
				findViewById(R.id.hs_mycourse_radio_bm).setBackgroundResource(
						R.anim.hs_button_ok);
				findViewById(R.id.hs_mycourse_radio_all)
						.setBackgroundResource(0);
				findViewById(R.id.hs_mycourse_radio_cj).setBackgroundResource(0);
				((RadioButton) findViewById(R.id.hs_mycourse_radio_bm))
						.setTextColor(myActivity.getResources().getColor(
								R.color.white));
				((RadioButton) findViewById(R.id.hs_mycourse_radio_all))
						.setTextColor(myActivity.getResources().getColor(
								R.color.hs_name_bg_shenhui));
				((RadioButton) findViewById(R.id.hs_mycourse_radio_cj))
						.setTextColor(myActivity.getResources().getColor(
								R.color.hs_name_bg_shenhui));


				break;
			case R.id.hs_mycourse_radio_cj:// 直播课程
				checkTypeID2 = "1";
				findViewById(R.id.hs_mycourse_radio_cj).setBackgroundResource(
						R.anim.hs_button_ok);
				findViewById(R.id.hs_mycourse_radio_bm)
						.setBackgroundResource(0);
				findViewById(R.id.hs_mycourse_radio_all)
						.setBackgroundResource(0);
				

				((RadioButton) findViewById(R.id.hs_mycourse_radio_cj))
						.setTextColor(myActivity.getResources().getColor(
								R.color.white));
				((RadioButton) findViewById(R.id.hs_mycourse_radio_bm))
						.setTextColor(myActivity.getResources().getColor(
								R.color.hs_name_bg_shenhui));
				((RadioButton) findViewById(R.id.hs_mycourse_radio_all))
						.setTextColor(myActivity.getResources().getColor(
								R.color.hs_name_bg_shenhui));
				break;

			default:
				break;
			}
			// ID is non-null here because oncheck is attached only in initView's branch where ID
			// is present; any ID but "-1" reloads page 1 of the new type.
			if (!getIntent().getStringExtra("ID").equals("-1")) {
				pageNum = 1;
				datas = new ArrayList<CourseDetailModel>();
				datas.clear();
				detaillist.setState(2);
				detaillist.changeHeaderViewByState();
				requestData();
			}
			// Only an ID of "-1" reloads here, and only once onResume has set the flag; the two
			// reload blocks never both run, since the flag is set only for "-1".
			if (reloadOnResume) {
				pageNum = 1;
				datas = new ArrayList<CourseDetailModel>();
				datas.clear();
				detaillist.setState(2);
				detaillist.changeHeaderViewByState();
				requestData();
			}
		}

	};
}
