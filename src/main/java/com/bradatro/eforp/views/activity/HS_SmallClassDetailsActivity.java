/*
 * Shows one live small-class course, loaded by the "id" intent extra, and lets the user sign up,
 * pay, collect, share, watch the stream and chat. onMainCreate binds the views in initView, then
 * initData fetches the course from GetData. That response fills the text fields, builds a Live
 * player and calls checkStatus, which styles the sign-up and enter buttons from the user's apply
 * status. Entering a course whose status is "1" starts a Timer that calls requestData(true) every
 * 30 seconds. requestData merges each message page into chatlist by the MinID and MaxID cursors
 * and counts unread messages on a badge. The static title_Image_right and IsCollect let the static
 * setTitle update the collect icon without an instance.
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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * 小班直播课程详情
 */
public class HS_SmallClassDetailsActivity extends BaseActivity{
	public static final int CODE_CHECK = 999;// 调用相册返回码
	public static final int CODE_TAKE = 1998;// 调用相机返回码
	private static final int CODE_AITE = 6993;
	private ImageView         hS_CourseDetails_ImageView,title_Image_life, title_Image_right02 , title_Image_right03, title_Image_right04;
	private TextView          title_Text_content,mHS_Smallclassdetail_Pay,
	mHS_SmallClassDetail_title, mHS_SmallClassDetail_success, mHS_SmallClassDetail_type, mHS_SmallClassDetail_introduction, mHS_SmallClassDetail_teacher, mHS_SmallClassDetail_teacherIntroduction;
	private Button            mHS_SmallClassDetail_signBtn, mHS_SmallClassDetail_chat_check, mHS_SmallClassDetail_chat_send , mHS_SmallClassDetail_chat_voice;
	private Button            mHS_SmallClassDetail_enterBtn;
	private EditText          cm_inputEdit;
	private ScrollOverListView chatListView;
	private PullDownView      mPullDownView;
	/**
	 * Assigned first in onMainCreate. Because it is static, it refers to the most recently created
	 * instance of this page, and the requests, toasts and finish() calls below all go through it.
	 */
	private static Activity   myActivity;                                                                                              // 上下文
	private RelativeLayout    main_listview , hS_Smallclassdetail_RelativeLayout01;
	private TextView          mHS_SmallClassDetail_chat_noread;
	private ScrollView        noStart_layout;
	private HS_ChatAdapter    mHS_ChatAdapter;
	/**
	 * ID is the intent's course id. MinID and MaxID are the ids of the oldest and newest loaded
	 * chat messages, and requestData sends them as paging cursors. Both stay null until the first
	 * non-empty page arrives.
	 */
	private String            ID, MinID, MaxID;
	/**
	 * Only PageCount is written below: it takes the "Count" of each message page response.
	 */
	private int               pageSize    = 10, pageNum = 1, PageCount = 0;
	/**
	 * getLastDate sets this to true once the start time has passed and isFuFeiOrBaoMing is true.
	 * onResume clears it. The countdown runnable stops only when this flag and isFuFeiOrBaoMing
	 * are both true.
	 */
	private static boolean    flag        = false;                                                                                      // 标记直播是否结束
	/**
	 * Read by the countdown. Only while this is true does reaching the start time set flag and
	 * restore the enter button's active style.
	 */
	private static boolean    isFuFeiOrBaoMing  = false;                                                                                      
	/**
	 * Holds every loaded message, oldest first. Older pages are inserted at index 0 and newer ones
	 * are appended. The same list object is handed to HS_ChatAdapter.
	 */
	private ArrayList<ChatModel> chatlist = new ArrayList<ChatModel>();
	private BadgeView         mBadgeView;
	/**
	 * Counts the messages appended by polls since the user last saw the bottom of the list.
	 * requestData subtracts it from chatlist.size() to get the size passed to
	 * chatListView.setmTotalSize. It goes back to 0 when the badge reads "0" or "", or when the
	 * list was already at its last row.
	 */
	private int               noReader    = 0;
	private int               scrolledX   = 0;
	private int               scrolledY   = 0;
	/**
	 * Created when the detail loads and again when full screen returns. liveStop sets it back to
	 * null, so liveStart must build a new one.
	 */
	private Live              live        = null;
	private LiveView          mLiveView   = null;
	private ImageView         mImgFullScreen;
	/**
	 * Both fields refer to the same parsed detail. The share case checks shareHS_SmallClassListPo
	 * for null, so sharing does nothing until the detail has loaded.
	 */
	private HS_SmallClassListPo mHS_SmallClassListPo, shareHS_SmallClassListPo;
	/**
	 * The chat poll. startChat cancels any previous Timer before creating a new one, so only one
	 * poll runs at a time.
	 */
	private Timer               timer;
	private static TextView  mHs_activity_smallclassdetail_Countdown;
	private Timer timeDown ;
	private Handler mHandler ;
	private Runnable mRunnable;
	/**
	 * The countdown target, reformatted after each tick. Once it is set, the runnable passes it to
	 * getLastDate in place of getPlanStartDate().
	 */
	private static String lastDateStr ;
	private Uri takePhotoUri;
	private Dialog dialog;
	/**
	 * "1" means the course is collected. It is set from the detail response and by setTitle, and
	 * the collect tap uses it to choose between removing and adding the collection.
	 */
	private static String IsCollect;
	private static ImageView title_Image_right;
	/***
	 * 聊天输入框内容
	 **/
	// 创建内容监听对象
	public TextWatcher        textWatcher = new TextWatcher() {

		                                      // 当编辑框的内容改变时此方法会调用
		                                      @Override
		                                      public void onTextChanged(CharSequence s, int start, int before, int count) {

			                                      // The adapter exists only after the first message
			                                      // page, so the null check lets typing happen before
			                                      // then. After that, every keystroke redraws the chat
			                                      // list.
			                                      if (mHS_ChatAdapter != null) {
				                                      mHS_ChatAdapter.notifyDataSetChanged();// 更新数据源
			                                      }
		                                      }

		                                      // 当编辑框的内容在改变前调用此方法
		                                      @Override
		                                      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		                                      }

