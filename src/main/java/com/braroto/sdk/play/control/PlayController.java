package com.braroto.sdk.play.control;

import android.content.Context;

import com.android.volley.VolleyError;
import com.braroto.sdk.play.listener.ControlListener;
import com.braroto.sdk.play.util.LogUtils;

/**
 * Holds the state of one play: its log, the customer of the live and whether its settings
 * changed; request failures reach the listener from here.
 */
public class PlayController {

	private final Context context;
	private final ControlListener listener;
	private String customerId;
	private boolean configChanged;

	public PlayController(Context context, ControlListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void buildLog(String message) {
		LogUtils.buildLog(message, context);
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void seCongigChanged(boolean changed) {
		this.configChanged = changed;
	}

	/**
	 * A failed auth request is reported as event 90 with -1, as the auth callback reports an
	 * empty answer.
	 */
	public void requestError(VolleyError error, boolean auth) {
		buildLog("request error: " + error);
		if (auth && listener != null) {
			listener.onEvent(90, -1);
		}
	}
}
