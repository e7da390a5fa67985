/*
 * Shows one course's details, fetched by the "id" extra, and lets the user collect, share, buy or
 * play it; playing shows a video player above a pull-to-refresh message list. onMainCreate binds
 * views in initView before initData, which registers listeners and calls getWeiCourseDetail. That
 * response fills the texts, the collect icon, the sign button state and the playback keys uu, vu,
 * secretKey and checkCode. Pressing the sign button for an apply status of "0" or "1" swaps the
 * details for the message list, calls requestData(true) and starts playback with those keys, while
 * pulling down calls requestData(false) with MinID/MaxID as paging cursors. The lifecycle methods
 * pause the player, resume or replay it, and finally release it and the SDK.
 */
package com.bradatro.eforp.views.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HS_AddCard;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.view.ScrollOverListView;
import com.bradatro.eforp.views.adapter.HS_ChatAdapter;
import com.bradatro.eforp.views.custom.BadgeView;
import com.bradatro.hengsheng.R;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hs.course.chat.ChatModel;
import com.hs.smallclass.HS_SmallClassListPo;
import com.lecloud.skin.PlayerStateCallback;
import com.lecloud.skin.vod.VODPlayCenter;
import com.braroto.sdk.LeCloud;
import com.braroto.sdk.base.util.Logger;
import com.braroto.sdk.play.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HS_SmallClassLeShiActivity_NO extends BaseActivity {

	/**
	 * This instance, used by callbacks.
	 */
	private Activity myActivity;

	private RelativeLayout topbar_RelativeLayout;
	private ScrollView noStart_layout;
	private ImageView title_Image_life;
	/**
	 * Static fields hold the view and flag of the most recently created instance, so the static
	 * setTitle can reach them. The view is cleared when that instance is destroyed.
	 */
	private static ImageView title_Image_right;
	private ImageView title_Image_right02;
	private TextView title_Text_content;
	private TextView mHS_SmallClassDetail_title;
	private TextView mHS_SmallClassDetail_type;
	private TextView mHS_SmallClassDetail_introduction;
	private TextView mHS_SmallClassDetail_teacher;
	private TextView mHS_SmallClassDetail_teacherIntroduction;
	private Button mHS_SmallClassDetail_signBtn;
	private Button mHS_SmallClassDetail_enterBtn;
	private LinearLayout hS_SmallClassDetail_chat_toolsroot;

	private TextView hS_SmallClassDetail_success;

	/**
	 * Set true in onPause and reset in onDestroy, so onResume only resumes or replays after the
	 * activity has been paused at least once.
	 */
	private boolean isBackgroud = false;
	/**
	 * Filled from the detail response and handed to playVideo, both on the play button and on
	 * replay in onResume; they stay empty until a detail request succeeds.
	 */
	private String uu = "";
	private String vu = "";
	private String secretKey = "";
	private String checkCode = "";
	private RelativeLayout course_Player;
	private VODPlayCenter mPlayerView;
	/**
	 * True while the player is full screen; onKeyDown reads it to decide whether Back leaves full
	 * screen or finishes the activity.
	 */
	private boolean type_seletor = false;

	private RelativeLayout main_listview;
	private ImageView text01;
	private EditText cm_inputEdit;

	private TextView mHS_SmallClassDetail_chat_noread;
	private ScrollOverListView chatListView;
	private HS_ChatAdapter mHS_ChatAdapter;
	/**
	 * The one list the adapter shows: older pages are inserted at index 0 and newer pages appended
	 * at the end.
	 */
	private ArrayList<ChatModel> chatlist = new ArrayList<ChatModel>();

	/**
	 * IDs of the first and last message of the most recent non-empty page, whatever its direction;
	 * both are null until a page arrives, and then no cursor is sent.
	 */
	private String MinID, MaxID;

	private BadgeView mBadgeView;

	/**
	 * Counts messages appended by "latest" requests after the list already had messages;
	 * chatListView's total size is chatlist.size() minus this count.
	 */
	private int noReader = 0;

	private ImageView imageView_seletor;
	private ImageView imageView_selected;
	private ImageView full_back;

	private PullDownView mPullDownView;
	
	private RelativeLayout hS_Smallclassdetail_RelativeLayout02;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		// Assigned before initView so that every listener created there can use it.
		myActivity = this;
		setContentView(R.layout.hs_activity_smallclassdetails);
		// The SDK is initialized before initView builds the VODPlayCenter.
		LeCloud.init(getApplicationContext());
		// initView must come first: initData registers listeners on mPullDownView and mPlayerView,
		// which only initView assigns.
		initView();
		initData();
	}

	private HS_SmallClassListPo mHS_SmallClassListPo;
	private String ID;
	/**
	 * "1" means the course is collected; it is set from the detail response and by setTitle, and
	 * the collect button reads it to choose between delete and add.
	 */
	private static String IsCollect;


	/**
	 * Each flag records whether its text view is expanded, and each click on that view flips it.
	 */
	private boolean hS_SmallClassDetail_introductionBoo = false;
	private boolean mHS_SmallClassDetail_teacherIntroductionBoo = false;
	
	/**
	 * 初始化数据并加载课程详情
	 */
	public void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// ID stays null when the extra is missing; it is sent as "id" here and used by addCart
			// on the buy path.
			ID = intent.getStringExtra("id");
		}
		// Pulling down loads older messages through requestData(false); onMore does nothing
		// because initView hides the footer.
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				requestData(false);
			}

			@Override
			public void onMore() {
			}
		});
		getWeiCourseDetail();
		// The callback only logs the named states and leaves all other states unhandled.
		mPlayerView.setPlayerStateCallback(new PlayerStateCallback() {

			@Override
			public void onStateChange(int state, Object... extra) {
				if (3 == state) {
					Logger.e("onStateChange", "PLAYER_VIDEO_PAUSE");
				} else if (2 == state) {
					Logger.e("onStateChange", "PLAYER_VIDEO_PLAY");
				} else if (7 == state) {
					Logger.e("onStateChange", "PLAYER_VIDEO_RESUME");
				} else if (6 == state) {
					Logger.e("onStateChange", "PLAYER_STOP");
				}
			}
		});
	}

	/**
	 * 获取微课详情
	 */
	@SuppressWarnings("deprecation")
	public void getWeiCourseDetail() {
		// Without a network connection the method shows a toast and sends no request.
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity, getString(R.string.networ_anomalies));
		} else {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				String url = Config.HS_SERVER_URL + "/Midapi/LiveCourses/GetData";

				map.put("id", ID);

				// The user ID is sent as ApplyUserID, and getUserApplyStatus in the result is read
				// below to set the button for this user.
				map.put("ApplyUserID", PreferenceUtils.getHSUser().getID());

				HttpUtil.getHS(myActivity, url, map, new HttpUtil.ResponseListener() {
					@Override
					public void responseListener(String response) {
						if (Utils.isEmpty(response)) {
							showToastMessage(myActivity, getString(R.string.networ_anomalies));
						} else {
							try {
								JSONObject obj = new JSONObject(response);
								// Code 0 marks success; any other code toasts the server's Message
								// and leaves the views unchanged.
								if (obj.optInt("Code") == 0) {

									// "Result" holds the course object as a JSON string, which
									// Gson maps onto HS_SmallClassListPo.
									mHS_SmallClassListPo = new GsonBuilder().serializeNulls().create()
											.fromJson(obj.getString("Result"), new TypeToken<HS_SmallClassListPo>() {
											}.getType());
									// The list is hidden and the details shown each time, so a
									// reload returns the screen to the details state.
									main_listview.setVisibility(View.GONE);
									noStart_layout.setVisibility(View.VISIBLE);
									mHS_SmallClassDetail_title.setText(mHS_SmallClassListPo.getLiveCoursesTitle());
									String type = "";
									// Each category name is followed by a space, e.g. categories A
									// and B give "A B ".
									if (mHS_SmallClassListPo.getCategorys().size() > 0) {
										for (int i = 0; i < mHS_SmallClassListPo.getCategorys().size(); i++) {
											type += mHS_SmallClassListPo.getCategorys().get(i).getCategoryName() + " ";
											Utils.print("分类==" + mHS_SmallClassListPo.getCategorys().get(i).getCategoryName());
										}
									}
									// Each line is built as HTML so that the label renders grey
									// and the value black.
									mHS_SmallClassDetail_type.setText(
											Html.fromHtml("<font color='#797979'>课程分类：</font>" + "<font color='#000000'>" + type + "</font>"));
									mHS_SmallClassDetail_introduction.setText(Html.fromHtml(
											"<font color='#797979'>课程简介：</font>" + "<font color='#000000'>" + mHS_SmallClassListPo.getSynopsis() + "</font>"));
									mHS_SmallClassDetail_teacher.setText(Html.fromHtml(
											"<font color='#797979'>主讲教师：</font>" + "<font color='#000000'>" + mHS_SmallClassListPo.getLecturerName() + "</font>"));
									mHS_SmallClassDetail_teacherIntroduction.setText(Html.fromHtml(
											"<font color='#797979'>讲师简介：</font>" + "<font color='#000000'>" + mHS_SmallClassListPo.getLecturerSynopsis() + "</font>"));

									IsCollect = mHS_SmallClassListPo.getIsCollect();
									// Only "1" shows the filled icon; any other value shows the
									// empty one.
									if (IsCollect.equals("1")) {
										title_Image_right.setImageResource(R.drawable.hs_xq_like_true);

									} else {
										title_Image_right.setImageResource(R.drawable.hs_xq_like);
									}

									// The button is first reset to its active look, and the
									// branches below only override it for the disabled cases.
									mHS_SmallClassDetail_enterBtn.setVisibility(View.GONE);
									mHS_SmallClassDetail_signBtn.setVisibility(View.VISIBLE);
									mHS_SmallClassDetail_signBtn.setBackgroundResource(R.drawable.hs_submit);
									mHS_SmallClassDetail_signBtn.setTextColor(Color.WHITE);

									// Only Status "3" can leave the button active: apply status
									// "-1" labels it as a purchase, "0" as play, and any other
									// value disables it and shows a processing notice. Every other
									// Status disables it the same way.
									if (mHS_SmallClassListPo.getStatus().equals("3")) {
										if (mHS_SmallClassListPo.getUserApplyStatus().equals("-1")) {
											mHS_SmallClassDetail_signBtn.setText("购  买");
										} else if (mHS_SmallClassListPo.getUserApplyStatus().equals("0")) {
											mHS_SmallClassDetail_signBtn.setText("播  放");
										} else {
											mHS_SmallClassDetail_signBtn.setClickable(false);
											mHS_SmallClassDetail_signBtn.setBackgroundResource(R.drawable.hs_reset);
											mHS_SmallClassDetail_signBtn.setText("播  放");
											mHS_SmallClassDetail_signBtn.setTextColor(Color.BLACK);

											hS_SmallClassDetail_success.setVisibility(View.VISIBLE);
											hS_SmallClassDetail_success.setText("视频资源正在处理中");
											hS_SmallClassDetail_success.setTextColor(myActivity.getResources().getColor(R.color.hs_buttontext_quxiao));

										}
									} else {

										mHS_SmallClassDetail_signBtn.setClickable(false);
										mHS_SmallClassDetail_signBtn.setBackgroundResource(R.drawable.hs_reset);
										mHS_SmallClassDetail_signBtn.setText("播  放");
										mHS_SmallClassDetail_signBtn.setTextColor(Color.BLACK);

										hS_SmallClassDetail_success.setVisibility(View.VISIBLE);
										hS_SmallClassDetail_success.setText("视频资源正在处理中");
										hS_SmallClassDetail_success.setTextColor(myActivity.getResources().getColor(R.color.hs_buttontext_quxiao));

									}

									// The keys are kept for the later playVideo calls; nothing
									// plays yet.
									uu = mHS_SmallClassListPo.getUserUnique();
									vu = mHS_SmallClassListPo.getVideos();

									// The placeholder image stays in place of the player until the
									// play button is pressed.
									text01.setVisibility(View.VISIBLE);
									course_Player.setVisibility(View.GONE);

									secretKey = mHS_SmallClassListPo.getSecretKey();
									checkCode = mHS_SmallClassListPo.getCheckCode();

									Utils.print("==uu===" + uu);
									Utils.print("==vu===" + vu);

								} else {
									showToastMessage(myActivity, obj.optString("Message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showToastMessage(myActivity, getString(R.string.networ_anomalies));
							}
						}
					}

				}, true);
			} catch (Exception e) {
				// Any exception while building or sending the request shows a connection toast and
				// hides the progress dialog.
				Utils.print("错误＝＝" + e);
				Toast.makeText(myActivity, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT).show();
				hideProgressDialog();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void requestData(final boolean isLatest) {
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity, getString(R.string.networ_anomalies));
		} else {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				String url = Config.HS_SERVER_URL + "/Midapi/LiveCourses/GetLiveMessages";

				// A latest request sends MaxID and an older request sends MinID, each only when it
				// is set; the first call sends neither cursor.
				if (isLatest && MaxID != null) {
					map.put("MaxID", MaxID);
				} else if (!isLatest && MinID != null) {
					map.put("MinID", MinID);
				}
				// mHS_SmallClassListPo must already be loaded, because its ID identifies the
				// course whose messages are fetched.
				map.put("CoursesID", mHS_SmallClassListPo.getID());
				HttpUtil.getHS(myActivity, url, map, new HttpUtil.ResponseListener() {
					@Override
					@SuppressLint("NewApi")
					public void responseListener(String response) {

						// Both pull indicators are completed before the response is checked, so
						// they stop even on empty or failed responses.
						mPullDownView.RefreshComplete();
						mPullDownView.notifyDidMore();

						if (Utils.isEmpty(response)) {
							showToastMessage(myActivity, getString(R.string.networ_anomalies));
						} else {
							try {
								JSONObject obj = new JSONObject(response);
								if (obj.optInt("Code") == 0) {

									// "Result" is itself a JSON string, and its "Datas" array
									// holds the messages.
									JSONObject Result01 = new JSONObject(obj.optString("Result"));

									JSONArray array = Result01.getJSONArray("Datas");

									ArrayList<ChatModel> chatlist01 = new ArrayList<ChatModel>();

									if (array.length() > 0) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject infoPo = array.getJSONObject(i);
											ChatModel chatModel = new ChatModel();
											chatModel.setID(infoPo.optString("ID"));
											chatModel.setCoursesID(infoPo.optString("CoursesID"));
											chatModel.setSendUserID(infoPo.optString("SendUserID"));
											chatModel.setSendUserName(infoPo.optString("SendUserName"));
											chatModel.setContent(infoPo.optString("Content"));
											chatModel.setImages(infoPo.optString("Images"));
											chatModel.setToReviewID(infoPo.optString("ToReviewID"));
											chatModel.setCreateDate(infoPo.optString("CreateDate"));
											chatModel.setHeadImage(infoPo.optString("HeadImage"));
											chatModel.setSex(infoPo.optString("Sex"));

											// Messages sent by the logged-in user get message type
											// "1" and all others get "0"; content type is always
											// "0".
											if (chatModel.getSendUserID().equals(PreferenceUtils.getHSUser().getID())) {
												chatModel.setMessageType("1");
											} else {
												chatModel.setMessageType("0");
											}

											chatModel.setContentType("0");

											// For a page with IDs 10, 11 and 12 in that order,
											// MinID becomes 10 and MaxID becomes 12.
											if (i == array.length() - 1) {
												MaxID = chatModel.getID();
											}
											if (i == 0) {
												MinID = chatModel.getID();
											}

											chatlist01.add(chatModel);

										}
									}
									// An empty or "0" badge means the earlier unread count was
									// cleared, so counting starts again from zero.
									if (mBadgeView.getText().toString().equals("0") || mBadgeView.getText().toString().equals("")) {
										noReader = 0;
									}

									// Newer messages are counted as unread only when the list
									// already had messages, so the first page adds nothing to
									// noReader.
									if (isLatest) {
										if (chatlist.size() > 0) {
											noReader += chatlist01.size();
										}
										chatlist.addAll(chatlist.size(), chatlist01);
									} else {
										if (chatlist01.size() > 0) {
											chatlist.addAll(0, chatlist01);
										}
									}

									// For example, 20 messages with 3 unread give a total size of
									// 17, which the badge click later scrolls to.
									chatListView.setmTotalSize(chatlist.size() - noReader);

									// The first response creates the adapter and jumps to the last
									// message; later responses update the existing adapter.
									if (mHS_ChatAdapter == null) {
										mHS_ChatAdapter = new HS_ChatAdapter(myActivity, chatlist);
										chatListView.setAdapter(mHS_ChatAdapter);
										chatListView.setSelection(chatlist.size() - 1);
									} else {
										mHS_ChatAdapter.upDateListView(chatlist);

										if (isLatest) {
											// The badge increments by the page size on every
											// latest response, including empty ones.
											mBadgeView.increment(chatlist01.size());
										}
										if (isLatest && chatlist01.size() > 0) {

											// When the user is already at the bottom, the adapter
											// is rebuilt and the badge cleared. With 20 messages
											// after adding 3, the selection is 20 - 3 + 1 = 18.
											if (chatListView.getLastVisiblePosition() == chatListView.getCount() - 1){
												// 最后一个可见的位置就是  Count - 1
												noReader = 0;
												mHS_ChatAdapter = new HS_ChatAdapter(myActivity, chatlist);
												chatListView.setAdapter(mHS_ChatAdapter);
												chatListView.setSelection(chatlist.size() - chatlist01.size() + 1);
												mBadgeView.setText("");
												mBadgeView.hide();
											} else {
												// Otherwise a visible badge stays shown, and a
												// hidden one slides in from 100 px to the right with
												// a bounce over 1000 ms through toggle.
												if (mBadgeView.getVisibility() == View.VISIBLE)
													mBadgeView.show();
												else {
													mBadgeView.hide();
													TranslateAnimation anim = new TranslateAnimation(100, 0, 0, 0);
													anim.setInterpolator(new BounceInterpolator());
													anim.setDuration(1000);
													mBadgeView.toggle(anim, null);
												}
											}
										}
									}

								} else {
									showToastMessage(myActivity, obj.optString("Message"));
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
	}

	/**
	 * Sets IsCollect to "1" with the filled icon when true and to "0" with the empty icon when
	 * false; the icon is skipped when no instance's view is bound.
	 */
	public static void setTitle(boolean boo) {
		Utils.print("===="+boo);
		if (boo) {
			if (title_Image_right != null)
				title_Image_right.setImageResource(R.drawable.hs_xq_like_true);
			IsCollect = "1";
		} else {
			if (title_Image_right != null)
				title_Image_right.setImageResource(R.drawable.hs_xq_like);
			IsCollect = "0";
		}
	}


	private void initView() {
		topbar_RelativeLayout = (RelativeLayout) findViewById(R.id.Topbar_RelativeLayout);
		noStart_layout = (ScrollView) findViewById(R.id.HS_SmallClassDetail_noStart_layout);
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		// The static field is overwritten, so the last instance created is the one setTitle
		// updates.
		title_Image_right = (ImageView) findViewById(R.id.Title_Image_right);
		title_Image_right02 = (ImageView) findViewById(R.id.Title_Image_right02);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		hS_SmallClassDetail_success = (TextView) findViewById(R.id.HS_SmallClassDetail_success);
		title_Text_content.setText("详情");

		main_listview = (RelativeLayout) findViewById(R.id.main_listview);
		text01 = (ImageView) findViewById(R.id.Text01);
		mHS_SmallClassDetail_chat_noread = (TextView) findViewById(R.id.HS_SmallClassDetail_chat_noread);

		// The badge sits on the unread text view; clicking it scrolls to getmTotalSize, the
		// position just past the counted messages, then sets the text to "0" and hides it.
		mBadgeView = new BadgeView(this, mHS_SmallClassDetail_chat_noread);
		mBadgeView.setBadgePosition(2);
		mBadgeView.setBadgeBackgroundColor(Color.parseColor("#7FF9F5"));
		mBadgeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chatListView.setSelection(chatListView.getmTotalSize());
				mBadgeView.setText("0");
				mBadgeView.hide();
			}
		});

		mHS_SmallClassDetail_title = (TextView) findViewById(R.id.HS_SmallClassDetail_title);
		mHS_SmallClassDetail_type = (TextView) findViewById(R.id.HS_SmallClassDetail_type);
		mHS_SmallClassDetail_introduction = (TextView) findViewById(R.id.HS_SmallClassDetail_introduction);
		mHS_SmallClassDetail_teacher = (TextView) findViewById(R.id.HS_SmallClassDetail_teacher);
		mHS_SmallClassDetail_teacherIntroduction = (TextView) findViewById(R.id.HS_SmallClassDetail_teacherIntroduction);

		hS_SmallClassDetail_chat_toolsroot = (LinearLayout) findViewById(R.id.HS_SmallClassDetail_chat_toolsroot);
		// The chat input row starts hidden, and play mode hides it again, so no message is sent
		// from this screen.
		hS_SmallClassDetail_chat_toolsroot.setVisibility(View.GONE);

		course_Player = (RelativeLayout) findViewById(R.id.Course_Player);


		// The player view must exist inside course_Player before getLS searches it for its control
		// buttons.
		mPlayerView = new VODPlayCenter(this, true);

		course_Player.addView(mPlayerView.getPlayerView());

		getLS();

		mHS_SmallClassDetail_signBtn = (Button) findViewById(R.id.HS_SmallClassDetail_signBtn);
		mHS_SmallClassDetail_enterBtn = (Button) findViewById(R.id.HS_SmallClassDetail_enterBtn);
		
		hS_Smallclassdetail_RelativeLayout02 = (RelativeLayout) findViewById(R.id.HS_Smallclassdetail_RelativeLayout02);
		hS_Smallclassdetail_RelativeLayout02.setVisibility(View.VISIBLE);
		title_Image_right.setVisibility(View.VISIBLE);
		title_Image_right02.setVisibility(View.VISIBLE);
		// The empty collect icon is the default until the detail response or setTitle replaces it.
		title_Image_right.setImageResource(R.drawable.hs_xq_like);
		title_Image_right02.setImageResource(R.drawable.hs_xq_share);
		// Every clickable view shares one listener, which dispatches on the view ID.
		title_Image_right.setOnClickListener(onClickListener);
		title_Image_right02.setOnClickListener(onClickListener);
		title_Image_life.setOnClickListener(onClickListener);
		mHS_SmallClassDetail_introduction.setOnClickListener(onClickListener);

		mHS_SmallClassDetail_signBtn.setOnClickListener(onClickListener);
		mHS_SmallClassDetail_enterBtn.setOnClickListener(onClickListener);
		mHS_SmallClassDetail_teacherIntroduction.setOnClickListener(onClickListener);

		noStart_layout.setVisibility(View.VISIBLE);

		cm_inputEdit = (EditText) findViewById(R.id.HS_SmallClassDetail_chat_inputEdit);

		mPullDownView = (PullDownView) findViewById(R.id.HS_SmallClassDetail_chat_listView);
		chatListView = mPullDownView.getListView();

		// With the footer hidden, only pull-down paging (older messages) is available.
		mPullDownView.setHideFooter();

		chatListView.setDivider(null);
		// Always-scroll transcript mode keeps the list pinned to the bottom when its data changes.
		chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		chatListView.setFocusable(false);
		chatListView.setDividerHeight(10);
		chatListView.setPadding(10, 0, 10, 10);
		chatListView.setVerticalScrollBarEnabled(true);
		chatListView.setmView(mBadgeView);
		// When the input gains focus, transcript mode is set again and the list jumps to the last
		// message.
		cm_inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					chatListView.setSelection(chatlist.size() - 1);
				}
			}
		});
	}

	/**
	 * One listener serves the title bar, the expandable texts, the sign button and the player's
	 * screen controls, switching on the clicked view's ID.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.Title_Image_life:
					myActivity.finish();
					break;
				case R.id.Title_Image_right:
					// If the saved-login flag is off, the login screen opens instead of
					// collecting; with no loaded details, nothing happens.
					if (!PreferenceUtils.getHSUser().isRemeberPassword()) {
						Intent mIntent = new Intent();
						mIntent.setClass(myActivity, HS_LoginActivity.class);
						myActivity.startActivity(mIntent);
					} else if (mHS_SmallClassListPo != null) {

						// A collected course is removed from the collection, any other is added;
						// this branch changes neither the icon nor IsCollect, which setTitle
						// updates.
						if ("1".equals(IsCollect)) {
							HS_AddCard.delShareBy(myActivity, mHS_SmallClassListPo.getID(), "0");
						} else {
							HS_AddCard.collectOrShareByPostHttp(true, myActivity, mHS_SmallClassListPo.getID(), "1", "0", "0", "", "");
						}

					}
					break;
				case R.id.Title_Image_right02:
					// The share data carries fixed text and target plus this course's ID, so the
					// details must already be loaded.
					HashMap<String, String> mshareMap = new HashMap<String, String>();
					mshareMap.put("content", "巡店助手详情咨询http://203.0.113.10:8080/quqizhushou");
					mshareMap.put("title", "分享");
					mshareMap.put("targetUrl", "http://203.0.113.10:8080/quqizhushou");
					mshareMap.put("CoursesID", mHS_SmallClassListPo.getID());
					mshareMap.put("CoursesType", "0");
					mshareMap.put("OperatorType", "2");
					mPublicMethod.setShareContent(mshareMap);

					break;
				case R.id.HS_SmallClassDetail_introduction:
					// The text alternates between three lines ending in an ellipsis and the full
					// text.
					if (hS_SmallClassDetail_introductionBoo) {
						mHS_SmallClassDetail_introduction.setLines(3);
						mHS_SmallClassDetail_introduction.setEllipsize(TextUtils.TruncateAt.END);
						hS_SmallClassDetail_introductionBoo = false;
					} else {
						mHS_SmallClassDetail_introduction.setSingleLine(false);
						mHS_SmallClassDetail_introduction.setEllipsize(null);
						hS_SmallClassDetail_introductionBoo = true;
					}
					break;
				case R.id.HS_SmallClassDetail_teacherIntroduction:
					if (mHS_SmallClassDetail_teacherIntroductionBoo) {
						mHS_SmallClassDetail_teacherIntroduction.setLines(3);
						mHS_SmallClassDetail_teacherIntroduction.setEllipsize(TextUtils.TruncateAt.END);
						mHS_SmallClassDetail_teacherIntroductionBoo = false;
					} else {
						mHS_SmallClassDetail_teacherIntroduction.setSingleLine(false);
						mHS_SmallClassDetail_teacherIntroduction.setEllipsize(null);
						mHS_SmallClassDetail_teacherIntroductionBoo = true;
					}
					break;
				case R.id.HS_SmallClassDetail_signBtn:
					Utils.print("==========");
					if (!PreferenceUtils.getHSUser().isRemeberPassword()) {
						Intent mIntent = new Intent();
						mIntent.setClass(myActivity, HS_LoginActivity.class);
						myActivity.startActivity(mIntent);
					} else {

						// Apply status "-1" adds the course ID to the cart, "0" or "1" enters play
						// mode, and any other value shows a status error toast.
						if (mHS_SmallClassListPo.getUserApplyStatus().equals("-1")) {
							HS_AddCard.addCart(myActivity, ID);

						} else if (mHS_SmallClassListPo.getUserApplyStatus().equals("0") || mHS_SmallClassListPo.getUserApplyStatus().equals("1")) {

							// Play mode hides the placeholder and details, shows the player and
							// the message list, loads the latest messages and starts playback with
							// the saved keys.
							text01.setVisibility(View.GONE);
							course_Player.setVisibility(View.VISIBLE);

							main_listview.setVisibility(View.VISIBLE);
							noStart_layout.setVisibility(View.GONE);
							hS_SmallClassDetail_chat_toolsroot.setVisibility(View.GONE);

							requestData(true);

							mPlayerView.playVideo(uu, vu, secretKey, checkCode, PreferenceUtils.getHSUser().getID());

						} else {
							showToastMessage(myActivity, "状态错误");
						}

					}
					break;

				// Exiting full screen shows the top bar again, passes 1 to changeOrientation (the
				// full-screen case passes 2), clears the flag and clears the window's full-screen
				// flag.
				case R.id.iv_full_half_selected:// 取消全屏

					topbar_RelativeLayout.setVisibility(View.VISIBLE);
					mPlayerView.changeOrientation(1);
					type_seletor = false;
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					break;
				case R.id.iv_pip_full_seletor:// 全屏

					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					topbar_RelativeLayout.setVisibility(View.GONE);
					mPlayerView.changeOrientation(2);
					type_seletor = true;
					break;
				// The back control inside the player makes the same changes as the half-screen
				// button.
				case R.id.full_back: // 退出全屏

					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					topbar_RelativeLayout.setVisibility(View.VISIBLE);
					mPlayerView.changeOrientation(1);
					type_seletor = false;
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 获取控制器上面的View
	 */
	private void getLS() {
		// All three controls are looked up inside the player's own view, so this needs mPlayerView
		// created first; routing them to the shared listener keeps the full-screen state in this
		// activity.
		imageView_selected = (ImageView) mPlayerView.getPlayerView().findViewById(R.id.iv_full_half_selected);
		imageView_seletor = (ImageView) mPlayerView.getPlayerView().findViewById(R.id.iv_pip_full_seletor);
		full_back = (ImageView) mPlayerView.getPlayerView().findViewById(R.id.full_back);

		imageView_selected.setOnClickListener(onClickListener);
		imageView_seletor.setOnClickListener(onClickListener);
		full_back.setOnClickListener(onClickListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Nothing happens on the first resume, because isBackgroud is only set in onPause.
		if (mPlayerView != null) {
			if (isBackgroud) {
				// State 3 is the value the state callback logs as a pause, so the paused video
				// resumes. Once play has been pressed, any other state replays the same video
				// with its keys.
				if (3 == mPlayerView.getCurrentPlayState()) {
					mPlayerView.resumeVideo();
				} else if (course_Player.getVisibility() == View.VISIBLE) {
					Logger.e("VODActivity", "已回收，重新请求播放");
					mPlayerView.playVideo(uu, vu, secretKey, checkCode, PreferenceUtils.getHSUser().getID());
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayerView != null) {
			// Each pause stops the video and marks the activity as backgrounded, so the next
			// resume can pick it up again.
			mPlayerView.pauseVideo();
			isBackgroud = true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The player is destroyed, its view removed and the reference dropped before the SDK
		// itself is torn down.
		mPlayerView.destroyVideo();
		course_Player.removeAllViews();
		mPlayerView = null;
		LeCloud.destory();
		// The static icon is cleared only when it belongs to this instance, so a newer instance
		// keeps its reference.
		if (title_Image_right != null && title_Image_right.getContext() == this) {
			title_Image_right = null;
		}
		super.onDestroy();
		isBackgroud = false;
		LogUtils.clearLog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in full screen only leaves full screen; otherwise it finishes the activity. The
		// method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (type_seletor) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mPlayerView.changeOrientation(1);
				type_seletor = false;
				Utils.print("----" + mPlayerView.getCurrentPosition());
			} else {
				myActivity.finish();
			}
		}
		return false;
	}

}
