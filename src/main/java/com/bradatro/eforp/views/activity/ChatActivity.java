/*
 * Connects a chat screen to the background HOSTService. It binds to the service and registers a
 * local receiver for heartbeat and message broadcasts while the screen is visible, and undoes both
 * when it stops. The button sends a fixed login request through the bound interface and shows
 * whether it was sent. Incoming broadcasts are written into the text view. onStart uses the
 * receiver, service intent and filter that onMainCreate builds, so onMainCreate must run first.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.http.HOSTService;
import com.bradatro.eforp.service.http.IHOSTService;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.hengsheng.R;

import java.lang.ref.WeakReference;

/**
 * 聊天页面
 */
public class ChatActivity extends BaseActivity{

	private static final String TAG = "ChatActivity";
	
	private TextView chat_Text;
	
	private Button   chat_Button;
	
	private EditText chat_Edit;
	
	/**
	 * Remote service proxy. It is set by conn once binding completes and cleared on disconnect, so
	 * it can be null right after onStart or after the service dies. The click handler checks it
	 * for null first.
	 */
	private IHOSTService iBackService;
	/* 广播 */
	private LocalBroadcastManager mLocalBroadcastManager;
	/* 广播接收器 */
	private MessageBackReciver mReciver;
	/* 服务意图 */
	private Intent mServiceIntent;
	/* 意图过滤器 */
	private IntentFilter mIntentFilter;
	/* 服务连接 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			iBackService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// asInterface wraps the raw binder in the generated proxy, so later calls go across
			// processes.
			iBackService = IHOSTService.Stub.asInterface(service);
		}
	};
	
	/* activity */ 
	private Activity  myActivity;
	/* 按钮事件 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Chat_Button: //发送聊天
				try {
					String content = "{\"Type\":\"request\",\"Command\":\"login\",\"BusinessJson\":\"\"}";
					// Binding is asynchronous, so a tap before onServiceConnected lands here and
					// only reports failure.
					if (iBackService == null) {
						Toast.makeText(myActivity, "fail", Toast.LENGTH_SHORT).show();
						break;
					}
					// A cross-process call that can throw RemoteException. That exception is
					// caught below, and it skips the toast and the clearing of the edit box.
					boolean isSend =iBackService.sendMessage(content);
					Toast.makeText(myActivity, isSend?"success":"fail", Toast.LENGTH_SHORT).show();
					chat_Edit.setText("");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chat);
		// 获得单例的本地广播
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);   
		myActivity = this;
		init();
		logic();
		
		// Holds the text view through a weak reference, so the registered receiver does not by
		// itself keep the view alive.
		mReciver = new MessageBackReciver(chat_Text);
		mServiceIntent = new Intent(ChatActivity.this,HOSTService.class);
		mIntentFilter = new IntentFilter();
		// Only these two actions reach the receiver, so onReceive treats every non-heartbeat
		// action as a message.
		mIntentFilter.addAction("com.bradatro.eforp.heart_beat_ACTION");
		mIntentFilter.addAction("com.bradatro.eforp.message_ACTION");
	
	}
	
	/**
	 * 初始化，绑定id
	 */
	private void init(){
		chat_Text   = (TextView) findViewById(R.id.Chat_Text);
		chat_Button = (Button)   findViewById(R.id.Chat_Button);
		chat_Edit   = (EditText) findViewById(R.id.Chat_Edit);
		
		chat_Button.setOnClickListener(onClickListener);
	}
	
	/**
	 * 逻辑处理
	 */
	private void logic(){
		
	}

	@Override
	protected void onStart() {	
		super.onStart();
		Utils.print("=======3=========");
		// 注册广播
		mLocalBroadcastManager.registerReceiver(mReciver, mIntentFilter);
		// BIND_AUTO_CREATE starts the service if it is not running. The bind is paired with
		// unbindService in onStop.
		bindService(mServiceIntent, conn, Context.BIND_AUTO_CREATE);	
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 解除绑定服务
		unbindService(conn);
		// 注销广播
		mLocalBroadcastManager.unregisterReceiver(mReciver);
	}
	
	/**
	 * 消息后台广播
	 */
	class MessageBackReciver extends BroadcastReceiver{

		private WeakReference<TextView> textView;
		
		public MessageBackReciver(TextView tv){
			textView = new WeakReference<TextView>(tv);
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			TextView tv = textView.get();
			// A heartbeat only updates the label. Any other action reads its "message" string
			// extra and shows it.
			if(action.equals("com.bradatro.eforp.heart_beat_ACTION")){   //如果是心跳包
				if(tv!=null){
					tv.setText("Get a heart heat");
				}
			}else{
				String message = intent.getStringExtra("message");
				tv.setText(message);
			}
		}
		
	}


}
