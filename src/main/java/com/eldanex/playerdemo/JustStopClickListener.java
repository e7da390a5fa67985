package com.eldanex.playerdemo;

import android.view.View;

/**
 * Plain stop of the StreamingPlayer2. Does nothing if startStreaming has not run yet.
 */
class JustStopClickListener implements View.OnClickListener {
	final StreamVideoActivity2 activity;

	JustStopClickListener(StreamVideoActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.player != null) {
			activity.player.stop();
		}
	}

}
