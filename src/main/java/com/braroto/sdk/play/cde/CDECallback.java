/*
 * Callbacks CdeManager uses to report CDE startup and play-URL results.
 */
package com.braroto.sdk.play.cde;

public interface CDECallback {

	public void getUrlFailed(int errorCode);

	public void onCDEInitFailed(int errorCode);

	public void getUrlSuceeful(String url);

	public void onCDEInitSuceeful();
}
