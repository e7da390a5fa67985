/*
 * Shows the user's course cart, lets them pick, edit, delete and order its lines, or order a
 * chosen buy type instead. requestData fetches the cart into coursePos and calls setlist, which
 * filters it by the current tab into two lists by course type, fills map01 with every shown line,
 * writes the totals and builds both list adapters. Only after the cart loads does getBuyTypes fill
 * a third list of buy types. The buttons read map01 to build the bodies for the save, delete and
 * order posts, and each successful reply rebuilds the lists or leaves the screen. Static fields
 * share views, lists, map01 and the payType and select-all flags with the static updateAmt and
 * updateBuyTypes; each new screen points them at its own views.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.adapter.HS_BuyTypesAdapter;
import com.bradatro.eforp.views.adapter.HS_ShoppingCartAdapter;
import com.bradatro.eforp.views.adapter.HS_ShoppingCartAdapter02;
import com.bradatro.hengsheng.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hs.course.shoppingcart.BuyTypesPo;
import com.hs.course.shoppingcart.ShoppingCartListPo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many views and lists are static so that updateAmt and updateBuyTypes, which are static, can
 * reach them; init and logic reassign them for each new screen.
 */
public class HS_ShoppingCartActivity extends BaseActivity {
	/**
	 * Context passed to every HTTP call, toast and adapter; onMainCreate sets it before
	 * requestData uses it.
	 */
	private Activity myActivity;
	private ImageView title_Image_life;
	private static TextView title_Text_content;
	public static TextView title_Text_Right;
	private LinearLayout shopping_LinearLayout01;
	private LinearLayout shopping_LinearLayout02;
	private LinearLayout shopping_LinearLayout03;
	public static LinearLayout shopping_LinearLayout04;
	private ListView shopping_ListView01;
	private ListView shopping_ListView02;
	private static ListView shopping_ListView03;
	private static TextView hS_ShoppingCart_Text01;
	private static TextView hS_ShoppingCart_Text02;
	public static CheckBox hS_ShoppingCart_Text_All;
	private static TextView hS_ShoppingCart_Text_AllAmt;
	public static CheckBox hS_ShoppingCart_Text_All02;
	private RadioGroup shopping_RadioGroup00;
	private RelativeLayout shopping_RelativeLayout05;
	private RelativeLayout shopping_RelativeLayout06;
	/**
	 * Lines the delete, save and order buttons act on, keyed by item ID; setlist replaces it with
	 * a new map of every line it shows, the select-all boxes clear it, and postDel empties it
	 * after a delete.
	 */
	public static Map<String, ShoppingCartListPo> map01;
	/**
	 * Lines with CoursesType "0" that pass the current tab's filter; setlist clears and refills
	 * it, and it is the list handed to shoppingCartAdapter01.
	 */
	private static List<ShoppingCartListPo> coursePos1;
	/**
	 * Same as coursePos1 for CoursesType "1", feeding shoppingCartAdapter02.
	 */
	private static List<ShoppingCartListPo> coursePos2;
	/**
	 * Whole cart as last parsed from a server reply; setlist filters it and postDel removes
	 * deleted lines from it.
	 */
	private List<ShoppingCartListPo> coursePos;
	private static HS_BuyTypesAdapter buyTypesAdapter;
	/**
	 * Buy types from the last GetBuyTypes reply; static so updateBuyTypes can redraw them.
	 */
	private static ArrayList<BuyTypesPo> buyTypesPos;
	/**
	 * Buy type last tapped in the third list; its UserNum is the count the minus and plus buttons
	 * change and the order button sends while payType is false. Only that tap sets it.
	 */
	private BuyTypesPo buyTypesPo;
	public static TextView hSShopping_Text_Jian;
	public static TextView hSShopping_Text_Jia;
	private static TextView hSShopping_Text_Num;
	private HS_ShoppingCartAdapter shoppingCartAdapter01;
	private HS_ShoppingCartAdapter02 shoppingCartAdapter02;
	private LinearLayout shopping_LinearLayout05;
	/**
	 * payType true means an order is built from cart lines, false means from a picked buy type.
	 * It is static, and is set back to true when a new screen is created.
	 */
	public static boolean payType = true;
	/**
	 * Select-all state for the two check boxes: true means the next click clears the selection,
	 * false means the next click rebuilds the tab with setlist, which selects every shown line
	 * again.
	 */
	public static boolean generations01 = true;
	public static boolean generations02 = true;

	private Button hS_ShoppingCart_Button_OK;
	private Button hS_ShoppingCart_Button_OK02;
	private Button hS_ShoppingCart_Button_Del;

