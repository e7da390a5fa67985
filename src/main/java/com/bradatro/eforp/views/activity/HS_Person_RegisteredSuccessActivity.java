/*
 * Shows the phone number and password passed in the "extra" bundle once registration is done. The
 * back image only closes this screen. The enter-system button opens HS_LoginActivity, finishes
 * this screen and then calls RegisterOneActivity.finshReg().
 */
package com.bradatro.eforp.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatro.hengsheng.R;

/** 注册成功.*/
public class HS_Person_RegisteredSuccessActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Title bar back image; clicking it only finishes this activity.
	 */
	private ImageView buttonBack;
	/** 进入系统.*/
	private Button buttonEnterSys;
	/** 账号.*/
	private TextView textAccount;
	/** 密码.*/
	private TextView textPassword;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hs_activity_registered_person_success);
		initComponent();
		initDataAndEvent();
	}

	private void initComponent() {
		buttonBack = (ImageView) findViewById(R.id.Title_Image_life);
		textAccount = (TextView) findViewById(R.id.text_account);
		textPassword = (TextView) findViewById(R.id.text_password);
		buttonEnterSys = (Button) findViewById(R.id.button_enter_system);
	}

	private void initDataAndEvent() {
		buttonBack.setOnClickListener(this);
		buttonEnterSys.setOnClickListener(this);
		// Without the "extra" bundle both text views keep their layout text; the phone number is
		// shown as the account.
		Bundle b = getIntent().getBundleExtra("extra");
		if (b != null) {
			textPassword.setText(b.getString("password"));
			textAccount.setText(b.getString("tel"));
		}
	}

	@Override
    public void onClick(View v) {
	    switch (v.getId()) {
        case R.id.Title_Image_life://返回
        	finish();
            break;
        case R.id.button_enter_system://进入系统,跳转登录
        	Intent intent = new Intent(this, HS_LoginActivity.class);
        	startActivity(intent);
        	finish();
        	// Runs only on the enter-system path, after the login screen has been started and this
        	// activity finished.
        	RegisterOneActivity.finshReg();
        	break;
    }
    }
	
}
