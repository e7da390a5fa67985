package com.braroto.sdk.base.request;

import com.a.a.z;

/**
 * Indicates that there was an error response from the server.
 *
 *
 */
public class ServerError extends z {

    private final int statusCode;

    /**
     * Raised for any HTTP status other than 200 and 400.
     */
    public ServerError(int statusCode) {
        super();
        this.statusCode = statusCode;
    }

}
