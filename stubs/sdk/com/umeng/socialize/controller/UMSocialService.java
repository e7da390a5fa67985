// Stands in for the share and sign-in service: it has no platform, shares nothing, tells the user so and reports each share as not sent.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UMSocialService {

    /** Code of a share that was not sent. */
    public static final int NOT_SENT = 40000;

    private final SocializeConfig config = new SocializeConfig();
    private final List<SnsPostListener> listeners = new CopyOnWriteArrayList<SnsPostListener>();

    public SocializeConfig getConfig() {
        return config;
    }

    /** The text to share; with no platform it goes nowhere. */
    public void setShareContent(String content) {
    }

    public void registerListener(SnsPostListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(SnsPostListener listener) {
        listeners.remove(listener);
    }

    /** Opens the share board, which has no platform to share on. */
    public void openShare(Activity activity, boolean forceShowBoard) {
        for (SnsPostListener listener : listeners) {
            listener.onStart();
        }
        Toast.makeText(activity, "没有可用的分享平台", Toast.LENGTH_SHORT).show();
        for (SnsPostListener listener : listeners) {
            listener.onComplete(null, NOT_SENT);
        }
    }
}
