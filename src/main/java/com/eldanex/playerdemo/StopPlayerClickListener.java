/*
 * Hard stop of the streaming player: halts its render thread first, then force-stops it, leaving
 * the player field set.
 */
package com.eldanex.playerdemo;

import android.view.View;

class StopPlayerClickListener implements View.OnClickListener {
	final StreamVideoActivity2 activity;

	StopPlayerClickListener(StreamVideoActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.player != null) {
			activity.player.stopGLThread("cause by forceStop");
			activity.player.forceStop();
		}
	}
}
