/*
 * Collects the SMS code for the mobile number passed in the "extra" bundle. It requests a code
 * from GetRegCode when the screen opens and again on each tap of the acquire button. On success a
 * 120-second TimeThread posts the seconds left to the handler, which swaps the acquire button for
 * the countdown text. nextStep adds the typed code to the same bundle and starts
 * HS_OpeningNewCompanyActivity. isDestroy, set when leaving, ends the countdown thread.
 */
package com.bradatro.eforp.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.hengsheng.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HS_VerifyCodeActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "VerifyCodeActivity";
	
	private ImageView buttonBack;					//返回键
	private TextView textTip;
	private EditText editVerifyCode;				// 验证码输入框
	private Button buttonAcquire;				// 获取验证码按钮
	private TextView textLeftTime;					// 获取验证码倒计时
	private Button buttonStep;					// 下一步

	private String telCode;						// 手机号码
	/**
	 * Set from the server's "Result" on a successful request, then overwritten by the typed text
	 * in nextStep; only the typed value is passed on.
	 */
	private String verifyCode = "";				// 验证码
	
	/**
	 * Volatile because the main thread writes it and TimeThread's loop reads it; without that, the
	 * loop might not see the change and could keep counting.
	 */
	private volatile boolean isDestroy = false;
	/**
	 * Kept so that a new request while a countdown is still alive does not start a second thread.
	 */
	private TimeThread timeThread;
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			System.out.println("msg.arg1:--->" + msg.arg1);
			textLeftTime.setText(msg.arg1 + "秒");

			// 120 is the first tick, so the button hides and the counter shows. 0 is the last tick
			// plus the one sent after the loop, so the button comes back. Values in between only
			// change the text.
			if(msg.arg1 == 0) {
				buttonAcquire.setVisibility(View.VISIBLE);
				textLeftTime.setVisibility(View.GONE);
			} else if(msg.arg1 == 120) {
				buttonAcquire.setVisibility(View.GONE);
				textLeftTime.setVisibility(View.VISIBLE);
			}
		}

	};

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hs_activity_acqure_verify_code);
		initComponent();
		// Cleared before the first request so a new TimeThread's loop is allowed to run.
		isDestroy = false;
		initDataAndEvent();
		// The code is requested as soon as the screen opens, without a tap.
		acquireVerifyCode();
	}

	/**
	 * 初始化控件
	 */
	private void initComponent() {
		buttonBack = (ImageView) findViewById(R.id.Title_Image_life);
		textTip = (TextView) findViewById(R.id.text_tip);
		editVerifyCode = (EditText) findViewById(R.id.edit_verify_code);
		buttonAcquire = (Button) findViewById(R.id.button_yzm);
		textLeftTime = (TextView) findViewById(R.id.text_left_time);
		buttonStep = (Button) findViewById(R.id.button_next_step);
	}
	
	/**
	 * 初始化数据和事件
	 */
	private void initDataAndEvent() {
		// Needs an "extra" bundle holding HS_ResgisteNewConstant.KEY_MOBILE; getBundleExtra
		// returns null without it, and this line then throws.
		telCode = this.getIntent().getBundleExtra("extra").getString(HS_ResgisteNewConstant.KEY_MOBILE);
		textTip.setText("请输入手机" + telCode + "收到的短信验证码");	
		editVerifyCode.setText("");
		
		buttonBack.setOnClickListener(this);
		buttonAcquire.setOnClickListener(this);
		buttonStep.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Title_Image_life:
				finish();
				break;
			case R.id.button_yzm://获取验证码
				acquireVerifyCode();
				break;
			case R.id.button_next_step://下一步
				nextStep();
				break;
		}
	}
	
	/**
	 * 下一步
	 */
	private void nextStep() {
		verifyCode = editVerifyCode.getText().toString().trim();
		if(TextUtils.isEmpty(verifyCode)) {
			String msg = this.getResources().getString(R.string.verifycode_can_not_be_empty);
			showToastMessage(this, msg);
		} else {
			Bundle bundle = this.getIntent().getBundleExtra("extra");
			// Added to the caller's own bundle, so the next activity gets the mobile number and
			// any other entries, plus "verifyCode".
			bundle.putString("verifyCode", verifyCode);
			Intent intent = new Intent(this, HS_OpeningNewCompanyActivity.class);
			intent.putExtra("extra", bundle);

			// Set before leaving so the countdown stops without waiting for onDestroy.
			isDestroy = true;
			startActivity(intent);
			finish();
			
		}		
	}


	/**
	 * 获取验证码
	 */
	private void acquireVerifyCode() {
		// Without a connection nothing is requested and no message is shown.
		if (Utils.haveInternet(this)) {
			String url = Config.HS_SERVER_URL + "/Midapi/Company/GetRegCode";//获取短信验证码接口
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mobilephone", telCode);

			HttpUtil.getHS(this, url, map, new HttpUtil.ResponseListener() {
				@Override
				public void responseListener(String result) {
					Log.d(TAG, result);
					if (result.isEmpty()) {
						showToastMessage(HS_VerifyCodeActivity.this, getString(R.string.networ_anomalies));
					}
					try {
						JSONObject jsonObject = new JSONObject(result);
						// optString turns a numeric 0 into "0", so both a number and a string Code
						// of zero count as success.
						String Code = jsonObject.optString("Code");
						if ("0".equals(Code)) {
							verifyCode = jsonObject.optString("Result");
							System.out.println("verifyCode:--->" + verifyCode);
							// If a countdown is still alive it simply continues, and no second
							// thread is started.
							if (timeThread == null || !timeThread.isAlive()) {
								timeThread = new TimeThread();
								timeThread.start();
							}
						} else {
							String Message = jsonObject.optString("Message");
							showToastMessage(HS_VerifyCodeActivity.this, Message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}, true);
		}

	}
	
	/**
	 * 计时线程
	 */
	class TimeThread extends Thread {
		/**
		 * Counts from 120 to 0, posting each value and then sleeping for a second: 121 ticks.
		 * After the loop a final 0 is posted. If isDestroy cuts the loop short, that last 0 still
		 * brings back the acquire button.
		 */
		int i = 120;
		@Override
		public void run() {
			while(i >= 0&&!isDestroy) {
				Message msg = handler.obtainMessage();
				msg.arg1 = i;
				msg.sendToTarget();

				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				i--;
				

			}
			Message msg = handler.obtainMessage();
			msg.arg1 = 0;
			msg.sendToTarget();
			System.out.println("verifyCode end time");
			
		}
		
	}


	@Override
	public void onDestroy() {
		// TimeThread's loop sees this within one sleep of about a second and ends.
		isDestroy = true;
		Log.d(TAG, "onDestroy");
		super.onDestroy();
	}
}
