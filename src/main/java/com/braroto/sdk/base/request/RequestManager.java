package com.braroto.sdk.base.request;

import android.content.Context;

import com.a.a.a.a;
import com.a.a.p;
import com.a.a.s;

import java.io.File;

/**
 * Manage all request
 *
 *
 */
public class RequestManager {
    private static volatile RequestManager instance = null;
    private s requestQueue = null;
    /**
     * Set as a side effect of createRequestQueue; null until the constructor runs.
     */
    public com.a.a.j imageLoader = null;

    private RequestManager(Context context) {
        this.requestQueue = createRequestQueue(context);
    }

    /**
     * Only the first context is kept; later calls return the same instance whatever context they
     * pass. A null context always throws, even after creation.
     */
    public static RequestManager getInstance(Context context) {
        if (null == context)
            throw new IllegalArgumentException("argument is null");
        if (null == instance) {
            synchronized (RequestManager.class) {
                if (null == instance) {
                    instance = new RequestManager(context);
                }
            }
        }
        return instance;
    }

    public void addToRequestQueue(p<?> request) {
        this.requestQueue.a(request);
    }
    public s createRequestQueue(Context appContext) {
        // The disk cache lives in a volley folder under the app cache directory.
        File cacheDir = new File(appContext.getCacheDir(), "volley");
        NetworkStack imageCache = new NetworkStack();
        imageLoader = new a(imageCache);
        s tempRequestQueue = new s(new com.a.a.a.d(cacheDir),
                imageLoader);
        tempRequestQueue.a();

        return tempRequestQueue;
    }
}
