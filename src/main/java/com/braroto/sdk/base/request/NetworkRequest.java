/*
 * Volley request base whose subclasses fill protected fields for headers, body, encoding, method,
 * timeout, listener and a pluggable ResponseParser. parseNetworkResponse accepts only status 200
 * or 400, gunzips the body when Content-Encoding is gzip, and passes it to the parser. A
 * VolleyError or IOException raised there becomes a ParseError, and any other status becomes a
 * ServerError. Volley then calls deliverResponse or deliverError, which forward to the listener
 * when one is set.
 */
package com.braroto.sdk.base.request;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.braroto.sdk.base.util.GzipUtils;
import com.braroto.sdk.base.util.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Base class for all network requests.
 *
 * @param <T> The type of parsed response this request expects.
 */
public class NetworkRequest<T> extends Request<T> {

    protected Map<String, String> headers;
    protected String body;
    protected String bodyEncoding;
    protected int method;
    protected int timeout;
    protected boolean shouldCache;
    protected Listener<T> listener;
    protected ResponseParser<T> parser;

    /**
     * Creates a new request with the given method.
     *
     * @param method the request method to use
     * @param url    URL to fetch the resource at
     */
    protected NetworkRequest(int method, String url) {
        // No Volley error listener is passed, because deliverError below sends errors to the
        // listener field instead.
        super(method, url, null);
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        // Checked first, so a request without a parser fails with a ParseError instead of a
        // NullPointerException.
        if (parser == null)
            return Response.error(new ParseError("The parser is not setted"));
        Logger.d("NetworkRequest", "Request url : " + getUrl());
        // A 400 is parsed like a 200, so the parser receives the error body. Any other status,
        // such as 500, becomes a ServerError carrying that code.
        if (response.statusCode == 200 || response.statusCode == 400) {
            try {
                //解析gzip
                if ("gzip".equalsIgnoreCase(response.headers.get("Content-Encoding"))) {
                    Logger.d("NetworkRequest", "Response data size : " + (response.data == null?0:response.data.length));
                    // Rebuilt around the uncompressed bytes, keeping status, headers and
                    // notModified, so the parser and the cache header parsing see plain data.
                    response = new NetworkResponse(response.statusCode, GzipUtils.uncompress(response.data), response.headers, response.notModified);
                    Logger.d("NetworkRequest", "Uncompress data size : " + (response.data == null?0:response.data.length));
                }
                return Response.success(parser.parse(response),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (VolleyError e) {
                return Response.error(new ParseError(e));
            } catch (IOException e){
                return Response.error(new ParseError(e));
            }
        } else {
            return Response.error(new ServerError(response.statusCode));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (this.listener != null)
            this.listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        if (this.listener != null)
            this.listener.onErrorResponse(error);
    }

    @Override
    public byte[] getBody() {
        if (!TextUtils.isEmpty(this.body)) {
            Logger.i("NetworkRequest", "Request body : " + this.body);
            try {
                return this.body.getBytes(this.bodyEncoding);
            } catch (UnsupportedEncodingException e) {
                Logger.e("NetworkRequest", "getBody", e);
            }
        }
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Overrides Volley's getMethod, so callers get the method field, not the constructor argument.
     */
    public int getMethod() {
        return method;
    }

    public int getTimeout() {
        return timeout;
    }

}
