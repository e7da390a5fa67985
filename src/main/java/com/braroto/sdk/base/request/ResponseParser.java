package com.braroto.sdk.base.request;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Failures are thrown as VolleyError; NetworkRequest wraps them in ParseError.
 */
public interface ResponseParser<T> {
    /**
     * Parses the raw network response and returns an appropriate
     * response type.
     *
     * @param response HttpResponse from the network
     * @return parsed result from the HttpResponse
     */
    T parse(NetworkResponse response) throws VolleyError;
}
