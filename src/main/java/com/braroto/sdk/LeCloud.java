/*
 * Starts and stops one CdeManager for the whole process through static methods. It registers a
 * single shared callback, which records in isInitCDE whether startup succeeded. getCDEHelper
 * returns null until init has run.
 */
package com.braroto.sdk;

import android.content.Context;

import com.braroto.sdk.base.util.Logger;
import com.braroto.sdk.log.LogManager;
import com.braroto.sdk.play.cde.CDECallback;
import com.braroto.sdk.play.cde.CdeManager;

public class LeCloud {

	private static CdeManager cdeHelper;

	static String tag = "LeCloud";
	
	private static CDECallback cdeCallback;

	static {
		cdeCallback = new LeCloudCallback();
	}

	public static boolean isInitCDE = false;


	public static void init(Context context) {
		Logger.d(tag, "init");
		cdeHelper = CdeManager.getInstance(context);
		cdeHelper.addListener(cdeCallback);
		cdeHelper.start();
		/* 初始化日志管理器 */  
		LogManager.getInstance(context).init();
	}


	/**
	 * Does nothing when init never ran. Otherwise it unregisters the callback before stopping the
	 * manager and clears isInitCDE.
	 */
	public static void destory() {
		if (cdeHelper != null) {
			Logger.d(tag, "destory");
			cdeHelper.removeListener(cdeCallback);
			cdeHelper.stop();
			isInitCDE = false;
		}
	}
	
	public static CdeManager getCDEHelper(){
		return cdeHelper;
	}



}
