/*
 * Failure screen whose title back image and try-again button both just finish the activity,
 * returning to the screen below it on the stack.
 */
package com.bradatro.eforp.views.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bradatro.hengsheng.R;

public class HS_OpenCompanyFailureActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "OpenCompanyFailureFragment";
	private ImageView buttonBack;
	private Button buttonAgain;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hs_activity_open_company_failed);
		initComponent();
		initDataAndEvent();
	}
	
	
	private void initComponent() {
		buttonBack = (ImageView) findViewById(R.id.Title_Image_life);
		buttonAgain = (Button) findViewById(R.id.hs_try_register_again);
	}

	private void initDataAndEvent() {
		buttonBack.setOnClickListener(this);
		buttonAgain.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Title_Image_life:
			finish();
			break;
		// Try again does nothing beyond finishing, so any earlier screen still on the stack
		// reappears.
		case R.id.hs_try_register_again:
			finish();
			break;

		default:
			break;
		}
	}
}
