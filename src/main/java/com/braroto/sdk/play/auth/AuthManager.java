/*
 * Builds the live authorization URL from the LiveAuthConfig template, queues the request, and lets
 * AuthCallback handle the reply. Also filters a stream list down to the streams that are live and
 * playing.
 */
package com.braroto.sdk.play.auth;

import android.content.Context;

import com.braroto.sdk.base.request.BaseRequest;
import com.braroto.sdk.base.request.RequestBuilder;
import com.braroto.sdk.base.request.RequestManager;
import com.braroto.sdk.base.util.Logger;
import com.braroto.sdk.bi.StatsSink;
import com.braroto.sdk.play.LiveAuthConfig;
import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.entity.Stream;
import com.braroto.sdk.play.listener.ControlListener;
import com.braroto.sdk.play.parser.StreamParser;
import com.braroto.sdk.play.util.SignatureUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AuthManager {

	/**
	 * 鉴权获得Streams列表
	 */
	public static void requestAuth(Context context, PlayController controller,
			String liveID, boolean canPlay, ControlListener listener,
			StatsSink statsSink, HashMap streamMap) {
		// 针对直播分系统添加LiveId
		String liveAuthUrl = LiveAuthConfig.liveAuthUrl.replace("liveid", liveID)
				.replace("playTypeValue", String.valueOf(canPlay ? 2 : 1));
		// The play type is set before the key is inserted: canPlay true gives playType=2 and false
		// gives 1.
		String keyValue = SignatureUtils.getAppKey(context);
		Logger.d("LiveAuth", "liveKey "+keyValue);
		liveAuthUrl = liveAuthUrl.replace("keyValue", keyValue);
		controller.buildLog("访问网络 开始鉴权");
		controller.buildLog("鉴权地址：" + liveAuthUrl);
		RequestBuilder builder = new RequestBuilder();
		// Method 0 with an 8 s timeout; AuthCallback receives the parsed
		// StreamInfoArray and fills streamMap.
		BaseRequest request = builder.setMethod(0)
				.setParser(new StreamParser()).setTimeout(8000)
				.setListener(new AuthCallback(listener, controller, statsSink, streamMap))
				.setUrl(liveAuthUrl).build();
		// The method returns once the request is queued; streamMap is filled later by
		// AuthCallback.
		RequestManager.getInstance(context).addToRequestQueue(request);
	}

	/**
	 * Removes in place every stream whose state is not STATE_LIVE_PlAYING and returns the same
	 * list object. A null list comes back as null, and the list must support Iterator.remove.
	 */
	static List<Stream> filterPlayingStreams(List<Stream> streams) {
		if (streams != null) {
			for (Iterator<Stream> iterator = streams.iterator(); iterator
					.hasNext();) {
				Stream stream = iterator.next();
				if (stream.getStreamState() != Stream.STATE_LIVE_PlAYING) {
					iterator.remove();
				}
			}
		}
		return streams;
	}
}
