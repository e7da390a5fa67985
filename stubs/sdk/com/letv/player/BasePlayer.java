// Stands in for the player library's player base class: the calls every player answers.
package com.letv.player;

import android.view.SurfaceView;

/**
 * Holds no state or code of its own: eighteen abstract calls, each implemented by
 * StreamingPlayer2.
 */
public abstract class BasePlayer {

    public abstract boolean play();

    public abstract boolean isPlaying();

    public abstract void stop();

    public abstract void forceStop();

    public abstract void playerSeekToPosition(float seekTime);

    public abstract float playerGetCurrentPosition();

    public abstract long playerGetTotalDuration();

    public abstract float GetActualVideoWidth();

    public abstract float GetActualVideoHeight();

    public abstract void attachSurfaceView(SurfaceView sv);

    public abstract void setViewSize(int videoWidth, int videoHeight);

    public abstract void detachView();

    public abstract void enableVideoChannel(boolean enable);

    public abstract void enableAudioChannel(boolean enable);

    public abstract void playerResume();

    public abstract void playerPause();

    public abstract void setStreamingPlayerCallBack(PlayerCallback callback);

    public abstract int GetBufferedPercent();
}
