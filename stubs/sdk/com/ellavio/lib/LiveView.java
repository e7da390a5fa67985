// Stands in for the live library's picture view: an ImageView that shows the live frames it is given and tells its listener when it is attached to a window.
package com.ellavio.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LiveView extends ImageView {

    private OnLiveAttachedToWindow listener;

    public LiveView(Context context) {
        super(context);
    }

    public LiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLiveAttachedToWindowListener(OnLiveAttachedToWindow listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.OnLiveAttachedToWindow();
        }
    }
}
