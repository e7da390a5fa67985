/*
 * Sends course actions for the stored user to fixed paths under Config.HS_SERVER_URL: adding a
 * course to the cart, recording a favorite, like, share or view, and deleting a favorite or view
 * record. Each public method builds a form map and posts it through HttpUtil.post. Its callback
 * treats an optInt("Code") of 0 as success and otherwise shows the server's Message. Favorite
 * changes also call setTitle on three course detail activity classes so their displayed state
 * follows the server.
 */
package com.bradatro.eforp.service.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.activity.BaseActivity;
import com.bradatro.eforp.views.activity.HS_CourseDetailsActivity;
import com.bradatro.eforp.views.activity.HS_LoginActivity;
import com.bradatro.eforp.views.activity.HS_SmallClassDetailsActivity;
import com.bradatro.eforp.views.activity.HS_SmallClassLeShiActivity;
import com.bradatro.hengsheng.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HS_AddCard {
	/**
	 * Dialog labels whose clicked index selects the order: 0 personal (OrderType "0"), 1 company
	 * (OrderType "1"), 2 cancel.
	 */
	static String[] items = new String[] { "加入到个人订单", "加入到企业订单", "取消" };

	// 加入购物车
	public static void addCart(final Activity myActivity, final String ID) {

		// A cart item is built only when the stored user's isRemeberPassword is true; otherwise
		// the login screen opens and nothing is posted.
		if (PreferenceUtils.getHSUser().isRemeberPassword()) {
			final JSONArray jsonArray = new JSONArray();
			final JSONObject json = new JSONObject();
			try {
				// ID and ItemID are sent empty, and the quantity is always one; OrderType is added
				// later, once the order kind is known.
				json.put("ID", "");
				json.put("CreateUserID", PreferenceUtils.getHSUser().getID());
				json.put("ItemID", "");
				json.put("CoursesID", ID);
				json.put("UserNum", "1");
				final Map<String, String> data = new HashMap<String, String>();
				// With no company identity the item is posted at once as a personal order;
				// otherwise posting waits for the dialog's click handler.
				if (Utils.isEmpty(PreferenceUtils.getHSUser()
						.getCompanyIdentity())) {
					json.put("OrderType", "0");
					jsonArray.put(json);
					data.put("CartItemDatas", jsonArray.toString());
					postCart(myActivity, data);
				} else {
					Dialog alertDialog = new AlertDialog.Builder(myActivity)
							.setTitle("提示！")
							.setItems(items,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int item) {
											// json, jsonArray and data are captured from addCart,
											// so the chosen OrderType is written into that same
											// object before it is wrapped as a one-item array and
											// posted.
											switch (item) {
											case 0:
												try {
													json.put("OrderType", "0");
												} catch (JSONException e) {
													e.printStackTrace();
												}
												jsonArray.put(json);
												data.put("CartItemDatas",
														jsonArray.toString());
												postCart(myActivity, data);
												break;
											case 1:
												try {
													json.put("OrderType", "1");
												} catch (JSONException e) {
													e.printStackTrace();
												}
												jsonArray.put(json);
												data.put("CartItemDatas",
														jsonArray.toString());
												postCart(myActivity, data);
												break;
											case 2:
												dialog.dismiss();
												break;
											default:
												break;
											}
										}
									})
							.create();
					alertDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Intent intent = new Intent();
			intent.setClass(myActivity, HS_LoginActivity.class);
			myActivity.startActivity(intent);

		}
	}

	private static void postCart(final Activity myActivity,
			Map<String, String> data) {

		String loginURL = new StringBuilder(String.valueOf(Config.HS_SERVER_URL)).append(
				"/Midapi/ShoppingCart/SaveCartItem").toString();

		HttpUtil.post(myActivity, loginURL, data,
				new HttpUtil.ResponseListener() {

					@Override
					public void responseListener(String ret) {

						// An empty reply shows the network error toast, but parsing still runs;
						// new JSONObject("") then throws JSONException, which is caught and
						// printed, so no second toast appears.
						if (ret.isEmpty()) {
							BaseActivity.showToastMessage(
									myActivity,
									myActivity
											.getString(R.string.networ_anomalies));
						}
						try {
							JSONObject json = new JSONObject(ret);
							// optInt yields 0 when Code is absent, so a reply without Code is also
							// treated as a successful add.
							if (json.optInt("Code") == 0) {

								BaseActivity.showToastMessage(myActivity, "添加成功");
							} else {
								BaseActivity.showToastMessage(myActivity,
										json.optString("Message"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, true);

	}

	// 收藏、点赞、分享、浏览记录

	public static void collectOrShareByPostHttp(final boolean type,
			final Activity myActivity, String CoursesID, String CoursesType,
			final String OperatorType, String ShareType, String VideoID,
			String Percent) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("CoursesID", CoursesID);
		params.put("CoursesType", CoursesType);
		params.put("OperatorType", OperatorType);// 0为添加收藏，1为点赞，2为分享，3为浏览
		// 当OperatorType=2的时候使用
		if (OperatorType.equals("2")) {
			// ShareType is sent only for shares, and VideoID with Percent only for views; for
			// other types those arguments are ignored.
			params.put("ShareType", ShareType);
		}
		// 当OperatorType=3的时候使用
		if (OperatorType.equals("3")) {
			params.put("VideoID", VideoID);
			params.put("Percent", Percent);
		}
		params.put("CreateUserID", PreferenceUtils.getHSUser().getID());

		String url = new StringBuilder(String.valueOf(Config.HS_SERVER_URL)).append(
				"/Midapi/CoursesAction/ActionDetail").toString();
		Utils.print(params.toString());
		// type is passed to HttpUtil.post and also gates the success toast, so a call with type
		// false records the action without a success message.
		HttpUtil.post(myActivity, url, params, new HttpUtil.ResponseListener() {

			@Override
			public void responseListener(String result) {
				if (result.isEmpty()) {
					BaseActivity.showToastMessage(
							myActivity,
							myActivity.getString(R.string.networ_anomalies));
				}
				try {
					JSONObject json = new JSONObject(result);
					if (json.optInt("Code") == 0) {
						if (type) {
							// getString throws when Message is missing; the outer catch then
							// swallows it and no toast appears. For "0", "1" and "2" the text is
							// replaced by a fixed message.
							String Message = json.getString("Message");
							if (OperatorType.equals("0")) {
								Message = "收藏成功";
								// Each setTitle call has its own empty catch, so a failure in one
								// class still lets the other two update.
								try {
									HS_CourseDetailsActivity.setTitle(true);
								} catch (Exception e) {
								}
								try {
									HS_SmallClassDetailsActivity.setTitle(true);
								} catch (Exception e) {
								}
								try {
									HS_SmallClassLeShiActivity.setTitle(true);
								} catch (Exception e) {
								}

							}
							if (OperatorType.equals("1")) {
								Message = "点赞成功";
							}
							if (OperatorType.equals("2")) {
								Message = "分享成功";
							}
							((BaseActivity) myActivity).showToastMessage(Message);
						}
					} else {
						// Failed view records ("3") show nothing, so background view logging does
						// not interrupt the user.
						if (!OperatorType.equals("3")) {
							BaseActivity.showToastMessage(myActivity,
									json.optString("Message"));
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, type);
	}

	// 删除收藏或浏览记录
	public static void delShareBy(final Activity myActivity, String CoursesID,
			final String OperatorType) {

		// Unlike the recording call, no CoursesType is sent; the course ID, user and operator type
		// select the record to remove.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("CoursesID", CoursesID);
		params.put("CreateUserID", PreferenceUtils.getHSUser().getID());
		params.put("OperatorType", OperatorType);// 0收藏，1点赞，2分享，3浏览

		String url = new StringBuilder(String.valueOf(Config.HS_SERVER_URL)).append(
				"/Midapi/CoursesAction/DelCoursesAction").toString();
		// Always passes true to HttpUtil.post, unlike collectOrShareByPostHttp, which passes its
		// type flag.
		HttpUtil.post(myActivity, url, params, new HttpUtil.ResponseListener() {

			@Override
			public void responseListener(String result) {
				if (result.isEmpty()) {
					BaseActivity.showToastMessage(
							myActivity,
							myActivity.getString(R.string.networ_anomalies));
				}
				try {
					JSONObject json = new JSONObject(result);
					// On success only "0" and "3" show a toast; deletions with any other operator
					// type succeed silently.
					if (json.optInt("Code") == 0) {
						if (OperatorType.equals("0")) {
							((BaseActivity) myActivity).showToastMessage("取消成功");
							try {
								// Passing false reverses the setTitle(true) made after a favorite
								// is added, and each call again has its own empty catch.
								HS_CourseDetailsActivity.setTitle(false);
							} catch (Exception e) {
							}
							try {
								HS_SmallClassDetailsActivity.setTitle(false);
							} catch (Exception e) {
							}
							try {
								HS_SmallClassLeShiActivity.setTitle(false);
							} catch (Exception e) {
							}
						}
						if (OperatorType.equals("3")) {
							((BaseActivity) myActivity).showToastMessage("删除成功");
						}
					} else {
						BaseActivity.showToastMessage(myActivity,
								json.optString("Message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}
}
