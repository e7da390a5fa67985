/*
 * Demo screen that drives two players side by side: a StreamingPlayer2 in player, shown in
 * streamView and built by startStreaming, and a letvPlayer shown in surfaceView and built by
 * StartPlayerTask. Each surfaceChanged on surfaceView while letvPlayer is null schedules that task
 * 100 ms later; once letvPlayer exists, surfaceChanged resumes it instead. bindButtons gives each
 * button its own listener, and those listeners read the package-private fields directly, so those
 * fields are the shared state. The btn_enable_video_* buttons act on player, the btn_local_*
 * buttons on letvPlayer, and onDestroy force-stops whichever players exist.
 */
package com.eldanex.playerdemo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Button;

import com.bradatro.hengsheng.R;
import com.eldanex.player.StreamingPlayer2;
import com.letv.player.BasePlayer;
import com.letv.player.BaseSurfaceView;
import com.letv.player.PlayerCallback;

public class StreamVideoActivity2 extends Activity implements SurfaceHolder.Callback ,PlayerCallback{

	/**
	 * Null until startStreaming runs; every player button checks it first, and each startStreaming
	 * call replaces it with a new instance.
	 */
	StreamingPlayer2 player;
	/**
	 * Null until a posted StartPlayerTask runs; nothing here sets it back to null, so it is
	 * created at most once per activity.
	 */
	BasePlayer letvPlayer;
	BaseSurfaceView surfaceView;
	/**
	 * Shared by both players: startDelayedPlay sets it for StartPlayerTask, and startStreaming
	 * overwrites it for its own player.
	 */
	String videoUrl;
	/**
	 * Looked up in startStreaming rather than onCreate, so it stays null until the first stream
	 * starts.
	 */
	private BaseSurfaceView streamView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stream_video_activity);
		surfaceView = (BaseSurfaceView) findViewById(R.id.surfaceview);
		// Registering this activity makes surfaceChanged the trigger that starts letvPlayer
		// playback.
		surfaceView.getHolder().addCallback(this);
		bindButtons();
	}

	private void startDelayedPlay(){
		videoUrl = "http://k.youku.com/player/getFlvPath/sid/8426420291457123bee23_01/st/mp4/fileid/03002001005187BA198F6F0230E416AB237B8B-4D0C-7D2A-0E75-2CF3633882E3?K=22cc4936762304be24122349&hd=0&ymovie=1&myp=0&ts=445&ypp=2&ctype=12&ev=1&token=6316&oip=3405803786&ep=eiaWHE2PVswJ5Cfajz8bZH63IXUMXP4J9h%2BHgdJjALshSeC460%2FQzpXGSIlCFPoZByYHFpqDqdPgGEhmYfQ3qRsQ2DqqSPrgi%2Ffm5a8gspMGZRo%2Bes%2Bit1SYQDH3";
		Handler h = new Handler();
		// Handler() binds to the calling UI thread's looper, so StartPlayerTask runs on that
		// thread about 100 ms later.
		h.postDelayed(new StartPlayerTask(this), 100);
	}

	private void bindButtons() {
		Button  btn_enable = (Button) findViewById(R.id.btn_enable_video_stopRender);
		btn_enable.setOnClickListener(new StopRenderClickListener(this));

		Button btn_video_release = (Button) findViewById(R.id.btn_enable_video_release);
		btn_video_release.setOnClickListener(new ReleaseClickListener(this));

		Button btn_video_stop = (Button) findViewById(R.id.btn_enable_video_justStop);
		btn_video_stop.setOnClickListener(new JustStopClickListener(this));

		Button btn_video_restart = (Button) findViewById(R.id.btn_enable_video_restart);
		btn_video_restart.setOnClickListener(new RestartClickListener(this));

		Button btn_enable_video_create = (Button) findViewById(R.id.btn_enable_video_create);
		btn_enable_video_create.setOnClickListener(new CreateClickListener(this));

		Button btn_enable_video_forcestop= (Button) findViewById(R.id.btn_enable_video_stopPlayer);
		btn_enable_video_forcestop.setOnClickListener(new StopPlayerClickListener(this));

		Button btn_enable_video_size= (Button) findViewById(R.id.btn_enable_video_true);
		btn_enable_video_size.setOnClickListener(new EnableChannelsClickListener(this));

		Button btn_enable_audio_true= (Button) findViewById(R.id.btn_enable_video_false);
		btn_enable_audio_true.setOnClickListener(new DisableChannelsClickListener(this));

		Button  btn_pause = (Button) findViewById(R.id.btn_local_pause);
		btn_pause.setOnClickListener(new PauseClickListener(this));

		Button resume = (Button) findViewById(R.id.btn_local_start);
		resume.setOnClickListener(new ResumeClickListener(this));

		Button stop = (Button) findViewById(R.id.btn_local_stop);
		stop.setOnClickListener(new StopClickListener(this));
		
		Button pre = (Button) findViewById(R.id.btn_local_prepare);
		pre.setOnClickListener(new EmptyClickListener(this));
	}

	/**
	 * Package-private so CreateClickListener and RestartTask can call it; each call stops any
	 * previous player before building another, so only one StreamingPlayer2 is held in player.
	 */
	final void startStreaming() {
		videoUrl = getIntent().getStringExtra("url");
		streamView = (BaseSurfaceView) findViewById(R.id.streamVideoView);
		videoUrl = "http://k.youku.com/player/getFlvPath/sid/442622976097912a9cbd6_01/st/mp4/fileid/03002001005187BA198F6F0230E416AB237B8B-4D0C-7D2A-0E75-2CF3633882E3?K=babf058d614761e1261e39ca&hd=0&ymovie=1&myp=0&ts=445&ypp=2&ctype=12&ev=1&token=8595&oip=3405803786&ep=diaWHEuPX8kG5SrYgT8bNiWxJiMJXP4J9h%2BHgdJjALshSeC460%2FQzpXGSIlCFPoZByYHFpqDqdPgGEhmYfQ3qRsQ2DqqSPrgi%2Ffm5a8gspMGZRo%2Bes%2Bit1SWRjn0";
		
		if (player != null) {
			// Without this stop, the old instance would become unreachable once player is
			// reassigned, and nothing here could stop it.
			player.forceStop();
		}
		player = new StreamingPlayer2(videoUrl, 1, 2, 48000, 10, 320, 240, "", "");
		
		player.setStreamingPlayerCallBack(this);
		// Pins the surface buffer to the view's current laid-out width and height before the
		// player attaches to it.
		streamView.getHolder().setFixedSize(streamView.getWidth(), streamView.getHeight());
		streamView.requestLayout();
		player.attachSurfaceView(streamView);
		player.play();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Both players are force-stopped before the superclass teardown, each only if it was
		// created.
		if (player != null) {
			player.forceStop();
		}
		if (letvPlayer != null) {
			letvPlayer.forceStop();
		}
		super.onDestroy();
	}
	
	@Override
	public void videoStatus(int vStatus, int errorType, int errorCode) {
		// Only logs; errorCode is not printed and no UI state changes with the status.
		Log.d("StreamVideoActivity2", "flag:" + errorType + " status:" + vStatus);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Several surfaceChanged calls before the first task runs each post a StartPlayerTask;
		// only the first to run creates the player.
		if(letvPlayer == null){
			startDelayedPlay();
		}
		else{
			// Once the player exists, a size or format change resumes it rather than rebuilding
			// it.
			letvPlayer.playerResume();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

}
