/*
 * Shows a screen titled 发言 with a header back button that closes it and a visible 提交 button, using
 * the same header ids as the other JiaoLiu screens.
 */
package com.bradatro.eforp.views.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bradatro.hengsheng.R;

public class JiaoLiuSendReportActivity extends BaseActivity {
	private Button jiaoliu_left, jiaoliu_right;

	private TextView jiaoliu_title;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.jiaoliu_send_record);
		// initView must run after setContentView, because findViewById only searches the layout
		// already set and would return null before it.
		initView();

	}

	/**
	 * 界面控件的初始化和相关操作
	 */
	public void initView() {
		jiaoliu_left = (Button) findViewById(R.id.jiaoliu_left);
		jiaoliu_right = (Button) findViewById(R.id.jiaoliu_right);
		jiaoliu_title = (TextView) findViewById(R.id.jiaoliu_title);
		jiaoliu_right.setVisibility(View.VISIBLE);
		jiaoliu_title.setText("发言");
		jiaoliu_right.setText("提交");
	}

	public void editClick(View v) {
		switch (v.getId()) {
		case R.id.jiaoliu_left:
			finish();
			break;
		case R.id.jiaoliu_right:
			break;
		}
	}
}
