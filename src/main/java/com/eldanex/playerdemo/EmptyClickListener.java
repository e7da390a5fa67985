/*
 * Click handler whose onClick does nothing; the activity binds it to the prepare button.
 */
package com.eldanex.playerdemo;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
	final StreamVideoActivity2 activity;

	EmptyClickListener(StreamVideoActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

	}
}