	/**
	 * Edit mode: false shows the totals footer, true shows the edit footer; the title's right
	 * label switches between the two.
	 */
	private boolean type = false;
	/**
	 * Current tab handed to setlist, and read by the order button to choose OrderType and
	 * CompanyID and by the buy-type tap to choose the quantity row's state.
	 */
	private int typeList = 0;
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		myActivity = this;
		setContentView(R.layout.hs_activity_shoppingcart);
		init();
		logic();
	}

	/**
	 * Resets the static lists and payType that the last screen may have left behind, starts
	 * loading the cart, and wires the tab buttons.
	 */
	private void logic() {
		title_Text_content.setText("购物车");
		title_Text_Right.setText("编辑");
		// New lists must exist before the cart reply arrives, because setlist clears and fills
		// them.
		coursePos1 = new ArrayList<ShoppingCartListPo>();
		coursePos2 = new ArrayList<ShoppingCartListPo>();
		payType = true;
		requestData();

		// Without a company identity the tabs are hidden and the quantity row is shown disabled.
		// Both paths leave typeList at 1, so the first rebuild from the cart reply uses the
		// personal filter.
		if (Utils.isEmpty(PreferenceUtils.getHSUser().getCompanyIdentity())) {
			shopping_RadioGroup00.setVisibility(View.GONE);
			checkJiaJianStatus(2);
			typeList=1;
		}
		typeList=1;
		// Each tab change rebuilds with req true, which also leaves edit mode; tabs 1 and 2 set
		// the quantity row, while tab 0 leaves it as it was.
		shopping_RadioGroup00.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.Shopping_RadioButton00:
					typeList = 0;
					setlist(typeList, true);
					break;
				case R.id.Shopping_RadioButton01:
					typeList = 1;
					setlist(typeList, true);
					checkJiaJianStatus(1);
					break;
				case R.id.Shopping_RadioButton02:
					typeList = 2;
					setlist(typeList, true);
					checkJiaJianStatus(2);
					break;
				default:
					break;
				}
			}
		});
	}
	/**
	 * Sets the buy-type quantity row: 1 hides it, 2 shows it greyed with minus and plus disabled,
	 * 3 shows it with both enabled; any other value changes nothing.
	 */
	public void checkJiaJianStatus(int args) {
		System.out.println("checkJiaJianStatus:--->"+args);
		switch (args) {
		case 1:
			shopping_LinearLayout04.setVisibility(View.GONE);
			break;
		case 2:
			shopping_LinearLayout04.setVisibility(View.VISIBLE);
			shopping_LinearLayout05.setBackgroundResource(R.drawable.shuang_lineg);
			hSShopping_Text_Jian.setBackgroundResource(R.drawable.minusg);
			hSShopping_Text_Jia.setBackgroundResource(R.drawable.plusg);
			hSShopping_Text_Jian.setClickable(false);
			hSShopping_Text_Jia.setClickable(false);
			hSShopping_Text_Jian.setEnabled(false);
			hSShopping_Text_Jia.setEnabled(false);
			break;
		case 3:
			shopping_LinearLayout04.setVisibility(View.VISIBLE);
			shopping_LinearLayout05.setBackgroundResource(R.drawable.shuang_line);
			hSShopping_Text_Jian.setBackgroundResource(R.drawable.minus);
			hSShopping_Text_Jia.setBackgroundResource(R.drawable.plus);
			hSShopping_Text_Jian.setClickable(true);
			hSShopping_Text_Jia.setClickable(true);
			hSShopping_Text_Jian.setEnabled(true);
			hSShopping_Text_Jia.setEnabled(true);
			break;
		default:
			break;
		}
	}
		/**
		 * Posts an order to SaveData. On Code 0 with a non-empty Result it shows a success toast,
		 * opens HS_OrderPayActivity with Result as the "json" extra and finishes this screen; an
		 * empty Result gives a toast pointing to the unpaid orders. Any other code shows Message
		 * and tries to read Result as a cart list, and when that list has lines it replaces
		 * coursePos and rebuilds the current tab.
		 */
		private void saveData(Map<String, String> map) {
			String loginURL = Config.HS_SERVER_URL + "/Midapi/Order/SaveData";
			HttpUtil.post(myActivity, loginURL, map, new HttpUtil.ResponseListener() {
				@Override
				public void responseListener(String result) {
					if (result.isEmpty()) {
						showToastMessage(myActivity, getString(R.string.networ_anomalies));
					}
					try {
						JSONObject jsonObject = new JSONObject(result);
						// optInt gives 0 when Code is missing or not a number, so such a reply
						// takes the success branch.
						int code = jsonObject.optInt("Code");
						if (code == 0) {
							if (Utils.isEmpty(jsonObject.optString("Result"))) {
								showToastMessage(myActivity, "订单异常，请在未支付订单查看。");
							} else {
								showToastMessage(myActivity, "下单成功");
								Intent HS_OrderPayActivity = new Intent(myActivity,HS_OrderPayActivity.class);
								HS_OrderPayActivity.putExtra("json", jsonObject.optString("Result"));
								startActivity(HS_OrderPayActivity);
								myActivity.finish();
							}
						}else{
							showToastMessage(myActivity, jsonObject.optString("Message"));
							try {
								JSONObject persionCourse = new JSONObject(result);
								Gson gson = new GsonBuilder().serializeNulls().create();
								// A failed order reply carries cart lines in Result; replacing
								// coursePos here lets setlist redraw with the server's view of the
								// cart.
								coursePos=gson.fromJson(persionCourse.getString("Result"),new TypeToken<ArrayList<ShoppingCartListPo>>() {}.getType());
								if (coursePos.size()>0) {
									setlist(typeList, true);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, true);
		}

	/**
	 * Posts the joined item IDs to DelCartItem. On Code 0 it removes each line in map01 from all
	 * three lists, refreshes any section that still has lines, clears map01 and rebuilds the tab;
	 * on any other code it only shows Message.
	 */
	private void postDel(Map<String, String> map) {
		String loginURL = Config.HS_SERVER_URL + "/Midapi/ShoppingCart/DelCartItem";
		HttpUtil.post(myActivity, loginURL, map, new HttpUtil.ResponseListener() {

			@Override
			public void responseListener(String result) {
				if (result.isEmpty()) {
					showToastMessage(myActivity, getString(R.string.networ_anomalies));
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.optInt("Code");
					if (code == 0) {
						showToastMessage(myActivity, "删除成功");

						// Removing by object works in all three lists because setlist adds the
						// same line objects from coursePos to coursePos1 and coursePos2. The loop
						// must finish before map01 is cleared, since it reads map01.
						Iterator<Map.Entry<String, ShoppingCartListPo>> iter = map01.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<String, ShoppingCartListPo> entry = (Map.Entry<String, ShoppingCartListPo>) iter.next();
							String itemID = entry.getKey();
							ShoppingCartListPo po = entry.getValue();
							coursePos.remove(po);
							coursePos1.remove(po);
							coursePos2.remove(po);
						}
						if (coursePos1.size() > 0) {
							shoppingCartAdapter01.update(coursePos1, false);
							Utils.setListViewHeightBasedOnChildren(shopping_ListView01);
						}
						if (coursePos2.size() > 0) {
							shoppingCartAdapter02.update(coursePos2, false);
							Utils.setListViewHeightBasedOnChildren(shopping_ListView02);
						}
						map01.clear();
						setlist(typeList, true);

					} else {
						showToastMessage(myActivity, jsonObject.optString("Message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

	/**
	 * Posts edited lines to SaveCartItem. On Code 0 it leaves edit mode: title label back, totals
	 * footer shown, edit footer hidden, adapters out of edit view, and shopping_LinearLayout03
	 * shown again except on tab 0, where setlist keeps it hidden.
	 */
	private void postCart(Map<String, String> map) {
		String loginURL = Config.HS_SERVER_URL + "/Midapi/ShoppingCart/SaveCartItem";
		HttpUtil.post(myActivity, loginURL, map, new HttpUtil.ResponseListener() {

			@Override
			public void responseListener(String result) {
				if (result.isEmpty()) {
					showToastMessage(myActivity, getString(R.string.networ_anomalies));
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.optInt("Code");
					if (code == 0) {
						title_Text_Right.setText("编辑");
						// Tab 0 never shows this layout, so restoring it there would differ from
						// what setlist draws.
						if (typeList != 0) {
							shopping_LinearLayout03.setVisibility(View.VISIBLE);
						}

						type = false;
						shopping_RelativeLayout05.setVisibility(View.VISIBLE);
						shopping_RelativeLayout06.setVisibility(View.GONE);
						// Each adapter update is wrapped on its own, so an exception from one,
						// such as a null adapter for a section that never had lines, does not skip
						// the other.
						try {
							shoppingCartAdapter01.update(false);
						} catch (Exception e) {

						}
						try {
							shoppingCartAdapter02.update(false);
						} catch (Exception e) {

						}
						
					} else {
						showToastMessage(myActivity, jsonObject.optString("Message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

	/**
	 * Redraws the buy-type list with no chosen row; needs buyTypesAdapter, which getBuyTypes
	 * creates. setlist calls it when leaving buy-type mode.
	 */
	public static void updateBuyTypes() {
		buyTypesAdapter.update(buyTypesPos);
	}

	/**
	 * Fetches buy types for the user from GetBuyTypes. requestData calls it only after the cart
	 * loads, so coursePos1, coursePos2 and map01 exist before any buy-type tap uses them.
	 */
	private void getBuyTypes() {
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity, getString(R.string.networ_anomalies));
		} else {
			try {
				String httpGetURL = Config.HS_SERVER_URL + "/Midapi/Order/GetBuyTypes";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("id", PreferenceUtils.getHSUser().getID());
				HttpUtil.getHS(myActivity, httpGetURL, params, new HttpUtil.ResponseListener() {
					@Override
					public void responseListener(String result) {
						if (result.isEmpty()) {
							showToastMessage(myActivity, getString(R.string.networ_anomalies));
						} else {
							try {
								JSONObject loginObject = new JSONObject(result);
								int code = loginObject.optInt("Code");
								if (code == 0) {
									Gson gson = new GsonBuilder().serializeNulls().create();
									buyTypesPos = gson.fromJson(loginObject.getString("Result"), new TypeToken<ArrayList<BuyTypesPo>>() {
									}.getType());
									// A new adapter per reply; the list is sized to its rows
									// because it is shown inside a larger layout.
									buyTypesAdapter = new HS_BuyTypesAdapter(buyTypesPos, myActivity);
									shopping_ListView03.setAdapter(buyTypesAdapter);
									Utils.setListViewHeightBasedOnChildren(shopping_ListView03);

									shopping_ListView03.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
											// Tapping a buy type switches to buy-type mode: its
											// count resets to 1, the row is marked, both cart
											// sections redraw unselected, and map01 is cleared so
											// the order holds only the buy type.
											buyTypesPo = buyTypesPos.get(arg2);
											buyTypesPo.setUserNum("1");
											buyTypesAdapter.update(buyTypesPos, arg2);
											if (coursePos1.size() > 0) {
												shoppingCartAdapter01.update(coursePos1, false);
											}
											if (coursePos2.size() > 0) {
												shoppingCartAdapter02.update(coursePos2, false);
											}
											map01.clear();
											// payType false makes the order button send the buy
											// type; the next setlist sets it back to true and
											// clears the marked row.
											payType = false;
											hS_ShoppingCart_Text_All.setVisibility(View.GONE);
											title_Text_Right.setVisibility(View.GONE);

											hSShopping_Text_Num.setText(buyTypesPo.getUserNum());
											try {
												// Total is Utils.chengfa of the buy type's PayAmount
												// and its UserNum, which is "1" right after the tap.
												hS_ShoppingCart_Text_AllAmt.setText("合计：" + Utils.chengfa(buyTypesPo.getPayAmount(), buyTypesPo.getUserNum()) + "元");
											} catch (Exception e) {
												e.printStackTrace();
											}
											// The quantity row is usable only with a company
											// identity and a tab other than 1: tab 2 with an
											// identity gives 3 (enabled), tab 1 gives 1 (hidden).
											if (Utils.isEmpty(PreferenceUtils.getHSUser().getCompanyIdentity())||typeList==1) {
												checkJiaJianStatus(1);
											} else {
												checkJiaJianStatus(3);
											}
											
										}
									});
								} else {
									showToastMessage(myActivity, loginObject.optString("Message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, true);
			} catch (Exception e) {
				// Catches exceptions raised while building or sending the request, shows a
				// connection toast and hides any progress dialog.
				Utils.print("错误＝＝" + e);
				Toast.makeText(myActivity, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT).show();
				hideProgressDialog();
			}
		}
	}

	/**
	 * Fetches the cart for the user from GetData. On Code 0 it parses Result into coursePos,
	 * rebuilds the current tab, then loads buy types; without a network it only shows a toast.
	 */
	private void requestData() {
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity, getString(R.string.networ_anomalies));
		} else {
			try {
				String httpGetURL = Config.HS_SERVER_URL + "/Midapi/ShoppingCart/GetData";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("id", PreferenceUtils.getHSUser().getID());
				HttpUtil.getHS(myActivity, httpGetURL, params, new HttpUtil.ResponseListener() {
					@Override
					public void responseListener(String result) {
						if (result.isEmpty()) {
							showToastMessage(myActivity, getString(R.string.networ_anomalies));
						} else {
							try {
								JSONObject loginObject = new JSONObject(result);
								int code = loginObject.optInt("Code");
								if (code == 0) {
									Gson gson = new GsonBuilder().serializeNulls().create();
									coursePos = gson.fromJson(loginObject.getString("Result"), new TypeToken<ArrayList<ShoppingCartListPo>>() {
									}.getType());
									setlist(typeList, true);
									getBuyTypes();
								} else {
									showToastMessage(myActivity, loginObject.optString("Message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, true);
			} catch (Exception e) {
				Utils.print("错误＝＝" + e);
				Toast.makeText(myActivity, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT).show();
				hideProgressDialog();
			}
		}
	}

	/**
	 * Recomputes the three total labels from map01 alone, reading only static fields. An empty map
	 * writes zero totals and zero counts. Otherwise each line adds Utils.chengfa(Price, UserNum)
	 * to zAmt1 and to s01 or s02 by course type, and counts lines per type; unlike setlist it does
	 * not check ItemStatus. Example: two type "0" lines and one type "1" line give counts "2" and
	 * "1".
	 */
	public static void updateAmt() {
		String s01 = "0";
		String s02 = "0";
		String zAmt1 = "0";
		String nCourse1 = "0";
		String nCourse2 = "0";
		if (map01.size() == 0) {
			hS_ShoppingCart_Text_AllAmt.setText("合计：" + zAmt1 + "元");
			hS_ShoppingCart_Text01.setText("共0套点播课程    合计：" + s01 + "元");
			hS_ShoppingCart_Text02.setText("共0套直播课程    合计：" + s02 + "元");
		} else {
			Iterator<Map.Entry<String, ShoppingCartListPo>> iter = map01.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, ShoppingCartListPo> entry = (Map.Entry<String, ShoppingCartListPo>) iter.next();
				String itemID = entry.getKey();
				ShoppingCartListPo po = entry.getValue();
				Utils.print("***" + po.getCoursesName());
				// One try covers the whole line, so if a calculation throws, that line adds to no
				// total and the labels keep the earlier values.
				try {
					zAmt1 = Utils.calculateAdd(zAmt1, Utils.chengfa(po.getPrice(), po.getUserNum()));
					// A line of any type other than "0" or "1" still adds to zAmt1 but to neither
					// section total nor count.
					if (po.getCoursesType().equals("0")) {
						s01 = Utils.calculateAdd(s01, Utils.chengfa(po.getPrice(), po.getUserNum()));
						nCourse1 = Utils.calculateAdd(nCourse1, "1");
					
					}
					if (po.getCoursesType().equals("1")) {
						nCourse2 = Utils.calculateAdd(nCourse2, "1");
						s02 = Utils.calculateAdd(s02, Utils.chengfa(po.getPrice(), po.getUserNum()));
					}
					// The labels are rewritten on every pass, so after the loop they show the
					// totals over all lines.
					hS_ShoppingCart_Text_AllAmt.setText("合计：" + zAmt1 + "元");
					hS_ShoppingCart_Text01.setText("共" + nCourse1 + "套点播课程    合计：" + s01 + "元");
					hS_ShoppingCart_Text02.setText("共" + nCourse2 + "套直播课程    合计：" + s02 + "元");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	// typeList: 0 = all items, 1 = personal orders, 2 = company orders
	private void setlist(int typeList, boolean req) {
		// Rebuilds the screen for a tab from coursePos: empties both section lists and map01,
		// refills them with the lines the tab keeps, writes every kept line into a new map01 so
		// all start selected, recomputes the totals and builds new adapters. req true also leaves
		// edit mode. Every call ends with the totals footer shown, the edit footer hidden and, if
		// needed, buy-type mode undone.
		String s01 = "0";
		String s02 = "0";
		String zAmt1 = "0";
		coursePos1.clear();
		coursePos2.clear();
		// map01 is null until the first rebuild, so it is checked before clearing; each case then
		// replaces it.
		if (map01 != null) {
			map01.clear();
		}
		if (req) {
			type = false;
			title_Text_Right.setText("编辑");
		}

		switch (typeList) {
		// Tab 0 keeps every line of type "0" or "1" and adds each line to the totals whatever its
		// ItemStatus; zAmt1 also includes lines of other types, which no section shows.
		case 0:
			shopping_LinearLayout03.setVisibility(View.GONE);
			map01 = new HashMap<String, ShoppingCartListPo>();
			for (int i = 0; i < coursePos.size(); i++) {
				ShoppingCartListPo po = coursePos.get(i);
				try {
					zAmt1 = Utils.calculateAdd(zAmt1, Utils.chengfa(po.getPrice(), po.getUserNum()));
				} catch (Exception e3) {
					e3.printStackTrace();
				}
				if (po.getCoursesType().equals("0")) {
					coursePos1.add(po);
					map01.put(po.getItemID(), po);
					try {
						s01 = Utils.calculateAdd(s01, Utils.chengfa(po.getPrice(), po.getUserNum()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (po.getCoursesType().equals("1")) {
					coursePos2.add(po);
					map01.put(po.getItemID(), po);
					try {
						s02 = Utils.calculateAdd(s02, Utils.chengfa(po.getPrice(), po.getUserNum()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			hS_ShoppingCart_Text_AllAmt.setText("合计：" + zAmt1 + "元");
			// The title count is the size of the whole cart, not of the tab's filtered lines.
			title_Text_content.setText("购物车(" + coursePos.size() + ")");
			hS_ShoppingCart_Text01.setText("共" + coursePos1.size() + "套点播课程    合计：" + s01 + "元");
			hS_ShoppingCart_Text02.setText("共" + coursePos2.size() + "套直播课程    合计：" + s02 + "元");
			// A section with no lines is hidden and keeps its previous adapter; one with lines
			// gets a new adapter over the refilled list.
			if (coursePos1.size() <= 0) {
				shopping_LinearLayout01.setVisibility(View.GONE);
			} else {
				shopping_LinearLayout01.setVisibility(View.VISIBLE);
				shoppingCartAdapter01 = new HS_ShoppingCartAdapter(coursePos1, myActivity);
				shopping_ListView01.setAdapter(shoppingCartAdapter01);
				Utils.setListViewHeightBasedOnChildren(shopping_ListView01);
			}
			if (coursePos2.size() <= 0) {
				shopping_LinearLayout02.setVisibility(View.GONE);
			} else {
				shopping_LinearLayout02.setVisibility(View.VISIBLE);
				shoppingCartAdapter02 = new HS_ShoppingCartAdapter02(coursePos2, myActivity);
				shopping_ListView02.setAdapter(shoppingCartAdapter02);
				Utils.setListViewHeightBasedOnChildren(shopping_ListView02);
			}
			// The select-all boxes and edit label appear only when at least one section has lines.
			if (coursePos2.size() > 0 || coursePos1.size() > 0) {
				title_Text_Right.setVisibility(View.VISIBLE);
				hS_ShoppingCart_Text_All.setVisibility(View.VISIBLE);
				hS_ShoppingCart_Text_All02.setVisibility(View.VISIBLE);
			} else {
				title_Text_Right.setVisibility(View.GONE);
				hS_ShoppingCart_Text_All.setVisibility(View.GONE);
				hS_ShoppingCart_Text_All02.setVisibility(View.GONE);
			}
			break;
		case 1:
			// Tab 1 keeps lines with OrderType "0". Every kept line is listed, put into map01 and
			// counted in the section label, but only lines with ItemStatus "0" add to the totals:
			// a type "0" line with ItemStatus "1" raises the count to 1 while the total stays at
			// "0".
			shopping_LinearLayout03.setVisibility(View.VISIBLE);
			map01 = new HashMap<String, ShoppingCartListPo>();
			for (int i = 0; i < coursePos.size(); i++) {
				ShoppingCartListPo po = coursePos.get(i);
				if (po.getCoursesType().equals("0") && po.getOrderType().equals("0")) {
					coursePos1.add(po);
					if (po.getItemStatus().equals("0")) {
						try {
							zAmt1 = Utils.calculateAdd(zAmt1, Utils.chengfa(po.getPrice(), po.getUserNum()));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							s01 = Utils.calculateAdd(s01, Utils.chengfa(po.getPrice(), po.getUserNum()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					map01.put(po.getItemID(), po);
				}
				if (po.getCoursesType().equals("1") && po.getOrderType().equals("0")) {
					if (po.getItemStatus().equals("0")) {
						try {
							zAmt1 = Utils.calculateAdd(zAmt1, Utils.chengfa(po.getPrice(), po.getUserNum()));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							s02 = Utils.calculateAdd(s02, Utils.chengfa(po.getPrice(), po.getUserNum()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					coursePos2.add(po);
					map01.put(po.getItemID(), po);
				}

			}
			hS_ShoppingCart_Text_AllAmt.setText("合计：" + zAmt1 + "元");
			title_Text_content.setText("购物车(" + coursePos.size() + ")");

			hS_ShoppingCart_Text01.setText("共" + coursePos1.size() + "套点播课程    合计：" + s01 + "元");
			hS_ShoppingCart_Text02.setText("共" + coursePos2.size() + "套直播课程    合计：" + s02 + "元");
			if (coursePos1.size() <= 0) {
				shopping_LinearLayout01.setVisibility(View.GONE);
			} else {
				shopping_LinearLayout01.setVisibility(View.VISIBLE);
				shoppingCartAdapter01 = new HS_ShoppingCartAdapter(coursePos1, myActivity);
				shopping_ListView01.setAdapter(shoppingCartAdapter01);
				Utils.setListViewHeightBasedOnChildren(shopping_ListView01);
			}
			if (coursePos2.size() <= 0) {
				shopping_LinearLayout02.setVisibility(View.GONE);
			} else {
				shopping_LinearLayout02.setVisibility(View.VISIBLE);
				shoppingCartAdapter02 = new HS_ShoppingCartAdapter02(coursePos2, myActivity);
				shopping_ListView02.setAdapter(shoppingCartAdapter02);
				Utils.setListViewHeightBasedOnChildren(shopping_ListView02);
			}
			if (coursePos2.size() > 0 || coursePos1.size() > 0) {
				title_Text_Right.setVisibility(View.VISIBLE);
				hS_ShoppingCart_Text_All.setVisibility(View.VISIBLE);
				hS_ShoppingCart_Text_All02.setVisibility(View.VISIBLE);
			} else {
				title_Text_Right.setVisibility(View.GONE);
				hS_ShoppingCart_Text_All.setVisibility(View.GONE);
				hS_ShoppingCart_Text_All02.setVisibility(View.GONE);
			}
			break;
		case 2:
			// Tab 2 follows the same rules as tab 1 for lines with OrderType "1".
			shopping_LinearLayout03.setVisibility(View.VISIBLE);
			map01 = new HashMap<String, ShoppingCartListPo>();
			for (int i = 0; i < coursePos.size(); i++) {
				ShoppingCartListPo po = coursePos.get(i);
				if (po.getCoursesType().equals("0") && po.getOrderType().equals("1")) {
					if (po.getItemStatus().equals("0")) {
						try {
							zAmt1 = Utils.calculateAdd(zAmt1, Utils.chengfa(po.getPrice(), po.getUserNum()));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							s01 = Utils.calculateAdd(s01, Utils.chengfa(po.getPrice(), po.getUserNum()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					coursePos1.add(po);
					map01.put(po.getItemID(), po);
				}
				if (po.getCoursesType().equals("1") && po.getOrderType().equals("1")) {
					if (po.getItemStatus().equals("0")) {
						try {
							zAmt1 = Utils.calculateAdd(zAmt1, Utils.chengfa(po.getPrice(), po.getUserNum()));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							s02 = Utils.calculateAdd(s02, Utils.chengfa(po.getPrice(), po.getUserNum()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					coursePos2.add(po);
					map01.put(po.getItemID(), po);
				}

			}
			hS_ShoppingCart_Text_AllAmt.setText("合计：" + zAmt1 + "元");
			title_Text_content.setText("购物车(" + coursePos.size() + ")");
			hS_ShoppingCart_Text01.setText("共" + coursePos1.size() + "套点播课程    合计：" + s01 + "元");
			hS_ShoppingCart_Text02.setText("共" + coursePos2.size() + "套直播课程    合计：" + s02 + "元");
			if (coursePos1.size() <= 0) {
				shopping_LinearLayout01.setVisibility(View.GONE);
			} else {
				shopping_LinearLayout01.setVisibility(View.VISIBLE);
				shoppingCartAdapter01 = new HS_ShoppingCartAdapter(coursePos1, myActivity);
				shopping_ListView01.setAdapter(shoppingCartAdapter01);
				Utils.setListViewHeightBasedOnChildren(shopping_ListView01);
			}
			if (coursePos2.size() <= 0) {
				shopping_LinearLayout02.setVisibility(View.GONE);
			} else {
				shopping_LinearLayout02.setVisibility(View.VISIBLE);
				shoppingCartAdapter02 = new HS_ShoppingCartAdapter02(coursePos2, myActivity);
				shopping_ListView02.setAdapter(shoppingCartAdapter02);
				Utils.setListViewHeightBasedOnChildren(shopping_ListView02);
			}
			if (coursePos2.size() > 0 || coursePos1.size() > 0) {
				title_Text_Right.setVisibility(View.VISIBLE);
				hS_ShoppingCart_Text_All.setVisibility(View.VISIBLE);
				hS_ShoppingCart_Text_All02.setVisibility(View.VISIBLE);
			} else {
				title_Text_Right.setVisibility(View.GONE);
				hS_ShoppingCart_Text_All.setVisibility(View.GONE);
				hS_ShoppingCart_Text_All02.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		shopping_RelativeLayout05.setVisibility(View.VISIBLE);
		shopping_RelativeLayout06.setVisibility(View.GONE);
		// Any rebuild ends buy-type mode: payType returns to true and the buy-type list loses its
		// marked row.
		if (payType == false) {
			payType = true;
			updateBuyTypes();
		}
	}

	/**
	 * One listener for every clickable view, dispatching on the view id; it is a field, so it
	 * exists before init attaches it.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.Title_Image_life:
				myActivity.finish();
				break;
			case R.id.Title_Text_Right:
				// The first tap enters edit mode: label "完成", shopping_LinearLayout03 and the
				// totals footer hidden, edit footer shown, non-empty sections in edit view. The
				// next tap sends the selected lines to postCart, which leaves edit mode on
				// success.
				if (type == false) {
					title_Text_Right.setText("完成");
					shopping_LinearLayout03.setVisibility(View.GONE);
					shopping_RelativeLayout05.setVisibility(View.GONE);
					shopping_RelativeLayout06.setVisibility(View.VISIBLE);

					if (coursePos1.size() > 0) {
						shoppingCartAdapter01.update(true);
					}
					if (coursePos2.size() > 0) {
						shoppingCartAdapter02.update(true);
					}
					type = true;

				} else {
					if (type) {
						// Only map01 lines with ItemStatus "0" are sent; if none qualify, a toast
						// is shown and edit mode stays on.
						JSONArray jArray = new JSONArray();
						Iterator<Map.Entry<String, ShoppingCartListPo>> iter = map01.entrySet().iterator();
						while (iter.hasNext()) {
							JSONObject object = new JSONObject();
							Map.Entry<String, ShoppingCartListPo> entry = (Map.Entry<String, ShoppingCartListPo>) iter.next();
							String ItemID = entry.getKey();
							ShoppingCartListPo po = entry.getValue();
							if (po.getItemStatus().equals("0")) {
								try {
									object.put("ID", po.getID());
									object.put("CreateUserID", PreferenceUtils.getHSUser().getID());
									object.put("ItemID", po.getItemID());
									object.put("CoursesID", po.getCoursesID());
									object.put("UserNum", po.getUserNum());
									object.put("OrderType", po.getOrderType());
									jArray.put(object);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						if (jArray.length() <= 0) {
							showToastMessage(myActivity, "最少选择一项");
						} else {
							Map<String, String> map = new HashMap<String, String>();
							map.put("CartItemDatas", jArray.toString());
							postCart(map);
						}

					}

				}
				break;
			case R.id.HS_ShoppingCart_Text_All:
				// First click unchecks the box, redraws both sections unselected, clears map01 and
				// writes zero totals through updateAmt; the next click rebuilds the tab, which
				// selects every line again.
				if (generations01 == true) {
					if (coursePos1.size() > 0) {
						shoppingCartAdapter01.update(coursePos1, false);
					}
					if (coursePos2.size() > 0) {
						shoppingCartAdapter02.update(coursePos2, false);
					}
					hS_ShoppingCart_Text_All.setChecked(false);
					generations01 = false;
					map01.clear();
					updateAmt();
				} else {
					generations01 = true;
					setlist(typeList, true);
				}
				break;
			case R.id.HS_ShoppingCart_Text_All02:
				// Same toggle for the second box, but the rebuild passes req false, so the edit
				// state and title label are kept.
				if (generations02 == true) {
					if (coursePos1.size() > 0) {
						shoppingCartAdapter01.update(coursePos1, false);
					}
					if (coursePos2.size() > 0) {
						shoppingCartAdapter02.update(coursePos2, false);
					}
					hS_ShoppingCart_Text_All02.setChecked(false);
					generations02 = false;
					map01.clear();
					updateAmt();
				} else {
					generations02 = true;
					setlist(typeList, false);
				}
				break;
			case R.id.HS_ShoppingCart_Button_OK02:
				// Builds the same save body as the second title tap, lines with ItemStatus "0"
				// only, without checking edit mode.
				JSONArray jArray = new JSONArray();
				Iterator<Map.Entry<String, ShoppingCartListPo>> itert = map01.entrySet().iterator();
				while (itert.hasNext()) {
					JSONObject object = new JSONObject();
					Map.Entry<String, ShoppingCartListPo> entry = (Map.Entry<String, ShoppingCartListPo>) itert.next();
					String ItemID = entry.getKey();
					ShoppingCartListPo po = entry.getValue();
					try {
						if (po.getItemStatus().equals("0")) {
							object.put("ID", po.getID());
							object.put("CreateUserID", PreferenceUtils.getHSUser().getID());
							object.put("ItemID", po.getItemID());
							object.put("CoursesID", po.getCoursesID());
							object.put("UserNum", po.getUserNum());
							object.put("OrderType", po.getOrderType());
							jArray.put(object);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				if (jArray.length() <= 0) {
					showToastMessage(myActivity, "最少选择一项");
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("CartItemDatas", jArray.toString());
					postCart(map);
				}
				break;
			case R.id.HS_ShoppingCart_Button_Del:
				// Joins the item IDs of every map01 line, whatever its ItemStatus: IDs a and b
				// give "a,b," and the substring drops the final comma to "a,b". An empty map gives
				// a toast and no request, so the substring never runs on an empty string.
				Iterator<Map.Entry<String, ShoppingCartListPo>> iter = map01.entrySet().iterator();
				String ItemIds = "";
				if (map01.size() <= 0) {
					showToastMessage(myActivity, "必须选择一项");
				} else {
					while (iter.hasNext()) {
						Map.Entry<String, ShoppingCartListPo> entry = (Map.Entry<String, ShoppingCartListPo>) iter.next();
						String ItemID = entry.getKey();
						ShoppingCartListPo po = entry.getValue();

						ItemIds += po.getItemID() + ",";
						
					}
					Map<String, String> map = new HashMap<String, String>();
					map.put("ItemIds", ItemIds.substring(0, ItemIds.length() - 1));
					postDel(map);
				}
				break;
			case R.id.HS_ShoppingCart_Button_OK:
				Utils.print("===="+payType);
				HashMap<String, String> map = new HashMap<String, String>();
				// In cart mode the order holds map01 lines with ItemStatus "0" as CartItemIds,
				// with DateType "0", empty BuyTypeID, OrderType and CompanyID, and UserNum fixed
				// at "8".
				if (payType == true) {
					Iterator<Map.Entry<String, ShoppingCartListPo>> iter1 = map01.entrySet().iterator();
					String ItemIds1 = "";
					if (map01.size() <= 0) {
						showToastMessage(myActivity, "购买点播课程不能为空");
					} else {
						while (iter1.hasNext()) {
							Map.Entry<String, ShoppingCartListPo> entry = (Map.Entry<String, ShoppingCartListPo>) iter1
									.next();
							String ItemID = entry.getKey();
							ShoppingCartListPo po = entry.getValue();
							if (po.getItemStatus().equals("0")) {
								ItemIds1 += po.getItemID() + ",";
							}
						}
						if (ItemIds1.isEmpty()) {
							showToastMessage(myActivity, "购买点播课程不能为空");
							// This break leaves the switch, so no order is posted when every line
							// is left out by ItemStatus.
							break;
						}
						map.put("BuyTypeID", "");
						map.put("OrderType", "");
						map.put("DateType", "0");
						map.put("UserID", PreferenceUtils.getHSUser().getID());
						map.put("CompanyID", "");
						map.put("UserNum", "8");
						map.put("CartItemIds", ItemIds1.substring(0, ItemIds1.length() - 1));
						saveData(map);
					}
				}else{
					// In buy-type mode the order sends the buy type and its count with no cart
					// lines and DateType "1"; OrderType is "0" on tab 1, "1" on tab 2 and empty on
					// tab 0, and CompanyID is sent only on tab 2.
					map.put("BuyTypeID", buyTypesPo.getID());
					if (typeList==1) {
						map.put("OrderType","0");
					}else if(typeList==2){
						map.put("OrderType", "1");
					}else{
						map.put("OrderType","");
					}
					
					map.put("DateType", "1");
					map.put("UserID", PreferenceUtils.getHSUser().getID());
					if (typeList==2) {
						map.put("CompanyID", PreferenceUtils.getHSUser().getCompanyID());
					}else{
						map.put("CompanyID", "");
					}
					
					map.put("UserNum", buyTypesPo.getUserNum());
					map.put("CartItemIds", "");
					saveData(map);
				}
				
				break;
			case R.id.HSShopping_Text_Jian:
				// Lowers the buy type's count by one with a floor of 1: a count of 3 becomes "2"
				// and the total is Utils.chengfa of PayAmount and "2". At 1 a toast is shown and
				// the label shows 1 again.
				Utils.print("buyTypesPo.getUserNum()===" + buyTypesPo.getUserNum());
				int num = Integer.valueOf(buyTypesPo.getUserNum());
				if (num == 1) {
					showToastMessage(myActivity, "最少添加一件");
					hSShopping_Text_Num.setText(String.valueOf(num));
				} else {
					buyTypesPo.setUserNum(String.valueOf(num - 1));
					String string = "0";
					try {
						string = Utils.chengfa(buyTypesPo.getPayAmount(), buyTypesPo.getUserNum());
					} catch (Exception e) {
						e.printStackTrace();
					}
					hS_ShoppingCart_Text_AllAmt.setText("合计：" + string + "元");
					hSShopping_Text_Num.setText(buyTypesPo.getUserNum());
				}
				break;
			case R.id.HSShopping_Text_Jia:
				// Raises the count by one up to 999; at 999 a toast is shown and the count stays,
				// so the label never goes past 999.
				Utils.print("buyTypesPo.getUserNum()===" + buyTypesPo.getUserNum());
				int num1 = Integer.valueOf(buyTypesPo.getUserNum());
				if (num1 == 999) {
					showToastMessage(myActivity, "最多999套");
					hSShopping_Text_Num.setText(String.valueOf(num1));
				} else {
					buyTypesPo.setUserNum(String.valueOf(num1 + 1));
					String string = "0";
					try {
						string = Utils.chengfa(buyTypesPo.getPayAmount(), buyTypesPo.getUserNum());
					} catch (Exception e) {
						e.printStackTrace();
					}
					hSShopping_Text_Num.setText(buyTypesPo.getUserNum());
					hS_ShoppingCart_Text_AllAmt.setText("合计：" + string + "元");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Looks up every view into the fields, then attaches the one shared click listener. The
	 * title's right label starts visible; setlist hides it later when both sections are empty.
	 */
	private void init() {
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		title_Text_Right = (TextView) findViewById(R.id.Title_Text_Right);
		shopping_ListView01 = (ListView) findViewById(R.id.Shopping_ListView01);
		shopping_ListView02 = (ListView) findViewById(R.id.Shopping_ListView02);
		shopping_ListView03 = (ListView) findViewById(R.id.Shopping_ListView03);
		shopping_LinearLayout01 = (LinearLayout) findViewById(R.id.Shopping_LinearLayout01);
		shopping_LinearLayout02 = (LinearLayout) findViewById(R.id.Shopping_LinearLayout02);
		shopping_LinearLayout03 = (LinearLayout) findViewById(R.id.Shopping_LinearLayout03);
		shopping_LinearLayout04 = (LinearLayout) findViewById(R.id.Shopping_LinearLayout04);
		hS_ShoppingCart_Text01 = (TextView) findViewById(R.id.HS_ShoppingCart_Text01);
		hS_ShoppingCart_Text02 = (TextView) findViewById(R.id.HS_ShoppingCart_Text02);
		hS_ShoppingCart_Text_All = (CheckBox) findViewById(R.id.HS_ShoppingCart_Text_All);
		hS_ShoppingCart_Text_AllAmt = (TextView) findViewById(R.id.HS_ShoppingCart_Text_AllAmt);
		hS_ShoppingCart_Text_All02 = (CheckBox) findViewById(R.id.HS_ShoppingCart_Text_All02);
		shopping_RadioGroup00 = (RadioGroup) findViewById(R.id.Shopping_RadioGroup00);
		shopping_RelativeLayout05 = (RelativeLayout) findViewById(R.id.Shopping_RelativeLayout05);
		shopping_RelativeLayout06 = (RelativeLayout) findViewById(R.id.Shopping_RelativeLayout06);
		hS_ShoppingCart_Button_OK = (Button) findViewById(R.id.HS_ShoppingCart_Button_OK);
		hS_ShoppingCart_Button_OK02 = (Button) findViewById(R.id.HS_ShoppingCart_Button_OK02);
		hS_ShoppingCart_Button_Del = (Button) findViewById(R.id.HS_ShoppingCart_Button_Del);
		hSShopping_Text_Jian = (TextView) findViewById(R.id.HSShopping_Text_Jian);
		hSShopping_Text_Jia = (TextView) findViewById(R.id.HSShopping_Text_Jia);
		hSShopping_Text_Num = (TextView) findViewById(R.id.HSShopping_Text_Num);
		shopping_LinearLayout05 = (LinearLayout) findViewById(R.id.Shopping_LinearLayout05);

		title_Text_Right.setVisibility(View.VISIBLE);

		title_Image_life.setOnClickListener(onClickListener);
		title_Text_Right.setOnClickListener(onClickListener);
		hS_ShoppingCart_Text_All.setOnClickListener(onClickListener);
		hS_ShoppingCart_Text_All02.setOnClickListener(onClickListener);
		hS_ShoppingCart_Button_OK.setOnClickListener(onClickListener);
		hS_ShoppingCart_Button_OK02.setOnClickListener(onClickListener);
		hS_ShoppingCart_Button_Del.setOnClickListener(onClickListener);
		hSShopping_Text_Jian.setOnClickListener(onClickListener);
		hSShopping_Text_Jia.setOnClickListener(onClickListener);
	}

}
