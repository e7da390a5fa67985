/*
 * Shows one or two orders that arrive as a JSON array string in the "json" intent extra, and lets
 * the user pick between two payment rows. init looks up the views and attaches one shared click
 * listener; logic then fills either the first order section alone or both sections, depending on
 * the array length. An order with no courses is shown differently in each case: as a one-line
 * summary when it is the only order, and hidden when there are two. Arrays of any other length, or
 * JSON that fails to parse, leave only the title set. The confirm button only shows a toast naming
 * the chosen `payType`.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.adapter.HS_MyOrderDetailsAdapter;
import com.bradatro.hengsheng.R;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hs.order.Courses;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HS_OrderPayActivity extends BaseActivity{

	private ImageView title_Image_life;
	private TextView  title_Text_content;//标题
	/**
	 * Context for the adapters and the target of finish in the back handler; it must be set before
	 * init and logic run.
	 */
	private Activity myActivity;
	/**
	 * 1 or 2 for the first or second payment row; starts at 1.
	 */
	private int payType=1;
	
	private RelativeLayout order_RelativeLayout01;
	private RelativeLayout order_RelativeLayout02;
	private ImageView order_Image_RadioButton01;
	private ImageView order_Image_RadioButton02;
	private LinearLayout shopping_LinearLayout00;
	private LinearLayout shopping_LinearLayout01;
	private LinearLayout shopping_LinearLayout02;
	private TextView shopping_Text_OrderCode01;
	private TextView shopping_Text_OrderCode02;
	private TextView hS_ShoppingCart_Text_Date01;
	private TextView hS_ShoppingCart_Text_Date02;
	private TextView hS_ShoppingCart_Text_PayAmt;//支付
	private ListView  shopping_ListView01;
	private ListView  shopping_ListView02;
	private Button hS_OrderPay_Button_OK;
	
	private TextView shopping_Text_OrderCode00;
	private TextView hS_ShoppingCart_Text_Amt00;
	private TextView hS_ShoppingCart_Text_Date00;
	private TextView shopping_Text_Mag;
	private TextView hS_ShoppingCart_Text_Amt01;
	private TextView hS_ShoppingCart_Text_Amt02;
	private String json;
	
	
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		myActivity=HS_OrderPayActivity.this;
		setContentView(R.layout.hs_activity_orderpay);
		init();
		logic();
	}

	private void logic() {
		title_Text_content.setText("我的订单");
		// Each array element should hold OrderCode, CoursesAmount, CreateDate and Courses (a JSON
		// array). Orders without courses also use BuyTypeName and UserNum.
		json=this.getIntent().getStringExtra("json");
		try {
			JSONArray jsonArray=new JSONArray(json);
	
			if(jsonArray.length()==1){//只有一笔订单
				shopping_LinearLayout01.setVisibility(View.VISIBLE);
				shopping_LinearLayout02.setVisibility(View.GONE);
				// The element is copied into its own JSONObject by parsing its string form.
				JSONObject jsonObject=new JSONObject(jsonArray.get(0).toString());
				shopping_Text_OrderCode01.setText("订单编号："+jsonObject.optString("OrderCode"));
				hS_ShoppingCart_Text_Amt01.setText("合计："+"￥"+jsonObject.optString("CoursesAmount"));
				hS_ShoppingCart_Text_Date01.setText("下单时间：" +jsonObject.optString("CreateDate"));
				// The amount is shown in red through HTML markup.
				hS_ShoppingCart_Text_PayAmt.setText(Html.fromHtml("支付：<font color='red'>￥"+jsonObject.optString("CoursesAmount")+"</font>"));
				// getString throws if "Courses" is missing; the outer catch then stops filling the
				// rest of the screen.
				ArrayList<Courses> coursePos = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.getString("Courses"), new TypeToken<ArrayList<Courses>>(){}.getType());  
				// An order with no courses swaps the list section for the summary section. For
				// example, amount "120", type "T" and user count "5" give the line "120T     X5".
				if(coursePos.size()<=0){
					shopping_LinearLayout01.setVisibility(View.GONE);
					shopping_LinearLayout00.setVisibility(View.VISIBLE);
					String course = jsonObject.optString("CoursesAmount") + jsonObject.optString("BuyTypeName") + "     X"
									+ jsonObject.optString("UserNum");
					shopping_Text_Mag.setText(course);
					shopping_Text_OrderCode00.setText("订单编号："+jsonObject.optString("OrderCode"));
					hS_ShoppingCart_Text_Amt00.setText("合计："+"￥"+jsonObject.optString("CoursesAmount"));
					hS_ShoppingCart_Text_Date00.setText("下单时间：" +jsonObject.optString("CreateDate"));
				}else{
				HS_MyOrderDetailsAdapter hs_MyOrderDetailsAdapter=new HS_MyOrderDetailsAdapter(coursePos,myActivity,"HS_OrderPayActivity");
				shopping_ListView01.setAdapter(hs_MyOrderDetailsAdapter);
				// Runs after the adapter is set, so it works on the rows just bound.
				Utils.setListViewHeightBasedOnChildren(shopping_ListView01);
				}
			}else if(jsonArray.length()==2){//两笔订单
				shopping_LinearLayout01.setVisibility(View.VISIBLE);
				shopping_LinearLayout02.setVisibility(View.VISIBLE);
				
				JSONObject jsonObject=new JSONObject(jsonArray.get(0).toString());
				shopping_Text_OrderCode01.setText("订单编号："+jsonObject.optString("OrderCode"));
				hS_ShoppingCart_Text_Amt01.setText("合计："+"￥"+jsonObject.optString("CoursesAmount"));
				hS_ShoppingCart_Text_Date01.setText("下单时间：" +jsonObject.optString("CreateDate"));
				// Temporary value; it is overwritten with the sum of both orders below.
				hS_ShoppingCart_Text_PayAmt.setText(Html.fromHtml("支付：<font color='red'>￥"+jsonObject.optString("CoursesAmount")+"</font>"));
				ArrayList<Courses> coursePos = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.getString("Courses"), new TypeToken<ArrayList<Courses>>(){}.getType());  
			    if(coursePos.size()<=0){
			    	shopping_LinearLayout01.setVisibility(View.GONE);
			    }else{
				HS_MyOrderDetailsAdapter hs_MyOrderDetailsAdapter=new HS_MyOrderDetailsAdapter(coursePos,myActivity,"HS_OrderPayActivity");
				shopping_ListView01.setAdapter(hs_MyOrderDetailsAdapter);
				Utils.setListViewHeightBasedOnChildren(shopping_ListView01);
			    }
				
				JSONObject jsonObject02=new JSONObject(jsonArray.get(1).toString());
				shopping_Text_OrderCode02.setText("订单编号："+jsonObject02.optString("OrderCode"));
				hS_ShoppingCart_Text_Amt02.setText("合计："+"￥"+jsonObject02.optString("CoursesAmount"));
				hS_ShoppingCart_Text_Date02.setText("下单时间：" +jsonObject02.optString("CreateDate"));
				// The total is Utils.calculateAdd of the two CoursesAmount strings, such as "120"
				// and "80".
				hS_ShoppingCart_Text_PayAmt.setText(Html.fromHtml("支付：<font color='red'>￥"+Utils.calculateAdd(jsonObject.optString("CoursesAmount"),jsonObject02.optString("CoursesAmount"))+"</font>"));
				ArrayList<Courses> coursePos02 = new GsonBuilder().serializeNulls().create().fromJson(jsonObject02.getString("Courses"), new TypeToken<ArrayList<Courses>>(){}.getType());  
				if(coursePos02.size()<=0){
					shopping_LinearLayout02.setVisibility(View.GONE); 
				}else{
				HS_MyOrderDetailsAdapter hs_MyOrderDetailsAdapter02=new HS_MyOrderDetailsAdapter(coursePos02,myActivity,"HS_OrderPayActivity");
				shopping_ListView02.setAdapter(hs_MyOrderDetailsAdapter02);
				Utils.setListViewHeightBasedOnChildren(shopping_ListView02);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void init() {
		title_Image_life=(ImageView) this.findViewById(R.id.Title_Image_life);
		title_Text_content=(TextView) findViewById(R.id.Title_Text_content);//标题
		shopping_LinearLayout01=(LinearLayout) findViewById(R.id.Shopping_LinearLayout01);
		shopping_LinearLayout02=(LinearLayout) findViewById(R.id.Shopping_LinearLayout02);
		shopping_Text_OrderCode01=(TextView) findViewById(R.id.Shopping_Text_OrderCode01);
		shopping_Text_OrderCode02=(TextView) findViewById(R.id.Shopping_Text_OrderCode02);
		hS_ShoppingCart_Text_Amt01=(TextView) findViewById(R.id.HS_ShoppingCart_Text_Amt01);
		hS_ShoppingCart_Text_Amt02=(TextView) findViewById(R.id.HS_ShoppingCart_Text_Amt02);
		hS_ShoppingCart_Text_Date01=(TextView) findViewById(R.id.HS_ShoppingCart_Text_Date01);
		hS_ShoppingCart_Text_Date02=(TextView) findViewById(R.id.HS_ShoppingCart_Text_Date02);
		hS_ShoppingCart_Text_PayAmt=(TextView) findViewById(R.id.HS_ShoppingCart_Text_PayAmt);
		shopping_LinearLayout00=(LinearLayout) findViewById(R.id.Shopping_LinearLayout00);
		shopping_Text_Mag=(TextView) findViewById(R.id.Shopping_Text_Mag);
		hS_OrderPay_Button_OK=(Button)findViewById(R.id.HS_OrderPay_Button_OK);
		
		shopping_ListView01=(ListView) findViewById(R.id.Shopping_ListView01);
		shopping_ListView02=(ListView) findViewById(R.id.Shopping_ListView02);
		order_RelativeLayout01=(RelativeLayout) findViewById(R.id.Order_RelativeLayout01);
		order_RelativeLayout02=(RelativeLayout) findViewById(R.id.Order_RelativeLayout02);
		order_Image_RadioButton01=(ImageView) findViewById(R.id.Order_Image_RadioButton01);
		order_Image_RadioButton02=(ImageView) findViewById(R.id.Order_Image_RadioButton02);
		shopping_Text_OrderCode00=(TextView) findViewById(R.id.Shopping_Text_OrderCode00);
		hS_ShoppingCart_Text_Amt00=(TextView) findViewById(R.id.HS_ShoppingCart_Text_Amt00);
		hS_ShoppingCart_Text_Date00=(TextView) findViewById(R.id.HS_ShoppingCart_Text_Date00);
		
		// A single listener serves the back image, both payment rows and the confirm button, and
		// dispatches by view id.
		title_Image_life.setOnClickListener(onClickListener);
		order_RelativeLayout01.setOnClickListener(onClickListener);
		order_RelativeLayout02.setOnClickListener(onClickListener);
		hS_OrderPay_Button_OK.setOnClickListener(onClickListener);
	}
	private View.OnClickListener onClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Title_Image_life:
				myActivity.finish();
				break;
			case R.id.Order_RelativeLayout01:
				// Choosing a row sets `payType` and swaps the two radio images, so exactly one row
				// shows as checked.
				payType=1;
				order_Image_RadioButton02.setImageResource(R.drawable.check_theradio_false);
				order_Image_RadioButton01.setImageResource(R.drawable.check_theradio_true);
				break;
			case R.id.Order_RelativeLayout02:
				payType=2;
				order_Image_RadioButton01.setImageResource(R.drawable.check_theradio_false);
				order_Image_RadioButton02.setImageResource(R.drawable.check_theradio_true);
				break;
			 case R.id.HS_OrderPay_Button_OK:
				 // Shows text such as "1支付" for the first row.
				 showToastMessage(myActivity,payType+"支付");
				break;
			}
		}
	};
}
