// Stands in for the share and sign-in service: it has one platform, on which a share the user starts goes out at once with the content the app set; it tells the user so and reports the share as sent.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UMSocialService {

    /** Code of a share that was sent. */
    public static final int SENT = 200;
    /** The one platform the share board offers. */
    public static final String PLATFORM = "standin";

    private final SocializeConfig config = new SocializeConfig();
    private final List<SnsPostListener> listeners = new CopyOnWriteArrayList<SnsPostListener>();
    private String content = "";

    public SocializeConfig getConfig() {
        return config;
    }

    /** The text to share. */
    public void setShareContent(String content) {
        this.content = content;
    }

    public void registerListener(SnsPostListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(SnsPostListener listener) {
        listeners.remove(listener);
    }

    /** Opens the share board: the content set goes out on its one platform, and the listeners hear it was sent. */
    public void openShare(Activity activity, boolean forceShowBoard) {
        for (SnsPostListener listener : listeners) {
            listener.onStart();
        }
        Toast.makeText(activity, "已分享：" + content, Toast.LENGTH_SHORT).show();
        for (SnsPostListener listener : listeners) {
            listener.onComplete(PLATFORM, SENT);
        }
    }
}
