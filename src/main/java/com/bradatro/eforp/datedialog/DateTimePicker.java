/*
 * Builds a picker view in one of two modes chosen at construction: a date mode with a seven-day
 * spinner plus hour, minute and second spinners, or a warn mode with one spinner over five fixed
 * labels. Every spinner listener first updates the picker's own state (mDate, mHour, mMinute,
 * mSecond or mWarn) and then calls onDateTimeChanged, which reports to the single registered
 * listener. The date spinner never keeps a lasting position: after each move mDate shifts by the
 * step, and updateDateControl relabels the spinner around the new date and returns it to the
 * middle. Only the spinners of the active mode are looked up, so the others stay null.
 */
package com.bradatro.eforp.datedialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bradatro.hengsheng.R;

import java.util.Calendar;

@SuppressLint("NewApi")
public class DateTimePicker extends FrameLayout {

    /**
     * In date mode only onDateTimeChanged is called, in warn mode only onWarnTimeChanged.
     */
    public interface OnDateTimeChangedListener {
        /**
         * month is the Calendar value, so it is zero-based; seconds are not passed.
         */
        void onDateTimeChanged(DateTimePicker view, int year, int month,
                int day, int hour, int minute);
        void onWarnTimeChanged(DateTimePicker view, String warnTime);
    }

    private NumberPicker mDateSpinner;
    private NumberPicker mHourSpinner;
    private NumberPicker mMinuteSpinner;
    private NumberPicker mWarnSpinner;
    private NumberPicker mSecondrSpinner;
    /**
     * Tracked from the second spinner but never reported to the listener.
     */
    private int mSecond;

    private OnDateTimeChangedListener mOnDateTimeChangedListener;
    /**
     * Index into the warn labels; it keeps 1, the label "20", when the constructor's warnValue
     * matches no label.
     */
    private int mWarn = 1;

    /**
     * Labels for the date spinner: indexes 0 to 6 cover three days before mDate through three days
     * after it.
     */
    private String[] mDateDisplayValues = new String[7];

    private boolean dateMode = false;
    
    private LinearLayout date_dialog_warn_layout ;
    private LinearLayout date_dialog_set_layout ;

