package com.eldanex.playerdemo;

import android.view.View;

/**
 * Plain stop of the StreamingPlayer2. Requires startStreaming to have run first.
 */
class JustStopClickListener implements View.OnClickListener {
	final StreamVideoActivity2 activity;

	JustStopClickListener(StreamVideoActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.player.stop();
	}

}
