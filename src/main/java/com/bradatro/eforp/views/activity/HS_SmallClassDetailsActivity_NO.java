/*
 * Shows one live course, chosen by an id passed in the intent, as a screen with course details,
 * sign-up and enter buttons, a live player and a polled chat list. onMainCreate finds the views
 * (initView) and then runs initData, which reads the id and requests the course details. The
 * details callback stores the course bean that the button, chat and playback methods read, and it
 * sets the button states through checkStatus. When the course status allows, the enter button
 * starts a 30-second chat poll and the player. The poll keeps MaxID and MinID as paging cursors
 * and a noReader count for the unread badge. The back key, the back icon, the full-screen button
 * and onDestroy stop the player, and onActivityResult builds a new one when full screen returns.
 */
package com.bradatro.eforp.views.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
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
import com.bradatro.eforp.service.http.PublicMethod;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.view.ScrollOverListView;
import com.bradatro.eforp.views.adapter.HS_ChatAdapter;
import com.bradatro.eforp.views.custom.BadgeView;
import com.bradatro.hengsheng.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hs.course.chat.ChatModel;
import com.hs.smallclass.HS_SmallClassListPo;
import com.umeng.socialize.sso.UMSsoHandler;
import com.ellavio.lib.Live;
import com.ellavio.lib.LiveView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onMainCreate, showToastMessage, hideProgressDialog, ycrjp, mContext and mPublicMethod are not
 * declared here, so they are inherited from BaseActivity or one of its ancestors.
 */
public class HS_SmallClassDetailsActivity_NO extends BaseActivity {
	public static final int CODE_CHECK = 999;
	private static final int CODE_AITE = 6993;
	public static final int CODE_TAKE = 1998;

	private Uri takePhotoUri;

	private Dialog dialog;

	/** 接收的硕课id */
	private String ID;
	/** 接收的硕课详情返回的bean */
	private HS_SmallClassListPo mHS_SmallClassListPo;
	/** 接收的硕课详情返回的分享的bean */
	private HS_SmallClassListPo shareHS_SmallClassListPo;
	/** 直播课程详情是否已收藏 0为没收藏 1收藏了 */
	private String IsCollect;
	/** 弹出框父 */
	private Activity myActivity;

	private ImageView title_Image_right;

	private Button mHS_SmallClassDetail_signBtn;

	private Button mHS_SmallClassDetail_enterBtn;

	private TextView mHS_SmallClassDetail_success;

	/********************************************************* 聊天相关 ********************************************************/
	/** 存放提问消息等的集合 */
	private ArrayList<ChatModel> chatlist = new ArrayList<ChatModel>();
	/** 适配器 */
	private HS_ChatAdapter mHS_ChatAdapter;

	private ScrollOverListView chatListView;

	private Button mHS_SmallClassDetail_chat_check;

	private Button mHS_SmallClassDetail_chat_send;

	private Button mHS_SmallClassDetail_chat_voice;

	private EditText cm_inputEdit;

	/** 没阅数 */
	private TextView mHS_SmallClassDetail_chat_noread;

	private PullDownView mPullDownView;

	private ImageView hS_CourseDetails_ImageView;

	private LinearLayout hS_SmallClassDetail_chat_toolsroot;

	private BadgeView mBadgeView;

	private int scrolledX = 0;
	private int scrolledY = 0;
	/********************************************************* 课程详情SV相关 ********************************************************/

	/**直播课程详情最上面部分 */
	private RelativeLayout hS_Smallclassdetail_RelativeLayout01, main_listview;
	/****  课程详情 标题,分类, 简介, 讲师, 讲师简介 *****/
	private TextView mHS_SmallClassDetail_title, mHS_SmallClassDetail_type, mHS_SmallClassDetail_introduction, mHS_SmallClassDetail_teacher,
			mHS_SmallClassDetail_teacherIntroduction;
	private TextView title_Text_content;

	/**
	 * Expanded flags for the two toggleable text views: false makes the next click expand the
	 * text, true makes it collapse back to three lines with an ellipsis.
	 */
	private boolean hS_SmallClassDetail_introductionBoo = false, mHS_SmallClassDetail_teacherIntroductionBoo = false;
	private ScrollView noStart_layout;

	private ImageView mImgFullScreen;
	private ImageView title_Image_life;
	private ImageView title_Image_right02;
	private ImageView title_Image_right03;
	private ImageView title_Image_right04;
	private TextView hS_Smallclassdetail_Pay;

	/********************************************************* 直播相关 ********************************************************/

	private Live live = null;
	private LiveView mLiveView = null;

