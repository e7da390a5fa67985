/*
 * Delayed step of a restart that reaches the activity through the listener and calls
 * startStreaming.
 */
package com.eldanex.playerdemo;

class RestartTask implements Runnable {
	final RestartClickListener listener;

	RestartTask(RestartClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		this.listener.activity.startStreaming();
	}
}
