/*
 * Fluent builder whose setters return itself and can be called in any order. build hands the
 * builder to a new BaseRequest, which copies its package-private fields and calls buildUrl.
 * buildUrl takes the explicit url when one is set, otherwise it joins scheme, host, port and path.
 * In url mode 0 it also appends the non-empty params as a query string encoded with the encoding
 * field.
 */
package com.braroto.sdk.base.request;

import android.text.TextUtils;

import com.android.volley.RetryPolicy;
import com.braroto.sdk.base.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RequestBuilder {
    // SCHEME://HOST:PORT/PATH?PARAMS
    // also passed on as the request's method; mode 0 appends the params as a query string
    int urlMode = 1;
    private String scheme = "http";
    private String host;
    private String port = "80";
    private String path;
    private Map<String, String> params;
    private String url;

    final Map<String, String> headers = new HashMap<String, String>();
    int method;
    int timeout;
    String body;
    String encoding = "UTF-8";
    String version = "";
    boolean shouldCache = false;
    boolean shouldRetry = false;
    Listener listener;
    ResponseParser parser;
    RetryPolicy retryPolicy;

    public RequestBuilder setUrlMode(int urlMode) {
        this.urlMode = urlMode;
        return this;
    }

    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder setMethod(int method) {
        this.method = method;
        return this;
    }

    public RequestBuilder setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public RequestBuilder setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public RequestBuilder setListener(ResponseListener<?> listener) {
        this.listener = listener;
        return this;
    }

    public RequestBuilder setParser(TextResponseParser<?> parser) {
        this.parser = parser;
        return this;
    }

    /**
     * The base url is stored on the first call and reused by later builds, while the params suffix
     * is rebuilt each time. An encoding failure is logged, and the url without params is returned.
     */
    final String buildUrl() {
        String result = this.url;
        try {
            if (this.url == null) {
                this.url = buildBaseUrl();
            }
            result = this.url;
            if (this.urlMode == 0) {
                result = buildUrlWithParams();
            }
        } catch (UnsupportedEncodingException e) {
            Logger.e("BaseRequest", "getUrl", e);
        }
        Logger.i("BaseRequest", "Request url : " + result);
        return result;
    }

    private String buildBaseUrl() {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(this.scheme) || TextUtils.isEmpty(this.host))
            return null;
        sb.append(this.scheme)
                .append("://")
                .append(this.host);
        if (!TextUtils.isEmpty(this.port)) {
            sb.append(":")
                    .append(this.port);
        }
        if (!TextUtils.isEmpty(this.path)) {
            sb.append("/")
                    .append(this.path);
        }
        return sb.toString();
    }

    private String buildUrlWithParams() throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(this.url) || this.params == null || this.params.isEmpty())
            return this.url;
        StringBuilder sb = new StringBuilder("?");
        Iterator<Map.Entry<String, String>> iter = this.params.entrySet().iterator();
        Map.Entry<String, String> entry;
        while (iter.hasNext()) {
            entry = iter.next();
            // Entries with null or empty values are skipped, key included.
            if (TextUtils.isEmpty(entry.getValue())) continue;
            sb.append(URLEncoder.encode(entry.getKey(), this.encoding));
            sb.append('=');
            sb.append(URLEncoder.encode(entry.getValue(), this.encoding));
            sb.append('&');
        }
        String temp = sb.toString();
        // Drops the trailing ampersand, or the lone question mark when nothing was appended.
        // Example: {a=1, b=""} gives ?a=1, while {b=""} leaves the url unchanged.
        if (temp.length() != 0) {
            temp = temp.substring(0, temp.length() - 1);
        }
        return this.url + temp;
    }

    /**
     * Each call makes a new request from the builder's current values.
     */
    public BaseRequest build() {
        return new BaseRequest(this);
    }

}
