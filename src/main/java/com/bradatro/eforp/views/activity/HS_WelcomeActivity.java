/*
 * Startup screen that signs in as a visitor. It posts the device id to VisitorLogin. On Code 0 it
 * stores an HS_User marked as tourist, with no remembered password, through PreferenceUtils;
 * otherwise it shows the server's Message. Whatever the parse result, it then waits one second on
 * a background thread before the handler opens HSMenuActivity and finishes this screen.
 */
package com.bradatro.eforp.views.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.bradatro.eforp.models.HS_User;
import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.HSMenuActivity;
import com.bradatro.hengsheng.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动屏
 *
 */
public class HS_WelcomeActivity extends BaseActivity {


	private Activity myActivity;
	
	/**
	 * Reacts to any message without checking what, since the only sender is the delay thread in
	 * login.
	 */
	@SuppressLint("HandlerLeak") Handler handler=new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			
			Intent intent =null;
				intent = new Intent(myActivity, HSMenuActivity.class);
				startActivity(intent);
				myActivity.finish();
		};
	};
	
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		myActivity=this;
		
		setContentView(R.layout.hs_activity_welcome);
		
		logic();
	}

	private void logic() {
		login();
		
	}

	private void login() {
		Map<String, String> map = new HashMap<String, String>();
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// TelephonyManager.getDeviceId needs the phone-state permission; its value is sent as
		// "photoIdentity".
		String DEVICE_ID = tm.getDeviceId();
		map.put("photoIdentity", DEVICE_ID);

		String loginURL = Config.HS_SERVER_URL + "/Midapi/User/VisitorLogin";


		HttpUtil.post(myActivity, loginURL, map, new HttpUtil.ResponseListener() {
			@Override
			public void responseListener(String result) {
				Utils.print("验证结果===" + result);
				if (result.isEmpty()) {//如果出错
					showToastMessage(myActivity, getString(R.string.networ_anomalies));
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					int Code = jsonObject.optInt("Code");

					if (Code == 0) {//成功，保存游客身份
						HS_User user = new HS_User();
						user.setTypeTourists(true);
						user.setRemeberPassword(false);
						// Saved so later PreferenceUtils reads find a visitor user.
						PreferenceUtils.setHsUser(user);
					} else {//失败
						String Message = jsonObject.optString("Message");
						showToastMessage(myActivity, Message);
					}

				} catch (JSONException e) {//报错
					e.printStackTrace();
				}

				// 延时1秒后进入主菜单
				new Thread() {
					public void run() {
						try {
							// The sleep runs off the main thread so the welcome layout stays
							// visible, and the handler then starts the menu back on the main
							// thread.
							sleep(1000);
							Message message = new Message();
							handler.sendMessage(message);

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}


				}.start();

			}
		}, true);

	}



}
