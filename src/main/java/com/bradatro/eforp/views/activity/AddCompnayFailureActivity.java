/*
 * Shows the add-company failure screen; the back icon and the retry button both finish it,
 * returning to the activity beneath in the back stack.
 */
package com.bradatro.eforp.views.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bradatro.hengsheng.R;

/**
 * 添加单位失败
 */
public class AddCompnayFailureActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView buttonBack;
	private Button buttonAgain;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hs_activity_add_company_failed);
		initComponent();
		initDataAndEvent();
	}

	private void initComponent() {
		buttonBack = (ImageView) this.findViewById(R.id.Title_Image_life);
		buttonAgain = (Button) this.findViewById(R.id.button_try_add_again);
	}

	private void initDataAndEvent() {
		buttonBack.setOnClickListener(this);
		buttonAgain.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Title_Image_life:// 返回
			finish();
			break;
		// Retry does not resend anything itself; closing this screen is the whole action.
		case R.id.button_try_add_again:// 重试
			finish();
			break;
		default:
			break;
		}
	}
}
