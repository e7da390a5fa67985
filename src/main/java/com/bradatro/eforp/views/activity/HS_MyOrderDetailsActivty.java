/*
 * Shows one order's details and lets the user pay for it or cancel it. onMainCreate inflates the
 * layout, then init binds the views and the click handler, then logic reads the "ID" extra and
 * requestData fetches the order from the GetCourses endpoint. A successful reply is parsed into
 * MyOrderDetailsPo, which drives the payment-status area, two course lists split by CoursesType
 * and the total. The raw "Result" text is also kept in json, so the pay button can hand it to
 * HS_OrderPayActivity. Cancelling posts the same id to the Cancel endpoint and closes the screen
 * with result code 10000.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.adapter.HS_MyOrderDetailsAdapter;
import com.bradatro.hengsheng.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hs.order.Courses;
import com.hs.order.MyOrderDetailsPo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页面
 *
 */
public class HS_MyOrderDetailsActivty extends BaseActivity {
	private Activity myActivity ;// 上下文对象
	private ImageView title_Image_life ;//返回
	private TextView title_Text_content ;//标题头
	private LinearLayout shopping_LinearLayout00 ;
	private LinearLayout shopping_LinearLayout01 ;
	private LinearLayout shopping_LinearLayout02 ;
	private TextView shopping_Text_OrderCode00 ;
	private TextView hS_ShoppingCart_Text_Amt00 ;
	private TextView hS_ShoppingCart_Text_Date00 ;
	private Button hS_ShoppingCart_Button_OK ;
	private Button hS_ShoppingCart_Button_QuXiao ;
	private LinearLayout shopping_LinearLayout03 ;
	private TextView hS_ShoppingCart_PayStatus ;
	
