/*
 * Resumes the activity's letvPlayer on click, pairing with PauseClickListener; before
 * StartPlayerTask creates that player the click is ignored.
 */
package com.eldanex.playerdemo;

import android.view.View;

class ResumeClickListener implements View.OnClickListener{
	final StreamVideoActivity2 activity;

	ResumeClickListener(StreamVideoActivity2 activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(activity.letvPlayer != null){
			activity.letvPlayer.playerResume();
		}
	}
}
