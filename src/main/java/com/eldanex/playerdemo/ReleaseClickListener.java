package com.eldanex.playerdemo;

import android.view.View;

/**
 * Releases the StreamingPlayer2. Requires startStreaming to have run first.
 */
class ReleaseClickListener implements View.OnClickListener {
	final StreamVideoActivity2 activity;

	ReleaseClickListener(StreamVideoActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.player.release();
	}
}
