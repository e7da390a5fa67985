/*
 * Manages a single CDE helper for the whole process. start registers a receiver for the ready
 * broadcast and starts the helper; stop undoes both and drops the singleton. requestPlayUrl turns
 * a key id into a play URL, either directly through the helper or, with local CDE off, through a
 * schedule-server query that NodeCallback answers. Every result goes to the shared listeners list,
 * which CdeStatusReceiver and NodeCallback also read. start must run before requestPlayUrl or
 * getServiceVersion, because both use cdeHelper.
 */
package com.braroto.sdk.play.cde;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.letv.pp.func.CdeHelper;
import com.braroto.sdk.base.request.BaseRequest;
import com.braroto.sdk.base.request.RequestBuilder;
import com.braroto.sdk.base.request.RequestManager;
import com.braroto.sdk.base.util.Logger;
import com.braroto.sdk.bi.util.StatsUtils;
import com.braroto.sdk.play.parser.NodeParser;
import com.braroto.sdk.play.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CdeManager {

	private static volatile CdeManager instance;

	private final Context context;

	private CdeHelper cdeHelper;

	private final String appId = "600";

	private final String cdePort = "6990";

	private CdeStatusReceiver statusReceiver;

	/**
	 * Static flag, true only when the last requestPlayUrl took the MP4 path; each request and stop
	 * reset it to false.
	 */
	public static boolean useMp4Url = false;

	List<CDECallback> listeners = new ArrayList<CDECallback>();

	private CdeManager(Context context) {
		this.context = context;
	}

	/**
	 * Double-checked creation: the context from the first call is kept, and later contexts are
	 * ignored until stop clears the instance.
	 */
	public static CdeManager getInstance(Context context) {
		if (instance == null) {
			synchronized (CdeManager.class) {
				if (instance == null) {
					instance = new CdeManager(context);
				}
			}
		}
		return instance;
	}

	public void addListener(CDECallback callback) {
		// Duplicate registrations are skipped, so each callback is notified at most once per
		// event.
		if (listeners != null && !listeners.contains(callback)) {
			listeners.add(callback);
		}
	}

	public void removeListener(CDECallback callback) {
		if (listeners != null) {
			listeners.remove(callback);
		}
	}

	public void start() {
		registerStatusReceiver();
		startCde();
	}

	/**
	 * After stop, getInstance builds a new manager, while this one's listeners list is emptied.
	 */
	public void stop() {
		unregisterStatusReceiver();
		cdeHelper.stop();
		cdeHelper = null;
		instance = null;
		if (listeners != null) {
			listeners.clear();
		}
		useMp4Url = false;
	}

	private void startCde() {
		Logger.d("CDEHelper", "startCde");
		StringBuilder keyValue = new StringBuilder();
		// Yields the helper parameter string port=6990&app_id=600&ostype=android.
		keyValue.append("port=").append(cdePort).append("&app_id=")
				.append(appId).append("&ostype=android");
		cdeHelper = CdeHelper.getInstance(context, keyValue.toString());
		cdeHelper.start();
	}

	private void registerStatusReceiver() {
		if (statusReceiver == null) {
			statusReceiver = new CdeStatusReceiver(this);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.letv.pp.action.cde_ready");
		// Only the cde_ready action is registered, so CdeStatusReceiver receives just that action.
		context.registerReceiver(statusReceiver, filter);
	}

	private void unregisterStatusReceiver() {
		if (statusReceiver != null) {
			context.unregisterReceiver(statusReceiver);
		}
		statusReceiver = null;
	}

	public String getServiceVersion() {
		return cdeHelper.getServiceVersion();
	}

	public void requestPlayUrl(String keyId, boolean useLocalCDE,boolean hlsDefinition,String ios_mp4) {
		// Reset first, so that failed and HLS requests leave the flag false.
		useMp4Url = false;
		if (keyId == null) {
			for (CDECallback cdeCallback : listeners) {
				cdeCallback.getUrlFailed(0);
			}
			return;
		}
		String linkshellUrl = cdeHelper.getLinkshellUrl(keyId);
		String userId = StatsUtils.getUuid(context);
		userId = StatsUtils.formatValue(userId);
		// The uuid is appended only when formatValue did not return "-" and the helper returned a
		// nonempty URL.
		if (!userId.equals("-") && !TextUtils.isEmpty(linkshellUrl)) {
			linkshellUrl = new StringBuilder(String.valueOf(linkshellUrl)).append("&uuid=")
					.append(userId).toString();
		}

		Logger.d("CDEHelper", "Linkshel:" + linkshellUrl);
		// Failure codes: 0 for a null keyId, 540 for an empty linkshell URL, 541 for an empty play
		// URL, and 542 from the schedule-server path.
		if (TextUtils.isEmpty(linkshellUrl)) {
			for (CDECallback cdeCallback : listeners) {
				cdeCallback.getUrlFailed(540);
			}
		} else {
			if (useLocalCDE) {
				// The MP4 path runs only when HLS is not requested and ios_mp4 is exactly "1". It
				// swaps tss=ios for tss=no and asks the helper for mediatype=mp4.
				String playUrl;
				// 请求MP4播放地址而不是HLS
				if (!hlsDefinition && !TextUtils.isEmpty(ios_mp4) && ios_mp4.equals("1")) {
					linkshellUrl = linkshellUrl.replace("tss=ios","tss=no");
					playUrl = cdeHelper.getPlayUrl(linkshellUrl, "", "mediatype=mp4");
					useMp4Url = true;
				} else {
					playUrl = cdeHelper.getPlayUrl(linkshellUrl);
				}
				if (TextUtils.isEmpty(playUrl)) {
					for (CDECallback cdeCallback : listeners) {
						cdeCallback.getUrlFailed(541);
					}
				} else {
					for (CDECallback cdeCallback : listeners) {
						cdeCallback.getUrlSuceeful(playUrl);
					}
				}
			} else {
				// With local CDE off, listeners get their result later, from NodeCallback.
				requestLinkshell(linkshellUrl);
			}
		}
	}

	private void requestLinkshell(String linkshellUrl) {
		// The schedule host is a fixed default unless the gslb.ip system property is set.
		String ip = System.getProperty("gslb.ip", "203.0.113.97");

		// The gslb host is replaced by the schedule server's address (the gslb.ip setting) before
		// the URL is passed through getLinkshellUrl again.
		String temp = linkshellUrl.replace("live.gslb.video.example", ip);
		Logger.d("CDEHelper", "linkshell加密前的调度地址" + temp);
		log("linkshell加密前的调度地址" + temp);
		String encryptUrl = cdeHelper.getLinkshellUrl(temp);
		Logger.d("CDEHelper", "linkshell加密后的调度地址" + encryptUrl);
		log("linkshell加密后的调度地址" + encryptUrl);
		log("访问网络 得到真是的播放地址");
		RequestBuilder builder = new RequestBuilder();
		// NodeParser reads the reply; NodeCallback reports the first node's location or code 542.
		BaseRequest request = builder.setMethod(0)
				.setParser(new NodeParser()).setTimeout(8000).setListener(new NodeCallback(this))
				.setUrl(encryptUrl).build();
		log("开始访问调度服务器");
		RequestManager.getInstance(context).addToRequestQueue(request);
	}

	/**
	 * Every listener receives 542 whatever errorCode is passed; NodeCallback always passes -1.
	 */
	void notifyUrlFailed(int errorCode) {
		for (CDECallback cdeCallback : listeners) {
			cdeCallback.getUrlFailed(542);
		}
	}

	final void log(String message) {
		LogUtils.buildLog(message, context);
	}

	/**
	 * Does nothing when the helper was never started or has been stopped.
	 */
	public void stopPlay(String videoUrl) {
		if (cdeHelper != null) {
			cdeHelper.stopPlay(videoUrl);
		}
	}
}
