/*
 * Streams audio from an HTTP URL and polls a second URL for changed text, driven by command
 * broadcasts. onStartCommand reads both URLs from the start intent and registers ServiceReceiver,
 * which turns commands into messages for handler on the main thread. A prepare builds the Volley
 * queue, the poll runnable and two threads, then starts the stream thread; once it has fetched the
 * stream, OnPrepared calls start, which launches the playback thread, the queue and the poll loop.
 * reset tears this down and nulls the thread fields, so stale threads fail their identity checks
 * and the next prepare builds fresh ones; the service monitor guards that hand-over.
 */
package com.ellavio.lib;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Service driven only by "com.bradatro.hengsheng.class.cmd" broadcasts. It streams audio from
 * audio_url and polls info_url for changes.
 */
public class LiveService extends Service{
	/**
	 * Message codes that ServiceReceiver sends to handler; handleMessage acts on PLAYER_PREPARE
	 * and PLAYER_STOP.
	 */
	public static final int PLAYER_PREPARE = 1;
	public static final int PLAYER_START = 2;
	public static final int PLAYER_PAUSE = 3;
	public static final int PLAYER_STOP = 4;
	
	/**
	 * Created on the playback thread under the service lock; stopped and cleared by reset.
	 */
	private LivePlayer vorbisPlayer;
	/**
	 * Set by OnPrepared and read by the playback thread; null when the fetch failed.
	 */
	private InputStream audioInputStream;
	private String audio_server_url;
	private String info_server_url; 
	/**
	 * Set true by start and false by pause or reset; the poll loop reposts itself only while it is
	 * true.
	 */
	private boolean isRunning;//是否正在运行
	private ServiceReceiver receiver;//广播监听类
	/**
	 * onStartCommand runs for every start request, so this keeps the receiver from being
	 * registered twice.
	 */
	private boolean hasRegisterReceiver = false;//判断是否已经receiver注册
	/**
	 * Last text from info_url; reset sets it back to "", so after a new prepare the first
	 * non-empty response always triggers a refresh broadcast.
	 */
	private String info = "";
	
	//刷新用
	private RequestQueue reflashQueue;
	private StringRequest reflashRequest;
	private Handler reflashHandler;
	private Runnable reflashRunnable;
	private Intent reflashIntent;
	
	//启动声音流线程用
	private Runnable audioStreamRunnable;
	/**
	 * Non-null from prepare until reset; OnPrepared compares the running thread against it.
	 */
	private Thread audioStreamThread;
	
