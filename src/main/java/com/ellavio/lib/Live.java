/*
 * Builds three URLs from a base URL and room id, starts LiveService with the audio and info URLs,
 * and shows live frames in the given LiveView. A broadcast on the refresh action reaches
 * MessageReceiver, which posts to mHandler, and the handler reloads the image at VIDEO_URL into
 * the view through the shared ImageLoader. start and stop broadcast "prepare" and "stop" commands
 * on the command action and register or unregister the receiver. The isLiveStart and hasRegister
 * flags make repeated calls do nothing. The constructor already registers the receiver, so frames
 * can refresh before start is called.
 */
package com.ellavio.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class Live implements OnLiveAttachedToWindow {

	private final Context context;
	private LiveView liveView;
	private String room_id;
	private String AUDIO_URL = "";
	private String VIDEO_URL = "";
	private String INFO_URL = "";
	private DisplayImageOptions options;
	private MessageReceiver receiver;
	/**
	 * isLiveStart pairs each "prepare" broadcast with at most one "stop", and hasRegister keeps
	 * registerReceiver and unregisterReceiver calls matched.
	 */
	private boolean isLiveStart = false;
	private boolean hasRegister = false;

	public Live(Context context, String url, String room_id,
				LiveView liveView) {
		this.context = context;
		this.room_id = room_id;
		this.liveView = liveView;
		this.liveView.setOnLiveAttachedToWindowListener(this);
		prepare(url);
	}

	private void prepare(String url) {
		Log.e("Live", "go prepare");
		// config has to run before the extras are read, or the service receives the initial empty
		// strings.
		config(url);
		registerPush();
		initImageLoader();
		Intent intent = new Intent(context, LiveService.class);
		intent.putExtra("audio_url", AUDIO_URL);
		intent.putExtra("info_url", INFO_URL);
		context.startService(intent);
	}

	public void start() {
		Log.e("Live", "go start");
		if (!isLiveStart) {
			Log.e("Live", "started");
			registerPush();
			Intent intent0 = new Intent("com.bradatro.hengsheng.class.cmd");
			intent0.putExtra("cmd", "prepare");
			context.sendBroadcast(intent0);
			isLiveStart = true;
		}
	}

	public void stop() {
		Log.e("Live", "go stop");
		if (liveView != null) {
			// The view is cleared on every stop, even when no live session was started.
			liveView.setImageBitmap(null);
		}
		if (isLiveStart) {
			Intent intent0 = new Intent("com.bradatro.hengsheng.class.cmd");
			intent0.putExtra("cmd", "stop");
			context.sendBroadcast(intent0);
			unregisterPush();
			isLiveStart = false;
		}
	}

	@Override
	public void OnLiveAttachedToWindow() {
		if (liveView != null) {
			liveView.setImageBitmap(null);
		}
	}

	private void registerPush() {
		Log.e("Live", "go registerPush");
		if (receiver == null)
			receiver = new MessageReceiver();
		if (!hasRegister) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.bradatro.hengsheng.class.reflash");
			context.registerReceiver(receiver, intentFilter);
			hasRegister = true;
		}
	}

	private void unregisterPush() {
		Log.e("Live", "go unregisterPush");
		if (receiver != null && hasRegister) {
			context.unregisterReceiver(receiver);
			hasRegister = false;
		}
	}

	private void initImageLoader() {
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				context);
		builder.threadPriority(Thread.NORM_PRIORITY - 2);

		ImageLoader.getInstance().init(builder.build());

		// With memory and disk caching off, each refresh downloads the same "latest" URL again
		// instead of showing a cached older frame.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(false).build();
	}

	private void reflash() {
		if (liveView != null)
			ImageLoader.getInstance().displayImage(VIDEO_URL, liveView, options);
	}

	private void config(String url) {
		// When url or room_id is empty, all three URLs keep their empty values. For example, url
		// "base" and room "7" give "base:8000/7", "base/static/7/latest" and "base/static/7/info".
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(room_id)) {
			AUDIO_URL = url + ":8000/" + room_id;
			VIDEO_URL = url + "/static/" + room_id + "/latest";
			INFO_URL = url + "/static/" + room_id + "/info";
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs Live, so reflash
	 * runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			reflash();
		}
	};

	class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The message carries no data, so every refresh broadcast causes one reload of the
			// latest frame.
			mHandler.sendEmptyMessage(0);
		}
	}

}
