// Stands in for the live library's Vorbis audio player: it reads the audio stream to its end and reports start, end or failure to the handler; it decodes and plays nothing.
package com.ellavio.lib;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

public class LivePlayer {

    /** Messages sent to the handler. */
    private static final int PLAYBACK_SUCCEEDED = 46314;
    private static final int PLAYBACK_FAILED = 46315;
    private static final int PLAYBACK_STARTED = 46316;

    private final InputStream stream;
    private final Handler handler;
    private volatile boolean stopped;

    public LivePlayer(InputStream stream, Handler handler) {
        this.stream = stream;
        this.handler = handler;
    }

    /** Plays on the calling thread until the stream ends or stop() is called. */
    public void start() {
        handler.sendEmptyMessage(PLAYBACK_STARTED);
        byte[] buffer = new byte[4096];
        try {
            while (!stopped && stream.read(buffer) != -1) {
            }
            handler.sendEmptyMessage(PLAYBACK_SUCCEEDED);
        } catch (IOException e) {
            handler.sendEmptyMessage(PLAYBACK_FAILED);
        }
    }

    /** Ends playing: start() returns after the next read. */
    public void stop() {
        stopped = true;
    }
}
