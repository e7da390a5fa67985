/*
 * Holds the live authorization URL template; AuthManager replaces its placeholder tokens on each
 * request.
 */
package com.braroto.sdk.play;

public class LiveAuthConfig {

	/**
	 * 直播接口地址
	 */
	public static String liveAuthUrl = "https://api.live.video.example/v2/rtmp/rtmplive/liveid?keyType=2&key=" +
			"keyValue&playType=playTypeValue";

}
