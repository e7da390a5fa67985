/*
 * Shows one course's details screen: the course description, its video list, an embedded video
 * player and a paged list of reviews with a reply box. onMainCreate builds the views and player,
 * then fetches the course details, and that response's callback fetches the first page of reviews.
 * Taps on the title icons, the video grid and the player controls all go through the single
 * onClickListener or the grid's item listener, and those share the playback fields (videoResource,
 * categoryID, payType, payIntent) with the player state callbacks. A one-second Timer posts
 * messages to the main-thread handler, which refreshes the elapsed/total time label until
 * onDestroy releases the player.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HS_AddCard;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.service.http.PublicMethod;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.view.ScrollOverListView;
import com.bradatro.eforp.views.adapter.HS_CourseDetailAdapter;
import com.bradatro.eforp.views.adapter.HS_CourseReviewsAdapter;
import com.bradatro.hengsheng.R;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hs.course.details.CourseDetailsPo;
import com.hs.course.details.ReviewsList;
import com.hs.course.details.VideoDetails;
import com.lecloud.skin.PlayerStateCallback;
import com.lecloud.skin.vod.VODPlayCenter;
import com.braroto.sdk.LeCloud;
import com.braroto.sdk.base.util.Logger;
import com.braroto.sdk.play.util.LogUtils;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情
 */
public class HS_CourseDetailsActivity extends BaseActivity {
	/**
	 * Static so that the static setTitle() can change the collect icon without an instance; they
	 * point at the views of the most recently created screen.
	 */
	private static ImageView title_Image_life, title_Image_right, title_Image_right02, title_Image_right03, title_Image_right04;// 标题按钮
	private TextView title_Text_content;
	private PullDownView hS_CourseDetails_PullDownView;
	private ImageView hS_CourseDetails_ImageView;// 底部弹出软键盘的按钮
	/**
	 * Static, like the edit text below, so that the static send() can open the reply bar and
	 * change its hint.
	 */
	private static RelativeLayout hS_CourseDetails_RelativeLayout;
	private static EditText hS_CourseDetails_EditText;// 输入的文字
	private Button hS_CourseDetails_Button;// 发送按钮
	private GridView hS_CouDeta_DridView;// 课程目录
	/**
	 * Static so that setTitle() can change it. It is set from the details response, and the
	 * collect button reads it; while it is null, a tap collects the course.
	 */
	private static String IsCollect;// 课程是否收藏 0:未收藏 1：收藏

	private ImageView text01;
	/**
	 * Set first in onMainCreate; the static send() and setTitle() and most callbacks act on
	 * whatever instance last assigned it.
	 */
	private static Activity myActivity;// 设置activity
	/**
	 * Review page currently requested, starting at 1; onRefresh and a posted reply reset it, and
	 * onMore raises it before checking it against PageCount.
	 */
	private int pageNum = 1;
	/**
	 * Derived from the review count in each reviews response, so it is 0 until the first page
	 * arrives.
	 */
	private int PageCount = 0;// 总页数的页数
	/**
	 * True while the reply bar is open; the input-bar button uses it to decide between hiding and
	 * showing it, and send() forces it to true.
	 */
	private static boolean imageBoolean = false;
	private int pageSize = 10;
	private String categoryID = "";// 课程默认选择的子课程ID
	/**
	 * When true, the next player state 2 seeks to userViewPercent once and then clears it.
	 */
	private boolean payType = false;// 是否需要跳转到上次观看的进度
	/**
	 * Becomes true after the first video starts; from then on a grid tap rebuilds the player
	 * instead of reusing it, and onResume may restart playback.
	 */
	private boolean payIntent = false;// 判断是否播放视频了

	private RelativeLayout course_RelativeLayout01, course_Player,
			topbar_RelativeLayout;
	private LinearLayout noDataLayout;

	/**
	 * Set by onPause and cleared in onDestroy, so onResume only restarts or resumes playback after
	 * a real pause.
	 */
	private boolean isBackgroud = false; // 用于判断是否处于后台暂停状态，控制resume
	/**
	 * userUnique, secretKey and checkCode come from the details response and are passed unchanged
	 * to every playVideo call; videoResource, name and categoryID follow the selected video.
	 */
	private String userUnique = "", name = "", videoResource = "",
			secretKey = "", checkCode = ""; // 下发数据
	private ImageView full_back;
	private ImageView imageView_seletor, imageView_selected;// 切换按钮
	/**
	 * True while the player is full screen; the back key uses it to leave full screen instead of
	 * closing the screen.
	 */
	private boolean type_seletor = false;// 屏幕切换
	private VODPlayCenter mPlayerView;
	private TextView timeInfo;

	private TextView hS_Text_CouDeta_Name, hS_Text_CouDeta_Msg,
			hS_Text_CouDeta_Type, hS_Text_CouDeta_DridView, hS_Text_CouDeta_JS,
			hS_Text_CouDeta_JSJJ, hS_Text_CouDeta_Num;// 课程详情信息
	private RelativeLayout hS_Text_RelativeLayout;// 进入评测
	private View convertView;
	private ScrollOverListView listView;
	private HS_CourseReviewsAdapter adapter;
	/**
	 * Backing list of the reviews adapter; a refresh swaps in a new list, which reaches the
	 * adapter through updateDatas when the response arrives.
	 */
	private ArrayList<ReviewsList> datas;// 评论信息
	private HS_CourseDetailAdapter hs_CourseDetailAdapter;
	private List<VideoDetails> list;// 视频列表
	private String id;// 当前课程的id
	/**
	 * Review ID that a new post answers; an empty string posts a top-level review. send() sets it,
	 * and opening the input bar or a successful post clears it.
	 */
	private static String sendUserID = "";
	private CourseDetailsPo shareCourseDetailsPo;// 分享功能
	/**
	 * Kept as the server's string and turned into an int with Integer.valueOf only when the seek
	 * happens.
	 */
	private String userViewPercent = "";// 上次观看的进度
	/**
	 * Created once by timerStart and cancelled only in onDestroy.
	 */
	private Timer timer;
	/**
	 * These two flags record whether the course intro and lecturer intro texts are expanded; each
	 * tap on the text flips its flag.
	 */
	private boolean hS_Text_CouDeta_MsgBoo = false;
	private boolean hS_Text_CouDeta_JSJJBoo = false;

