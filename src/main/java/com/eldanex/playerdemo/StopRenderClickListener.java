package com.eldanex.playerdemo;

import android.view.View;

/**
 * Stops the StreamingPlayer2 render thread. Does nothing if startStreaming has not run yet.
 */
class StopRenderClickListener implements View.OnClickListener {
	final StreamVideoActivity2 activity;

	StopRenderClickListener(StreamVideoActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.player != null) {
			activity.player.stopGLThread("cause by user click");
		}
	}
}
