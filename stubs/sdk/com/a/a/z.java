// Stands in for the video SDK's shortened request-library error class: hands on to Volley's VolleyError.
package com.a.a;

import com.android.volley.VolleyError;

public class z extends VolleyError {

    public z() {
        super();
    }

    public z(String message) {
        super(message);
    }

    public z(Throwable cause) {
        super(cause);
    }
}
