// Stands in for the on-demand player with its skin: a black video area with the skin's back and full/half-screen buttons, which keeps a play clock over a stream a minute long (as the device plays every stream) and reports play states; it fetches, decodes and shows no video.
package com.lecloud.skin.vod;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bradatro.hengsheng.R;
import com.lecloud.skin.PlayerStateCallback;

public class VODPlayCenter {

    private static final int PLAY = 2, PAUSE = 3, POSITION = 4, STOP = 6, RESUME = 7;
    /** The length of every stream in seconds: a minute, as the device's media part gives each. */
    private static final int LENGTH = 60;

    private final FrameLayout playerView;
    private final ImageView back, toHalf, toFull;
    private PlayerStateCallback callback;
    private int state;
    private int position;
    private long playingSince;

    public VODPlayCenter(Context context, boolean vod) {
        playerView = new FrameLayout(context);
        playerView.setBackgroundColor(Color.BLACK);
        back = button(context, R.id.full_back, Gravity.TOP | Gravity.LEFT, Color.GRAY);
        toHalf = button(context, R.id.iv_full_half_selected, Gravity.BOTTOM | Gravity.RIGHT, Color.LTGRAY);
        toFull = button(context, R.id.iv_pip_full_seletor, Gravity.BOTTOM | Gravity.RIGHT, Color.WHITE);
        changeOrientation(1);
    }

    private ImageView button(Context context, int id, int gravity, int color) {
        ImageView view = new ImageView(context);
        view.setId(id);
        view.setImageDrawable(new ColorDrawable(color));
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        playerView.addView(view, new FrameLayout.LayoutParams(size, size, gravity));
        return view;
    }

    private void report(int event) {
        if (event != POSITION) {
            state = event;
        }
        if (callback != null) {
            callback.onStateChange(event);
        }
    }

    private boolean playing() {
        return state == PLAY || state == RESUME;
    }

    public View getPlayerView() {
        return playerView;
    }

    public void setPlayerStateCallback(PlayerStateCallback callback) {
        this.callback = callback;
    }

    /** 1 half screen, 2 full screen: shows the skin's buttons for that mode. */
    public void changeOrientation(int orientation) {
        boolean full = orientation == 2;
        back.setVisibility(full ? View.VISIBLE : View.GONE);
        toHalf.setVisibility(full ? View.VISIBLE : View.GONE);
        toFull.setVisibility(full ? View.GONE : View.VISIBLE);
    }

    public void playVideo(String userUnique, String videoUnique, String secretKey, String checkCode,
            String payerName) {
        position = 0;
        playingSince = SystemClock.elapsedRealtime();
        report(PLAY);
    }

    public void pauseVideo() {
        if (playing()) {
            position = getCurrentPosition();
            report(PAUSE);
        }
    }

    public void resumeVideo() {
        if (state == PAUSE) {
            playingSince = SystemClock.elapsedRealtime();
            report(RESUME);
        }
    }

    public void stopVideo() {
        position = getCurrentPosition();
        report(STOP);
    }

    public void destroyVideo() {
        callback = null;
        state = STOP;
    }

    /** Moves the play clock to the given second. */
    public void seekTo(int seconds) {
        position = seconds;
        playingSince = SystemClock.elapsedRealtime();
        report(POSITION);
    }

    public int getCurrentPlayState() {
        return state;
    }

    /** Seconds played: the clock runs while playing, up to the stream's end. */
    public int getCurrentPosition() {
        if (playing()) {
            return Math.min(LENGTH, position + (int) ((SystemClock.elapsedRealtime() - playingSince) / 1000));
        }
        return position;
    }

    /** The stream's length in seconds. */
    public long getTotalDuration() {
        return LENGTH;
    }
}
