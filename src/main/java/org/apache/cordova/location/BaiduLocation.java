/*
 * Answers a Cordova call with the device's position from the Baidu location SDK, in one of two
 * modes chosen by the type field of the first argument. With type 0, execute starts a
 * battery-saving LocationClient, and MyLocationListener returns a fix that has an address as JSON
 * with lon, lat, imei, address and type. Otherwise, execute opens a full-screen dialog on the UI
 * thread and starts a high-accuracy client. As fixes arrive, dingwei fills the GPS, WiFi or mobile
 * row, and GPS coordinates are reverse-geocoded over HTTP; the user then picks a row and submits.
 * MyThread counts seconds while flag1 and flag2 are both set, and after 20 it posts a message so
 * the handler shows the failure or no-GPS state.
 */
package org.apache.cordova.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.system.EforpApplication;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.utils.WinJudgeUtil;
import com.bradatro.eforp.views.activity.BaseActivity;
import com.bradatro.hengsheng.R;
import com.zl.android.utils.LogUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduLocation extends CordovaPlugin {
	
	 /**
	  * A value of 0 makes the listener answer the call directly; any other value sends fixes down
	  * the listener's dialog branch. It is read again on every execute call.
	  */
	 private int type;
	 private String longitude;
	 private String latitude;
	 public final String ACTION_LOCATION = "action_location";
	 public final String ACTION_IMEI = "action_imei";
	 /**
	  * The IMEI is read in execute and copied into every JSON result, including the default one
	  * sent on cancel or the back key.
	  */
	 private String szImei;
	 /**
	  * Replaced on each execute call. Every result, from the listener, submit, cancel or the back
	  * key, goes through it, so a later call changes the target of a dialog that is still open.
	  */
	 CallbackContext callback;
	 private Activity activity;
	 Boolean flage;

		@Override
		public boolean execute(String action, JSONArray args,
				CallbackContext callbackContext) throws JSONException {
			System.out.println("启动定位系统");
			activity =cordova.getActivity();
			// Cleared so the timeout handler and dingwei see no fix from an earlier call; an empty
			// string is dingwei's failure case.
			this.locationString="";
			try
			{
				callback = callbackContext;
				// The first argument must be an object with a type field. A missing field or a
				// non-numeric value throws and ends in the ERROR result below.
				JSONObject jsonObject = args.getJSONObject(0);
				System.out.println("json.get=="+jsonObject.get("type"));
				type =  Integer.valueOf(jsonObject.get("type").toString());
				final EforpApplication instance = EforpApplication
						.getInstance();
				TelephonyManager TelephonyMgr = (TelephonyManager) EforpApplication
						.getInstance().getSystemService(
								instance.TELEPHONY_SERVICE);
				// getDeviceId throws SecurityException without the phone-state permission, which
				// also lands in the ERROR result below.
				szImei = TelephonyMgr.getDeviceId();
				
			  if(type==1){
				  // execute runs on the host's bridge thread, and the dialog and its toasts need
				  // the UI thread.
				  activity.runOnUiThread(new Runnable() {
					  @Override
					  public void run() {
						  alertDialog();
					  }
				  });
			  }else {
				  reLocation(LocationClientOption.LocationMode.Battery_Saving);
			  }
			  // Returning true tells Cordova the action was handled; the position arrives later
			  // through callback.
			  return true;
			}catch (Exception e) {
				Utils.print("==="+e);
				callbackContext.sendPluginResult(new PluginResult(
						PluginResult.Status.ERROR, "open email an error"));
			}

			return false;
		}
		//重新定位
		private void reLocation(LocationClientOption.LocationMode mode){
			// Each call builds a new client and listener and overwrites mLocationClient, so a
			// later stop() through the field reaches only the newest client.
			BDLocationListener myListener = new MyLocationListener();
			mLocationClient = new LocationClient(EforpApplication.getInstance());
			mLocationClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(mode);// 设置定位模式 

			option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度 

			// Because of the scan span, the client keeps reporting about once a second until it is
			// stopped, which is what lets the listener count fixes and wait for the third.
			option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms 
			
			option.setIsNeedAddress(true);// 返回的定位结果包含地址信息 
			
			option.setNeedDeviceDirect(true);
			
           mLocationClient.setLocOption(option);
           mLocationClient.start();
		 }
	 /******************************************************界面定位************************************************************************/
	 	
	    Button min_Dingwei_Button_WIFI ;                             //手动定位wifi定位按钮
	    Button min_Dingwei_Button_Mobile;	                                 //手动定位手机定位按钮
	    Button min_Dingwei_Button_GPS ;                              //手动定位GPS定位按钮
	    Button min_Dingwei_Button_TiJiao ;                           //手动定位提交位置按钮
	    Button min_Dingwei_Button_Quxiao ;                           //手动定位取消位置按钮
	    private View min_Dingwei_View_03 ;                               //分隔栏
	    
	    RelativeLayout min_Dingwei_Relative_GPS;                     //手动定位GPS中间布局
	    ProgressBar	min_Dingwei_Progress_GPS;            //详情加载
	    TextView min_Dingwei_Text_GPS;						//提示语句
	    TextView 	min_Dingwei_Text_GPS_tishi;
	    
	    RelativeLayout min_Dingwei_Relative_WIFI;                    //手动定位WIFI中间布局
	    ProgressBar	min_Dingwei_Progress_WIFI;            //详情加载
	    TextView min_Dingwei_Text_WIFI;						//提示语句
	    ImageView 	min_Dingwei_Image_WIFI;
	    TextView 	min_Dingwei_Text_WIFI_tishi;
	    
	    RelativeLayout min_Dingwei_Relative_Mobile;      //手动定位Mobile中间布局
	    ProgressBar	min_Dingwei_Progress_Mobile;         //详情加载
	    TextView min_Dingwei_Text_Mobile;					//提示语句
	    TextView min_Text_Tishi;							//提示语句
	    ImageView 	min_Dingwei_Image_GPS;
	    ImageView 	min_Dingwei_Image_Mobile;
	    TextView 	min_Dingwei_Text_Mobile_tishi;
	  
	  //定位点
		String dingweiGPS="";
		String dingweiWIFI="";
		String dingweiMobile="";
		private int typexuanze =0;      //选择的定位方式  1=GPS  2=WIFi   3=Mobile  4=定位失败  5=定位权限被禁止
	  /******************************************************定位************************************************************************/
		LocationClient mLocationClient;
		/**
		 * Holds the last fix as "lat|lon|locType|address", with nothing after the last bar for
		 * GPS, or the marker "10087". It is read by dingwei and by the handler's message 1.
		 */
		private String locationString = "";
	    
	    /**
	     * Static seconds counter for MyThread, reset in alertDialog.
	     */
	    private static int theTime = 0;                  //定位等待时间
		   /**
		    * Both flags are static, so all instances share them, and MyThread runs only while both
		    * are true. flag1 falls when a fix is handed to dingwei, when there is no network, or
		    * when the user leaves. flag2 falls on a GPS fix or when the user leaves.
		    */
		   static boolean flag1 = true; 
		   static boolean flag2 = true;
		   /**
		    * Counts fixes since this object was made. The shown code never resets it, so after the
		    * third fix every later fix passes the count>=3 tests.
		    */
		   private int count=0;
	    /**
	     * Called by the client on each scan; the first two fixes (count 1 and 2) are only logged.
	     */
	    public class MyLocationListener implements BDLocationListener {
			@Override
			public void onReceiveLocation(BDLocation location) {
				latitude = String.valueOf(location.getLatitude());// 获取纬度信息 
				longitude = String.valueOf(location.getLongitude());// 获取经度信息 
				count++;
				Utils.print("网页定位结果:"+count+"=="+latitude+"|"+longitude+"|"+location.getLocType()+"|"+location.getAddrStr());
				// In direct mode the JSON is built on every fix but sent only once count reaches 3
				// and the address is non-empty, after which the client stops. Without an address
				// the client keeps scanning.
				if(type==0){
					JSONObject json = new JSONObject();
					   try {
						json.putOpt("lon",longitude );
						json.putOpt("lat", latitude);
						// 转jsn
						json.put("imei", szImei);
						String address = location.getAddrStr();
						json.putOpt("address",address);
						json.putOpt("type", 1); 
					} catch (JSONException e) {
						LogUtil.error("create baidu locaiton an error" , e);
					}
					String lonAndLat = json.toString();
					if(count>=3&&!TextUtils.isEmpty(location.getAddrStr())){
					callback.sendPluginResult(new PluginResult(PluginResult.Status.OK, lonAndLat));
					mLocationClient.stop();
					}
				}else {
					// GPS fixes leave the address slot empty, because their address comes from the
					// reverse geocoding in dingwei. A null network address is concatenated as the
					// text "null".
					if(location.getLocType()==BDLocation.TypeGpsLocation){
						locationString = latitude+"|"+longitude+"|"+location.getLocType()+"|";
					}else {
					String address = location.getAddrStr();
					locationString = latitude+"|"+longitude+"|"+location.getLocType()+"|"+address;
					}
					// Example: a network fix at 34.2, 108.9 gives "34.2|108.9|161|<address>", and
					// dingwei shows that address in the WiFi or mobile row.
					if(count>=3){
						flag1 = false;
						dingwei(locationString);
						// The marker is stored after dingwei has already run, so this fix's
						// dingwei call does not see it; dingwei maps "10087" to the
						// permission-denied state.
						if(Utils.isEmpty(location.getAddrStr())&&location.getLocType()!=BDLocation.TypeGpsLocation){
							locationString="10087";
						}
					}
					Utils.print("地理位置:"+latitude+"|"+longitude+"|"+location.getLocType()+"|"+location.getAddrStr());
				}
				
			}
		}
		/**
		 * Turns one location string into dialog state, testing in order for an exact "10087", then
		 * an empty string, then the loc type at index 2. Type 161 fills the WiFi or mobile row, 61
		 * starts reverse geocoding for the GPS row, and any other type changes nothing. It writes
		 * to dialog views, so showDingwei must have run first.
		 */
		public  void dingwei(final String locString){
			Utils.print("定位结果:"+type+locString);
			// A result of 1 is treated as WiFi and 2 or 3 as mobile; -1 is handled in showDingwei.
			int typeAPN = WinJudgeUtil.getAPNType(activity);
			// split drops trailing empty strings, so the GPS string "34.2|108.9|61|" yields three
			// parts, and index 3 exists only when an address follows.
			String[] LocType = locString.split("\\|");
			boolean locGpsEnable =false;
		// typexuanze 5 makes submit show a toast and keep the dialog open.
		if(locString.equals("10087")){
			typexuanze = 5;
			min_Text_Tishi.setVisibility(View.VISIBLE);
			min_Text_Tishi.setText("请在系统权限中打开定位服务后再试!");
			min_Dingwei_Relative_GPS.setVisibility(View.GONE);                   //定位按钮
			min_Dingwei_Relative_WIFI.setVisibility(View.GONE);                   //Wifi按钮
			min_Dingwei_Relative_Mobile.setVisibility(View.GONE);                   //手机按钮

		}else if (Utils.isEmpty(locString)){//失败
				// An empty string means no fix was handed over, which is how the handler's message
				// 1 reaches this branch after 20 s.
				Utils.print("*****定位超时或无法定位*********");
				EforpApplication.stop();
				if(typeAPN == 1){
					min_Dingwei_Text_WIFI.setText("定位失败,请您换个位置重新定位");
					min_Dingwei_Progress_WIFI.setVisibility(View.GONE);
				}
				if(typeAPN == 2||typeAPN == 3){
					min_Dingwei_Text_Mobile.setText("定位失败,请您换个位置重新定位");
					min_Dingwei_Progress_Mobile.setVisibility(View.GONE);
				}
				
				try {
					// With GPS also off, typexuanze 4 lets submit send lon and lat "-2" with an
					// empty address instead of a chosen row.
					if(!WinJudgeUtil.isGpsEnable(activity)){
						flag2=false;
						
						EforpApplication.stop();
						typexuanze = 4;
						min_Text_Tishi.setVisibility(View.VISIBLE);
						min_Dingwei_Relative_GPS.setVisibility(View.GONE);                   //定位按钮
						min_Dingwei_Relative_WIFI.setVisibility(View.GONE);                   //Wifi按钮
						min_Dingwei_Relative_Mobile.setVisibility(View.GONE);                   //手机按钮
					}
				} catch (Exception e) {
					min_Dingwei_Progress_GPS.setVisibility(View.GONE);
					min_Dingwei_Button_GPS.setVisibility(View.GONE);
					min_Dingwei_Text_GPS.setText("您已禁止quqi定位功能，请在系统中设置为允许后再试");

				}
				// When getKaifa is false the GPS row shows the failure text; when it is true the
				// row keeps its current text.
				if(!Utils.getKaifa(activity)){
				 min_Dingwei_Progress_GPS.setVisibility(View.GONE);
				 min_Dingwei_Text_GPS.setText("定位失败,请您换个位置重新定位");
				  }
			}else if(LocType[2].equals("161")){//wifi定位或者手机网络定位
				// The network fix is filed under the row that matches the current connection, so
				// only one of the two candidates is set.
				if(typeAPN == 1){
				dingweiWIFI=locString;
				min_Dingwei_Text_WIFI.setText(LocType[3]);
				min_Dingwei_Progress_WIFI.setVisibility(View.GONE);
				}
				if(typeAPN == 2||typeAPN == 3){	
				dingweiMobile=locString;
			    min_Dingwei_Text_Mobile.setText(LocType[3]);
			    min_Dingwei_Progress_Mobile.setVisibility(View.GONE);
				}
				 //关闭定位
				try {
					// The client keeps running only while GPS is on, so a GPS fix can still arrive
					// for the GPS row. If the check throws, locGpsEnable stays false and the
					// client stops.
					locGpsEnable = WinJudgeUtil.isGpsEnable(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(!locGpsEnable)
				mLocationClient.stop();
			}else if(LocType[2].equals("61")){//GPS定位
				// Clearing flag2 ends the timeout loop, and once the client stops no more fixes
				// arrive.
				flag2=false;
				mLocationClient.stop();
				// When getKaifa is true the GPS row gets no address and dingweiGPS stays empty, so
				// that row cannot be selected.
				if(!Utils.getKaifa(activity)){
					// The base URL can be overridden with the geocoder.url system property. The
					// query passes LocType[0] (latitude) before LocType[1] (longitude).
					String httpGetURL = System.getProperty("geocoder.url", "http://api.map.baidu.com") + "/geocoder/v2/?output=json&ak=YOUR_BAIDU_AK&sn=&coordtype=bd09ll&location="+LocType[0]+","+LocType[1]+"&pois=0";
			        Utils.print("GPS坐标反解析==="+httpGetURL);
					HttpUtil.get(activity, httpGetURL, 
							new HttpUtil.ResponseListener() {
								
								@Override
								public void responseListener(String result) {
									Utils.print(
											"GPS坐标反解析结果==" + result);
									 BaseActivity.hideProgressDialog();
									 if(!Utils.isEmpty(result)){
									  try {
										JSONObject json = new JSONObject(result);
										// A status of 0 means success in the geocoder's JSON, and
										// the address is taken from result.formatted_address.
										if(json.optInt("status")==0){
										JSONObject json2 = new JSONObject(json.optString("result"));
										// The GPS row can be picked only from here on, as
										// "34.2|108.9|61|<address>": submit reads the address
										// at index 3.
										dingweiGPS = locString+json2.optString("formatted_address");
										min_Dingwei_Progress_GPS.setVisibility(View.GONE);
										min_Dingwei_Text_GPS.setText(json2.optString("formatted_address"));
										}else {
											Toast.makeText(activity, "GPS坐标转换失败.", Toast.LENGTH_SHORT).show();
											// On a non-zero status the position is requested again
											// with a new client, at high accuracy in dialog mode,
											// and its fixes pass through the listener again.
											if(type==1){
												reLocation(LocationClientOption.LocationMode.Hight_Accuracy);
											}else {
												reLocation(LocationClientOption.LocationMode.Battery_Saving);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									 }else {
										 // An empty response only shows a toast, so the GPS
										 // spinner stays visible.
										 Toast.makeText(activity, "GPS坐标解析失败", Toast.LENGTH_SHORT).show();
									 }
								}
							},true);
				}
			}
		}
	    
	    //显示定位选择界面
	    private void showDingwei(){
	    	
	    	//网络类型
			int typeAPN = WinJudgeUtil.getAPNType(activity);
			// With no network the method returns before dlg is created or location is started, and
			// the timeout is stopped, as its failure would be shown in views that are not there.
			if(typeAPN == -1){
				flag1 = false;
				BaseActivity.showToastMessage(activity, "当前网络不可用");
				return;
			}
			// When the activity is embedded in a parent, the builder gets the parent as its
			// context.
			if (activity.getParent() != null) {
				dlg = new AlertDialog.Builder(this.activity.getParent()).create();
			} else {
				dlg = new AlertDialog.Builder(activity).create();
			}
			// The layout is set after show(), because an AlertDialog installs its own content when
			// it is first shown and would replace it.
			dlg.show();
			Window dlgWindow = dlg.getWindow();
		   dlgWindow.setContentView(R.layout.main_dingwei_view);
		   // Each row view is kept in a field because dingwei, the handler and the click listener
		   // all update them later.
		   min_Dingwei_Relative_GPS = (RelativeLayout) dlgWindow.findViewById(R.id.Min_Dingwei_Relative_GPS);
		   min_Dingwei_Progress_GPS = (ProgressBar) dlgWindow.findViewById(R.id.Min_Dingwei_Progress_GPS);
		   min_Dingwei_Text_GPS = (TextView) dlgWindow.findViewById(R.id.Min_Dingwei_Text_GPS);
		   min_Dingwei_Button_GPS = (Button) dlgWindow.findViewById(R.id.Min_Dingwei_Button_GPS);
		   min_Dingwei_Image_GPS = (ImageView) dlgWindow.findViewById(R.id.Min_Dingwei_Image_GPS);
		   min_Dingwei_Text_GPS_tishi = (TextView) dlgWindow.findViewById(R.id.Min_Dingwei_Text_GPS_tishi);
		   
		   min_Dingwei_Relative_WIFI = (RelativeLayout) dlgWindow.findViewById(R.id.Min_Dingwei_Relative_WIFI);
		   min_Dingwei_Progress_WIFI = (ProgressBar) dlgWindow.findViewById(R.id.Min_Dingwei_Progress_WIFI);
		   min_Dingwei_Text_WIFI = (TextView) dlgWindow.findViewById(R.id.Min_Dingwei_Text_WIFI);
		   min_Dingwei_Button_WIFI = (Button) dlgWindow.findViewById(R.id.Min_Dingwei_Button_WIFI);
		   min_Dingwei_View_03 = (View) dlgWindow.findViewById(R.id.Min_Dingwei_View_03);
		   min_Dingwei_Image_WIFI = (ImageView) dlgWindow.findViewById(R.id.Min_Dingwei_Image_WIFI);
		   min_Dingwei_Text_WIFI_tishi = (TextView) dlgWindow.findViewById(R.id.Min_Dingwei_Text_WIFI_tishi);
		   
		   min_Dingwei_Relative_Mobile = (RelativeLayout) dlgWindow.findViewById(R.id.Min_Dingwei_Relative_Mobile);
		   min_Dingwei_Progress_Mobile = (ProgressBar) dlgWindow.findViewById(R.id.Min_Dingwei_Progress_Mobile);
		   min_Dingwei_Text_Mobile = (TextView) dlgWindow.findViewById(R.id.Min_Dingwei_Text_Mobile);
		   min_Dingwei_Button_Mobile = (Button) dlgWindow.findViewById(R.id.Min_Dingwei_Button_Mobile);
		   min_Dingwei_Image_Mobile = (ImageView) dlgWindow.findViewById(R.id.Min_Dingwei_Image_Mobile);
		   min_Dingwei_Text_Mobile_tishi = (TextView) dlgWindow.findViewById(R.id.Min_Dingwei_Text_Mobile_tishi);
		   min_Dingwei_Button_TiJiao = (Button) dlgWindow.findViewById(R.id.Min_Dingwei_Button_TiJiao);
		   min_Dingwei_Button_Quxiao = (Button) dlgWindow.findViewById(R.id.Min_Dingwei_Button_Quxiao);
		  
		   LinearLayout min_Dingwei_Lin_GPS = (LinearLayout) dlgWindow.findViewById(R.id.Min_Dingwei_Lin_GPS);
		   LinearLayout min_Dingwei_Lin_WIFi = (LinearLayout) dlgWindow.findViewById(R.id.Min_Dingwei_Lin_WIFI);
		   LinearLayout min_Dingwei_Lin_Mobile = (LinearLayout) dlgWindow.findViewById(R.id.Min_Dingwei_Lin_Mobile);
		   min_Text_Tishi = (TextView) dlgWindow.findViewById(R.id.Min_Text_Tishi);
		   min_Dingwei_Lin_GPS.setPadding(20, 0, 0, 0);
		   min_Dingwei_Lin_WIFi.setPadding(20, 0, 0, 0);
		   min_Dingwei_Lin_Mobile.setPadding(20, 0, 0, 0);
		   min_Dingwei_Text_GPS_tishi.setPadding(20, 0, 0, 0);
		   min_Dingwei_Text_WIFI_tishi.setPadding(20, 0, 0, 0);
		   min_Dingwei_Text_Mobile_tishi.setPadding(20, 0, 0, 0);
		   // On WiFi the mobile row and the WiFi settings button are hidden. On mobile the WiFi
		   // row shows a hint and keeps its settings button, while the mobile button is hidden.
		   if(typeAPN == 1){
			   min_Dingwei_Button_WIFI.setVisibility(View.GONE);
			   min_Dingwei_Relative_Mobile.setVisibility(View.GONE);
			   min_Dingwei_View_03.setVisibility(View.GONE);

		   }
		   if(typeAPN == 2||typeAPN == 3) {
			   min_Dingwei_Progress_WIFI.setVisibility(View.GONE);
			   min_Dingwei_Text_WIFI.setText("请在系统设置中开启WiFi并检查连接");
			   min_Dingwei_Text_WIFI.setPadding(20, 0, 0, 0);
			   min_Dingwei_Button_Mobile.setVisibility(View.GONE);
		   }	
		   try {
			// If GPS is on, the settings button is hidden and the spinner waits for a fix; if GPS
			// is off, the hint and the button that opens location settings are shown.
			boolean s = WinJudgeUtil.isGpsEnable(activity);
			if(!s){
				min_Dingwei_Progress_GPS.setVisibility(View.GONE);
				min_Dingwei_Text_GPS.setText("请在系统设置中开启GPS并检查连接");
				min_Dingwei_Text_GPS.setPadding(20, 0, 0, 0);
			}else {
				min_Dingwei_Button_GPS.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			min_Dingwei_Progress_GPS.setVisibility(View.GONE);
			min_Dingwei_Button_GPS.setVisibility(View.GONE);
			min_Dingwei_Text_GPS.setText("您已禁止quqi定位功能，请在系统中设置为允许");
			BaseActivity.showToastMessage(activity, "您已禁止quqi定位功能，请在系统中设置为允许");
			e.printStackTrace();
		}
		   
		   
		  
		   // The client starts only after the views exist, since its fixes go to dingwei, which
		   // writes to them.
		   reLocation(LocationClientOption.LocationMode.Hight_Accuracy);
		  
		   		   
		   // The rows and buttons share one listener that switches on the view id.
		   min_Dingwei_Button_GPS.setOnClickListener(onClickListener);
		   min_Dingwei_Button_WIFI.setOnClickListener(onClickListener);
		   min_Dingwei_Button_Mobile.setOnClickListener(onClickListener);
		   min_Dingwei_Relative_GPS.setOnClickListener(onClickListener);
		   min_Dingwei_Relative_WIFI.setOnClickListener(onClickListener);
		   min_Dingwei_Relative_Mobile.setOnClickListener(onClickListener);
		   min_Dingwei_Button_Quxiao.setOnClickListener(onClickListener);
		   min_Dingwei_Button_TiJiao.setOnClickListener(onClickListener);  
			//返回键取消定位
		   dlg.setOnKeyListener(new DialogInterface.OnKeyListener(){
				
				// The back key sends the same default result as the cancel button: lon and lat
				// "0", type as the string "0", and a fixed address.
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Checking repeatCount 0 acts only on the first key event, and returning false
					// leaves the normal back handling to the dialog.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {

						flag1 = false;
						flag2 = false;
						//退出签到界面

						String ss = "{\"lon\":\""
								+ "0" + "\",\"type\":\"" + 0 + "\",\"address\":\"" + "陕西省" + "\",\"lat\":\""
								+ "0"+"\",\"imei\":\"" + szImei+ "\"}";
						callback.sendPluginResult(new PluginResult(PluginResult.Status.OK, ss));

						typexuanze = 0;
						dlg.dismiss();
						dingweiGPS = "";
						dingweiWIFI ="";
						dingweiMobile = "";
						 //关闭定位
						mLocationClient.stop();

					}
					return false;
				}
				
			});
		   //设定窗口大小
		   	WindowManager wm = activity.getWindowManager();
		   	Display display = wm.getDefaultDisplay();  //为获取屏幕宽、高

		   	   	
		    // These are the display size in pixels, so the dialog window fills the screen.
		    int width = display.getWidth();    //屏幕的宽
		    int height = display.getHeight();  //屏幕的高
		    dlg.getWindow().setLayout(width, height);
            dlg.setCancelable(true);
	    }
	    
	    // 弹出框  
		private static AlertDialog dlg;
		protected AlertDialog alertDialog;
		private static int typeData = 0;

		private void alertDialog() {
			// This is only a toast: the dialog opens either way, and getKaifa later stops the GPS
			// row from being geocoded.
			if(Utils.getKaifa(activity)){
				BaseActivity.showToastMessage(activity, "系统检测到您已开启“模拟定位”功能，无法使用GPS功能定位。");
				
			}
			
				// The timer and flags are reset before the thread starts, because they are static
				// and the last dialog left them cleared.
				theTime = 0;
				flag1 = true;
				flag2 = true;
				try {
				showDingwei();
				// The thread is started even when showDingwei returned early for lack of network;
				// flag1 is then already false, so the loop ends at once.
				new MyThread().start();

				} catch (Exception e) {
					dlg.dismiss();
	                 BaseActivity.showToastMessage(activity, "初始化错误！");
				}

			}
		
		/**
		 * Timeout ticker: each pass checks both flags, sleeps 1 s and increments theTime, so it
		 * gives up after about 20 passes.
		 */
		public class MyThread extends Thread {
			@Override
			public void run() {
				while (flag1 && flag2) {
					try {
						Thread.sleep(1000);
						theTime++;
						Utils.print("theTime==="+theTime);
						if (theTime >= 20) {
							Message message = new Message();
							// flag1 still set means no fix reached dingwei in 20 s, so message 1
							// has the handler show the failure.
							if (flag1) {
								message.what = 1;
							}
							// If flag2 fell during the last sleep, message 2 overrides 1. If only
							// flag1 fell, what stays 0 and the handler ignores the message.
							if (!flag2) {
								message.what = 2;
							}
							handler.sendMessage(message);
							// Clearing both flags ends the loop, so the message is sent at most
							// once.
							flag1 = false;
							flag2 = false;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		//提交数据
		
		private View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Rows select a candidate, while buttons open settings, submit or cancel.
				switch (arg0.getId()) {
					case R.id.Min_Dingwei_Relative_GPS:              //手动定位GPS中间布局
						// A row can be picked only after dingwei has filled its candidate. The
						// radio images are switched by hand so that exactly one shows as checked.
						if(dingweiGPS.isEmpty()){
							BaseActivity.showToastMessage(activity, "地址无效无法选择");
						}else{
							min_Dingwei_Image_GPS.setImageResource(R.drawable.check_theradio_true);
							min_Dingwei_Image_Mobile.setImageResource(R.drawable.check_theradio_false);
							min_Dingwei_Image_WIFI.setImageResource(R.drawable.check_theradio_false);
						   typexuanze = 1;
						}
						
						break;
					case R.id.Min_Dingwei_Button_GPS:                      //GPS手动定位
						// The settings buttons stop the timer and the client and close the dialog
						// without sending any result; the candidates and typexuanze are kept.
						flag1 = false;
						flag2 = false;
						Intent intent2 = new Intent();
						mLocationClient.stop();
						 intent2.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
						 activity.startActivity(intent2); 
						 dlg.dismiss();
						break;
						
					case R.id.Min_Dingwei_Relative_WIFI:			//手动定位WIFI中间布局
						if(dingweiWIFI.isEmpty()){
							BaseActivity.showToastMessage(activity, "地址无效无法选择");
						}else{
							min_Dingwei_Image_WIFI.setImageResource(R.drawable.check_theradio_true);
							min_Dingwei_Image_GPS.setImageResource(R.drawable.check_theradio_false);
							min_Dingwei_Image_Mobile.setImageResource(R.drawable.check_theradio_false);
							typexuanze = 2;
						}
						
						break;
					case R.id.Min_Dingwei_Button_WIFI:					//WIFI手动定位
						flag1 = false;
						flag2 = false;
						//跳转WiFi设置界面   
						Intent intent = new Intent();   
						    mLocationClient.stop();
							intent.setAction(Settings.ACTION_WIFI_SETTINGS); 
							activity.startActivity(intent); 
							dlg.dismiss();
						 
						break;
					
					case R.id.Min_Dingwei_Relative_Mobile:	
						if(dingweiMobile.isEmpty()){
							BaseActivity.showToastMessage(activity, "地址无效无法选择");
						}else{
							min_Dingwei_Image_Mobile.setImageResource(R.drawable.check_theradio_true);
							min_Dingwei_Image_WIFI.setImageResource(R.drawable.check_theradio_false);
							min_Dingwei_Image_GPS.setImageResource(R.drawable.check_theradio_false);
							typexuanze = 3;
						}
						
						break;	
						
					case R.id.Min_Dingwei_Button_TiJiao:					//手动定位提交位置按钮
						// 0 means no row has been picked since the last reset.
						if(typexuanze==0){
							BaseActivity.showToastMessage(activity, "请先选择签到地址");
						}else{
							try {
								JSONObject json = new JSONObject();
								if (typexuanze == 1) {

								// A candidate is laid out as lat|lon|type|address. For
								// "34.2|108.9|61|<address>", lon is 108.9 and lat is 34.2, and the
								// WiFi and mobile candidates use the same indexes.
								String[] locationData = dingweiGPS.split("\\|");
								json.putOpt("lon", locationData[1]);
								json.putOpt("lat", locationData[0]);
								// 转jsn
								json.put("imei", szImei);
								json.putOpt("address", locationData[3]);
								}
								if (typexuanze == 2) {

									String[] locationData = dingweiWIFI.split("\\|");
									json.putOpt("lon", locationData[1]);
									json.putOpt("lat", locationData[0]);
									// 转jsn
									json.put("imei", szImei);
									json.putOpt("address", locationData[3]);

								
								}
								if (typexuanze == 3) {

									String[] locationData = dingweiMobile.split("\\|");
									json.putOpt("lon", locationData[1]);
									json.putOpt("lat", locationData[0]);
									// 转jsn
									json.put("imei", szImei);
									json.putOpt("address", locationData[3]);
								}
								
								if(typexuanze == 4){//定位失败，可以签到
									json.putOpt("lon", "-2");
									json.putOpt("lat", "-2");
									// 转jsn
									json.put("imei", szImei);
									json.putOpt("address", "");
								}
								if(typexuanze == 5){//定位权限被禁止
									BaseActivity.showToastMessage(activity, "您已禁止quqi定位功能，请在系统中设置为允许");
									// This returns before the reset below, so the dialog stays
									// open and the client keeps running.
									return ;
								}
								
								flag1 = false;
								flag2 = false;
								// A submitted position carries type as the number 1, while cancel
								// and back send the string "0".
								json.putOpt("type", 1); 
								String lonAndLat = json.toString();
							callback.sendPluginResult(new PluginResult(PluginResult.Status.OK, lonAndLat));
							} catch (JSONException e) {
								LogUtil.error("create baidu locaiton an error" , e);
							}
							// A JSONException skips the send, but the dialog is still closed and
							// reset here.
							typexuanze = 0;
							dlg.dismiss();
							dingweiGPS = "";
							dingweiWIFI ="";
							dingweiMobile = "";
							// 关闭定位
							mLocationClient.stop();
						}
						
						break;
						//取消
					case R.id.Min_Dingwei_Button_Quxiao:					//手动定位取消位置按钮
						flag1 = false;
						flag2 = false;
						
						//退出签到界面

						typexuanze = 0;
						dlg.dismiss();
						mLocationClient.stop();
						dlg.dismiss();
						dingweiGPS = "";
						dingweiWIFI ="";
						dingweiMobile = "";
						
						// Cancel reports OK status, not an error, together with the default JSON.
						String ss = "{\"lon\":\""
								+ "0" + "\",\"type\":\"" + 0 + "\",\"address\":\"" + "陕西省" + "\",\"lat\":\""
								+ "0"+"\",\"imei\":\"" + szImei+ "\"}";
						
						callback.sendPluginResult(new PluginResult(PluginResult.Status.OK, ss));
						break;
						
					default:
						break;
				}
				
			}
		};
		
		/**
		 * Created with the no-argument constructor, so it delivers on the looper of the thread
		 * that builds the plugin. This lets MyThread hand view updates and dingwei off its own
		 * thread.
		 */
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// If no fix was handed over, locationString is still empty, which leads
					// dingwei into its failure branch.
					dingwei(locationString);
					break;
				case 2:
					// GPS定位未返回结果
					if (Utils.isEmpty(dingweiGPS)) {
						if(Utils.getKaifa(activity)){
							min_Dingwei_Progress_GPS.setVisibility(View.GONE);
							min_Dingwei_Text_GPS.setText("请关闭GPS后在使用该定位");
							// This return also skips stopping the client, so network fixes keep
							// arriving.
							return;
						}else{
							boolean s;
							try {
								s = WinJudgeUtil.isGpsEnable(activity);
								if(!s){
									min_Dingwei_Progress_GPS.setVisibility(View.GONE);
									min_Dingwei_Text_GPS.setText("定位失败,请您换个位置重新定位");
									typexuanze = 4;
								}
								
							} catch (Exception e) {
								min_Dingwei_Progress_GPS.setVisibility(View.GONE);
								min_Dingwei_Button_GPS.setVisibility(View.GONE);
								min_Dingwei_Text_GPS.setText("您已禁止quqi定位功能，请在系统中设置为允许后再试");
							}
						}
						
						// The client is stopped only on this path, where no GPS address was
						// stored.
						mLocationClient.stop();
						

						break;

					}
					break;
				}

				super.handleMessage(msg);
			}
		};


}