	/**
	 * One listener serves every clickable view on the screen, dispatched by view ID; the
	 * login-required branches send users who are not logged in to HS_LoginActivity and close this
	 * screen.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		// This Intent is reused across clicks; the branches that assign a new Intent replace it
		// for every later click as well.
		Intent intent = new Intent();

		@SuppressWarnings("static-access")
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// Returns the player to half screen: shows the top bar, course panel and time label
			// again, sets orientation 1 and drops the window's full-screen flag. full_back and the
			// back key repeat the same steps.
			case R.id.iv_full_half_selected:// 由全屏变成半屏
				topbar_RelativeLayout.setVisibility(View.VISIBLE);
				course_RelativeLayout01.setVisibility(View.VISIBLE);
				mPlayerView.changeOrientation(1);
				timeInfo.setVisibility(View.VISIBLE);
				type_seletor = false;
				HS_CourseDetailsActivity.this.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
			// Full screen mirrors the half-screen case: the window flag is set, surrounding panels
			// and the time label are hidden, and the player goes to orientation 2.
			case R.id.iv_pip_full_seletor:// 由半屏变成全屏
				HS_CourseDetailsActivity.this.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				course_RelativeLayout01.setVisibility(View.GONE);
				topbar_RelativeLayout.setVisibility(View.GONE);
				mPlayerView.changeOrientation(2);
				timeInfo.setVisibility(View.GONE);
				type_seletor = true;
				break;
			case R.id.full_back:
				HS_CourseDetailsActivity.this.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				topbar_RelativeLayout.setVisibility(View.VISIBLE);
				course_RelativeLayout01.setVisibility(View.VISIBLE);
				mPlayerView.changeOrientation(1);
				timeInfo.setVisibility(View.VISIBLE);
				type_seletor = false;
				break;
			// Toggles the reply bar: an open bar is hidden and ycrjp is called with the edit text;
			// a closed bar is shown, focused, and the soft keyboard is forced open.
			case R.id.HS_CourseDetails_ImageView:// 点击出现底部出现软键盘
				if (PreferenceUtils.getHSUser().isRemeberPassword()) {
					if (imageBoolean) {
						imageBoolean = false;
						hS_CourseDetails_RelativeLayout
								.setVisibility(View.GONE);
						ycrjp(myActivity, hS_CourseDetails_EditText);
					} else {
						imageBoolean = true;
						hS_CourseDetails_RelativeLayout
								.setVisibility(View.VISIBLE);
						hS_CourseDetails_EditText.setFocusable(true);
						hS_CourseDetails_EditText.setFocusableInTouchMode(true);
						hS_CourseDetails_EditText.requestFocus();
						InputMethodManager imm = (InputMethodManager) myActivity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0,
								InputMethodManager.SHOW_FORCED);
					}
					// Opening or closing the bar this way always turns the next post into a
					// top-level review and restores the default hint.
					sendUserID = "";
					hS_CourseDetails_EditText.setHint("请输入...");
				} else {
					intent.setClass(myActivity, HS_LoginActivity.class);
					myActivity.startActivity(intent);
					myActivity.finish();
				}
				break;
			// Posts the typed text as a review, or as a reply when send() has set sendUserID;
			// blank text only shows a toast.
			case R.id.HS_CourseDetails_Button:// 点击发送
				if (PreferenceUtils.getHSUser().isRemeberPassword()) {
					String msg = hS_CourseDetails_EditText.getText().toString();
					if (Utils.isEmpty(msg)) {
						showToastMessage(myActivity, "发表内容不能为空");
					} else {
						addHuiFu(msg, sendUserID);
					}
				} else {
					intent.setClass(myActivity, HS_LoginActivity.class);
					myActivity.startActivity(intent);
					myActivity.finish();
				}
				break;
			// The screen is closed first; a logged-in user then has the current video ID and
			// playback position sent with operator type "3", and any exception from that call is
			// ignored.
			case R.id.Title_Image_life:// 返回
				myActivity.finish();
				try {
					if (!Utils.isEmpty(PreferenceUtils.getHSUser().getID())) {
						HS_AddCard
						.collectOrShareByPostHttp(
								false,
								myActivity,
								id,
								"0",
								"3",
								"",
								categoryID,
								String.valueOf(mPlayerView
										.getCurrentPosition()));
					}
				} catch (Exception e) {

				}
				break;
			// IsCollect "1" removes the course from the collection; any other value, including
			// null before the details load, adds it. setTitle later flips the icon and IsCollect.
			case R.id.Title_Image_right:// 收藏
				if (PreferenceUtils.getHSUser().isRemeberPassword()) {
					if ("1".equals(IsCollect)) {
						HS_AddCard.delShareBy(myActivity, id, "0");
					} else {
						HS_AddCard.collectOrShareByPostHttp(true, myActivity,
								id, "0", "0", "0", "", "");
					}
				} else {
					intent.setClass(myActivity, HS_LoginActivity.class);
					myActivity.startActivity(intent);
					myActivity.finish();
				}
				break;
			case R.id.Title_Image_right04:// 加入购物车
				if (PreferenceUtils.getHSUser().isRemeberPassword()) {
					HS_AddCard.addCart(myActivity, id);
				} else {
					intent.setClass(myActivity, HS_LoginActivity.class);
					myActivity.startActivity(intent);
					myActivity.finish();
				}
				break;
			// Does nothing until the details response has filled shareCourseDetailsPo.
			case R.id.Title_Image_right02:// 分享
				if (shareCourseDetailsPo != null) {
					HashMap<String, String> content = new HashMap<String, String>();
					content.put("content", shareCourseDetailsPo.getSynopsis());
					content.put("title",
							shareCourseDetailsPo.getVideoCoursesName());
					// The shared link carries the course ID and the currently selected video
					// resource as query parameters.
					content.put("targetUrl", Config.HS_SERVER_URL + Config.SHARE_URL + "?id="
							+ id + "&r=" + videoResource);
					content.put("CoursesID", id);
					content.put("CoursesType", "1");
					content.put("OperatorType", "2");
					mPublicMethod.setShareContent(content);
				}
				break;
			// The cover image hides the player until tapped; this starts the selected video with
			// the credentials from the details response and starts the time-label timer.
			case R.id.Text01:// 开始播放
				text01.setVisibility(View.GONE);
				course_Player.setVisibility(View.VISIBLE);
				// 5.播放视频
				mPlayerView.playVideo(userUnique, videoResource, secretKey,
						checkCode, PreferenceUtils.getHSUser().getID());
				timerStart();
				payIntent = true;
				break;
			// Opens HS_MeasurementActivity with the course ID for a logged-in user.
			case R.id.HS_Text_RelativeLayout:// 测量分析
				if (PreferenceUtils.getHSUser().isRemeberPassword()) {
					intent = new Intent(
							mActivity,
							PreferenceUtils.getHSUser().isRemeberPassword() ? HS_MeasurementActivity.class
									: HS_LoginActivity.class);
					intent.putExtra("ID", id);
					myActivity.startActivity(intent);
				} else {
					intent.setClass(myActivity, HS_LoginActivity.class);
					myActivity.startActivity(intent);
					myActivity.finish();
				}
				break;
			// Collapsed text shows two lines ending in an ellipsis; expanding lifts the
			// single-line limit and removes the ellipsis so the full text shows.
			case R.id.HS_Text_CouDeta_Msg:// 课程介绍
				if (hS_Text_CouDeta_MsgBoo) {
					hS_Text_CouDeta_Msg.setLines(2);
					hS_Text_CouDeta_Msg.setEllipsize(TextUtils.TruncateAt.END);
					hS_Text_CouDeta_MsgBoo = false;
				} else {
					hS_Text_CouDeta_Msg.setSingleLine(false);
					hS_Text_CouDeta_Msg.setEllipsize(null);
					hS_Text_CouDeta_MsgBoo = true;
				}
				break;
			case R.id.HS_Text_CouDeta_JSJJ:// 讲师介绍
				if (hS_Text_CouDeta_JSJJBoo) {
					hS_Text_CouDeta_JSJJ.setLines(2);
					hS_Text_CouDeta_JSJJ.setEllipsize(TextUtils.TruncateAt.END);
					hS_Text_CouDeta_JSJJBoo = false;
				} else {
					hS_Text_CouDeta_JSJJ.setSingleLine(false);
					hS_Text_CouDeta_JSJJ.setEllipsize(null);
					hS_Text_CouDeta_JSJJBoo = true;
				}
				break;
			// A launching intent that carries an AddScheduleID other than "-1" adds the course
			// straight to that plan; otherwise the user picks a plan in
			// HS_AddCourseByScheduleActivity.
			case R.id.Title_Image_right03:// 加入学习计划
				if (PreferenceUtils.getHSUser().isRemeberPassword()) {
					if (getIntent().getStringExtra("AddScheduleID") != null
							&& !getIntent().getStringExtra("AddScheduleID")
									.equals("-1")) {// 已有学习计划ID
						postAddCourseByHttp(getIntent().getStringExtra(
								"AddScheduleID"));
					} else {
						intent = new Intent(myActivity,
								HS_AddCourseByScheduleActivity.class);
						intent.putExtra("ID", id);
						startActivity(intent);
					}
				} else {
					intent.setClass(myActivity, HS_LoginActivity.class);
					myActivity.startActivity(intent);
					myActivity.finish();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Created on the main thread, so it runs on the main looper; MyTimerTask runs on the Timer's
	 * own thread and posts message 1 here because only the main thread may update timeInfo.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// a tick sent just before onDestroy arrives after it, when there is no player
				if (mPlayerView != null)
					updateTimerInfo();
				break;

			default:
				break;
			}

		};

	};

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		// Assigned before init() and logic(), which pass myActivity to views, dialogs and
		// requests.
		myActivity = this;
		setContentView(R.layout.hs_activity_coursedetails);
		// Runs before init() builds the VODPlayCenter.
		LeCloud.init(getApplicationContext());
		init();
		logic();
	}

	/**
	 * Wires everything that depends on the views from init(): starts the details request, inflates
	 * the course header into the review list, and attaches the refresh/more, grid and player-state
	 * listeners.
	 */
	@SuppressWarnings("deprecation")
	private void logic() {
		Utils.print("**********0*************************");
		sendUserID = "";
		hS_CourseDetails_EditText.setText("");
		ycrjp(myActivity, hS_CourseDetails_ImageView);
		title_Text_content.setText("详情");
		// The course ID arrives as the "id" extra and is used by every request on this screen.
		id = getIntent().getStringExtra("id");
		requestData(id);
		// The course info block is inflated separately and added as the list header below, so it
		// scrolls together with the reviews; the details callback fills the header views found
		// here.
		convertView = myActivity.getLayoutInflater().inflate(
				R.layout.hs_coursedetails_view, null);
		hS_CouDeta_DridView = (GridView) convertView
				.findViewById(R.id.HS_CouDeta_DridView);
		hS_Text_CouDeta_Name = (TextView) convertView
				.findViewById(R.id.HS_Text_CouDeta_Name);
		hS_Text_CouDeta_Msg = (TextView) convertView
				.findViewById(R.id.HS_Text_CouDeta_Msg);
		hS_Text_CouDeta_Type = (TextView) convertView
				.findViewById(R.id.HS_Text_CouDeta_Type);
		hS_Text_CouDeta_DridView = (TextView) convertView
				.findViewById(R.id.HS_Text_CouDeta_DridView);
		hS_Text_CouDeta_JS = (TextView) convertView
				.findViewById(R.id.HS_Text_CouDeta_JS);
		hS_Text_CouDeta_JSJJ = (TextView) convertView
				.findViewById(R.id.HS_Text_CouDeta_JSJJ);
		hS_Text_CouDeta_Num = (TextView) convertView
				.findViewById(R.id.HS_Text_CouDeta_Num);
		hS_Text_RelativeLayout = (RelativeLayout) convertView
				.findViewById(R.id.HS_Text_RelativeLayout);
		hS_Text_CouDeta_Msg.setOnClickListener(onClickListener);
		hS_Text_CouDeta_JSJJ.setOnClickListener(onClickListener);
		hS_Text_RelativeLayout.setOnClickListener(onClickListener);
		listView = hS_CourseDetails_PullDownView.getListView();
		hS_CourseDetails_PullDownView.setVerticalScrollBarEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		listView.setFastScrollEnabled(false);
		// The header is added before setAdapter, the order ListView requires on older Android
		// versions.
		listView.addHeaderView(convertView);
		listView.setDivider(null);
		datas = new ArrayList<ReviewsList>();
		adapter = new HS_CourseReviewsAdapter(datas, myActivity);
		listView.setAdapter(adapter);
		// Pull-to-refresh reloads review page 1 into a fresh list; "more" requests the next page
		// until pageNum passes PageCount. Example: with PageCount 3, the fourth onMore sets
		// pageNum to 4, removes the footer and sends no request.
		hS_CourseDetails_PullDownView
				.setOnPullDownListener(new PullDownView.OnPullDownListener() {

					@Override
					public void onRefresh() {
						pageNum = 1;
						datas = new ArrayList<ReviewsList>();
						showProgressDialog(myActivity, "请稍候...");
						requestData();
					}

					@Override
					public void onMore() {
						pageNum = pageNum + 1;
						if (pageNum > PageCount) {
							hS_CourseDetails_PullDownView.removeFootView();
							hS_CourseDetails_PullDownView.enableAutoFetchMore(
									false, 1);
							Toast.makeText(myActivity, "没有更多信息",
									Toast.LENGTH_SHORT).show();
						} else {
							requestData();
						}
					}
				});
		// Selecting a video in the course grid: the first selection reuses the existing player,
		// and any later one tears it down and builds a new one.
		hS_CouDeta_DridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Utils.print("======" + categoryID);
				// A video other than the last-watched one starts from its beginning.
				if (!categoryID.equals(list.get(arg2).getID())) {
					payType = false;
				}
				// No video has played yet, so the player built in init() is reused and only the
				// selected video's fields change.
				if (!payIntent) {
					hs_CourseDetailAdapter.updateDatas(arg2);
					course_Player.setVisibility(View.VISIBLE);
					text01.setVisibility(View.GONE);
					videoResource = list.get(arg2).getResource();
					name = list.get(arg2).getVideoName();
					categoryID = list.get(arg2).getID();
					// 5.播放视频
					mPlayerView.playVideo(userUnique, videoResource, secretKey,
							checkCode, PreferenceUtils.getHSUser().getID());
					timerStart();
					payIntent = true;
				} else {
					// Once a video has played, the old player is stopped and destroyed and its
					// view removed, and a new VODPlayCenter is added to the same container.
					mPlayerView.stopVideo();
					// 3.销毁旧的视图数据
					mPlayerView.destroyVideo();
					course_Player.removeAllViews();
					// 4.创建新的视图数据
					course_Player = (RelativeLayout) findViewById(R.id.Course_Player);
					mPlayerView = new VODPlayCenter(myActivity, true);
					course_Player.addView(mPlayerView.getPlayerView());
					// The new player view holds new full-screen and back buttons, so they are
					// looked up and wired again.
					getLS();
					hs_CourseDetailAdapter.updateDatas(arg2);
					categoryID = list.get(arg2).getID();
					videoResource = list.get(arg2).getResource();
					name = list.get(arg2).getVideoName();
					// 5.播放视频
					mPlayerView.playVideo(userUnique, videoResource, secretKey,
							checkCode, PreferenceUtils.getHSUser().getID());
					timerStart();
					topbar_RelativeLayout = (RelativeLayout) findViewById(R.id.Topbar_RelativeLayout);
					// The new player needs its own state callback, which repeats the seek-once and
					// time-label handling of the one registered at the end of logic().
					mPlayerView
							.setPlayerStateCallback(new PlayerStateCallback() {

								@Override
								public void onStateChange(int state,
										Object... obj) {
									switch (state) {

									case 2:
										if (payType) {
											mPlayerView
													.seekTo(Integer
															.valueOf(userViewPercent));// 跳转时间
											payType = false;
										}
										break;
									case 7:
										Logger.e("onStateChange",
												"PLAYER_VIDEO_RESUME");
										break;
									case 6:
										Logger.e("onStateChange",
												"PLAYER_STOP");
										break;
									case 4:
										updateTimerInfo();
										break;
									default:
										break;
									}
								}
							});
				}
			}
		});
		// Callback for the player made in init(): on state 2 it does the pending resume seek, on
		// state 4 it refreshes the time label, and on states 6 and 7 it only logs.
		mPlayerView.setPlayerStateCallback(new PlayerStateCallback() {

			@Override
			public void onStateChange(int state, Object... extra) {
				switch (state) {
				case 2:
					if (payType) {
						mPlayerView.seekTo(Integer.valueOf(userViewPercent));// 跳转时间
						payType = false;
					}
					Logger.e("onStateChange", "PLAYER_VIDEO_PLAY");
					break;
				case 7:
					Logger.e("onStateChange", "PLAYER_VIDEO_RESUME");
					break;
				case 6:
					Logger.e("onStateChange", "PLAYER_STOP");
					break;
				case 4:
					updateTimerInfo();
					break;
				default:
					break;
				}
			}

		});
	}

	/**
	 * Looks up the full-screen, half-screen and back buttons inside the current player's view and
	 * routes them to onClickListener; it must run again for each new VODPlayCenter.
	 */
	private void getLS() {
		imageView_selected = (ImageView) mPlayerView.getPlayerView()
				.findViewById(R.id.iv_full_half_selected);
		imageView_seletor = (ImageView) mPlayerView.getPlayerView()
				.findViewById(R.id.iv_pip_full_seletor);
		full_back = (ImageView) mPlayerView.getPlayerView().findViewById(
				R.id.full_back);
		imageView_selected.setOnClickListener(onClickListener);
		imageView_seletor.setOnClickListener(onClickListener);
		full_back.setOnClickListener(onClickListener);
	}

	/**
	 * Opens the reply bar aimed at one review: sendUserID1 becomes the ToReviewID of the next post
	 * and name appears in the hint. It works on the static views of the last created screen.
	 */
	public static void send(String sendUserID1, String name) {
		sendUserID = sendUserID1;
		imageBoolean = true;
		hS_CourseDetails_EditText.setHint("回复：" + name + "   ");
		hS_CourseDetails_RelativeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 控制收藏按钮选择状态
	 * 
	 * @param type
	 *            false--取消收藏，true--收藏
	 */
	public static void setTitle(boolean type) {
		if (type) {
			title_Image_right.setImageResource(R.drawable.hs_xq_like_true);
			IsCollect = "1";
		} else {
			title_Image_right.setImageResource(R.drawable.hs_xq_like);
			IsCollect = "0";
		}

	}

	// 添加回复
	private void addHuiFu(String content, String toReviewID) {
		// Sends ResourceID (the course), the text, the sender's user ID and ToReviewID, where an
		// empty ToReviewID means a top-level review.
		Map<String, String> map = null;
		try {
			map = new HashMap<String, String>();
			map.put("ResourceID", id);
			map.put("Content", content);
			map.put("SendUserID", PreferenceUtils.getHSUser().getID());
			map.put("ToReviewID", toReviewID);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String loginURL = Config.HS_SERVER_URL + "/Midapi/VideoCourses/AddReview";
		HttpUtil.post(myActivity, loginURL, map, new HttpUtil.ResponseListener() {

			@Override
			public void responseListener(String result) {
				Utils.print("返回值==" + result);
				if (result.isEmpty()) {
					showToastMessage(myActivity,
							getString(R.string.networ_anomalies));
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Code 0 means success: the bar is reset and closed, paging returns to page 1
					// with a new list, and the reviews reload so the new post appears.
					if (jsonObject.optInt("Code") == 0) {
						showToastMessage(myActivity, "操作成功!");
						sendUserID = "";
						imageBoolean = false;
						ycrjp(myActivity, hS_CourseDetails_ImageView);
						pageNum = 1;
						datas = new ArrayList<ReviewsList>();
						showProgressDialog(myActivity, "请稍候...");
						hS_CourseDetails_EditText.setText("");
						hS_CourseDetails_EditText.setHint("请输入...");
						hS_CourseDetails_RelativeLayout.setVisibility(View.GONE);
						ycrjp(myActivity, hS_CourseDetails_ImageView);
						requestData();
					} else {
						showToastMessage(myActivity,
								jsonObject.optString("Message"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

	/**
	 * 查询课程详情
	 * 
	 * @param id
	 *            课程ID
	 */
	private void requestData(String id) {
		// Fetches the course details for the given ID with the current user's ID, fills the header
		// and title icons, chooses the video to offer first, and then chains the first reviews
		// request. Without a network connection only a toast is shown.
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity,
					getString(R.string.networ_anomalies));
			return;
		}
		try {
			String httpGetURL = Config.HS_SERVER_URL
					+ "/Midapi/VideoCourses/GetData";
			Map<String, Object> map = null;
			map = new HashMap<String, Object>();
			map.put("id", id);
			map.put("userId", PreferenceUtils.getHSUser().getID());// 用户ID
			HttpUtil.getHS(myActivity, httpGetURL, map, new HttpUtil.ResponseListener() {
				@Override
				public void responseListener(String result) {
					if (result.isEmpty()) {
						showToastMessage(myActivity,
								getString(R.string.networ_anomalies));
						return;
					} else {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.optInt("Code") == 0) {
								// The "Result" string is parsed with Gson into CourseDetailsPo and
								// kept for sharing.
								CourseDetailsPo courseDetailsPo = new GsonBuilder()
										.serializeNulls()
										.create()
										.fromJson(
												jsonObject.optString("Result"),
												new TypeToken<CourseDetailsPo>() {
												}.getType());
								shareCourseDetailsPo = courseDetailsPo;
								// Category names are joined with a trailing space each; categories
								// "A" and "B" give "A B ".
								String typeName = "";
								if (courseDetailsPo.getCategorys() != null) {
									for (int i = 0; i < courseDetailsPo
											.getCategorys().size(); i++) {
										typeName = typeName
												+ courseDetailsPo
														.getCategorys().get(i)
														.getCategoryName()
												+ " ";
									}
								}
								// The server's collect flag drives both IsCollect and the heart
								// icon; "1" shows the filled icon.
								IsCollect = courseDetailsPo.getIsCollect();
								if (IsCollect.equals("1")) {
									title_Image_right
											.setImageResource(R.drawable.hs_xq_like_true);
								} else {
									title_Image_right
											.setImageResource(R.drawable.hs_xq_like);
								}
								// An IsPremium of "0" hides the add-to-cart icon; any other value
								// shows it.
								if (courseDetailsPo.getIsPremium()// 0:不是 1:是
										.equals("0")) {
									title_Image_right04.setVisibility(View.GONE);
								} else {
									title_Image_right04
											.setVisibility(View.VISIBLE);
								}
								hS_Text_CouDeta_Type.setText(Html
										.fromHtml("<font color='#797979'>课程分类："
												+ "</font><font color='#1e1e1e'>"
												+ typeName + "</font>"));
								hS_Text_CouDeta_Name.setText(courseDetailsPo
										.getVideoCoursesName());
								hS_Text_CouDeta_Msg.setText(Html
										.fromHtml("<font color='#797979'>课程简介："
												+ "</font><font color='#1e1e1e'>"
												+ courseDetailsPo.getSynopsis()
												+ "</font>"));
								hS_Text_CouDeta_JS
										.setText(Html
												.fromHtml("<font color='#797979'>主讲教师："
														+ "</font><font color='#1e1e1e'>"
														+ courseDetailsPo
																.getLecturerName()
														+ "</font>"));
								hS_Text_CouDeta_JSJJ
										.setText(Html
												.fromHtml("<font color='#797979'>讲师简介："
														+ "</font><font color='#1e1e1e'>"
														+ courseDetailsPo
																.getLecturerSynopsis()
														+ "</font>"));
								// These three credentials are passed to every playVideo call on
								// this screen.
								list = courseDetailsPo.getVideoDetails();
								userUnique = courseDetailsPo.getUserUnique();
								secretKey = courseDetailsPo.getSecretKey();
								checkCode = courseDetailsPo.getCheckCode();
								// With videos, the grid is shown and the empty-directory text
								// hidden; without videos the opposite happens, and the cover image
								// stays in place either way.
								if (list.size() > 0) {
									hS_Text_CouDeta_DridView
											.setVisibility(View.GONE);
									hS_CouDeta_DridView
											.setVisibility(View.VISIBLE);

									hs_CourseDetailAdapter = new HS_CourseDetailAdapter(
											myActivity, list, 0);
									hS_CouDeta_DridView
											.setAdapter(hs_CourseDetailAdapter);
									// Looks for the video the user last watched; a match selects
									// it, stores the saved position and sets payType so the first
									// play seeks there.
									for (int i = 0; i < list.size(); i++) {
										if (courseDetailsPo
												.getUserViewVideoID().equals(
														list.get(i).getID())) {// 是否是上次看到的课程
											videoResource = list.get(i)
													.getResource();
											name = list.get(i).getVideoName();
											categoryID = list.get(i).getID();
											userViewPercent = courseDetailsPo
													.getUserViewPercent();
											hs_CourseDetailAdapter
													.updateDatas(i);
											payType = true;
											// Setting i to 99999 ends the loop after the first
											// match for any list shorter than that.
											i = 99999;
											text01.setVisibility(View.VISIBLE);
											course_Player
													.setVisibility(View.GONE);
										}
									}
									// No last-watched match, so the first video is selected and
									// plays from the start because payType stays false.
									if (!payType) {
										videoResource = list.get(0)
												.getResource();
										name = list.get(0).getVideoName();
										categoryID = list.get(0).getID();
										userViewPercent = courseDetailsPo
												.getUserViewPercent();
										hs_CourseDetailAdapter.updateDatas(0);

										text01.setVisibility(View.VISIBLE);
										course_Player.setVisibility(View.GONE);
									}
								} else {
									// Even with no videos the cover image is shown and the player
									// stays hidden.
									text01.setVisibility(View.VISIBLE);
									course_Player.setVisibility(View.GONE);
									hS_Text_CouDeta_DridView
											.setVisibility(View.VISIBLE);
									hS_CouDeta_DridView
											.setVisibility(View.GONE);
								}
								// Reviews are requested only after a successful details response,
								// using the pageNum and datas already set.
								requestData();
							} else {
								showToastMessage(myActivity,
										jsonObject.optString("Message"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}, true);
		} catch (Exception e) {
			Utils.print("错误==" + e);
			Toast.makeText(myActivity, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT)
					.show();
			hideProgressDialog();
		}

	}

	/**
	 * 该方法用于查询评论信息
	 */
	private void requestData() {
		// Loads review page pageNum (pageSize 10) for the current course and appends it to datas,
		// updating the footer, the review count and the adapter.
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity,
					getString(R.string.networ_anomalies));
			return;
		}
		try {
			String httpGetURL = Config.HS_SERVER_URL
					+ "/Midapi/VideoCourses/GetReviews";
			Map<String, Object> map = null;
			map = new HashMap<String, Object>();
			map.put("PageSize", pageSize);// 单页显示数据
			map.put("PageIndex", pageNum);// 当前页
			map.put("ResourceID", id);// 课程ID
			HttpUtil.getHS(myActivity, httpGetURL, map, new HttpUtil.ResponseListener() {
				@Override
				public void responseListener(String result) {
					// Both pull states are closed before the result is checked, so the refresh or
					// load-more indicator stops even when the response is empty or an error.
					hS_CourseDetails_PullDownView.RefreshComplete();
					hS_CourseDetails_PullDownView.notifyDidMore();
					if (result.isEmpty()) {
						showToastMessage(myActivity,
								getString(R.string.networ_anomalies));
						return;
					} else {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.optInt("Code") == 0) {
								// 返回分页结果正确
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.optString("Result"));// 获取总页数
								// Ceiling division of the review count: Count 25 gives (24/10)+1 =
								// 3 pages, Count 10 gives 1. Count 0 gives (-1/10)+1 = 1 because
								// integer division truncates toward zero.
								PageCount = (jsonObject2.optInt("Count") - 1)
										/ pageSize + 1;// 总页数
								// The footer stays enabled while the requested page is within the
								// page count; an empty page below removes it again, which covers
								// Count 0.
								if (pageNum <= PageCount) {
									hS_CourseDetails_PullDownView.addFootView();// 启用more功能
									hS_CourseDetails_PullDownView
											.enableAutoFetchMore(true, 1);
								} else {
									hS_CourseDetails_PullDownView
											.removeFootView();
									hS_CourseDetails_PullDownView
											.enableAutoFetchMore(false, 1);
									showToastMessage(myActivity, "没有更多信息");
								}
								hS_Text_CouDeta_Num.setText("评论("
										+ jsonObject2.optInt("Count") + ")");
								List<ReviewsList> coursePos = new GsonBuilder()
										.serializeNulls()
										.create()
										.fromJson(
												jsonObject2
														.getString("Datas"),
												new TypeToken<ArrayList<ReviewsList>>() {
												}.getType());
								if (coursePos.size() == 0) {
									hS_CourseDetails_PullDownView
											.removeFootView();
									hS_CourseDetails_PullDownView
											.enableAutoFetchMore(false, 1);
								}
								// New reviews are appended, so page order depends on onMore
								// requesting pages in sequence and onRefresh replacing the list.
								datas.addAll(coursePos);
								adapter.updateDatas(datas);
							} else {
								showToastMessage(myActivity,
										jsonObject.optString("Message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}, false);
		} catch (Exception e) {
			Utils.print("错误==" + e);
			Toast.makeText(myActivity, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT)
					.show();
			hideProgressDialog();
		}

	}

	/**
	 * Looks up the screen's views, creates the player inside Course_Player, hides it until a video
	 * starts, and sets up the four title icons and the shared click listener.
	 */
	private void init() {
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Image_right = (ImageView) findViewById(R.id.Title_Image_right);
		title_Image_right02 = (ImageView) findViewById(R.id.Title_Image_right02);
		title_Image_right03 = (ImageView) findViewById(R.id.Title_Image_right03);
		title_Image_right04 = (ImageView) findViewById(R.id.Title_Image_right04);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);

		hS_CourseDetails_PullDownView = (PullDownView) findViewById(R.id.HS_CourseDetails_PullDownView);
		hS_CourseDetails_ImageView = (ImageView) findViewById(R.id.HS_CourseDetails_ImageView);
		hS_CourseDetails_RelativeLayout = (RelativeLayout) findViewById(R.id.HS_CourseDetails_RelativeLayout);
		hS_CourseDetails_EditText = (EditText) findViewById(R.id.HS_CourseDetails_EditText);
		hS_CourseDetails_Button = (Button) findViewById(R.id.HS_CourseDetails_Button);
		course_RelativeLayout01 = (RelativeLayout) findViewById(R.id.Course_RelativeLayout01);
		text01 = (ImageView) findViewById(R.id.Text01);
		timeInfo = (TextView) findViewById(R.id.timeInfo);
		course_Player = (RelativeLayout) findViewById(R.id.Course_Player);
		topbar_RelativeLayout = (RelativeLayout) findViewById(R.id.Topbar_RelativeLayout);
		// 2.用播放器相关的参数new出播放类
		mPlayerView = new VODPlayCenter(this, true);
		// 3.add视图
		course_Player.addView(mPlayerView.getPlayerView());
		// The player stays hidden behind the Text01 cover until a play tap or grid selection.
		course_Player.setVisibility(View.GONE);
		// The player view must be added first, since getLS searches inside it for its buttons.
		getLS();
		title_Image_right.setVisibility(View.VISIBLE);
		title_Image_right02.setVisibility(View.VISIBLE);
		title_Image_right03.setVisibility(View.VISIBLE);
		title_Image_right04.setVisibility(View.VISIBLE);
		title_Image_right.setImageResource(R.drawable.hs_xq_like);
		title_Image_right02.setImageResource(R.drawable.hs_xq_share);
		title_Image_right03.setImageResource(R.drawable.hs_xq_ribbon);
		title_Image_right04.setImageResource(R.drawable.hs_cart);
		title_Image_right.setOnClickListener(onClickListener);
		title_Image_right02.setOnClickListener(onClickListener);
		title_Image_right03.setOnClickListener(onClickListener);
		title_Image_right04.setOnClickListener(onClickListener);
		title_Image_life.setOnClickListener(onClickListener);
		hS_CourseDetails_ImageView.setOnClickListener(onClickListener);
		hS_CourseDetails_Button.setOnClickListener(onClickListener);
		text01.setOnClickListener(onClickListener);
	}

	/**
	 * 将课程加入学习计划
	 * 
	 * @param LabelID
	 *            学习计划ID
	 */
	private void postAddCourseByHttp(String LabelID) {
		// Adds the course to the study plan LabelID; on Code 0 the server's Message is shown as a
		// toast, otherwise its error message.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("VideoCoursesID", id);// 课程ID
		params.put("LabelID", LabelID);// 学习计划ID
		// kind and ShareUserID are sent only when the launching intent carries both.
		if (getIntent().getStringExtra("kind") != null
				&& getIntent().getStringExtra("ShareUserID") != null) {
			params.put("kind", getIntent().getStringExtra("kind"));// 传递的类型
			params.put("ShareUserID", getIntent().getStringExtra("ShareUserID"));// 分享人ID
		}
		String getQeustionURL = Config.HS_SERVER_URL
				+ "/Midapi/VideoCoursesLabel/SaveLableCourses";
		HttpUtil.post((Activity) mContext, getQeustionURL, params,
				new HttpUtil.ResponseListener() {
					@Override
					public void responseListener(String result) {
						if (result.isEmpty()) {
							showToastMessage((Activity) mContext,
									mContext.getString(R.string.networ_anomalies));
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.optInt("Code") == 0) {
								String Message = jsonObject.getString("Message");
								((BaseActivity) mContext)
										.showToastMessage(Message);
							} else {
								BaseActivity.showToastMessage(((Activity) mContext),
										jsonObject.optString("Message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, true);
	}

	/**
	 * 从后台回到前台时恢复播放
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Utils.print("========onResume=========");
		// Acts only after an onPause, once the user has started a video. In state 3 the video
		// resumes in place; in any other state it starts again with the stored parameters.
		if (mPlayerView != null && isBackgroud && payIntent) {
			if (mPlayerView.getCurrentPlayState() == 3) {
				mPlayerView.resumeVideo();
			} else {
				Logger.e("VODActivity", "已回收，重新请求播放");
				// 4.播放视频
				mPlayerView.playVideo(userUnique, videoResource, secretKey,
						checkCode, PreferenceUtils.getHSUser().getID());
			}
		}
	}

	/**
	 * 进入后台时暂停播放
	 */
	@Override
	protected void onPause() {
		// Pausing also marks the screen as backgrounded, which onResume needs before it acts.
		super.onPause();
		Utils.print("========onPause=========");
		if (mPlayerView != null) {
			mPlayerView.pauseVideo();
			isBackgroud = true;
		}
	}

	@Override
	protected void onStop() {
		Utils.print("========onStop=========");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Utils.print("========onDestroy=========");
		// The timer is cancelled first so no new ticks are posted for a player that is about to be
		// released.
		if (timer != null) {// 由时间定时器关闭对象
			timer.cancel();
		}
		mPlayerView.destroyVideo();
		course_Player.removeAllViews();
		// With mPlayerView null, MyTimerTask and the handler stop touching the player.
		mPlayerView = null;
		LeCloud.destory();
		super.onDestroy();
		isBackgroud = false;
		LogUtils.clearLog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In full screen, back only returns to half screen; otherwise the playback position is
			// saved, as the title back button does, and the screen closes.
			if (type_seletor) {
				HS_CourseDetailsActivity.this.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				topbar_RelativeLayout.setVisibility(View.VISIBLE);
				course_RelativeLayout01.setVisibility(View.VISIBLE);
				mPlayerView.changeOrientation(1);
				timeInfo.setVisibility(View.VISIBLE);
				type_seletor = false;
				Utils.print("----" + mPlayerView.getCurrentPosition());
			} else {
				// 保存最近播放记录
				Utils.print("----" + mPlayerView.getCurrentPosition());
				try {
					if (!Utils.isEmpty(PreferenceUtils.getHSUser().getID())) {
						HS_AddCard.collectOrShareByPostHttp(false, myActivity,
								id, "0", "3", "", categoryID,
								String.valueOf(mPlayerView.getCurrentPosition()));
					}
				} catch (Exception e) {

				}
				myActivity.finish();
			}
		}
		// Returns false for every key.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = PublicMethod.mController.getConfig()
				.getSsoHandler(requestCode);
		// The Umeng controller returns a handler only for request codes belonging to its SSO flow;
		// others are ignored here.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Shows elapsed/total, both formatted with formatTime, using the player's current position and
	 * total duration.
	 */
	private void updateTimerInfo() {
		long Total = mPlayerView.getTotalDuration();
		int current = mPlayerView.getCurrentPosition();
		timeInfo.setText(formatTime(current) + "/" + formatTime(Total)); // 显示播放时间
	}

	/**
	 * Treats the value as seconds and builds two-digit hour, minute and second fields. Example:
	 * 3725 gives hours 1, minutes 62 - 60 = 2 and seconds 5, so "01:02:05". Hours of 100 or more
	 * print in full.
	 */
	private String formatTime(long seconds) {
		String THours;
		if (seconds / 3600 < 10) {
			THours = "0" + seconds / 3600;
		} else {
			THours = seconds / 3600 + "";
		}
		String TMinute;
		if ((seconds / 60 - seconds / 3600 * 60) < 10) {
			TMinute = "0" + (seconds / 60 - seconds / 3600 * 60);
		} else {
			TMinute = "" + (seconds / 60 - seconds / 3600 * 60);
		}
		String TSecond;
		if (seconds % 60 < 10) {
			TSecond = "0" + seconds % 60;
		} else {
			TSecond = "" + seconds % 60;
		}
		return THours + ":" + TMinute + ":" + TSecond;
	}

	/**
	 * At most one Timer exists: the first call schedules a tick every 1000 ms after a 1000 ms
	 * delay, and later calls, such as on each new video, do nothing.
	 */
	private void timerStart() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new MyTimerTask(), 1000, 1000);
		}
	}

	/**
	 * Runs on the Timer's thread and only posts message 1, so all view updates stay on the main
	 * thread; ticks stop once onDestroy clears mPlayerView.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			if (mPlayerView != null) {
				handler.sendEmptyMessage(1);
			}
		}
	}
}
