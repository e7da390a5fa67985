/*
 * Binds the shopping cart list and keeps row selection in the static isSelected map, keyed by row
 * position. HS_ShoppingCartActivity reads that map together with its own static map01 of chosen
 * items keyed by ItemID. Items whose ItemStatus is "0" count as active and start selected. The
 * numType flag, set through update(boolean), enables the plus and minus quantity buttons and shows
 * checkboxes on inactive items. The plus, minus and checkbox handlers write selection and quantity
 * straight into the activity's static fields, then call updateAmt so the total is recomputed.
 */
package com.bradatro.eforp.views.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.activity.BaseActivity;
import com.bradatro.eforp.views.activity.HS_ShoppingCartActivity;
import com.bradatro.hengsheng.R;
import com.hs.course.shoppingcart.ShoppingCartListPo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HS_ShoppingCartAdapter extends BaseAdapter {
	List<ShoppingCartListPo> datas = new ArrayList<ShoppingCartListPo>();
	Activity context;
	/**
	 * True in edit mode. It enables quantity buttons on OrderType "1" rows and lets inactive rows
	 * show their checkbox.
	 */
	private boolean numType=false;
	/**
	 * Maps row position to checked state. getView unboxes get(position), so every shown position
	 * needs an entry; the constructor and update(List, boolean) are what fill it.
	 */
	public static Map<Integer, Boolean> isSelected;

	@SuppressLint("UseSparseArrays")
	public HS_ShoppingCartAdapter(List<ShoppingCartListPo> datas, Activity context) {
		this.datas = datas;
		this.context = context;
		// A new map replaces any map left by an earlier adapter, because the field is static.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < datas.size(); i++) {
			// Example: item statuses "0", "1", "0" give {0=true, 1=false, 2=true}.
			if(datas.get(i).getItemStatus().equals("0")){
				isSelected.put(i, true);
			}else{
				isSelected.put(i, false);
			}
		}

	}
	/**
	 * 更新数据
	 */
	public void update(boolean boo) {
		numType=boo;
		notifyDataSetChanged();
	}
	/**
	 * 更新数据
	 */
	public void update(List<ShoppingCartListPo> datas) {
		// Replaces the list only; isSelected keeps its current entries.
		this.datas = datas;
		notifyDataSetChanged();
	}
	/**
	 * 更新数据
	 */
	public void update(List<ShoppingCartListPo> datas,boolean boo) {
		this.datas = datas;
		// Sets every active item to boo and every inactive item to false, e.g. a select-all with
		// boo true.
		for (int i = 0; i < datas.size(); i++) {
			if(datas.get(i).getItemStatus().equals("0")){
				isSelected.put(i, boo);
			}else{
				isSelected.put(i, false);
			}

		}
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ShoppingCartListPo shoppingCartListPo = datas.get(position);
		Holder holder;
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.hs_shoppingcart_item, null);
			holder = new Holder();
			holder.hS_Shopping_CheckBox=(CheckBox) convertView
					.findViewById(R.id.HS_Shopping_CheckBox);
			holder.hSShopping_Image = (ImageView) convertView
					.findViewById(R.id.HSShopping_Image);
			holder.hSShopping_Item_Text_Name = (TextView) convertView
					.findViewById(R.id.HSShopping_Item_Text_Name);
			holder.hSShopping_Item_Text_Type = (TextView) convertView
					.findViewById(R.id.HSShopping_Item_Text_Type);
			holder.hSShopping_Item_Text_Pic = (TextView) convertView
					.findViewById(R.id.HSShopping_Item_Text_Pic);
			holder.hSShopping_Text_Num = (TextView) convertView
					.findViewById(R.id.HSShopping_Text_Num);
			holder.hSShopping_Text_Jian = (TextView) convertView
					.findViewById(R.id.HSShopping_Text_Jian);
			holder.hSShopping_Text_Jia = (TextView) convertView
					.findViewById(R.id.HSShopping_Text_Jia);
			holder.hSShopping_LinearLayout_Num=(LinearLayout) convertView
					.findViewById(R.id.HSShopping_LinearLayout_Num);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
  		//区分订单类型
		if(shoppingCartListPo.getOrderType().equals("0")){
			// OrderType "0" hides the quantity controls, and "1" shows them.
			holder.hSShopping_LinearLayout_Num.setVisibility(View.GONE);
		}else if(shoppingCartListPo.getOrderType().equals("1")){
			holder.hSShopping_LinearLayout_Num.setVisibility(View.VISIBLE);
			// In edit mode the buttons get normal drawables and accept taps; otherwise greyed
			// drawables and disabled buttons stop quantity changes.
			if(numType){
				holder.hSShopping_LinearLayout_Num.setBackgroundResource(R.drawable.shuang_line);
				holder.hSShopping_Text_Jian.setBackgroundResource(R.drawable.minus);
				holder.hSShopping_Text_Jia.setBackgroundResource(R.drawable.plus);
				holder.hSShopping_Text_Jian.setClickable(true);
				holder.hSShopping_Text_Jian.setEnabled(true);
				holder.hSShopping_Text_Jia.setClickable(true);
				holder.hSShopping_Text_Jia.setEnabled(true);
				System.out.println("01企业订单可增加数目");
			}else{
				holder.hSShopping_LinearLayout_Num.setBackgroundResource(R.drawable.shuang_lineg);
				holder.hSShopping_Text_Jian.setBackgroundResource(R.drawable.minusg);
				holder.hSShopping_Text_Jia.setBackgroundResource(R.drawable.plusg);
				holder.hSShopping_Text_Jian.setClickable(false);
				holder.hSShopping_Text_Jia.setClickable(false);
				holder.hSShopping_Text_Jian.setEnabled(false);
				holder.hSShopping_Text_Jia.setEnabled(false);
				System.out.println("01企业订单不可增加数目-----");
			}
		}
		holder.hSShopping_Item_Text_Name.setText(shoppingCartListPo.getCoursesName());
		Utils.print("图片地址:"+shoppingCartListPo.getCoverImage());
		//分类区分
		String typeName = "";
		// Courses of type "0" show their category names, and type "1" shows lecturer and start
		// date.
		if (shoppingCartListPo.getCoursesType().equals("0")) {
			//0全部课程  1小班课程
			if (shoppingCartListPo.getCategorys()!=null) {
				for (int i = 0; i < shoppingCartListPo.getCategorys().size(); i++) {
					//获取全部分类名称
					typeName = typeName+ shoppingCartListPo.getCategorys().get(i).getCategoryName() + " ";
					Utils.print("分类==" + shoppingCartListPo.getCategorys().get(i).getCategoryName());
				}
			}
			holder.hSShopping_Item_Text_Type.setText("分类：" + typeName);
		}
		if (shoppingCartListPo.getCoursesType().equals("1")) {
			holder.hSShopping_Item_Text_Type.setText("讲师：" + shoppingCartListPo.getLecturerName()+ "   " +shoppingCartListPo.getPlanStartDate());
		}

		HttpUtil.cacheImageRequest(holder.hSShopping_Image,shoppingCartListPo.getCoverImage(),R.drawable.hs_list_imagebg,R.drawable.hs_list_imagebg);
		holder.hSShopping_Item_Text_Pic.setText(Html.fromHtml("<font color='#797979'>标价：</font><font color='#FF00000'>"+ shoppingCartListPo.getPrice()+"</font><font color='#797979'>元/用户</font>"));
		holder.hSShopping_Text_Num.setText(shoppingCartListPo.getUserNum());
		//判断加1和减1按钮
		//01-----------判断是否处于失效
		if(shoppingCartListPo.getItemStatus().equals("0")){
			//未失效的产品
			holder.hS_Shopping_CheckBox.setChecked(isSelected.get(position));
			// Active items always show a checkbox reflecting isSelected.
			holder.hS_Shopping_CheckBox.setVisibility(View.VISIBLE);
		}else{
			//已经失效的产品
			if(numType){
				//可以选择
				holder.hS_Shopping_CheckBox.setChecked(isSelected.get(position));
				// Inactive items show a checkbox only in edit mode.
				holder.hS_Shopping_CheckBox.setVisibility(View.VISIBLE);
			}else{
				//不可以选择
				holder.hS_Shopping_CheckBox.setVisibility(View.INVISIBLE);
			}
		}

		// 供点击回调使用的当前行视图
		final Holder currentHolder = holder;
		// Pressing plus also selects the row and puts the item into map01 under its ItemID. The
		// quantity is then read from map01 and raised by one, capped at 999, e.g. 5 becomes 6 and
		// updateAmt recomputes the total.
		holder.hSShopping_Text_Jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				System.out.println("01" + "hSShopping_Text_Jia:");
				//针对参与计算金额
				isSelected.put(position, true);
				HS_ShoppingCartActivity.map01.put(datas.get(position).getItemID(),datas.get(position));
				currentHolder.hS_Shopping_CheckBox.setChecked(true);
				ShoppingCartListPo shoppingCartListPoInfo=HS_ShoppingCartActivity.map01.get(datas.get(position).getItemID());
				int num=Integer.valueOf(shoppingCartListPoInfo.getUserNum());
				// At the cap, only a toast and a redraw of the unchanged count happen.
				if(num==999){
					BaseActivity.showToastMessage(context,"最大999件");
					currentHolder.hSShopping_Text_Num.setText(String.valueOf(num));
				}else{
					shoppingCartListPoInfo.setUserNum(String.valueOf(num+1));
					HS_ShoppingCartActivity.map01.put(datas.get(position).getItemID(),shoppingCartListPoInfo);
					currentHolder.hSShopping_Text_Num.setText(String.valueOf(num+1));
					HS_ShoppingCartActivity.updateAmt();
				}
			}
		});
		// Works like plus but lowers the quantity, with 1 as the floor, e.g. 3 becomes 2.
		holder.hSShopping_Text_Jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isSelected.put(position, true);
				HS_ShoppingCartActivity.map01.put(datas.get(position).getItemID(),datas.get(position));
				currentHolder.hS_Shopping_CheckBox.setChecked(true);
				ShoppingCartListPo shoppingCartListPoInfo=HS_ShoppingCartActivity.map01.get(datas.get(position).getItemID());
				int num=Integer.valueOf(shoppingCartListPoInfo.getUserNum());
				if(num==1){
					BaseActivity.showToastMessage(context,"最少添加一件");
					currentHolder.hSShopping_Text_Num.setText(String.valueOf(num));
				}else{
					shoppingCartListPoInfo.setUserNum(String.valueOf(num-1));
					HS_ShoppingCartActivity.map01.put(datas.get(position).getItemID(),shoppingCartListPoInfo);
					currentHolder.hSShopping_Text_Num.setText(String.valueOf(num-1));
					HS_ShoppingCartActivity.updateAmt();
				}
			}
		});

		// Only active items react. A selected row is removed from map01 and both select-all boxes
		// and generations flags are cleared; an unselected row is added back under its ItemID.
		holder.hS_Shopping_CheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(datas.get(position).getItemStatus().equals("0")){
					if(isSelected.get(position)){
						//不选中的id
						HS_ShoppingCartActivity.map01.remove(datas.get(position).getItemID());
						isSelected.put(position, false);
						HS_ShoppingCartActivity.hS_ShoppingCart_Text_All.setChecked(false);
						HS_ShoppingCartActivity.hS_ShoppingCart_Text_All02.setChecked(false);
						HS_ShoppingCartActivity.generations01=false;
						HS_ShoppingCartActivity.generations02=false;
					}else{
						//选中的id
						isSelected.put(position, true);
						HS_ShoppingCartActivity.map01.put(datas.get(position).getItemID(),datas.get(position));
					}
					// Whichever way the box was toggled, the screen is switched to settlement mode
					// and the bottom payment bar is hidden before the buy types and the amount are
					// refreshed.
					HS_ShoppingCartActivity.payType=true;//购物车是否处于结算标志位
					HS_ShoppingCartActivity.hS_ShoppingCart_Text_All.setVisibility(View.VISIBLE);
					HS_ShoppingCartActivity.title_Text_Right.setVisibility(View.VISIBLE);
					HS_ShoppingCartActivity.shopping_LinearLayout04.setVisibility(View.GONE);//取消使其不可见使底部支付不可见
					HS_ShoppingCartActivity.updateBuyTypes();
					HS_ShoppingCartActivity.updateAmt();
				}

			}
		});
		return convertView;
	}

	public class Holder {
		ImageView hSShopping_Image;
		TextView hSShopping_Item_Text_Name;
		TextView hSShopping_Item_Text_Type;
		TextView hSShopping_Item_Text_Pic;

		/**
		 * Public, unlike the other holder fields, so it can be reached from outside the adapter.
		 */
		public CheckBox hS_Shopping_CheckBox;
		TextView hSShopping_Text_Jian;
		TextView hSShopping_Text_Num;
		TextView hSShopping_Text_Jia;
		LinearLayout hSShopping_LinearLayout_Num;
	}
}
