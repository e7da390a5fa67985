/*
 * Runs the clock-in screen: it loads today's record for four slots, lets the user locate
 * themselves through GPS, WiFi or mobile network, and submits the chosen location as a clock-in or
 * as a location update for a slot. onMainCreate binds the views and calls getQiandao, whose
 * response fills the four slot rows. A slot tap goes through alertDialog, which resets the shared
 * state, opens the dialog built by showDingwei, starts location through EforpApplication and
 * starts a MyThread1 timer. The static dingwei callback fills the three source rows, the user
 * picks one (typexuanze), and submit calls qiandao, which sends the request and reloads the record
 * through getQiandao. Views and selection state are static fields so that the static callbacks,
 * the handler and the timer thread can reach them, which means a single dialog's state is live at
 * any one time.
 */
package com.bradatro.eforp.views.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.system.EforpApplication;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.utils.WinJudgeUtil;
import com.bradatro.hengsheng.R;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到页面
 */
public class SignInActivity extends BaseActivity {
	/**
	 * Type last passed to dingwei; qiandao sends it as "Type" and a failed reverse geocode
	 * restarts location with it.
	 */
	static int typeData;
	/**
	 * Set in onMainCreate so the static callbacks, the handler and the HTTP listeners have a
	 * Context and an Activity to show toasts and dialogs on.
	 */
	private static Activity myActivity;
	private TextView title_Text_content;
	private static ImageView title_Image_life;
	private static ImageView title_Image_right;
	private static LinearLayout qD_LinearLayout01;
	private static ImageView qd_Image_SWDD;
	private static ImageView qd_Image_SWTD;
	private static ImageView qd_Image_XWDD;
	private static ImageView qd_Image_XWTD;
	private static Button swsbqd_image_shanghudao;
	private static Button swsbqd_image_zhongwutui;
	private static Button swsbqd_image_xiawudao;
	private static Button swsbqd_image_xiawutui;
	private static RelativeLayout relativeLayout01;
	private static RelativeLayout relativeLayout02;
	private static RelativeLayout relativeLayout03;
	private static RelativeLayout relativeLayout04;
	private static TextView qd_Text_SWDS;
	private static TextView qd_Text_SWDD;
	private static TextView qd_Text_SWTS;
	private static TextView qd_Text_SWTD;
	private static TextView qd_Text_XWDS;
	private static TextView qd_Text_XWDD;
	private static TextView qd_Text_XWTS;
	private static TextView qd_Text_XWTD;
	private static TextView qD_Loading;
	private static TextView qD_Text_time;
	/**
	 * While true, MyThread1 keeps counting. It is cleared by a code "61" result, by cancel, back,
	 * submit, the settings buttons, a lost GPS check and the 20-second timeout, which stops the
	 * timer loop.
	 */
	static volatile boolean flag = true;
	/**
	 * The timer thread started last; older threads end when they see they are no longer it.
	 */
	private static volatile MyThread1 timer;
	/**
	 * The three strings hold the raw pipe-separated result for each source, empty when there is no
	 * usable result; a source row can be selected only when its string is non-empty.
	 */
	static String dingweiGPS = "";
	static String dingweiWIFI = "";
	static String dingweiMobile = "";
	/**
	 * Seconds counted by the current timer; dingwei can set it to 20 directly so the timer fires
	 * on its next tick.
	 */
	static volatile int theTime = 0;
	/**
	 * Selected source: 0 none, 1 GPS, 2 WiFi, 3 mobile, 4 no usable location (submits an empty
	 * location), 5 location permission missing (submit only shows a hint).
	 */
	private static int typexuanze = 0;
	/**
	 * True when the slot's image was tapped rather than its button; qiandao then sends
	 * "updateLocation" with ZID instead of "doClockIn", and a failed fix blocks submit.
	 */
	private static boolean buqian = false;
	private static AlertDialog dlg;
	/**
	 * Shared with EforpApplication in logic; InitLocation applies its options before each location
	 * start.
	 */
	private static LocationClient mLocationClient;
	static Button min_Dingwei_Button_GPS;
	static TextView min_Dingwei_Text_GPS;
	static ProgressBar min_Dingwei_Progress_GPS;
	static RelativeLayout min_Dingwei_Relative_GPS;
	static ImageView min_Dingwei_Image_GPS;
	static TextView min_Dingwei_Text_GPS_tishi;

	static Button min_Dingwei_Button_WIFI;
	static TextView min_Dingwei_Text_WIFI;
	static ProgressBar min_Dingwei_Progress_WIFI;
	static RelativeLayout min_Dingwei_Relative_WIFI;
	static ImageView min_Dingwei_Image_WIFI;
	static TextView min_Dingwei_Text_WIFI_tishi;

	static Button min_Dingwei_Button_Mobile;
	static TextView min_Dingwei_Text_Mobile;
	static ProgressBar min_Dingwei_Progress_Mobile;
	static RelativeLayout min_Dingwei_Relative_Mobile;
	static ImageView min_Dingwei_Image_Mobile;
	static TextView min_Dingwei_Text_Mobile_tishi;

