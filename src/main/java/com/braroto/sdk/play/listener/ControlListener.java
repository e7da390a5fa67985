package com.braroto.sdk.play.listener;

/**
 * Receives the play events of the SDK, e.g. 90 for the auth result (0 with the rate types, or -1)
 * and 97 with the error code of a live that cannot play.
 */
public interface ControlListener {
	void onEvent(int event, Object... values);
}
