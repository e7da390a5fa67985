/*
 * Runs the first step of account registration: the user asks for an SMS code for a phone number,
 * the code is confirmed with the server, and the phone, code and password are registered before
 * moving on to RegisterTwoActivity. The server's reply to the code request carries the code, which
 * is kept in receiverCode. A typed code is first compared with it locally and then sent to the
 * server, and isVerifySuccess records a confirmed match until the code text changes. Verification
 * starts either when a password field gains focus or from the next button, and only the button
 * path goes on to register. A background countdown thread drives a Handler that swaps the code
 * button for a seconds display.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.ClearEditText;
import com.bradatro.hengsheng.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides running its own screen, this class holds the static list that each registration step
 * adds itself to on create and removes itself from on destroy.
 */
public class RegisterOneActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RegisterOneActivity";
	private ImageView buttonBack;
	private TextView textLeftTime, textVerifyCodeTip;
	private ClearEditText editTelNumber, editVerifyCode, editPassword,
			editAffirmPassword;
	private LinearLayout linearLayoutAdd, linearLayoutLogin;
	private Button buttonVerifyCode, btn_next, buttonImmediateLogin;
	// 注册流程中打开的Activity，注册结束时统一销毁
	public static List<Activity> reglist = new ArrayList<Activity>();
	
	/**
	 * Bundle keys shared by the registration steps; this class fills tel, verifyCode and password,
	 * and RegisterThreeActivity adds name and company.
	 */
	public static final String KEY_TEL = "tel";
	public static final String KEY_VERIFY_CODE = "verifyCode";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_NAME = "name";
	public static final String KEY_COMPANY = "company";

	/**
	 * Read from the phone field when a code is requested and again in registerAccount, so the
	 * number sent for verification is the one typed at request time.
	 */
	private String tel;
	/**
	 * Set by verificationRegisterCode to the typed code once receiverCode is known;
	 * registerAccount sends this stored value, not the field's current text.
	 */
	private String verifyCode = "";
	private String password = "";
	private String affirmPassword;
	private String receiverCode = ""; // 服务器的验证码

	private boolean isDestroy = false; // 标识页面是否销毁.
	private boolean isVerifySuccess = false; // 标识是否已经验证成功.
	/**
	 * 结束注册，销毁注册流程中的所有Activity
	 */
	public static void finshReg() {
		// Skips entries that are null or already finishing, so calling it twice does not finish an
		// activity twice.
		for (Activity activity : reglist) {
			if (null != activity && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register_one);
		
		// Joins the shared list before the views are built, so finshReg can close this screen from
		// a later step.
		reglist.add(this);
		
		initComponent();
		initDataAndEvent();
	}

	private void initComponent() {
		buttonBack = (ImageView) findViewById(R.id.Title_Image_life);
		editTelNumber = (ClearEditText) findViewById(R.id.edit_tel_number);
		buttonVerifyCode = (Button) findViewById(R.id.button_yzm);
		textLeftTime = (TextView) findViewById(R.id.text_left_time);
		editVerifyCode = (ClearEditText) findViewById(R.id.edit_verify_code);
		textVerifyCodeTip = (TextView) findViewById(R.id.text_verify_code_tip);
		btn_next = (Button) findViewById(R.id.btn_next);
		editPassword = (ClearEditText) findViewById(R.id.edit_psd);
		editAffirmPassword = (ClearEditText) findViewById(R.id.edit_sure_psd);
		linearLayoutAdd = (LinearLayout) findViewById(R.id.linearLayout_next_step);
		linearLayoutLogin = (LinearLayout) findViewById(R.id.linearLayout_login);
		buttonImmediateLogin = (Button) findViewById(R.id.hs_immediate_login);
	}

	public void initDataAndEvent() {
		buttonVerifyCode.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		buttonImmediateLogin.setOnClickListener(this);
		buttonBack.setOnClickListener(this);

		editVerifyCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit to the code cancels an earlier successful check, so the next focus
				// change or next press verifies again.
				isVerifySuccess = false;
			}
		});
		// Focusing either password field checks a non-empty code in the background with isLogin
		// false, so the result only sets isVerifySuccess and no registration starts.
		editPassword
				.setOnFocusChangeOberver(new ClearEditText.OnFocusChangeOberver() {

					@Override
					public void onFocusChange(boolean isFocus) {
						if (isFocus) {
							String codeStr = RegisterOneActivity.this.editVerifyCode
									.getText().toString().trim();
							// 验证码不为空，且没有验证成功，则进行验证
							if (!TextUtils.isEmpty(codeStr) && !isVerifySuccess) {
								verificationRegisterCode(codeStr, false);
							}
						}
					}
				});
		editAffirmPassword
				.setOnFocusChangeOberver(new ClearEditText.OnFocusChangeOberver() {

					@Override
					public void onFocusChange(boolean isFocus) {
						if (isFocus) {
							String codeStr = RegisterOneActivity.this.editVerifyCode
									.getText().toString().trim();
							// 验证码不为空，且没有验证成功，则进行验证
							if (!TextUtils.isEmpty(codeStr) && !isVerifySuccess) {
								verificationRegisterCode(codeStr, false);
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回
		case R.id.Title_Image_life:
			finish();
			break;
		// 点击获取验证码
		case R.id.button_yzm:
			acqureVerifyCode();
			break;
		// 点击下一步
		case R.id.btn_next:
			register();
			break;
		// 点击立即登陆
		case R.id.hs_immediate_login:
			// Going to login just closes this screen, the same as the back arrow.
			finish();
			break;
		}

	}

	/**
	 * 点击获取验证码按钮时，先检验收入的电话号码是否有效。如果手机号是有效的，从服务器重新获取验证码；
	 * 如果手机号无效，则提示错误“手机号错误”
	 */
	private void acqureVerifyCode() {
		// Checks the empty number first and then the format via Utils.isPhoneNumberValid; only a
		// number that passes both reaches the network request.
		tel = editTelNumber.getText().toString().trim();

		if (TextUtils.isEmpty(tel)) {
			String msg = getResources().getString(R.string.tel_can_not_be_empty);
			showToastMessage(this, msg);
		} else if (!Utils.isPhoneNumberValid(tel)) {
			String msg = getResources().getString(R.string.please_input_right_tel_code);
			showToastMessage(this, msg);
		} else {
			acqureVerifyCode(tel);
		}
	}

	/**
	 * 通过输入的手机号，开启计时器，请求网路数据，获取服务器的验证码
	 * 
	 * @param tel
	 */
	private void acqureVerifyCode(String tel) {
		// Without a network connection the request is dropped here and no message is shown.
		if (Utils.haveInternet(this)) {
			String url = Config.HS_SERVER_URL + "/Midapi/User/SendRegisterCode";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", tel);
			HttpUtil.getHS(this, url, map, new HttpUtil.ResponseListener() {

				@Override
				public void responseListener(String result) {
					// 返回结果中含有验证码，不写入日志
					if (result.isEmpty()) {
						showToastMessage(RegisterOneActivity.this,
								getString(R.string.networ_anomalies));
					} else {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// Code "0" means the number is not registered yet: the countdown
							// starts and Result is kept as the expected code. "2" means the
							// account exists, and any other value is a generic failure.
							if ("0".equals(jsonObject.optString("Code"))) {
								// A new thread starts on each successful request; its first tick
								// of 120 hides the code button, which comes back only when a tick
								// of 0 arrives.
								new TimeThread().start();
								String invalidCode = jsonObject
										.getString("Result");
								receiverCode = invalidCode;
								System.out.println("未注册");
							} else if ("2".equals(jsonObject.optString("Code"))) {
								showToastMessage(RegisterOneActivity.this,
										"此账号已存在");
							} else {
								showToastMessage(RegisterOneActivity.this,
										"获取验证码失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToastMessage(RegisterOneActivity.this,
									getString(R.string.networ_anomalies));
						}
					}
				}
			}, true);
		}

	}

	/**
	 * Created on the activity's thread, so TimeThread can update views through it. Each message's
	 * arg1 is the seconds left: 120 hides the code button and shows the counter, 0 reverses that,
	 * and other values only change the text.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			System.out.println("msg.arg1:--->" + msg.arg1);
			textLeftTime.setText(msg.arg1 + "秒" );

			if (msg.arg1 == 0) {
				buttonVerifyCode.setVisibility(View.VISIBLE);
				textLeftTime.setVisibility(View.GONE);
			} else if (msg.arg1 == 120) {
				buttonVerifyCode.setVisibility(View.GONE);
				textLeftTime.setVisibility(View.VISIBLE);
			}
		}
	};

	/** 倒计时 */
	class TimeThread extends Thread {
		/**
		 * Counts down from 120 with one tick per second, so messages 120, 119, … 0 are sent over
		 * roughly 121 seconds.
		 */
		int i = 120;

		@Override
		public void run() {
			// isDestroy ends the loop early once the activity is destroyed; the final message
			// below is still sent in that case.
			while (i >= 0 && !isDestroy) {
				Message msg = handler.obtainMessage();
				msg.arg1 = i;
				msg.sendToTarget(); // 每隔1s，发消息给父线程，更新计时器显示
				try {
					sleep(1000);// 休眠1s
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				i--;
			}

			// Sent after the loop whether it ran out or was stopped, so the button is restored
			// either way. After a full run, 0 arrives twice, and both messages set the same
			// visibility.
			Message msg = handler.obtainMessage();
			msg.arg1 = 0;
			msg.sendToTarget(); // 通知计时结束
			System.out.println("verifyCode end time");
		}
	}

	@Override
	public void onDestroy() {
		// Set before super.onDestroy so the countdown thread sees it on its next check and stops
		// posting.
		isDestroy = true;
		reglist.remove(this);
		Log.d(TAG, "onDestroy");
		super.onDestroy();
	}

	/**
	 * 验证前的验证码与输入的验证码是否相等，相等时则进入下一步
	 * 
	 * @param codeStr
	 */
	private void verificationRegisterCode(final String codeStr,
			final boolean isLogin) {
		// Nothing can be checked before a code has been received; register() shows a prompt for
		// this case, while the focus path just returns.
		if (TextUtils.isEmpty(receiverCode)) {
			return;
		}
		// Stored before the comparison, so a mismatched code still replaces the last stored value.
		verifyCode = codeStr;
		if (codeStr.equals(receiverCode)) {
			textVerifyCodeTip.setVisibility(View.GONE);
		}
		// A local mismatch only shows the tip and makes no request. Example: with receiverCode
		// "1234", typing "1243" shows the tip and returns, while "1234" hides it and goes on to
		// the server check.
		if (!verifyCode.equals(receiverCode)) {
			textVerifyCodeTip.setVisibility(View.VISIBLE);
			return;
		}

		if (!Utils.haveInternet(this)) {
			showToastMessage(this, getString(R.string.networ_anomalies));
		} else {
			// 验证手机号和验证码是否对应
			String url = Config.HS_SERVER_URL
					+ "/Midapi/User/VerificationRegisterCode";
			Map<String, String> map = new HashMap<String, String>();
			map.put("Account", tel);
			map.put("Code", verifyCode);
			// The server confirms that the phone and code belong together; an empty reply, a
			// non-zero Code or unparsable JSON each reset isVerifySuccess to false.
			HttpUtil.post(this, url, map, new HttpUtil.ResponseListener() {

				@Override
				public void responseListener(String result) {
					System.out.println("result--->:" + result);
					Log.d(TAG, result);
					if (result.isEmpty()) {
						showToastMessage(RegisterOneActivity.this,
								getString(R.string.networ_anomalies));
						isVerifySuccess = false;
					} else {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if ("0".equals(jsonObject.optString("Code"))) {
								isVerifySuccess = true;

								// Only the next-button path continues to registration after a
								// successful check; the focus path stops here.
								if (isLogin) {
									registerAccount();
								}
							} else {
								showToastMessage(RegisterOneActivity.this,
										jsonObject.optString("Message"));
								isVerifySuccess = false;
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToastMessage(RegisterOneActivity.this,
									getString(R.string.networ_anomalies));
							isVerifySuccess = false;
						}
					}
				}
			}, true);
		}
	}

	/**
	 * 点下一步进行验证
	 */
	private void register() {
		// This guard runs before the field is read, so pressing next without requesting a code
		// only shows a prompt.
		if (TextUtils.isEmpty(receiverCode)) {
			showToastMessage(this,getString(R.string.please_acquire_verify_code));
			return;
		}

		String codeStr = editVerifyCode.getText().toString().trim();
		// 验证码为空
		if (TextUtils.isEmpty(codeStr)) {
			showToastMessage(this, "验证码不能为空!");
			return;
		}

		// 如果没有验证成功则进行验证。如果验证成功则直接注册，否则等验证结果返回后进行注册。
		if (!isVerifySuccess) {
			// Registration then happens in the verification callback, not here; a local mismatch
			// ends the flow with the tip shown.
			verificationRegisterCode(codeStr, true);
		} else {
			registerAccount();
		}
	}

	/**
	 * 注册
	 */
	private void registerAccount() {
		// Fields are read again here, so a phone number edited after the code request replaces tel
		// before sending.
		tel = editTelNumber.getText().toString().trim();
		password = editPassword.getText().toString().trim();
		affirmPassword = editAffirmPassword.getText().toString().trim();

		// Checks run in order, and the first failure shows its message and stops: empty phone,
		// phone format, no code received, empty password, empty confirmation, passwords differ.
		if (TextUtils.isEmpty(tel)) {
			String msg = getResources()
					.getString(R.string.tel_can_not_be_empty);
			showToastMessage(this, msg);
		} else if (!Utils.isPhoneNumberValid(tel)) {
			String msg = getResources().getString(
					R.string.please_input_right_tel_code);
			showToastMessage(this, msg);
		} else if (TextUtils.isEmpty(receiverCode)) {
			String msg = getResources().getString(
					R.string.please_acquire_verify_code);
			showToastMessage(this, msg);
		} else if (TextUtils.isEmpty(password)) {
			String msg = getResources().getString(
					R.string.password_can_not_be_empty);
			showToastMessage(this, msg);
		} else if (TextUtils.isEmpty(affirmPassword)) {
			String msg = getResources().getString(
					R.string.affirmpassword_can_not_be_empty);
			showToastMessage(this, msg);
		} else if (!password.equals(affirmPassword)) {
			String msg = getResources().getString(
					R.string.password_affirmpassword_not_equal);
			showToastMessage(this, msg);
		} else {
			if (!Utils.haveInternet(this)) {
				showToastMessage(this, getString(R.string.networ_anomalies));
			} else {
				String url = Config.HS_SERVER_URL + "/Midapi/User/Register";
				Map<String, String> map = new HashMap<String, String>();
				map.put("Account", tel);
				map.put("Code", verifyCode);
				map.put("Password", password);
				HttpUtil.post(this, url, map, new HttpUtil.ResponseListener() {

					@Override
					public void responseListener(String result) {
						System.out.println("result--->:" + result);
						Log.d(TAG, result);
						if (result.isEmpty()) {
							showToastMessage(RegisterOneActivity.this,
									getString(R.string.networ_anomalies));
						} else {
							try {
								JSONObject jsonObject = new JSONObject(result);
								// On success the three values go to RegisterTwoActivity in a
								// bundle under the "extra" key, which later steps read back; this
								// screen stays open and stays in reglist.
								if ("0".equals(jsonObject.optString("Code"))) {
									Bundle bundle = new Bundle();
									bundle.putString(KEY_TEL, tel);
									bundle.putString(KEY_VERIFY_CODE,
											verifyCode);
									bundle.putString(KEY_PASSWORD, password);

									Intent intent = new Intent(
											RegisterOneActivity.this,
											RegisterTwoActivity.class);
									intent.putExtra("extra", bundle);
									startActivity(intent);
								} else {
									showToastMessage(RegisterOneActivity.this,
											jsonObject.optString("Message"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToastMessage(RegisterOneActivity.this,
										getString(R.string.networ_anomalies));
							}
						}
					}
				}, true);
			}
		}
	}

}
