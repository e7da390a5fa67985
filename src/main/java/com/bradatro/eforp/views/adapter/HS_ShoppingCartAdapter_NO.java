/*
 * Binds shopping-cart items to list rows and keeps a static position-keyed selection map that
 * HS_ShoppingCartActivity reads. Each row shows name, type line, price, cover image, a selection
 * checkbox and, for orderType "1" items, plus/minus quantity buttons. Clicking plus or minus
 * selects the row, writes the item into the activity's static map01 (keyed by item ID), changes
 * userNum within 1 to 999 and asks the activity to recompute the amount. Clicking the checkbox
 * adds the item to map01 or removes it, then refreshes the activity's footer state. Calling
 * update(boolean) switches the quantity buttons between enabled and greyed and re-renders.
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

public class HS_ShoppingCartAdapter_NO extends BaseAdapter {
	/** 用户选择购买的项目*/
	public static Map<Integer,Boolean> isSelected;	
	
	List<ShoppingCartListPo> datas = new ArrayList<ShoppingCartListPo>();
	Activity context;
	/**
	 * While false, quantity buttons are greyed and unclickable, and rows whose itemStatus is not
	 * "0" hide their checkbox.
	 */
	private boolean numType=false;
	
	@SuppressLint("UseSparseArrays")
	public HS_ShoppingCartAdapter_NO(List<ShoppingCartListPo> datas,
			Activity context) {
		super();
		this.datas = datas;
		this.context = context;
		
		// Only items with itemStatus "0" start selected; for statuses ["0","1"] the map becomes
		// {0:true, 1:false}.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < datas.size(); i++) {	
			if (datas.get(i).getItemStatus().equals("0")) {
				isSelected.put(i, true);	
			}else {
				isSelected.put(i, false);
			}		
		}
	}
	
	// 切换数量加减是否可用
	public void update(boolean num) {
		// Only re-renders; getView reads numType for every visible row.
		this.numType=num;
		this.notifyDataSetChanged();
	}
	
	public void update(List<ShoppingCartListPo> datas) {
		// Leaves isSelected untouched, and getView unboxes isSelected.get(position), so every
		// position in the new list needs an entry already.
		this.datas = datas;
		this.notifyDataSetChanged();
	}
	
	// 更新数据，并将有效项目的选中状态设为 type
	public void update(List<ShoppingCartListPo> datas, boolean type) {
		this.datas = datas;
		// Sets every status "0" item to type and forces the rest to false. For statuses ["0","2"]
		// with type true, the map becomes {0:true, 1:false}.
		for (int i = 0; i < datas.size(); i++) {	
			if (datas.get(i).getItemStatus().equals("0")) {
				isSelected.put(i, type);	
			}else {
				isSelected.put(i, false);	
			}		
		}
		this.notifyDataSetChanged();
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
		final Holder holder;
		final ShoppingCartListPo shoppingCartListPo = datas.get(position);
		// A recycled row keeps its Holder in the view tag, so later steps must set every field
		// again; any field they skip keeps its earlier value.
		if (convertView == null) {
			
			convertView = context.getLayoutInflater().inflate(R.layout.hs_shoppingcart_item,
					null);
			holder = new Holder();
			holder.hS_Shopping_CheckBox = (CheckBox) convertView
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
			holder.hSShopping_LinearLayout_Num = (LinearLayout) convertView
					.findViewById(R.id.HSShopping_LinearLayout_Num);

			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}

		// orderType "0" hides the quantity block and "1" shows it. Any other value leaves the
		// visibility set for whatever item last used this row.
		if (shoppingCartListPo.getOrderType().equals("0")) {
			holder.hSShopping_LinearLayout_Num.setVisibility(View.GONE);
		} else if(shoppingCartListPo.getOrderType().equals("1")) {
			//设置个数为可视
			holder.hSShopping_LinearLayout_Num.setVisibility(View.VISIBLE);
			//设置数值加减状态
			if(numType){
				//数值可以变化
				holder.hSShopping_LinearLayout_Num.setBackgroundResource(R.drawable.shuang_line);
				holder.hSShopping_Text_Jian.setBackgroundResource(R.drawable.minus);
				holder.hSShopping_Text_Jia.setBackgroundResource(R.drawable.plus);
				holder.hSShopping_Text_Jian.setClickable(true);
				holder.hSShopping_Text_Jia.setClickable(true);
			}else{
				//数值不可以变化
				holder.hSShopping_LinearLayout_Num.setBackgroundResource(R.drawable.shuang_lineg);
				holder.hSShopping_Text_Jian.setBackgroundResource(R.drawable.minusg);
				holder.hSShopping_Text_Jia.setBackgroundResource(R.drawable.plusg);
				holder.hSShopping_Text_Jian.setClickable(false);
				holder.hSShopping_Text_Jia.setClickable(false);
			}
			
		}
		holder.hSShopping_Item_Text_Name.setText(shoppingCartListPo.getCoursesName());
		Utils.print("图片地址:"+shoppingCartListPo.getCoverImage());
		String typeName = "";
		// Joins category names, each followed by a space, so categories A and B give "分类：A B ". A
		// null list gives just the label.
		if (shoppingCartListPo.getCoursesType().equals("0")) {
			if (shoppingCartListPo.getCategorys() != null) {
				for (int i = 0; i < shoppingCartListPo.getCategorys().size(); i++) {
					typeName += shoppingCartListPo.getCategorys().get(i).getCategoryName() + " ";
					Utils.print("分类==" + shoppingCartListPo.getCategorys().get(i).getCategoryName());
				}
			}
			
			holder.hSShopping_Item_Text_Type.setText("分类：" + typeName);
		}
		
		// Course types other than "0" and "1" leave the type text from the recycled row.
		if (shoppingCartListPo.getCoursesType().equals("1")) {
			holder.hSShopping_Item_Text_Type.setText("讲师：" + shoppingCartListPo.getLecturerName() + "   " + shoppingCartListPo.getPlanStartDate());
		}
		HttpUtil.cacheImageRequest(holder.hSShopping_Image, shoppingCartListPo.getCoverImage(), R.drawable.man_m, R.drawable.man_m);
		holder.hSShopping_Item_Text_Pic.setText(Html
				.fromHtml("<font color='#797979'>标价：</font><font color='#FF00000'>"
						+ shoppingCartListPo.getPrice()
						+ "</font><font color='#797979'>元/用户</font>"));

		holder.hSShopping_Text_Num.setText(shoppingCartListPo.getUserNum());
		
		// Status "0" rows always show their checkbox. Other rows show it only while numType is
		// true.
		if (shoppingCartListPo.getItemStatus().equals("0")) {
			holder.hS_Shopping_CheckBox.setChecked(isSelected.get(position));
			holder.hS_Shopping_CheckBox.setVisibility(View.VISIBLE);
		} else {
			if(numType){
				holder.hS_Shopping_CheckBox.setChecked(isSelected.get(position));
				holder.hS_Shopping_CheckBox.setVisibility(View.VISIBLE);
			}else{
				holder.hS_Shopping_CheckBox.setVisibility(View.INVISIBLE);
			}
		}
		
		holder.hSShopping_Text_Jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The row is selected and the current item is written into map01 before reading,
				// so the object read back is always this row's item. At 999 a toast is shown and
				// the count stays; otherwise "998" becomes "999". updateAmt then recomputes the
				// total from map01.
				isSelected.put(position, true);	
				HS_ShoppingCartActivity.map01.put(datas.get(position).getItemID(), datas.get(position));	
				holder.hS_Shopping_CheckBox.setChecked(true);
				ShoppingCartListPo shoppingCartListPo = HS_ShoppingCartActivity.map01.get(datas.get(position).getItemID());
				int num = Integer.valueOf(shoppingCartListPo.getUserNum());
				if (num == 999) {
					BaseActivity.showToastMessage(context, "最大999件");
					holder.hSShopping_Text_Num.setText(String.valueOf(num));
					return;
				}
				shoppingCartListPo.setUserNum(String.valueOf((num + 1)));
				HS_ShoppingCartActivity.map01.put(datas.get(position).getItemID(), shoppingCartListPo);
				holder.hSShopping_Text_Num.setText(String.valueOf((num + 1)));
				HS_ShoppingCartActivity.updateAmt();
			}
		});
		
		holder.hSShopping_Text_Jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same flow as plus, with a floor of 1: "1" shows a toast and stays, while "3"
				// becomes "2".
				isSelected.put(position, true);	
				HS_ShoppingCartActivity.map01.put(datas.get(position).getItemID(), datas.get(position));	
				holder.hS_Shopping_CheckBox.setChecked(true);
				ShoppingCartListPo shoppingCartListPo = HS_ShoppingCartActivity.map01.get(datas.get(position).getItemID());
				int num = Integer.valueOf(shoppingCartListPo.getUserNum());
				if (num == 1) {
					BaseActivity.showToastMessage(context, "最少添加一件");
					holder.hSShopping_Text_Num.setText(String.valueOf(num));
					return;
				}
				shoppingCartListPo.setUserNum(String.valueOf((num - 1)));
				HS_ShoppingCartActivity.map01.put(datas.get(position).getItemID(), shoppingCartListPo);
				holder.hSShopping_Text_Num.setText(String.valueOf((num - 1)));
				HS_ShoppingCartActivity.updateAmt();
			}
		});
		if (shoppingCartListPo.getOrderType().equals("1")) {
			// Setting the listeners makes the buttons clickable, so the state is applied again.
			holder.hSShopping_Text_Jian.setClickable(numType);
			holder.hSShopping_Text_Jia.setClickable(numType);
		}

		holder.hS_Shopping_CheckBox
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Only status "0" items react. The toggle follows isSelected rather than
						// the checkbox's own checked state.
						if(HS_ShoppingCartAdapter_NO.this.datas.get(position).getItemStatus().equals("0")){
							if (isSelected.get(position)) {	
								// Deselecting removes the item from map01 and clears both
								// select-all checkboxes and the two generations flags.
								HS_ShoppingCartActivity.map01.remove(HS_ShoppingCartAdapter_NO.this.datas.get(position).getItemID());	
								isSelected.put(position, false);	
								HS_ShoppingCartActivity.hS_ShoppingCart_Text_All.setChecked(false);	
								HS_ShoppingCartActivity.hS_ShoppingCart_Text_All02.setChecked(false);	
								HS_ShoppingCartActivity.generations01 = false;
								HS_ShoppingCartActivity.generations02 = false;
							} else {	
								isSelected.put(position, true);	
								HS_ShoppingCartActivity.map01.put(datas.get(position).getItemID(), HS_ShoppingCartAdapter_NO.this.datas.get(position));
							}
							
							// After either branch, the activity's static widgets are switched,
							// then buy types are refreshed before the amount is recomputed.
							HS_ShoppingCartActivity.payType = true;
							HS_ShoppingCartActivity.hS_ShoppingCart_Text_All.setVisibility(View.VISIBLE);
							HS_ShoppingCartActivity.title_Text_Right.setVisibility(View.VISIBLE);
							HS_ShoppingCartActivity.shopping_LinearLayout04.setVisibility(View.GONE);
							HS_ShoppingCartActivity.updateBuyTypes();
							HS_ShoppingCartActivity.updateAmt();
						}						
					}
				});

		return convertView;
	}
	
	/**
	 * Caches one row's child views so findViewById runs only when a row is inflated.
	 */
	public class Holder {  
		ImageView hSShopping_Image;
		TextView hSShopping_Item_Text_Name;
		TextView hSShopping_Item_Text_Type;
		TextView hSShopping_Item_Text_Pic;
		TextView hSShopping_Text_Num;
		TextView hSShopping_Text_Jian;
		TextView hSShopping_Text_Jia;
		LinearLayout hSShopping_LinearLayout_Num;
		public CheckBox hS_Shopping_CheckBox;  
	}
	
}
