/*
 * Shows the account and password passed in the Intent's "extra" bundle and routes the user onward.
 * Back and the enter button both check os_type in that bundle, and "complete_info" clears back to
 * HS_InformationActivity. Otherwise, back just finishes, while enter opens HS_LoginActivity and
 * calls RegisterOneActivity.finshReg. The invite case passes the bundle's ShareUrl to
 * PublicMethodZhuCe, and onActivityResult forwards results to the UMeng SSO handler so an
 * authorization started while sharing can complete.
 */
package com.bradatro.eforp.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatro.eforp.service.http.PublicMethodZhuCe;
import com.bradatro.hengsheng.R;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;

public class HS_OpenCompanySuccessActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "OpenCompanySuccessFragment";
	private ImageView buttonBack;
	
	private Button buttonEnterSystem;
	private TextView textAccount;
	private TextView textPassword;
	private PublicMethodZhuCe mPublicMethodZhuCe;
	private Bundle bundle;
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hs_activity_open_new_company_success);
		initComponent();
		initDataAndEvent();
	}

	private void initComponent() {
		buttonBack = (ImageView) findViewById(R.id.Title_Image_life);
		textAccount = (TextView) findViewById(R.id.text_account);
		textPassword = (TextView) findViewById(R.id.text_psd);
		buttonEnterSystem = (Button) findViewById(R.id.button_enter_system);
	}

	private void initDataAndEvent() {
		mPublicMethodZhuCe = new PublicMethodZhuCe(this);

		// The bundle is kept in a field because onClick reads os_type from it later. When the
		// extra is absent, the account and password views keep their layout text.
		bundle = getIntent().getBundleExtra("extra");

		if (bundle != null) {
			String strAccount = bundle.getString("tel");
			String strPsd = bundle.getString("password");
			textAccount.setText(strAccount);
			textPassword.setText(strPsd);
		}

		buttonBack.setOnClickListener(this);
		buttonEnterSystem.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Title_Image_life:
			// Only the exact string "complete_info" takes the information-screen route; a missing
			// os_type falls to plain finish.
			String type=bundle.getString("os_type");
			if("complete_info".equals(type)){
				Intent intent=new Intent(this,HS_InformationActivity.class);
				//将上面的Activity清空
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}else{
				finish();
			}
			break;
		case R.id.button_enter_system:
			String os_type=bundle.getString("os_type");
			if("complete_info".equals(os_type)){
				Intent intent=new Intent(this,HS_InformationActivity.class);
				//将上面的Activity清空
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}else{
				Intent intent=new Intent(this,HS_LoginActivity.class);
				startActivity(intent);
				finish();
				RegisterOneActivity.finshReg();
			}
			break;
		case R.id.button_invite_colleague:
			share();
			break;

		default:
			break;
		}
	}

	private void share() {
		Bundle bundle = getIntent().getBundleExtra("extra");
		String content = "有好友邀请您下载并开通下面的应用，加入他的圈子~";
		String title = "";
		// The share content, title and ShareUrl go into one map under the keys content, title and
		// targetUrl, which is handed to setShareZhuCeContent.
		String shareUrl = bundle.getString("ShareUrl");
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("content", content);
		map.put("title", title);
		map.put("targetUrl", shareUrl);
		mPublicMethodZhuCe.setShareZhuCeContent(map);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SSO授权回调
		UMSsoHandler ssoHandler = PublicMethodZhuCe.mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
