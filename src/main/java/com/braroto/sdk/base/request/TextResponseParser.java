package com.braroto.sdk.base.request;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.braroto.sdk.base.request.response.HttpResponse2;

import java.io.UnsupportedEncodingException;

public abstract class TextResponseParser<T> implements ResponseParser {

    @Override
    public Object parse(NetworkResponse response) {
        return parseResponse(response);
    }

    /**
     * Decodes the raw network response with the charset from its headers
     * and parses the resulting text.
     *
     * @param response HttpResponse from the network
     * @return an {@link HttpResponse2} object containing the parsed response,
     * or null if the text is empty
     */
    public HttpResponse2<T> parseResponse(NetworkResponse response) {
        String parsed = null;
        try {
            // If the charset name from the headers is unsupported, the bytes are decoded with the
            // platform default charset instead.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // Empty text yields null without calling parseString, so subclasses never receive an empty
        // string.
        return TextUtils.isEmpty(parsed) ? null : parseString(parsed);
    }

    /**
     * Subclasses must implement this to parse the string.
     */
    protected abstract HttpResponse2<T> parseString(String data);
}