	private TextView hS_ShoppingCart_Amt ;
	private TextView shopping_Text_Mag ;
	private ListView shopping_ListView01 ;
	private ListView shopping_ListView02 ;
	/**
	 * Filled from the "ID" intent extra in logic and sent as the "id" parameter by both the fetch
	 * and the cancel request.
	 */
	private String ID ;//id
	private MyOrderDetailsPo myOrderDetailsPo ;
	/**
	 * Raw "Result" object text from the last successful fetch; it stays empty until then, so
	 * tapping pay earlier sends "[" + "" + "]", which is "[]".
	 */
	private String json = "";
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		// Kept so the anonymous listeners below can use the activity as their context and finish
		// it.
		myActivity = this ;
		setContentView(R.layout.hs_activity_myorderdeails);
		// init has to run before logic, because logic sets the title and the fetch callback writes
		// to the views that init binds.
		init();
		logic();
	}

	/**
	 * 初始化逻辑资源
	 */
	private void logic() {
		title_Text_content.setText("订单支付");
		ID = getIntent().getStringExtra("ID");
		requestData();
	}
	
	/**
	 * 取消订单
	 */
	private void cancelOrder(){
		String requestURL = Config.HS_SERVER_URL+ "/Midapi/Order/Cancel";
			Map<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("id", ID);
			HttpUtil.post(myActivity, requestURL, requestMap,new HttpUtil.ResponseListener() {
				@Override
				public void responseListener(String data) {
					// An empty reply is treated as a network failure, and the screen stays open.
					if (data.isEmpty()) {
					 	BaseActivity.showToastMessage(myActivity,getString(R.string.networ_anomalies));
					 	return;
					}
					 try {
						JSONObject result = new JSONObject(data);
						if (result.optInt("Code") == 0) {
							//取消订单接口
							BaseActivity.showToastMessage(myActivity, "订单已取消");
							Intent mIntent = new Intent();  
					        // Result code 10000 lets the screen that started this one tell that
					        // the order was cancelled before this screen finishes.
					        myActivity.setResult(10000, mIntent);  
							myActivity.finish();
						}else{
							BaseActivity.showToastMessage(myActivity, result.optString("Message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						BaseActivity.showToastMessage(myActivity,getString(R.string.networ_anomalies));
					}
				}
			}, true);
	}
	
	/**
	 * 获取后台数据
	 */
	private void requestData() {
		// Only the fetch checks connectivity first; when offline it shows a toast and sends no
		// request.
		if (!(Utils.haveInternet(myActivity))) {
			BaseActivity.showToastMessage(myActivity, getString(R.string.networ_anomalies));
		}else{
			try {
				String requestURL = Config.HS_SERVER_URL+ "/Midapi/Order/GetCourses";
				Map<String, Object> requestMap = new HashMap<String, Object>();
				requestMap.put("id", ID);
				HttpUtil.getHS(myActivity, requestURL, requestMap,new HttpUtil.ResponseListener() {
					@Override
					public void responseListener(String data) {
						if (data.isEmpty()) {
						 	BaseActivity.showToastMessage(myActivity,getString(R.string.networ_anomalies));
						}else{
							 try {
								JSONObject result = new JSONObject(data);
								if (result.optInt("Code") == 0) {
								// The unparsed object is saved before Gson mapping so it can later
								// be forwarded unchanged to the payment screen.
								json = result.getString("Result");
								Gson gson = new GsonBuilder().serializeNulls().create();
								myOrderDetailsPo = gson.fromJson(result.getString("Result"), new TypeToken<MyOrderDetailsPo>(){}.getType());//json转成model
								
								// A PayStatus of "0" shows panel 03 and hides the status text. Any
								// other value hides that panel and shows PayStatusName instead.
								if (myOrderDetailsPo.getPayStatus().equals("0")) {
									//未支付
									shopping_LinearLayout03.setVisibility(View.VISIBLE);
									hS_ShoppingCart_PayStatus.setVisibility(View.GONE);
								}else {
									shopping_LinearLayout03.setVisibility(View.GONE);
									hS_ShoppingCart_PayStatus.setVisibility(View.VISIBLE);
									hS_ShoppingCart_PayStatus.setText(myOrderDetailsPo.getPayStatusName());
								}
								
								ArrayList<Courses> coursePos =  myOrderDetailsPo.getCourses();
								ArrayList<Courses> coursePos01 =  new ArrayList<Courses>();
								ArrayList<Courses> coursePos02 =  new ArrayList<Courses>();
								// Courses are split by type: "0" goes to the first list and "1" to
								// the second. Any other type lands in neither list and is not
								// displayed.
								for (int i = 0; i < coursePos.size(); i++) {
									Courses courses = coursePos.get(i);
									if (courses.getCoursesType().equals("0")) {
										coursePos01.add(courses);
									}
									if (courses.getCoursesType().equals("1")) {
										coursePos02.add(courses);
									}
								}
							 	// When there are no type "0" courses, the summary panel 00 is
							 	// shown instead of list 01. For example, money "99", type name
							 	// "Gold" and user count 2 give the line "99 Gold     X2".
							 	if (coursePos01.size() <= 0) {
							 		shopping_LinearLayout01.setVisibility(View.GONE);
							 		shopping_LinearLayout00.setVisibility(View.VISIBLE);
							 		String dateStr = myOrderDetailsPo.getBuyTypeMoney() +" "	+ myOrderDetailsPo.getBuyTypeName() + "     X"+ myOrderDetailsPo.getUserNum();
									shopping_Text_Mag.setText(dateStr);
									shopping_Text_OrderCode00.setText("订单编号："+ myOrderDetailsPo.getOrderCode());
									hS_ShoppingCart_Text_Amt00.setText("合计：￥" + myOrderDetailsPo.getCoursesAmount());
									hS_ShoppingCart_Text_Date00.setText(myOrderDetailsPo.getCreateDate());
								}else {
									shopping_LinearLayout01.setVisibility(View.VISIBLE);
									HS_MyOrderDetailsAdapter hs_MyOrderDetailsAdapter = new HS_MyOrderDetailsAdapter(coursePos01, myActivity,"HS_MyOrderDetailsActivty");
									shopping_ListView01.setAdapter(hs_MyOrderDetailsAdapter);
									// The height is computed from the rows the adapter now holds,
									// so this call must come after setAdapter.
									Utils.setListViewHeightBasedOnChildren(shopping_ListView01);
								}
								
								// List 02 stays hidden when no type "1" courses exist, matching
								// its hidden state from init.
								if (coursePos02.size() <= 0) {
									shopping_LinearLayout02.setVisibility(View.GONE);
								}else {
									shopping_LinearLayout02.setVisibility(View.VISIBLE);
									HS_MyOrderDetailsAdapter hs_MyOrderDetailsAdapter = new HS_MyOrderDetailsAdapter(coursePos02, myActivity,"HS_MyOrderDetailsActivty");
									shopping_ListView02.setAdapter(hs_MyOrderDetailsAdapter);//为商品列表设置数据适配器
									Utils.setListViewHeightBasedOnChildren(shopping_ListView02);
								}
								// The total is rendered from HTML so that only the amount appears
								// in red, for example "合计：￥120".
								hS_ShoppingCart_Amt.setText(Html.fromHtml("合计：" + "<font color='red'>￥" + myOrderDetailsPo.getCoursesAmount() + "</font>"));
								 }else{
									// A nonzero Code shows the server's Message text and leaves
									// the views in their initial state.
									BaseActivity.showToastMessage(myActivity, result.optString("Message"));
								 }
							} catch (JSONException e) {
								e.printStackTrace();
								BaseActivity.showToastMessage(myActivity,getString(R.string.networ_anomalies));
							}
						}
					}
				},true);
			} catch (Exception e) {
				Utils.print("错误＝＝"+e);
				Toast.makeText(myActivity, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT).show();
				// Dismisses the shared progress dialog so it does not stay on screen after the
				// failure.
				BaseActivity.hideProgressDialog();
			}
		}
	}
	
	
	/**
	 * 初始化控件
	 */
	private void init() {
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		shopping_LinearLayout00 = (LinearLayout) findViewById(R.id.Shopping_LinearLayout00);
		shopping_LinearLayout01 = (LinearLayout) findViewById(R.id.Shopping_LinearLayout01);
		shopping_LinearLayout02 = (LinearLayout) findViewById(R.id.Shopping_LinearLayout02);
		shopping_Text_OrderCode00 = (TextView) findViewById(R.id.Shopping_Text_OrderCode00);
		hS_ShoppingCart_Text_Amt00 = (TextView) findViewById(R.id.HS_ShoppingCart_Text_Amt00);
		hS_ShoppingCart_Text_Date00 = (TextView) findViewById(R.id.HS_ShoppingCart_Text_Date00);
		hS_ShoppingCart_Button_OK = (Button) findViewById(R.id.HS_ShoppingCart_Button_OK);
		hS_ShoppingCart_Button_QuXiao = (Button) findViewById(R.id.HS_ShoppingCart_Button_QuXiao);
		shopping_LinearLayout03 = (LinearLayout) findViewById(R.id.Shopping_LinearLayout03);
		hS_ShoppingCart_PayStatus = (TextView) findViewById(R.id.HS_ShoppingCart_PayStatus);
		hS_ShoppingCart_Amt = (TextView) findViewById(R.id.HS_ShoppingCart_Amt);
		shopping_Text_Mag = (TextView) findViewById(R.id.Shopping_Text_Mag);
		shopping_ListView01 = (ListView) findViewById(R.id.Shopping_ListView01);
		shopping_ListView02 = (ListView) findViewById(R.id.Shopping_ListView02);

		title_Image_life.setOnClickListener(onClickListener);
		hS_ShoppingCart_Button_QuXiao.setOnClickListener(onClickListener);
		hS_ShoppingCart_Button_OK.setOnClickListener(onClickListener) ;
	
		// Both course lists start hidden; the fetch callback reveals only the ones that receive
		// courses.
		shopping_LinearLayout01.setVisibility(View.GONE);
		shopping_LinearLayout02.setVisibility(View.GONE);

	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// All three clickable views share this one listener and are told apart by their view
			// id.
			switch (v.getId()){
			case R.id.Title_Image_life://返回
				myActivity.finish();				
				break;
			case R.id.HS_ShoppingCart_Button_QuXiao://取消
				cancelOrder();
				break ;	
			case R.id.HS_ShoppingCart_Button_OK://去支付
				Intent serverIntent = new Intent(myActivity,HS_OrderPayActivity.class);
				// Wraps the single order object in brackets, so the payment screen receives a JSON
				// array holding one order.
				serverIntent.putExtra("json", "["+json+"]");
				startActivity(serverIntent);
				break ;
			default:
				break ;
			}
		}
	};
}
