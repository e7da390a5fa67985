/*
 * Turns the video and audio channels of the activity's streaming player back on when clicked, the
 * reverse of DisableChannelsClickListener.
 */
package com.eldanex.playerdemo;

import android.view.View;

class EnableChannelsClickListener implements View.OnClickListener {
	final StreamVideoActivity2 activity;

	EnableChannelsClickListener(StreamVideoActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.player != null) {
			activity.player.enableVideoChannel(true);
			activity.player.enableAudioChannel(true);
		}
	}
}
