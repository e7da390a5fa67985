/*
 * Restarts streaming: force-stops the current player, then after 800 ms runs RestartTask, which
 * calls startStreaming to build a fresh one.
 */
package com.eldanex.playerdemo;

import android.os.Handler;
import android.view.View;

class RestartClickListener implements View.OnClickListener {
	final StreamVideoActivity2 activity;

	RestartClickListener(StreamVideoActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (this.activity.player == null) {
			return;
		}
		this.activity.player.forceStop();
		// A Handler created here binds to the UI thread's looper, so startStreaming later runs on
		// that thread, and it force-stops this same old player a second time before replacing it.
		Handler h = new Handler();
		h.postDelayed(new RestartTask(this), 800);
	}
}
