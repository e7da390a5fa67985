/*
 * Shows the signed-in user's profile and lets the user edit name, phone, email and a work address
 * picked from a location dialog. On create the fields are filled from the server by getMsg and
 * locked by setType(false). The title button toggles edit mode, and a second press validates the
 * fields and submits them through update. Tapping the address in edit mode opens a full-screen
 * dialog that starts location and a 20-second MyThread1 timer, while the static dingwei callback
 * fills GPS, WIFI and mobile rows. The dialog widgets, candidate strings, selection code and timer
 * flags are static fields shared by the instance, dingwei, the timer thread and the static
 * handler, and alertDialog resets them at the start of each session.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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

/**@ClassName:MyInformationActivity
 * @description:我的资料
 */
public class MyInformationActivity extends BaseActivity {
	/** 标题栏 */
	private ImageView title_Image_life, title_Image_right;
	private TextView title_Text_content;
	/**
	 * Set in onMainCreate so that the static dingwei method, the static handler and the listeners
	 * can reach the current screen.
	 */
	private static Activity myActivity;
	private Button title_Button_right;
	/** 是否显示必选 */
	private TextView myInformation_Text_NameTi, myInformation_Text_AccountTi, myInformation_Text_PhoneTi,
	myInformation_Text_EmailTi, myInformation_Text_QiYeTi, myInformation_Text_NameXing, myInformation_Text_AccountXing,
	myInformation_Text_PhoneXing, myInformation_Text_EmailXing, myInformation_Text_QiYeXing, myInformation_Text_AddTi,
	myInformation_Text_AddXing, myInformation_Text_Add;
	/** 输入内容 */
	private EditText myInformation_Edit_Name, myInformation_Edit_Phone, myInformation_Edit_Email;
	/**
	 * Account and company are plain TextViews. They are filled from the server but never read into
	 * the update request.
	 */
	private TextView myInformation_Edit_Account, myInformation_Edit_QiYe;

	/* 定位 start */
	private static int typexuanze = 0;
	private static boolean buqian = false;// 补签标记
	private static LocationClient mLocationClient;
	private static AlertDialog dlg;
	/**
	 * Cleared to end the timer loop. Every path that closes the dialog or opens a settings screen
	 * clears it, and alertDialog sets it again for a new session.
	 */
	static volatile boolean flag = true;// 定位线程标记
	/** The counting thread that is currently allowed to run. */
	private static volatile Thread timerThread;
	/**
	 * Each holds a pipe-separated location string for one row. A row can be selected only while
	 * its string is non-empty, and each close of the dialog empties all three.
	 */
	static String dingweiGPS = "", dingweiWIFI = "", dingweiMobile = "";
	// 弹出GPS定位popup
	static RelativeLayout min_Dingwei_Relative_GPS, min_Dingwei_Relative_WIFI, min_Dingwei_Relative_Mobile;
	static Button min_Dingwei_Button_GPS, min_Dingwei_Button_WIFI, min_Dingwei_Button_Mobile, min_Dingwei_Button_TiJiao,
	min_Dingwei_Button_Quxiao;
	static TextView min_Text_Tishi, min_Dingwei_Text_GPS, min_Dingwei_Text_WIFI, min_Dingwei_Text_Mobile,
	min_Dingwei_Text_GPS_tishi, min_Dingwei_Text_WIFI_tishi, min_Dingwei_Text_Mobile_tishi;
	static ImageView min_Dingwei_Image_Mobile, min_Dingwei_Image_GPS, min_Dingwei_Image_WIFI;
	static ProgressBar min_Dingwei_Progress_GPS, min_Dingwei_Progress_WIFI, min_Dingwei_Progress_Mobile;
	static View min_Dingwei_View_03;
	private String tempcoor = "bd09ll";// 设置返回格式
	// 设置定位模式
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	/**
	 * Remembered so that a failed reverse geocode can restart location with the same type.
	 */
	static int typeData;// 定位类型
	static volatile int theTime = 0;// 定位计时(秒)
	/* 定位 end */

