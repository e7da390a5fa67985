package com.braroto.sdk.base.request;

import com.android.volley.VolleyError;

/**
 * Indicates that there was an error response from the server.
 *
 *
 */
public class ServerError extends VolleyError {

    private final int statusCode;

    /**
     * Raised for any HTTP status other than 200 and 400.
     */
    public ServerError(int statusCode) {
        super();
        this.statusCode = statusCode;
    }

}