	//播放线程相关
	private Runnable playbackRunnable;
	private Thread playbackThread;
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("LiveService", "onCreate");		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		config(intent);
		registerReceiver();
		return super.onStartCommand(intent, flags, startId);
	}

	private void logMessage(String msg) {
		Log.e("LiveService", msg);
	}
	
	private void config(Intent intent){
		// A null intent gives "", and a missing extra gives null; ServiceReceiver ignores every
		// command while either URL is empty.
		audio_server_url = intent == null ? "" : intent.getStringExtra("audio_url");
		info_server_url = intent == null ? "" : intent.getStringExtra("info_url");
	}
	
	private void prepare(){
		Log.e("LiveService", "PLAYER_PREPARE");
		// The handler resets a running service first, so this guard only skips a prepare that
		// arrives while the previous one is still fetching.
		if(!isRunning){
			initReflashQueue();
			initPlayback();
			Toast.makeText(this.getApplicationContext(), "加载中", Toast.LENGTH_SHORT).show();
			// The thread's run ends in OnPrepared, which starts playback.
			if(audioStreamThread!=null && !audioStreamThread.isAlive()){
				audioStreamThread.start();
			}
		}
	}
	
	/**
	 * Runs on the audio stream thread once retrieveStream returns, even when it returned null. A
	 * thread that reset has replaced meanwhile closes its stream and leaves the current one alone.
	 */
	private synchronized void OnPrepared(InputStream stream){
		// Example: prepare, stop, prepare in quick succession leaves the first thread no longer
		// current, so its late stream is closed rather than played.
		if (Thread.currentThread() == audioStreamThread) {
			audioInputStream = stream;
			start();
		} else if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Called on the stream thread from OnPrepared, even with a null stream, in which case polling
	 * still starts but the playback thread exits at once.
	 */
	private void start(){
		Log.e("LiveService", "PLAYER_START");
		if(!isRunning){
			if(playbackThread!=null){
				playbackThread.start();
			}
			if(reflashQueue!=null){
				reflashQueue.start();				
			}
			if (reflashHandler != null && reflashRunnable != null) {
				reflashHandler.post(reflashRunnable);
			}
			// Set only here, so the refresh loop's repost depends on the stream thread having
			// reached start.
			isRunning = true;
		}
	}
	
	private void pause(){
		if (reflashHandler != null) {
			reflashHandler.removeCallbacks(reflashRunnable);
		}
		isRunning = false;
	}
	
	/**
	 * Synchronized with OnPrepared and the playback runnable's lock, so a thread cannot store its
	 * stream or player between the steps that clear it.
	 */
	private synchronized void reset(){
		// Does nothing unless prepare or start has run.
		if(isRunning || audioStreamThread!=null){
			if (reflashHandler != null) {
				// Callbacks are removed before the queue stops so no poll adds a request to a
				// stopped queue.
				reflashHandler.removeCallbacks(reflashRunnable);
				reflashHandler = null;
			}
			if (reflashRunnable != null) {
				
			}
			if(reflashQueue!=null){
				reflashQueue.stop();
				reflashQueue = null;
			}
			if(vorbisPlayer!=null){
				vorbisPlayer.stop();
				vorbisPlayer = null;
			}
			if(playbackThread!=null){				
				playbackThread.interrupt();
				playbackThread = null;
			}
			if(audioStreamThread!=null){
				// Nulling the field after interrupting makes the thread fail the identity check in
				// OnPrepared if it returns later.
				audioStreamThread.interrupt();
				audioStreamThread = null;
			}
			info = "";
			isRunning = false;
		}
	}
	
	/**
	 * Also unregisters the receiver and ends the service, unlike the stop command, which only
	 * resets.
	 */
	private void stop(){
		Log.e("LiveService", "PLAYER_STOP");
		unRegisterReceiver();
		reset();	
		stopSelf();
	}
	
	private void playback() {
		//暂无
	}
	
	private void stopPlayback() {
		//暂无
	}
	
	private void startReflash() {
	    //暂无
	}
	
	private void stopReflash() {
		//暂无
	}
	
	/**
	 * Created with the service on the main thread, so prepare and reset run there and
	 * initReflashQueue's Handler binds to the main looper.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PLAYER_PREPARE:
				// Resetting first clears isRunning so prepare's guard passes and fresh threads and
				// a fresh queue are built.
				if(isRunning){
					reset();
				}
				prepare();
				break;
			
			case PLAYER_START:
				
				break;
				
			case PLAYER_PAUSE:				
				break;
				
			case PLAYER_STOP:
				// The receiver stays registered and the service keeps running, so a later prepare
				// can restart playback.
				reset();
				break;
			default:
				break;
			}
		}
	};
	
	// Hook into the player's notifications
	@SuppressLint("HandlerLeak") Handler playbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 46314:
				logMessage("The decoder finished successfully");
				break;
			case 46315:
				logMessage("The decoder failed to playback the file, check logs for more details");
				break;
			case 46316:
				logMessage("Starting to decode");				
				break;
			}
		};
	};
	
	/**
	 * Runnables are built once and reused; threads are rebuilt whenever reset has nulled them,
	 * since a Java thread can be started only once.
	 */
	private void initPlayback() {
		if(audioStreamRunnable==null){
			audioStreamRunnable = new Runnable() {
				@Override
				public void run() {
					InputStream stream = retrieveStream(audio_server_url);
					OnPrepared(stream);
				}
			};			
		}
		
		if(audioStreamThread==null){
			audioStreamThread = new Thread(audioStreamRunnable);			
		}
		
		if(playbackRunnable==null){
			playbackRunnable = new Runnable(){
				@Override
				public void run() {
					// A failed fetch leaves the stream null, so the thread ends without creating a
					// player.
					if (audioInputStream != null) {
						LivePlayer player;
						synchronized (LiveService.this) {
							// A thread replaced by reset returns here instead of creating a player
							// over the current one.
							if (Thread.currentThread() != playbackThread) {
								return;
							}
							vorbisPlayer = new LivePlayer(audioInputStream, playbackHandler);
							player = vorbisPlayer;
						}
						// Plays on this thread until the stream ends or reset stops it, so outside the lock.
						player.start();
					}							
				}
			};			
		}
		
		if(playbackThread==null){
			playbackThread = new Thread(playbackRunnable);
		}
		
	}
	

	/**
	 * Called from prepare and from each poll, both on the main thread; each step fills only fields
	 * that are null.
	 */
	private void initReflashQueue() {		
        if (reflashHandler == null) {
        	reflashHandler = new Handler();			
		}
        if (reflashRequest == null) {
        	// Built anew for each poll (reflashRunnable clears it), with the current info_server_url.
        	reflashRequest = new StringRequest (info_server_url,
					 new Response.Listener<String>() {
					 @Override
					 public void onResponse(String s) {
					    // Example: info "" and response "A" sends the broadcast and stores "A"; a
					    // second "A" sends nothing.
					    if(!info.equals(s)){						
						   if(reflashIntent==null){
							   reflashIntent = new Intent();
							   reflashIntent.setAction("com.bradatro.hengsheng.class.reflash");
						   }
						   try {
							   sendBroadcast(reflashIntent);
						   } catch (Throwable e) {
							   Log.e("", "Throwable:" + e.toString());
						   }						
						   info = s;
					    }
					 }
					 }, 
					 new Response.ErrorListener() {
					 @Override
					 public void onErrorResponse(VolleyError volleyError) {
						// Shows a toast for each failed poll, so a server that is down gives one
						// every 1500 ms.
						Toast.makeText(LiveService.this.getApplicationContext(), "服务器错误", Toast.LENGTH_SHORT).show();
					    Log.e("", "onErrorResponse:" + volleyError);
					}
		 });
		}
        if (reflashQueue == null) {
			// Volley's disk cache is kept in a "volley" directory under external storage.
			reflashQueue = new RequestQueue(new DiskBasedCache(new File(Environment.getExternalStorageDirectory(), "volley")), new BasicNetwork(new HurlStack()));
		}
        if(reflashRunnable==null){
        	reflashRunnable = new Runnable() {
				@Override
				public void run() {
					// Polls every 1500 ms while running, each time with a new request: Volley drops
					// a request's listeners once it has finished, so a re-added one answers no one.
					reflashRequest = null;
					initReflashQueue();
					reflashQueue.add(reflashRequest);
					if (isRunning) {
						reflashHandler.postDelayed(reflashRunnable, 1500);
					}
				}
			};   	
        }
	}
	
	private void registerReceiver(){
		if(null == receiver) {
			receiver = new ServiceReceiver();
		}
		if(!hasRegisterReceiver){
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.bradatro.hengsheng.class.cmd");
			// From API 33 the receiver is registered as not exported, so broadcasts from other
			// apps are not delivered.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				this.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				this.getApplicationContext().registerReceiver(receiver, filter);
			}
			hasRegisterReceiver = true;
		}
	}
	
	private void unRegisterReceiver() {
		if(hasRegisterReceiver && receiver!=null){
			this.getApplicationContext().unregisterReceiver(receiver);	
			hasRegisterReceiver = false;	
		}
	}
	
	/**
	 * Blocking GET run on the stream thread; returns the response body on HTTP 200, and null for
	 * any other status or an IOException.
	 */
	private InputStream retrieveStream(final String url) {
		final DefaultHttpClient client = new DefaultHttpClient();
		final HttpGet getRequest = new HttpGet(url);
		try {
			final HttpResponse getResponse = client.execute(getRequest);
			final int statusCode = getResponse.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				android.util.Log.w(getClass().getSimpleName(),
						"Error => " + statusCode + " => for URL " + url);
				return null;
			}
			final HttpEntity getResponseEntity = getResponse.getEntity();
			return getResponseEntity.getContent();
		} catch (final IOException e) {
			getRequest.abort();
			android.util.Log.w(getClass().getSimpleName(), "Error for URL =>" + url, e);
		}
		return null;
	}
	
	class ServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Commands are ignored until a start intent has supplied both URLs.
			if(TextUtils.isEmpty(audio_server_url) || TextUtils.isEmpty(info_server_url))
				return;
			String cmd = intent == null ? "" : intent.getStringExtra("cmd");
			// A broadcast without a cmd extra is dropped; an unknown cmd falls through every
			// branch.
			if(cmd == null)
				return;
			if(cmd.equals("prepare")){
				handler.sendEmptyMessage(PLAYER_PREPARE);
			}else if(cmd.equals("start")){
				handler.sendEmptyMessage(PLAYER_START);
			}else if(cmd.equals("pause")){
				handler.sendEmptyMessage(PLAYER_PAUSE);
			}else if(cmd.equals("stop")){
				handler.sendEmptyMessage(PLAYER_STOP);
			}
		}
	}
}
