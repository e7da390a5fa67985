package com.bradatro.eforp.service.http;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;

/**
 * Shares the invitation of a newly opened company through the share service.
 */
public class PublicMethodZhuCe {

	public static UMSocialService mController;

	private final Activity activity;

	public PublicMethodZhuCe(Activity activity) {
		this.activity = activity;
		if (mController == null) {
			mController = new UMSocialService();
		}
	}

	/**
	 * map: content, title and targetUrl of the share.
	 */
	public void setShareZhuCeContent(HashMap<String, String> map) {
		mController.setShareContent(map.get("title") + "\n" + map.get("content") + "\n" + map.get("targetUrl"));
		mController.openShare(activity, false);
	}
}
