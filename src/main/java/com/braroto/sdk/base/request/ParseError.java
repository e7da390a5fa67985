package com.braroto.sdk.base.request;

import com.a.a.z;

/**
 * Indicates that there was an error parsing a response from the server.
 *
 *
 */
public class ParseError extends z {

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
