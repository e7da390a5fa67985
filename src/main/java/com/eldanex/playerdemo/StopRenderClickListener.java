package com.eldanex.playerdemo;

import android.view.View;

/**
 * Stops the StreamingPlayer2 render thread. Requires startStreaming to have run first.
 */
class StopRenderClickListener implements View.OnClickListener {
	final StreamVideoActivity2 activity;

	StopRenderClickListener(StreamVideoActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.player.stopGLThread("cause by user click");
	}
}