	/** 工作地点 */
	private String address = "";

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myinformation);
		// Must be assigned before init and logic, which read it for resources and as the toast
		// context.
		myActivity = this;
		init();
		logic();
	}

	/**
	 * 数据操作
	 */
	private void logic() {
		title_Text_content.setText("个人信息");
		title_Button_right.setTextColor(myActivity.getResources().getColor(R.color.titlebg));
		title_Button_right.setText("编辑");
		// Starts read-only with the button labelled for editing. getMsg then fills the fields
		// asynchronously.
		setType(false);
		getMsg();
	}
	/**
	 * 修改个人资料
	 */
	private void update(String b) {
		// Without a connection only a toast is shown and the screen stays in edit mode.
		if (!Utils.haveInternet(myActivity)) {
			BaseActivity.showToastMessage(myActivity, myActivity.getString(R.string.networ_anomalies));
		} else {
			// The request goes as a GET with two URL-encoded JSON parameters. p carries the token
			// and function name, and b carries the caller's profile JSON.
			String getAddressBook = Config.URL_API_SERVER + Config.URL_GET_RELEASE + "?p=";
			JSONObject m = new JSONObject();
			try {
				m.putOpt("token", PreferenceUtils.getUser().getToken());
				m.putOpt("function", "updateuserinfoforim");
				String b1 = m.toString();
				Utils.print("getAddressBook===" + getAddressBook + "&b=" + b);
				String c = getAddressBook + URLEncoder.encode(b1, "UTF-8") + "&b=" + URLEncoder.encode(b, "UTF-8");
				HttpUtil.get(myActivity, c, new HttpUtil.ResponseListener() {

					@Override
					public void responseListener(String result) {
						Utils.print("result==" + result);
						hideProgressDialog();
						if (result.isEmpty()) {
							BaseActivity.showToastMessage(myActivity,
									myActivity.getString(R.string.networ_anomalies));
						} else {
							try {
								JSONObject jsonObject = new JSONObject(result);
								// On ret 1 the screen goes back to read-only and the button to its
								// edit label, which ends edit mode. Any other ret shows the
								// server's msg and leaves edit mode open for another try.
								if (jsonObject.optInt("ret") == 1) {
									BaseActivity.showToastMessage(myActivity, "修改个人资料成功");
									setType(false);
									title_Button_right.setText("编辑");
								} else {
									BaseActivity.showToastMessage(myActivity, jsonObject.optString("msg"));

								}
							} catch (JSONException e) {
								// A reply that is not JSON lands here, and so do a parse failure
								// or a send failure.
								BaseActivity.showToastMessage(myActivity, "修改个人资料失败");
							}
						}
					}
				}, true);

			} catch (Exception e) {
				Utils.print("错误＝＝" + e);
				BaseActivity.showToastMessage(myActivity, "无法连接服务器，请检查网络");
			}
		}
	}
	/**
	 * 获取个人资料
	 */
	private void getMsg() {
		// Same request scheme as update, with the getuserinfoforim function and only the user id
		// in b.
		if (!Utils.haveInternet(myActivity)) {
			BaseActivity.showToastMessage(myActivity, myActivity.getString(R.string.networ_anomalies));
		} else {
			String getAddressBook = Config.URL_API_SERVER + Config.URL_GET_RELEASE + "?p=";
			JSONObject m = new JSONObject();
			JSONObject jsonObject = new JSONObject();
			try {
				m.putOpt("token", PreferenceUtils.getUser().getToken());
				m.putOpt("function", "getuserinfoforim");
				jsonObject.putOpt("userid",PreferenceUtils.getUser().getUserID());
				String b1 = m.toString();
				String b = jsonObject.toString();
				Utils.print("getAddressBook===" + getAddressBook + "&b=" + b);
				String c = getAddressBook + URLEncoder.encode(b1, "UTF-8") + "&b=" + URLEncoder.encode(b, "UTF-8");
				HttpUtil.get(myActivity, c, new HttpUtil.ResponseListener() {

					@Override
					public void responseListener(String result) {
						Utils.print("result==" + result);
						hideProgressDialog();
						if (result.isEmpty()) {
							BaseActivity.showToastMessage(myActivity,
									myActivity.getString(R.string.networ_anomalies));
						} else {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.optInt("ret") == 1) {
									// businessdata arrives as a JSON string nested inside the
									// response and is parsed a second time.
									JSONObject j=new JSONObject(jsonObject.optString("businessdata"));
									myInformation_Edit_Name.setText(j.optString("name"));
									myInformation_Edit_Account.setText(j.optString("account"));
									myInformation_Edit_Phone.setText(j.optString("phone"));
									myInformation_Edit_Email.setText(j.optString("email"));
									myInformation_Edit_QiYe.setText(j.optString("compname"));
									// Rebuilds address in the same four-field layout the location
									// dialog produces (lat|lng|61|text), so the submit code can
									// read index 0, 1 and 3 either way. For example
									// "30.1|120.2|61|Road" splits into lat 30.1, lng 120.2 and
									// text Road.
									if(!Utils.isEmpty(j.optString("workaddress"))){
										myInformation_Text_Add.setText(j.optString("workaddress"));
										address=j.optString("workaddresslat")+"|"+j.optString("workaddresslng")+"|61|"+j.optString("workaddress");
									}else{
										// With no work address on the server the shown text is
										// cleared, and address keeps whatever value it had.
										myInformation_Text_Add.setText(j.optString(""));
									}
								} else {
									BaseActivity.showToastMessage(myActivity, jsonObject.optString("msg"));

								}
							} catch (JSONException e) {
								BaseActivity.showToastMessage(myActivity, "获取个人资料失败");
							}
						}
					}
				}, true);

			} catch (Exception e) {
				Utils.print("错误＝＝" + e);
				BaseActivity.showToastMessage(myActivity, "无法连接服务器，请检查网络");
			}
		}
	}
	/**
	 * 输入内容可否输入和字体设置
	 */
	private void setType(boolean type) {
		// true makes the fields typeable with dark values. false sets TYPE_NULL so the keyboard
		// cannot edit them and swaps the label and value colours.
		if (type) {
			myInformation_Edit_Name.setInputType(InputType.TYPE_CLASS_TEXT);
			myInformation_Edit_Account.setInputType(InputType.TYPE_CLASS_TEXT);
			myInformation_Edit_Phone.setInputType(InputType.TYPE_CLASS_TEXT);
			myInformation_Edit_Email.setInputType(InputType.TYPE_CLASS_TEXT);
			myInformation_Edit_QiYe.setInputType(InputType.TYPE_CLASS_TEXT);
			myInformation_Text_NameTi.setTextColor(getResources().getColor(R.color.name_huihei));
			myInformation_Text_AccountTi.setTextColor(getResources().getColor(R.color.name_huihei));
			myInformation_Text_PhoneTi.setTextColor(getResources().getColor(R.color.name_huihei));
			myInformation_Text_EmailTi.setTextColor(getResources().getColor(R.color.name_huihei));
			myInformation_Text_QiYeTi.setTextColor(getResources().getColor(R.color.name_huihei));
			myInformation_Text_AddTi.setTextColor(getResources().getColor(R.color.name_huihei));
			myInformation_Text_NameTi.setText("姓名 ：");
			myInformation_Text_AccountTi.setText("账号：");
			myInformation_Text_PhoneTi.setText("电话 ：");
			myInformation_Text_EmailTi.setText("邮箱：");
			myInformation_Text_QiYeTi.setText("所属企业 ：");
			myInformation_Text_AddTi.setText("工作地点 ：");
			// Required markers appear for name, phone, company and address only. These partly
			// match the submit checks, which test name, phone and address.
			myInformation_Text_NameXing.setVisibility(View.VISIBLE);
			myInformation_Text_AccountXing.setVisibility(View.GONE);
			myInformation_Text_PhoneXing.setVisibility(View.VISIBLE);
			myInformation_Text_EmailXing.setVisibility(View.GONE);
			myInformation_Text_QiYeXing.setVisibility(View.VISIBLE);
			myInformation_Text_AddXing.setVisibility(View.VISIBLE);
			myInformation_Edit_Name.setTextColor(getResources().getColor(R.color.name_shenhui));
			myInformation_Edit_Account.setTextColor(getResources().getColor(R.color.name_shenhui));
			myInformation_Edit_Phone.setTextColor(getResources().getColor(R.color.name_shenhui));
			myInformation_Edit_Email.setTextColor(getResources().getColor(R.color.name_shenhui));
			myInformation_Edit_QiYe.setTextColor(getResources().getColor(R.color.name_shenhui));
			myInformation_Text_Add.setTextColor(getResources().getColor(R.color.name_shenhui));
		} else {
			// TYPE_NULL is the read-only state used both at start and after a successful update.
			myInformation_Edit_Name.setInputType(InputType.TYPE_NULL);
			myInformation_Edit_Account.setInputType(InputType.TYPE_NULL);
			myInformation_Edit_Phone.setInputType(InputType.TYPE_NULL);
			myInformation_Edit_Email.setInputType(InputType.TYPE_NULL);
			myInformation_Edit_QiYe.setInputType(InputType.TYPE_NULL);
			myInformation_Text_NameTi.setTextColor(getResources().getColor(R.color.name_shenhui));
			myInformation_Text_AccountTi.setTextColor(getResources().getColor(R.color.name_shenhui));
			myInformation_Text_PhoneTi.setTextColor(getResources().getColor(R.color.name_shenhui));
			myInformation_Text_EmailTi.setTextColor(getResources().getColor(R.color.name_shenhui));
			myInformation_Text_QiYeTi.setTextColor(getResources().getColor(R.color.name_shenhui));
			myInformation_Text_AddTi.setTextColor(getResources().getColor(R.color.name_shenhui));
			myInformation_Text_NameTi.setText("姓名：");
			myInformation_Text_AccountTi.setText("账号：");
			myInformation_Text_PhoneTi.setText("电话：");
			myInformation_Text_EmailTi.setText("邮箱：");
			myInformation_Text_QiYeTi.setText("所属企业：");
			myInformation_Text_AddTi.setText("工作地点：");
			myInformation_Text_NameXing.setVisibility(View.GONE);
			myInformation_Text_AccountXing.setVisibility(View.GONE);
			myInformation_Text_PhoneXing.setVisibility(View.GONE);
			myInformation_Text_EmailXing.setVisibility(View.GONE);
			myInformation_Text_QiYeXing.setVisibility(View.GONE);
			myInformation_Text_AddXing.setVisibility(View.GONE);
			myInformation_Edit_Name.setTextColor(getResources().getColor(R.color.name_huihei));
			myInformation_Edit_Account.setTextColor(getResources().getColor(R.color.name_huihei));
			myInformation_Edit_Phone.setTextColor(getResources().getColor(R.color.name_huihei));
			myInformation_Edit_Email.setTextColor(getResources().getColor(R.color.name_huihei));
			myInformation_Edit_QiYe.setTextColor(getResources().getColor(R.color.name_huihei));
			myInformation_Text_Add.setTextColor(getResources().getColor(R.color.name_huihei));
		}
	}

	/**
	 * 获得组件
	 */
	private void init() {
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Image_right = (ImageView) findViewById(R.id.Title_Image_right);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		title_Button_right = (Button) findViewById(R.id.Title_Button_right);
		myInformation_Text_NameTi = (TextView) findViewById(R.id.MyInformation_Text_NameTi);
		myInformation_Text_NameXing = (TextView) findViewById(R.id.MyInformation_Text_NameXing);
		myInformation_Text_AccountTi = (TextView) findViewById(R.id.MyInformation_Text_AccountTi);
		myInformation_Text_AccountXing = (TextView) findViewById(R.id.MyInformation_Text_AccountXing);
		myInformation_Text_PhoneTi = (TextView) findViewById(R.id.MyInformation_Text_PhoneTi);
		myInformation_Text_PhoneXing = (TextView) findViewById(R.id.MyInformation_Text_PhoneXing);
		myInformation_Text_EmailTi = (TextView) findViewById(R.id.MyInformation_Text_EmailTi);
		myInformation_Text_EmailXing = (TextView) findViewById(R.id.MyInformation_Text_EmailXing);
		myInformation_Text_QiYeTi = (TextView) findViewById(R.id.MyInformation_Text_QiYeTi);
		myInformation_Text_QiYeXing = (TextView) findViewById(R.id.MyInformation_Text_QiYeXing);
		myInformation_Text_AddTi = (TextView) findViewById(R.id.MyInformation_Text_AddTi);
		myInformation_Text_AddXing = (TextView) findViewById(R.id.MyInformation_Text_AddXing);

		myInformation_Edit_Name = (EditText) findViewById(R.id.MyInformation_Edit_Name);
		myInformation_Edit_Account = (TextView) findViewById(R.id.MyInformation_Edit_Account);
		myInformation_Edit_Phone = (EditText) findViewById(R.id.MyInformation_Edit_Phone);
		myInformation_Edit_Email = (EditText) findViewById(R.id.MyInformation_Edit_Email);
		myInformation_Edit_QiYe = (TextView) findViewById(R.id.MyInformation_Edit_QiYe);
		myInformation_Text_Add = (TextView) findViewById(R.id.MyInformation_Text_Add);

		// The right image is hidden and the right button shown without a background, so the title
		// bar shows a text button.
		title_Image_right.setVisibility(View.GONE);
		title_Image_life.setOnClickListener(onClickListener);
		title_Button_right.setVisibility(View.VISIBLE);
		title_Button_right.setBackgroundResource(0);
		title_Button_right.setOnClickListener(onClickListener);
		// The address text opens the location dialog, but only while the title button is in edit
		// mode.
		myInformation_Text_Add.setOnClickListener(onClickListener);
	}
	/**
	 * 点击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			switch (arg0.getId()) {
			case R.id.Title_Image_life:
				myActivity.finish();
				break;
			case R.id.Title_Button_right:
				// The title button's text doubles as the mode flag. "完成" means edit mode, so a
				// press submits; any other text enters edit mode.
				if (title_Button_right.getText().equals("完成")) {
					String name=myInformation_Edit_Name.getText().toString();
					String account=myInformation_Edit_Account.getText().toString();
					String phone=myInformation_Edit_Phone.getText().toString();
					String email=myInformation_Edit_Email.getText().toString();
					String qiye=myInformation_Edit_QiYe.getText().toString();
					String add=myInformation_Text_Add.getText().toString();
					// Fields are checked in order, and only the first empty one is reported. Email
					// is sent even when empty.
					if(Utils.isEmpty(name)){
						BaseActivity.showToastMessage(myActivity, "姓名不能为空" );
					}else if(Utils.isEmpty(phone)){
						BaseActivity.showToastMessage(myActivity, "电话不能为空" );
					}else if(Utils.isEmpty(add)){
						BaseActivity.showToastMessage(myActivity, "工作地点不能为空" );
					}else{
						try {
							JSONObject jsonObject=new JSONObject();
							jsonObject.put("userid",PreferenceUtils.getUser().getUserID());
							jsonObject.put("name",name);
							jsonObject.put("phone",phone);
							jsonObject.put("email",email);
							// address is split on a literal pipe, which is why the regex escapes
							// it. Index 3 is the address text, 1 the longitude and 0 the latitude.
							jsonObject.put("workaddress",address.split("\\|")[3]);
							jsonObject.put("workaddresslng",address.split("\\|")[1]);
							jsonObject.put("workaddresslat",address.split("\\|")[0]);
							update(jsonObject.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					title_Button_right.setText("完成");
					setType(true);

				}
				break;
			case R.id.MyInformation_Text_Add://工作地点
				if (title_Button_right.getText().equals("完成")) {
					// The shared client from the application is kept in the static field, so
					// InitLocation can configure it inside showDingwei.
					mLocationClient = EforpApplication.mLocationClient;
					EforpApplication.mLocationClient = mLocationClient;
					alertDialog(1);
				}
				break;

				/*********************************** dingwei start **********************************/
				/* GPS */
			case R.id.Min_Dingwei_Relative_GPS:
				// A row is selectable only after a result has filled its string. Selecting it
				// checks its radio image, unchecks the other two and records 1, 2 or 3.
				if (!dingweiGPS.isEmpty()) {
					min_Dingwei_Image_GPS.setImageResource(R.drawable.check_theradio_true);
					min_Dingwei_Image_Mobile.setImageResource(R.drawable.check_theradio_false);
					min_Dingwei_Image_WIFI.setImageResource(R.drawable.check_theradio_false);
					typexuanze = 1;
				} else {
					showToastMessage(myActivity, "地址无效无法选择");
				}
				break;
			case R.id.Min_Dingwei_Button_GPS:
				// Stops the timer and location before opening system settings, so the session ends
				// here and must be restarted from the address field.
				flag = false;
				Intent intent = new Intent();
				EforpApplication.stop();
				intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
				startActivity(intent);
				dlg.dismiss();
				break;
				/* GPS */
				/* WIFI */
			case R.id.Min_Dingwei_Relative_WIFI:
				if (!dingweiWIFI.isEmpty()) {
					min_Dingwei_Image_WIFI.setImageResource(R.drawable.check_theradio_true);
					min_Dingwei_Image_GPS.setImageResource(R.drawable.check_theradio_false);
					min_Dingwei_Image_Mobile.setImageResource(R.drawable.check_theradio_false);
					typexuanze = 2;
				} else {
					showToastMessage(myActivity, "地址无效无法选择");
				}
				break;
			case R.id.Min_Dingwei_Button_WIFI:
				flag = false;
				Intent intent1 = new Intent();
				EforpApplication.stop();
				intent1.setAction("android.settings.WIFI_SETTINGS");
				startActivity(intent1);
				dlg.dismiss();
				break;
				/* WIFI */
				/* Mobile */
			case R.id.Min_Dingwei_Relative_Mobile:
				if (!dingweiMobile.isEmpty()) {
					min_Dingwei_Image_Mobile.setImageResource(R.drawable.check_theradio_true);
					min_Dingwei_Image_WIFI.setImageResource(R.drawable.check_theradio_false);
					min_Dingwei_Image_GPS.setImageResource(R.drawable.check_theradio_false);
					typexuanze = 3;
				} else {
					showToastMessage(myActivity, "地址无效无法选择");
				}
				break;
				/* Mobile */
				/* 底部按钮 */
			case R.id.Min_Dingwei_Button_TiJiao:
				// Selection codes: 0 nothing picked, 1 GPS, 2 WIFI, 3 mobile. Code 4 marks a
				// failed fix and 5 means the location permission is blocked, and both are set by
				// the handler or dingwei.
				if (typexuanze == 0) {
					showToastMessage(myActivity, "请先选择签到地址");
					break;
				}
				// Codes 1 to 3 copy the chosen row into address and show its fourth field. Control
				// then falls through to the final else below, which closes the dialog.
				if (typexuanze == 1) {
					Utils.print("=1===" + typeData + "==" + dingweiGPS + "==" + typexuanze);
					address = dingweiGPS;
					myInformation_Text_Add.setText(address.split("\\|")[3]);
				}
				if (typexuanze == 2) {
					Utils.print("=2===" + typeData + "==" + dingweiWIFI + "==" + typexuanze);
					address = dingweiWIFI;
					myInformation_Text_Add.setText(address.split("\\|")[3]);
				}
				if (typexuanze == 3) {
					Utils.print("=3===" + typeData + "==" + dingweiMobile + "==" + typexuanze);
					address = dingweiMobile;
					myInformation_Text_Add.setText(address.split("\\|")[3]);
				}
				// A failed session (4) closes the dialog unless buqian is set, in which case the
				// dialog stays open with a prompt to move and retry.
				if (typexuanze == 4) {
					if (buqian) {
						showToastMessage(myActivity, "请换个地方重新定位.");
					} else {
						flag = false;
						typexuanze = 0;
						dlg.dismiss();
						dingweiGPS = "";
						dingweiWIFI = "";
						dingweiMobile = "";
						EforpApplication.stop();
					}
				} else if (typexuanze == 5) {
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
				break;
			case R.id.Min_Dingwei_Button_Quxiao:
				// Cancel discards every candidate and leaves address unchanged.
				flag = false;
				typexuanze = 0;
				dlg.dismiss();
				EforpApplication.stop();
				dlg.dismiss();
				dingweiGPS = "";
				dingweiWIFI = "";
				dingweiMobile = "";
				break;
				/* 底部按钮 */
				/*********************************** dingwei end **********************************/

			default:
				break;
			}

		}
	};

	private void alertDialog(int num) {
		// Utils.getKaifa true triggers only a warning about the mock-location setting, and the
		// dialog still opens.
		if (Utils.getKaifa(myActivity)) {
			showToastMessage(myActivity, "系统检测到您已开启“模拟定位”功能，请在签到之前关闭此功能，否则无法使用GPS功能定位。");
		}
		// Clears the previous session's state before the dialog and timer start, because all of it
		// is static and outlives the last dialog.
		typexuanze = 0;
		dingweiGPS = "";
		dingweiWIFI = "";
		dingweiMobile = "";
		theTime = 0;
		flag = true;
		try {
			showDingwei(num);
			// Replacing timerThread makes any older MyThread1 stop at its next check. If
			// showDingwei found no network it has already cleared flag, so the new thread's loop
			// ends at once.
			timerThread = new MyThread1();
			timerThread.start();// 开启计时线程
		} catch (Exception e) {
			// Covers failures while the dialog is being built.
			dlg.dismiss();
			showToastMessage(myActivity, "初始化错误！");
		}
	}
	/**
	 * Counts seconds for one dialog session, and it stops as soon as flag is cleared or a newer
	 * thread takes timerThread.
	 */
	public static class MyThread1 extends Thread {
		@Override
		public void run() {

			while (flag && timerThread == this) {
				try {
					sleep(1000);
					// Checked again after the sleep, so a thread replaced during its one-second
					// wait does not bump the shared counter.
					if (timerThread != this) {
						break;
					}
					theTime++;
					Utils.print("theTime=GPS==" + theTime);
					// theTime reaches 20 after about twenty ticks, or on the next tick when
					// dingwei has set it to 20 (21 ≥ 20). The timeout is then posted to the
					// handler, and clearing flag ends the loop.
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
	 * Created without an explicit Looper, so it runs on the looper of the thread that initializes
	 * the class, and that is where its widget updates happen.
	 */
	static final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				EforpApplication.stop();
				// The timeout changes the GPS row only when no GPS address has arrived. A row that
				// has already resolved is left as it is.
				if (Utils.isEmpty(dingweiGPS)) {
					if (Utils.getKaifa(myActivity)) {
						min_Dingwei_Progress_GPS.setVisibility(View.GONE);
						min_Dingwei_Text_GPS.setText("请关闭GPS后在使用该定位");
					} else {
						try {
							// With GPS off the GPS row shows failure. GPS still on leaves only the
							// spinner, since location has been stopped above.
							boolean b = WinJudgeUtil.isGpsEnable(myActivity);
							if (!b) {
								min_Dingwei_Progress_GPS.setVisibility(View.GONE);
								min_Dingwei_Text_GPS.setText("定位失败,请您换个位置重新定位");
								// Marks the session as failed so the confirm button follows the
								// value-4 path when no row has been picked.
								if (typexuanze == 0) {
									typexuanze = 4;
								}
							}
						} catch (Exception e) {
							min_Dingwei_Progress_GPS.setVisibility(View.GONE);
							min_Dingwei_Button_GPS.setVisibility(View.GONE);
							min_Dingwei_Text_GPS.setText("您已禁止quqi定位功能，请在系统中设置为允许后再试");
						}
						EforpApplication.stop();
					}
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * 定位结果
	 */
	public static void dingwei(int type, final String msg) {
		// Receives a location result as a type plus a pipe-separated message, then updates the
		// dialog rows it refers to. The rows belong to the latest showDingwei call.
		typeData = type;
		Utils.print("定位结果:" + type + msg);
		int typeAPN = WinJudgeUtil.getAPNType(myActivity);
		// Split before the checks below. Only the non-empty branch reads indexes 0 to 3, so those
		// messages need at least four fields.
		String[] LocType = msg.split("\\|");
		boolean locGpsEnable = false;
		// This exact message makes every row hidden, shows the permission prompt and sets
		// selection code 5.
		if (msg.equals("10087")) {
			typexuanze = 5;
			min_Text_Tishi.setVisibility(View.VISIBLE);
			min_Text_Tishi.setText("请在系统权限中打开定位服务后再试!");
			min_Dingwei_Relative_GPS.setVisibility(View.GONE);
			min_Dingwei_Relative_WIFI.setVisibility(View.GONE);
			min_Dingwei_Relative_Mobile.setVisibility(View.GONE);
		} else if (Utils.isEmpty(msg)) {
			Utils.print("*****定位超时或无法定位*********");
			EforpApplication.stop();
			if (typeAPN == 1) {
				min_Dingwei_Text_WIFI.setText("定位失败,请您换个位置重新定位");
				min_Dingwei_Progress_WIFI.setVisibility(View.GONE);
			}
			if (typeAPN == 2 || typeAPN == 3) {
				min_Dingwei_Text_Mobile.setText("定位失败,请您换个位置重新定位");
				min_Dingwei_Progress_Mobile.setVisibility(View.GONE);
			}
			try {
				boolean b2 = WinJudgeUtil.isGpsEnable(myActivity);
				if (!b2) {
					flag = false;
					EforpApplication.stop();
					typexuanze = 4;
					min_Text_Tishi.setVisibility(View.VISIBLE);
					min_Dingwei_Relative_GPS.setVisibility(View.GONE);
					min_Dingwei_Relative_WIFI.setVisibility(View.GONE);
					min_Dingwei_Relative_Mobile.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				min_Dingwei_Progress_GPS.setVisibility(View.GONE);
				min_Dingwei_Button_GPS.setVisibility(View.GONE);
				min_Dingwei_Text_GPS.setText("您已禁止quqi定位功能，请在系统中设置为允许后再试");
			}
			// When getKaifa is false the GPS row is marked failed. Without buqian, theTime is set
			// to 20 so the timer posts its timeout on the next tick.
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
			// A third field of "161" fills the WIFI row when typeAPN is 1, or the mobile row when
			// it is 2 or 3. The stored string is the whole message, and field 3 is displayed.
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
				try {
					locGpsEnable = WinJudgeUtil.isGpsEnable(myActivity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With GPS off, or if the check throws, location stops after this fix. Otherwise
				// it keeps running so a GPS result can still arrive.
				if (!locGpsEnable) {
					EforpApplication.stop();
				}
			} else if (LocType[2].equals("61")) {
				EforpApplication.stop();
				flag = false;
				if (!Utils.getKaifa(myActivity)) {
					String url = System.getProperty("geocoder.url", "http://api.map.baidu.com") + "/geocoder/v2/?output=json&ak=YOUR_BAIDU_AK&sn=&coordtype=bd09ll&location=" + LocType[0] + "," + LocType[1] + "&pois=0";
					Utils.print("GPS坐标反解析===" + url);
					HttpUtil.get(myActivity, url, new HttpUtil.ResponseListener() {

						@Override
						public void responseListener(String result) {
							Utils.print("GPS坐标反解析结果==" + result);
							hideProgressDialog();
							if (!Utils.isEmpty(result)) {
								try {
									JSONObject json = new JSONObject(result);
									// On status 0 the fix with the resolved address appended goes to
									// dingweiGPS, which only then makes the GPS row selectable, and
									// the address is shown in the GPS row. Any other status restarts
									// location for the same type.
									if (json.optInt("status") == 0) {
										JSONObject json2 = new JSONObject(json.optString("result"));
										dingweiGPS = msg + json2.optString("formatted_address");
										min_Dingwei_Progress_GPS.setVisibility(View.GONE);
										min_Dingwei_Text_GPS.setText(json2.optString("formatted_address"));
									} else {
										// 反解析失败，重新定位
										EforpApplication.start(typeData, "MyInformationActivity");
										Toast.makeText(myActivity, "GPS坐标转换失败.重新定位...", Toast.LENGTH_SHORT).show();
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								// An empty geocoder reply leaves the GPS row unresolved and asks
								// for another try.
								Toast.makeText(myActivity, "GPS坐标解析失败,请重新点击", Toast.LENGTH_SHORT).show();
							}

						}
					}, false);
				}
			}
		}
	}
	// 设置相关参数
	private void InitLocation() {

		// Requires mLocationClient to be set first, which the address click does just before
		// opening the dialog.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 返回的定位结果是百度经纬度，默认值gcj02
		// Results are requested every 1000 ms, in bd09ll coordinates and with an address.
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}
	/**
	 * dialog提示框
	 */
	private void showDingwei(int type) {
		// A typeAPN of -1 shows a toast and clears flag without creating a dialog. Any other value
		// builds and shows it.
		int typeAPN = WinJudgeUtil.getAPNType(myActivity);
		if (typeAPN == -1) {
			showToastMessage("当前网络不可用");
			flag = false;
		} else {
			// When the activity is hosted inside a parent activity, the parent is the dialog's
			// context.
			if (myActivity.getParent() != null) {
				dlg = new AlertDialog.Builder(myActivity.getParent()).create();
			} else {
				dlg = new AlertDialog.Builder(myActivity).create();
			}
			// show() comes before setContentView and the lookups, because the dialog's window
			// content is set up here only after it is shown.
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.main_dingwei_view);
			min_Dingwei_Relative_GPS = (RelativeLayout) window.findViewById(R.id.Min_Dingwei_Relative_GPS);
			min_Dingwei_Progress_GPS = (ProgressBar) window.findViewById(R.id.Min_Dingwei_Progress_GPS);
			min_Dingwei_Text_GPS = (TextView) window.findViewById(R.id.Min_Dingwei_Text_GPS);
			min_Dingwei_Button_GPS = (Button) window.findViewById(R.id.Min_Dingwei_Button_GPS);
			min_Dingwei_Image_GPS = (ImageView) window.findViewById(R.id.Min_Dingwei_Image_GPS);
			min_Dingwei_Text_GPS_tishi = (TextView) window.findViewById(R.id.Min_Dingwei_Text_GPS_tishi);

			min_Dingwei_Relative_WIFI = (RelativeLayout) window.findViewById(R.id.Min_Dingwei_Relative_WIFI);
			min_Dingwei_Progress_WIFI = (ProgressBar) window.findViewById(R.id.Min_Dingwei_Progress_WIFI);
			min_Dingwei_Text_WIFI = (TextView) window.findViewById(R.id.Min_Dingwei_Text_WIFI);
			min_Dingwei_Button_WIFI = (Button) window.findViewById(R.id.Min_Dingwei_Button_WIFI);
			min_Dingwei_View_03 = (View) window.findViewById(R.id.Min_Dingwei_View_03);
			min_Dingwei_Image_WIFI = (ImageView) window.findViewById(R.id.Min_Dingwei_Image_WIFI);
			min_Dingwei_Text_WIFI_tishi = (TextView) window.findViewById(R.id.Min_Dingwei_Text_WIFI_tishi);

			min_Dingwei_Relative_Mobile = (RelativeLayout) window.findViewById(R.id.Min_Dingwei_Relative_Mobile);
			min_Dingwei_Progress_Mobile = (ProgressBar) window.findViewById(R.id.Min_Dingwei_Progress_Mobile);
			min_Dingwei_Text_Mobile = (TextView) window.findViewById(R.id.Min_Dingwei_Text_Mobile);
			min_Dingwei_Button_Mobile = (Button) window.findViewById(R.id.Min_Dingwei_Button_Mobile);
			min_Dingwei_Image_Mobile = (ImageView) window.findViewById(R.id.Min_Dingwei_Image_Mobile);
			min_Dingwei_Text_Mobile_tishi = (TextView) window.findViewById(R.id.Min_Dingwei_Text_Mobile_tishi);

			min_Dingwei_Button_TiJiao = (Button) window.findViewById(R.id.Min_Dingwei_Button_TiJiao);
			min_Dingwei_Button_Quxiao = (Button) window.findViewById(R.id.Min_Dingwei_Button_Quxiao);
			LinearLayout min_Dingwei_Lin_GPS = (LinearLayout) window.findViewById(R.id.Min_Dingwei_Lin_GPS);
			LinearLayout min_Dingwei_Lin_WIFi = (LinearLayout) window.findViewById(R.id.Min_Dingwei_Lin_WIFI);
			LinearLayout min_Dingwei_Lin_Mobile = (LinearLayout) window.findViewById(R.id.Min_Dingwei_Lin_Mobile);
			min_Text_Tishi = (TextView) window.findViewById(R.id.Min_Text_Tishi);
			// With dml fixed at 1 each left padding is (int)(10 × 1) × 2 = 20 pixels.
			float dml = 1;
			min_Dingwei_Lin_GPS.setPadding((int) (10 * dml) * 2, 0, 0, 0);
			min_Dingwei_Lin_WIFi.setPadding((int) (10 * dml) * 2, 0, 0, 0);
			min_Dingwei_Lin_Mobile.setPadding((int) (10 * dml) * 2, 0, 0, 0);
			min_Dingwei_Text_GPS_tishi.setPadding((int) (10 * dml) * 2, 0, 0, 0);
			min_Dingwei_Text_WIFI_tishi.setPadding((int) (10 * dml) * 2, 0, 0, 0);
			min_Dingwei_Text_Mobile_tishi.setPadding((int) (10 * dml) * 2, 0, 0, 0);

			// On typeAPN 1 the mobile row and its divider are hidden, and the WIFI row keeps its
			// spinner without a settings button.
			if (typeAPN == 1) {
				min_Dingwei_Button_WIFI.setVisibility(View.GONE);
				min_Dingwei_Relative_Mobile.setVisibility(View.GONE);
				min_Dingwei_View_03.setVisibility(View.GONE);
			}

			// On typeAPN 2 or 3 the WIFI row shows a hint to enable WiFi, and the mobile row keeps
			// its spinner.
			if (typeAPN == 2 || typeAPN == 3) {
				min_Dingwei_Progress_WIFI.setVisibility(View.GONE);
				min_Dingwei_Text_WIFI.setText("请在系统设置中开启WiFi并检查连接");
				min_Dingwei_Text_WIFI.setPadding((int) (10 * dml) * 2, 0, 0, 0);
				min_Dingwei_Button_Mobile.setVisibility(View.GONE);
			}
			// With GPS off the row shows a hint and keeps its settings button. With GPS on the
			// button is hidden and the spinner keeps running.
			try {
				boolean b = WinJudgeUtil.isGpsEnable(myActivity);
				if (!b) {
					min_Dingwei_Progress_GPS.setVisibility(View.GONE);
					min_Dingwei_Text_GPS.setText("请在系统设置中开启GPS并检查连接");
					min_Dingwei_Text_GPS.setPadding((int) (10 * dml) * 2, 0, 0, 0);
				} else {
					min_Dingwei_Button_GPS.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				min_Dingwei_Progress_GPS.setVisibility(View.GONE);
				min_Dingwei_Button_GPS.setVisibility(View.GONE);
				min_Dingwei_Text_GPS.setText("您已禁止quqi定位功能，请在系统中设置为允许");
				showToastMessage(myActivity, "您已禁止quqi定位功能，请在系统中设置为允许");
			}
			// The client is configured before location starts, and the listeners are attached
			// afterwards. A result that arrives before this method returns still finds the static
			// row widgets assigned.
			InitLocation();
			EforpApplication.start(type, "MyInformationActivity");
			min_Dingwei_Button_GPS.setOnClickListener(onClickListener);
			min_Dingwei_Button_WIFI.setOnClickListener(onClickListener);
			min_Dingwei_Button_Mobile.setOnClickListener(onClickListener);
			min_Dingwei_Relative_GPS.setOnClickListener(onClickListener);
			min_Dingwei_Relative_WIFI.setOnClickListener(onClickListener);
			min_Dingwei_Relative_Mobile.setOnClickListener(onClickListener);
			min_Dingwei_Button_Quxiao.setOnClickListener(onClickListener);
			min_Dingwei_Button_TiJiao.setOnClickListener(onClickListener);
			// The back key resets the session exactly as cancel does.
			dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK // 拦截返回键
							&& event.getRepeatCount() == 0) {
						flag = false;
						typexuanze = 0;
						dlg.dismiss();
						dingweiGPS = "";
						dingweiWIFI = "";
						dingweiMobile = "";
						EforpApplication.stop();
					}
					// Returning false leaves the event unconsumed, so the dialog's default back
					// handling still runs.
					return false;
				}
			});
			// 全屏显示
			WindowManager manager = myActivity.getWindowManager();
			Display display = manager.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			dlg.getWindow().setLayout(width, height);
			dlg.setCancelable(true);
		}
	}

}
