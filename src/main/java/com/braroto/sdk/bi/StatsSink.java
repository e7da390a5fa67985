package com.braroto.sdk.bi;

import com.braroto.sdk.base.util.Logger;

/**
 * Takes the SDK's success and failure reports of an action, with the failure's code, into the log.
 */
public class StatsSink {

	private static final String TAG = "StatsSink";

	public void reportSuccess(String action) {
		Logger.i(TAG, action + " success");
	}

	public void reportFailure(String action, String code) {
		Logger.i(TAG, action + " failure " + code);
	}
}
