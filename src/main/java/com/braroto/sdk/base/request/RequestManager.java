/*
 * Process-wide holder of a single Volley RequestQueue. getInstance lazily creates the manager with
 * double-checked locking on a volatile field. The manager builds and starts a queue backed by a
 * disk cache and a BasicNetwork over NetworkStack, and callers submit requests through
 * addToRequestQueue.
 */
package com.braroto.sdk.base.request;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * Manage all request
 *
 *
 */
public class RequestManager {
    private static volatile RequestManager instance = null;
    private RequestQueue requestQueue = null;
    public Network network = null;

    private RequestManager(Context context) {
        this.requestQueue = createRequestQueue(context);
    }

    /**
     * Only the first call's context is used, to locate the cache directory, but later calls still
     * reject null.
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

    public void addToRequestQueue(Request<?> request) {
        this.requestQueue.add(request);
    }
    public RequestQueue createRequestQueue(Context appContext) {
        File cacheDir = new File(appContext.getCacheDir(), "volley");
        NetworkStack stack = new NetworkStack();
        network = new BasicNetwork(stack);
        RequestQueue tempRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir),
                network);
        // Starting launches Volley's dispatcher threads, so added requests run without another
        // call.
        tempRequestQueue.start();

        return tempRequestQueue;
    }
}
