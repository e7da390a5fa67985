package com.bradatro.eforp.system;

import android.content.Context;

/**
 * The application context and the screen width, set once when the application starts.
 */
public class Eforp {

	public static Context context;

	public static int screenWidth;

	public static void create(Context context) {
		Eforp.context = context;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}
}
