// Stands in for the video SDK's shortened parse result: a result with its cache entry, or an error, handed to Volley's Response.
package com.a.a;

import com.android.volley.Cache;

public final class t<T> {
    final T result;
    final Cache.Entry entry;
    final z error;

    private t(T result, Cache.Entry entry, z error) {
        this.result = result;
        this.entry = entry;
        this.error = error;
    }

    public static <T> t<T> a(T result, Cache.Entry entry) {
        return new t<T>(result, entry, null);
    }

    public static <T> t<T> a(z error) {
        return new t<T>(null, null, error);
    }
}
