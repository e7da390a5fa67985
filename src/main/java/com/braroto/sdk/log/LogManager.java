package com.braroto.sdk.log;

import android.content.Context;

import com.braroto.sdk.play.util.LogUtils;

/**
 * Starts the SDK's log for a session: init removes the log file that an earlier session left.
 */
public class LogManager {

	private static LogManager instance;

	private final Context context;

	private LogManager(Context context) {
		this.context = context;
	}

	public static synchronized LogManager getInstance(Context context) {
		if (instance == null) {
			instance = new LogManager(context);
		}
		return instance;
	}

	public void init() {
		LogUtils.clearLogFile(context);
	}
}
