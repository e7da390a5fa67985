/*
 * Runs a location client that asks for a fix every 1000 ms and keeps the latest coordinates and
 * address in static fields. reLocation must run first: it replaces the client and listener and
 * resets the counters. The listener ends the attempt after its third result, and MyThread1 ends it
 * after 15 one-second ticks through handler; either way logMsg stops the client and writes the
 * address, or a failure text, into mLocationResult. The client, flag, tick count and results are
 * static and shared by every instance, while count belongs to the instance whose reLocation
 * created the listener.
 */
package org.apache.cordova.location;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bradatro.eforp.system.EforpApplication;
import com.bradatro.eforp.utils.Utils;

import org.apache.cordova.CordovaInterface;

public class BaiduLon {
	
	public static LocationClient mLocationClient;	
	public static final String ACTION_IMEI = "action_imei";	
	public final String ACTION_LOCATION = "action_location";
	
	public static TextView  mLocationResult;
	public static String addrStr = "";
	public static String[] mLocation = new String[3];
	public CordovaInterface cordova;
	
	private int count = 0;
	/**
	 * Cleared by the third result, the timeout or stop; MyThread1 loops while it is true.
	 */
	private static boolean flag = true;
	private static int theTime = 0;
	static BDLocationListener myListener;
	
	public BaiduLon(){}
	
	/**
	 * Needs reLocation to have run, since mLocationClient is null until then.
	 */
	public void stop() {	
		mLocationClient.stop();	
		flag = false;
	}

	public void reLocation(){
		if (mLocationClient != null) {
			// The old listener is removed before its client stops, so only the new client
			// increments count.
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		myListener = new MyLocationListener();
		mLocationClient = new LocationClient(EforpApplication.getInstance());
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// Both limits count from this call: three results or 15 ticks.
		theTime = 0;
		count = 0;
		flag = true;
	}
	
	/**
	 * Stops the client before showing the result; exceptions from setText, such as a null
	 * mLocationResult, are swallowed.
	 */
	public  static void logMsg(String str) {
		mLocationClient.stop();
		try {
			if (!Utils.isEmpty(str)) {
				mLocationResult.setText(" " + str);
			} else {
				// An empty address means no usable fix, so the stored coordinates are cleared as
				// well.
				mLocation[0] = "";
				mLocation[1] = "";
				mLocation[2] = "";
				mLocationResult.setText(" 定位失败，请再次点击获取当前位置。");
			}
		} catch (Exception e) {
		}

	}		
    static final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			   // Message 1 comes only from MyThread1 when its tick count reaches 15.
			   logMsg(addrStr);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// A result without a fix keeps no place, so a third one shows the failure text.
				boolean fix = location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation
						|| location.getLocType() == BDLocation.TypeOffLineLocation
						|| location.getLocType() == BDLocation.TypeCacheLocation;
				mLocation[0] = fix ? String.valueOf(location.getLongitude()) : "";
				mLocation[1] = fix ? String.valueOf(location.getLatitude()) : "";
				mLocation[2] = fix ? String.valueOf(location.getAddrStr()) : "";
				
				count++;
				Utils.print("原生发布动态定位结果:"+count+"=="+location.getAddrStr());
				addrStr = fix ? location.getAddrStr() : "";
				// After the third result the timeout loop is ended and the latest address (or the failure
				// text) is shown.
				if(count>=3){
					flag = false;
					logMsg(addrStr);
				}
			}
		}
		
	}		
	
	public static class MyThread1 extends Thread {
		@Override
		public void run() {
			// Example: with no third result, the fifteenth tick, about 15 s after reLocation,
			// clears flag and posts message 1.
			while (flag) {
				try {
					sleep(1000);
					theTime++;
					Utils.print("theTime==="+theTime);
					if (theTime>=15){
						flag = false;
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					} 					
				} catch (InterruptedException e) {
					// An interrupt does not end the loop; it continues while flag is true.
					e.printStackTrace();
				}
			}
		}
	}
	
}
