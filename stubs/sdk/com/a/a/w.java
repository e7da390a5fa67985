// Stands in for the video SDK's shortened retry policy type: Volley's RetryPolicy.
package com.a.a;

import com.android.volley.RetryPolicy;

public interface w extends RetryPolicy {
}
