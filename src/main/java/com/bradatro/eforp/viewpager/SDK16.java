package com.bradatro.eforp.viewpager;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Provides access to new APIs that were introduced in API level 16.
 */
@TargetApi(16)
public class SDK16 {

	/**
	 * Call only on API level 16 or later, where View.postOnAnimation exists.
	 */
	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
}
