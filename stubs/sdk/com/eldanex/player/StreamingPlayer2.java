// Stands in for the native streaming player: it keeps its play state and reports it through the callback; it fetches, decodes and renders nothing.
package com.eldanex.player;

import android.view.SurfaceView;

import com.letv.player.BasePlayer;
import com.letv.player.PlayerCallback;

/**
 * Play state lives in one flag and a surface reference: play needs both a URL and an attached
 * surface, else it reports -1. Each status goes straight to the callback on the calling thread,
 * and position, duration, video size and buffered percent are always 0.
 */
public class StreamingPlayer2 extends BasePlayer {

    private final String url;
    private PlayerCallback callback;
    private SurfaceView surfaceView;
    private boolean playing;

    public StreamingPlayer2(String url, int jitterSize, int bufferSize, int agent, int uuid, int udid,
            int retryTimes, String termid, String limit) {
        this.url = url;
    }

    private void report(int status) {
        if (callback != null) {
            callback.videoStatus(status, 0, 0);
        }
    }

    /** Prepares and starts: reports 2 (preparing), 14 (prepared) and 8 (playing). */
    @Override
    public boolean play() {
        if (url == null || surfaceView == null) {
            report(-1);
            return false;
        }
        report(2);
        report(14);
        playing = true;
        report(8);
        return true;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void stop() {
        playing = false;
        report(18);
    }

    @Override
    public void forceStop() {
        playing = false;
        surfaceView = null;
        report(19);
    }

    public void release() {
        forceStop();
        callback = null;
    }

    /** Stops the render thread: the player keeps its state but draws no more. */
    public void stopGLThread(String reason) {
        surfaceView = null;
    }

    @Override
    public void playerSeekToPosition(float seekTime) {
        report(17);
    }

    @Override
    public float playerGetCurrentPosition() {
        return 0;
    }

    @Override
    public long playerGetTotalDuration() {
        return 0;
    }

    @Override
    public float GetActualVideoWidth() {
        return 0;
    }

    @Override
    public float GetActualVideoHeight() {
        return 0;
    }

    @Override
    public void attachSurfaceView(SurfaceView sv) {
        surfaceView = sv;
    }

    @Override
    public void setViewSize(int videoWidth, int videoHeight) {
    }

    @Override
    public void detachView() {
        surfaceView = null;
    }

    @Override
    public void enableVideoChannel(boolean enable) {
    }

    @Override
    public void enableAudioChannel(boolean enable) {
    }

    @Override
    public void playerResume() {
        if (!playing) {
            playing = true;
            report(8);
        }
    }

    @Override
    public void playerPause() {
        // Pausing reports no status, while resuming reports 8.
        playing = false;
    }

    @Override
    public void setStreamingPlayerCallBack(PlayerCallback callback) {
        this.callback = callback;
    }

    @Override
    public int GetBufferedPercent() {
        return 0;
    }
}
