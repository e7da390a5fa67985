// Stands in for the video SDK's shortened request queue: Volley's RequestQueue.
package com.a.a;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;

public class s extends RequestQueue {

    public s(Cache cache, Network network) {
        super(cache, network);
    }

    /** Starts the dispatchers (Volley's start). */
    public void a() {
        start();
    }

    /** Queues a request (Volley's add). */
    public void a(p<?> request) {
        add(request);
    }
}
