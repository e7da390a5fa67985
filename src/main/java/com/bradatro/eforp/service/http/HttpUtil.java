/*
 * Wraps Volley for the app's networking: a shared request queue built over an Apache HttpClient, a
 * bitmap-caching image loader, GET and POST helpers that deliver the response body as a string,
 * and multipart uploads that report through a Handler. Each helper attaches a stored session
 * cookie from the "eforp_prefs" SharedPreferences when one exists, and saves the first Set-Cookie
 * header of each response back there, so a session starts on the first answer and is reused by
 * later calls. The "cookieMacs" entry forms a second, separate session used only by getHSMacs.
 * Failures reach ResponseListener callers as an empty string. getRequestQueue or init must run
 * before cacheImageRequest or imageRequest, which use the static fields directly.
 */
package com.bradatro.eforp.service.http;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.MultiPartStack;
import com.android.volley.toolbox.MultiPartStringRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.activity.BaseActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

public class HttpUtil {

	/**
	 * Shared queue, created lazily by getRequestQueue; init, getHS, get and getHSMacs also fill it
	 * when it is still null.
	 */
	public static RequestQueue requestQueue;

	/**
	 * Client behind the shared queue, created together with it and never replaced afterwards.
	 */
	private static HttpClient httpClient;

	private static ImageLoader mImageLoader;

	/**
	 * Queue used only by post, created on its first call.
	 */
	private static RequestQueue postQueue;

	 public static String HOST = "";

	/**
	 * Last Set-Cookie value seen by getHS, post or get; getHSMacs does not update it.
	 */
	public static String cookies;

