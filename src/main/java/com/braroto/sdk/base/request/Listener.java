package com.braroto.sdk.base.request;

import com.android.volley.VolleyError;

/**
 * An interface for delivering parsed responses.
 * <p/>
 */
public interface Listener<T> {

    /**
     * Receives a response from a {@link NetworkRequest}. Such a response has already
     * been parsed from the raw data to the appropriate type for this Request.
     */
    public void onResponse(T response);

    /**
     * Invoked when an error occurs.
     */
    public void onErrorResponse(VolleyError volleyError);
}
