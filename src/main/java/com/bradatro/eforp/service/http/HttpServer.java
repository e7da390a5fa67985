/*
 * Fetches sign-in, address-book and chat-server data from the API server and stores the results
 * locally. Each request is a GET whose query parameters carry URL-encoded JSON. Every reply is
 * JSON: a ret of 1 means success, with the payload in businessdata; any other value carries a msg
 * that is shown as a toast. A successful sign-in starts the address-book fetch, while the
 * chat-server fetch is called on its own. The two fetches keep static failure counters, and a
 * fetch refuses to run once its counter reaches 2.
 */
package com.bradatro.eforp.service.http;

import android.app.Activity;

import com.bradatro.eforp.models.User;
import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.sqlite.DBManager;
import com.bradatro.eforp.system.NotificationPrompt;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.activity.BaseActivity;
import com.bradatro.eforp.views.activity.HOSTBaseActivity;
import com.bradatro.hengsheng.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanlatia.addressbook.AddBookPo;
import com.lanlatia.tcp.ImTCP;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpServer {
	/**
	 * Failure count for getAddressBook: each failed attempt stores that attempt's num plus one.
	 * Any call made while this is 2 or more is refused before touching the network.
	 */
	static int  numAdd=0;
	/**
	 * Same failure count and limit, kept separately for getTCP.
	 */
	static int  numTCP=0;
	/**
	 * The enterprise sign-in (url_login) with the account just signed in to the courses: keeps the
	 * user and token, fills the address book, and drops the chat address of an earlier user so
	 * that the main screen asks for this user's.
	 */
	public static void login(final Activity myActivity, final String userName, final String password) {
		String login = Config.URL_API_SERVER + Config.URL_LOGIN + "?p=";
		JSONObject jsonA = new JSONObject();
		try {
			jsonA.putOpt("username", userName);
			jsonA.putOpt("password", password);
			// The credentials travel as one JSON object, URL-encoded into the p query parameter.
			login += URLEncoder.encode(jsonA.toString(), "UTF-8");
			HttpUtil.get(myActivity, login, new HttpUtil.ResponseListener() {
				@Override
				public void responseListener(String result) {
					try {
						// A blank or non-JSON reply throws JSONException here and ends in the
						// network-error toast.
						JSONObject object = new JSONObject(result);
						if (object.optInt("ret") == 1) {
							User user = new GsonBuilder().serializeNulls().create()
									.fromJson(object.getString("businessdata"), User.class);
							// Gson fills User from businessdata; the password comes from the
							// argument, so the stored user holds the one just typed.
							user.setPassword(password);
							PreferenceUtils.setUser(user);
							PreferenceUtils.setTPC(new ImTCP());
							// Passes 0 as the attempt number, so a failure there sets numAdd to 1.
							getAddressBook(myActivity, 0);
						} else {
							BaseActivity.showToastMessage(myActivity, object.optString("msg"));
						}
					} catch (JSONException e) {
						BaseActivity.showToastMessage(myActivity,
								myActivity.getString(R.string.networ_anomalies));
					}
				}
			}, false);
		} catch (Exception e) {
			Utils.print("错误＝＝" + e);
		}
	}
	/**
	 * Fetches the chat user list (function getusersforim) and writes it into the local database
	 * through DBManager. num is the caller's attempt index. For example, an attempt with num 1
	 * that fails sets numAdd to 2, which blocks every later call.
	 */
	public static void getAddressBook(final Activity myActivity,final int num ){
		if (numAdd>=2) {
			BaseActivity.showToastMessage(myActivity,
					"数据初始化失败,稍后重试");
			return;
		}
		if (!Utils.haveInternet(myActivity)) {
			BaseActivity.showToastMessage(myActivity,
					myActivity.getString(R.string.networ_anomalies));
			return;
		}
		
		String getAddressBook = Config.URL_API_SERVER + Config.URL_GET_RELEASE+"?p=";
		JSONObject jsonA = new JSONObject();
		JSONObject jsonB = new JSONObject();
		// /a 封装
		try {
			jsonA.putOpt("token", PreferenceUtils.getUser().getToken());
			jsonA.putOpt("function", "getusersforim");//添加功能参数
			// compid is sent as an empty string in the separate b parameter.
			jsonB.putOpt("compid", "");
			
			String jsonStringa = jsonA.toString();
			String jsonStringb =jsonB.toString();
			
			// the token in jsonStringa is kept out of the log
			Utils.print("getAddressBook==="+ getAddressBook+"&b="+jsonStringb);
			getAddressBook += URLEncoder.encode(jsonStringa, "UTF-8")+ "&b="
					+ URLEncoder.encode(jsonStringb, "UTF-8");
			HttpUtil.get(myActivity, getAddressBook,
					new HttpUtil.ResponseListener() {
						
						@Override
						public void responseListener(String result) {
							Utils.print("getAddressBook==result==" + result);
							// An empty reply shows an error but leaves numAdd unchanged, so it
							// does not count toward the limit.
							if (result.isEmpty()) {
								BaseActivity
										.showToastMessage(
												myActivity,
												myActivity
														.getString(R.string.networ_anomalies));
							} else {
								try {
									JSONObject object = new JSONObject(result);
									if (object.optInt("ret") == 1) {
										Gson gson = new GsonBuilder()
												.serializeNulls().create();
										// The TypeToken keeps the generic element type, so Gson
										// builds a list of AddBookPo items.
										java.lang.reflect.Type type = new TypeToken<ArrayList<AddBookPo>>() {
										}.getType();
										List<AddBookPo> addBookPoList = gson.fromJson(object.getString("businessdata"), type);
										DBManager dbManager = new DBManager(
												myActivity);
										dbManager.addBook(addBookPoList);
										// The data is ready: the notification opens the main screen.
										NotificationPrompt.showNotification(100);

									} else {
										numAdd=num+1;
										BaseActivity
												.showToastMessage(myActivity,
														object.optString("msg"));
									}
								} catch (JSONException e) {
									// Malformed JSON counts as a failure but shows no message.
									numAdd=num+1;
								}
							}
						}

					}, false);
		}catch (Exception e) {
			// Any exception while building or sending the request, such as from encoding, counts
			// as a failure and is reported as a connection problem.
			Utils.print("错误＝＝" +e);
			numAdd=num+1;
			BaseActivity
				.showToastMessage(myActivity,
										"无法连接服务器，请检查网络");
			
		}
	}
	/**
	 * Fetches the chat server settings (function getiminfo) under the same failure rule, tracked
	 * in numTCP, and stores them as the current ImTCP.
	 */
	public static void getTCP(final Activity myActivity,final int num ) {
		if (numTCP>=2) {
			BaseActivity.showToastMessage(myActivity,
					"数据初始化失败,稍后重试");
			return;
		}
		if (!Utils.haveInternet(myActivity)) {
			BaseActivity.showToastMessage(myActivity,
					myActivity.getString(R.string.networ_anomalies));
			return;
		}
		String getAddressBook = Config.URL_API_SERVER + Config.URL_GET_RELEASE+"?p=";
		JSONObject jsonA = new JSONObject();
		// /a 封装
		try {
			jsonA.putOpt("token", PreferenceUtils.getUser().getToken());
			jsonA.putOpt("function", "getiminfo");//添加功能参数
			String jsonStringa = jsonA.toString();
			
			// the token in jsonStringa is kept out of the log
			Utils.print("getTCP==="+ getAddressBook);
			getAddressBook += URLEncoder.encode(jsonStringa, "UTF-8");
			HttpUtil.get(myActivity, getAddressBook,new HttpUtil.ResponseListener() {
						@Override
						public void responseListener(String result) {
							Utils.print("getTCP==result==" + result);
							 // The progress dialog is hidden before any branch, so it closes on
							 // success and on failure alike.
							 BaseActivity.hideProgressDialog();
							
							if (result.isEmpty()) {
								
								BaseActivity.showToastMessage(
												myActivity,
												myActivity.getString(R.string.networ_anomalies));
							} else {
								try {
									JSONObject object = new JSONObject(result);
									if (object.optInt("ret") == 1) {
										Gson gson = new GsonBuilder()
												.serializeNulls().create();
										java.lang.reflect.Type type = new TypeToken<ImTCP>() {
										}.getType();
										ImTCP tcp = gson.fromJson(object.getString("businessdata"), type);
										PreferenceUtils.setTPC(tcp);
										 // Only attempt number 5 also hands the new settings to
										 // HOSTBaseActivity; other callers just store them.
										 if (num==5) {
											
											 HOSTBaseActivity.setTCP();
										 }
										Utils.print("===="+tcp.getImIp());
										Utils.print("===="+tcp.getPort());
										Utils.print("===="+tcp.getLoginJson());
									} else {
										// A failed attempt with num 5 sets numTCP to 6, already
										// past the limit of 2.
										numTCP=num+1;
										BaseActivity
												.showToastMessage(myActivity,
														object.optString("msg"));
									}
								} catch (JSONException e) {
									numTCP=num+1;
								}
							}
						}

					}, true);
		} catch (Exception e) {
			Utils.print("错误＝＝" +e);
			numTCP=num+1;
			BaseActivity
				.showToastMessage(myActivity,
										"无法连接服务器，请检查网络");
			
		}

	}
}
