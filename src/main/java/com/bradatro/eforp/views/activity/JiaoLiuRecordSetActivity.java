/*
 * Settings screen with start, end and reminder fields, each filled from DateTimePickerDialog. Each
 * field's click opens the picker in a mode. Date mode is used for start and end, and reminder mode
 * for the warn field. The picker's callback then writes the chosen value back into the field that
 * was clicked. Back closes the screen with a zoom-out transition.
 */
package com.bradatro.eforp.views.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bradatro.eforp.datedialog.DateTimePickerDialog;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.hengsheng.R;

public class JiaoLiuRecordSetActivity extends BaseActivity {
	private Button jiaoliu_right;
	private Button jiaoliu_left;
	private TextView jiaoliu_title;

	private TextView jrs_warn_time;
	private TextView jrs_start_time;
	private TextView jrs_end_time;

	private String[] wranValue = { "10", "20", "30", "40", "50" };

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.jiaoliu_record_set);
		initView();
	}

	public void initView() {
		jiaoliu_right = (Button) findViewById(R.id.jiaoliu_right);
		jiaoliu_left = (Button) findViewById(R.id.jiaoliu_left);
		jiaoliu_title = (TextView) findViewById(R.id.jiaoliu_title);
		jiaoliu_right.setVisibility(View.VISIBLE);

		jiaoliu_title.setText("设置");
		jrs_warn_time = (TextView) findViewById(R.id.jrs_warn_time);
		jrs_start_time = (TextView) findViewById(R.id.jrs_start_time);
		jrs_end_time = (TextView) findViewById(R.id.jrs_end_time);
	}

	/**
	 * Start and end open the picker in date mode with codes "1" and "2". The reminder field opens
	 * it in reminder mode with "3".
	 */
	public void editeClick(View view) {
		switch (view.getId()) {
		case R.id.jiaoliu_left:
			finish();
			// Set after finish, so the close uses zoom_exit, matching the zoom_enter that the edit
			// screen uses to open this one.
			overridePendingTransition(0, R.anim.zoom_exit);
			break;
		case R.id.jrs_start_time:
			showDialog(jrs_start_time, true, "1");
			break;
		case R.id.jrs_end_time:
			showDialog(jrs_end_time, true, "2");
			break;
		case R.id.jrs_warn_time:
			showDialog(jrs_warn_time, false, "3");
			break;
		default:
			break;
		}
	}

	/**
	 * The picker starts at the current time. bb picks which callback may write to v: OnDateTimeSet
	 * writes the formatted date only when bb is true, and OnWarnDateTimeSet writes the reminder
	 * string only when it is false.
	 */
	public void showDialog(final TextView v, final boolean bb, String moString) {
		DateTimePickerDialog dialog = new DateTimePickerDialog(JiaoLiuRecordSetActivity.this, System.currentTimeMillis(), bb, moString);
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date) {

				if (bb) {
					v.setText(Utils.getStringDate(date));
				}
			}

			@Override
			public void OnWarnDateTimeSet(AlertDialog dialog, String warnDate) {
				if (!bb) {
					v.setText(warnDate);
				}
			}
		});
		dialog.show();
	}
}
