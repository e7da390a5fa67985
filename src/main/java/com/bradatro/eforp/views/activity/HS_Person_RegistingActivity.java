/*
 * Runs the person-registration progress screen. It posts the name and phone number to the server
 * once, while a background thread advances a progress bar every 100 ms and a main-thread Handler
 * draws it. The thread and the HTTP callback only change shared volatile state fields and post
 * messages; the Handler makes every screen change. Progress is held at 6000 until the server
 * answers with Code 0, which doubles the step, and reaching max opens the success screen. A server
 * error, an empty response, or 6 s without success opens the failure screen; leaving via back
 * stops both the thread and that navigation.
 */
package com.bradatro.eforp.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.view.NoDragSeekBar;
import com.bradatro.hengsheng.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 注册中.*/
public class HS_Person_RegistingActivity extends BaseActivity implements View.OnClickListener {

	/**注册中*/
	static final int STATE_OPERATING = 1;
	/**注册失败*/
	static final int STATE_FAILURE = 2;
	/**注册成功*/
	static final int STATE_SUCCESS = 0;
	/**注册完成,修改信息完成*/
	static final int STATE_COMPLETED = 3;
	
	private ImageView buttonBack;
	private NoDragSeekBar seekBar;
	private TextView textWorking;
	private TextView textTel;
	private TextView textName;
	private String tel;
	/**
	 * Stage labels from R.array.open_person_account; each label covers baseTime progress units.
	 */
	private String[] works;
	/**
	 * Set by the back button or back key; it ends MyThread's loop and blocks the failure
	 * navigation.
	 */
	private volatile boolean isBack=false;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hs_activity_regiting_person);
		works = this.getResources().getStringArray(R.array.open_person_account);
		initComponent();
		// For example, 3 labels give max = 3 * 2000 = 6000.
		max=works.length*baseTime;
		seekBar.setMax(max);
		initDataAndEvent();
		registered();
		// Started after the request is sent; the request's answer only changes rate and state2,
		// which this thread reads.
		MyThread my = new MyThread();
		my.start();
	}

	private void initComponent() {
		buttonBack = (ImageView) findViewById(R.id.Title_Image_life);
		seekBar = (NoDragSeekBar) findViewById(R.id.seekbar_working_progress);
		textWorking = (TextView) findViewById(R.id.text_current_working);
		textTel = (TextView) findViewById(R.id.text_tel);
		textName = (TextView) findViewById(R.id.text_name);
	}

	private void initDataAndEvent() {
		Bundle b = getIntent().getBundleExtra("extra");
		if(b!=null) {
			textTel.setText(b.getString("tel"));
			textName.setText(b.getString("name"));
		}
		buttonBack.setOnClickListener(this);
	}
	
	
	/**注册*/
	private void registered() {
		Bundle b = getIntent().getBundleExtra("extra");
		String name=b.getString("name");
		String verifyCode=b.getString("verifyCode");
		String tel=b.getString("tel");
		String password=b.getString("password");
		Map<String, String> map = new HashMap<String, String>();
		map.put("Name", name);
		map.put("Account", tel);
		registered(map);
	}

	/**注册提交入口*/
	private void registered(Map<String, String> map) {
		// Posts Name and Account (the phone number) to CompleteUserInfo.
		String registerURL=new StringBuilder(String.valueOf(Config.HS_SERVER_URL)).append("/Midapi/User/CompleteUserInfo").toString();
		HttpUtil.post(this, registerURL, map, new HttpUtil.ResponseListener() {
			@Override
			public void responseListener(String response) {
				// An empty response is treated as a network failure: the Handler opens the failure
				// screen and a toast is shown.
				if (response.isEmpty()) {
					handler.sendEmptyMessageDelayed(STATE_FAILURE,10);
					showToastMessage(HS_Person_RegistingActivity.this,getString(R.string.networ_anomalies));
				} else {
					try {
						JSONObject resultJson = new JSONObject(response);
						int result = resultJson.optInt("Code");
						// Code 0 marks success and switches the step to rate2, so progress grows
						// by 200 per tick instead of 100 and is no longer held at 6000.
						if (result == 0) {
							state2=STATE_SUCCESS;
							rate=rate2;
						} else {
							handler.sendEmptyMessageDelayed(STATE_FAILURE,10);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, false);	
	}

	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==STATE_FAILURE){
				// Stops a second failure message from opening the failure screen twice, and stops
				// navigation after the user has left.
				if(state!=STATE_FAILURE && !isBack){
					state=STATE_FAILURE;
					System.out.println("STATE_FAILURE");
					Intent intent = new Intent(HS_Person_RegistingActivity.this, HS_Person_RegisteredFailedActivity.class);
					Bundle b=getIntent().getBundleExtra("extra");
					intent.putExtra("extra", b);
					HS_Person_RegistingActivity.this.startActivity(intent);	
					finish();
				}
			}else if(msg.what==STATE_COMPLETED){
				Intent intent = new Intent(HS_Person_RegistingActivity.this, HS_Person_RegisteredSuccessActivity.class);
				Bundle b=getIntent().getBundleExtra("extra");
				intent.putExtra("extra", b);
				HS_Person_RegistingActivity.this.startActivity(intent);	
				finish();
				state=STATE_COMPLETED;
				state3=STATE_COMPLETED;
			}else if(msg.what==STATE_SUCCESS){
				if(state2!=STATE_SUCCESS){
					state2=STATE_SUCCESS;
					rate*=2;
					state=STATE_SUCCESS;
					System.out.println("STATE_SUCCESS");
				}
			}else if(msg.what==STATE_OPERATING && state!=STATE_FAILURE){
				synchronized (HS_Person_RegistingActivity.this) {
					// Holds progress at 6000 while no success has arrived; at 100 per tick this is
					// reached after 60 ticks.
					if(progress>6000 && state != STATE_FAILURE&&state2!=STATE_SUCCESS){
						progress=6000;
						System.out.println("progress=6000");
					}
					state=STATE_OPERATING;
					// Setting state3 here stops MyThread before the queued completion message is
					// handled.
					if(progress>=max){
						progress=max;
						Message Commsg=new Message();
						Commsg.what = STATE_COMPLETED;
						handler.sendEmptyMessageDelayed(STATE_COMPLETED,10);
						state3=STATE_COMPLETED;
					}
					System.out.println("STATE_OPERATING");
					seekBar.setProgress(progress);
					// Progress is at least rate here, so the index is never negative. For example,
					// 2000 gives label 0, 2001 gives label 1, and max gives the last label.
					textWorking.setText(works[(progress-1)/baseTime]);
				}
			}
		}
	};
	
	
	int baseTime=2000;
	int max=0;
	/**
	 * Progress added per tick; volatile because the HTTP callback changes it while MyThread reads
	 * it.
	 */
	volatile int rate=100;
	int rate2=rate*2;
	int progress=0;
	int heartTime=100;
	int throsdTime=8000;
	int countTime=0;
	/**
	 * state is the screen state, state2 records server success, and state3 records that completion
	 * has been queued.
	 */
	volatile int state=STATE_OPERATING;
	volatile int state2=STATE_OPERATING;
	volatile int state3=STATE_OPERATING;
	class MyThread extends Thread{
		@Override
		public void run() {
			// Ends on failure, on completion or when the user leaves; otherwise it ticks every
			// heartTime ms.
			while(state!=STATE_FAILURE && state !=STATE_COMPLETED && state3!=STATE_COMPLETED && !isBack){
				// 超过6秒仍未注册成功则判定失败
				if(countTime>6000 && state2!=STATE_SUCCESS){
					Message msg=new Message();
					msg.what = STATE_FAILURE;
					// The Handler also changes progress, so both sides lock on the activity.
					synchronized (HS_Person_RegistingActivity.this) {
						progress+=rate;
					}
					handler.sendMessage(msg);
					break;
				}else{
					Message msg=new Message();
					msg.what = STATE_OPERATING;
					synchronized (HS_Person_RegistingActivity.this) {
						progress+=rate;
					}
					handler.sendMessage(msg);
					try {
						sleep(heartTime);
						// Only sleep time is counted, so the 6 s limit is passed after 61 ticks of
						// 100 ms, at 6100.
						countTime+=heartTime;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
    public void onClick(View v) {
		isBack = true;
	    finish();
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			isBack = true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
