/*
 * Handles the parsed authorization reply. A null response or null data sends event 90 with -1 to
 * the listener. Otherwise the streams are cut down to those in the live-playing state and stored
 * in the shared streamMap, keyed by rate type. When no stream is left, the response's error code
 * picks a failure code for statsSink, which is also sent as event 97. On success the listener gets
 * event 90 with 0 and the rate-type keys, and network errors go to the controller.
 */
package com.braroto.sdk.play.auth;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.braroto.sdk.base.request.ResponseListener;
import com.braroto.sdk.base.request.response.HttpResponse2;
import com.braroto.sdk.bi.StatsSink;
import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.entity.Stream;
import com.braroto.sdk.play.entity.StreamInfoArray;
import com.braroto.sdk.play.listener.ControlListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 播放鉴权回调函数
 */
class AuthCallback implements ResponseListener<StreamInfoArray> {

	private final PlayController controller;

	private final ControlListener listener;

	private final StatsSink statsSink;

	private final HashMap streamMap;

	AuthCallback(ControlListener listener, PlayController controller,
			StatsSink statsSink, HashMap streamMap) {
		this.listener = listener;
		this.controller = controller;
		this.statsSink = statsSink;
		this.streamMap = streamMap;
	}

	@Override
	public void onResponse(HttpResponse2<StreamInfoArray> response) {
		if (null == response) {
			if (null != listener) {
				listener.onEvent(90, -1);
			}
			// A null response is logged but not reported to statsSink, unlike the null-data case
			// below.
			controller.buildLog("response为空");
			return;
		}
		StreamInfoArray liveInfo = response.getData();
		if (liveInfo == null) {
			if (null != listener) {
				listener.onEvent(90, -1);
			}
			statsSink.reportFailure("init", "502");
			controller.buildLog("返回的Stream为空");
			return;
		}
		List<Stream> streams = liveInfo.getStreams();
		// The customer id is stored before filtering, so the controller receives it even when no
		// playable stream remains.
		controller.setCustomerId(liveInfo.getCustomerId());
		controller.buildLog("Streams：" + streams);

		// 筛选Streams
		streams = AuthManager.filterPlayingStreams(streams);
		controller.buildLog("\u6dae\u9009\u540e\u7684Streams\uff1a" + streams);
		// filterPlayingStreams returns the list it was given, so null here means the reply carried
		// no stream list; the -1 failure report goes out only when a listener exists.
		if (streams == null || streams.size() == 0) {
			if (null != listener) {
				listener.onEvent(90, -1);
				statsSink.reportFailure("init", "-1");
			}
			// Mapping: empty code gives 502 with no event 97; E06101 gives 504, E06102 gives 503,
			// E06103 gives 505, E06104 gives 506, and any other code gives 509, each also sent as
			// event 97.
			String errorCode = liveInfo.getErrCode();
			if (TextUtils.isEmpty(errorCode)) {
				statsSink.reportFailure("init", "502");
			} else if (errorCode.equals("E06101")) {
				statsSink.reportFailure("init", "504");
				if (null != listener) {
					listener.onEvent(97, 504);
				}
			} else if (errorCode.equals("E06102")) {
				statsSink.reportFailure("init", "503");
				if (null != listener) {
					listener.onEvent(97, 503);
				}
			} else if (errorCode.equals("E06103")) {
				statsSink.reportFailure("init", "505");
				if (null != listener) {
					listener.onEvent(97, 505);
				}
			} else if (errorCode.equals("E06104")) {
				statsSink.reportFailure("init", "506");
				if (null != listener) {
					listener.onEvent(97, 506);
				}
			} else {
				statsSink.reportFailure("init", "509");
				if (null != listener) {
					listener.onEvent(97, 509);
				}
			}
			return;
		}
		for (Iterator<Stream> iterator = streams.iterator(); iterator.hasNext();) {
			Stream stream = iterator.next();
			// Streams with the same rate type overwrite one another, so the last one in the list
			// wins; entries already in streamMap are not cleared here.
			streamMap.put(stream.getRateType(), stream);
		}
		// Success reporting and the config-changed flag sit inside the listener check, so with a
		// null listener the map is filled but nothing is reported.
		if (null != listener) {
			// The listener receives a new HashSet, so changes to it do not touch streamMap's keys.
			listener.onEvent(90, 0, new HashSet<String>(streamMap.keySet()));
			statsSink.reportSuccess("init");
			controller.seCongigChanged(true);
		}
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		// Unlike the failure paths in onResponse, no event 90 is sent here; handling is left to
		// the controller.
		controller.requestError(volleyError, true);
		controller.buildLog("鉴权失败" + volleyError.getMessage());
	}
}
