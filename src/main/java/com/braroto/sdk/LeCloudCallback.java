/*
 * Receives CDE startup results and copies them into LeCloud.isInitCDE: true on success, false on
 * failure. URL results are ignored.
 */
package com.braroto.sdk;

import com.braroto.sdk.base.util.Logger;
import com.braroto.sdk.play.cde.CDECallback;

class LeCloudCallback implements CDECallback {

	@Override
	public void onCDEInitSuceeful() {
		Logger.d(LeCloud.tag, "onCDEInitSuceeful");
		LeCloud.isInitCDE = true;
	}

	@Override
	public void onCDEInitFailed(int errorCode) {
		Logger.d(LeCloud.tag, "onCDEInitFailed");
		LeCloud.isInitCDE = false;
	}

	@Override
	public void getUrlSuceeful(String urlInfo) {
	}

	@Override
	public void getUrlFailed(int errorCode) {
	}

}
