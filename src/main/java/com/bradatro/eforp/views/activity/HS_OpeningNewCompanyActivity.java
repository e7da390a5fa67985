/*
 * Drives a timed progress screen while a company-registration request runs, then opens the success
 * or the failure screen. onMainCreate reads the "extra" bundle, fills the labels, posts the
 * registration and starts MyThread. Every 100 ms the thread adds `rate` to `progress` and sends
 * STATE_OPERATING to `handler`, which redraws the seek bar and step text on the UI thread. A
 * server reply with Code "0" sets `state2` and doubles `rate`; failure paths, a timeout or
 * reaching `max` end the run through `handler`. `progress` is changed only while holding the
 * activity's monitor, and the volatile flags let the thread see changes made by the handler and
 * the callback.
 */
package com.bradatro.eforp.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.NoDragSeekBar;
import com.bradatro.hengsheng.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HS_OpeningNewCompanyActivity extends BaseActivity implements View.OnClickListener{

	private static final String AppType="0";
    private  String MobilePhone;//成员电话
    private  String CompanyName;// 公司名称
    private  String ManagerName;//公司管理员姓名
    private  String Password;//注册密码
    private  String tel;//帐号（手机号码）
	private TextView textUnit;
	private TextView textTel;
	private TextView textName;
    private static final String TAG = "OpeningNewCompanyActivity";
	private String [] works;
	private ImageView buttonBack;
	private NoDragSeekBar seekBar;
	private TextView textWorking;
	/**
	 * Progress units per step in `works`; `max` is step count times this.
	 */
	int baseTime=4000;
	int max=0;
	/**
	 * Set by the back key or the back image; stops MyThread's loop and keeps the failure screen
	 * from opening after the user has left.
	 */
	private volatile boolean isBack=false;
	volatile int rate=100;
	int rate2=rate*2;
	int progress=0;
	int heartTime=100;
	int countTime=0;
	static final int  STATE_SUCCESS=0, STATE_OPERATING=1, STATE_FAILURE=2,STATE_COMPLETED =3;
	/**
	 * `state` is the overall outcome MyThread watches, `state2` whether the server confirmed
	 * success, and `state3` whether completion has been queued.
	 */
	volatile int state=STATE_OPERATING;
	volatile int state2=STATE_OPERATING;
	volatile int state3=STATE_OPERATING;
	private Bundle bundle;
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hs_activity_open_operating);
		works=getResources().getStringArray(R.array.register_progress );
		// With 5 step strings, max = 5 * 4000 = 20000 progress units.
		max=works.length*baseTime;
		// The caller must pass an "extra" bundle holding tel, company, name and password, because
		// tel is read here without a null check.
		bundle=this.getIntent().getBundleExtra("extra");
		tel=bundle.getString("tel");;
		initComponent();
		initDataAndEvent();
		// Set only after initComponent has looked up `seekBar`.
		seekBar.setMax(max);
		registe();
		new MyThread().start();
	}
	//初始化控件
	private void initComponent() {
		buttonBack = (ImageView) findViewById(R.id.Title_Image_life);
		textUnit = (TextView) findViewById(R.id.text_unit);
		textTel = (TextView) findViewById(R.id.text_tel);
		textName = (TextView) findViewById(R.id.text_name);
		seekBar = (NoDragSeekBar) findViewById(R.id.seekbar_working_progress);
		textWorking = (TextView) findViewById(R.id.text_current_working);
	}

	private void initDataAndEvent() {
		if(bundle != null){
			textUnit.setText(bundle.getString("company"));
			textTel.setText(bundle.getString("tel"));
			textName.setText(bundle.getString("name"));
		}
		buttonBack.setOnClickListener(this);
	};
	//注册
	private void registe() {
		MobilePhone=bundle.getString("tel");
		CompanyName =bundle.getString("company");
		ManagerName=bundle.getString("name");
		Password =bundle.getString("password");
		// With no network nothing is posted, so `state2` stays OPERATING and MyThread reports
		// failure once its timeout passes.
		if (Utils.haveInternet(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("Account", MobilePhone);
			map.put("CompanyName", CompanyName);
			map.put("Name", ManagerName);
			map.put("Password", Password);
			String url = Config.HS_SERVER_URL+"/Midapi/User/CompleteUserInfo";
			HttpUtil.post(this, url, map, new HttpUtil.ResponseListener() {
				@Override
				public void responseListener(String result) {
					Log.d(TAG, "reg："+"--->"+result);
					// An empty reply, a Code other than "0" and unparsable JSON all queue
					// STATE_FAILURE.
					if (result.isEmpty()) {
						handler.sendEmptyMessageDelayed(STATE_FAILURE, 10);
						return;
					}
					try {
						JSONObject data = new JSONObject(result);
						if ("0".equals(data.optString("Code"))) {
							state2=STATE_SUCCESS;
							// After success, progress grows 200 per tick instead of 100, so the
							// bar finishes faster.
							rate=rate*2;
						} else {
							handler.sendEmptyMessageDelayed(STATE_FAILURE, 10);
							return;
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						handler.sendEmptyMessageDelayed(STATE_FAILURE, 10);
					}
				}
			}, false);
		}
	}

		//通过一个监听器使得progress不断更新
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what ==STATE_FAILURE) {
					// Opens the failure screen at most once, and not at all after the user has
					// left.
					if(state!=STATE_FAILURE&&!isBack){
						state=STATE_FAILURE;
						System.out.println("STATE_FAILURE");
						Intent intent = new Intent(HS_OpeningNewCompanyActivity.this,HS_OpenCompanyFailureActivity.class);
						// Passes the same bundle on, so the next screen gets the entered data.
						intent.putExtra("extra", bundle);
						startActivity(intent);
						finish();
					}
				}else if (msg.what ==STATE_COMPLETED) {
					Intent intent = new Intent(HS_OpeningNewCompanyActivity.this,HS_OpenCompanySuccessActivity.class);
					intent.putExtra("extra", bundle);
					startActivity(intent);
					finish();
					state=STATE_COMPLETED;
					state3=STATE_COMPLETED;
					
					System.out.println("dddddddddddddddddddddddddd");
					System.out.println("STATE_COMPLETED");
				}else if (msg.what ==STATE_SUCCESS) {
					// Guarded so `rate` doubles only once, even if the callback has already
					// doubled it.
					if(state2!=STATE_SUCCESS){
						state2=STATE_SUCCESS;
						rate=rate*2;
						state=STATE_SUCCESS;
						System.out.println("STATE_SUCCESS");
					}
				}else if (msg.what==STATE_OPERATING&&state!=STATE_FAILURE) {
					synchronized (HS_OpeningNewCompanyActivity.this) {
						// Until the server confirms, the bar stalls at 16000. For example, 16100
						// is pulled back to 16000.
						if(progress>16000&&state!=STATE_FAILURE&&state2!=STATE_SUCCESS){
							progress=16000;
							System.out.println("progress=16000");
						}
						state=STATE_OPERATING;
						// Clamps to `max` and queues completion; `state3` stops MyThread's loop.
						if(progress>=max){
							progress=max;
							msg= new Message();
							msg.what =STATE_COMPLETED;
							handler.sendEmptyMessageDelayed(STATE_COMPLETED, 10);
							state3=STATE_COMPLETED;
							System.out.println("uuuuuuuuuuuuuuuuuuuu");
						}
						System.out.println("STATE_OPERATING");
						seekBar.setProgress(progress);
						// The step index is (progress-1)/4000: 4000 gives step 0, 4001 gives step
						// 1, and max gives the last step.
						textWorking.setText(works[(progress-1)/baseTime]);
					}
				}
			};
		};
		class MyThread extends Thread{
			@Override
			public void run() {
				// Runs until failure, completion or back navigation.
				while (state!=STATE_FAILURE&&state!=STATE_COMPLETED&&state3!=STATE_COMPLETED&&!isBack) {
				// `countTime` goes above 16000 only after about 161 ticks (roughly 16 s). If the
				// server has not confirmed by then, one more increment is made and failure is
				// sent.
				if(countTime>16000&&state2==STATE_OPERATING){
					Message msg= new Message();
					msg.what =STATE_FAILURE;
					synchronized (HS_OpeningNewCompanyActivity.this) {
						progress=progress+rate;
					}
					handler.sendMessage(msg);
					break;
				}else {
					Message msg= new Message();
					msg.what =STATE_OPERATING;
					synchronized (HS_OpeningNewCompanyActivity.this) {
						progress=progress+rate;
					}
					handler.sendMessage(msg);
					try {
						sleep(heartTime);
						// Elapsed time is counted in ticks, not read from a clock, and is not
						// advanced when the sleep is interrupted.
						countTime=countTime+heartTime;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				}
			
			}
			
		}
		@Override
		public void onClick(View v) {
			isBack=true;
			HS_OpeningNewCompanyActivity.this.finish();
		}
		@Override  
		public boolean onKeyDown(int keyCode,KeyEvent event) {  
		    if(keyCode==KeyEvent.KEYCODE_BACK)  
		    {  
		    	isBack=true;  
		    }  
		        return super.onKeyDown(keyCode, event);  
		} 
		@Override
		public void onDestroy() {
			Log.d(TAG, "onDestroy");
			super.onDestroy();
		}
}
