// Stands in for the video SDK's shortened basic network: Volley's BasicNetwork over an HttpStack.
package com.a.a.a;

import com.a.a.j;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;

public class a extends BasicNetwork implements j {

    public a(HttpStack stack) {
        super(stack);
    }
}
