package com.braroto.sdk.base.request.response;

/**
 * A parsed response: the data a parser made from the body.
 */
public class HttpResponse2<T> {

	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
