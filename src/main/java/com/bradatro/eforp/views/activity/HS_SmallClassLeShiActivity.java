/*
 * Shows the details of one recorded small-class course and plays it. onMainCreate starts the
 * player SDK, binds the views and wires a shared click listener; initData then reads the course id
 * from the intent and fetches the course details. Those details fill the text panels, the
 * favourite icon and the sign button, and store the four playback parameters. Pressing the sign
 * button, when the apply status allows it, swaps the details for the player and chat list, loads
 * chat messages through requestData and starts playback. Lifecycle methods pause, resume or replay
 * the video and release the player and SDK on destroy.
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
import com.google.gson.Gson;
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

public class HS_SmallClassLeShiActivity extends BaseActivity {

	/**
	 * Wraps chatListView; its pull-down refresh callback calls requestData(false).
	 */
	private PullDownView mPullDownView;
	private ScrollOverListView chatListView;
	private HS_ChatAdapter mHS_ChatAdapter;
	/**
	 * Always this activity, used as the context inside anonymous callbacks and for finish().
	 */
	private Activity myActivity;
	private Button mHS_SmallClassDetail_signBtn, mHS_SmallClassDetail_enterBtn;
	private TextView title_Text_content, hS_SmallClassDetail_success;
	private ImageView title_Image_life, title_Image_right02;
	/**
	 * Static so setTitle can reach the open screen without an instance; onDestroy clears it only
	 * when it still belongs to that instance.
	 */
	private static ImageView title_Image_right;
	/**
	 * "1" selects the liked icon, and a click then removes the favourite; any other value shows
	 * the plain icon, and a click adds it.
	 */
	private static String IsCollect;
	/**
	 * Course id from the intent extra "id", sent to GetData and to addCart.
	 */
	private String ID;
	private RelativeLayout course_Player;
	// 画中画全屏
	private ImageView imageView_selected, imageView_seletor, full_back;
	// 判断是否全屏播放
	private boolean type_seletor = false;
	private TextView mHS_SmallClassDetail_title, mHS_SmallClassDetail_type,
			mHS_SmallClassDetail_introduction, mHS_SmallClassDetail_teacher,
			mHS_SmallClassDetail_teacherIntroduction, mHS_SmallClassDetail_chat_noread;
	private LinearLayout hS_SmallClassDetail_chat_toolsroot;
	private EditText cm_inputEdit;
	/**
	 * The one message list shared with the adapter: load-more batches are appended at the end,
	 * refresh batches are inserted at the front.
	 */
	private ArrayList<ChatModel> chatlist = new ArrayList<ChatModel>();
	private ImageView text01;
	private BadgeView mBadgeView;
	/**
	 * MinID is the id of the first message and MaxID of the last message in the latest non-empty
	 * batch; requestData sends one of them as the bound for the next request.
	 */
	private String MinID, MaxID;
	/**
	 * Counts messages added by load-more requests since the badge was last cleared; it is
	 * subtracted from the list size given to setmTotalSize.
	 */
	private int noReader = 0;
	/**
	 * Each flag records whether its text panel is expanded; a click flips it.
	 */
	private boolean hS_SmallClassDetail_introductionBoo = false;
	private boolean mHS_SmallClassDetail_teacherIntroductionBoo = false;
	private RelativeLayout main_listview, topbar_RelativeLayout, hS_Smallclassdetail_RelativeLayout02;
	private ScrollView noStart_layout;
	/**
	 * Set in onPause, so onResume acts only after the screen has been paused at least once, not on
	 * first start.
	 */
	private boolean isBackgroud = false;
	private HS_SmallClassListPo mHS_SmallClassListPo;

	/**
	 * 播放器接口返回参数
	 */
	private String userUnique = "";
	/**
	 * userUnique, videoIds, secretKey and checkCode come from the GetData result and are passed to
	 * playVideo by both the sign button and onResume.
	 */
	private String videoIds = "";
	private String secretKey = "";
	private String checkCode = "";

	/**
	 * Created in initView, its view is added to course_Player, and it is set to null in onDestroy.
	 */
	private VODPlayCenter mPlayerView;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		// The SDK is initialised before initView builds the VODPlayCenter; initData must run after
		// initView because it uses mPullDownView and mPlayerView.
		myActivity = this;
		setContentView(R.layout.hs_activity_smallclassdetails);
		// 初始化sdk
		LeCloud.init(getApplicationContext());
		initView();
		initData();

	}

	/**
	 * ID is read before getWeiCourseDetail because the request sends it; if the intent is null, ID
	 * stays null.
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

			// Does nothing, so pulling down is the only gesture here that requests messages.
			@Override
			public void onMore() {

			}
		});
		getWeiCourseDetail();
		mPlayerView.setPlayerStateCallback(new PlayerStateCallback() {
			@Override
			public void onStateChange(int flag, Object... arg1) {
				// Only logs the four listed states; any other flag is ignored.
				switch (flag) {
				case 2:
					Logger.e("onStateChange", "PLAYER_VIDEO_PLAY");
					break;
				case 3:
					Logger.e("onStateChange", "PLAYER_VIDEO_PAUSE");
					break;
				case 6:
					Logger.e("onStateChange", "PLAYER_STOP");
					break;
				case 7:
					Logger.e("onStateChange", "PLAYER_VIDEO_RESUME");
					break;

				}
			}
		});
	}

	/**
	 * Checks the network, then sends the course id and the current user's ID as ApplyUserID to
	 * GetData. An empty reply or a JSONException shows the network toast, a nonzero Code shows the
	 * server's Message, and Code 0 fills the screen. Exceptions thrown while building the request
	 * show a connection toast and hide the progress dialog.
	 */
	public void getWeiCourseDetail() {
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity, getString(R.string.networ_anomalies));
		} else {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				String url = Config.HS_SERVER_URL + "/Midapi/LiveCourses/GetData";
				map.put("id", ID);
				map.put("ApplyUserID", PreferenceUtils.getHSUser().getID());
				HttpUtil.getHS(myActivity, url, map, new HttpUtil.ResponseListener() {
					@Override
					public void responseListener(String returnValue) {
						if (Utils.isEmpty(returnValue)) {
							showToastMessage(myActivity, getString(R.string.networ_anomalies));
						} else {
							try {
								JSONObject jsonObject = new JSONObject(returnValue);
								if (jsonObject.optInt("Code") == 0) {
									// Result is parsed into HS_SmallClassListPo; serializeNulls
									// only affects serialisation, not this parse.
									Gson gson = new GsonBuilder().serializeNulls().create();
									mHS_SmallClassListPo = gson.fromJson(jsonObject.getString("Result"),
											new TypeToken<HS_SmallClassListPo>() {
											}.getType());
									// Details stay visible and the chat list stays hidden until
									// playback starts.
									main_listview.setVisibility(View.GONE);
									noStart_layout.setVisibility(View.VISIBLE);
									mHS_SmallClassDetail_title.setText(mHS_SmallClassListPo.getLiveCoursesTitle());
									// Every category name is followed by one space; for example,
									// categories "A" and "B" give "A B ".
									String type = "";
									if (mHS_SmallClassListPo.getCategorys().size() > 0) {
										for (int i = 0; i < mHS_SmallClassListPo.getCategorys().size(); i++) {

											type += mHS_SmallClassListPo.getCategorys().get(i).getCategoryName() + " ";
											Utils.print("分类==" + mHS_SmallClassListPo.getCategorys().get(i).getCategoryName());

										}
									}

									// Html.fromHtml lets a single TextView show the label in grey
									// and the value in black.
									mHS_SmallClassDetail_type.setText(Html
											.fromHtml("<font color='#797979'>课程分类：</font><font color='#000000'>" + type + "</font>"));
									mHS_SmallClassDetail_introduction
											.setText(Html.fromHtml("<font color='#797979'>课程简介：</font><font color='#000000'>"
													+ mHS_SmallClassListPo.getSynopsis() + "</font>"));
									mHS_SmallClassDetail_teacher
											.setText(Html.fromHtml("<font color='#797979'>主讲教师：</font><font color='#000000'>"
													+ mHS_SmallClassListPo.getLecturerName() + "</font>"));
									mHS_SmallClassDetail_teacherIntroduction
											.setText(Html.fromHtml("<font color='#797979'>讲师简介：</font><font color='#000000'>"
													+ mHS_SmallClassListPo.getLecturerSynopsis() + "</font>"));

									/** 是否已经收藏 */
									IsCollect = mHS_SmallClassListPo.getIsCollect();
									if (IsCollect.equals("1")) {
										title_Image_right.setImageResource(R.drawable.hs_xq_like_true);

									} else {
										title_Image_right.setImageResource(R.drawable.hs_xq_like);

									}
									// Resets the button to its active style first, because the
									// branches below may switch it to the disabled grey look.
									mHS_SmallClassDetail_enterBtn.setVisibility(View.GONE);
									mHS_SmallClassDetail_signBtn.setVisibility(View.VISIBLE);
									mHS_SmallClassDetail_signBtn.setBackgroundResource(R.drawable.hs_submit);
									mHS_SmallClassDetail_signBtn.setTextColor(Color.WHITE);
									/** 判断课程状态 */
									if (mHS_SmallClassListPo.getStatus().equals("3")) {
										/** 判断报名状态 */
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
											hS_SmallClassDetail_success
													.setTextColor(myActivity.getResources().getColor(R.color.hs_buttontext_quxiao));
										}
									} else {
										mHS_SmallClassDetail_signBtn.setClickable(false);
										mHS_SmallClassDetail_signBtn.setBackgroundResource(R.drawable.hs_reset);
										mHS_SmallClassDetail_signBtn.setText("播  放");
										mHS_SmallClassDetail_signBtn.setTextColor(Color.BLACK);
										hS_SmallClassDetail_success.setVisibility(View.VISIBLE);
										hS_SmallClassDetail_success.setText("视频资源正在处理中");
										hS_SmallClassDetail_success
												.setTextColor(myActivity.getResources().getColor(R.color.hs_buttontext_quxiao));
									}
									// Playback parameters are only stored here; text01 stays shown
									// and the player hidden until the sign button is pressed.
									userUnique = mHS_SmallClassListPo.getUserUnique();
									videoIds = mHS_SmallClassListPo.getVideos();
									text01.setVisibility(View.VISIBLE);
									course_Player.setVisibility(View.GONE);
									secretKey = mHS_SmallClassListPo.getSecretKey();
									checkCode = mHS_SmallClassListPo.getCheckCode();

									Utils.print("==uu===" + userUnique);
									Utils.print("==vu===" + videoIds);
								} else {
									showToastMessage(myActivity, jsonObject.optString("Message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showToastMessage(myActivity, getString(R.string.networ_anomalies));
							}
						}
					}
				}, true);
			} catch (Exception e) {
				Utils.print("错误＝＝" + e);
				Toast.makeText(myActivity, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT).show();
				hideProgressDialog();
			}
		}
	}

	/**
	 * 获取会话列表
	 * 
	 * @param loadMore
	 */
	private void requestData(final boolean loadMore) {
		// loadMore true sends MaxID and false sends MinID; while the chosen id is still null
		// (first request), no bound is sent. CoursesID comes from mHS_SmallClassListPo, so the
		// details must have loaded first.
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity, getString(R.string.networ_anomalies));
		} else {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				String url = Config.HS_SERVER_URL + "/Midapi/LiveCourses/GetLiveMessages";
				if (loadMore && MaxID != null) {
					map.put("MaxID", MaxID);
				} else if (!loadMore && MinID != null) {
					map.put("MinID", MinID);
				}
				map.put("CoursesID", mHS_SmallClassListPo.getID());
				HttpUtil.getHS(myActivity, url, map, new HttpUtil.ResponseListener() {
					@SuppressLint("NewApi")
					@Override
					public void responseListener(String returnValue) {
						// Both the refresh and load-more states of the pull view are completed
						// before the result is checked, so the spinner stops even on errors.
						mPullDownView.RefreshComplete();
						mPullDownView.notifyDidMore();
						if (Utils.isEmpty(returnValue)) {
							showToastMessage(myActivity, getString(R.string.networ_anomalies));
						} else {
							try {
								JSONObject jsonObject = new JSONObject(returnValue);
								if (jsonObject.optInt("Code") == 0) {
									JSONObject Result = new JSONObject(jsonObject.optString("Result"));
									JSONArray array = Result.getJSONArray("Datas");
									ArrayList<ChatModel> list = new ArrayList<ChatModel>();
									if (array.length() > 0) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject jsonObject2 = array.getJSONObject(i);
											ChatModel mChatModel = new ChatModel();
											mChatModel.setID(jsonObject2.optString("ID"));
											mChatModel.setCoursesID(jsonObject2.optString("CoursesID"));
											mChatModel.setSendUserID(jsonObject2.optString("SendUserID"));
											mChatModel.setSendUserName(jsonObject2.optString("SendUserName"));
											mChatModel.setContent(jsonObject2.optString("Content"));
											mChatModel.setImages(jsonObject2.optString("Images"));
											mChatModel.setToReviewID(jsonObject2.optString("ToReviewID"));
											mChatModel.setCreateDate(jsonObject2.optString("CreateDate"));
											mChatModel.setHeadImage(jsonObject2.optString("HeadImage"));
											mChatModel.setSex(jsonObject2.optString("Sex"));
											// Messages whose sender is the current user get
											// message type "1", others "0"; every message gets
											// content type "0".
											if (mChatModel.getSendUserID().equals(PreferenceUtils.getHSUser().getID())) {
												mChatModel.setMessageType("1");
											} else {
												mChatModel.setMessageType("0");
											}
											mChatModel.setContentType("0");
											// On an empty batch neither bound changes, so the next
											// request reuses the same bounds.
											if (i == array.length() - 1)
												MaxID = mChatModel.getID();
											if (i == 0)
												MinID = mChatModel.getID();
											list.add(mChatModel);
										}
									}
									// Badge text "0" or empty means no unread count is shown, so
									// the counter restarts from zero.
									if (mBadgeView.getText().toString().equals("0") || mBadgeView.getText().toString().equals("")) {
										noReader = 0;
									}
									// A load-more batch counts as unread only when the list
									// already held messages, so the first load is not counted.
									if (loadMore) {
										if (chatlist.size() > 0)
											noReader += list.size();
										chatlist.addAll(chatlist.size(), list);
									} else {
										if (list.size() > 0) {
											chatlist.addAll(0, list);
										}
									}
									// For example, 20 messages with 5 unread gives 15; the badge
									// click scrolls to this position.
									chatListView.setmTotalSize(chatlist.size() - noReader);
									/** 判断是否是第一次刷新 */
									if (mHS_ChatAdapter == null) {
										mHS_ChatAdapter = new HS_ChatAdapter(myActivity, chatlist);
										chatListView.setAdapter(mHS_ChatAdapter);
										chatListView.setSelection(chatlist.size() - 1);
										System.out.println("第一次刷新");
									} else {
										System.out.println("第N++次刷新");
										mHS_ChatAdapter.upDateListView(chatlist);
										// Each load-more batch adds its size to the badge count,
										// even an empty one.
										if (loadMore) {
											mBadgeView.increment(list.size());
										}
										// If the list was scrolled to its last row, the adapter is
										// rebuilt, the selection jumps near the new messages (20
										// messages after adding 5 selects 16), and the badge is
										// cleared. Otherwise the badge is shown, or slid in 100
										// pixels from the right with a one-second bounce if it was
										// not visible.
										if (loadMore && list.size() > 0) {
											if (chatListView.getLastVisiblePosition() == chatListView.getCount() - 1) {
												noReader = 0;
												mHS_ChatAdapter = new HS_ChatAdapter(myActivity, chatlist);
												chatListView.setAdapter(mHS_ChatAdapter);
												chatListView.setSelection(chatlist.size() - list.size() + 1);

												mBadgeView.setText("");
												mBadgeView.hide();
											} else {
												if (mBadgeView.getVisibility() == View.VISIBLE) {
													mBadgeView.show();
												} else {
													mBadgeView.hide();
													TranslateAnimation anim = new TranslateAnimation(100, 0, 0, 0);
													anim.setInterpolator(new BounceInterpolator());
													anim.setDuration(1000);// 动画持续时间
													mBadgeView.toggle(anim, null);
												}
											}
										}
									}
									// The chat list is shown only when it holds at least one
									// message.
									if (chatlist != null && !chatlist.isEmpty()) {
										main_listview.setVisibility(View.VISIBLE);
										System.out.println("main_listview VISIBLE");
									} else {
										main_listview.setVisibility(View.GONE);
										System.out.println("main_listview GONE");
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

	/**
	 * Shared by the title buttons, both text panels, the sign button and the player's fullscreen
	 * controls found in getLS.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.Title_Image_life:
				myActivity.finish();
				break;
			case R.id.Title_Image_right:
				// Users without a remembered password are sent to the login screen. Otherwise,
				// once the details have loaded, the favourite is added or removed; IsCollect
				// itself is not changed here, only setTitle changes it.
				if (!PreferenceUtils.getHSUser().isRemeberPassword()) {
					Intent intent = new Intent();
					intent.setClass(myActivity, HS_LoginActivity.class);
					myActivity.startActivity(intent);
					myActivity.overridePendingTransition(com.bradatro.hengsheng.R.anim.push_right_in, com.bradatro.hengsheng.R.anim.push_left_out);
				} else if (mHS_SmallClassListPo != null) {
					if ("1".equals(IsCollect)) {
						HS_AddCard.delShareBy(myActivity, mHS_SmallClassListPo.getID(), "0");
					} else {
						HS_AddCard.collectOrShareByPostHttp(true, myActivity, mHS_SmallClassListPo.getID(), "1", "0", "0", "", "");
					}
				}
				break;
			case R.id.Title_Image_right02:
				// Builds the share data with the course id, course type "0" and operator type "2",
				// and hands it to mPublicMethod.
				HashMap<String, String> mHashMap = new HashMap<String, String>();
				mHashMap.put("content", "巡店助手详情咨询http://203.0.113.10:8080/share");
				mHashMap.put("title", "分享");
				mHashMap.put("targetUrl", "http://203.0.113.10:8080/share");
				mHashMap.put("CoursesID", mHS_SmallClassListPo.getID());
				mHashMap.put("CoursesType", "0");
				mHashMap.put("OperatorType", "2");
				mPublicMethod.setShareContent(mHashMap);
				break;
			case R.id.HS_SmallClassDetail_introduction:
				// Toggles between three ellipsized lines and the full text.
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
				// Apply status "-1" adds the course to the cart. "0" or "1" swaps the details for
				// the player and chat, loads messages with loadMore true and starts playback with
				// the stored parameters.
				if (!PreferenceUtils.getHSUser().isRemeberPassword()) {
					Intent intent = new Intent();
					intent.setClass(myActivity, HS_LoginActivity.class);
					myActivity.startActivity(intent);
					myActivity.overridePendingTransition(com.bradatro.hengsheng.R.anim.push_right_in, com.bradatro.hengsheng.R.anim.push_left_out);
				} else {
					if (mHS_SmallClassListPo.getUserApplyStatus().equals("-1")) {// 判断是否是收费的
						HS_AddCard.addCart(myActivity, ID);
					} else if (mHS_SmallClassListPo.getUserApplyStatus().equals("0") || mHS_SmallClassListPo.getUserApplyStatus().equals("1")) {
						text01.setVisibility(View.GONE);
						course_Player.setVisibility(View.VISIBLE);
						main_listview.setVisibility(View.VISIBLE);
						noStart_layout.setVisibility(View.GONE);
						hS_SmallClassDetail_chat_toolsroot.setVisibility(View.GONE);
						requestData(true);
						mPlayerView.playVideo(userUnique, videoIds, secretKey, checkCode,
								PreferenceUtils.getHSUser().getID());
					} else {
						showToastMessage(myActivity, "状态错误");
					}
				}
				break;
			// 横屏变回竖屏
			case R.id.iv_full_half_selected:
				// Leaving fullscreen restores the top bar and the status bar; the full_back case
				// and the back key do the same steps.
				topbar_RelativeLayout.setVisibility(View.VISIBLE);
				mPlayerView.changeOrientation(1);
				type_seletor = false;
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
			// 将竖屏变成横屏
			case R.id.iv_pip_full_seletor:
				// Entering fullscreen hides the status bar and top bar and sets type_seletor so
				// that back exits fullscreen first.
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				topbar_RelativeLayout.setVisibility(View.GONE);
				mPlayerView.changeOrientation(2);
				type_seletor = true;
				break;
			// 横屏播放时回到竖屏
			case R.id.full_back:
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				topbar_RelativeLayout.setVisibility(View.VISIBLE);
				mPlayerView.changeOrientation(1);
				type_seletor = false;
				break;
			}
		}
	};

	/**
	 * Static so other code can update the favourite state. The icon changes only while it is still
	 * bound, but IsCollect is always set to "1" or "0".
	 */
	public static void setTitle(boolean Boolean) {
		Utils.print("====" + Boolean);
		if (Boolean) {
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
		// Every view the other methods use is bound here.
		topbar_RelativeLayout = (RelativeLayout) findViewById(R.id.Topbar_RelativeLayout);

		noStart_layout = (ScrollView) findViewById(R.id.HS_SmallClassDetail_noStart_layout);
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Image_right = (ImageView) findViewById(R.id.Title_Image_right);
		title_Image_right02 = (ImageView) findViewById(R.id.Title_Image_right02);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		hS_SmallClassDetail_success = (TextView) findViewById(R.id.HS_SmallClassDetail_success);
		title_Text_content.setText("详情");
		main_listview = (RelativeLayout) findViewById(R.id.main_listview);
		text01 = (ImageView) findViewById(R.id.Text01);
		mHS_SmallClassDetail_chat_noread = (TextView) findViewById(R.id.HS_SmallClassDetail_chat_noread);
		// The badge is attached to the unread TextView. A click scrolls to
		// chatListView.getmTotalSize() and sets the text to "0", so the next requestData resets
		// noReader.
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
		hS_SmallClassDetail_chat_toolsroot.setVisibility(View.GONE);
		// course_Player must be found before the player view is added to it, and getLS must run
		// after mPlayerView exists because it searches inside the player view.
		course_Player = (RelativeLayout) findViewById(R.id.Course_Player);

		// 初始化播放器中心
		mPlayerView = new VODPlayCenter(this, true);
		course_Player.addView(mPlayerView.getPlayerView());
		getLS();
		mHS_SmallClassDetail_signBtn = (Button) findViewById(R.id.HS_SmallClassDetail_signBtn);
		mHS_SmallClassDetail_enterBtn = (Button) findViewById(R.id.HS_SmallClassDetail_enterBtn);

		hS_Smallclassdetail_RelativeLayout02 = (RelativeLayout) findViewById(R.id.HS_Smallclassdetail_RelativeLayout02);
		hS_Smallclassdetail_RelativeLayout02.setVisibility(View.VISIBLE);

		// The share icon is set up and then hidden, so only the favourite icon shows in the title
		// bar.
		title_Image_right.setVisibility(View.VISIBLE);
		title_Image_right02.setVisibility(View.VISIBLE);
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
		noStart_layout.setVisibility(View.VISIBLE);
		// 评论
		cm_inputEdit = (EditText) findViewById(R.id.HS_SmallClassDetail_chat_inputEdit);
		mPullDownView = (PullDownView) findViewById(R.id.HS_SmallClassDetail_chat_listView);
		chatListView = mPullDownView.getListView();
		mPullDownView.setHideFooter();
		chatListView.setDivider(null);
		// Always-scroll transcript mode keeps the list pinned to the bottom when data changes;
		// gaining focus in the input box re-applies it and jumps to the last message.
		chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		chatListView.setFocusable(false);
		chatListView.setDividerHeight(10);
		chatListView.setPadding(10, 0, 10, 10);
		chatListView.setVerticalScrollBarEnabled(true);

		chatListView.setmView(mBadgeView);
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
	 * 获取画中画对应控件
	 */
	private void getLS() {
		// Fullscreen controls are looked up inside the player's own view, not the activity layout,
		// and all are routed to onClickListener.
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

		// State 3, the value the state callback logs as pause, is resumed in place. Otherwise, if
		// the player container is visible, playback restarts from the stored parameters.
		if (mPlayerView != null && isBackgroud) {
			if (mPlayerView.getCurrentPlayState() == 3) {
				mPlayerView.resumeVideo();
			} else if (course_Player.getVisibility() == View.VISIBLE) {
				Logger.e("VODActivity", "已回收，重新请求播放");
				mPlayerView.playVideo(userUnique, videoIds, secretKey, checkCode,
						PreferenceUtils.getHSUser().getID());
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses on every pause and marks the screen as having been in the background.
		if (mPlayerView != null) {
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
		// 销毁播放器
		mPlayerView.destroyVideo();
		// 停止播放后一定要释放播放容器
		course_Player.removeAllViews();
		mPlayerView = null;
		// 释放sdk
		LeCloud.destory();
		if (title_Image_right != null && title_Image_right.getContext() == this) {
			title_Image_right = null;
		}
		super.onDestroy();
		isBackgroud = false;
		/** 清除播放日志 */
		LogUtils.clearLog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In fullscreen, back only returns to portrait; otherwise it closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键事件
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
