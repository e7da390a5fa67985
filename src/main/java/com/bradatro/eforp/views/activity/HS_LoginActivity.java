/*
 * Runs the login screen: it wires the title bar and buttons, pre-fills the saved account, and
 * posts the account, password and the phone's device ID to the login endpoint. On success it
 * stores the returned user in preferences and finishes. A dialog offers three built-in try-out
 * accounts; each first points the API server at TY_SERVER_URL and then uses the same login path.
 * The server address can also come from ServerURLDialog or from a scanned result in
 * onActivityResult, and getLoginbg checks it by requesting the login-background URL.
 * Config.URL_API_SERVER and PreferenceUtils are the shared state that these paths read and write.
 */
package com.bradatro.eforp.views.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.models.HS_User;
import com.bradatro.eforp.models.User;
import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpServer;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.ClearEditText;
import com.bradatro.eforp.views.custom.ServerURLDialog;
import com.bradatro.hengsheng.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zl.android.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 类：HS_LoginActivity.java
 * 类的描述:登录界面
 * 
 * </pre>
 */
public class HS_LoginActivity extends Activity implements ServerURLDialog.ILoginbg,View.OnClickListener {

	/**
	 * 自定义输入框 - 用户名
	 */
	private ClearEditText login_Edit_Name;
	/**
	 * 自定义输入框 - 用户密码
	 */
	private ClearEditText login_Edit_Psd;

	/**
	 * 登录按钮
	 */
	private Button loginButton;

	/**
	 * 扫描按钮
	 */
	private Button scanButton;

	/**
	 * 注册按钮
	 */
	private Button login_Button_ZhuCe;

	/**
	 * 忘记密码按钮
	 */
	private Button login_Button_WangJiPsd;

	/**
	 * 记住密码checkBox
	 */
	private CheckBox rememberCheckBox;

	/**
	 * 返回按钮
	 */
	private ImageView title_Image_life01;

	/**
	 * title返回箭头显示
	 */
	private ImageView title_Image_life;

	/**
	 * 标题文本
	 */
	private TextView title_Text_content;

	/**
	 * 右上角关闭按钮
	 */
	private ImageView title_Image_right;

	/**
	 * Holds this activity so the anonymous listeners and HTTP callbacks can use it as context and
	 * can finish it.
	 */
	private Activity myActivity;
	
	/**
	 * Created on the first choseUser call and reused after that; onClick dismisses it.
	 */
	private Dialog dialog;

