/*
 * Screen shown after a failed personal registration. Both the back image and the retry button just
 * finish the activity, which returns the user to the screen below it on the stack; nothing is sent
 * or retried here.
 */
package com.bradatro.eforp.views.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bradatro.hengsheng.R;

public class HS_Person_RegisteredFailedActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "HS_Person_RegiteredFailedActivity";
	private ImageView buttonBack;
	private Button buttonAgain;
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hs_activity_registered_person_failed);
		initComponent();
		initDataAndEvent();
	}
	//初始化控件
	private void initComponent() {
		buttonBack = (ImageView) findViewById(R.id.Title_Image_life);
		buttonAgain = (Button) findViewById(R.id.button_try_add_again);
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
			
		case R.id.button_try_add_again:
			finish();
			break;

		default:
			break;
		}
	}
}
