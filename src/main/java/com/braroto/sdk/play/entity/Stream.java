package com.braroto.sdk.play.entity;

/**
 * One stream of a live answer: {"rateType":"...","streamState":1}.
 */
public class Stream {
	/**
	 * streamState of a stream that is being played live.
	 */
	public static final int STATE_LIVE_PlAYING = 1;

	private String rateType;
	private int streamState;

	public String getRateType() {
		return rateType;
	}

	public int getStreamState() {
		return streamState;
	}

	@Override
	public String toString() {
		return "Stream [rateType=" + rateType + ", streamState=" + streamState + "]";
	}
}
