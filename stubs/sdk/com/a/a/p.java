// Stands in for the video SDK's shortened request base class: hands each step on to Volley's Request.
package com.a.a;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Collections;
import java.util.Map;

public abstract class p<T> extends Request<T> {

    public p(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    /** Parses the raw response (Volley's parseNetworkResponse). */
    public abstract t<T> a(m response);

    /** Delivers a parsed response (Volley's deliverResponse). */
    protected abstract void a(T response);

    /** Delivers an error (Volley's deliverError). */
    public void b(z error) {
    }

    /** The request body (Volley's getBody). */
    public byte[] k() {
        return null;
    }

    /** The request headers (Volley's getHeaders). */
    public Map<String, String> g() {
        return Collections.emptyMap();
    }

    public final String c() {
        return getUrl();
    }

    public final void a(boolean shouldCache) {
        setShouldCache(shouldCache);
    }

    public final void a(w retryPolicy) {
        setRetryPolicy(retryPolicy);
    }

    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        t<T> parsed = a(new m(response));
        return parsed.error == null ? Response.success(parsed.result, parsed.entry)
                : Response.<T>error(parsed.error);
    }

    @Override
    protected final void deliverResponse(T response) {
        a(response);
    }

    @Override
    public final void deliverError(VolleyError error) {
        b(error instanceof z ? (z) error : new z(error));
    }

    @Override
    public final byte[] getBody() {
        return k();
    }

    @Override
    public final Map<String, String> getHeaders() {
        return g();
    }
}
