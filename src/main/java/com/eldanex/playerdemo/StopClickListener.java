/*
 * Stops the activity's letvPlayer on click with a plain stop; the field stays set, so Resume still
 * reaches the same instance.
 */
package com.eldanex.playerdemo;

import android.view.View;

class StopClickListener implements View.OnClickListener{
	final StreamVideoActivity2 activity;
	StopClickListener(StreamVideoActivity2 a){
		this.activity = a;
	}
	
	@Override
	public void onClick(View v) {
		if(this.activity.letvPlayer != null){
			this.activity.letvPlayer.stop();
		}		
	}
}
