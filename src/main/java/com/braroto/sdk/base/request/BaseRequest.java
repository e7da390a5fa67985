/*
 * Concrete request made by RequestBuilder.build. Its constructor copies the builder's headers,
 * method, timeout, body, encoding, listener, parser and version into the NetworkRequest fields.
 * When no body was set, getBody falls back to a JSON body that holds only the version.
 */
package com.braroto.sdk.base.request;

import android.text.TextUtils;

import com.braroto.sdk.base.request.response.HttpResponse2;
import com.braroto.sdk.base.util.Logger;

import java.io.UnsupportedEncodingException;

public class BaseRequest extends NetworkRequest<HttpResponse2<?>> {

    private static final String TAG = "BaseRequest";

    private final String version;

    BaseRequest(RequestBuilder builder) {
        // The url mode is what Volley's constructor receives as the method. The method field set
        // next is what the overridden getMethod returns.
        super(builder.urlMode, builder.buildUrl());
        this.headers = builder.headers;
        this.method = builder.method;
        this.timeout = builder.timeout;
        this.body = builder.body;
        this.bodyEncoding = builder.encoding;
        this.listener = builder.listener;
        this.parser = builder.parser;
        this.shouldCache = builder.shouldCache;
        this.version = builder.version;
        setShouldCache(builder.shouldRetry);

        // Without a builder policy, the request keeps Volley's default retry policy.
        if (builder.retryPolicy != null) {
            setRetryPolicy(builder.retryPolicy);
        }
    }

    private String buildBody() {
        StringBuilder sb = new StringBuilder();
        sb.append("{")
                .append("\"version\":")
                .append("\"")
                .append(version)
                .append("\"")
                .append("}");
        // Stores the generated body so later calls to getBody reuse it. Example: version 1.0 gives
        // {"version":"1.0"}.
        return this.body = sb.toString();
    }

    @Override
    public byte[] getBody() {
        if (TextUtils.isEmpty(this.body))
            this.body = buildBody();
        Logger.i(TAG, "Request body : " + this.body);
        try {
            return this.body.getBytes(this.bodyEncoding);
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "getBody", e);
        }
        // Reached only when the encoding name is unsupported.
        return null;
    }
}
