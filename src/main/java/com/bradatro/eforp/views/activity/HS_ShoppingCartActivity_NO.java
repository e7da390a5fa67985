/*
 * Drives a course shopping-cart screen: it loads the user's cart and buy types from the server,
 * splits the cart into two lists by CoursesType, shows running totals, and sends orders, cart
 * edits and deletions back. requestData fills coursePos and calls setlist, which builds
 * coursePos1, coursePos2 and the selection map map01 for the current typeList; only after that
 * does getBuyTypes fill the third list. One shared click listener reads map01, or the picked
 * buyTypesPo when payType is false, to build the form fields for the order, save and delete
 * requests, and each response handler refreshes the lists through setlist or the adapters. Much of
 * the state, including map01, payType, the list copies and several views, is static, so it is
 * shared by every instance of the screen and reachable by any class that reads the public fields.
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

public class HS_ShoppingCartActivity_NO extends BaseActivity {	

	/**
	 * Summary line for the CoursesType "0" group (coursePos1): item count and the jiage01
	 * subtotal.
	 */
	private static TextView hS_ShoppingCart_Text01;
	/**
	 * Summary line for the CoursesType "1" group (coursePos2): item count and the jiage02
	 * subtotal.
	 */
	private static TextView hS_ShoppingCart_Text02;
	/**
	 * Select-all toggles; each click either empties map01 or rebuilds it through setlist, with
	 * generations01 and generations02 recording which of the two comes next.
	 */
	public static CheckBox hS_ShoppingCart_Text_All,hS_ShoppingCart_Text_All02;
	private Button hS_ShoppingCart_Button_OK,hS_ShoppingCart_Button_OK02,hS_ShoppingCart_Button_Del;
	private ImageView title_Image_life;
	/**
	 * Edit toggle in the title bar: the first click enters edit mode, and a click while in edit
	 * mode saves the cart through postCart.
	 */
	public static TextView title_Text_Right;
	private static TextView title_Text_content;
	/**
	 * Grand total: either the sum over cart items or the picked buy type's amount for its current
	 * quantity.
	 */
	private static TextView hS_ShoppingCart_Text_AllAmt;	
	/**
	 * Minus and plus controls for the picked buy type's quantity, kept between 1 and 999 by the
	 * click handler.
	 */
	public static TextView hSShopping_Text_Jian,hSShopping_Text_Jia;
	private static TextView hSShopping_Text_Num;
	/**
	 * 01 and 02 wrap the two cart lists and are hidden when their list is empty; 03 is hidden for
	 * list type 0 and in edit mode; 05 takes the enabled or disabled background in
	 * checkJiaJianStatus.
	 */
	private LinearLayout shopping_LinearLayout01,shopping_LinearLayout02,shopping_LinearLayout03,shopping_LinearLayout05;
	/**
	 * Row holding the quantity controls; checkJiaJianStatus shows or hides it.
	 */
	public static LinearLayout shopping_LinearLayout04;	
	/**
	 * 05 is the footer shown outside edit mode and 06 the footer shown in edit mode; each code
	 * path that shows one of them hides the other.
	 */
	private RelativeLayout shopping_RelativeLayout05,shopping_RelativeLayout06;
	/**
	 * True: the order button sends the selected cart items. False: it sends the picked buy type
	 * and its quantity. Set false by the buy-type item click and back to true when a screen is
	 * created and at the end of setlist.
	 */
	public static boolean payType=true;
	/**
	 * Full cart from the last successful GetData, or from the Result of a failed SaveData; setlist
	 * filters it into coursePos1 and coursePos2.
	 */
	private List<ShoppingCartListPo> coursePos;
	/**
	 * Items of CoursesType "0" and "1" that pass the current typeList filter; cleared and refilled
	 * on each setlist call and handed to the adapters.
	 */
	private static List<ShoppingCartListPo> coursePos1,coursePos2;
	/**
	 * Buy types from GetBuyTypes; also the data of buyTypesAdapter.
	 */
	private static ArrayList<BuyTypesPo> buyTypesPos;
	/**
	 * Selection keyed by ItemID; setlist puts every item it lists into it, and it is emptied by
	 * select-all off, a buy-type click and a successful delete.
	 */
	public static Map<String,ShoppingCartListPo> map01;
	private HS_ShoppingCartAdapter shoppingCartAdapter01;
	private HS_ShoppingCartAdapter02 shoppingCartAdapter02;
	/**
	 * Static so the static updateBuyTypes can reach it; null until GetBuyTypes succeeds.
	 */
	private static HS_BuyTypesAdapter buyTypesAdapter;
	private ListView shopping_ListView01,shopping_ListView02;
	private static ListView shopping_ListView03;	
	private RadioGroup shopping_RadioGroup00;
	private Activity myActivity;
	/**
	 * Edit-mode flag: true between the first title-bar click and a successful postCart or a
	 * setlist call with booType true.
	 */
	private boolean type=false;
	/**
	 * List filter: 0 shows all items, 1 only OrderType "0", 2 only OrderType "1"; radio buttons
	 * 00, 01 and 02 set it.
	 */
	private int typeList=0;
	/**
	 * Buy type picked in the third list; null until a row is clicked, after which the minus and
	 * plus handlers step its UserNum.
	 */
	private BuyTypesPo  buyTypesPo;
	/**
	 * Select-all toggle states: true means the next click on that checkbox clears the selection.
	 */
	public static boolean generations01=true,generations02=true;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		myActivity = this;
		setContentView(R.layout.hs_activity_shoppingcart);		
		init();
		logic();
	}
	
	/**
	 * Sets the titles, creates fresh list copies, resets payType and starts the cart request; it
	 * also fixes the starting filter and, for users without a CompanyIdentity, hides the filter
	 * buttons.
	 */
	private void logic() {
		title_Text_content.setText("购物车");
		title_Text_Right.setText("编辑");
		
		// Created here, before requestData, because setlist and the click handlers call size() and
		// clear() on these lists.
		coursePos1=new ArrayList<ShoppingCartListPo>();
		coursePos2=new ArrayList<ShoppingCartListPo>();
		payType=true;
		requestData();
		
		// With an empty CompanyIdentity the filter buttons are hidden and the quantity row is
		// shown with both controls disabled (state 2).
		if (Utils.isEmpty(PreferenceUtils.getHSUser().getCompanyIdentity()))
		{
			shopping_RadioGroup00.setVisibility(View.GONE);
			checkJiaJianStatus(2);
			typeList =1;
		}
		// Both paths leave typeList at 1, so the first setlist call from the cart response lists
		// only OrderType "0" items.
		typeList=1;
		// Each button sets typeList and rebuilds through setlist(..., true), which also leaves
		// edit mode; button 01 hides the quantity row and button 02 shows it disabled.
		shopping_RadioGroup00.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
		    public void onCheckedChanged(RadioGroup group, int checkedId)
		    {	
		        switch (checkedId)
				{    
					case R.id.Shopping_RadioButton00:
						typeList=0;	
						setlist(typeList,true);				
						break;

					case R.id.Shopping_RadioButton01:
						typeList=1;		
						setlist(typeList,true);
						checkJiaJianStatus(1);						
						break;
						
					case R.id.Shopping_RadioButton02:
						typeList=2;	
						setlist(typeList,true);
						checkJiaJianStatus(2);
						break;
					default:
						break;
				}
		    }
		});
		
	}
	
	/**
	 * Sets the quantity row state: 1 hides it; 2 shows it with the "g" drawables and both controls
	 * unclickable; 3 shows it with the plain drawables and both controls clickable; any other
	 * value changes nothing.
	 */
	public void checkJiaJianStatus(int args)
	{
		switch (args)
		{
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
				break;
			case 3:
				shopping_LinearLayout04.setVisibility(View.VISIBLE);
				shopping_LinearLayout05.setBackgroundResource(R.drawable.shuang_line);
				hSShopping_Text_Jian.setBackgroundResource(R.drawable.minus);
				hSShopping_Text_Jia.setBackgroundResource(R.drawable.plus);
				hSShopping_Text_Jian.setClickable(true);
				hSShopping_Text_Jia.setClickable(true);
				break;

			default:
				break;
		}
	}
	
	/**
	 * One listener for every view registered in init, dispatched by view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View arg0){
			switch (arg0.getId()) {
			case R.id.Title_Image_life://返回
				myActivity.finish();			
				break;
			case R.id.HS_ShoppingCart_Button_OK://下单
				Utils.print("===="+payType);
				Map<String, String> map03 = new HashMap<String, String>();
				String wangxin1="";
				// payType true orders the selected cart items; false orders the picked buy type,
				// whose row click is what set payType false, so buyTypesPo is set on that path.
				if (payType)
				{
					// Only entries with ItemStatus "0" are ordered; e.g. selected ItemIDs "12" and
					// "15", both status "0", give wangxin1 "12,15," and CartItemIds "12,15" once
					// the trailing comma is cut.
					Iterator<Map.Entry<String, ShoppingCartListPo>> iter1 = map01.entrySet().iterator(); 
					if (map01.size()>0)
					{
						while (iter1.hasNext()) 
						{ 
							Map.Entry<String, ShoppingCartListPo> entry =  iter1.next(); 
							String key = entry.getKey();
							ShoppingCartListPo val = entry.getValue();
							if (val.getItemStatus().equals("0"))
							{
								wangxin1+=val.getItemID()+",";
							}	
						}											
													
						// Selected items that all have another ItemStatus give an empty string, so
						// the request is skipped with a toast.
						if (wangxin1.isEmpty())
						{
							showToastMessage(myActivity, "购买点播课程不能为空");
							break;
						}
						// Fixed fields for a cart-items order: DateType "0", UserNum "8", and
						// empty BuyTypeID, OrderType and CompanyID.
						map03.put("BuyTypeID", "");
						map03.put("OrderType", "");
						map03.put("DateType", "0");
						map03.put("UserID", PreferenceUtils.getHSUser().getID());
						map03.put("CompanyID", "");
						map03.put("UserNum", "8");
						map03.put("CartItemIds", wangxin1.substring(0, wangxin1.length()-1));
						saveData(map03);
						
					}
					else {
						showToastMessage(myActivity, "购买点播课程不能为空");
					}
					
				}
				else{
					// Buy-type order: OrderType "0" for typeList 1, "1" for typeList 2, empty
					// otherwise; CompanyID is sent only for typeList 2; UserNum is the quantity
					// set with the minus and plus controls.
					map03.put("BuyTypeID", buyTypesPo.getID());
					if (typeList==1)
					{
						map03.put("OrderType", "0");
					}
					else if (typeList==2)
					{
						map03.put("OrderType", "1");
					}
					else {
						map03.put("OrderType", "");
					}				
					
					map03.put("DateType", "1");
					map03.put("UserID", PreferenceUtils.getHSUser().getID());					
					if (typeList==2)
					{
						map03.put("CompanyID", PreferenceUtils.getHSUser().getCompanyID());
					}
					else {
						map03.put("CompanyID", "");
					}
					
					map03.put("UserNum", buyTypesPo.getUserNum());
					map03.put("CartItemIds", "");
					saveData(map03);
				}
			
										
				break;
			// Lowers the quantity by one, but not below 1: at 3 it becomes 2 and the total is
			// recomputed from PayAmount and the new UserNum; at 1 only a toast is shown.
			case R.id.HSShopping_Text_Jian:
				Utils.print("buyTypesPo.getUserNum()==="+buyTypesPo.getUserNum());
				int num01=Integer.valueOf(buyTypesPo.getUserNum());
				if(num01==1){
					showToastMessage(myActivity, "最少添加一件");
					hSShopping_Text_Num.setText(String.valueOf(num01));
				}
				else {
				buyTypesPo.setUserNum(String.valueOf(num01-1));
				
				// Starts at "0", so the total reads "0" when Utils.chengfa throws.
				String jiage01="0";	
				try {
					jiage01=Utils.chengfa(buyTypesPo.getPayAmount(), buyTypesPo.getUserNum());
				} catch (Exception e) {
					e.printStackTrace();
				}
				hS_ShoppingCart_Text_AllAmt.setText("合计："
						+ jiage01 + "元");
				hSShopping_Text_Num.setText(buyTypesPo.getUserNum());
				}				
				break;
			// Raises the quantity by one up to 999: at 998 it becomes 999, and the next click only
			// shows a toast.
			case R.id.HSShopping_Text_Jia:
				Utils.print("buyTypesPo.getUserNum()==="+buyTypesPo.getUserNum());
				int num02=Integer.valueOf(buyTypesPo.getUserNum());
				if(num02==999){
					
					showToastMessage(myActivity, "最多999套");
					hSShopping_Text_Num.setText(String.valueOf(num02));
				}
				else {
					buyTypesPo.setUserNum(String.valueOf(num02+1));
					String jiage01="0";	
					try {
						jiage01=Utils.chengfa(buyTypesPo.getPayAmount(), buyTypesPo.getUserNum());
					} catch (Exception e) {
						e.printStackTrace();
					}
					hSShopping_Text_Num.setText(buyTypesPo.getUserNum());
					hS_ShoppingCart_Text_AllAmt.setText("合计："
							+ jiage01 + "元");
				}
				
				break;
			// When generations01 is true, the adapters are redrawn with update(..., false), the
			// box is unchecked and the whole of map01 is emptied, not just one group, so updateAmt
			// shows zero totals. Otherwise setlist(typeList, true) puts every listed item back
			// into map01 and leaves edit mode.
			case R.id.HS_ShoppingCart_Text_All:
				if (generations01)
				{
					if (coursePos1.size()>0)
					{
						shoppingCartAdapter01.update(coursePos1,false);
					}					
					if (coursePos2.size()>0)
					{
						shoppingCartAdapter02.update(coursePos2,false);
					}
					hS_ShoppingCart_Text_All.setChecked(false);
					generations01=false;
					map01.clear();
					updateAmt();					
				}
				else {
					generations01=true;
					setlist(typeList, true);				
				}
				break;
				
			// Same as the first toggle, except that the rebuild passes booType false, so edit mode
			// and the title label are kept as they are.
			case R.id.HS_ShoppingCart_Text_All02:
				if (generations02)
				{
					if (coursePos1.size()>0)
					{
						shoppingCartAdapter01.update(coursePos1,false);
					}					
					if (coursePos2.size()>0)
					{
						shoppingCartAdapter02.update(coursePos2,false);
					}
					hS_ShoppingCart_Text_All02.setChecked(false);
					generations02=false;
					map01.clear();
					updateAmt();					
				}
				else {
					generations02=true;
					setlist(typeList, false);				
				}
				break;
			
			// Sends one JSON object per selected entry with ItemStatus "0", carrying ID,
			// CreateUserID, ItemID, CoursesID, UserNum and OrderType, as the single form field
			// CartItemDatas.
			case R.id.HS_ShoppingCart_Button_OK02:
				JSONArray	item_list = new JSONArray();		
				Iterator<Map.Entry<String, ShoppingCartListPo>> iter = map01.entrySet().iterator(); 
				while (iter.hasNext()) 
				{ 
					JSONObject jo = new JSONObject();
					Map.Entry<String, ShoppingCartListPo> entry =  iter.next(); 
					String key = entry.getKey();
					ShoppingCartListPo val = entry.getValue();
					try {
						if (val.getItemStatus().equals("0"))
						{
							jo.put("ID", val.getID());					
							jo.put("CreateUserID", PreferenceUtils.getHSUser().getID());					
							jo.put("ItemID", val.getItemID());					
							jo.put("CoursesID", val.getCoursesID());					
							jo.put("UserNum", val.getUserNum());					
							jo.put("OrderType", val.getOrderType());
							item_list.put(jo);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}							
				}
				if (item_list.length()>0)
				{
					Map<String, String> map02 = new HashMap<String, String>();
					map02.put("CartItemDatas", item_list.toString());
					postCart(map02);
				}
				else {
					showToastMessage(myActivity, "最少选择一项");
				}				
				break;
			// Deletes every selected entry whatever its ItemStatus; e.g. ItemIDs "7" and "9" are
			// sent as ItemIds "7,9".
			case R.id.HS_ShoppingCart_Button_Del://删除
				Iterator<Map.Entry<String, ShoppingCartListPo>> iter2 = map01.entrySet().iterator(); 
				String wangxin="";
				if (map01.size()>0)
				{
					while (iter2.hasNext()) 
					{ 
						Map.Entry<String, ShoppingCartListPo> entry =  iter2.next(); 
						String key = entry.getKey();
						ShoppingCartListPo val = entry.getValue();
						wangxin+=val.getItemID()+",";
					}											
												
					Map<String, String> map04 = new HashMap<String, String>();									
					map04.put("ItemIds", wangxin.substring(0, wangxin.length()-1));															
					postDel(map04);
					
				}
				else {
					showToastMessage(myActivity, "必须选择一项");
				}
				
				break;
			// First click: label changes, LinearLayout03 and footer 05 are hidden, footer 06 is
			// shown and the adapters get update(true). A click while in edit mode saves the
			// selection; edit mode is left only when postCart succeeds.
			case R.id.Title_Text_Right:
				
				if (!type)
				{
					title_Text_Right.setText("完成");		
					
					
					shopping_LinearLayout03.setVisibility(View.GONE);
					shopping_RelativeLayout05.setVisibility(View.GONE);
					shopping_RelativeLayout06.setVisibility(View.VISIBLE);
					if (coursePos1.size()>0)
					{
						shoppingCartAdapter01.update(true);
					}					
					if (coursePos2.size()>0)
					{
						shoppingCartAdapter02.update(true);
					}
					type=true;					
				}
				else if (type) {
					if (type)
					{
						// Same payload and empty check as the OK02 button.
						JSONArray	item_list01 = new JSONArray();		
						Iterator<Map.Entry<String, ShoppingCartListPo>> iter01 = map01.entrySet().iterator(); 
						while (iter01.hasNext()) 
						{ 
							JSONObject jo = new JSONObject();
							Map.Entry<String, ShoppingCartListPo> entry =  iter01.next(); 
							String key = entry.getKey();
							ShoppingCartListPo val = entry.getValue();
							if (val.getItemStatus().equals("0"))
							{
								try {						
									jo.put("ID", val.getID());					
									jo.put("CreateUserID", PreferenceUtils.getHSUser().getID());					
									jo.put("ItemID", val.getItemID());					
									jo.put("CoursesID", val.getCoursesID());					
									jo.put("UserNum", val.getUserNum());					
									jo.put("OrderType", val.getOrderType());
									item_list01.put(jo);								
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}							
						}
						if (item_list01.length()>0)
						{
							Map<String, String> map02 = new HashMap<String, String>();
							map02.put("CartItemDatas", item_list01.toString());
							postCart(map02);
						}
						else {
							showToastMessage(myActivity, "最少选择一项");
						}				
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Posts the order form to Order/SaveData and handles three cases: Code 0 with a Result opens
	 * the payment screen, Code 0 without one only shows a toast, and any other Code shows Message
	 * and reloads the cart from Result.
	 */
	private void saveData(Map<String, String> map) {
		String loginURL = Config.HS_SERVER_URL+ "/Midapi/Order/SaveData";
		HttpUtil.post(myActivity,loginURL, map, new HttpUtil.ResponseListener()
		{
			
			@Override
			public void responseListener(final String result) {
				// After this toast, parsing the empty string throws JSONException, which the outer
				// catch absorbs, so nothing else runs.
				if (result.isEmpty())
				{
					showToastMessage(myActivity, getString(R.string.networ_anomalies));
				}
				try {				
					JSONObject jsonObject = new JSONObject(result);
				
				if (jsonObject.optInt("Code")==0)//0成功
				{
					if (Utils.isEmpty(jsonObject.optString("Result")))
					{
						showToastMessage(myActivity, "订单异常，请在未支付订单查看。");
					}
					else {
							showToastMessage(myActivity, "下单成功");
							// The Result text is passed on as the "json" extra, and this screen is
							// finished so Back does not return to it.
							Intent intent = new Intent(myActivity,HS_OrderPayActivity.class);	
							intent.putExtra("json", jsonObject.optString("Result"));
							startActivity(intent);	
							myActivity.finish();
					}	
				}
				else {
					showToastMessage(myActivity,jsonObject.optString("Message"));
					try {				
						JSONObject jsonObject1 = new JSONObject(result);
						// If Result is missing, getString throws before the assignment, leaving
						// coursePos as it was; an empty list leaves the screen unchanged.
						coursePos=new GsonBuilder()
						.serializeNulls().create()
						.fromJson(jsonObject1.getString("Result"),
								new TypeToken<ArrayList<ShoppingCartListPo>>() {}.getType());
						
						if (coursePos.size()>0)
						{
							setlist(typeList,true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}					
					
				}				
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
		},true);
	}
	
	//删除
	private void postDel(Map<String, String> map) {
		// Posts the ItemIds field to ShoppingCart/DelCartItem; on Code 0 it removes the selected
		// items locally instead of reloading the cart.
		String loginURL = Config.HS_SERVER_URL+ "/Midapi/ShoppingCart/DelCartItem";
		HttpUtil.post(myActivity,loginURL, map, new HttpUtil.ResponseListener()
		{
			
			@Override
			public void responseListener(final String result) {
				if (result.isEmpty())
				{
					showToastMessage(myActivity, getString(R.string.networ_anomalies));
				}
				try {				
					JSONObject jsonObject = new JSONObject(result);
				
				if (jsonObject.optInt("Code")==0)//0成功
				{
					showToastMessage(myActivity, "删除成功");
					// remove(Object) matches by equals; setlist puts the same objects into the
					// lists and into map01, so each selected item is found and removed from
					// coursePos and from its group list.
					Iterator<Map.Entry<String, ShoppingCartListPo>> iter3 = map01.entrySet().iterator(); 
					while (iter3.hasNext()) 
					{ 
						Map.Entry<String, ShoppingCartListPo> entry =  iter3.next(); 
						String key = entry.getKey();
						ShoppingCartListPo val = entry.getValue();
						coursePos.remove(val);
						coursePos1.remove(val);
						coursePos2.remove(val);
					}
					
					if (coursePos1.size()>0)
					{
						shoppingCartAdapter01.update(coursePos1,false);
						Utils.setListViewHeightBasedOnChildren(shopping_ListView01);
					}
					
					if (coursePos2.size()>0)
					{
						shoppingCartAdapter02.update(coursePos2,false);					
						Utils.setListViewHeightBasedOnChildren(shopping_ListView02);
					}
					// map01 must be emptied only after the loop above, which reads it; setlist
					// then rebuilds the lists, the adapters and map01 from the trimmed coursePos.
					map01.clear();					
					setlist(typeList, true);
					return;
					
				}
				else {
					showToastMessage(myActivity,jsonObject.optString("Message"));
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
		},true);
	}
	
	//保存购物车
	private void postCart(Map<String, String> map) {
		// Posts CartItemDatas to ShoppingCart/SaveCartItem; on Code 0 it leaves edit mode without
		// refetching the cart.
		String loginURL = Config.HS_SERVER_URL+ "/Midapi/ShoppingCart/SaveCartItem";
		HttpUtil.post(myActivity,loginURL, map, new HttpUtil.ResponseListener()
		{
			
			@Override
			public void responseListener(final String result) {
				if (result.isEmpty())
				{
					showToastMessage(myActivity, getString(R.string.networ_anomalies));
				}
				try {				
					JSONObject jsonObject = new JSONObject(result);
				
				if (jsonObject.optInt("Code")==0)//0成功
				{		
					title_Text_Right.setText("编辑");					
					// Matches setlist, which keeps LinearLayout03 hidden for list type 0.
					if (typeList !=0)
					{
						shopping_LinearLayout03.setVisibility(View.VISIBLE);
					}
					
					type=false;				
					shopping_RelativeLayout05.setVisibility(View.VISIBLE);
					shopping_RelativeLayout06.setVisibility(View.GONE);
					// An adapter is still null when its list has never had items, so each update
					// is wrapped and a failure is ignored.
					try {
						shoppingCartAdapter01.update(false);
					} catch (Exception e) {						
					}
					
					try {
						shoppingCartAdapter02.update(false);
					} catch (Exception e) {						
					}
				}
				else {
					showToastMessage(myActivity,jsonObject.optString("Message"));
				}				
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
		},true);
	}
	
	
	/**
	 * Static so setlist can refresh the buy-type list; needs getBuyTypes to have created
	 * buyTypesAdapter first.
	 */
	public static void updateBuyTypes()
	{
		buyTypesAdapter.update(buyTypesPos);				
	}
	
	@SuppressWarnings("unchecked")
	private void getBuyTypes() {
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity, getString(R.string.networ_anomalies));
		}
		else{
		try {			
			String HttpGetURL = Config.HS_SERVER_URL+ "/Midapi/Order/GetBuyTypes";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", PreferenceUtils.getHSUser().getID());

			HttpUtil.getHS(myActivity, HttpGetURL, map, new HttpUtil.ResponseListener() {
				public void responseListener(final String result) {
					if (result.isEmpty())
					{
						showToastMessage(myActivity, getString(R.string.networ_anomalies));
					}
					else{
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							if (jsonObject.optInt("Code")==0)
							{
								buyTypesPos=(ArrayList<BuyTypesPo>)new GsonBuilder()
											.serializeNulls().create()
											.fromJson(jsonObject.getString("Result"),
													new TypeToken<ArrayList<BuyTypesPo>>() {}.getType());
								buyTypesAdapter=new HS_BuyTypesAdapter(buyTypesPos, myActivity);
								
								shopping_ListView03.setAdapter(buyTypesAdapter);
								// The list's height is set from its children, which the other two
								// lists also get after each adapter change.
								Utils.setListViewHeightBasedOnChildren(shopping_ListView03);
								shopping_ListView03.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0,
											View arg1, int arg2, long arg3) {
										// Picks row arg2, resets its quantity to "1" and shows the
										// total for one unit; the cart selection is emptied and
										// payType set false, so the order button now orders this
										// buy type.
										buyTypesPo=buyTypesPos.get(arg2);
										buyTypesPo.setUserNum("1");
										
										buyTypesAdapter.update(buyTypesPos, arg2);	
										
										
										if (coursePos1.size()>0)
										{
											shoppingCartAdapter01.update(coursePos1,false);
										}					
										if (coursePos2.size()>0)
										{
											shoppingCartAdapter02.update(coursePos2,false);
										}											
										map01.clear();
										payType=false;
										// Select-all and the edit toggle are hidden in buy-type
										// mode; setlist brings them back when either list is
										// non-empty.
										hS_ShoppingCart_Text_All.setVisibility(View.GONE);
										title_Text_Right.setVisibility(View.GONE);
										hSShopping_Text_Num.setText(buyTypesPo.getUserNum());
										
										try {
											hS_ShoppingCart_Text_AllAmt.setText("合计："
													+ Utils.chengfa(buyTypesPo.getPayAmount(), buyTypesPo.getUserNum()) + "元");
										} catch (Exception e) {
											e.printStackTrace();
										}
										// Users with a CompanyIdentity get the row hidden for
										// typeList 1 and enabled for other typeList values; users
										// without one always get it hidden.
										if (!Utils.isEmpty(PreferenceUtils.getHSUser().getCompanyIdentity()))
										{
											if(typeList==1)
											checkJiaJianStatus(1);
											else 										
											checkJiaJianStatus(3);
										}
										else {
											checkJiaJianStatus(1);
										}
									}
								});
							}
							else {
								showToastMessage(myActivity,jsonObject.optString("Message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}					
				}
			},true);
		} catch (Exception e) {
			Utils.print("错误＝＝" + e);
			Toast.makeText(myActivity, "无法连接服务器，请检查网络---",
					Toast.LENGTH_SHORT).show();
			hideProgressDialog();
		}
	}
	}

	/**
	 * GETs ShoppingCart/GetData with the user id after a connectivity check; on Code 0 it replaces
	 * coursePos, rebuilds the lists and then requests the buy types.
	 */
	private void requestData() {
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity, getString(R.string.networ_anomalies));
		}
		else{
		try {			
			String HttpGetURL = Config.HS_SERVER_URL+ "/Midapi/ShoppingCart/GetData";
			Map<String, Object> map = new HashMap<String, Object>();		
			map.put("id", PreferenceUtils.getHSUser().getID());
			HttpUtil.getHS(myActivity, HttpGetURL, map, new HttpUtil.ResponseListener() {
				public void responseListener(final String result) {
					if (result.isEmpty())
					{
						showToastMessage(myActivity, getString(R.string.networ_anomalies));
					}
					else{
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							if (jsonObject.optInt("Code")==0)
							{
								coursePos=new GsonBuilder()
											.serializeNulls().create()
											.fromJson(jsonObject.getString("Result"),
													new TypeToken<ArrayList<ShoppingCartListPo>>() {}.getType());												

								// setlist runs while payType is still true, so it does not call
								// updateBuyTypes, which would need buyTypesAdapter before
								// getBuyTypes creates it.
								setlist(typeList,true);
								
								getBuyTypes();
								
							}
							else {
								showToastMessage(myActivity,jsonObject.optString("Message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}					
				}
			},true);
		} catch (Exception e) {
			Utils.print("错误＝＝" + e);
			Toast.makeText(myActivity, "无法连接服务器，请检查网络---",
					Toast.LENGTH_SHORT).show();
			hideProgressDialog();
		}
	}
	}
	
	/**
	 * Recomputes the three totals from map01 alone, without the ItemStatus filter setlist uses;
	 * e.g. two selected CoursesType "0" entries give num01 "2" and jiage01 the sum of their price
	 * and UserNum results.
	 */
	public static void updateAmt()
	{		
		String jiage="0";	
		String jiage01="0";	
		String jiage02="0";	
		String num01="0";
		String num02="0";
		// An empty selection shows zero for every total and count.
		if(map01.size()==0){
			hS_ShoppingCart_Text_AllAmt.setText("合计："
					+ jiage + "元");
			hS_ShoppingCart_Text01.setText("共"+0+"套点播课程    合计："
					+ jiage01 + "元");
			hS_ShoppingCart_Text02.setText("共"+0+"套点播课程    合计："
					+ jiage02 + "元");			
		}
		else {
			Iterator<Map.Entry<String, ShoppingCartListPo>> iter = map01.entrySet().iterator(); 			
			while (iter.hasNext()) 
			{ 
				Map.Entry<String, ShoppingCartListPo> entry =  iter.next(); 
				String key = entry.getKey();
				ShoppingCartListPo val = entry.getValue();
				Utils.print("***"+val.getCoursesName());
				try {
					jiage=Utils.calculateAdd(jiage, Utils.chengfa(val.getPrice(), val.getUserNum()));
					
					
					if (val.getCoursesType().equals("0"))
					{
						jiage01=Utils.calculateAdd(jiage01, Utils.chengfa(val.getPrice(), val.getUserNum()));
						num01=Utils.calculateAdd(num01, "1");
					}
					
					if (val.getCoursesType().equals("1"))	
					{
						num02=Utils.calculateAdd(num02, "1");
						jiage02=Utils.calculateAdd(jiage02, Utils.chengfa(val.getPrice(), val.getUserNum()));
					}						
					// The texts are rewritten after each entry, so the last pass shows the full
					// sums; an entry whose calculation throws is skipped and the loop goes on.
					hS_ShoppingCart_Text_AllAmt.setText("合计："
							+ jiage + "元");
					hS_ShoppingCart_Text01.setText("共"+num01+"套点播课程    合计："
							+ jiage01 + "元");
					hS_ShoppingCart_Text02.setText("共"+num02+"套点播课程    合计："
							+ jiage02 + "元");
				} catch (Exception e) {
					e.printStackTrace();
				}
									
			}
		}
		
	}
	
	/**
	 * Rebuilds both lists, map01, the totals and the section visibility from coursePos for
	 * listType, and with booType true also leaves edit mode.
	 */
	private void setlist(int listType,boolean booType) {
		String jiage="0";	
		String jiage01="0";	
		String jiage02="0";	
		coursePos1.clear();
		coursePos2.clear();		
		// map01 is first assigned inside this method, so it can be null on the first call.
		if (map01!=null)
		map01.clear();
		
		if(booType)
		{
			type=false;
			title_Text_Right.setText("编辑");
		}
		// Items with a CoursesType other than "0" and "1" go into neither list; in case 0 they
		// still count toward the grand total, e.g. items of types "0", "1" and "2" give one item
		// in each list, all three in jiage and a title count of 3.
		switch (listType) {
		case 0:
			shopping_LinearLayout03.setVisibility(View.GONE);
			
			map01=new HashMap<String, ShoppingCartListPo>();
			for (int i = 0; i < coursePos.size(); i++) {
				ShoppingCartListPo shoppingCartListPo = coursePos.get(i);
				try {
					jiage=Utils.calculateAdd(jiage, Utils.chengfa(shoppingCartListPo.getPrice(),
							shoppingCartListPo.getUserNum()));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (shoppingCartListPo.getCoursesType().equals("0"))
				{
					coursePos1.add(shoppingCartListPo);
					map01.put(shoppingCartListPo.getItemID(), shoppingCartListPo);
					try {
						jiage01=Utils.calculateAdd(jiage01, Utils.chengfa(shoppingCartListPo.getPrice(),
								shoppingCartListPo.getUserNum()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}				
				
				if (shoppingCartListPo.getCoursesType().equals("1"))	
				{
					coursePos2.add(shoppingCartListPo);
					map01.put(shoppingCartListPo.getItemID(), shoppingCartListPo);
					try {
						jiage02=Utils.calculateAdd(jiage02, Utils.chengfa(shoppingCartListPo.getPrice(),
								shoppingCartListPo.getUserNum()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}				
			
			}
			
			hS_ShoppingCart_Text_AllAmt.setText("合计："
					+ jiage + "元");
			// The title count is the size of the whole cart, whatever the filter.
			title_Text_content.setText("购物车("+coursePos.size()+")");
			hS_ShoppingCart_Text01.setText("共"+coursePos1.size()+"套点播课程    合计："
					+ jiage01 + "元");
			hS_ShoppingCart_Text02.setText("共"+coursePos2.size()+"套点播课程    合计："
					+ jiage02 + "元");
			if (coursePos1.size()<=0)
			{
				shopping_LinearLayout01.setVisibility(View.GONE);				
			}
			else {
				shopping_LinearLayout01.setVisibility(View.VISIBLE);			
				// Each call builds new adapters, so the adapters always hold the freshly refilled
				// lists.
				shoppingCartAdapter01= new HS_ShoppingCartAdapter(coursePos1,myActivity);
				shopping_ListView01.setAdapter(shoppingCartAdapter01);
				Utils.setListViewHeightBasedOnChildren(shopping_ListView01);
			}					
			
			if (coursePos2.size()<=0)
			{
				shopping_LinearLayout02.setVisibility(View.GONE);			
			}
			else {
				shopping_LinearLayout02.setVisibility(View.VISIBLE);			
				shoppingCartAdapter02= new HS_ShoppingCartAdapter02(coursePos2,myActivity);
				shopping_ListView02.setAdapter(shoppingCartAdapter02);
				Utils.setListViewHeightBasedOnChildren(shopping_ListView02);
			}	
			
			if(coursePos2.size()<=0 && coursePos1.size()<=0)
			{
				title_Text_Right.setVisibility(View.GONE);
				hS_ShoppingCart_Text_All.setVisibility(View.GONE);
				hS_ShoppingCart_Text_All02.setVisibility(View.GONE);			
			}
			else {
				title_Text_Right.setVisibility(View.VISIBLE);
				hS_ShoppingCart_Text_All.setVisibility(View.VISIBLE);
				hS_ShoppingCart_Text_All02.setVisibility(View.VISIBLE);
			}			
			
			break;
		case 1:
			
			shopping_LinearLayout03.setVisibility(View.VISIBLE);
			map01=new HashMap<String, ShoppingCartListPo>();
			for (int i = 0; i < coursePos.size(); i++) {
				ShoppingCartListPo shoppingCartListPo = coursePos.get(i);
				// Every matching item is listed and selected, but only those with ItemStatus "0"
				// count toward the totals; e.g. a type "0", OrderType "0" item with status "1"
				// appears in coursePos1 and map01 yet adds nothing to jiage or jiage01.
				if (shoppingCartListPo.getCoursesType().equals("0") && shoppingCartListPo.getOrderType().equals("0"))
				{
					coursePos1.add(shoppingCartListPo);
					
					if (shoppingCartListPo.getItemStatus().equals("0"))
					{
						try {
							jiage=Utils.calculateAdd(jiage, Utils.chengfa(shoppingCartListPo.getPrice(),
									shoppingCartListPo.getUserNum()));
						} catch (Exception e1) {
							e1.printStackTrace();
						}					
						
						try {
							jiage01=Utils.calculateAdd(jiage01, Utils.chengfa(shoppingCartListPo.getPrice(),
									shoppingCartListPo.getUserNum()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					map01.put(shoppingCartListPo.getItemID(), shoppingCartListPo);
				}				
				
				if (shoppingCartListPo.getCoursesType().equals("1") && shoppingCartListPo.getOrderType().equals("0"))	
				{
					if (shoppingCartListPo.getItemStatus().equals("0"))
					{
						try {
							jiage=Utils.calculateAdd(jiage, Utils.chengfa(shoppingCartListPo.getPrice(),
									shoppingCartListPo.getUserNum()));
						} catch (Exception e1) {
							e1.printStackTrace();
						}						
						try {
							jiage02=Utils.calculateAdd(jiage02, Utils.chengfa(shoppingCartListPo.getPrice(),
									shoppingCartListPo.getUserNum()));
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					
					coursePos2.add(shoppingCartListPo);
					map01.put(shoppingCartListPo.getItemID(), shoppingCartListPo);
					
				}				
			
			}
			
			hS_ShoppingCart_Text_AllAmt.setText("合计："
					+ jiage + "元");
			title_Text_content.setText("购物车("+coursePos.size()+")");
			hS_ShoppingCart_Text01.setText("共"+coursePos1.size()+"套点播课程    合计："
					+ jiage01 + "元");
			hS_ShoppingCart_Text02.setText("共"+coursePos2.size()+"套点播课程    合计："
					+ jiage02 + "元");
			if (coursePos1.size()<=0)
			{
				shopping_LinearLayout01.setVisibility(View.GONE);				
			}
			else {
				shopping_LinearLayout01.setVisibility(View.VISIBLE);			
				shoppingCartAdapter01= new HS_ShoppingCartAdapter(coursePos1,myActivity);
				shopping_ListView01.setAdapter(shoppingCartAdapter01);
				Utils.setListViewHeightBasedOnChildren(shopping_ListView01);
			}					
			
			if (coursePos2.size()<=0)
			{
				shopping_LinearLayout02.setVisibility(View.GONE);			
			}
			else {
				shopping_LinearLayout02.setVisibility(View.VISIBLE);			
				shoppingCartAdapter02= new HS_ShoppingCartAdapter02(coursePos2,myActivity);
				shopping_ListView02.setAdapter(shoppingCartAdapter02);
				Utils.setListViewHeightBasedOnChildren(shopping_ListView02);
			}	
			
			if(coursePos2.size()<=0 && coursePos1.size()<=0)
			{
				title_Text_Right.setVisibility(View.GONE);
				hS_ShoppingCart_Text_All.setVisibility(View.GONE);
				hS_ShoppingCart_Text_All02.setVisibility(View.GONE);			
			}
			
			else {
				title_Text_Right.setVisibility(View.VISIBLE);
				hS_ShoppingCart_Text_All.setVisibility(View.VISIBLE);
				hS_ShoppingCart_Text_All02.setVisibility(View.VISIBLE);
			}	
			
			break;
		case 2:
			
			shopping_LinearLayout03.setVisibility(View.VISIBLE);
			map01=new HashMap<String, ShoppingCartListPo>();
			for (int i = 0; i < coursePos.size(); i++) {
				ShoppingCartListPo shoppingCartListPo = coursePos.get(i);
				// Same as case 1, but for OrderType "1".
				if (shoppingCartListPo.getCoursesType().equals("0") && shoppingCartListPo.getOrderType().equals("1"))
				{
					if (shoppingCartListPo.getItemStatus().equals("0"))
					{
						try {
							jiage=Utils.calculateAdd(jiage, Utils.chengfa(shoppingCartListPo.getPrice(),
									shoppingCartListPo.getUserNum()));
						} catch (Exception e1) {
							e1.printStackTrace();
						}					
					
						try {
							jiage01=Utils.calculateAdd(jiage01, Utils.chengfa(shoppingCartListPo.getPrice(),
									shoppingCartListPo.getUserNum()));
						} catch (Exception e) {						
							e.printStackTrace();
						}
						
					}
					coursePos1.add(shoppingCartListPo);					
					map01.put(shoppingCartListPo.getItemID(), shoppingCartListPo);
				}				
				
				if (shoppingCartListPo.getCoursesType().equals("1") && shoppingCartListPo.getOrderType().equals("1"))	
				{
					if (shoppingCartListPo.getItemStatus().equals("0"))
					{
						try {
							jiage=Utils.calculateAdd(jiage, Utils.chengfa(shoppingCartListPo.getPrice(),
									shoppingCartListPo.getUserNum()));
						} catch (Exception e1) {
							e1.printStackTrace();
						}					
					
						try {
							jiage02=Utils.calculateAdd(jiage02, Utils.chengfa(shoppingCartListPo.getPrice(),
									shoppingCartListPo.getUserNum()));
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					coursePos2.add(shoppingCartListPo);
					map01.put(shoppingCartListPo.getItemID(), shoppingCartListPo);
					
				}				
			
			}
			
			hS_ShoppingCart_Text_AllAmt.setText("合计："
					+ jiage + "元");
			title_Text_content.setText("购物车("+coursePos.size()+")");
			hS_ShoppingCart_Text01.setText("共"+coursePos1.size()+"套点播课程    合计："
					+ jiage01 + "元");
			hS_ShoppingCart_Text02.setText("共"+coursePos2.size()+"套点播课程    合计："
					+ jiage02 + "元");
			if (coursePos1.size()<=0)
			{
				shopping_LinearLayout01.setVisibility(View.GONE);				
			}
			else {
				shopping_LinearLayout01.setVisibility(View.VISIBLE);			
				shoppingCartAdapter01= new HS_ShoppingCartAdapter(coursePos1,myActivity);
				shopping_ListView01.setAdapter(shoppingCartAdapter01);
				Utils.setListViewHeightBasedOnChildren(shopping_ListView01);
			}					
			
			if (coursePos2.size()<=0)
			{
				shopping_LinearLayout02.setVisibility(View.GONE);			
			}
			else {
				shopping_LinearLayout02.setVisibility(View.VISIBLE);			
				shoppingCartAdapter02= new HS_ShoppingCartAdapter02(coursePos2,myActivity);
				shopping_ListView02.setAdapter(shoppingCartAdapter02);
				Utils.setListViewHeightBasedOnChildren(shopping_ListView02);
			}	
			
			if(coursePos2.size()<=0 && coursePos1.size()<=0)
			{
				title_Text_Right.setVisibility(View.GONE);
				hS_ShoppingCart_Text_All.setVisibility(View.GONE);
				hS_ShoppingCart_Text_All02.setVisibility(View.GONE);			
			}
			else {
				title_Text_Right.setVisibility(View.VISIBLE);
				hS_ShoppingCart_Text_All.setVisibility(View.VISIBLE);
				hS_ShoppingCart_Text_All02.setVisibility(View.VISIBLE);
			}			
			
			break;

		default:
			break;
		}
		// Restores the footer used outside edit mode for every listType.
		shopping_RelativeLayout05.setVisibility(View.VISIBLE);
		shopping_RelativeLayout06.setVisibility(View.GONE);
		// Leaves buy-type mode: payType returns to true and the buy-type list is redrawn through
		// updateBuyTypes.
		if (!payType)
		{
			payType=true;
			updateBuyTypes();
		}
	}

	/**
	 * Binds every view by id and registers the shared click listener on nine of them.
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
		// setOnClickListener makes a view clickable, so these two must be registered before
		// checkJiaJianStatus runs in logic and in the row-click handler, which set their clickable
		// state.
		hSShopping_Text_Jian.setOnClickListener(onClickListener);
		hSShopping_Text_Jia.setOnClickListener(onClickListener);
	}
	
	

}
