// Stands in for the video SDK's shortened network response (status a, body b, headers c), filled from Volley's NetworkResponse.
package com.a.a;

import com.android.volley.NetworkResponse;

import java.util.Map;

public class m {
    public int a;
    public byte[] b;
    public Map<String, String> c;

    public m(NetworkResponse response) {
        this.a = response.statusCode;
        this.b = response.data;
        this.c = response.headers;
    }
}
