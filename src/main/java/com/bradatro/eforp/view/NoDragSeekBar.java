package com.bradatro.eforp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar that only shows progress set by the code: touches do not move it.
 */
public class NoDragSeekBar extends SeekBar {

	public NoDragSeekBar(Context context) {
		super(context);
	}

	public NoDragSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
