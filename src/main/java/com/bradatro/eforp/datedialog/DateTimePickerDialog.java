/*
 * Wraps a DateTimePicker in an alert dialog with set and cancel buttons, and hands the chosen
 * value to an OnDateTimeSetListener when set is pressed. Picker changes flow into mDate or mWarn
 * through the picker listener, and in date mode each change also rewrites the dialog title.
 */
package com.bradatro.eforp.datedialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;

import java.util.Calendar;

public class DateTimePickerDialog extends AlertDialog implements
		DialogInterface.OnClickListener {

	public interface OnDateTimeSetListener {

		void OnDateTimeSet(AlertDialog dialog, long date);
		void OnWarnDateTimeSet(AlertDialog dialog, String warn);
	}

	private DateTimePicker mDateTimePicker;
	private OnDateTimeSetListener mOnDateTimeSetListener;
	private Calendar mDate = Calendar.getInstance();
	/**
	 * Stays empty unless it is filled from the picker in warn mode or by a warn change.
	 */
	private String mWarn = "";

	public DateTimePickerDialog(Context context, long date, boolean dateMode, String warnValue) {
		super(context);

		mDateTimePicker = new DateTimePicker(context,dateMode,warnValue);
		setView(mDateTimePicker);
		mDateTimePicker
				.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
					public void onDateTimeChanged(DateTimePicker view,
							int year, int month, int day, int hour, int minute) {
						// month arrives as the zero-based Calendar value, so it goes straight into
						// set; seconds are zeroed whatever the second spinner shows.
						mDate.set(Calendar.YEAR, year);
						mDate.set(Calendar.MONTH, month);
						mDate.set(Calendar.DAY_OF_MONTH, day);
						mDate.set(Calendar.HOUR_OF_DAY, hour);
						mDate.set(Calendar.MINUTE, minute);
						mDate.set(Calendar.SECOND, 0);
						updateTitle(mDate.getTimeInMillis());
					}

					@Override
					public void onWarnTimeChanged(DateTimePicker view,
							String warnTime) {
						mWarn = warnTime;
					}

				});
		if (!dateMode) {
			// Seeds mWarn with the label the picker opens on, so set returns a value even if the
			// spinner is never moved.
			mWarn = mDateTimePicker.getWarnTime();
		}
		setButton("设置", this);
		// A null listener makes cancel only close the dialog.
		setButton2("取消", (DialogInterface.OnClickListener) null);
		// The title first shows the passed date, not the picker's starting time, until a date
		// change replaces it.
		mDate.setTimeInMillis(date);
		updateTitle(mDate.getTimeInMillis());
	}

	private void updateTitle(long date) {
		final int flag = DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_SHOW_YEAR
				| DateUtils.FORMAT_SHOW_WEEKDAY
				| DateUtils.FORMAT_SHOW_TIME;
		setTitle(DateUtils.formatDateTime(this.getContext(), date, flag));
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
		mOnDateTimeSetListener = callBack;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		if (mOnDateTimeSetListener != null) {
			// Both callbacks fire on the set button whatever the mode. mWarn is the shown warn
			// value if the warn picker was never moved, and stays "" in date mode.
			mOnDateTimeSetListener.OnDateTimeSet(this, mDate.getTimeInMillis());
			mOnDateTimeSetListener.OnWarnDateTimeSet(this, mWarn);
		}
	}
}