	/**
	 * Must run after initView, because it uses mPullDownView. A pull-down refresh asks for older
	 * messages, which requestData(false) prepends. onMore stays empty because initView hides the
	 * "more" footer.
	 */
	public void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			ID = intent.getStringExtra("id");
		}
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				requestData(false);
			}

			@Override
			public void onMore() {
			}
		});

		getWeiCourseDetail(); // 获取微课详情

	}

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		myActivity = this;
		setContentView(R.layout.hs_activity_smallclassdetails);
		initView();// 查找控件
		initData();
	}

	/** 微课详情 */
	public void getWeiCourseDetail() {
		// Without a network only a toast appears; the buttons and chat toolbar stay hidden because
		// initView hid them and only the details callback shows them.
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity, getString(R.string.networ_anomalies));
		} else {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				String httpGetURL = Config.HS_SERVER_URL + "/Midapi/LiveCourses/GetData";
				map.put("id", this.ID);
				// Sending the user id lets the server return this user's apply status, which
				// checkStatus and the click handler branch on.
				map.put("ApplyUserID", PreferenceUtils.getHSUser().getID());

				HttpUtil.getHS(myActivity, httpGetURL, map, new HttpUtil.ResponseListener() {

					@Override
					public void responseListener(String result) {
						Utils.print("直播课程详情====" + result);
						if (Utils.isEmpty(result)) {
							showToastMessage(myActivity, getString(R.string.networ_anomalies));
						} else {
							try {
								JSONObject jsonObject = new JSONObject(result);
								// Code 0 means success; any other code shows the server's Message.
								// optInt returns 0 when the key is missing, so a reply without
								// Code is handled as success.
								if (jsonObject.optInt("Code") == 0) {
									// The chat toolbar appears only once the details have loaded,
									// because sending a message needs the course id from the bean.
									hS_SmallClassDetail_chat_toolsroot.setVisibility(View.VISIBLE);

									Gson conversionGson = new GsonBuilder().serializeNulls().create();
									// "Result" is read as a string and parsed into the bean; a
									// missing "Result" throws JSONException, which only prints a
									// stack trace.
									mHS_SmallClassListPo = conversionGson.fromJson(jsonObject.getString("Result"),
											new TypeToken<HS_SmallClassListPo>() {
											}.getType());

									shareHS_SmallClassListPo = mHS_SmallClassListPo;

									// Shows the description scroll and hides the live area; the
									// enter button reverses this when playback starts.
									main_listview.setVisibility(View.GONE);
									noStart_layout.setVisibility(View.VISIBLE);
									mHS_SmallClassDetail_title.setText(mHS_SmallClassListPo.getLiveCoursesTitle());
									String type = "";
									// Category names are joined, each followed by a space: ["A",
									// "B"] gives "A B ". An empty list leaves type as "".
									if (mHS_SmallClassListPo.getCategorys().size() > 0) {
										for (int i = 0; i < mHS_SmallClassListPo.getCategorys().size(); i++) {
											type += mHS_SmallClassListPo.getCategorys().get(i).getCategoryName() + " ";
											Utils.print("分类==" + mHS_SmallClassListPo.getCategorys().get(i).getCategoryName());
										}
									} else {
										type = "";
									}
									// Html.fromHtml renders a gray label and a black value. Server
									// text is inserted unescaped, so any markup in it is rendered
									// as HTML.
									mHS_SmallClassDetail_type.setText(Html.fromHtml("<font color='#797979'>课程分类：</font><font color='#000000'>" + type + "</font>"));
									mHS_SmallClassDetail_introduction.setText(Html.fromHtml("<font color='#797979'>课程简介：</font><font color='#000000'>"
											+ mHS_SmallClassListPo.getSynopsis() + "</font>"));
									mHS_SmallClassDetail_teacher.setText(Html.fromHtml("<font color='#797979'>主讲教师：</font><font color='#000000'>"
											+ mHS_SmallClassListPo.getLecturerName() + "</font>"));
									mHS_SmallClassDetail_teacherIntroduction.setText(Html.fromHtml("<font color='#797979'>讲师简介：</font><font color='#000000'>"
											+ mHS_SmallClassListPo.getLecturerSynopsis() + "</font>"));

									// "1" means collected.
									IsCollect = mHS_SmallClassListPo.getIsCollect();
									if (IsCollect.equals("1")) {
										title_Image_right.setImageResource(R.drawable.hs_xq_like_true);
									} else {
										title_Image_right.setImageResource(R.drawable.hs_xq_like);
									}

									// The pay/date text sits in the description area and is hidden
									// once playback starts.
									hS_Smallclassdetail_Pay.setText(mHS_SmallClassListPo.getDateTimeTitle());

									Utils.print("ID=" + mHS_SmallClassListPo.getID());
									Utils.print("LiveServerUrl===" + mHS_SmallClassListPo.getLiveServerUrl());

									// The player is built here, before enter is pressed, and bound
									// to the LiveView from the layout, so liveStart finds it
									// ready. checkStatus runs last, after the bean is stored.
									live = new Live(myActivity, mHS_SmallClassListPo.getLiveServerUrl(), mHS_SmallClassListPo.getID(),
											(LiveView) findViewById(R.id.HS_Smallclassdetail_Live));
									checkStatus();
								} else {
									showToastMessage(myActivity, jsonObject.optString("Message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, true);
			} catch (Exception e) {
				// Catches exceptions thrown while building or sending the request; JSON errors
				// inside the callback are caught separately.
				Utils.print("错误＝＝" + e);
				Toast.makeText(myActivity, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT).show();
				hideProgressDialog();
			}
		}
	}

	/** 设置按钮的显示 */
	@SuppressLint("SimpleDateFormat")
	public void checkStatus() {

		// Each call first makes both buttons visible and resets enter to the enabled white style,
		// then disables parts by status. For a logged-in user: "0" locks sign-up as "已报名" and
		// leaves enter on; "5" locks sign-up as "已下订单" and relabels enter "去支付"; "4" and "1" lock
		// both; "6" locks sign-up as "免费" for a free course and locks enter for a paid one. Any
		// other status, and any logged-out user, gets enter locked and sign-up left unchanged.
		mHS_SmallClassDetail_enterBtn.setVisibility(View.VISIBLE);
		mHS_SmallClassDetail_signBtn.setVisibility(View.VISIBLE);

		mHS_SmallClassDetail_enterBtn.setBackgroundResource(R.drawable.hs_submit);
		mHS_SmallClassDetail_enterBtn.setTextColor(Color.WHITE);
		mHS_SmallClassDetail_enterBtn.setClickable(true);

		// isRemeberPassword is the login test used throughout this screen; when it is false, enter
		// is locked and clicks go to the login screen.
		if (PreferenceUtils.getHSUser().isRemeberPassword()) {
			if (mHS_SmallClassListPo.getUserApplyStatus().equals("0")) {
				// 报名button
				mHS_SmallClassDetail_signBtn.setClickable(false);
				mHS_SmallClassDetail_signBtn.setBackgroundResource(R.drawable.hs_reset);
				mHS_SmallClassDetail_signBtn.setText("已报名");
				mHS_SmallClassDetail_signBtn.setTextColor(Color.BLACK);
			} else if (mHS_SmallClassListPo.getUserApplyStatus().equals("5")) {
				// 报名button
				mHS_SmallClassDetail_signBtn.setClickable(false);
				mHS_SmallClassDetail_signBtn.setBackgroundResource(R.drawable.hs_reset);
				mHS_SmallClassDetail_signBtn.setText("已下订单");
				mHS_SmallClassDetail_signBtn.setTextColor(Color.BLACK);

				mHS_SmallClassDetail_enterBtn.setText("去支付");
			} else if (mHS_SmallClassListPo.getUserApplyStatus().equals("4")) {
				mHS_SmallClassDetail_signBtn.setClickable(false);
				mHS_SmallClassDetail_signBtn.setBackgroundResource(R.drawable.hs_reset);
				mHS_SmallClassDetail_signBtn.setText("报名结束");
				mHS_SmallClassDetail_signBtn.setTextColor(Color.BLACK);
				// 进入button
				mHS_SmallClassDetail_enterBtn.setClickable(false);
				mHS_SmallClassDetail_enterBtn.setBackgroundResource(R.drawable.hs_reset);
				mHS_SmallClassDetail_enterBtn.setTextColor(Color.BLACK);
			} else if (mHS_SmallClassListPo.getUserApplyStatus().equals("1")) {
				// 报名button
				mHS_SmallClassDetail_signBtn.setClickable(false);
				mHS_SmallClassDetail_signBtn.setBackgroundResource(R.drawable.hs_reset);
				mHS_SmallClassDetail_signBtn.setText("已参加");
				mHS_SmallClassDetail_signBtn.setTextColor(Color.BLACK);
				// 进入button
				mHS_SmallClassDetail_enterBtn.setClickable(false);
				mHS_SmallClassDetail_enterBtn.setBackgroundResource(R.drawable.hs_reset);
				mHS_SmallClassDetail_enterBtn.setTextColor(Color.BLACK);
			} else if (mHS_SmallClassListPo.getUserApplyStatus().equals("6")) {
				if (mHS_SmallClassListPo.getIsPremium().equals("0")) {
					// 报名button
					mHS_SmallClassDetail_signBtn.setText("免费");
					mHS_SmallClassDetail_signBtn.setClickable(false);
					mHS_SmallClassDetail_signBtn.setBackgroundResource(R.drawable.hs_reset);
					mHS_SmallClassDetail_signBtn.setTextColor(Color.BLACK);
				} else {
					// 进入button
					mHS_SmallClassDetail_enterBtn.setClickable(false);
					mHS_SmallClassDetail_enterBtn.setBackgroundResource(R.drawable.hs_reset);
					mHS_SmallClassDetail_enterBtn.setTextColor(Color.BLACK);
				}
			} else {
				mHS_SmallClassDetail_enterBtn.setClickable(false);
				mHS_SmallClassDetail_enterBtn.setBackgroundResource(R.drawable.hs_reset);
				mHS_SmallClassDetail_enterBtn.setTextColor(Color.BLACK);
			}
		} else {
			mHS_SmallClassDetail_enterBtn.setClickable(false);
			mHS_SmallClassDetail_enterBtn.setBackgroundResource(R.drawable.hs_reset);
			mHS_SmallClassDetail_enterBtn.setTextColor(Color.BLACK);
		}
	}

	/** 每页条数 */
	private int pageSize = 10;
	/** 分页 */
	private int pageNum = 1;
	/** 分页总数 */
	private int PageCount = 0;
	/**
	 * Number of messages appended while the user was not at the bottom of the list. The unread
	 * badge and setmTotalSize are based on it.
	 */
	private int noReader = 0;
	/**
	 * 需要两个参数标记用于抓去数据用的
	 */
	private String MaxID;
	/**
	 * Paging cursors for the chat request. Both are null until the first batch arrives, and an
	 * empty batch leaves them unchanged.
	 */
	private String MinID;

	/**
	 * 拉取聊天消息
	 * 
	 * @param isMore true 拉取更新的消息，false 拉取更早的消息
	 */
	private void requestData(boolean isMore) {
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity, getString(R.string.networ_anomalies));
		} else {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				String httpGetURL = Config.HS_SERVER_URL + "/Midapi/LiveCourses/GetLiveMessages";
				if (isMore && MaxID != null) {

					map.put("MaxID", MaxID);
				} else if (!isMore && MinID != null) {
					map.put("MinID", MinID);
				}
				map.put("CoursesID", mHS_SmallClassListPo.getID());
				HttpUtil.getHS(myActivity, httpGetURL, map, new HttpUtil.ResponseListener() {
					@SuppressLint("NewApi")
					@Override
					public void responseListener(String result) {
						// Both pull-down completions run before parsing, so the refresh header
						// stops even when the reply is empty or fails.
						mPullDownView.RefreshComplete();
						mPullDownView.notifyDidMore();
						if (Utils.isEmpty(result)) {
							showToastMessage(myActivity, getString(R.string.networ_anomalies));
						} else {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.optInt("Code") == 0) {
									JSONObject jsonObject2 = new JSONObject(jsonObject.optString("Result"));
									PageCount = jsonObject2.optInt("Count");

									JSONArray arr = jsonObject2.getJSONArray("Datas");

									ChatModel model;
									ArrayList<ChatModel> addList = new ArrayList<ChatModel>();
									// Example: a first batch [7, 8, 9] sets MinID 7 and MaxID 9; a
									// later newer batch [10, 11] moves MaxID to 11; an older batch
									// [4, 5, 6] moves MinID to 4.
									if (arr.length() > 0) {
										for (int i = 0; i < arr.length(); i++) {
											JSONObject obj = arr.getJSONObject(i);
											model = new ChatModel();

											model.setID(obj.optString("ID"));
											model.setCoursesID(obj.optString("CoursesID"));
											model.setSendUserID(obj.optString("SendUserID"));
											model.setSendUserName(obj.optString("SendUserName"));
											model.setContent(obj.optString("Content"));
											model.setImages(obj.optString("Images"));
											model.setToReviewID(obj.optString("ToReviewID"));
											model.setCreateDate(obj.optString("CreateDate"));
											model.setHeadImage(obj.optString("HeadImage"));
											model.setSex(obj.optString("Sex"));
											// 自己发的消息为1，其他人的为0
											if (model.getSendUserID().equals(PreferenceUtils.getHSUser().getID())) {
												model.setMessageType("1");
											} else {
												model.setMessageType("0");
											}
											model.setContentType("0");
											// A batch of newer messages, or the first batch, sets
											// MaxID from its last entry; a batch of older messages,
											// or the first batch, sets MinID from its first.
											if (i == arr.length() - 1 && (isMore || MaxID == null)) {
												MaxID = model.getID();
											}
											if (i == 0 && (!isMore || MinID == null)) {
												MinID = model.getID();
											}
											addList.add(model);
										}
									}

									// A badge showing "0" or nothing means the user has caught up,
									// so the unread count starts again from zero.
									if (mBadgeView.getText().toString().equals("0") || mBadgeView.getText().toString().equals("")) {
										noReader = 0;
									}
									// Newer messages are appended and older ones prepended. New
									// messages count as unread only if the list already held
									// messages, so the first load never raises the badge.
									if (isMore) {
										if (chatlist.size() > 0) {
											noReader += addList.size();
										}
										chatlist.addAll(chatlist.size(), addList);
									} else {
										if (addList.size() > 0) {
											chatlist.addAll(0, addList);
										}
									}
									// Passes the number of already-read rows; the badge click
									// scrolls to this position. Example: 20 messages with 3 unread
									// passes 17.
									chatListView.setmTotalSize(chatlist.size() - noReader);
									// The first batch creates the adapter and scrolls to the last
									// row; later batches refresh the existing adapter.
									if (mHS_ChatAdapter == null) {
										mHS_ChatAdapter = new HS_ChatAdapter(myActivity, chatlist);
										chatListView.setAdapter(mHS_ChatAdapter);
										chatListView.setSelection(chatlist.size() - 1);
									} else {
										mHS_ChatAdapter.upDateListView(chatlist);
										if (isMore) {
											mBadgeView.increment(addList.size());
										}
										if (isMore) {
											if (addList.size() > 0) {
												// If the last row was visible, the user was at the
												// bottom. The unread count is cleared, the adapter
												// is rebuilt and the list selects size − batch + 1
												// (23 rows after 3 new gives 21), and the badge is
												// cleared. Otherwise a visible badge stays shown,
												// and a hidden one slides in from 100 px right with
												// a 1-second bounce.
												if (chatListView.getLastVisiblePosition() == chatListView.getCount() - 1) {
													noReader = 0;
													mHS_ChatAdapter = new HS_ChatAdapter(myActivity, chatlist);
													chatListView.setAdapter(mHS_ChatAdapter);
													chatListView.setSelection(chatlist.size() - addList.size() + 1);
													mBadgeView.setText("");
													mBadgeView.hide();
												} else {
													if (mBadgeView.getVisibility() == View.VISIBLE) {
														mBadgeView.show();
													} else {
														mBadgeView.hide();
														TranslateAnimation anim = new TranslateAnimation(100, 0, 0, 0);
														anim.setInterpolator(new BounceInterpolator());
														anim.setDuration(1000);

														mBadgeView.toggle(anim, null);
													}
												}
											}
										}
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
				Utils.print("错误＝＝" + e);
				Toast.makeText(myActivity, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT).show();
				hideProgressDialog();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (resultCode) {
		// The switch is on the result code, so any request returning RESULT_FULLSCREEN_OFF restarts
		// playback. A new Live is needed because liveStop set the old one to null.
		case HS_SmallClassFullScreenActivity.RESULT_FULLSCREEN_OFF:
			// This log line pairs with "HSC====结束" in the full-screen click, marking where
			// playback stops and restarts.
			Utils.print("HSC====开始");
			live = new Live(myActivity, mHS_SmallClassListPo.getLiveServerUrl(), mHS_SmallClassListPo.getID(), (LiveView) findViewById(R.id.HS_Smallclassdetail_Live));
			liveStart();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
		/** 处理友盟SSO授权回调 */
		UMSsoHandler ssoHandler = HS_SmallClassDetailsActivity_NO.mPublicMethod.mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
		}
	}

	/********************************************************* 聊天键盘相关 ********************************************************/

	/**
	 * 的txt键盘状态改变
	 * 
	 * @param v
	 */
	public void changeState(View v) {
		// The voice and more buttons both call ycrjp with the input field. Tapping the input keeps
		// the list scrolled to the bottom. The check button opens PublicMethod's dialog.
		switch (v.getId()) {
		case R.id.HS_SmallClassDetail_chat_voice:
			ycrjp(myActivity, cm_inputEdit);
			break;
		case R.id.HS_SmallClassDetail_chat_inputEdit:
			chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			break;
		case R.id.HS_SmallClassDetail_chat_more:
			ycrjp(myActivity, cm_inputEdit);
			break;
		case R.id.HS_SmallClassDetail_chat_check:
			PublicMethod.showDialog();
			break;
		case R.id.HS_SmallClassDetail_chat_send:
			String content = cm_inputEdit.getText().toString();
			// Whitespace-only text is rejected; otherwise the untrimmed text is posted, and the
			// field is cleared right away without waiting for the reply.
			if (content.trim().length() == 0) {
				showToastMessage(myActivity, "发送内容不能为空");
			} else {
				postSendByHttp(cm_inputEdit.getText().toString());
				cm_inputEdit.setText("");
			}

			break;
		}
	}

	/**
	 * 发送消息
	 */
	private void postSendByHttp(String content) {
		// The sent message is not added to the list here. On Code 0, requestData(true) fetches
		// past MaxID, and the message arrives with any other new ones.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("CoursesID", mHS_SmallClassListPo.getID());
		params.put("SendUserID", PreferenceUtils.getHSUser().getID());
		params.put("Content", content);

		String getQeustionURL = Config.HS_SERVER_URL + "/Midapi/LiveCourses/SendLiveMessages";

		HttpUtil.post((Activity) mContext, getQeustionURL, params, new HttpUtil.ResponseListener() {

			@Override
			public void responseListener(String result) {
				Utils.print("返回值" + result);
				// An empty result toasts and still falls through to the JSON parse; the parse
				// exception is caught and only printed.
				if (Utils.isEmpty(result)) {
					showToastMessage((Activity) mContext, mContext.getString(R.string.networ_anomalies));
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optInt("Code") == 0) {
						showToastMessage("发送成功");
						requestData(true);
					} else {
						showToastMessage((Activity) mContext, jsonObject.optString("Message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);

	}

	/**
	 * 报名
	 */
	private void postBaomingByHttp() {
		// Used only for status "3". It sends the course id, user id and the order id from the
		// details. On success it shows the success text and fetches the details again, so
		// checkStatus redraws the buttons for the new status.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("LiveCoursesID", mHS_SmallClassListPo.getID());
		params.put("UserID", PreferenceUtils.getHSUser().getID());
		params.put("ApplyOrderId", mHS_SmallClassListPo.getUserApplyOrderId());

		String getQeustionURL = Config.HS_SERVER_URL + "/Midapi/LiveCourses/SaveLiveCoursesApply";

		HttpUtil.post((Activity) mContext, getQeustionURL, params, new HttpUtil.ResponseListener() {

			@Override
			public void responseListener(String result) {
				Utils.print("返回值" + result);
				if (Utils.isEmpty(result)) {
					showToastMessage((Activity) mContext, mContext.getString(R.string.networ_anomalies));
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optInt("Code") == 0) {
						showToastMessage((Activity) mContext, "您已成功报名，请您按时参加本课堂");
						// 文字显示；恭喜您成功报名！
						mHS_SmallClassDetail_success.setVisibility(View.VISIBLE);
						getWeiCourseDetail();
					} else {
						showToastMessage((Activity) mContext, jsonObject.optString("Message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);

	}

	/********************************************************* 视屏相关 ********************************************************/

	private void liveStart() {
		// Builds a player from the course's server URL and id when liveStop has cleared it; this
		// is needed after returning from full screen or any earlier stop.
		if (live == null) {
			live = new Live(myActivity, mHS_SmallClassListPo.getLiveServerUrl(), mHS_SmallClassListPo.getID(), (LiveView) findViewById(R.id.HS_Smallclassdetail_Live));
		}
		live.start();
	}

	private void liveStop() {
		// Clearing the reference makes the next liveStart or onActivityResult build a new player;
		// calling it when no player exists does nothing.
		if (live != null) {
			live.stop();
			live = null;
		}
	}

	/********************************************************* 点击监听 ********************************************************/

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			// One listener serves every view registered in initView and dispatches on the view id.
			switch (v.getId()) {
			// 播放
			case R.id.HS_SmallClassDetail_enterBtn:
				// Logged-out users are sent to the login screen instead of any action.
				if (!PreferenceUtils.getHSUser().isRemeberPassword()) {
					Intent intent = new Intent();
					intent.setClass(myActivity, HS_LoginActivity.class);
					myActivity.startActivity(intent);
					myActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}

				else {
					// Status "5" opens the order details with the course's order id. Statuses "0"
					// and "3", and "6" for a free course, start chat polling and playback only
					// when the course Status is "1"; otherwise a "not started" toast appears.
					// Every other status asks the user to sign up first.
					if (mHS_SmallClassListPo.getUserApplyStatus().equals("5")) {
						// 支付去订单详情
						Intent intent = new Intent();
						intent.setClass(myActivity, HS_MyOrderDetailsActivty.class);
						intent.putExtra("ID", mHS_SmallClassListPo.getUserApplyOrderId());
						myActivity.startActivity(intent);
						myActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					} else {
						// 报名0和再次报名3都要判断
						if (mHS_SmallClassListPo.getUserApplyStatus().equals("0") || mHS_SmallClassListPo.getUserApplyStatus().equals("3")) {
							if (!mHS_SmallClassListPo.getStatus().equals("1")) {
								showToastMessage(myActivity, "本点播课程直播时间未到，稍等会再来！");
							} else {
								startChat();
								// 启动
								main_listview.setVisibility(View.VISIBLE);
								noStart_layout.setVisibility(View.GONE);
								// The player can be null here after a full-screen trip; only then
								// are liveStart and the full-screen button skipped.
								if (live != null) {
									liveStart();
									mImgFullScreen.setVisibility(View.VISIBLE);
								}
								hS_Smallclassdetail_Pay.setVisibility(View.GONE);
								((LiveView) findViewById(R.id.HS_Smallclassdetail_Live)).setBackgroundColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
								Utils.print("播放====");
							}
						}
						// 课程类型(0:普通课程,1:付费课程)
						else if (mHS_SmallClassListPo.getUserApplyStatus().equals("6")) {
							if (mHS_SmallClassListPo.getIsPremium().equals("0")) {
								if (!mHS_SmallClassListPo.getStatus().equals("1")) {
									showToastMessage(myActivity, "本点播课程直播时间未到，稍等会再来！");
								} else {
									startChat();
									// 启动
									main_listview.setVisibility(View.VISIBLE);
									noStart_layout.setVisibility(View.GONE);
									if (live != null) {
										liveStart();
										mImgFullScreen.setVisibility(View.VISIBLE);
									}
									hS_Smallclassdetail_Pay.setVisibility(View.GONE);
									((LiveView) findViewById(R.id.HS_Smallclassdetail_Live)).setBackgroundColor(myActivity.getResources().getColor(R.color.hs_name_bg_shenhui));
									Utils.print("播放====");
								}
							} else {
								showToastMessage(myActivity, "请报名后在点击进入");
							}
						} else {
							showToastMessage(myActivity, "请报名后在点击进入");
						}
					}
				}
				break;
			// 报名
			case R.id.HS_SmallClassDetail_signBtn:
				if (!PreferenceUtils.getHSUser().isRemeberPassword()) {
					Intent intent = new Intent();
					intent.setClass(myActivity, HS_LoginActivity.class);
					myActivity.startActivity(intent);
					myActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}

				else {
					// 报名状态(0:已报名 报名中; 1:已参加; 3:再次报名 本班满员；4:报名结束; 5:已下订单 待支付；6:无需报名,-1:去报名)
					if (mHS_SmallClassListPo.getUserApplyStatus().equals("-1")) {
						HS_AddCard.addCart(myActivity, mHS_SmallClassListPo.getID());
					} else if (mHS_SmallClassListPo.getUserApplyStatus().equals("3")) {
						// 再次报名
						postBaomingByHttp();
					} else if (mHS_SmallClassListPo.getUserApplyStatus().equals("6")) {
						if (mHS_SmallClassListPo.getIsPremium().equals("1")) {
							HS_AddCard.addCart(myActivity, mHS_SmallClassListPo.getID());
						} else {
							showToastMessage(myActivity, "无需报名");
						}
					} else {
						showToastMessage(myActivity, "服务器返回状态有误" + mHS_SmallClassListPo.getUserApplyStatus());
					}
				}

				break;
			case R.id.Title_Image_right04:
				// 加入购物车
				HS_AddCard.addCart(myActivity, ID);
				break;
			case R.id.Title_Image_life:
				liveStop();
				myActivity.finish();
				break;
			case R.id.Title_Image_right:
				if (!PreferenceUtils.getHSUser().isRemeberPassword()) {
					Intent intent = new Intent();
					intent.setClass(myActivity, HS_LoginActivity.class);
					myActivity.startActivity(intent);
					myActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}

				else {
					// 直播课程详情是否已收藏 0为没收藏 1收藏了
					if (IsCollect.equals("1")) {
						// 取消收藏
						HS_AddCard.delShareBy(myActivity, mHS_SmallClassListPo.getID(), "0");
					} else {
						// 收藏
						HS_AddCard.collectOrShareByPostHttp(true, myActivity, mHS_SmallClassListPo.getID(), "1", "0", "0", "", "");
					}
				}
				break;
			case R.id.Title_Image_right02:
				if (shareHS_SmallClassListPo != null) {

					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("content", shareHS_SmallClassListPo.getSynopsis());
					hashMap.put("title", shareHS_SmallClassListPo.getLiveCoursesTitle());
					// The share link is the server URL, then "/", then SHARE_URL and "?id=" plus
					// the raw intent id; an id of "42" ends the link with "?id=42".
					hashMap.put("targetUrl", Config.HS_SERVER_URL + "/" + Config.SHARE_URL + "?id=" + ID);
					hashMap.put("CoursesID", ID);
					hashMap.put("CoursesType", "0");
					hashMap.put("OperatorType", "2");

					mPublicMethod.setShareContent(hashMap);
				}
				break;
			// 介绍详情
			case R.id.HS_SmallClassDetail_introduction:
				// Collapsing sets exactly three lines with an end ellipsis; expanding turns off
				// single-line mode and the ellipsis so the full text shows.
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
			// 讲师详情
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

			case R.id.img_fullscreen_on:
				// 直播地址
				String serverUrl = mHS_SmallClassListPo.getLiveServerUrl();
				// 直播码
				String roomId = mHS_SmallClassListPo.getID();
				Intent intent = new Intent();
				intent.setClass(mContext, HS_SmallClassFullScreenActivity.class);
				intent.putExtra("serverUrl", serverUrl);
				intent.putExtra("roomId", roomId);

				Utils.print("HSC====结束");
				// The player is stopped before full screen is launched, so this screen's player is
				// released first. Request code 0 is ignored by onActivityResult, which switches
				// only on the result code.
				liveStop();
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

				break;

			default:
				break;
			}
		}
	};

	/**
	 * The chat poll timer; startChat replaces it and onDestroy cancels it.
	 */
	private Timer timer;
	private Timer timeDown;

	public void startChat() {
		// Cancelling the old timer keeps repeated enter presses from stacking several 30-second
		// polls.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				requestData(true);
			}
		};
		timer.schedule(task, 0, 30000);// 立即执行，之后每30秒拉取一次
	}

	/** 倒计时相关 */
	private Handler mHandler;
	private Runnable mRunnable;
	private TextView mHs_activity_smallclassdetail_Countdown;
	/**
	 * Static, so the values are shared by every instance of this screen; onResume resets flag to
	 * false.
	 */
	private static boolean flag = false;
	private static boolean isFuFeiOrBaoMing = false;
	private static String lastDateStr;

	private void getCoutDown() {
		// Posts a runnable every 1000 ms that calls getLastDate with the last stored target, or
		// the plan start date the first time, and stops only when both flag and isFuFeiOrBaoMing
		// are true.
		mHandler = new Handler();
		mRunnable = new Runnable() {
			@Override
			public void run() {
				// 如果已经开课了,就停止倒计时
				if (flag && isFuFeiOrBaoMing) {
					mHandler.removeCallbacks(mRunnable);
				} else {
					// 计算距开课的剩余时间
					getLastDate(lastDateStr == null ? mHS_SmallClassListPo.getPlanStartDate() : lastDateStr);
					mHandler.postDelayed(this, 1000);
				}
			}
		};
		mHandler.postDelayed(mRunnable, 1000);
	}

	public void getLastDate(String strDate) {
		// Parses the target in the device's default time zone. If parsing fails, lastDate stays at
		// the current time, so the difference is at most zero and the "started" branch runs.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Calendar lastDate = Calendar.getInstance();
		try {
			lastDate.setTime(sdf.parse(strDate));// 设置时间为：XX年XX月XX日
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long startDate = lastDate.getTime().getTime();// 获得long型的时间
		long now = new Date().getTime();// 获得long型的当前时间
		long chazhi = startDate - now;// 时间差为long型
		if (chazhi > 0) {
			long countTime = chazhi;// 倒计时时间
			long msPerDay = 24 * 60 * 60 * 1000;// 每天的毫秒数
			long msPerHour = 60 * 60 * 1000;// 每小时的毫秒数
			long msPerMinute = 60 * 1000;// 每分钟的毫秒数
			long msPerSecond = 1 * 1000;// 每秒钟的毫秒数

			// Example: 90,061,000 ms left gives 1 day, 1 hour, 1 minute and 1 second. Each unit
			// takes what remains after the larger units are removed.
			long day = countTime / (msPerDay);// 距离多少天
			long hour = (countTime % (msPerDay)) / msPerHour;// 距离多少小时
			long min = ((countTime % (msPerDay)) % msPerHour) / msPerMinute;// 距离多少分钟
			long sec = (((countTime % (msPerDay)) % msPerHour) % msPerMinute) / msPerSecond;// 距离多少秒数
			// 更新最新时间
			lastDateStr = sdf.format(lastDate.getTime());
			mHs_activity_smallclassdetail_Countdown.setText("还剩:" + day + "天" + hour + "小时" + min + "分钟" + sec + "秒");

		} else {
			System.out.println(chazhi + "========123=======" + isFuFeiOrBaoMing);
			// Once the start time has passed, enter gets the active style, but only when
			// isFuFeiOrBaoMing is set; its clickable flag is left unchanged. Sign-up is always
			// locked and the countdown hidden.
			if (isFuFeiOrBaoMing) {
				flag = true;
				mHS_SmallClassDetail_enterBtn.setBackgroundResource(R.drawable.hs_submit);
				mHS_SmallClassDetail_enterBtn.setTextColor(Color.WHITE);
			}
			mHS_SmallClassDetail_signBtn.setClickable(false);
			mHS_SmallClassDetail_signBtn.setBackgroundResource(R.drawable.hs_reset);
			mHS_SmallClassDetail_signBtn.setTextColor(Color.BLACK);

			mHs_activity_smallclassdetail_Countdown.setVisibility(View.GONE);
		}
	}

	/********************************************************* 监听 ********************************************************/

	public TextWatcher textWatcher = new TextWatcher() {

		// Each keystroke redraws the chat rows if the adapter exists.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mHS_ChatAdapter != null) {
				mHS_ChatAdapter.notifyDataSetChanged();
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/********************************************************* 其他 ********************************************************/
	private void initView() {
		noStart_layout = (ScrollView) findViewById(R.id.HS_SmallClassDetail_noStart_layout);
		hS_Smallclassdetail_Pay = (TextView) findViewById(R.id.HS_Smallclassdetail_Pay);

		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Image_right = (ImageView) findViewById(R.id.Title_Image_right);
		title_Image_right02 = (ImageView) findViewById(R.id.Title_Image_right02);
		title_Image_right03 = (ImageView) findViewById(R.id.Title_Image_right03);
		title_Image_right04 = (ImageView) findViewById(R.id.Title_Image_right04);

		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		title_Text_content.setText("详情");

		main_listview = (RelativeLayout) findViewById(R.id.main_listview); // 直播SV整体
		mHS_SmallClassDetail_chat_noread = (TextView) findViewById(R.id.HS_SmallClassDetail_chat_noread); // 没阅显示

		// The badge is anchored to the unread text view, in position 2 with a cyan background.
		mBadgeView = new BadgeView(this, mHS_SmallClassDetail_chat_noread);
		mBadgeView.setBadgePosition(2);
		mBadgeView.setBadgeBackgroundColor(Color.parseColor("#7FF9F5"));
		mBadgeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Jumps to the first position past the read rows and sets the text to "0", which
				// makes the next requestData reset noReader.
				chatListView.setSelection(chatListView.getmTotalSize());
				mBadgeView.setText("0");
				mBadgeView.hide();
			}
		});

		mHS_SmallClassDetail_success = (TextView) findViewById(R.id.HS_SmallClassDetail_success); // 恭喜您 报名成功显示

		/****** 课程详情 标题,分类, 简介, 讲师, 讲师简介 ******/
		mHS_SmallClassDetail_title = (TextView) findViewById(R.id.HS_SmallClassDetail_title);
		mHS_SmallClassDetail_type = (TextView) findViewById(R.id.HS_SmallClassDetail_type);
		mHS_SmallClassDetail_introduction = (TextView) findViewById(R.id.HS_SmallClassDetail_introduction);
		mHS_SmallClassDetail_teacher = (TextView) findViewById(R.id.HS_SmallClassDetail_teacher);
		mHS_SmallClassDetail_teacherIntroduction = (TextView) findViewById(R.id.HS_SmallClassDetail_teacherIntroduction);

		hS_Smallclassdetail_RelativeLayout01 = (RelativeLayout) findViewById(R.id.HS_Smallclassdetail_RelativeLayout01);
		hS_Smallclassdetail_RelativeLayout01.setVisibility(View.VISIBLE);

		/* 第二行根据状态显示按钮 */
		mHS_SmallClassDetail_signBtn = (Button) findViewById(R.id.HS_SmallClassDetail_signBtn);
		mHS_SmallClassDetail_enterBtn = (Button) findViewById(R.id.HS_SmallClassDetail_enterBtn);
		mLiveView = (LiveView) findViewById(R.id.HS_Smallclassdetail_Live);
		mImgFullScreen = (ImageView) findViewById(R.id.img_fullscreen_on);

		// The share icon is hidden here, but its click handler is still registered.
		title_Image_right.setVisibility(View.VISIBLE);
		title_Image_right02.setVisibility(View.GONE);
		title_Image_right.setImageResource(R.drawable.hs_xq_like);
		title_Image_right02.setImageResource(R.drawable.hs_xq_share);

		title_Image_right.setOnClickListener(onClickListener);
		title_Image_right02.setOnClickListener(onClickListener);
		title_Image_life.setOnClickListener(onClickListener);
		mHS_SmallClassDetail_introduction.setOnClickListener(onClickListener);
		mHS_SmallClassDetail_signBtn.setOnClickListener(onClickListener);
		mHS_SmallClassDetail_enterBtn.setOnClickListener(onClickListener);
		mHS_SmallClassDetail_teacherIntroduction.setOnClickListener(onClickListener);
		mImgFullScreen.setOnClickListener(onClickListener);
		mHs_activity_smallclassdetail_Countdown = (TextView) findViewById(R.id.hs_activity_smallclassdetail_Countdown);
		noStart_layout.setVisibility(View.VISIBLE);

		/********************************************************* 聊天相关 ********************************************************/

		mHS_SmallClassDetail_chat_check = (Button) findViewById(R.id.HS_SmallClassDetail_chat_check);

		mHS_SmallClassDetail_chat_send = (Button) findViewById(R.id.HS_SmallClassDetail_chat_send);
		mHS_SmallClassDetail_chat_voice = (Button) findViewById(R.id.HS_SmallClassDetail_chat_voice);
		cm_inputEdit = (EditText) findViewById(R.id.HS_SmallClassDetail_chat_inputEdit);

		cm_inputEdit.addTextChangedListener(textWatcher);

		mPullDownView = (PullDownView) findViewById(R.id.HS_SmallClassDetail_chat_listView);
		chatListView = mPullDownView.getListView();
		// 隐藏掉显示更多
		mPullDownView.setHideFooter();

		chatListView.setDivider(null);
		// With always-scroll transcript mode, new rows pull the list to the bottom. setmView gives
		// the list the badge so it can update it.
		chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		chatListView.setFocusable(false);
		chatListView.setDividerHeight(10);
		chatListView.setPadding(10, 0, 10, 10);
		chatListView.setVerticalScrollBarEnabled(true);
		chatListView.setmView(mBadgeView);
		cm_inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// When the input gains focus, the list jumps to the newest message.
				if (arg1) {
					chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					chatListView.setSelection(chatlist.size() - 1);
				}
			}
		});

		hS_SmallClassDetail_chat_toolsroot = (LinearLayout) findViewById(R.id.HS_SmallClassDetail_chat_toolsroot);
		// The toolbar and both buttons stay hidden until the details callback and checkStatus show
		// them.
		hS_SmallClassDetail_chat_toolsroot.setVisibility(View.GONE);

		mHS_SmallClassDetail_enterBtn.setVisibility(View.GONE);
		mHS_SmallClassDetail_signBtn.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Cancels the chat poll and the countdown callbacks, stops the player, and unregisters the
		// share listener only when both PublicMethod fields are set.
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		if (mHandler != null) {

			mHandler.removeCallbacks(mRunnable);
		}
		// Stops playback so the stream does not outlive the screen.
		liveStop();

		/** 注销分享监听 */
		if (PublicMethod.mController != null) {
			if (PublicMethod.mSnsPostListener != null) {
				PublicMethod.mController.unregisterListener(PublicMethod.mSnsPostListener);
			}
		}
		timer = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the static flag lets a running countdown keep ticking after the screen returns
		// to the foreground.
		flag = false;
	}

	/**
	 * Updates this screen's collect icon and IsCollect after a collect or uncollect call.
	 */
	public void setTitle(boolean b) {
		Utils.print("====" + b);
		// IsCollect must follow the icon, because the collect click decides between removing and
		// adding from it.
		if (b) {
			title_Image_right.setImageResource(R.drawable.hs_xq_like_true);
			IsCollect = "1";
		} else {
			title_Image_right.setImageResource(R.drawable.hs_xq_like);
			IsCollect = "0";
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) stops the player and closes the screen, and
		// the event is consumed. Held-key repeats and other keys go to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

			liveStop();
			myActivity.finish();

			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
