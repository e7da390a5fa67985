/*
 * Application singleton that, on startup, sets up HTTP, notifications, a cache directory, Config,
 * the database manager and a Baidu location client, then serves location requests for two
 * activities. start() records the calling activity and request type, starts the client and
 * launches a MyThread timer. MyLocationListener counts fixes and, from the third one on, passes a
 * result string to that activity's dingwei. If 15 timer ticks pass while flag is still true, the
 * timer posts message 1 and handler reports whatever locationString holds. The static fields flag,
 * count, theTime, type, activityName and locationString are shared by start(), the listener, the
 * timer and the handler.
 */
package com.bradatro.eforp.system;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.sqlite.DBManager;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.activity.MyInformationActivity;
import com.bradatro.eforp.views.activity.SignInActivity;
import com.zl.android.utils.LogUtil;

import java.io.File;
import java.io.IOException;

public class EforpApplication extends Application {
	public static EforpApplication application;
	public static DBManager dbManager;
	public static LocationClient mLocationClient;
	public GeofenceClient mGeofenceClient;
	public MyLocationListener mMyLocationListener;
	public TextView mLocationResult, logMsg;
	public TextView trigger, exit;
	public Vibrator mVibrator;
	public static String latitude, longitude;
	public static int type = 0;
	public static int count = 0;
	public static int theTime = 0;
	private static String locationString = "";
	private static boolean flag = true;
	private static String activityName = "";
	/**
	 * Volatile so an old timer thread sees the replacement made by start() and leaves its loop.
	 */
	private static volatile MyThread timerThread;

	@Override
	public void onCreate() {
		super.onCreate();
		EforpApplication.application = this;
		HttpUtil.init(this);
		Context mContext = this.getApplicationContext();
		Eforp.create(mContext);
		NotificationPrompt.create(mContext);

		// The cache path is the app's external files directory when storage is mounted, otherwise
		// internal storage. mkdirs creates any missing parents, and its result is ignored.
		if (this.isSDCardEnable()) {
			Config.PATH_SYSTEM_CACHE =
					mContext.getExternalFilesDir(null) + "/eforp";
		} else {
			Config.PATH_SYSTEM_CACHE = mContext.getFilesDir() + "/eforp";
		}
		File cacheDir = new File(Config.PATH_SYSTEM_CACHE);
		cacheDir.mkdirs();

		try {
			// A failure here is only logged, and startup continues with whatever Config already
			// holds.
			Config.init(mContext);
		} catch (IOException e) {
			LogUtil.error("Init application context fault", e);
		}

		LogUtil.setTag("Eforp");
		dbManager = new DBManager(mContext);

		// 定位
		mLocationClient = new LocationClient(this.getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		// 地理围栏
		mGeofenceClient = new GeofenceClient(this.getApplicationContext());

		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);
	}

	private boolean isSDCardEnable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static EforpApplication getInstance() {
		return EforpApplication.application;
	}

	/**
	 * Clearing flag ends the timer loop at its next check. count and theTime stay as they are
	 * until the next start().
	 */
	public static void stop() {
		mLocationClient.stop();
		flag = false;
	}

	public static void start(int type, String acName) {
		activityName = acName;
		EforpApplication.type = type;
		mLocationClient.start();
		// The interrupt wakes the old thread from sleep. Once timerThread is reassigned below, its
		// loop test or the check after sleep makes it exit.
		if (timerThread != null) {
			timerThread.interrupt();
		}
		// Resetting these gives each request its own count of three fixes and a fresh 15-second
		// window. locationString is not reset, so a timeout can report the previous request's
		// string.
		count = 0;
		theTime = 0;
		flag = true;
		MyThread mt = new MyThread();
		timerThread = mt;
		mt.start();
	}

	/**
	 * 显示字符串
	 * 
	 * @param str
	 */
	public void logMsg(String str) {
		// Showing a result also stops location updates. Any failure while setting the text is
		// swallowed.
		mLocationClient.stop();
		try {
			if (mLocationResult != null)
				mLocationResult.setText(str);
		} catch (Exception e) {
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			latitude = String.valueOf(location.getLatitude());
			longitude = String.valueOf(location.getLongitude());
			// count is reset in start(), so each request waits for three fixes before reporting.
			count += 1;
			Utils.print("原生签到定位结果:" + count + "==" + location.getAddrStr());
			// For type 0, the third fix shows the address and clears flag to stop the timer, and
			// no activity is told.
			if (type == 0) {
				if (count >= 3) {
					logMsg(location.getAddrStr());
					flag = false;
				}
			} else {
				// A GPS fix gives "lat|lng|type|" with no address and leaves flag set. Any other
				// fix type adds the address and clears flag, which stops the timer.
				if (location.getLocType() == BDLocation.TypeGpsLocation) {
					locationString =
							latitude
									+ "|"
									+ longitude
									+ "|"
									+ location.getLocType()
									+ "|";

				} else {
					flag = false;
					locationString =
							latitude
									+ "|"
									+ longitude
									+ "|"
									+ location.getLocType()
									+ "|"
									+ location.getAddrStr();
				}
				// count only grows, so every fix after the third reports again. A non-GPS fix with
				// an empty address reports "10087" instead.
				if (count >= 3) {
					if (Utils.isEmpty(location.getAddrStr())) {
						if (location.getLocType() != BDLocation.TypeGpsLocation) {
							locationString = "10087";
						}
					}
					// Only these two activity names get a report. Any other name set in start()
					// gets nothing.
					if (activityName.equals("SignInActivity")) {
						SignInActivity.dingwei(type, locationString);
					}
					if (activityName.equals("MyInformationActivity")) {
						MyInformationActivity.dingwei(type, locationString);
					}
				}
			}
		}
	}

	public static class MyThread extends Thread {

		@Override
		public void run() {
			// Exits when flag is cleared, for example by a non-GPS fix or stop(), or when a newer
			// thread has replaced this one.
			while (flag && this == timerThread) {
				try {
					this.sleep(1000);
					if (this != timerThread) {
						break;
					}
					theTime = theTime + 1;
					Utils.print("theTime===" + theTime);
					// Roughly 15 seconds after start(), if nothing cleared flag, the timer clears
					// it and posts the timeout message.
					if (theTime == 15) {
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
	 * The timeout reports to the activity named in start(), as the location listener does.
	 */
	static final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Only message 1, posted by the timer, triggers a report. Any other what is passed
			// straight on to the superclass.
			switch (msg.what) {
				case 1:
					if (activityName.equals("SignInActivity")) {
						SignInActivity.dingwei(type, locationString);
					}
					if (activityName.equals("MyInformationActivity")) {
						MyInformationActivity.dingwei(type, locationString);
					}
					break;
			}
			super.handleMessage(msg);
		}

	};

}