	static Button min_Dingwei_Button_TiJiao;
	static Button min_Dingwei_Button_Quxiao;
	private static View min_Dingwei_View_03;
	static TextView min_Text_Tishi;
	/**
	 * "ID" of the "User" object from the last getQiandao response, sent as "Id" when buqian is
	 * set.
	 */
	private static String ZID;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		// The layout must be set before init, because init looks its views up with findViewById.
		setContentView(R.layout.activity_signin);
		myActivity = this;
		// init registers the click listener on the slot views before logic starts the first
		// request that fills them.
		init();
		logic();
	}

	private void logic() {
		title_Text_content.setText("签到");
		// Takes the location client the application holds, so InitLocation configures the same
		// client that EforpApplication.start and stop drive.
		EforpApplication app2 = (EforpApplication) getApplication();
		mLocationClient = app2.mLocationClient;
		EforpApplication baiduApp = (EforpApplication) getApplication();
		baiduApp.mLocationClient = mLocationClient;
		getQiandao();
	}

	/**
	 * 定位弹框
	 * 
	 * @param times
	 */
	private void alertDialog(int times) {
		// When Utils.getKaifa returns true the user is warned about mock location, but the dialog
		// still opens.
		if (Utils.getKaifa(myActivity)) {
			BaseActivity
					.showToastMessage(myActivity,
							"系统检测到您已开启“模拟定位”功能，请在签到之前关闭此功能，否则无法使用GPS功能定位。");
		}
		// Clears the results and selection of any earlier dialog so an old location cannot be
		// submitted for a new slot.
		typexuanze = 0;
		dingweiGPS = "";
		dingweiWIFI = "";
		dingweiMobile = "";
		theTime = 0;
		flag = true;
		try {
			// 初始化对话框
			showDingwei(times);
			// 开启监听线程
			timer = new MyThread1();
			timer.start();
		} catch (Exception e) {
			// Any failure while building the dialog closes it and reports an initialisation error
			// instead of leaving a half-built dialog.
			dlg.dismiss();
			showToastMessage(myActivity, "初始化错误！");
		}

	}

	/**
	 * 定位回调
	 * 
	 * @param type
	 * @param msg
	 */
	@SuppressLint({ "ShowToast", "NewApi" })
	public static void dingwei(int type, final String msg) {
		// Stored so submit and the geocoder retry use the type of the latest result.
		typeData = type;
		Utils.print("定位结果:" + type + msg);
		boolean GpsEnable = false;
		int typeAPN = WinJudgeUtil.getAPNType(myActivity);
		// Fields used below: [0] latitude, [1] longitude, [2] result code, [3] address; for
		// "a|b|161|addr", LocType[2] is "161" and LocType[3] is "addr".
		String[] LocType = msg.split("\\|");
		// The exact string "10087" hides all three source rows and shows the permission hint;
		// typexuanze 5 makes submit repeat that hint and keep the dialog open.
		if (msg.equals("10087")) {
			typexuanze = 5;
			min_Text_Tishi.setVisibility(View.VISIBLE);
			min_Text_Tishi.setText("请在系统权限中打开定位服务后再试!");
			min_Dingwei_Relative_GPS.setVisibility(View.GONE);
			min_Dingwei_Relative_WIFI.setVisibility(View.GONE);
			min_Dingwei_Relative_Mobile.setVisibility(View.GONE);
		} else {
			// An empty result stops the client and marks the network row matching the APN type as
			// failed, so the user can move and retry.
			if (Utils.isEmpty(msg)) {
				Utils.print("*****定位超时或无法定位*********");
				EforpApplication.stop();
				// APN type 1 writes to the WiFi row and types 2 or 3 to the mobile row, matching
				// the rows showDingwei left visible.
				if (typeAPN == 1) {
					min_Dingwei_Text_WIFI.setText("定位失败,请您换个位置重新定位");
					min_Dingwei_Progress_WIFI.setVisibility(View.GONE);
				}
				if (typeAPN == 2 || typeAPN == 3) {
					min_Dingwei_Text_Mobile.setText("定位失败,请您换个位置重新定位");
					min_Dingwei_Progress_Mobile.setVisibility(View.GONE);
				}

				try {
					GpsEnable = WinJudgeUtil.isGpsEnable(myActivity);
					// With GPS off, no fix can follow: the timer stops, the source rows are hidden
					// and typexuanze 4 lets submit send an empty location.
					if (!GpsEnable) {
						flag = false;
						EforpApplication.stop();
						typexuanze = 4;
						min_Text_Tishi.setVisibility(View.VISIBLE);
						min_Dingwei_Relative_GPS.setVisibility(View.GONE);
						min_Dingwei_Relative_WIFI.setVisibility(View.GONE);
						min_Dingwei_Relative_Mobile.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					// An exception from the GPS check is treated as the location permission being
					// denied, so the GPS row and its settings button are hidden.
					min_Dingwei_Progress_GPS.setVisibility(View.GONE);
					min_Dingwei_Button_GPS.setVisibility(View.GONE);
					min_Dingwei_Text_GPS
							.setText("您已禁止quqi定位功能，请在系统中设置为允许后再试");
				}

				// When mock location is not detected, the GPS row is marked failed; for a location
				// update (buqian) selection is forced to 4, otherwise theTime 20 makes the timer
				// end on its next tick and the handler decide.
				if (!Utils.getKaifa(myActivity)) {
					min_Dingwei_Progress_GPS.setVisibility(View.GONE);
					min_Dingwei_Text_GPS.setText("定位失败,请您换个位置重新定位");
					if (buqian) {
						flag = false;
						typexuanze = 4;
					} else {
						theTime = 20;
					}
				}
			} else {
				// A code "161" result is network-based: it is saved only for the row matching the
				// current APN type and its address is shown there.
				if (LocType[2].equals("161")) {
					if (typeAPN == 1) {
						dingweiWIFI = msg;
						min_Dingwei_Text_WIFI.setText(LocType[3]);
						min_Dingwei_Progress_WIFI.setVisibility(View.GONE);
					}
					if (typeAPN == 2 || typeAPN == 3) {
						dingweiMobile = msg;
						min_Dingwei_Text_Mobile.setText(LocType[3]);
						min_Dingwei_Progress_Mobile.setVisibility(View.GONE);
					}
					// With GPS off the client is stopped after a code "161" result; with GPS on it
					// keeps running so a GPS fix can still arrive.
					try {
						GpsEnable = WinJudgeUtil.isGpsEnable(myActivity);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!GpsEnable) {
						EforpApplication.stop();
					}
				}
				// A code "61" result stops the client and the timer, then reverse-geocodes
				// LocType[0],LocType[1] as latitude,longitude; when Utils.getKaifa is true, no
				// request is made and the GPS row stays unfilled.
				if (LocType[2].equals("61")) {
					EforpApplication.stop();
					flag = false;
					boolean dindweiMiANisADB = Utils.getKaifa(myActivity);
					if (!dindweiMiANisADB) {
						// The base URL comes from the "geocoder.url" system property, with a
						// built-in default when it is unset.
						String httpGetURL = System.getProperty("geocoder.url", "http://api.map.baidu.com") + "/geocoder/v2/?output=json&ak=YOUR_BAIDU_AK&sn=&coordtype=gcj02ll&location="
								+ LocType[0] + "," + LocType[1] + "&pois=0";
						Utils.print("GPS坐标反解析===" + httpGetURL);
						HttpUtil.get(myActivity, httpGetURL,
								new HttpUtil.ResponseListener() {
									@Override
									public void responseListener(String result) {
										Utils.print("GPS坐标反解析结果==" + result);
										hideProgressDialog();
										if (!Utils.isEmpty(result)) {
											JSONObject json;
											try {
												json = new JSONObject(result);
												// Status 0 means success. The formatted address is
												// appended straight to msg, so for "a|b|61|c" and
												// "Road" dingweiGPS is "a|b|61|cRoad" and qiandao
												// later reads "cRoad" as the Location field.
												if (json.optInt("status") == 0) {
													JSONObject resultJson = new JSONObject(
															json.optString("result"));
													dingweiGPS = msg + resultJson
															.optString("formatted_address");
													min_Dingwei_Progress_GPS
															.setVisibility(View.GONE);
													min_Dingwei_Text_GPS
															.setText(resultJson
																	.optString("formatted_address"));
												} else {
													// A non-zero status restarts location with the same
													// type and asks the user to wait for another fix.
													EforpApplication.start(
															typeData,
															"SignInActivity");
													Toast.makeText(
															myActivity,
															"GPS坐标转换失败.重新定位...",
															0).show();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										} else {
											Toast.makeText(myActivity,
													"GPS坐标解析失败,请重新点击", 0)
													.show();
										}
									}
								}, false);
					}
				}
			}
		}
	}

	/**
	 * 百度地图初始化
	 */
	private void InitLocation() {
		// Must run before EforpApplication.start in showDingwei: high-accuracy mode, gcj02
		// coordinates, a request every 1000 ms, and address information in each result.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode); // 设置定位模式
		option.setCoorType(tempcoor); // 设置返回的坐标类型
		option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}

	/**
	 * 定位超时计时线程
	 * 
	 */
	public static class MyThread1 extends Thread {
		/**
		 * Counts whole seconds while flag is set and this is the latest timer. At 20 it clears
		 * flag and posts message 1 to handler, so the view updates run on the handler's thread
		 * rather than this one.
		 */
		public void run() {
			while (flag && timer == this) {
				try {
					sleep(1000);
					// Checked again after the sleep so a timer replaced during the second does not
					// add to the shared count.
					if (timer != this) {
						break;
					}
					theTime++;
					Utils.print("theTime=GPS==" + theTime);
					// Uses >= because dingwei may already have set theTime to 20; the next tick
					// then reaches 21 and still fires once, since flag is cleared.
					if (theTime >= 20) {
						flag = false;
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Created in the class's static initialiser, so messages are handled on the looper of the
	 * thread that loaded the class, where the dialog views can be changed.
	 */
	static final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				EforpApplication.stop();
				// Only acts when no GPS address was obtained within the time limit; a GPS result
				// already shown is left alone.
				if (Utils.isEmpty(dingweiGPS)) {
					// 已开启模拟定位
					if (Utils.getKaifa(myActivity)) {
						min_Dingwei_Progress_GPS.setVisibility(View.GONE);
						min_Dingwei_Text_GPS.setText("请关闭GPS后在使用该定位");

					} else {
						boolean GpsEnable = false;
						try {
							GpsEnable = WinJudgeUtil.isGpsEnable(myActivity);
							// With GPS off, the GPS row is marked failed; selection becomes 4 only
							// if the user has not already picked a network source.
							if (!GpsEnable) {
								min_Dingwei_Progress_GPS
										.setVisibility(View.GONE);
								min_Dingwei_Text_GPS.setText("定位失败,请您换个位置重新定位");
								if (typexuanze == 0) {
									typexuanze = 4;
								}
							}
						} catch (Exception e) {
							min_Dingwei_Progress_GPS.setVisibility(View.GONE);
							min_Dingwei_Button_GPS.setVisibility(View.GONE);
							min_Dingwei_Text_GPS
									.setText("您已禁止quqi定位功能，请在系统中设置为允许后再试");
						}

						EforpApplication.stop();
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 显示AlertDialog
	 * 
	 * 
	 */
	private void showDingwei(int type) {
		// APN type -1 shows "network unavailable" without a dialog; flag false makes the timer
		// alertDialog starts next leave its loop at once.
		int typeAPN = WinJudgeUtil.getAPNType(myActivity);
		if (typeAPN == -1) {
			flag = false;
			showToastMessage("当前网络不可用");
		} else {
			// An activity embedded in a parent builds the dialog on the parent, whose window can
			// host it.
			if (myActivity.getParent() != null) {
				dlg = new AlertDialog.Builder(myActivity.getParent()).create();
			} else {
				dlg = new AlertDialog.Builder(myActivity).create();
			}
			// The dialog is shown first and its window content replaced afterwards; every
			// findViewById below reads from that replaced content.
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.main_dingwei_view);
			// ************************GPS*********************************************************
			min_Dingwei_Relative_GPS = (RelativeLayout) window
					.findViewById(R.id.Min_Dingwei_Relative_GPS);
			min_Dingwei_Progress_GPS = (ProgressBar) window
					.findViewById(R.id.Min_Dingwei_Progress_GPS);
			min_Dingwei_Text_GPS = (TextView) window
					.findViewById(R.id.Min_Dingwei_Text_GPS);
			min_Dingwei_Button_GPS = (Button) window
					.findViewById(R.id.Min_Dingwei_Button_GPS);
			min_Dingwei_Image_GPS = (ImageView) window
					.findViewById(R.id.Min_Dingwei_Image_GPS);
			min_Dingwei_Text_GPS_tishi = (TextView) window
					.findViewById(R.id.Min_Dingwei_Text_GPS_tishi);

			// ************************WIFI*********************************************************
			min_Dingwei_Relative_WIFI = (RelativeLayout) window
					.findViewById(R.id.Min_Dingwei_Relative_WIFI);
			min_Dingwei_Progress_WIFI = (ProgressBar) window
					.findViewById(R.id.Min_Dingwei_Progress_WIFI);
			min_Dingwei_Text_WIFI = (TextView) window
					.findViewById(R.id.Min_Dingwei_Text_WIFI);
			min_Dingwei_Button_WIFI = (Button) window
					.findViewById(R.id.Min_Dingwei_Button_WIFI);
			min_Dingwei_View_03 = (View) window
					.findViewById(R.id.Min_Dingwei_View_03);
			min_Dingwei_Image_WIFI = (ImageView) window
					.findViewById(R.id.Min_Dingwei_Image_WIFI);
			min_Dingwei_Text_WIFI_tishi = (TextView) window
					.findViewById(R.id.Min_Dingwei_Text_WIFI_tishi);
			// ************************中国移动、中国联通*********************************************************
			min_Dingwei_Relative_Mobile = (RelativeLayout) window
					.findViewById(R.id.Min_Dingwei_Relative_Mobile);
			min_Dingwei_Progress_Mobile = (ProgressBar) window
					.findViewById(R.id.Min_Dingwei_Progress_Mobile);
			min_Dingwei_Text_Mobile = (TextView) window
					.findViewById(R.id.Min_Dingwei_Text_Mobile);
			min_Dingwei_Button_Mobile = (Button) window
					.findViewById(R.id.Min_Dingwei_Button_Mobile);
			min_Dingwei_Image_Mobile = (ImageView) window
					.findViewById(R.id.Min_Dingwei_Image_Mobile);
			min_Dingwei_Text_Mobile_tishi = (TextView) window
					.findViewById(R.id.Min_Dingwei_Text_Mobile_tishi);
			// **************************************************************************************
			min_Dingwei_Button_TiJiao = (Button) window
					.findViewById(R.id.Min_Dingwei_Button_TiJiao);
			min_Dingwei_Button_Quxiao = (Button) window
					.findViewById(R.id.Min_Dingwei_Button_Quxiao);

			LinearLayout min_Dingwei_Lin_GPS = (LinearLayout) window
					.findViewById(R.id.Min_Dingwei_Lin_GPS);
			LinearLayout min_Dingwei_Lin_WIFi = (LinearLayout) window
					.findViewById(R.id.Min_Dingwei_Lin_WIFI);
			LinearLayout min_Dingwei_Lin_Mobile = (LinearLayout) window
					.findViewById(R.id.Min_Dingwei_Lin_Mobile);

			min_Text_Tishi = (TextView) window.findViewById(R.id.Min_Text_Tishi);
			// **************************************************************************************
			min_Dingwei_Lin_GPS.setPadding(20, 0, 0, 0);
			min_Dingwei_Lin_WIFi.setPadding(20, 0, 0, 0);
			min_Dingwei_Lin_Mobile.setPadding(20, 0, 0, 0);
			min_Dingwei_Text_GPS_tishi.setPadding(20, 0, 0, 0);
			min_Dingwei_Text_WIFI_tishi.setPadding(20, 0, 0, 0);
			min_Dingwei_Text_Mobile_tishi.setPadding(20, 0, 0, 0);

			// APN type 1: the WiFi row keeps its progress spinner and loses its settings button,
			// and the mobile row and its divider are hidden.
			if (typeAPN == 1) {
				min_Dingwei_Button_WIFI.setVisibility(View.GONE);
				min_Dingwei_Relative_Mobile.setVisibility(View.GONE);
				min_Dingwei_View_03.setVisibility(View.GONE);
			}

			// APN types 2 and 3: the WiFi row shows a prompt to enable WiFi and the mobile row
			// keeps its spinner.
			if (typeAPN == 2 || typeAPN == 3) {
				min_Dingwei_Progress_WIFI.setVisibility(View.GONE);
				min_Dingwei_Text_WIFI.setText("请在系统设置中开启WiFi并检查连接");
				min_Dingwei_Text_WIFI.setPadding(20, 0, 0, 0);
				min_Dingwei_Button_Mobile.setVisibility(View.GONE);
			}
			// ***************************************************************************************
			boolean ok = false;
			try {
				// GPS on hides the settings button and keeps the spinner; GPS off shows the prompt
				// and the button; an exception is treated as permission denied.
				ok = WinJudgeUtil.isGpsEnable(myActivity);

				if (!ok) {
					min_Dingwei_Progress_GPS.setVisibility(View.GONE);
					min_Dingwei_Text_GPS.setText("请在系统设置中开启GPS并检查连接");
					min_Dingwei_Text_GPS.setPadding(20, 0, 0, 0);
				} else {
					min_Dingwei_Button_GPS.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				min_Dingwei_Progress_GPS.setVisibility(View.GONE);
				min_Dingwei_Button_GPS.setVisibility(View.GONE);
				min_Dingwei_Text_GPS.setText("您已禁止quqi定位功能，请在系统中设置为允许");
				showToastMessage(myActivity, "您已禁止quqi定位功能，请在系统中设置为允许");
			}

			// **********************************开始定位*****************************************************************
			InitLocation();
			EforpApplication.start(type, "SignInActivity");
			// **********************************监听开始*****************************************************************
			min_Dingwei_Button_GPS.setOnClickListener(onClickListener);
			min_Dingwei_Button_WIFI.setOnClickListener(onClickListener);
			min_Dingwei_Button_Mobile.setOnClickListener(onClickListener);
			min_Dingwei_Relative_GPS.setOnClickListener(onClickListener);
			min_Dingwei_Relative_WIFI.setOnClickListener(onClickListener);
			min_Dingwei_Relative_Mobile.setOnClickListener(onClickListener);
			min_Dingwei_Button_Quxiao.setOnClickListener(onClickListener);
			min_Dingwei_Button_TiJiao.setOnClickListener(onClickListener);
			dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back resets the same state as cancel and stops location; returning false
					// lets the dialog's default back handling run as well.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						flag = false;
						typexuanze = 0;
						dlg.dismiss();
						dingweiGPS = "";
						dingweiWIFI = "";
						dingweiMobile = "";
						EforpApplication.stop();
					}
					return false;
				}
			});

			/**
			 * ************************* dialog大小设定
			 * ***************************************
			 */
			// 获取屏幕分辨率
			WindowManager manager = myActivity.getWindowManager();
			Display display = manager.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			// 对话框铺满屏幕
			dlg.getWindow().setLayout(width, height);
			// Cancelable, so back also closes it through the listener above.
			dlg.setCancelable(true);
		}

	}

	/**
	 * 点击监听类
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		// Reused by both settings buttons to open the matching system settings screen.
		Intent intent;

		public void onClick(View v) {
			// Slots 1 to 4 match the rows that getQiandao fills from AMStart, AMEnd, PMStart and
			// PMEnd; the image starts a location update for a slot that has a time but no
			// location, and the button starts a new clock-in.
			switch (v.getId()) {
			case R.id.Title_Image_life:
				myActivity.finish();
				break;
			case R.id.Qd_Image_SWDD:
				buqian = true;
				alertDialog(1);
				break;
			case R.id.swsbqd_image_shanghudao:
				buqian = false;
				alertDialog(1);
				break;
			case R.id.Qd_Image_SWTD:
				buqian = true;
				alertDialog(2);
				break;
			case R.id.swsbqd_image_zhongwutui:
				buqian = false;
				alertDialog(2);
				break;
			case R.id.Qd_Image_XWDD:
				buqian = true;
				alertDialog(3);
				break;
			case R.id.swsbqd_image_xiawudao:
				buqian = false;
				alertDialog(3);
				break;
			case R.id.Qd_Image_XWTD:
				buqian = true;
				alertDialog(4);
				break;
			case R.id.swsbqd_image_xiawutui:
				buqian = false;
				alertDialog(4);
				break;
			// ******************************************************************
			case R.id.Min_Dingwei_Relative_GPS:
				// A source can be picked only when it has a result; the three radio images are set
				// so that only the picked one is checked.
				if (!dingweiGPS.isEmpty()) {
					min_Dingwei_Image_GPS
							.setImageResource(R.drawable.check_theradio_true);
					min_Dingwei_Image_Mobile
							.setImageResource(R.drawable.check_theradio_false);
					min_Dingwei_Image_WIFI
							.setImageResource(R.drawable.check_theradio_false);
					typexuanze = 1;
				} else {
					showToastMessage(myActivity, "地址无效无法选择");
				}
				break;
			case R.id.Min_Dingwei_Button_GPS:
				// Leaving for system settings stops the timer and location and closes the dialog,
				// so the user has to tap the slot again afterwards.
				flag = false;
				intent = new Intent();
				EforpApplication.stop();
				intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
				dlg.dismiss();
				break;

			case R.id.Min_Dingwei_Relative_WIFI:
				if (!dingweiWIFI.isEmpty()) {
					min_Dingwei_Image_WIFI
							.setImageResource(R.drawable.check_theradio_true);
					min_Dingwei_Image_GPS
							.setImageResource(R.drawable.check_theradio_false);
					min_Dingwei_Image_Mobile
							.setImageResource(R.drawable.check_theradio_false);
					typexuanze = 2;
				} else {
					showToastMessage(myActivity, "地址无效无法选择");
				}

				break;
			case R.id.Min_Dingwei_Button_WIFI:
				flag = false;
				intent = new Intent();
				EforpApplication.stop();
				intent.setAction(Settings.ACTION_WIFI_SETTINGS);
				startActivity(intent);
				dlg.dismiss();
				break;

			case R.id.Min_Dingwei_Relative_Mobile:
				if (!dingweiMobile.isEmpty()) {
					min_Dingwei_Image_Mobile
							.setImageResource(R.drawable.check_theradio_true);
					min_Dingwei_Image_WIFI
							.setImageResource(R.drawable.check_theradio_false);
					min_Dingwei_Image_GPS
							.setImageResource(R.drawable.check_theradio_false);
					typexuanze = 3;
				} else {
					showToastMessage(myActivity, "地址无效无法选择");
				}

				break;
			case R.id.Min_Dingwei_Button_TiJiao:
				// Nothing selected keeps the dialog open with a prompt.
				if (typexuanze == 0) {
					showToastMessage(myActivity, "请先选择签到地址");
				} else {
					if (typexuanze == 1) {
						qiandao(typeData, dingweiGPS, typexuanze);
					}
					if (typexuanze == 2) {
						qiandao(typeData, dingweiWIFI, typexuanze);
					}
					if (typexuanze == 3) {
						qiandao(typeData, dingweiMobile, typexuanze);
					}
					// With selection 4, a location update is refused and break skips the reset
					// below, leaving the dialog open; a clock-in is sent with no location.
					if (typexuanze == 4) {
						if (buqian) {
							showToastMessage(myActivity, "请换个地方重新定位.");
							break;
						} else {
							qiandao(typeData, "", typexuanze);
						}
					}
					// Selection 5 keeps the dialog open; any other selection resets the shared
					// state, closes the dialog and stops location once the request has been
					// started.
					if (typexuanze == 5) {
						showToastMessage(myActivity, "您已禁止quqi定位功能，请在系统中设置为允许");
					} else {
						flag = false;
						typexuanze = 0;
						dlg.dismiss();
						dingweiGPS = "";
						dingweiWIFI = "";
						dingweiMobile = "";
						EforpApplication.stop();
					}
				}
				break;
			case R.id.Min_Dingwei_Button_Quxiao:
				flag = false;
				typexuanze = 0;
				// Cancel clears the selection and results so the next dialog starts empty.
				dlg.dismiss();
				EforpApplication.stop();
				dlg.dismiss();
				dingweiGPS = "";
				dingweiWIFI = "";
				dingweiMobile = "";
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 签到url拼接
	 * 
	 * @param typeData
	 * 
	 * @param msg
	 */
	@SuppressLint("NewApi")
	private static void qiandao(int typeData, String msg, int typexuanze) {
		// The request carries two URL-encoded (UTF-8) JSON parameters: p holds the token and the
		// function name, and b holds the slot type, location, coordinates and device ID. If
		// building them throws, the error is printed and the request goes out with an empty URL.
		String httpGetURL = "";
		String releaseURL = Config.URL_API_SERVER + Config.URL_GET_RELEASE
				+ "?p=";
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();
		String[] dingwei = null;
		// Selection 4 submits no location, so the string is split only for the other selections.
		if (typexuanze != 4) {
			dingwei = msg.split("\\|");
		}
		try {
			EforpApplication myApp = EforpApplication.getInstance();
			TelephonyManager TelephonyMgr = (TelephonyManager) myApp
					.getSystemService(Context.TELEPHONY_SERVICE);
			// "Mac" is filled with TelephonyManager.getDeviceId, which needs the phone state
			// permission.
			String szImei = TelephonyMgr.getDeviceId();
			jsonObject.putOpt("token", PreferenceUtils.getUser().getToken());
			if (buqian) {
				jsonObject.putOpt("function", "updateLocation");
				jsonData.putOpt("Id", ZID);
			} else {
				jsonObject.putOpt("function", "doClockIn");
			}

			jsonData.putOpt("Type", String.valueOf(typeData));
			if (typexuanze != 4) {
				jsonData.putOpt("Location", dingwei[3]);
				jsonData.putOpt("Longitude", dingwei[1]);
				jsonData.putOpt("Latitude", dingwei[0]);
			} else {
				// With no usable fix, Location is empty and both coordinates are sent as "-1".
				jsonData.putOpt("Location", "");
				jsonData.putOpt("Longitude", "-1");
				jsonData.putOpt("Latitude", "-1");
			}
			jsonData.put("Mac", szImei);
			String jsonParam = jsonObject.toString();
			String jsonParam2 = jsonData.toString();
			Utils.print("签到数据===" + releaseURL + "&b=" + jsonParam2);
			httpGetURL = releaseURL + URLEncoder.encode(jsonParam, "UTF-8") + "&b="
					+ URLEncoder.encode(jsonParam2, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.get(myActivity, httpGetURL, new HttpUtil.ResponseListener() {
			@Override
			public void responseListener(String result) {
				Utils.print("签到返回==" + result);
				hideProgressDialog();
				if (!Utils.isEmpty(result)) {
					JSONObject json;
					try {
						json = new JSONObject(result);
						// ret "1" means the request was handled; businessdata.result then gives
						// the outcome: "1" success, "0" server error, "2" time has passed, "3"
						// device binding mismatch, anything else a generic failure.
						if (json.optString("ret").equals("1")) {
							JSONObject jsondata = new JSONObject(
									json.optString("businessdata"));
							String reSt = jsondata.optString("result")
									.toString();
							if (reSt.equals("1")) {
								Toast.makeText(myActivity, "签到成功", Toast.LENGTH_SHORT).show();
								// Hides the slot rows behind the loading text until the getQiandao
								// reload fills them again.
								qD_Loading.setVisibility(View.VISIBLE);
								qD_LinearLayout01.setVisibility(View.GONE);
								getQiandao();
								Toast.makeText(myActivity, "签到成功", Toast.LENGTH_SHORT).show();
							} else if (reSt.equals("0")) {
								Toast.makeText(myActivity, "服务端程序异常,签到失败",
										0).show();
							} else if (reSt.equals("2")) {
								Toast.makeText(myActivity, "时间已过,签到失败", Toast.LENGTH_SHORT)
										.show();
							} else if (reSt.equals("3")) {
								Toast.makeText(myActivity, "绑定mac不对,签到失败", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(myActivity, "签到失败(返回错误)", Toast.LENGTH_SHORT)
										.show();
							}

						} else {
							Toast.makeText(myActivity, "请求失败,稍后重试", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showToastMessage(myActivity,
							myActivity.getString(R.string.networ_anomalies));
				}
			}
		}, true);
	}

	/**
	 * 获取签到信息url拼接
	 */
	private static void getQiandao() {
		// Loads today's record with function "clockIn"; only the p parameter is sent.
		String httpGetURL = "";
		String releaseURL = Config.URL_API_SERVER + Config.URL_GET_RELEASE
				+ "?p=";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("token", PreferenceUtils.getUser().getToken());
			jsonObject.putOpt("function", "clockIn");
			String jsonParam = jsonObject.toString();
			Utils.print("获取签到数据===" + releaseURL);
			httpGetURL = releaseURL + URLEncoder.encode(jsonParam, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.get(myActivity, httpGetURL, new HttpUtil.ResponseListener() {
			@Override
			public void responseListener(String result) {
				Utils.print("获取签到返回==" + result);
				hideProgressDialog();
				if (!Utils.isEmpty(result)) {
					JSONObject json;
					try {
						json = new JSONObject(result);
						if (json.optString("ret").equals("1")) {
							// Swaps the loading text for the slot rows once the server reports
							// success.
							qD_Loading.setVisibility(View.GONE);
							qD_LinearLayout01.setVisibility(View.VISIBLE);
							JSONObject jsondata = new JSONObject(
									json.optString("businessdata"));
							// org.json's get throws JSONException when "User" is missing, ending
							// the update in the catch; a JSON null matches equals(null) and leaves
							// ZID unchanged.
							if (!jsondata.get("User").equals(null)) {
								JSONObject userObject = new JSONObject(
										jsondata.optString("User"));
								ZID = userObject.optString("ID");
							}
							// The header shows the date and the weekday separated by one space.
							qD_Text_time.setText(jsondata.optString("TheDate")
									+ " " + jsondata.optString("WeekDay"));
							// For each slot, a non-empty time shows the row and hides that slot's
							// clock-in button; an empty location then shows the image that starts
							// a location update. An empty time hides the row and shows the button.
							if (!jsondata.optString("AMStartTime").isEmpty()) {
								relativeLayout01.setVisibility(View.VISIBLE);
								swsbqd_image_shanghudao.setVisibility(View.GONE);
								qd_Text_SWDS.setText(jsondata
										.optString("AMStartTime"));
								if (Utils.isEmpty(jsondata
										.optString("AMStartLocation"))) {
									qd_Image_SWDD.setVisibility(View.VISIBLE);
								} else {
									qd_Image_SWDD.setVisibility(View.GONE);
								}
								qd_Text_SWDD.setText(jsondata
										.optString("AMStartLocation"));
							} else {
								relativeLayout01.setVisibility(View.GONE);
								swsbqd_image_shanghudao.setVisibility(View.VISIBLE);
							}
							if (!jsondata.optString("AMEndTime").isEmpty()) {
								relativeLayout02.setVisibility(View.VISIBLE);
								swsbqd_image_zhongwutui.setVisibility(View.GONE);
								qd_Text_SWTS.setText(jsondata
										.optString("AMEndTime"));
								if (Utils.isEmpty(jsondata
										.optString("AMEndLocation"))) {
									qd_Image_SWTD.setVisibility(View.VISIBLE);
								} else {
									qd_Image_SWTD.setVisibility(View.GONE);
								}
								qd_Text_SWTD.setText(jsondata
										.optString("AMEndLocation"));
							} else {
								relativeLayout02.setVisibility(View.GONE);
								swsbqd_image_zhongwutui.setVisibility(View.VISIBLE);
							}
							if (!jsondata.optString("PMStartTime").isEmpty()) {
								relativeLayout03.setVisibility(View.VISIBLE);
								swsbqd_image_xiawudao.setVisibility(View.GONE);
								qd_Text_XWDS.setText(jsondata
										.optString("PMStartTime"));
								if (Utils.isEmpty(jsondata
										.optString("PMStartLocation"))) {
									qd_Image_XWDD.setVisibility(View.VISIBLE);
								} else {
									qd_Image_XWDD.setVisibility(View.GONE);
								}
								qd_Text_XWDD.setText(jsondata
										.optString("PMStartLocation"));
							} else {
								relativeLayout03.setVisibility(View.GONE);
								swsbqd_image_xiawudao.setVisibility(View.VISIBLE);
							}
							if (!jsondata.optString("PMEndTime").isEmpty()) {
								relativeLayout04.setVisibility(View.VISIBLE);
								swsbqd_image_xiawutui.setVisibility(View.GONE);
								qd_Text_XWTS.setText(jsondata
										.optString("PMEndTime"));
								if (Utils.isEmpty(jsondata
										.optString("PMEndLocation"))) {
									qd_Image_XWTD.setVisibility(View.VISIBLE);
								} else {
									qd_Image_XWTD.setVisibility(View.GONE);
								}
								qd_Text_XWTD.setText(jsondata
										.optString("PMEndLocation"));
							} else {
								relativeLayout04.setVisibility(View.GONE);
								swsbqd_image_xiawutui.setVisibility(View.VISIBLE);
							}
						} else {
							Toast.makeText(myActivity, "请求失败,稍后重试", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showToastMessage(myActivity,
							myActivity.getString(R.string.networ_anomalies));
				}
			}
		}, true);
	}

	/**
	 * 控件初始化
	 * 
	 * 
	 */
	private void init() {
		// Runs after setContentView so every findViewById below finds its view.
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Image_right = (ImageView) findViewById(R.id.Title_Image_right);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		qD_LinearLayout01 = (LinearLayout) findViewById(R.id.QD_LinearLayout01);
		relativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		relativeLayout02 = (RelativeLayout) findViewById(R.id.RelativeLayout02);
		relativeLayout03 = (RelativeLayout) findViewById(R.id.RelativeLayout03);
		relativeLayout04 = (RelativeLayout) findViewById(R.id.RelativeLayout04);
		swsbqd_image_shanghudao = (Button) findViewById(R.id.swsbqd_image_shanghudao);
		swsbqd_image_zhongwutui = (Button) findViewById(R.id.swsbqd_image_zhongwutui);
		swsbqd_image_xiawudao = (Button) findViewById(R.id.swsbqd_image_xiawudao);
		swsbqd_image_xiawutui = (Button) findViewById(R.id.swsbqd_image_xiawutui);
		qd_Text_SWDS = (TextView) findViewById(R.id.Qd_Text_SWDS);
		qd_Text_SWDD = (TextView) findViewById(R.id.Qd_Text_SWDD);
		qd_Text_SWTS = (TextView) findViewById(R.id.Qd_Text_SWTS);
		qd_Text_SWTD = (TextView) findViewById(R.id.Qd_Text_SWTD);
		qd_Text_XWDS = (TextView) findViewById(R.id.Qd_Text_XWDS);
		qd_Text_XWDD = (TextView) findViewById(R.id.Qd_Text_XWDD);
		qd_Text_XWTS = (TextView) findViewById(R.id.Qd_Text_XWTS);
		qd_Text_XWTD = (TextView) findViewById(R.id.Qd_Text_XWTD);
		qD_Loading = (TextView) findViewById(R.id.QD_Loading);
		qD_Text_time = (TextView) findViewById(R.id.QD_Text_time);
		qd_Image_SWDD = (ImageView) findViewById(R.id.Qd_Image_SWDD);
		qd_Image_SWTD = (ImageView) findViewById(R.id.Qd_Image_SWTD);
		qd_Image_XWDD = (ImageView) findViewById(R.id.Qd_Image_XWDD);
		qd_Image_XWTD = (ImageView) findViewById(R.id.Qd_Image_XWTD);

		// All slot images and buttons share onClickListener, which tells them apart by view ID.
		qd_Image_SWDD.setOnClickListener(onClickListener);
		qd_Image_SWTD.setOnClickListener(onClickListener);
		qd_Image_XWDD.setOnClickListener(onClickListener);
		qd_Image_XWTD.setOnClickListener(onClickListener);
		swsbqd_image_shanghudao.setOnClickListener(onClickListener);
		swsbqd_image_zhongwutui.setOnClickListener(onClickListener);
		swsbqd_image_xiawudao.setOnClickListener(onClickListener);
		swsbqd_image_xiawutui.setOnClickListener(onClickListener);
		// The right title image is hidden and the left one closes the activity.
		title_Image_right.setVisibility(View.GONE);
		title_Image_life.setOnClickListener(onClickListener);
	}

	/**
	 * Read by InitLocation on each dialog start: high-accuracy mode and gcj02 coordinates.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";
}
