/*
 * Creates and starts the letvPlayer from the activity's videoUrl, with the activity as its
 * callback and surfaceView as its output; startDelayedPlay posts it.
 */
package com.eldanex.playerdemo;

import com.letv.player.LocalPlayer;

class StartPlayerTask implements Runnable{
	final StreamVideoActivity2 activity;

	StartPlayerTask(StreamVideoActivity2 activity2){
		this.activity = activity2;
	}

	@Override
	public void run() {
		// Keeps any earlier letvPlayer and does not create a second one.
		if (activity.letvPlayer != null) {
			return;
		}
		// videoUrl is read when the task runs, not when it was posted, so a startStreaming call in
		// between changes the URL used here.
		activity.letvPlayer = new LocalPlayer(activity.videoUrl, 0, 0, 0, 0, 0, 0, "", "");
		activity.letvPlayer.setStreamingPlayerCallBack(activity);
		activity.letvPlayer.attachSurfaceView(activity.surfaceView);
		activity.letvPlayer.play();
	}
}