		                                      // 当编辑框的内容改变后此方法会调用
		                                      @Override
		                                      public void afterTextChanged(Editable s) {
		                                      }
	                                      };

	/**
	 * Order matters here. myActivity must be set before initData's request uses it, and initView
	 * must bind mPullDownView and the text views before initData registers the listener and the
	 * response writes to them.
	 */
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		myActivity = this;
		setContentView(R.layout.hs_activity_smallclassdetails);
		initView();
		initData();
	}

	/**
	 * Reads the course id before getWeiCourseDetail sends it. A missing intent leaves ID null.
	 */
	public void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			ID = intent.getStringExtra("id");
		}
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				// A pull-down requests the page before MinID, which is the older side per the
				// cursor rule in requestData. It relies on mHS_SmallClassListPo already being
				// loaded, because requestData reads its ID.
				requestData(false);
			}

			@Override
			public void onMore() {
			}

		});
		// Everything else on the page, including the Live player and the button states, waits on
		// this response.
		getWeiCourseDetail();
	}

	/**
	 * 获取直播课程详情
	 */
	public void getWeiCourseDetail() {
		// Without a network connection, only a toast is shown and no request is made, so the chat
		// tool bar and the buttons stay hidden.
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity, getString(R.string.networ_anomalies));
			return;
		} else {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				String httpGetURL = Config.HS_SERVER_URL + "/Midapi/LiveCourses/GetData";
				map.put("id", ID);
				map.put("ApplyUserID", PreferenceUtils.getHSUser().getID());
				HttpUtil.getHS(myActivity, httpGetURL, map, new HttpUtil.ResponseListener() {

					@Override
					public void responseListener(String result) {
						Utils.print("直播课程详情====" + result);
						// An empty response leaves the page in the state initView left it in.
						if (Utils.isEmpty(result)) {
							showToastMessage(myActivity, getString(R.string.networ_anomalies));
							return;
						} else {
							try {
								JSONObject jsonObject = new JSONObject(result);
								// A Code of 0 marks success. Any other code shows the server's
								// Message and changes nothing.
								if (jsonObject.optInt("Code") == 0) {
									// The chat tool bar was hidden in initView and becomes visible
									// only after a successful load.
									hS_SmallClassDetail_chat_toolsroot.setVisibility(View.VISIBLE);
									mHS_SmallClassListPo = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.getString("Result"),
											new TypeToken<HS_SmallClassListPo>() {
											}.getType());
									shareHS_SmallClassListPo = mHS_SmallClassListPo;
									// Switches back to the detail layout. This also matters when
									// postBaomingByHttp reloads the page after a sign-up.
									main_listview.setVisibility(View.GONE);
									noStart_layout.setVisibility(View.VISIBLE);
									mHS_SmallClassDetail_title.setText(mHS_SmallClassListPo.getLiveCoursesTitle());
									String typeString = "";
									// Joins the category names, each followed by a space. For
									// example, categories "A" and "B" give "A B ". An empty list
									// gives "".
									if (mHS_SmallClassListPo.getCategorys().size() > 0) {
										for (int i = 0; i < mHS_SmallClassListPo.getCategorys().size(); i++) {
											typeString += mHS_SmallClassListPo.getCategorys().get(i).getCategoryName() + " ";
											Utils.print("分类==" + mHS_SmallClassListPo.getCategorys().get(i).getCategoryName());
										}
									} else {
										typeString = "";
									}
									// Each field is rendered as a gray #797979 label followed by
									// its black value through Html.fromHtml.
									mHS_SmallClassDetail_type.setText(Html.fromHtml("<font color='#797979'>" + "课程分类：" + "</font>" + "<font color='#000000'>"
											+ typeString + "</font>"));
									mHS_SmallClassDetail_introduction.setText(Html.fromHtml("<font color='#797979'>" + "课程简介："
											+ "</font>" + "<font color='#000000'>"
											+ mHS_SmallClassListPo.getSynopsis() + "</font>"));
									mHS_SmallClassDetail_teacher.setText(Html.fromHtml("<font color='#797979'>" + "主讲教师：" + "</font>" + "<font color='#000000'>"
											+ mHS_SmallClassListPo.getLecturerName() + "</font>"));
									mHS_SmallClassDetail_teacherIntroduction.setText(Html.fromHtml("<font color='#797979'>"
											+ "讲师简介：" + "</font>" + "<font color='#000000'>"
											+ mHS_SmallClassListPo.getLecturerSynopsis() + "</font>"));
									// "1" selects the filled collect icon, and any other value
									// selects the outline icon.
									IsCollect = mHS_SmallClassListPo.getIsCollect();
									if(IsCollect.equals("1")){
										title_Image_right.setImageResource(R.drawable.hs_xq_like_true);
									}else{
										title_Image_right.setImageResource(R.drawable.hs_xq_like);
									}
									mHS_Smallclassdetail_Pay.setText(mHS_SmallClassListPo.getDateTimeTitle());
									// 直播通知
									Utils.print("ID="+mHS_SmallClassListPo.getID());
									Utils.print("LiveServerUrl==="+mHS_SmallClassListPo.getLiveServerUrl());
									System.out.println("LiveServerUrl===" + mHS_SmallClassListPo.getLiveServerUrl());
									// The player is only built here, not started. liveStart starts
									// it when the user enters a live course.
									live = new Live(myActivity, mHS_SmallClassListPo.getLiveServerUrl(), mHS_SmallClassListPo.getID(),
											(LiveView) findViewById(R.id.HS_Smallclassdetail_Live));
									// Runs after the detail has been parsed, because every branch
									// of checkStatus reads mHS_SmallClassListPo.
									checkStatus();

								} else {
									showToastMessage(myActivity, jsonObject.optString("Message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				},true);

			} catch (Exception e) {
				// Any failure while building or sending the request shows a connection toast and
				// hides the progress dialog.
				Utils.print("错误＝＝" + e);
				Toast.makeText(myActivity, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT).show();
				hideProgressDialog();
				return;
			}
		}
	}


	@SuppressLint("SimpleDateFormat")
	public void checkStatus(){
		mHS_SmallClassDetail_enterBtn.setVisibility(View.VISIBLE);
		mHS_SmallClassDetail_signBtn.setVisibility(View.VISIBLE);
		mHS_SmallClassDetail_enterBtn.setBackgroundResource(R.drawable.hs_submit);
		mHS_SmallClassDetail_enterBtn.setTextColor(Color.WHITE);
		mHS_SmallClassDetail_enterBtn.setClickable(true);
		// isRemeberPassword() is the login test used throughout this page. A user who is not
		// logged in keeps the sign-up button active, and tapping it opens the login page.
		if(PreferenceUtils.getHSUser().isRemeberPassword()){
			// "0" leaves the enter button active, so a signed-up user can enter once the course
			// status is "1".
			if(mHS_SmallClassListPo.getUserApplyStatus().equals("0")){//已报名
				mHS_SmallClassDetail_signBtn.setClickable(false);
				mHS_SmallClassDetail_signBtn.setBackgroundResource(R.drawable.hs_reset);
				mHS_SmallClassDetail_signBtn.setText("已报名");
				mHS_SmallClassDetail_signBtn.setTextColor(Color.BLACK);
			}else if(mHS_SmallClassListPo.getUserApplyStatus().equals("5")){//已下单
				mHS_SmallClassDetail_signBtn.setClickable(false);
				mHS_SmallClassDetail_signBtn.setBackgroundResource(R.drawable.hs_reset);
				mHS_SmallClassDetail_signBtn.setText("已下订单");
				mHS_SmallClassDetail_signBtn.setTextColor(Color.BLACK);
				// With status "5", tapping the enter button opens the order detail for
				// UserApplyOrderId.
				mHS_SmallClassDetail_enterBtn.setText("去支付");
			}else if(mHS_SmallClassListPo.getUserApplyStatus().equals("4")){//报名结束
				mHS_SmallClassDetail_signBtn.setClickable(false);
				mHS_SmallClassDetail_signBtn.setBackgroundResource(R.drawable.hs_reset);
				mHS_SmallClassDetail_signBtn.setText("报名结束");
				mHS_SmallClassDetail_signBtn.setTextColor(Color.BLACK);
				mHS_SmallClassDetail_enterBtn.setClickable(false);
				mHS_SmallClassDetail_enterBtn.setBackgroundResource(R.drawable.hs_reset);
				mHS_SmallClassDetail_enterBtn.setTextColor(Color.BLACK);
			}else if(mHS_SmallClassListPo.getUserApplyStatus().equals("1")){//已参加
				mHS_SmallClassDetail_signBtn.setClickable(false);
				mHS_SmallClassDetail_signBtn.setBackgroundResource(R.drawable.hs_reset);
				mHS_SmallClassDetail_signBtn.setText("已参加");
				mHS_SmallClassDetail_signBtn.setTextColor(Color.BLACK);
				mHS_SmallClassDetail_enterBtn.setClickable(false);
				mHS_SmallClassDetail_enterBtn.setBackgroundResource(R.drawable.hs_reset);
				mHS_SmallClassDetail_enterBtn.setTextColor(Color.BLACK);
			}else if(mHS_SmallClassListPo.getUserApplyStatus().equals("6")){//无需报名
				// For status "6", a free course ("0") disables sign-up and keeps enter active. A
				// premium course keeps sign-up active, which then adds the course to the cart, and
				// disables enter.
				if(mHS_SmallClassListPo.getIsPremium().equals("0")){//免费
					mHS_SmallClassDetail_signBtn.setText("免费");
					mHS_SmallClassDetail_signBtn.setClickable(false);
					mHS_SmallClassDetail_signBtn.setBackgroundResource(R.drawable.hs_reset);
					mHS_SmallClassDetail_signBtn.setTextColor(Color.BLACK);
				}else{
					mHS_SmallClassDetail_enterBtn.setClickable(false);
					mHS_SmallClassDetail_enterBtn.setBackgroundResource(R.drawable.hs_reset);
					mHS_SmallClassDetail_enterBtn.setTextColor(Color.BLACK);
				}
			}else{
				mHS_SmallClassDetail_enterBtn.setClickable(false);
				mHS_SmallClassDetail_enterBtn.setBackgroundResource(R.drawable.hs_reset);
				mHS_SmallClassDetail_enterBtn.setTextColor(Color.BLACK);
			}
		}else{
			mHS_SmallClassDetail_enterBtn.setClickable(false);
			mHS_SmallClassDetail_enterBtn.setBackgroundResource(R.drawable.hs_reset);
			mHS_SmallClassDetail_enterBtn.setTextColor(Color.BLACK);
		}

	}

	/**
	 * loadMore true asks for messages after MaxID, as the 30-second poll and the post-send refresh
	 * do. false asks for messages before MinID, as the pull-down does. When the matching cursor is
	 * null, neither is sent, so the first request gets the default page. The course detail must be
	 * loaded before this is called.
	 */
	private void requestData(final boolean loadMore) {
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity, getString(R.string.networ_anomalies));

			return;
		} else {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				String httpGetURL = Config.HS_SERVER_URL + "/Midapi/LiveCourses/GetLiveMessages";
				if (loadMore) {
					if (MaxID != null) {
						map.put("MaxID", MaxID);
					}
				} else {
					if (MinID != null) {
						map.put("MinID", MinID);
					}
				}

				map.put("CoursesID", mHS_SmallClassListPo.getID());

				HttpUtil.getHS(myActivity, httpGetURL, map, new HttpUtil.ResponseListener() {

					@SuppressLint("NewApi")
					@Override
					public void responseListener(String result) {
						// Both pull-down indicators are finished on every response, including
						// empty and failed ones, so the spinner never stays on.
						mPullDownView.RefreshComplete();
						mPullDownView.notifyDidMore();
						if (Utils.isEmpty(result)) {
							showToastMessage(myActivity, getString(R.string.networ_anomalies));

							return;
						} else {
							try {
								JSONObject jsonObject = new JSONObject(result);

								if (jsonObject.optInt("Code") == 0) {

									JSONObject pageListJSON = new JSONObject(jsonObject.optString("Result"));
									PageCount = pageListJSON.optInt("Count");
									JSONArray dataJSONArray = pageListJSON.getJSONArray("Datas");
									ArrayList<ChatModel> list = new ArrayList<ChatModel>();
									// Each item is copied field by field into a ChatModel. Missing
									// fields become "" through optString.
									if (dataJSONArray.length() > 0) {
										for (int i = 0; i < dataJSONArray.length(); i++) {
											JSONObject data = dataJSONArray.getJSONObject(i);
											ChatModel chatModel = new ChatModel();
											chatModel.setID(data.optString("ID"));
											chatModel.setCoursesID(data.optString("CoursesID"));
											chatModel.setSendUserID(data.optString("SendUserID"));
											chatModel.setSendUserName(data.optString("SendUserName"));
											chatModel.setContent(data.optString("Content"));
											chatModel.setImages(data.optString("Images"));
											chatModel.setToReviewID(data.optString("ToReviewID"));
											chatModel.setCreateDate(data.optString("CreateDate"));
											chatModel.setHeadImage(data.optString("HeadImage"));
											chatModel.setSex(data.optString("Sex"));
											// Messages sent by the logged-in user are marked "1"
											// and all others "0". ContentType is always "0".
											if (chatModel.getSendUserID().equals(PreferenceUtils.getHSUser().getID())) {
												chatModel.setMessageType("1");
											} else {
												chatModel.setMessageType("0");
											}
											chatModel.setContentType("0");
											// A page of newer messages, or the first page, sets
											// MaxID from its last element; a page of older
											// messages, or the first page, sets MinID from its
											// first. An empty page leaves both unchanged.
											if (i == (dataJSONArray.length() - 1) && (loadMore || MaxID == null)) {
												MaxID = chatModel.getID();
											}
											if (i == 0 && (!loadMore || MinID == null)) {
												MinID = chatModel.getID();
											}
											list.add(chatModel);
										}
									}
									// A badge showing "0" or nothing means the user has caught up,
									// so counting starts over.
									if (mBadgeView.getText().toString().equals("0") || mBadgeView.getText().toString().equals("")) {
										noReader = 0;
									}

									// New messages are counted as unread only when the list
									// already has messages, so the first page never shows up as
									// unread. For example, with 12 loaded and 3 new, noReader
									// grows by 3 and chatlist becomes 15.
									if (loadMore) {
										if ((chatlist.size()) > 0) {
											noReader += list.size();
										}
										chatlist.addAll(chatlist.size(), list);
									} else {
										// Older messages keep their received order and go in front
										// of what is already loaded.
										if (list.size() > 0) {
											chatlist.addAll(0, list);
										}
									}

									// With 15 messages and 3 unread, the total is 12. That is the
									// position the badge click scrolls to through getmTotalSize.
									chatListView.setmTotalSize(chatlist.size()-noReader);
									// The first response creates the adapter and jumps to the
									// newest message.
									if (mHS_ChatAdapter == null) {
										mHS_ChatAdapter = new HS_ChatAdapter(myActivity, chatlist);
										chatListView.setAdapter(mHS_ChatAdapter);
										chatListView.setSelection(chatlist.size() - 1);

									} else {
										mHS_ChatAdapter.upDateListView(chatlist);
										// The badge grows by the page size on every polled response
										// after the first. An empty page adds 0.
										if (loadMore) {
											mBadgeView.increment(list.size());
										}
										// If the last visible row is the last row, the user was at
										// the bottom. The adapter is rebuilt, the view jumps near
										// the first new message and the badge is cleared. For
										// example, with 15 messages of which 3 are new, the
										// selection is 15 - 3 + 1 = 13.
										if(loadMore && list.size()>0){
											if (chatListView.getLastVisiblePosition() == chatListView.getCount() - 1) {//判断当前是否为最后一个item
												noReader=0;
												mHS_ChatAdapter = new HS_ChatAdapter(myActivity, chatlist);
												chatListView.setAdapter(mHS_ChatAdapter);
												chatListView.setSelection(chatlist.size() - list.size()+1);
												mBadgeView.setText("");
												mBadgeView.hide();
											}else{
												// Otherwise, a badge that is already visible stays
												// shown. A hidden badge slides in from 100 px to the
												// right, bouncing over 1000 ms.
												if(mBadgeView.getVisibility()==View.VISIBLE){
													mBadgeView.show();
												}else{
													mBadgeView.hide();
													// 创建一个TranslateAnimation创建位移效果，一种动画效果
													TranslateAnimation anim = new TranslateAnimation(100, 0, 0, 0);// View在水平方向上发生了移动。
													// 插补器的作用是定义动画的变化速率
													anim.setInterpolator(new BounceInterpolator());// 反弹效果
													anim.setDuration(1000);// 动画的执行时间
													mBadgeView.toggle(anim, null);// 开始动画
												}

											}

										}
									}

								} else {
									// A non-zero Code shows the server's Message and leaves
									// chatlist and both cursors unchanged.
									showToastMessage(myActivity, jsonObject.optString("Message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				},false);

			} catch (Exception e) {
				Utils.print("错误＝＝" + e);
				Toast.makeText(myActivity, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT).show();
				hideProgressDialog();
				return;
			}
		}
	}

	// 点击事件
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		                                               @Override
		                                               public void onClick(android.view.View view) {
			                                               // Every clickable header and detail view registered
			                                               // in initView lands here, and the case is chosen by
			                                               // view id.
			                                               switch (view.getId()) {
				                                               // Stops and releases the player before finishing,
				                                               // the same as the back key in onKeyDown.
				                                               case R.id.Title_Image_life:
				                                                    liveStop();
																	myActivity.finish();
					
				                                               	break;
				                                               case R.id.Title_Image_right:
				                                              	 // For a logged-in user, the choice follows
				                                              	 // IsCollect: when it is "1" the collection is
				                                              	 // removed, otherwise it is added. A user who is not
				                                              	 // logged in is sent to the login page instead.
				                                              	 if (PreferenceUtils.getHSUser().isRemeberPassword()) {
				                                              		 if (IsCollect.equals("1")) {
				                                              			 HS_AddCard.delShareBy(myActivity,mHS_SmallClassListPo.getID(), "0");
				                                              		 }else{
				                                              			 HS_AddCard.collectOrShareByPostHttp(true, myActivity, mHS_SmallClassListPo.getID(), "1", "0", "0", "","");
				                                              		 }
				                                              		
				                                              	 }else{
				                                              		 Intent intent = new Intent();
				     						                       	intent.setClass(myActivity, HS_LoginActivity.class);
				     						                       	myActivity.startActivity(intent);
				     						                       	myActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				                                              	 }
				                                              	
				                                               	break;
				                                               case R.id.Title_Image_right02:
				                                              	 // targetUrl joins Config.HS_SERVER_URL, "/",
				                                              	 // Config.SHARE_URL and "?id=" plus the intent ID.
				                                              	 // The map is passed to
				                                              	 // mPublicMethod.setShareContent.
				                                              	 if (shareHS_SmallClassListPo != null) {
																	HashMap<String, String> map = new HashMap<String, String>();
																	map.put("content", shareHS_SmallClassListPo.getSynopsis());
																	map.put("title", shareHS_SmallClassListPo.getLiveCoursesTitle());
																	map.put("targetUrl", Config.HS_SERVER_URL+"/"+Config.SHARE_URL+"?id="+ID);
																	map.put("CoursesID", ID);
																	map.put("CoursesType", "0");
																	map.put("OperatorType", "2");
																	
																	mPublicMethod.setShareContent(map);
																}
				                                               	 break;
				                                               // Hands the stream's server URL and room id to the
				                                               // full-screen page and stops the local player first.
				                                               // onActivityResult then builds and starts a new Live
				                                               // when that page returns RESULT_FULLSCREEN_OFF.
				                                               case R.id.img_fullscreen_on:
				                                              	 String liveServerUrl = mHS_SmallClassListPo.getLiveServerUrl();
																	String roomId = mHS_SmallClassListPo.getID();
																	Intent intent = new Intent();
																	intent.setClass(mContext, HS_SmallClassFullScreenActivity.class);
																	intent.putExtra("serverUrl", liveServerUrl);
																	intent.putExtra("roomId", roomId);
																	Utils.print("HSC====结束");
																	liveStop();
																	startActivityForResult(intent, 0);
																	overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				                                               	break;
				                                               // Toggles between the full text and three ellipsized
				                                               // lines. The paired flag records which of the two is
				                                               // currently showing.
				                                               case R.id.HS_SmallClassDetail_introduction:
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
				                                               // The action depends on UserApplyStatus: "-1" adds
				                                               // to the cart, "3" posts a sign-up, "6" adds a
				                                               // premium course to the cart or reports that a free
				                                               // one needs no sign-up, and any other status shows
				                                               // the raw value in a toast. checkStatus has already
				                                               // disabled this button for "0", "1", "4" and "5".
				                                               case R.id.HS_SmallClassDetail_signBtn:
				                                            	 if (PreferenceUtils.getHSUser().isRemeberPassword()) {
																		if(mHS_SmallClassListPo.getUserApplyStatus().equals("-1")){
																			HS_AddCard.addCart(myActivity, mHS_SmallClassListPo.getID());
																		}else if(mHS_SmallClassListPo.getUserApplyStatus().equals("3")){
																			postBaomingByHttp();
																		}else if(mHS_SmallClassListPo.getUserApplyStatus().equals("6")){
																			if(mHS_SmallClassListPo.getIsPremium().equals("1")){
																				HS_AddCard.addCart(myActivity, mHS_SmallClassListPo.getID());
																			}else{
																				showToastMessage(myActivity, "无需报名");
																			}
																			
																		}else{
																			showToastMessage(myActivity, "服务器返回状态有误"+mHS_SmallClassListPo.getUserApplyStatus());	
																		}
				                                              	}else{
				                                              		Intent intent1 = new Intent();
				     						                       	intent1.setClass(myActivity, HS_LoginActivity.class);
				     						                       	myActivity.startActivity(intent1);
				     						                       	myActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				                                              	}
				                                               	break;
				                                               // The action depends on UserApplyStatus: "5" opens
				                                               // the order detail, while "0" and "3", and "6" for a
				                                               // free course, enter the live room. Every other
				                                               // status asks the user to sign up first.
				                                               case R.id.HS_SmallClassDetail_enterBtn:
				                                              	 if (PreferenceUtils.getHSUser().isRemeberPassword()) {
					                                              	 if(mHS_SmallClassListPo.getUserApplyStatus().equals("5")){
					                                              		 Intent intent2 = new Intent();
					 						                       			intent2.setClass(myActivity, HS_MyOrderDetailsActivty.class);
					 						                       			intent2.putExtra("ID", mHS_SmallClassListPo.getUserApplyOrderId());
					 						                       			myActivity.startActivity(intent2);
					 						                       			myActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
																	}else if(mHS_SmallClassListPo.getUserApplyStatus().equals("0") || mHS_SmallClassListPo.getUserApplyStatus().equals("3")){
					                                              		
																		// A course Status of "1" is the only case that
																		// enters the room. Any other value shows the "time
																		// not reached" toast.
																		if (mHS_SmallClassListPo.getStatus().equals("1")) {
																			// Entering starts the chat poll, swaps the detail
																			// layout for the chat list, starts playback, shows
																			// the full-screen button and reports the join. The
																			// last three happen only when a Live exists.
																			startChat();
																			main_listview.setVisibility(View.VISIBLE);
																			noStart_layout.setVisibility(View.GONE);
																			if (live != null) {
																				liveStart();
																				mImgFullScreen.setVisibility(View.VISIBLE);
																				joinCourses();
																			}
																			mHS_Smallclassdetail_Pay.setVisibility(View.GONE);
																			((LiveView) findViewById(R.id.HS_Smallclassdetail_Live)).setBackgroundColor(myActivity.getResources()
																					.getColor(R.color.hs_name_bg_shenhui));
																			Utils.print("播放====");
																		} else {
																			showToastMessage(myActivity, "本直播课程直播时间未到，稍等会再来！");
																		}
																	}else if(mHS_SmallClassListPo.getUserApplyStatus().equals("6")){
																		if(mHS_SmallClassListPo.getIsPremium().equals("0")){
																			if (mHS_SmallClassListPo.getStatus().equals("1")) {
																				startChat();
																				main_listview.setVisibility(View.VISIBLE);
																				noStart_layout.setVisibility(View.GONE);
																				if (live != null) {
																					liveStart();
																					mImgFullScreen.setVisibility(View.VISIBLE);
																					joinCourses();
																				}
																				mHS_Smallclassdetail_Pay.setVisibility(View.GONE);
																				((LiveView) findViewById(R.id.HS_Smallclassdetail_Live)).setBackgroundColor(myActivity.getResources()
																						.getColor(R.color.hs_name_bg_shenhui));
																				Utils.print("播放====");
																			} else {
																				showToastMessage(myActivity, "本直播课程直播时间未到，稍等会再来！");
																			}
																		}else{
																			showToastMessage(myActivity, "请报名后在点击进入");
																		}
																	}else{
																		showToastMessage(myActivity, "请报名后在点击进入");
																	}
				                                              	}else{
				                                              		Intent intent3 = new Intent();
					 						                       	intent3.setClass(myActivity, HS_LoginActivity.class);
					 						                       	myActivity.startActivity(intent3);
					 						                       	myActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				                                              	}
				                                                break;
				                                               case R.id.Title_Image_right04:
				                                            	   // Adds the intent's ID to the cart, rather than the
				                                            	   // ID of the loaded detail.
				                                            	   HS_AddCard.addCart(myActivity, ID);
				                              						break;
				                                               default:
				                              						break;
			                                               }
		                                               }
	                                               };
	                                               
	/**
	 * Switches on resultCode, not requestCode, so only the full-screen page's
	 * RESULT_FULLSCREEN_OFF rebuilds and restarts the player. The share controller's SSO handler
	 * then receives the result for its own requestCode, if it has one.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		//requestCode标识请求者身份，resultCode为返回数据码
		switch (resultCode) {
			// 全屏页面返回后重新开始直播
			case HS_SmallClassFullScreenActivity.RESULT_FULLSCREEN_OFF:
				Utils.print("HSC====开始");
				System.out.println("LiveServerUrl===" + mHS_SmallClassListPo.getLiveServerUrl());
				live = new Live(myActivity, mHS_SmallClassListPo.getLiveServerUrl(), mHS_SmallClassListPo.getID(),
						(LiveView) findViewById(R.id.HS_Smallclassdetail_Live));
				liveStart();
				break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
		/** SSO授权回调 */
		UMSsoHandler ssoHandler = mPublicMethod.mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
		}
	}             
	/**
	 * Hidden in initView and shown only after the detail loads successfully.
	 */
	private LinearLayout hS_SmallClassDetail_chat_toolsroot;
	/**
	 * 切换布局
	 *
	 * @param v
	 */
	public void changeState(final View v) {
		// Handles the chat tool bar views by id. Voice and more both call ycrjp with the input
		// box, tapping the input box makes the list auto-scroll, and check opens
		// PublicMethod.showDialog.
		switch (v.getId()) {
			case R.id.HS_SmallClassDetail_chat_voice:
				ycrjp(myActivity, cm_inputEdit);
				break;
			case R.id.HS_SmallClassDetail_chat_inputEdit:
				chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				break;
			case R.id.HS_SmallClassDetail_chat_more:// 多功能按钮
				ycrjp(myActivity, cm_inputEdit);
				break;
			case R.id.HS_SmallClassDetail_chat_check:// 调用系统相册
				PublicMethod.showDialog();
				break;
			case R.id.HS_SmallClassDetail_chat_send:// 信息发送
				String msg = cm_inputEdit.getText().toString();
				// Input made only of whitespace is rejected. Other text is sent untrimmed, and the
				// box is cleared right away, before the server replies.
				if (msg.trim().length() == 0) {
					// 判断是否为空
					BaseActivity.showToastMessage(myActivity, "发送内容不能为空");
					return;
				}
				postSendByHttp(cm_inputEdit.getText().toString());
				cm_inputEdit.setText("");
				break;
			default:
				break;
		}
	}

	/**
	 * Posts one chat message for the loaded course as the logged-in user. On success it calls
	 * requestData(true) at once, instead of waiting up to 30 seconds for the next poll.
	 */
	private void postSendByHttp(String content) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("CoursesID", mHS_SmallClassListPo.getID());
		paramsMap.put("SendUserID", PreferenceUtils.getHSUser().getID());
		paramsMap.put("Content", content);
		String getQeustionURL = Config.HS_SERVER_URL + "/Midapi/LiveCourses/SendLiveMessages";
		HttpUtil.post((Activity) mContext, getQeustionURL, paramsMap, new HttpUtil.ResponseListener() {
			@Override
			public void responseListener(String result) {
				Utils.print("返回值" + result);
				// An empty result shows the network toast. Parsing it then throws into the catch,
				// so nothing more happens.
				if (Utils.isEmpty(result)) {
					BaseActivity.showToastMessage((Activity) mContext, mContext.getString(R.string.networ_anomalies));
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optInt("Code") == 0) {
						showToastMessage("发送成功");
						requestData(true);
					} else {
						BaseActivity.showToastMessage((Activity) mContext, jsonObject.optString("Message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}, true);
	}

	/**
	 * Posts the sign-up with the course id, the user id and the current UserApplyOrderId. On
	 * success it shows the success label and reloads the detail, so checkStatus restyles the
	 * buttons from the new status.
	 */
	private void postBaomingByHttp() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("LiveCoursesID", mHS_SmallClassListPo.getID());
		paramsMap.put("UserID", PreferenceUtils.getHSUser().getID());
		paramsMap.put("ApplyOrderId", mHS_SmallClassListPo.getUserApplyOrderId());
		String getQeustionURL = Config.HS_SERVER_URL + "/Midapi/LiveCourses/SaveLiveCoursesApply";
		HttpUtil.post((Activity) mContext, getQeustionURL, paramsMap, new HttpUtil.ResponseListener() {
			@Override
			public void responseListener(String result) {
				Utils.print("返回值" + result);
				if (Utils.isEmpty(result)) {
					BaseActivity.showToastMessage((Activity) mContext, mContext.getString(R.string.networ_anomalies));
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optInt("Code") == 0) {
						BaseActivity.showToastMessage((Activity) mContext, "您已成功报名，请您按时参加本课堂");
						mHS_SmallClassDetail_success.setVisibility(View.VISIBLE);
						getWeiCourseDetail();
					} else {
						BaseActivity.showToastMessage((Activity) mContext, jsonObject.optString("Message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}, true);
	}

	/**
	 * Builds a new player when liveStop or the full-screen case has set live to null, then starts
	 * it.
	 */
	private void liveStart() {
		if (live == null) {
			System.out.println("LiveServerUrl===" + mHS_SmallClassListPo.getLiveServerUrl());
			live = new Live(myActivity, mHS_SmallClassListPo.getLiveServerUrl(), mHS_SmallClassListPo.getID(),
					(LiveView) findViewById(R.id.HS_Smallclassdetail_Live));
		}
		live.start();
	}

	/**
	 * Nulling live after stop() forces the next liveStart to create a fresh Live.
	 */
	private void liveStop() {
		if (live != null) {
			live.stop();
			live = null;
		}
	}

	/**
	 * Static so it can run without an instance. It updates both the icon and IsCollect, so the
	 * next collect tap takes the opposite branch. It uses title_Image_right, which initView binds,
	 * so it only works after a page has been created.
	 */
	public static void setTitle(boolean type){
		Utils.print("====" + type);
		if(type){
			title_Image_right.setImageResource(R.drawable.hs_xq_like_true);
			IsCollect = "1";
		}else{
			title_Image_right.setImageResource(R.drawable.hs_xq_like);
			IsCollect = "0";
		}
	}
	/**
	 * Cancelling the old Timer first keeps repeated enter taps from stacking polls. The task runs
	 * on the Timer's own thread: immediately, then every 30000 ms.
	 */
	public void startChat() {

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
		// 每30秒刷新一次

		timer.schedule(task, 0, 30000);
	}

	@SuppressLint("SimpleDateFormat")
	private void getCoutDown() {
		mHandler = new Handler();
		mRunnable = new Runnable(){
            @Override
            public void run() {
                if(flag && isFuFeiOrBaoMing){
                	// 倒计时结束且已付费或报名后停止倒计时
                    mHandler.removeCallbacks(mRunnable);
                }else{
                    getLastDate(lastDateStr == null? mHS_SmallClassListPo.getPlanStartDate():lastDateStr);
                    mHandler.postDelayed(this, 1000);
                }
            }
        };
        mHandler.postDelayed(mRunnable, 1000);
	}

	/**
	 * Parses strDate with the pattern "yyyy/MM/dd HH:mm:ss" and shows the time left. If parsing
	 * fails, lastDate keeps the moment it was created, which is not later than new Date(), so the
	 * difference is at most 0 and the else branch runs.
	 */
	public void getLastDate(String strDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Calendar lastDate = Calendar.getInstance();
		try {
			lastDate.setTime(sdf.parse(strDate)); // 计时完成后会跳转的日期
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long startDate = lastDate.getTime().getTime();
		// Splits the difference into days, hours, minutes and seconds. For example, 90061000 ms
		// gives 1 day, 1 hour, 1 minute and 1 second.
		long chazhi = startDate - new Date().getTime();
		if (chazhi > 0) {
			long nd = 1000 * 24 * 60 * 60;// 天
			long nh = 1000 * 60 * 60;// 小时
			long nm = 1000 * 60;// 分钟
			long ns = 1000;// 秒
			long day = chazhi / nd;// 计算差多少天
			long hour = chazhi % nd / nh;// 计算差多少小时
			long min = chazhi % nd % nh / nm;// 计算差多少分钟
			long sec = chazhi % nd % nh % nm / ns;// 计算差多少秒
			// 输出结果
			 lastDateStr  = sdf.format(lastDate.getTime());
			 mHs_activity_smallclassdetail_Countdown.setText("还剩:"+day+"天"+hour+"小时"+min+"分钟"+sec+"秒");
		} else {
			// Once the start time has passed, sign-up is disabled and the countdown is hidden in
			// every case. Only when isFuFeiOrBaoMing is true does it also set flag, which stops
			// the runnable, and restore the enter button's active style.
			System.out.println(chazhi+"========123======="+isFuFeiOrBaoMing);
			if(isFuFeiOrBaoMing){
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

	/**
	 * Binds every view and listener. It leaves the chat tool bar and both action buttons hidden
	 * until the detail response makes them visible.
	 */
	private void initView() {
		noStart_layout = (ScrollView) findViewById(R.id.HS_SmallClassDetail_noStart_layout);
		mHS_Smallclassdetail_Pay = (TextView) findViewById(R.id.HS_Smallclassdetail_Pay);
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Image_right = (ImageView) findViewById(R.id.Title_Image_right);
		title_Image_right02 = (ImageView) findViewById(R.id.Title_Image_right02);
		title_Image_right03 = (ImageView) findViewById(R.id.Title_Image_right03);
		title_Image_right04 = (ImageView) findViewById(R.id.Title_Image_right04);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		title_Text_content.setText("详情");
		main_listview = (RelativeLayout) findViewById(R.id.main_listview);
		mHS_SmallClassDetail_chat_noread = (TextView) findViewById(R.id.HS_SmallClassDetail_chat_noread);
		// The unread badge is attached to the chat no-read view at badge position 2, with a pale
		// cyan background.
		mBadgeView = new BadgeView(this, mHS_SmallClassDetail_chat_noread);
		mBadgeView.setBadgePosition(2);
		mBadgeView.setBadgeBackgroundColor(Color.parseColor("#7FF9F5"));
		mBadgeView.setOnClickListener(new View.OnClickListener() {

			                              @Override
			                              public void onClick(View v) {
				                              // Scrolls to the first unread row (the total size
				                              // set in requestData) and writes "0". That text
				                              // makes the next response reset noReader.
				                              chatListView.setSelection(chatListView.getmTotalSize());
				                              mBadgeView.setText("0");
				                              mBadgeView.hide();
			                              }
		                              });
		mHS_SmallClassDetail_success = (TextView) findViewById(R.id.HS_SmallClassDetail_success);
		mHS_SmallClassDetail_title = (TextView) findViewById(R.id.HS_SmallClassDetail_title);
		mHS_SmallClassDetail_type = (TextView) findViewById(R.id.HS_SmallClassDetail_type);
		mHS_SmallClassDetail_introduction = (TextView) findViewById(R.id.HS_SmallClassDetail_introduction);
		mHS_SmallClassDetail_teacher = (TextView) findViewById(R.id.HS_SmallClassDetail_teacher);
		mHS_SmallClassDetail_teacherIntroduction = (TextView) findViewById(R.id.HS_SmallClassDetail_teacherIntroduction);
		hS_Smallclassdetail_RelativeLayout01 = (RelativeLayout) findViewById(R.id.HS_Smallclassdetail_RelativeLayout01);
		hS_Smallclassdetail_RelativeLayout01.setVisibility(View.VISIBLE);
		mHS_SmallClassDetail_signBtn = (Button) findViewById(R.id.HS_SmallClassDetail_signBtn);
		mHS_SmallClassDetail_enterBtn = (Button) findViewById(R.id.HS_SmallClassDetail_enterBtn);
		mLiveView = (LiveView) findViewById(R.id.HS_Smallclassdetail_Live);
		// 全屏按钮
		mImgFullScreen = (ImageView) findViewById(R.id.img_fullscreen_on);
		// 收藏
		title_Image_right.setVisibility(View.VISIBLE);
		// 分享
		title_Image_right02.setVisibility(View.GONE);
		title_Image_right.setImageResource(R.drawable.hs_xq_like);
		title_Image_right02.setImageResource(R.drawable.hs_xq_share);
		title_Image_right.setOnClickListener(onClickListener);
		title_Image_right02.setOnClickListener(onClickListener);
		title_Image_right02.setVisibility(View.GONE);
		title_Image_life.setOnClickListener(onClickListener);
		mHS_SmallClassDetail_introduction.setOnClickListener(onClickListener);
		mHS_SmallClassDetail_signBtn.setOnClickListener(onClickListener);
		mHS_SmallClassDetail_enterBtn.setOnClickListener(onClickListener);
		mHS_SmallClassDetail_teacherIntroduction.setOnClickListener(onClickListener);
		mImgFullScreen.setOnClickListener(onClickListener);
		mHs_activity_smallclassdetail_Countdown = (TextView)findViewById(R.id.hs_activity_smallclassdetail_Countdown);
		// 没有开始
		noStart_layout.setVisibility(View.VISIBLE);
		// 聊天界面初始化
		mHS_SmallClassDetail_chat_check = (Button) findViewById(R.id.HS_SmallClassDetail_chat_check);
		mHS_SmallClassDetail_chat_send = (Button) findViewById(R.id.HS_SmallClassDetail_chat_send);
		mHS_SmallClassDetail_chat_voice = (Button) findViewById(R.id.HS_SmallClassDetail_chat_voice);
		cm_inputEdit = (EditText) findViewById(R.id.HS_SmallClassDetail_chat_inputEdit);
		// The watcher redraws the chat list on every text change.
		cm_inputEdit.addTextChangedListener(textWatcher);
		mPullDownView = (PullDownView) findViewById(R.id.HS_SmallClassDetail_chat_listView);

		// The chat list is the ScrollOverListView inside the PullDownView. The pull-down gesture
		// belongs to the wrapper, and rows and selection belong to the inner list.
		chatListView = (ScrollOverListView) mPullDownView.getListView();
	
		// The footer is hidden to match the empty onMore, so only the pull-down loads older
		// messages.
		mPullDownView.setHideFooter();
		chatListView.setDivider(null);
		chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		chatListView.setFocusable(false); // listView不获得焦点
		chatListView.setDividerHeight(10);
		chatListView.setPadding(10, 0, 10, 10);
		chatListView.setVerticalScrollBarEnabled(true);
		// Passes the badge to the list view through setmView.
		chatListView.setmView(mBadgeView);
		// 输入框获得焦点时滚动到最后一条消息
		cm_inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the input box jumps to the newest message. With an empty chatlist the
				// selection is -1.
				if (hasFocus) {
					chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					chatListView.setSelection(chatlist.size() - 1);
				}
			}

		});
		hS_SmallClassDetail_chat_toolsroot = (LinearLayout) findViewById(R.id.HS_SmallClassDetail_chat_toolsroot);
		hS_SmallClassDetail_chat_toolsroot.setVisibility(View.GONE);
		mHS_SmallClassDetail_enterBtn.setVisibility(View.GONE);
		mHS_SmallClassDetail_signBtn.setVisibility(View.GONE);
	}
	//布局调整
	private boolean hS_SmallClassDetail_introductionBoo = false;
	/**
	 * Both flags start false, so the first tap on either text expands it to full length, and the
	 * next tap collapses it to three ellipsized lines.
	 */
	private boolean mHS_SmallClassDetail_teacherIntroductionBoo = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The chat poll, the countdown ticker and playback are stopped, so no callback touches
		// this page and no stream runs after it is destroyed.
		if (timer != null){
			timer.cancel();
		}
		if (mHandler != null) {
	        mHandler.removeCallbacks(mRunnable);
	    }
		liveStop();
		// 注销分享监听器
		if(mPublicMethod.mController != null && mPublicMethod.mSnsPostListener != null){
			mPublicMethod.mController.unregisterListener(mPublicMethod.mSnsPostListener);
		}
		// startChat creates a new Timer in any case, because a cancelled Timer cannot take new
		// tasks.
		timer = null;

	}

	/**
	 * Clears flag on every resume. While the countdown runnable is still posted, it keeps ticking
	 * until getLastDate sets flag again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		flag = false;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键：停止直播并关闭页面
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			liveStop();
			myActivity.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reports that the user joined the course, with CoursesType "1", OperatorType "3", the
	 * course's Videos value and a Percent of "0". The response is only logged.
	 */
	private void joinCourses(){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("CoursesID", mHS_SmallClassListPo.getID());
		paramsMap.put("CoursesType", "1");
		paramsMap.put("OperatorType", "3");
		paramsMap.put("CreateUserID", PreferenceUtils.getHSUser().getID());
		paramsMap.put("VideoID", mHS_SmallClassListPo.getVideos());
		paramsMap.put("Percent", "0");
		String getQeustionURL = Config.HS_SERVER_URL + "/Midapi/CoursesAction/ActionDetail";
		HttpUtil.post((Activity) mContext, getQeustionURL, paramsMap, new HttpUtil.ResponseListener() {
			@Override
			public void responseListener(String result) {
				Utils.print("返回值" + result);
				System.out.println("join:--->"+result);
			};
		}, false);
	}

}
