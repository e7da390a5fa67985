package com.eldanex.playerdemo;

import android.view.View;

/**
 * Releases the StreamingPlayer2. Does nothing if startStreaming has not run yet.
 */
class ReleaseClickListener implements View.OnClickListener {
	final StreamVideoActivity2 activity;

	ReleaseClickListener(StreamVideoActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.player != null) {
			activity.player.release();
		}
	}
}
