/*
 * Pauses the activity's letvPlayer on click; it has no effect until StartPlayerTask has created
 * that player.
 */
package com.eldanex.playerdemo;

import android.view.View;

class PauseClickListener implements View.OnClickListener{
	final StreamVideoActivity2 activity;

	PauseClickListener(StreamVideoActivity2 activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		if(this.activity.letvPlayer != null){
			this.activity.letvPlayer.playerPause();
		}
	}
}