    private NumberPicker.OnValueChangeListener mOnDateChangedListener = new NumberPicker.OnValueChangeListener() {
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // The spinner sits at index 3 before every move, so newVal - oldVal is the number of
            // days moved; for example, a move from 3 to 4 adds one day.
            mDate.add(Calendar.DATE, newVal - oldVal);
            // Recenters the labels on the new mDate and puts the spinner back at index 3, so the
            // next change is again measured from the middle.
            updateDateControl();
            onDateTimeChanged();
        }
    };

    private NumberPicker.OnValueChangeListener mOnHourChangedListener = new NumberPicker.OnValueChangeListener() {
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // The hour is held apart from mDate, whose own time of day stays as it was at
            // construction.
            mHour = mHourSpinner.getValue();
            onDateTimeChanged();
        }
    };

    private NumberPicker.OnValueChangeListener mOnSecondrChangedListener = new NumberPicker.OnValueChangeListener() {
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mSecond = mSecondrSpinner.getValue();
            onDateTimeChanged();
        }
    };

    private NumberPicker.OnValueChangeListener mOnMinuteChangedListener = new NumberPicker.OnValueChangeListener() {
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mMinute = mMinuteSpinner.getValue();
            onDateTimeChanged();
        }
    };

    private NumberPicker.OnValueChangeListener mOnWarnChangedListener = new NumberPicker.OnValueChangeListener() {
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mWarn = mWarnSpinner.getValue();
            onDateTimeChanged();
        }
    };

    /**
     * Starts at the current moment; only its day is moved, by the date spinner.
     */
    private Calendar mDate = Calendar.getInstance();
    private int mHour;
    private int mMinute;

    public DateTimePicker(Context context,boolean dateMode, String warnValue) {
        super(context);
        this.dateMode = dateMode;
        // The hour and minute spinners both open at the current time.
        mHour = mDate.get(Calendar.HOUR_OF_DAY);
        mMinute = mDate.get(Calendar.MINUTE);
        
        inflate(context, R.layout.date_dialog, this);
        
        date_dialog_warn_layout = (LinearLayout)findViewById(R.id.date_dialog_warn_layout);
        date_dialog_set_layout = (LinearLayout)findViewById(R.id.date_dialog_set_layout);
        // Only the views of the chosen mode are looked up; the other mode's spinner fields stay
        // null, so code that touches them must check dateMode.
        if (dateMode) {
        	date_dialog_warn_layout.setVisibility(View.GONE);
        	date_dialog_set_layout.setVisibility(View.VISIBLE);
            mDateSpinner = (NumberPicker) findViewById(R.id.np_date);
            // Seven slots, matching the size of mDateDisplayValues.
            mDateSpinner.setMinValue(0);
            mDateSpinner.setMaxValue(6);
            mDateSpinner.setOnValueChangedListener(mOnDateChangedListener);

            mHourSpinner = (NumberPicker) findViewById(R.id.np_hour);
            mHourSpinner.setMaxValue(23);
            mHourSpinner.setMinValue(0);
            mHourSpinner.setValue(mHour);
            mHourSpinner.setOnValueChangedListener(mOnHourChangedListener);

            mMinuteSpinner = (NumberPicker) findViewById(R.id.np_minute);
            mMinuteSpinner.setMaxValue(59);
            mMinuteSpinner.setMinValue(0);
            mMinuteSpinner.setValue(mMinute);
            mMinuteSpinner.setOnValueChangedListener(mOnMinuteChangedListener);

            mSecondrSpinner = (NumberPicker) findViewById(R.id.np_second);
            mSecondrSpinner.setMaxValue(59);
            mSecondrSpinner.setMinValue(0);
            mSecond = mDate.get(Calendar.SECOND);
            mSecondrSpinner.setValue(mSecond);
            mSecondrSpinner.setOnValueChangedListener(mOnSecondrChangedListener);
        } else {
        	date_dialog_warn_layout.setVisibility(View.VISIBLE);
        	date_dialog_set_layout.setVisibility(View.GONE);
            mWarnSpinner = (NumberPicker) findViewById(R.id.np_warn);
            mWarnSpinner.setMinValue(0);
            mWarnSpinner.setMaxValue(4);
            String[] warnLabels = new String[] { "10", "20","30","40","50" };
            // The labels are distinct, so at most one matches; for example, warnValue "30" sets
            // mWarn to 2.
            for (int i = 0; i < warnLabels.length; i++) {
                if (warnLabels[i].equals(warnValue)) {
                    mWarn = i;
                }
            }
            mWarnSpinner.setDisplayedValues(warnLabels);
            mWarnSpinner.setOnValueChangedListener(mOnWarnChangedListener);
        }
        
        // Fills the date labels or sets the warn spinner to mWarn, depending on the mode.
        updateDateControl();
    }

    private void updateDateControl() {
        if (dateMode) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(mDate.getTimeInMillis());
            // Goes back four days because the loop adds one before each format; for mDate on day
            // 10 the labels run from day 7 to day 13, and index 3 is day 10.
            cal.add(Calendar.DAY_OF_YEAR, -4);
            // The same array object is refilled below, so the labels are cleared first and set
            // again afterwards.
            mDateSpinner.setDisplayedValues(null);
            for (int i = 0; i < 7; ++i) {
                cal.add(Calendar.DAY_OF_YEAR, 1);
                mDateDisplayValues[i] = (String) DateFormat.format("MM.dd EEEE", cal);
            }
            mDateSpinner.setDisplayedValues(mDateDisplayValues);
            // Index 3 is always mDate itself.
            mDateSpinner.setValue(3);
            mDateSpinner.invalidate();
        } else {
            mWarnSpinner.setValue(mWarn);
            mWarnSpinner.invalidate();
        }
    }

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {
        mOnDateTimeChangedListener = callback;
    }

    /**
     * Use only in warn mode, since mWarnSpinner is null in date mode; returns the label at mWarn,
     * "20" by default.
     */
    public String getWarnTime() {
        return mWarnSpinner.getDisplayedValues()[mWarn];
    }

    
    /**
     * In date mode it sends values from the picker's fields rather than reading the spinners; in
     * warn mode it sends the text of the spinner's first child, cast to EditText, instead of the
     * label at mWarn.
     */
    private void onDateTimeChanged() {
        if (mOnDateTimeChangedListener != null) {
        	
        	if (dateMode) {
        		mOnDateTimeChangedListener.onDateTimeChanged(this, mDate.get(Calendar.YEAR),
        				mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH),
        				mHour, mMinute);
        	} else {
        		EditText et = (EditText)mWarnSpinner.getChildAt(0);
        		mOnDateTimeChangedListener.onWarnTimeChanged(this,et.getText().toString());
        	}
        	
        }
        
        
    }
}
