/*
 * Collects a phone number, company name, contact name and password to register a new company, then
 * passes them to HS_VerifyCodeActivity. When the phone field loses focus with a valid number not
 * yet checked, the screen runs a one-time visitor login (authorization) and then asks the server
 * for that number's registration state (checkTelCode). The reply decides whether the next-step
 * area or the login area is shown, and may fill in the company name. isDetected, previouslyTelCode
 * and isAuthority are shared by the focus listener and both response callbacks, so neither request
 * is repeated needlessly.
 */
package com.bradatro.eforp.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.ClearEditText;
import com.bradatro.hengsheng.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加新的公司
 */
public class HS_RegisterNewCompanyActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Tag for the lifecycle logs and the raw server responses logged in both callbacks.
	 */
	private static final String TAG = "RegisterNewCompanyActivity";
	private ImageView buttonBack;
	private EditText editPhone;
	private EditText editCompany;
	private EditText editName;
	private EditText editPassword;
	private EditText editAffirmPassword;
	private LinearLayout linearLayoutNextStep;
	private Button buttonNextStep;
	private LinearLayout linearLayoutLogin;
	private Button buttonImmediateLogin;
	private TextView textErrorTip;

	/**
	 * Number last confirmed by a successful lookup. Together with isDetected it stops a repeat
	 * lookup when focus leaves the field with the same number still in it.
	 */
	private String previouslyTelCode = "";
	/**
	 * These five values are filled only by nextStep, each read from its field after trimming.
	 */
	private String telCode;
	private String unitName;
	private String name;
	private String password;
	private String affirmPassword;

	/**
	 * 当前手机号是否已检测过
	 */
	private boolean isDetected = false;

	/**
	 * 是否授权
	 */
	private boolean isAuthority = false;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		// The layout must be set before initComponent looks up views, and views must exist before
		// initDataAndEvent attaches listeners to them.
		setContentView(R.layout.hs_activity_open_new_company);
		initComponent();
		initDataAndEvent();
	}

	private void initComponent() {
		buttonBack = (ImageView) findViewById(R.id.Title_Image_life);
		editPhone = (EditText) findViewById(R.id.hs_regist_edit_tel_code);
		editCompany = (EditText) findViewById(R.id.hs_regist_edit_company);
		editName = (EditText) findViewById(R.id.hs_regist_edit_name);
		editPassword = (EditText) findViewById(R.id.hs_regist_edit_psd);
		editAffirmPassword = (EditText) findViewById(R.id.hs_regist_edit_sure_psd);
		linearLayoutNextStep = (LinearLayout) findViewById(R.id.linearLayout_next_step);
		buttonNextStep = (Button) findViewById(R.id.hs_regist_next_step);
		linearLayoutLogin = (LinearLayout) findViewById(R.id.linearLayout_login);
		textErrorTip = (TextView) findViewById(R.id.text_error_tip);
		buttonImmediateLogin = (Button) findViewById(R.id.button_immediate_login);
	}

	private void initDataAndEvent() {
		buttonBack.setOnClickListener(this);
		// The login area stays hidden until a lookup reports RegState "1".
		linearLayoutLogin.setVisibility(View.GONE);
		buttonNextStep.setOnClickListener(this);
		buttonImmediateLogin.setOnClickListener(this);

		((ClearEditText) editPhone)
				.setOnFocusChangeOberver(new ClearEditText.OnFocusChangeOberver() {

					@Override
					public void onFocusChange(boolean hasFocus) {
						// Only losing focus triggers a check, so typing alone sends no request.
						if (!hasFocus) {
							String phone = editPhone.getText().toString()
									.trim();
							// Empty or malformed numbers are skipped silently; nextStep reports
							// them later with a toast.
							if (TextUtils.isEmpty(phone)
									|| !Utils.isPhoneNumberValid(phone)) {
								return;
							}
							// Example: A is checked successfully, so previouslyTelCode becomes A
							// and isDetected becomes true. Changing the field to B resets the flag
							// and B is checked. Returning to A after B's check succeeded resets it
							// again, because the cached value is now B.
							if (!previouslyTelCode.equals(phone)) {
								isDetected = false;
							}

							if (!isDetected) {
								// The visitor login is done first; on success it calls
								// checkTelCode itself, so later focus changes go straight to the
								// lookup.
								if (!isAuthority) {
									authorization(phone);
								} else {
									checkTelCode(phone);
								}
							}
						}
					}
				});

		// Prefills the fields from the same "extra" bundle keys that nextStep writes, for when
		// this screen is opened with earlier input.
		Bundle bundle = this.getIntent().getBundleExtra("extra");
		if (bundle != null) {
			String strTel = bundle.getString(HS_ResgisteNewConstant.KEY_MOBILE);
			if (!TextUtils.isEmpty(strTel)) {
				editPhone.setText(strTel);
			}
			String strUnit = bundle.getString(HS_ResgisteNewConstant.KEY_UNIT);
			if (!TextUtils.isEmpty(strUnit)) {
				editCompany.setText(strUnit);
			}
			String strName = bundle.getString(HS_ResgisteNewConstant.KEY_NAME);
			if (!TextUtils.isEmpty(strName)) {
				editName.setText(strName);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
	}

	@Override
	public void onClick(View v) {
		// The back image and the immediate-login button both just close this screen.
		switch (v.getId()) {
		case R.id.Title_Image_life:
			finish();
			break;
		case R.id.hs_regist_next_step:
			nextStep();
			break;
		case R.id.button_immediate_login:
			finish();
			break;
		default:
			break;
		}
	}

	private void checkTelCode(String tel) {
		// Without a network the lookup is dropped with no toast. isDetected stays false, so the
		// next focus loss retries.
		if (!Utils.haveInternet(this)) {
			return;
		}
		// GET request carrying the number as MobilePhone and apptype "0".
		final String url = Config.HS_SERVER_URL + "/Midapi/Company/GetCompany";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("MobilePhone", tel);
		map.put("apptype", "0");
		HttpUtil.getHS(this, url, map, new HttpUtil.ResponseListener() {

			@Override
			public void responseListener(String result) {
				Log.d(TAG, result);
				// An empty response is treated as a network failure.
				if (result.isEmpty()) {
					showToastMessage(HS_RegisterNewCompanyActivity.this,
							getString(R.string.networ_anomalies));
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(result);
					// Code is compared as the string "0" here, while authorization reads it with
					// optInt.
					if ("0".equals(jsonObject.optString("Code"))) {
						isDetected = true;
						// The cached number is read from the field when the response arrives, not
						// taken from the tel argument.
						previouslyTelCode = editPhone.getText().toString()
								.trim();
						JSONObject jsonObject1 = jsonObject
								.optJSONObject("Result");
						// getString throws JSONException if RegState is absent; the catch below
						// only logs it.
						String regState = jsonObject1.getString("RegState");

						// "-1" and "0" both show the next-step area, and "0" also fills the
						// company name. "1" hides the next step and offers login instead. Any
						// other value leaves the layout unchanged.
						if ("-1".equals(regState)) {
							linearLayoutNextStep.setVisibility(View.VISIBLE);
							linearLayoutLogin.setVisibility(View.GONE);
						} else if ("0".equals(regState)) {
							linearLayoutNextStep.setVisibility(View.VISIBLE);
							linearLayoutLogin.setVisibility(View.GONE);
							editCompany.setText(jsonObject1
									.optString("CompanyName"));
						} else if ("1".equals(regState)) {
							linearLayoutNextStep.setVisibility(View.GONE);
							linearLayoutLogin.setVisibility(View.VISIBLE);
							String companyStr = jsonObject1
									.getString("CompanyName");
							editCompany.setText(companyStr);

						}
					} else {
						showToastMessage(HS_RegisterNewCompanyActivity.this,
								jsonObject.optString("Message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

	/**
	 * 授权
	 * 
	 * @param tel
	 */
	private void authorization(final String tel) {
		if (!Utils.haveInternet(this)) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		// The device identifier from TelephonyManager is sent as photoIdentity for the visitor
		// login.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String DEVICE_ID = tm.getDeviceId();
		map.put("photoIdentity", DEVICE_ID);

		final String url = Config.HS_SERVER_URL
				+ "/Midapi/User/VisitorLogin";
		// POST request; the result comes back through the same listener interface as the lookup.
		HttpUtil.post(this, url, map, new HttpUtil.ResponseListener() {

			@Override
			public void responseListener(String result) {
				Log.d(TAG, result);
				if (result.isEmpty()) {
					showToastMessage(HS_RegisterNewCompanyActivity.this,
							getString(R.string.networ_anomalies));
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.optInt("Code");
					if (code == 0) {
						// Setting isAuthority means the visitor login is not repeated for later
						// numbers. The number that triggered the login is then checked at once.
						isAuthority = true;
						checkTelCode(tel);
					} else {
						showToastMessage(HS_RegisterNewCompanyActivity.this,
								jsonObject.optString("Message"));
					}
				} catch (JSONException e) {
					// Unlike checkTelCode, a parse failure here also shows the network-error
					// toast.
					e.printStackTrace();
					showToastMessage(HS_RegisterNewCompanyActivity.this,
							getString(R.string.networ_anomalies));
				}
			}
		}, true);
	}

	/**
	 * Checks run in a fixed order: phone present, phone valid, company, name, password,
	 * confirmation, match, network. The first failure shows its toast and stops. Example: an empty
	 * company with a valid phone reports only the company message.
	 */
	public void nextStep() {
		// 电话
		telCode = editPhone.getText().toString().trim();
		if (TextUtils.isEmpty(telCode)) {
			String msg = getResources()
					.getString(R.string.tel_can_not_be_empty);
			showToastMessage(this, msg);
			return;
		}
		if (!Utils.isPhoneNumberValid(telCode)) {
			String msg = getResources().getString(
					R.string.please_input_right_tel_code);
			showToastMessage(this, msg);
			return;
		}

		unitName = editCompany.getText().toString().trim();
		if (TextUtils.isEmpty(unitName)) {
			String msg = getResources().getString(
					R.string.unit_name_can_not_be_empty);
			showToastMessage(this, msg);
			return;
		}

		name = editName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			String msg = getResources()
					.getString(R.string.name_can_not_be_empty);
			showToastMessage(this, msg);
			return;
		}

		password = editPassword.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			String msg = getResources().getString(
					R.string.password_can_not_be_empty);
			showToastMessage(this, msg);
			return;
		}

		affirmPassword = editAffirmPassword.getText().toString().trim();
		if (TextUtils.isEmpty(affirmPassword)) {
			String msg = getResources().getString(
					R.string.affirmpassword_can_not_be_empty);
			showToastMessage(this, msg);
			return;
		}

		// Both values are compared after trimming, so "abc " and "abc" count as equal.
		if (!password.equals(affirmPassword)) {
			String msg = getResources().getString(
					R.string.password_affirmpassword_not_equal);
			showToastMessage(this, msg);
			return;
		}

		if (!Utils.haveInternet(this)) {
			showToastMessage(HS_RegisterNewCompanyActivity.this,
					getString(R.string.networ_anomalies));
			return;
		}

		// Only the four keys below are passed on; the confirmation is not forwarded, and
		// KEY_VERIFYCODE is not set here.
		Bundle bundle = new Bundle();
		bundle.putString(HS_ResgisteNewConstant.KEY_MOBILE, telCode);
		bundle.putString(HS_ResgisteNewConstant.KEY_UNIT, unitName);
		bundle.putString(HS_ResgisteNewConstant.KEY_NAME, name);
		bundle.putString(HS_ResgisteNewConstant.KEY_PASSWORD, password);

		Intent intent = new Intent(this, HS_VerifyCodeActivity.class);
		intent.putExtra("extra", bundle);
		startActivity(intent);

		// This screen finishes after starting the verify screen, so going back from there does not
		// return here.
		finish();
	}
}
