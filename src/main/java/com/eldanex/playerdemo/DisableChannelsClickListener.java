/*
 * Turns off both the video and audio channels of the activity's streaming player when clicked.
 */
package com.eldanex.playerdemo;

import android.view.View;

class DisableChannelsClickListener implements View.OnClickListener {
	final StreamVideoActivity2 activity;

	DisableChannelsClickListener(StreamVideoActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Before startStreaming has run there is no player, so the click is ignored.
		if (activity.player != null) {
			activity.player.enableVideoChannel(false);
			activity.player.enableAudioChannel(false);
		}
	}
}
