package com.braroto.sdk.base.request;

import com.android.volley.VolleyError;

/**
 * Indicates that there was an error parsing a response from the server.
 *
 *
 */
public class ParseError extends VolleyError {

    /**
     * The message form marks a missing parser; the cause form wraps parse and gzip failures.
     */
    public ParseError(String data) {
        super(data);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
