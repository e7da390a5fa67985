package com.braroto.sdk.play.entity;

import java.util.List;

/**
 * The live auth answer: {"customerId":"...","errCode":"...","streams":[...]}; errCode tells why
 * no stream plays.
 */
public class StreamInfoArray {
	private String customerId;
	private String errCode;
	private List<Stream> streams;

	public String getCustomerId() {
		return customerId;
	}

	public String getErrCode() {
		return errCode;
	}

	public List<Stream> getStreams() {
		return streams;
	}
}
