/*
 * Passes CDE broadcasts on to CdeManager's listeners: the cde_ready action calls onCDEInitSuceeful
 * on each listener, and any other action calls onCDEInitFailed with -1. A null intent is ignored,
 * and the listeners list is read directly from the manager.
 */
package com.braroto.sdk.play.cde;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braroto.sdk.base.util.Logger;

class CdeStatusReceiver extends BroadcastReceiver {

	final CdeManager manager;

	CdeStatusReceiver(CdeManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			Logger.d("CDEHelper",
					"CDEStatusReceiver action : " + intent.getAction());
			int code = -1;
			if ("com.letv.pp.action.cde_ready".equals(intent.getAction())) {
				code = 0;
			}
			if (code == 0) {
				for (CDECallback callback : manager.listeners) {
					callback.onCDEInitSuceeful();
				}
			} else {
				for (CDECallback callback : manager.listeners) {
					callback.onCDEInitFailed(code);
				}
			}
		}
	}
}
