package com.bradatro.eforp.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the main screen's tabs. A page that needs horizontal swipes for itself (the
 * calendar) turns the pager's swiping off with setTouchIntercept(false) and back on with true.
 */
public class MainViewPager extends ViewPager {

	private static boolean touchIntercept = true;

	public MainViewPager(Context context) {
		super(context);
	}

	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void setTouchIntercept(boolean intercept) {
		touchIntercept = intercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return touchIntercept && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return touchIntercept && super.onTouchEvent(ev);
	}
}
