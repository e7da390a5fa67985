package com.braroto.sdk.base.request;

import com.a.a.m;
import com.a.a.z;

/**
 * Failures are thrown as z; NetworkRequest wraps them in ParseError.
 */
public interface ResponseParser<T> {
    /**
     * Parses the raw network response and returns an appropriate
     * response type.
     *
     * @param response HttpResponse from the network
     * @return parsed result from the HttpResponse
     */
    T parse(m response) throws z;
}
