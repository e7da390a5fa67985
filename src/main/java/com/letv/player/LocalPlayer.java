/*
 * Wraps an Android MediaPlayer as a BasePlayer that plays one data source on a SurfaceView and
 * reports progress as integer codes through PlayerCallback.videoStatus. The integer state field
 * decides which calls take effect. attachSurfaceView starts asynchronous preparation, and playback
 * begins only once onPrepared and onVideoSizeChanged have both seen a nonzero size. Pausing,
 * stopping and losing the surface store the position in milliseconds in savedPosition, and the
 * next onPrepared seeks back to it. Destroying the surface releases the player, and recreating the
 * surface builds a new one and prepares again.
 */
package com.letv.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class LocalPlayer extends BasePlayer implements
		OnBufferingUpdateListener, OnCompletionListener, OnErrorListener,
		OnInfoListener, OnPreparedListener, OnSeekCompleteListener,
		OnVideoSizeChangedListener, SurfaceHolder.Callback {

	/**
	 * Last value reported by onBufferingUpdate; GetBufferedPercent returns it while a player
	 * exists.
	 */
	int bufferedPercent = 0;

	public MediaPlayer mediaPlayer;

	// -1 released, 0 preparing, 11 stopped, 12 surface destroyed, 13 play end,
	// 20 prepared, 21 playing, 22 paused
	private int state = -1;

	SurfaceView surfaceView;

	SurfaceHolder surfaceHolder;

	String dataSource;

	/**
	 * Milliseconds captured on pause, stop, force stop or surface loss. A nonzero value sends
	 * onPrepared down its resume path instead of the fresh-start path.
	 */
	int savedPosition = 0;

	/**
	 * Set by onVideoSizeChanged; together with prepared it gates startPlayback, so playback begins
	 * in whichever of the two callbacks runs last.
	 */
	boolean hasVideoSize;

	/**
	 * Set only on onPrepared's fresh-start path with a nonzero size.
	 */
	boolean prepared;

	int videoWidth;

	int videoHeight;

	PlayerCallback callback; // 此消息回调

	@Override
	public boolean play() { // MediaPlayer.start
		// Returns false only when there is no player. In states below 20, such as stopped (11) or
		// surface destroyed (12), it returns true without starting anything.
		if (null == mediaPlayer) {
			return false;
		}
		if (state >= 20) {
			Log.d("NativeStreamingPlayer", "[LocalPlayer] player start");
			mediaPlayer.start();
			state = 21;
		}
		return true;
	}

	@Override
	public boolean isPlaying() { // 是否处于播放状态;
		if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		}
		return false;
	}

	@Override
	public void stop() { // MediaPlayer.stop
		if (mediaPlayer != null) {
			Log.d("NativeStreamingPlayer", "[LocalPlayer] [stop] player stop");
			// Captured before stopping, so that playerGetCurrentPosition can report it and the
			// re-prepare in playerResume resumes here.
			savedPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.stop();
			state = 11;
		}
	}

	@Override
	public void forceStop() { // free mediaPlayer
		// Unlike stop, this releases the player and drops the surface references, and it resets
		// state and reports code 19 even when no player existed.
		if (mediaPlayer != null) {
			savedPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		surfaceView = null;
		surfaceHolder = null;
		state = -1;
		if (callback != null) {
			callback.videoStatus(19, 0, 0);
		}
		Log.d("NativeStreamingPlayer",
				"[LocalPlayer] [forceStop] player release");
	}

	/**
	 * 拖动进度条
	 */
	@Override
	public void playerSeekToPosition(float seekTime) {
		if (mediaPlayer != null) {
			Log.d("NativeStreamingPlayer",
					"[LocalPlayer] [playerSeekToPosition] get seek" + seekTime);
			// seekTime is in seconds and MediaPlayer takes milliseconds, so 12.5 becomes 12500.
			// onSeekComplete reports when the seek finishes.
			mediaPlayer.seekTo((int) (seekTime * 1000));
		}
	}

	@Override
	public float playerGetCurrentPosition() {
		int currentPosition = 0;
		// Paused and stopped states report the saved milliseconds. Integer division truncates, so
		// 12999 becomes 12 before it is widened to float.
		if (state == 22 || state == 11)
			return savedPosition / 1000;

		// Only prepared-or-later states query the player. Preparing, released, surface-destroyed
		// and completed (13) states report 0.
		if (mediaPlayer != null && state >= 20) {
			currentPosition = mediaPlayer.getCurrentPosition() / 1000;
			Log.d("NativeStreamingPlayer",
					"[LocalPlayer] get currentPosition :" + currentPosition);
		}
		return currentPosition;
	}

	@Override
	public long playerGetTotalDuration() {
		if (mediaPlayer != null && state >= 20) {
			Log.d("NativeStreamingPlayer", "[LocalPlayer] get duration");
			// Whole seconds, truncated: 95800 ms gives 95.
			return mediaPlayer.getDuration() / 1000;
		}
		return 0;
	}

	@Override
	public float GetActualVideoWidth() {
		// Not gated on state, unlike position and duration.
		if (mediaPlayer != null) {
			Log.d("NativeStreamingPlayer",
					"[LocalPlayer] [GetActualVideoWidth] get videoWidth");
			return mediaPlayer.getVideoWidth();
		}
		return 0;
	}

	@Override
	public float GetActualVideoHeight() {
		if (mediaPlayer != null) {
			return mediaPlayer.getVideoHeight();
		}
		return 0;
	}

	@Override
	public void attachSurfaceView(SurfaceView sv) {
		Log.d("NativeStreamingPlayer",
				"[LocalPlayer] [attachSurfaceView] view:" + sv);
		// Needs an existing player, so it does nothing after forceStop until playerResume creates
		// one.
		if (null == mediaPlayer) {
			return;
		}
		// Resets the player, sets the data source and starts asynchronous preparation (code 2)
		// before the display is attached.
		initPlayer();
		surfaceView = sv;
		surfaceHolder = surfaceView.getHolder();
		if (surfaceHolder != null) {
			// Lets surface destruction and creation release and rebuild the player.
			surfaceHolder.addCallback(this);
		}
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.setScreenOnWhilePlaying(true);
	}

	@Override
	public void setViewSize(int videoWidth, int videoHeight) {
		if (mediaPlayer != null) {
			// Requires attachSurfaceView to have set the holder and view; only the player is
			// checked here.
			surfaceHolder.setFixedSize(videoWidth, videoHeight);
			surfaceView.requestLayout();
		}
		return;
	}

	@Override
	public void detachView() {

	}

	@Override
	public void enableVideoChannel(boolean enable) {

	}

	@Override
	public void enableAudioChannel(boolean enable) {

	}

	@Override
	public void playerResume() { // MediaPlayer.start
		// A stopped player must be prepared again before it can start. onPrepared then seeks to
		// savedPosition, or takes the fresh-start path if that is 0.
		if (mediaPlayer != null && state == 11) {
			Log.v("NativeStreamingPlayer",
					"[LocalPlayer] [playerResume] player resume,prepare again");
			mediaPlayer.prepareAsync();
			state = 0;
		} else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			Log.v("NativeStreamingPlayer",
					"[LocalPlayer] [playerResume] player resume,normal start");
			mediaPlayer.start();
			state = 21;
		} else if (mediaPlayer == null) {
			Log.v("NativeStreamingPlayer",
					"[LocalPlayer] [playerResume] player resume,new init");
			// Reached when there is no player. The new player has no data
			// source until initPlayer runs.
			mediaPlayer = new MediaPlayer();
		}
	}

	@Override
	public void playerPause() {
		if (mediaPlayer != null) {
			Log.v("NativeStreamingPlayer",
					"[LocalPlayer] [playerPause] player pause");
			// Saved so that playerGetCurrentPosition can report it while paused.
			savedPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
			state = 22;
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) { // prepare done;
		if (savedPosition == 0) { // 没有保存的播放位置时从头开始播放
			Log.d("NativeStreamingPlayer",
					"[LocalPlayer] [onPrepared] ready to play");
			if (callback != null) {
				// Codes 3 and 5 are sent on each fresh prepare, before the size check.
				callback.videoStatus(3, 0, 0);
			}
			if (callback != null) {
				callback.videoStatus(5, 0, 0);
			}
			// Read here because onVideoSizeChanged may not have fired yet.
			videoHeight = player.getVideoHeight();
			videoWidth = player.getVideoWidth();
			// Playback starts here only when a callback is set, both dimensions are nonzero, and
			// onVideoSizeChanged has already set hasVideoSize. If the size arrives later,
			// onVideoSizeChanged starts playback once state is 20.
			if (callback != null && videoHeight != 0 && videoWidth != 0) {
				// State 20 is what play, the position and duration queries, and onVideoSizeChanged
				// all wait for.
				state = 20;
				callback.videoStatus(14, 0, 0);
				prepared = true;
				if (prepared && hasVideoSize) {
					startPlayback();
				}
			}
			Log.d("NativeStreamingPlayer", "[LocalPlayer] [onPrepared] mWidth:"
					+ videoWidth + ",mHeight:" + videoHeight);
		} else {
			Log.d("NativeStreamingPlayer",
					"[LocalPlayer] [onPrepared] resume to play");
			// Resume path: 42000 saved resumes at 42 s. Playback starts without waiting for the
			// video size and without codes 3, 5, 14 or 8. savedPosition is not cleared here, so
			// later prepares also take this path.
			mediaPlayer.seekTo(savedPosition);
			mediaPlayer.start();
			state = 21;
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		if (callback != null) {
			// After completion (13), position and duration read as 0, and playerResume can start
			// the player again.
			callback.videoStatus(18, 0, 0);
		}
		state = 13;
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		Log.e("NativeStreamingPlayer",
				"[LocalPlayer] player is error what:" + what + "extra:" + extra);
		// Errors during preparation return true, which tells MediaPlayer the error is handled so
		// it does not call onCompletion. In other states false lets onCompletion run.
		if (state == 0) {
			Log.d("NativeStreamingPlayer",
					"[LocalPlayer] player is not prepare done what:" + what
							+ ",extra:" + extra);
			return true;
		}
		return false;
	}

	@Override
	public void onSeekComplete(MediaPlayer player) {
		if (callback != null) {
			Log.d("NativeStreamingPlayer",
					"[LocalPlayer] [onSeekComplete] player is onSeekComplete");
			// Sends 3 then 17 after every finished seek and leaves state unchanged.
			callback.videoStatus(3, 0, 0);
			callback.videoStatus(17, 0, 0);
		}
	}

	@Override
	public void setStreamingPlayerCallBack(PlayerCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer player, int videoWidth,
			int videoHeight) {
		// A zero dimension is fatal: the callback sees -1, then 19 from forceStop, which releases
		// the player and leaves state at -1.
		if (videoWidth == 0 || videoHeight == 0) {
			Log.e("NativeStreamingPlayer",
					"[LocalPlayer] [onVideoSizeChanged] invalid video width("
							+ videoWidth + ") or height(" + videoHeight + ")");
			if (callback != null) {
				callback.videoStatus(-1, 0, 0);
			}
			forceStop();
			return;
		}
		Log.d("NativeStreamingPlayer",
				"[LocalPlayer] [onVideoSizeChanged] player videoSize width:"
						+ videoWidth + " ," + "height" + videoHeight);
		// Overrides the size read in onPrepared.
		this.videoHeight = videoHeight;
		this.videoWidth = videoWidth;
		hasVideoSize = true;
		// Covers onPrepared having run first while hasVideoSize was false. Requiring state 20
		// keeps later size changes from restarting playback once state is 21.
		if (prepared && state == 20) {
			startPlayback();
		}

	}

	/**
	 * Shared by onPrepared and onVideoSizeChanged; moves to playing (21) and reports code 8.
	 */
	private void startPlayback() {
		Log.d("NativeStreamingPlayer",
				"[LocalPlayer] [startVideoPlayback] player start");
		mediaPlayer.start();
		state = 21;
		if (callback != null) {
			callback.videoStatus(8, 0, 0);
		}
	}

	@Override
	public boolean onInfo(MediaPlayer player, int what, int extra) {
		Log.d("NativeStreamingPlayer", "[LocalPlayer] [onInfo] what:" + what
				+ ",extra:" + extra);
		// Known info codes are only logged and reported as handled; any other code returns false.
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			Log.d("NativeStreamingPlayer",
					"[LocalPlayer] [onInfo] buffer start");
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			Log.d("NativeStreamingPlayer",
					"[LocalPlayer] [onInfo] buffer end");
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			Log.d("NativeStreamingPlayer",
					"[LocalPlayer] [onInfo] no seekable");
			break;
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			Log.d("NativeStreamingPlayer",
					"[LocalPlayer] [onInfo] media unknnown");
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			Log.d("NativeStreamingPlayer",
					"[LocalPlayer] [onInfo] media too complex");
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			Log.d("NativeStreamingPlayer",
					"[LocalPlayer] [onInfo] first render");
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Only sourcePath is used. The new MediaPlayer has no data source, so attachSurfaceView must
	 * run to set it and start preparation.
	 */
	public LocalPlayer(String sourcePath, int jitterSize, int bufferSize,
			int agent, int uuid, int udid, int retryTimes, String termid,
			String limit) {
		dataSource = sourcePath;

		state = -1;
		bufferedPercent = 0;
		savedPosition = 0;
		mediaPlayer = null;
		surfaceView = null;
		surfaceHolder = null;
		if (mediaPlayer != null) {
			forceStop();
		}
		mediaPlayer = new MediaPlayer();
	}

	private void initPlayer() {
		// reset returns the player to idle, so setDataSource is accepted even on a reused player.
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			// If this throws IOException, code -1 is reported, no listeners are set and state
			// stays where it was.
			mediaPlayer.setDataSource(dataSource);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.prepareAsync();
			// Marks preparation as pending until onPrepared, which lets onError tell preparation
			// failures apart.
			state = 0;
			Log.d("NativeStreamingPlayer",
					"[LocalPlayer] [initPlayer], player is prepare");
			if (callback != null) {
				callback.videoStatus(2, 0, 0);
			}
		} catch (IOException e) {
			if (callback != null) {
				callback.videoStatus(-1, 0, 0);
			}
			e.printStackTrace();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer player, int secondaryProgress) {
		// Android passes a percentage from 0 to 100.
		bufferedPercent = secondaryProgress;
	}

	@Override
	public int GetBufferedPercent() {
		if (mediaPlayer != null) {
			return bufferedPercent;
		}
		return 0;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d("NativeStreamingPlayer", "[LocalPlayer] [surfaceCreated] "
				+ "width:" + width + ",height:" + height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("NativeStreamingPlayer",
				"[LocalPlayer] [surfaceCreated] ");
		// Acts only in state 12. On the first creation after attachSurfaceView the state is
		// something else, so nothing happens.
		if (state == 12) {
			// the player was released when the surface was destroyed
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			mediaPlayer.setDisplay(holder);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// Prepares again; onPrepared seeks to savedPosition when it is nonzero.
			initPlayer();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("NativeStreamingPlayer",
				"[LocalPlayer] [surfaceDestroyed] ");
		if (mediaPlayer != null) {
			// Saved before release so that the rebuilt player resumes here.
			savedPosition = mediaPlayer.getCurrentPosition();
			Log.d("NativeStreamingPlayer",
					"[LocalPlayer] [surfaceDestroyed] "
							+ "currentDuration:" + savedPosition);
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			// This is the only state that surfaceCreated responds to.
			state = 12;
		}
	}

}
