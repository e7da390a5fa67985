/*
 * Starts streaming on click by handing control to the activity's startStreaming, which replaces
 * any existing player.
 */
package com.eldanex.playerdemo;

import android.view.View;

class CreateClickListener implements View.OnClickListener {
	final StreamVideoActivity2 activity;

	CreateClickListener(StreamVideoActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startStreaming();
	}
}