	/** The try-out users' server; a setting points it at the server in use. */
	public static String TY_SERVER_URL = "http://demo.vendor.example/App";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before init and logic, because the listeners registered there refer to it.
		myActivity = this;
		setContentView(R.layout.hs_activity_login);
		// init must run before logic, which uses the views that init looks up.
		init();
		logic();
	}
	/**
	 * 初始化控件
	 */
	private void init() {
		login_Edit_Name = (ClearEditText) findViewById(R.id.Login_Edit_Name);// 手机号码
		login_Edit_Psd = (ClearEditText) findViewById(R.id.Login_Edit_Psd);// 输入密码

		rememberCheckBox = (CheckBox) findViewById(R.id.cb_remember_password);// 记住 密码
		loginButton = (Button) findViewById(R.id.btn_login);// 登录
		scanButton = (Button) findViewById(R.id.btn_scan);
		login_Button_ZhuCe = (Button) findViewById(R.id.Login_Button_ZhuCe);// 注册账户
		login_Button_WangJiPsd = (Button) findViewById(R.id.Login_Button_WangJiPsd);// 忘记密码

		// 标题
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);// 返回
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);// 标题内容
		title_Image_right = (ImageView) findViewById(R.id.Title_Image_right);// 右上角
		title_Image_life01 = (ImageView) findViewById(R.id.Title_Image_life01);

		title_Image_life01.setVisibility(View.GONE);// 返回
		title_Image_right.setVisibility(View.VISIBLE);
		title_Image_right.setImageResource(R.drawable.hs_logic_close);
		// The close icon and the login, scan, register and forgot-password buttons share
		// onClickListener, which dispatches on view ID; the try-out dialog's buttons use this
		// activity's onClick instead.
		title_Image_right.setOnClickListener(onClickListener);
		title_Image_life.setVisibility(View.GONE);// 隐藏返回箭头

		loginButton.setOnClickListener(onClickListener);
		scanButton.setOnClickListener(onClickListener);
		login_Button_ZhuCe.setOnClickListener(onClickListener);
		login_Button_WangJiPsd.setOnClickListener(onClickListener);
	}

	/**
	 * 逻辑处理,设置标题,监听记住密码,填入保存的账号,退出登录时清除登录状态
	 */
	private void logic() {

		title_Text_content.setText("登录知·习");

		// Removes any drawables around the title, then sets the left padding to 20dp converted to
		// pixels with the screen density (40px at density 2.0) and keeps the other three paddings.
		title_Text_content.setCompoundDrawables(null, null, null, null);
		// 获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// dp转换成px
		int paddingLeft = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20, dm);
		title_Text_content.setPadding(paddingLeft,
				title_Text_content.getPaddingTop(),
				title_Text_content.getPaddingRight(),
				title_Text_content.getPaddingBottom());

		rememberCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Works on the User from PreferenceUtils.getUser() and writes it back only
						// when a name and password are both saved and the flag actually changes,
						// so toggling with no saved credentials stores nothing.
						User user = PreferenceUtils.getUser();
						if (isChecked) {
							// 记住密码
							if (!Utils.isEmpty(user.getUserName())
									&& !Utils.isEmpty(user.getPassword())
									&& user.isRemeberPassword() == false) {
								user.setRemeberPassword(isChecked);
								PreferenceUtils.setUser(user);
							}
						} else {
							if (!Utils.isEmpty(user.getUserName())
									&& !Utils.isEmpty(user.getPassword())
									&& user.isRemeberPassword()) {
								user.setRemeberPassword(isChecked);
								PreferenceUtils.setUser(user);
							}
						}
					}
				});

		HS_User user = PreferenceUtils.getHSUser();
		// Only the account is pre-filled; the password field starts empty.
		login_Edit_Name.setText(user.getAccount());
		Intent intent = getIntent();
		// A caller that passes logout=true clears the saved ID and remember flag but keeps the
		// account, so the name shown above stays saved.
		if (intent != null && intent.getBooleanExtra("logout", false)) {
			user.setID("");
			user.setRemeberPassword(false);
			PreferenceUtils.setHsUser(user);
		}

	}
	
	/**
	 * 登录
	 * 
	 * @param userName
	 * @param password
	 */
	private void login(final String userName, final String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", userName);
		map.put("password", password);

		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission; its value is sent as photoIdentity.
		String DEVICE_ID = mTelephonyMgr.getDeviceId(); // 取出IMEI

		map.put("photoIdentity", DEVICE_ID);
		// The login URL is built from Config.HS_SERVER_URL, while the server choices elsewhere in
		// this class set Config.URL_API_SERVER.
		String loginURL = Config.HS_SERVER_URL + "/Midapi/User/Login";
		HttpUtil.post(myActivity, loginURL, map,
				new HttpUtil.ResponseListener() {

					@Override
					public void responseListener(String result) {
						// An empty result is reported as a network anomaly, and nothing is parsed.
						if (result.isEmpty()) {
							BaseActivity.showToastMessage(myActivity,
									getString(R.string.networ_anomalies));
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							// optInt returns 0 when Code is missing, so a reply without Code is
							// also handled as a success.
							if (jsonObject.optInt("Code") == 0) {
								BaseActivity.showToastMessage(myActivity,"登录成功");
								
								Gson gson = new GsonBuilder().serializeNulls()
										.create();
								// Result is parsed into an HS_User. The typed account and password
								// are then set on it, and remember is forced on before it replaces
								// the saved user.
								HS_User hS_User=gson.fromJson(jsonObject.optString("Result"), new TypeToken<HS_User>() {
								}.getType());
								hS_User.setAccount(userName);
								hS_User.setPassword(password);
								Utils.print("----"+hS_User.getCompanyID());
								hS_User.setRemeberPassword(true);
								PreferenceUtils.setHsUser(hS_User);
								// HttpServer.login gets the same credentials before the activity
								// finishes.
								HttpServer.login(myActivity, userName, password);
								myActivity.finish();
								Utils.print("-------"+PreferenceUtils.getHSUser().isRemeberPassword());
								Utils.print(PreferenceUtils.getHSUser().getCompanyID());						
							} else {
								// Any other Code shows the server's Message text.
								BaseActivity.showToastMessage(myActivity,
										jsonObject.optString("Message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							BaseActivity.showToastMessage(myActivity,
									getString(R.string.networ_anomalies));
						}
					}
				}, true);
	}

	public void yyzn(View v){ //应用指南
		Intent intent = new Intent(this, YYZNActivity.class);
		// With no saved server URL the guide page comes from TY_SERVER_URL, otherwise from
		// Config.URL_API_SERVER; /Help/QuQi.htm is appended in both cases.
		if (Utils.isEmpty(PreferenceUtils.getServerURL())){
			intent.putExtra("url", TY_SERVER_URL + "/Help/QuQi.htm");
		} else {
			intent.putExtra("url", Config.URL_API_SERVER + "/Help/QuQi.htm");
		}
		
		startActivity(intent);
	}

	@SuppressLint("InflateParams")
	public void choseUser(View v){
		if (dialog == null){
			dialog = new Dialog(this, R.style.add_dialog);
		}
		// A fresh layout is inflated on each call and replaces the dialog content, so the four
		// listeners are bound again every time.
		View vv = getLayoutInflater().inflate(R.layout.chose_user_layout, null);
		vv.findViewById(R.id.zjlty).setOnClickListener(this);
		vv.findViewById(R.id.xsryty).setOnClickListener(this);
		vv.findViewById(R.id.nqryty).setOnClickListener(this);
		vv.findViewById(R.id.qx).setOnClickListener(this);
		vv.setPadding(10, 0, 10, 0);

		dialog.setContentView(vv);

		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.zjlty:
			// Each try-out choice switches Config.URL_API_SERVER to TY_SERVER_URL, marks try-out
			// mode and saves that URL, then logs in with a fixed account and the password 1.
			Config.URL_API_SERVER = TY_SERVER_URL;
			PreferenceUtils.setTY(true);
			PreferenceUtils.setServerURL(Config.URL_API_SERVER);
			login("zongjingli", "1");
			break;

		case R.id.xsryty:
			Config.URL_API_SERVER = TY_SERVER_URL;
			PreferenceUtils.setTY(true);
			PreferenceUtils.setServerURL(Config.URL_API_SERVER);
			login("xiaoshou", "1");
			break;
			
		case R.id.nqryty:
			Config.URL_API_SERVER = TY_SERVER_URL;
			PreferenceUtils.setTY(true);
			PreferenceUtils.setServerURL(Config.URL_API_SERVER);
			login("neiqin", "1");
			break;
		}
		// Runs for every ID, including qx, which only closes the dialog.
		dialog.dismiss();
	}
	
	/**
	 * 监听器
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.Title_Image_right: // 关闭
				myActivity.finish();
				break;
			case R.id.btn_scan: // 设置服务器地址
				// Opens the server-address dialog with this activity as its ILoginbg.
				new ServerURLDialog(HS_LoginActivity.this).show();
				break;
			
			case R.id.btn_login:
				
				/**
				 * 隐藏软键盘
				 */
				BaseActivity.ycrjp(myActivity, loginButton);

				String username = login_Edit_Name.getText().toString();
				String password = login_Edit_Psd.getText().toString();

				// The account is checked before the password, so at most one message shows and
				// login runs only when both are non-empty.
				if (Utils.isEmpty(username)) {
					BaseActivity.showToastMessage(myActivity, "账号不能为空");
				} else if (Utils.isEmpty(password)) {
					BaseActivity.showToastMessage(myActivity, "密码不能为空");
				} else {
					login(username, password);
				}
				break;
				
			case R.id.Login_Button_ZhuCe:
				Intent user_intent = new Intent(myActivity,
						RegisterOneActivity.class);
				startActivity(user_intent);

				break;
			case R.id.Login_Button_WangJiPsd:
				Intent intent1=new Intent(myActivity,HS_UpdataPassActivity.class);
				startActivity(intent1);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void getLoginbg() {
		try {
			// With no connection the progress dialog is hidden and no request is sent.
			if (!Utils.haveInternet(myActivity)) {
				BaseActivity.hideProgressDialog();
				BaseActivity.showToastMessage(myActivity,
						getString(R.string.networ_anomalies));
			} else {
				Utils.print("服务器验证＝＝＝"+Config.URL_API_SERVER+Config.URL_GET_LOGIN_BG);
				// Checks the server address by fetching its login-background path.
				HttpUtil.get(this, Config.URL_API_SERVER + Config.URL_GET_LOGIN_BG,
						new HttpUtil.ResponseListener() {
							
							@Override
							public void responseListener(String result) {
								Utils.print("返回数据＝＝＝"+result);
								if(result.isEmpty()){
									Toast.makeText(HS_LoginActivity.this, "服务器地址不正确", Toast.LENGTH_SHORT).show();
									new ServerURLDialog(myActivity).show();
									BaseActivity.hideProgressDialog();
								}else{
									try {
										JSONObject jsonObject=new JSONObject(result);
										// Only ret 1 counts as valid. Any other value, an empty
										// reply or a JSON error reopens ServerURLDialog so another
										// address can be entered, and each branch hides the
										// progress dialog that onActivityResult showed.
										if(jsonObject.optInt("ret")==1){
											Toast.makeText(HS_LoginActivity.this, "服务器验证成功", Toast.LENGTH_SHORT).show();
										}else{
											String errorMessage = jsonObject.optString("msg");
											if(!TextUtils.isEmpty(errorMessage)){
												Toast.makeText(HS_LoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
											}
											new ServerURLDialog(myActivity).show();
											Toast.makeText(HS_LoginActivity.this, "服务器地址不正确", Toast.LENGTH_SHORT).show();
										}
										BaseActivity.hideProgressDialog();
									} catch (JSONException e) {
										Toast.makeText(HS_LoginActivity.this, "服务器地址不正确", Toast.LENGTH_SHORT).show();
										new ServerURLDialog(myActivity).show();
										BaseActivity.hideProgressDialog();
									}
									
								}
							}
						}, true);
			}
		} catch (Exception e) {
			// An exception thrown while starting the request is handled like an invalid address.
			LogUtil.error("get login bg image an error", e);
			Toast.makeText(this, "服务器地址不正确", Toast.LENGTH_SHORT).show();
			new ServerURLDialog(myActivity).show();
			BaseActivity.hideProgressDialog();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 1 carries the scanned server address in result_qrcode. A non-empty value is
		// applied to Config and preferences before getLoginbg checks it.
		case 1:
			if(data!=null){
				
				String result=data.getStringExtra("result_qrcode");
				if(!TextUtils.isEmpty(result)) {
					BaseActivity.showProgressDialog(myActivity, "服务器地址验证中");
					Config.URL_API_SERVER=result;
					PreferenceUtils.setServerURL(result);
					getLoginbg();
				}
			}

		default:
			break;
		}
	}
}
