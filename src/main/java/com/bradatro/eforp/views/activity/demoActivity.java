/*
 * Hosts a Live player bound to the layout's LiveView, with handlers to start and stop it, and
 * stops it again when the activity is destroyed.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.bradatro.hengsheng.R;
import com.ellavio.lib.Live;
import com.ellavio.lib.LiveView;

public class demoActivity extends Activity {

	private Live live;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hs_demo);

		// The server address comes from the demo.live.url system property when set, otherwise the
		// built-in default.
		live=new Live(this, System.getProperty("demo.live.url", "http://203.0.113.10"), "LIVE_APP_ID_PLACEHOLDER", (LiveView) findViewById(R.id.liveView));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Takes a View so it can serve as a click handler; the null check skips the call if live is
	 * unset.
	 */
	public void play(View v) {
		if(live!=null){
			live.start();
		}
	}

	public void stop(View v) {
		if(live!=null){
			live.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view argument is unused, so passing null just stops playback as the screen closes.
		stop(null);
	}
}
