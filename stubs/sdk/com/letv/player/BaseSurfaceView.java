// Stands in for the player library's video surface: a plain SurfaceView.
package com.letv.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class BaseSurfaceView extends SurfaceView {

    public BaseSurfaceView(Context context) {
        super(context);
    }

    public BaseSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
