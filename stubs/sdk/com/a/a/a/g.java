// Stands in for the video SDK's shortened header parser: hands on to Volley's HttpHeaderParser.
package com.a.a.a;

import com.a.a.m;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public class g {

    /** The cache entry for a response (parseCacheHeaders). */
    public static Cache.Entry a(m response) {
        return HttpHeaderParser.parseCacheHeaders(new NetworkResponse(response.a, response.b, response.c, false));
    }

    /** The charset named by the headers (parseCharset). */
    public static String a(Map<String, String> headers) {
        return HttpHeaderParser.parseCharset(headers);
    }
}
