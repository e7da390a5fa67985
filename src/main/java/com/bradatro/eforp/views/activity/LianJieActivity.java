/*
 * Shows a web page whose address comes from the intent's "url" extra, in a ProgressWebView with a
 * tappable image over its top-left corner that closes the screen. Links containing "__type" are
 * handed to DownloadUtil as attachments instead of being opened. The back key moves back through
 * web history when there is any. Implementing CordovaInterface lets Cordova plugins reach this
 * activity, start activities for results and close it with an "exit" message.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bradatro.eforp.utils.DownloadUtil;
import com.bradatro.eforp.view.ProgressWebView;
import com.bradatro.hengsheng.R;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

public class LianJieActivity extends BaseActivity implements CordovaInterface {
	private CordovaPlugin activityResultCallback;
	private Object activityResultKeepRunning;
	private Object keepRunning;
	private DynamicView dynamicView;
	private String url;
	private String name;
	private Activity myActivity;
	private ProgressWebView webView;

	public CordovaWebView getWebView() {
		return webView;
	}

	@Override
	public void onMainCreate(Bundle savedInstanceState) {
		// This layout is replaced below, where the programmatic RelativeLayout becomes the content
		// view.
		setContentView(R.layout.dongtai_list);
		System.out.println("------进入首页面-----");
		myActivity = this;
		dynamicView = new DynamicView(LianJieActivity.this);
		webView = new ProgressWebView(this, null);
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundResource(R.color.sys_gray);
		
		ImageView backImage = new ImageView(myActivity);
		// Layout sizes and padding here are raw pixels, so the tappable area changes in size
		// across screen densities.
		backImage.setLayoutParams(new LinearLayout.LayoutParams(
				400, 100));
		backImage.setPadding(27, 37, 0, 0);
		relativeLayout.addView(webView);
		// The image is added after the web view so it is drawn on top and gets touches in that
		// corner first.
		relativeLayout.addView(backImage);
		setContentView(relativeLayout);
		String url=getIntent().getStringExtra("url");
		WebSettings webSettings = webView.getSettings();
		// 是否支持JavaScript
		webSettings.setJavaScriptEnabled(true);
		// 是否支持缩放
		webSettings.setSupportZoom(true);
		// 是否显示缩放按钮
		webSettings.setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewClient() {

			// 拦截附件链接并下载
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean isDownload = false;
				if (url.indexOf("__type") > -1) {
					System.out.println("url===" + url);
					DownloadUtil.downloadAppendix(url, myActivity, "附件", "网络附件");
					isDownload = true;
				}
				return isDownload;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			// 页面加载完调用
			@Override
			public void onPageFinished(WebView view, String url) {
				// Hides the progress dialog and clears the back and forward list each time a page
				// finishes loading.
				hideProgressDialog();
				webView.clearHistory();
				super.onPageFinished(view, url);
			}

			// 页面开始加载调用
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		webView.bindButton(true);
		webView.bindButton(KeyEvent.KEYCODE_BACK, true, true);

		// Cordova's Config is initialised with this activity before the first page loads.
		Config.init(this);
		webView.loadUrl(url);
		backImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				myActivity.finish();
			}});
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFinish = true;
		// Back with web history goes back a page and reports the key as handled; any other key, or
		// back with no history, finishes the activity and returns false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			isFinish = true;
		} else {
			this.finish();
			isFinish = false;
		}
		return isFinish;
	}

	/**
	 * Stores the plugin that should receive the result and keeps the old keepRunning value;
	 * keepRunning is set false only when a plugin is given.
	 */
	public void startActivityForResult(CordovaPlugin command, Intent intent,
			int requestCode) {
		this.activityResultCallback = command;
		this.activityResultKeepRunning = this.keepRunning;

		if (command != null) {
			this.keepRunning = false;
		}

		// Start activity
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		this.activityResultCallback = plugin;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Object onMessage(String id, Object data) {
		// Only the "exit" message does anything, closing the activity; every message returns null.
		if ("exit".equals(id)) {
			super.finish();
		}
		return null;
	}

	@Override
	public ExecutorService getThreadPool() {
		return null;
	}

}