	/**
	 * Builds the queue once and returns the same instance on every later call, so all users share
	 * one HTTP/1.1 client and its connection pool.
	 */
	public static RequestQueue getRequestQueue(Context context) {

		if (requestQueue == null) {

		
			// Connect and read timeouts are 3000 ms each, the UTF-8 charset is used for content,
			// and the pool allows up to 100 connections in total.
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(params, true);
			ConnManagerParams.setMaxTotalConnections(params, 100);
			HttpConnectionParams.setConnectionTimeout(params, 3000);
			HttpConnectionParams.setSoTimeout(params, 3000);

			// Only the http scheme is registered, on port 80; the connection manager looks up each
			// request's scheme in this registry.
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			// A thread-safe manager lets the single client serve Volley's several network
			// dispatcher threads at once.
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);
			httpClient = new DefaultHttpClient(conMgr, params);

			requestQueue = Volley.newRequestQueue(context,
					new HttpClientStack(httpClient));

		}
		return requestQueue;
	}

	/**
	 * Created once on top of the shared queue, so it also creates that queue if needed.
	 */
	public static ImageLoader getImageLoader(Context context) {
		if (mImageLoader == null) {
			int memClass = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE))
					.getMemoryClass();
			// The memory class is given in megabytes, so this is one eighth of it in bytes; a
			// class of 64 gives 1024*1024*64/8 = 8,388,608.
			int cacheSize = 1024 * 1024 * memClass / 8;
			mImageLoader = new ImageLoader(
					HttpUtil.getRequestQueue(context), new BitmapLruCache(
							cacheSize));
		}

		return mImageLoader;
	}
	
	/**
	 * Both guards make repeated calls harmless; getImageLoader would create the queue anyway, so
	 * the first branch only fixes the order.
	 */
	public static void init(Context context){
		if (requestQueue==null) {
		requestQueue = getRequestQueue(context);
		}
		if (mImageLoader==null) {
		mImageLoader=getImageLoader(context);
		}
	}

	/**
	 * Returns "" when no cookie has been saved yet.
	 */
	public static String getCookie(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences(
				"eforp_prefs", Context.MODE_PRIVATE);
		return sharedPre.getString("cookie", "");
	}

	/**
	 * Needs mImageLoader to be set by init or getImageLoader first, otherwise this throws
	 * NullPointerException.
	 */
	public static void cacheImageRequest(ImageView imageView, String url,
			int default_res_id, int error_res_id,LoadImageResule loadImageResule) {
		ImageLoader.ImageListener listener = HttpUtil.getImageListener(imageView,
				default_res_id, error_res_id,loadImageResule);
		mImageLoader.get(url, listener);
	}
	
	/**
	 * Same as above, but uses Volley's stock listener, which only sets the view's image and
	 * reports nothing back.
	 */
	public static void cacheImageRequest(ImageView imageView, String url,
			int default_res_id, int error_res_id) {
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
				default_res_id, error_res_id);
		mImageLoader.get(url, listener);
	}

	/**
	 * commit writes synchronously, so the cookie is already stored when this returns, before the
	 * next request reads it.
	 */
	public static void setCookie(Context cActivity, String string) {
		SharedPreferences sharedPre = cActivity.getSharedPreferences(
				"eforp_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString("cookie", string);
		editor.commit();
	}

	/**
	 * Mirrors Volley's stock listener and also reports each outcome to loadImageResule; a zero
	 * resource id means leave the view unchanged.
	 */
	public static ImageLoader.ImageListener getImageListener(final ImageView view,
			final int defaultImageResId, final int errorImageResId,final LoadImageResule loadImageResule) {
		return new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (errorImageResId != 0 && view != null) {
					view.setImageResource(errorImageResId);
				}
				loadImageResule.loadResult(null);
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// ImageLoader can answer first at once with a null bitmap while the download runs,
				// then again with the real one, so loadResult may get null before the bitmap
				// arrives.
				if (response.getBitmap() != null) {
					if (view != null) {
					view.setImageBitmap(response.getBitmap());
					}
					loadImageResule.loadResult(response.getBitmap());
				} else if (defaultImageResId != 0) {
					if (view != null) {
					view.setImageResource(defaultImageResId);
					}
					loadImageResule.loadResult(null);
				}else{
					loadImageResule.loadResult(null);
				}
			}
		};
	}

	/**
	 * 加载图片资源
	 */
	public static void imageRequest(final ImageView imageView,
			final int default_image, String url) {
		// An empty url is skipped silently: no request is queued and the view keeps its image.
		if (!Utils.isEmpty(url)) {
			// Zero width and height ask for no downscaling; RGB_565 uses 2 bytes per pixel instead
			// of 4. Relies on requestQueue having been created already.
			ImageRequest imageRequest = new ImageRequest(url,
					new Response.Listener<Bitmap>() {

						@Override
						public void onResponse(Bitmap response) {
							imageView.setImageBitmap(response);
						}
					}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							imageView.setImageResource(default_image);
						}
					});
			requestQueue.add(imageRequest);
		}
	}
	
	public static void imageRequest(final ImageView imageView,
			final int default_image, String url,final LoadImageResule loadImageResule) {
		// Unlike the overload above, an empty url still answers the callback, with null, at once.
		if (Utils.isEmpty(url)) {
			loadImageResule.loadResult(null);
			return;
		}
			ImageRequest imageRequest = new ImageRequest(url,
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							if (imageView != null) {
							imageView.setImageBitmap(response);
							}
							loadImageResule.loadResult(response);
						}
					}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (imageView != null) {
							imageView.setImageResource(default_image);
							}
							loadImageResule.loadResult(null);
						}
					});
			requestQueue.add(imageRequest);
	}

	/**
	 * Tests only whether the key exists, so a stored empty string still counts as present.
	 */
	public static boolean isExist(Context context, String string) {
		SharedPreferences sharedPre = context.getSharedPreferences(
				"eforp_prefs", Context.MODE_PRIVATE);
		System.out.println("get_cookie" + sharedPre.contains(string));
		return sharedPre.contains(string);
	}

	/**
	 * Sends a GET with map's entries appended as a query string; when falg is true a progress
	 * dialog shows until the answer or error arrives. The body goes to responseListener, or "" on
	 * error.
	 */
	public static void getHS(final Activity context, String url,
			Map<String, Object> map, final ResponseListener responseListener,
			boolean falg) {

		try {
			if (falg) {
				BaseActivity.showProgressDialog(context, "请稍等...");
			}
			if (requestQueue == null) {
				requestQueue = getRequestQueue(context);
			}
			Utils.print("请求网络地址(get)：" + url);
			if (map != null) {
				Iterator<String> iter = map.keySet().iterator();
				StringBuffer stringBuffer = new StringBuffer();
				// Counts pairs so that only the first one is written without a leading '&'.
				int i = 0;
				while (iter.hasNext()) {
					String key = iter.next();
					Object value = map.get(key);
					Utils.print("参数==" + key + ":" + value);
					try {
						if (i == 0) {
							stringBuffer.append(key
									+ "="
									+ URLEncoder.encode(
											String.valueOf(value), "UTF-8"));
						} else {
							// Values are form-encoded, for example a space becomes '+', and a null
							// value becomes the text "null".
							stringBuffer.append("&"+key + "="
									+ URLEncoder.encode(String.valueOf(value),"UTF-8"));
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					i++;
				}
				// For url "/list" and pairs a=1 then b="x y" in the map's iteration order, this
				// gives "/list?a=1&b=x+y"; an empty map leaves a bare trailing '?'.
				url = url + "?" + stringBuffer;
			}

			StringRequest mStringRequest = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							BaseActivity.hideProgressDialog();
                            Utils.print("返回值(get)："+response);
							responseListener.responseListener(response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Utils.print("error==" + error);
							BaseActivity.hideProgressDialog();
							responseListener.responseListener("");
						}
					}) {
				// With a saved cookie, the headers hold only that Cookie entry; otherwise Volley's
				// default headers are used.
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> hashMap = null;
					if (isExist(context, "cookie")) {
						hashMap = new HashMap<String, String>();
						hashMap.put("Cookie", getCookie(context));
					} else {
						hashMap = super.getHeaders();
					}
					return hashMap;
				}

				// Runs on a Volley worker thread before delivery; the first header whose name
				// contains "Set-Cookie" replaces the stored cookie, and the loop stops there.
				@Override
				protected Response<String> parseNetworkResponse(
						NetworkResponse response) {
					for (String string : response.headers.keySet()) {
						if (string.contains("Set-Cookie")) {
							setCookie(context, response.headers.get(string));
							cookies = response.headers.get(string);
							break;
						}
					}
					return super.parseNetworkResponse(response);
				}

			};
			 // 30-second timeout and zero retries, so a timed-out request fails once instead of
			 // being resent.
			 mStringRequest.setRetryPolicy(new DefaultRetryPolicy (30 * 1000,0,
			 DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			requestQueue.add(mStringRequest);
		} catch (Exception e) {

			// Errors while building the request, such as a malformed url, are reported the same
			// way as network errors, with "".
			Utils.print("访问网络错误代码:" + e);

			responseListener.responseListener("");
		}
	}

	/**
	 * post请求方式,参数在body里面
	 * 
	 * @param context
	 * @param url
	 * @param map
	 * @param responseListener
	 */
	public static void post(final Activity context, String url,
			Map<String, String> map, final ResponseListener responseListener,
			boolean falg) {
		try {
			if (falg) {
				BaseActivity.showProgressDialog(context, "请稍等...");
			}
			if (HttpUtil.requestQueue == null) {
				HttpUtil.requestQueue = getRequestQueue(context);
			}
			Utils.print("请求网络地址："+url);
			// map must not be null: keySet would throw, and the catch below would then answer "".
			Iterator<String> iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String value = map.get(key);
				Utils.print("参数==" + key + ":" + value);
			}

			// The map becomes the JSON request body, so every value is sent as a JSON string.
			JSONObject jsonObject = new JSONObject(map);

			// A separate queue is built on the first call and reused, and this local name hides the
			// shared field, so the request goes to this queue and not the shared one.
			if (postQueue == null) {
				// A null stack makes Volley pick its default stack, so these posts do not use the
				// shared HttpClient; the application context keeps the queue from holding the
				// Activity.
				postQueue = Volley.newRequestQueue(context.getApplicationContext(),
						null);
			}
			RequestQueue requestQueue = postQueue;

			JsonObjectRequest newMissRequest = new JsonObjectRequest(
					Request.Method.POST, url, jsonObject,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject jsonobj) {
							BaseActivity.hideProgressDialog();
							Utils.print("返回值（post）:" + jsonobj.toString());
							responseListener.responseListener(jsonobj.toString());
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							BaseActivity.hideProgressDialog();
							Utils.print("error==" + error);
							responseListener.responseListener("");
						}
					}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> hashMap = null;
					if (isExist(context, "cookie")) {
						hashMap = new HashMap<String, String>();
						hashMap.put("Cookie", getCookie(context));
					} else {
						hashMap = super.getHeaders();
					}
					return hashMap;
				}

				@Override
				protected Response<JSONObject> parseNetworkResponse(
						NetworkResponse response) {
					for (String string : response.headers.keySet()) {
						if (string.contains("Set-Cookie")) {
							setCookie(context, response.headers.get(string));
							cookies = response.headers.get(string);
							break;
						}
					}

					return super.parseNetworkResponse(response);
				}

			};
			newMissRequest.setRetryPolicy(new DefaultRetryPolicy (30 * 1000,0,
					 DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			requestQueue.add(newMissRequest);

		} catch (Exception e) {

			Utils.print("访问网络错误代码:" + e);

			responseListener.responseListener("");
		}
	}

	/**
	 * 以POST方式发送请求,参数在地址中
	 * 
	 * @param context
	 * @param url
	 * @param responseListener
	 * @param falg
	 */
	public static void get(final Activity context, final String url,
			final ResponseListener responseListener, boolean falg) {
		get(context, url, null, responseListener, falg);
	}

	/**
	 * The same POST, with params (when not null) in its body as form fields rather than in the address
	 */
	public static void get(final Activity context, final String url, final Map<String, String> params,
			final ResponseListener responseListener, boolean falg) {
		try {
			if (falg) {
				BaseActivity.showProgressDialog(context, "请稍等...");
			}

			if (requestQueue == null) {
				requestQueue = getRequestQueue(context);
			}

			// Built as a form POST, so Volley encodes getParams into the body.
			StringRequest request = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							BaseActivity.hideProgressDialog();

							// An exception thrown by the caller's callback is printed here rather
							// than reaching Volley's delivery thread.
							try {
								responseListener.responseListener(response);

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Utils.print("错误信息==" + error);
							BaseActivity.hideProgressDialog();
							responseListener.responseListener("");
						}
					}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> hashMap;
					if (isExist(context, "cookie")) {

						hashMap = new HashMap<String, String>();
						hashMap.put("Cookie", getCookie(context));

					} else {
						hashMap = super.getHeaders();
					}
					return hashMap;
				}

				@Override
				protected Response<String> parseNetworkResponse(
						NetworkResponse response) {
					for (String string : response.headers.keySet()) {
						if (string.contains("Set-Cookie")) {
							setCookie(context, response.headers.get(string));
							cookies = response.headers.get(string);
							break;
						}
					}

					return super.parseNetworkResponse(response);
				}

				// When params is null or empty, Volley sends the POST with no body.
				@Override
				protected Map<String, String> getParams() {
					return params;
				}

			};
			// Same policy as elsewhere: 30 seconds, no retries, backoff multiplier 1.
			request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0f));
			requestQueue.add(request);
		} catch (Exception e) {

			Utils.print("访问网络错误代码:" + e);

			responseListener.responseListener("");
		}
	}

	/**
	 * Returns the text between the first fromString and the next toString; for src "a=1;b=2", from
	 * "a=", to ";" it gives fromPos 2, toPos 3, result "1". A null or empty fromString starts at
	 * index 0.
	 */
	public static String substring(String src, String fromString,
			String toString) {

		int fromPos = 0;

		if (fromString != null && fromString.length() > 0) {

			fromPos = src.indexOf(fromString);

			fromPos += fromString.length();

		}

		// If toString is absent, indexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException.
		int toPos = src.indexOf(toString, fromPos);

		return src.substring(fromPos, toPos);

	}

	/**
	 * Receives the response body; "" means the request failed, so callers cannot tell it apart
	 * from an empty reply.
	 */
	public static interface ResponseListener {
		void responseListener(String string);
	}

	/**
	 * 采用MultipartRequest方式上传图片或者文件或者字符串
	 * 
	 * @param con
	 * @param url
	 * @param listFileMap
	 *            需要上传的文件
	 * @param params
	 *            需要传递的参数
	 * @param handler
	 * @param successFlag
	 * @param failFlag
	 */
	public static void upload(Context con, String url,
			ArrayList<HashMap<String, File>> listFileMap,
			HashMap<String, String> params, final Handler handler,
			final int successFlag, final int failFlag) {
		// con must be an Activity, or this cast throws ClassCastException before anything is sent.
		BaseActivity.showProgressDialog((Activity) con,
				"请稍等...");
		// A separate queue with MultiPartStack is built for each upload, apart from the shared
		// one, and stopped once its answer is delivered.
		final RequestQueue requestQueue = Volley.newRequestQueue(con,
				new MultiPartStack());
		MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(
				Request.Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Stopping here, in both callbacks, ends the queue's threads after its
						// single request.
						requestQueue.stop();
						BaseActivity.hideProgressDialog();
						// The Handler gets successFlag with the body as obj, or failFlag with the
						// string "error".
						handler.obtainMessage(successFlag, response)
								.sendToTarget();
						Utils.print("返回信息===" + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						requestQueue.stop();
						BaseActivity.hideProgressDialog();
						Utils.print("返回错误信息===" + error);
						handler.obtainMessage(failFlag, "error").sendToTarget();
						error.printStackTrace();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> hashMap;
				if (isExist(con, "cookie")) {
					hashMap = new HashMap<String, String>();
					hashMap.put("Cookie", getCookie(con));
				} else {
					hashMap = super.getHeaders();
				}
				return hashMap;
			}

			@Override
			public Map<String, String> getStringUploads() {
				return params;
			}

			@Override
			public ArrayList<HashMap<String, File>> getFileUploadList() {
				return listFileMap;
			}
		};

		multiPartRequest.setRetryPolicy(new DefaultRetryPolicy (30 * 1000,0,
				 DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(multiPartRequest);
	}

	/**
	 * Like upload, but without a progress dialog; the caller's ob map travels as the message obj
	 * both ways so the caller can match an answer to its upload.
	 */
	public static void uploadSpecial(Context con, String url,
			ArrayList<HashMap<String, File>> listFileMap,
			HashMap<String, String> params, final Handler handler,
			final int successFlag, final int failFlag,
			final HashMap<String, Object> ob) {
		final RequestQueue requestQueue = Volley.newRequestQueue(con,
				new MultiPartStack());
		MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(
				Request.Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						requestQueue.stop();
						// On success the body is added under "response"; a null ob is still sent,
						// as a null obj.
						if (ob != null) {
							ob.put("response", response);
						}
						handler.obtainMessage(successFlag, ob).sendToTarget();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						requestQueue.stop();
						handler.obtainMessage(failFlag, ob).sendToTarget();
						error.printStackTrace();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> hashMap;
				if (isExist(con, "cookie")) {
					hashMap = new HashMap<String, String>();
					hashMap.put("Cookie", getCookie(con));
				} else {
					hashMap = super.getHeaders();
				}
				return hashMap;
			}

			@Override
			public Map<String, String> getStringUploads() {
				return params;
			}

			@Override
			public ArrayList<HashMap<String, File>> getFileUploadList() {
				return listFileMap;
			}
		};

		multiPartRequest.setRetryPolicy(new DefaultRetryPolicy (30 * 1000,0,
				 DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(multiPartRequest);
	}

	/**
	 * Reads the separate session cookie used by getHSMacs; "" when none was saved.
	 */
	public static String getCookieMacs(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences(
				"eforp_prefs", Context.MODE_PRIVATE);
		System.out.println(sharedPre.getString("getCookieMacs", "") + "ddddd");
		return sharedPre.getString("cookieMacs", "");
	}

	public static void setCookieMacs(Context cActivity, String string) {
		SharedPreferences sharedPre = cActivity.getSharedPreferences(
				"eforp_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString("cookieMacs", string);
		editor.commit();
	}

	/**
	 * Same GET flow as getHS, but reads and writes the "cookieMacs" entry, keeping this session
	 * apart from the main cookie.
	 */
	public static void getHSMacs(final Activity context, String url,
			Map<String, Object> map, final ResponseListener responseListener,
			boolean falg) {
		try {
			if (falg) {
				BaseActivity.showProgressDialog(context, "请稍等...");
			}
			if (requestQueue == null) {
				requestQueue = getRequestQueue(context);
			}
			Utils.print("请求网络地址(get)：" + url);
			if (map != null) {
				Iterator<String> iter = map.keySet().iterator();
				StringBuffer stringBuffer = new StringBuffer();
				int i = 0;
				while (iter.hasNext()) {
					String key = iter.next();
					Object value = map.get(key);
					Utils.print("参数==" + key + ":" + value);
					try {
						if (i == 0) {
							stringBuffer.append(key
									+ "="
									+ URLEncoder.encode(
											String.valueOf(value), "UTF-8"));
						} else {
							stringBuffer.append("&"+key + "="
									+ URLEncoder.encode(String.valueOf(value),"UTF-8"));
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					i++;
				}
				url = url + "?" + stringBuffer;
			}

			StringRequest mStringRequest = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							BaseActivity.hideProgressDialog();
							Utils.print("返回值(get)："+response);
							responseListener.responseListener(response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Utils.print("error==" + error);
							BaseActivity.hideProgressDialog();
							responseListener.responseListener("");
						}
					}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {

					Map<String, String> hashMap = null;
					// Checks the "cookieMacs" key, so the main session cookie is never sent here.
					if (isExist(context, "cookieMacs")) {
						hashMap = new HashMap<String, String>();
						hashMap.put("Cookie", getCookieMacs(context));
					} else {
						hashMap = super.getHeaders();
					}
					return hashMap;
				}

				@Override
				protected Response<String> parseNetworkResponse(
						NetworkResponse response) {
					// Only the stored "cookieMacs" entry is updated; the static cookies field
					// keeps its value.
					for (String string : response.headers.keySet()) {
						if (string.contains("Set-Cookie")) {
							setCookieMacs(context, response.headers.get(string));
							break;
						}
					}
					return super.parseNetworkResponse(response);
				}
			};
			mStringRequest.setRetryPolicy(new DefaultRetryPolicy (30 * 1000,0,
					 DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			requestQueue.add(mStringRequest);
		} catch (Exception e) {
			Utils.print("访问网络错误代码:" + e);
			responseListener.responseListener("");
		}
	}
	
	/**
	 * Receives the loaded bitmap, or null on error, on an empty url, or while a load is still
	 * running.
	 */
	public static interface LoadImageResule {
		public void loadResult(Bitmap bm);
	}

}
