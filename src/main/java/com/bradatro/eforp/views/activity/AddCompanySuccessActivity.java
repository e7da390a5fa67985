/*
 * Shows the account, password and company identifier passed in the "extra" bundle after a company
 * is added, and routes the user on from there. Both the back icon and the enter-system button read
 * "os_type" from that same bundle: when it is "complete_info" either one returns to
 * HS_InformationActivity with FLAG_ACTIVITY_CLEAR_TOP; otherwise back just closes this screen, and
 * enter-system opens HS_LoginActivity and calls RegisterOneActivity.finshReg().
 */
package com.bradatro.eforp.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatro.hengsheng.R;

/**
 * 添加单位成功
 */
public class AddCompanySuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "AddCompanySuccessActivity";

	private ImageView buttonBack;
	private Button buttonEnterSys;

	private TextView textAccount;
	private TextView textPassword;
	private TextView textCompanyID;

	/**
	 * Kept from initDataAndEvent so that onClick can read "os_type" from the same extras later.
	 */
	private Bundle bundle;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hs_activity_add_company_success);
		initComponent();
		initDataAndEvent();
	}

	private void initComponent() {
		buttonBack = (ImageView) this.findViewById(R.id.Title_Image_life);

		textAccount = (TextView) this.findViewById(R.id.text_account);
		textPassword = (TextView) this.findViewById(R.id.text_password);
		textCompanyID = (TextView) this.findViewById(R.id.text_units);

		buttonEnterSys = (Button) this.findViewById(R.id.button_enter_system);
	}

	private void initDataAndEvent() {
		buttonBack.setOnClickListener(this);
		buttonEnterSys.setOnClickListener(this);

		// The text views are filled only when the caller supplied the "extra" bundle; without it
		// they keep their layout defaults.
		bundle = this.getIntent().getBundleExtra("extra");
		if (bundle != null) {
			textCompanyID.setText(bundle.getString("company"));
			textPassword.setText(bundle.getString("password"));
			textAccount.setText(bundle.getString("tel"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Title_Image_life:// 返回
			String type = bundle.getString("os_type");
			if ("complete_info".equals(type)) {// 完善信息
				Intent intent = new Intent(this, HS_InformationActivity.class);
				// CLEAR_TOP removes the activities stacked above an existing
				// HS_InformationActivity, so the user lands back on that instance rather than on a
				// second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.button_enter_system:// 登录系统
			String os_type = bundle.getString("os_type");
			if ("complete_info".equals(os_type)) {// 完善信息
				Intent intent = new Intent(this, HS_InformationActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(this, HS_LoginActivity.class);
				startActivity(intent);
				finish();
				RegisterOneActivity.finshReg();
			}
			break;
		default:
			break;
		}
	}
}
