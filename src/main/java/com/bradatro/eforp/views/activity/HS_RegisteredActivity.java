/*
 * Account registration screen. Tapping the code button requests an SMS code for the entered phone
 * number; on success the button is disabled and a background thread counts down from 60. Each tick
 * is posted to a main-thread handler that updates the button text. The type flag is true while the
 * countdown runs and false once it ends or before any code is sent. The OK button validates the
 * fields and posts the registration only while type is true.
 */
package com.bradatro.eforp.views.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.hengsheng.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 * 
 */
public class HS_RegisteredActivity extends BaseActivity {
	private Button hS_Registered_Button_yzm;
	private EditText hS_Regist_Edit_Name;
	private EditText hS_Regist_Edit_Phone;
	private EditText hS_Regist_Edit_YanZhengMa;
	private EditText hS_Regist_Edit_BiaoShi;
	private EditText hS_Regist_Edit_Psd;
	private Button hS_Regist_Button_Ok;
	private Button btn_login;
	private ImageView title_Image_life;
	private TextView title_Text_content;
	/**
	 * Only the handler changes this flag: true on each countdown tick, false when the count
	 * reaches zero. Since it starts false, pressing OK before requesting a code reports the code
	 * as expired.
	 */
	private boolean type = false;
	/**
	 * Assigned first in onMainCreate; the listeners, the handler and the network callbacks all use
	 * it as their context.
	 */
	private Activity myActivity;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		myActivity = this;
		setContentView(R.layout.hs_activity_registered);
		init();
		logic();
	}

	private void logic() {
		title_Text_content.setText("账号注册");
	}

	/**
	 * 发送注册
	 */
	private void sendRegister(Map<String, String> map) {
		// POST with Account, Name, Code, Password and CompanyIdentity, built by the OK-button
		// branch.
		String loginURL = Config.HS_SERVER_URL + "/Midapi/User/Register";
		HttpUtil.post(myActivity, loginURL, map, new HttpUtil.ResponseListener() {
			@Override
			public void responseListener(String result) {
				if (result.isEmpty()) {
					showToastMessage(myActivity,
							getString(R.string.networ_anomalies));
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.optInt("Code");
					// On success the user is told to log in and the screen closes; otherwise the
					// server's Message is shown.
					if (code == 0) {
						showToastMessage(myActivity, "注册成功，请登录");
						myActivity.finish();
					} else {
						showToastMessage(myActivity,
								jsonObject.optString("Message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToastMessage(myActivity,
							getString(R.string.networ_anomalies));
				}
			}
		}, true);
	}

	/**
	 * 对短信验证码进行倒计时
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Created with the no-argument constructor while the activity is built, so messages are
		// handled on the main thread. That makes the view updates here legal even though the
		// counting thread sends them.
		@Override
		public void handleMessage(android.os.Message msg) {
			// The two message codes are a tick, which carries the remaining seconds under "msg",
			// and a reset, which restores the button's clickable state, colour, background,
			// padding and label.
			switch (msg.what) {
			case 10086:
				String msg2 = msg.getData().getString("msg");
				// Example: the value "59" is shown as 59 followed by the resend suffix.
				hS_Registered_Button_yzm.setText(msg2 + "秒后重发");
				type = true;
				break;
			case 10087:
				type = false;
				hS_Registered_Button_yzm.setClickable(true);
				hS_Registered_Button_yzm
						.setTextColor(myActivity.getResources().getColor(
								R.color.white));
				hS_Registered_Button_yzm.setBackgroundResource(R.anim.hs_button_ok);
				hS_Registered_Button_yzm.setText("获取验证码");
				hS_Registered_Button_yzm.setPadding(20, 15, 20, 15);
				break;
			}
		}
	};

	/**
	 * 发送验证码
	 */
	private void sendYZ(String phone) {
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity, getString(R.string.networ_anomalies));
			return;
		}
		// The progress dialog is shown before the request is built.
		showProgressDialog(myActivity, "请稍候...");
		try {
			String httpGetURL = Config.HS_SERVER_URL
					+ "/Midapi/User/SendRegisterCode";
			Map<String, Object> map = new HashMap<String, Object>();
			// The phone number is sent as the lowercase "account" parameter.
			map.put("account", phone);
			HttpUtil.getHS(myActivity, httpGetURL, map, new HttpUtil.ResponseListener() {
				@Override
				public void responseListener(String result) {
					if (result.isEmpty()) {
						showToastMessage(myActivity,
								getString(R.string.networ_anomalies));
					} else {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.optInt("Code");
							if (code == 0) {
								// The button is made unclickable before the countdown thread
								// starts, so a second tap cannot start another countdown.
								hS_Registered_Button_yzm.setClickable(false);
								hS_Registered_Button_yzm
										.setBackgroundResource(R.anim.hs_button_quxiao);
								hS_Registered_Button_yzm
										.setTextColor(myActivity
												.getResources()
												.getColor(
														R.color.hs_buttontext_quxiao));
								hS_Registered_Button_yzm.setPadding(10, 15, 20,
										15);

								showToastMessage(myActivity,
										"短信码发送成功，请根据手机短信填写");
								new Thread() {
									@Override
									public void run() {
										// Runs 61 passes: i = 60 down to 1 sends ticks and i = 0
										// sends the reset, one per second, so the first tick shows
										// 60 at once. The loop stops early once the activity is
										// finishing.
										for (int i = 60; i >= 0 && !myActivity.isFinishing(); i--) {
											try {
												Message message = new Message();
												Bundle bundle = new Bundle();
												if (i == 0) {
													message.what = 10087;
												} else {
													message.what = 10086;
												}
												bundle.putString("msg", String
														.valueOf(i));
												message.setData(bundle);
												handler.sendMessage(message);

												// The sleep follows each send. An interrupt is only
												// logged, and the loop moves on to the next count.
												Thread.sleep(1000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									}
								}.start();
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
			// Exceptions thrown while building or issuing the request are shown as a connection
			// toast, and the progress dialog is hidden.
			Utils.print("错误＝＝" + e);
			Toast.makeText(myActivity, "无法连接服务器，请检查网络---",
					Toast.LENGTH_SHORT).show();
			hideProgressDialog();
		}
	}

	// 点击事件
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.Title_Image_life:
				myActivity.finish();
				break;
			case R.id.btn_login:
				myActivity.finish();
				break;
			case R.id.HS_Registered_Button_yzm:
				// The number is not trimmed or format-checked here; only emptiness is tested
				// before requesting a code.
				String phone = hS_Regist_Edit_Phone.getText().toString();
				if (Utils.isEmpty(phone)) {
					showToastMessage(myActivity, "手机号码不能为空");
				} else {
					sendYZ(phone);
				}
				break;
			case R.id.HS_Regist_Button_Ok:
				String name = hS_Regist_Edit_Name.getText().toString();
				String phone1 = hS_Regist_Edit_Phone.getText().toString();
				String yanzhengma = hS_Regist_Edit_YanZhengMa.getText()
						.toString();
				String psd = hS_Regist_Edit_Psd.getText().toString();
				String biaoshi = hS_Regist_Edit_BiaoShi.getText().toString();
				// Fields are checked in order: name, phone, code, password, then whether the
				// countdown is still running. The company identity field is sent without any
				// check.
				if (Utils.isEmpty(name)) {
					showToastMessage(myActivity, "姓名不能为空");
				} else if (Utils.isEmpty(phone1)) {
					showToastMessage(myActivity, "手机号码不能为空");
				} else if (Utils.isEmpty(yanzhengma)) {
					showToastMessage(myActivity, "验证码不能为空");
				} else if (Utils.isEmpty(psd)) {
					showToastMessage(myActivity, "密码不能为空");
				} else if (!type) {
					showToastMessage(myActivity, "验证码已过期");
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("Account", phone1);
					map.put("Name", name);
					map.put("Code", yanzhengma);
					map.put("Password", psd);
					map.put("CompanyIdentity", biaoshi);
					sendRegister(map);
				}
				break;

			default:
				break;
			}

		}
	};

	// 初始化控件
	private void init() {
		// Binds the views and routes the four clickable views through the single onClickListener.
		hS_Registered_Button_yzm = (Button) findViewById(R.id.HS_Registered_Button_yzm);
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		hS_Regist_Edit_Name = (EditText) findViewById(R.id.HS_Regist_Edit_Name);
		hS_Regist_Edit_Phone = (EditText) findViewById(R.id.HS_Regist_Edit_Phone);
		hS_Regist_Edit_YanZhengMa = (EditText) findViewById(R.id.HS_Regist_Edit_YanZhengMa);
		hS_Regist_Edit_BiaoShi = (EditText) findViewById(R.id.HS_Regist_Edit_BiaoShi);
		hS_Regist_Edit_Psd = (EditText) findViewById(R.id.HS_Regist_Edit_Psd);
		hS_Regist_Button_Ok = (Button) findViewById(R.id.HS_Regist_Button_Ok);
		btn_login = (Button) findViewById(R.id.btn_login);

		hS_Regist_Button_Ok.setOnClickListener(onClickListener);
		title_Image_life.setOnClickListener(onClickListener);
		hS_Registered_Button_yzm.setOnClickListener(onClickListener);
		btn_login.setOnClickListener(onClickListener);
	}
}
