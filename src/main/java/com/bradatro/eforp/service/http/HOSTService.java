package com.bradatro.eforp.service.http;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.lanlatia.tcp.ImTCP;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 聊天服务: keeps the TCP connection to the chat server that getiminfo's ImTCP names, logs in with
 * its LoginJson, writes the frames that the bound activities send, and broadcasts every frame it
 * reads to their receivers. A frame is one JSON object on one line (UTF-8).
 */
public class HOSTService extends Service {

	public static final String HEART_BEAT_ACTION = "com.bradatro.eforp.heart_beat_ACTION";
	public static final String MESSAGE_ACTION = "com.bradatro.eforp.message_ACTION";
	/* 心跳间隔 */
	private static final long HEART_BEAT_RATE = 30 * 1000;
	private static final String HEART_BEAT = "{\"Type\":\"request\",\"Command\":\"heartbeat\",\"BusinessJson\":\"\"}";

	private LocalBroadcastManager mLocalBroadcastManager;
	/* Connecting, writing and the heartbeat run here, one at a time and off the main thread. */
	private ScheduledExecutorService mExecutor;
	private Socket mSocket;
	private Writer mWriter;

	private IHOSTService.Stub iBackService = new IHOSTService.Stub() {
		@Override
		public boolean sendMessage(String message) {
			return send(message);
		}
	};

	private Runnable heartBeatRunnable = new Runnable() {
		@Override
		public void run() {
			write(HEART_BEAT);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		mExecutor = Executors.newSingleThreadScheduledExecutor();
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				connect();
			}
		});
		mExecutor.scheduleWithFixedDelay(heartBeatRunnable, HEART_BEAT_RATE, HEART_BEAT_RATE,
				TimeUnit.MILLISECONDS);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return iBackService;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				close();
			}
		});
		mExecutor.shutdown();
	}

	/** Writes one frame and waits for the result. */
	public boolean send(final String message) {
		try {
			return mExecutor.submit(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return write(message);
				}
			}).get();
		} catch (Exception e) {
			return false;
		}
	}

	/* Runs on mExecutor: connects and logs in first when the connection is gone. */
	private boolean write(String message) {
		if ((mSocket == null || mSocket.isClosed()) && !connect()) {
			return false;
		}
		try {
			mWriter.write(message + "\n");
			mWriter.flush();
			return true;
		} catch (Exception e) {
			Utils.print("发送失败====" + e);
			close();
			return false;
		}
	}

	/* Runs on mExecutor. */
	private boolean connect() {
		ImTCP tcp = PreferenceUtils.getTCP();
		try {
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(tcp.getImIp(), Integer.parseInt(tcp.getPort())), 5000);
			mSocket = socket;
			mWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
			new ReadThread(socket).start();
			JSONObject login = new JSONObject();
			login.put("Type", "request");
			login.put("Command", "login");
			login.put("BusinessJson", tcp.getLoginJson());
			mWriter.write(login.toString() + "\n");
			mWriter.flush();
			return true;
		} catch (Exception e) {
			Utils.print("连接聊天服务器失败====" + e);
			close();
			return false;
		}
	}

	/* Runs on mExecutor. */
	private void close() {
		try {
			if (mSocket != null) {
				mSocket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSocket = null;
		mWriter = null;
	}

	/** Reads frames until the connection ends and broadcasts each one. */
	class ReadThread extends Thread {
		private final Socket socket;

		ReadThread(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					Utils.print("收到消息====" + line);
					Intent intent;
					if ("heartbeat".equals(new JSONObject(line).optString("Command"))) {
						intent = new Intent(HEART_BEAT_ACTION);
					} else {
						intent = new Intent(MESSAGE_ACTION);
						intent.putExtra("message", line);
					}
					mLocalBroadcastManager.sendBroadcast(intent);
				}
			} catch (Exception e) {
				Utils.print("聊天连接断开====" + e);
			}
			// The next write sees the closed socket and connects again.
			try {
				socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
