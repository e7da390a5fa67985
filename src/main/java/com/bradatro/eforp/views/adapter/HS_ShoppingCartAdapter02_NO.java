/*
 * Adapts shopping-cart course entries to list rows with a cover image, name, category or lecturer
 * line, price, checkbox and, for enterprise orders, a quantity stepper. Row selection is the
 * static isSelected map keyed by position, and the click handlers mirror it into the activity's
 * static map01 keyed by item ID before asking the activity for new totals. update(boolean) toggles
 * numType, which decides whether the stepper looks and acts editable and whether non-purchasable
 * items show a checkbox. Outside edit mode the step handlers are kept off by making their views
 * unclickable after the listeners are attached, not by a check inside the handlers.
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

/**
 * 购物车 适配器
 * */
public class HS_ShoppingCartAdapter02_NO extends BaseAdapter {
	/**
	 * Supplies the layout inflater for new rows and the context for toast messages.
	 */
	Activity context;
	List<ShoppingCartListPo> datas = new ArrayList<ShoppingCartListPo>();
	/**
	 * False means read-only: grey stepper drawables and unclickable step buttons on enterprise
	 * rows.
	 */
	private boolean numType = false;
	/**
	 * Static and shared by every instance. Constructing an adapter replaces it for all of them.
	 */
	public static Map<Integer, Boolean> isSelected;

	/**
	 * Purchasable items (status "0") start selected and the rest do not. For example, three items
	 * with statuses "1","0","0" give {0=false, 1=true, 2=true}.
	 */
	@SuppressLint("UseSparseArrays")
	public HS_ShoppingCartAdapter02_NO(List<ShoppingCartListPo> data,
			Activity context) {
		this.datas = data;
		this.context = context;
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getItemStatus().equals("0")) {// 可选可购
				isSelected.put(i, true);
			} else {
				isSelected.put(i, false);
			}
		}
	}

	/**
	 * 改变布尔值 来判断是否可以修改订单数目
	 * */
	public void update(boolean numType) {
		this.numType = numType;
		this.notifyDataSetChanged();
	}

	/**
	 * 更新
	 * */
	public void update(List<ShoppingCartListPo> data) {
		// Only the list changes here. Existing isSelected flags are reused by position, and
		// positions beyond the seeded range have no entry.
		datas = data;
		this.notifyDataSetChanged();
	}

	/**
	 * Purchasable items take typed and the others are always false. For example, typed=true
	 * selects every purchasable item at once.
	 */
	public void update(List<ShoppingCartListPo> data, boolean typed) {
		datas = data;
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getItemStatus().equals("0")) {// 可选可购
				isSelected.put(i, typed);
			} else {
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
		// Row IDs are positions, so they change meaning when the list is replaced.
		return position;
	}

	/**
	 * Holds the row's child views. It is stored as the row tag so a recycled row skips
	 * findViewById.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final ShoppingCartListPo sPo = datas.get(position);
		final Holder holder;
		// Inflates and caches a fresh row only when there is none to recycle.
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(
					R.layout.hs_shoppingcart_item, null);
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
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 判断订单类型
		if (sPo.getOrderType().equals("0")) {// 个人订单
			// Personal orders ("0") drop the stepper from the layout. Types other than "0" and "1"
			// leave whatever visibility the recycled row had.
			holder.hSShopping_LinearLayout_Num.setVisibility(View.GONE);
		} else if (sPo.getOrderType().equals("1")) {// 企业订单
			holder.hSShopping_LinearLayout_Num.setVisibility(View.VISIBLE);
			// Picks the active or grey drawables. The clickable flags set here are overridden by
			// the listener attachment below and then restored.
			if (numType) {
				holder.hSShopping_LinearLayout_Num
						.setBackgroundResource(R.drawable.shuang_line);
				holder.hSShopping_Text_Jian
						.setBackgroundResource(R.drawable.minus);
				holder.hSShopping_Text_Jia
						.setBackgroundResource(R.drawable.plus);
				holder.hSShopping_Text_Jian.setClickable(true);
				holder.hSShopping_Text_Jia.setClickable(true);
			} else {
				holder.hSShopping_LinearLayout_Num
						.setBackgroundResource(R.drawable.shuang_lineg);
				holder.hSShopping_Text_Jian
						.setBackgroundResource(R.drawable.minusg);
				holder.hSShopping_Text_Jia
						.setBackgroundResource(R.drawable.plusg);
				holder.hSShopping_Text_Jian.setClickable(false);
				holder.hSShopping_Text_Jia.setClickable(false);
			}

		}
		holder.hSShopping_Item_Text_Name.setText(sPo.getCoursesName());
		Utils.print("图片地址:" + sPo.getCoverImage());
		// Type "0" courses show their category names, each followed by a space. Type "1" courses
		// show the lecturer and planned start date. Other types keep the recycled text.
		if (sPo.getCoursesType().equals("0")) {
			String cat = "";
			// With no category list, only the label is shown.
			if (sPo.getCategorys() != null) {
				for (int i = 0; i < sPo.getCategorys().size(); i++) {
					cat += sPo.getCategorys().get(i).getCategoryName() + " ";
					Utils.print("分类=="
							+ sPo.getCategorys().get(i).getCategoryName());
				}
			}
			holder.hSShopping_Item_Text_Type.setText("分类：" + cat);
		}
		if (sPo.getCoursesType().equals("1")) {
			holder.hSShopping_Item_Text_Type.setText("讲师："
					+ sPo.getLecturerName() + "   " + sPo.getPlanStartDate());
		}
		HttpUtil.cacheImageRequest(holder.hSShopping_Image,
				sPo.getCoverImage(), R.drawable.man_m,
				R.drawable.man_m);
		// HTML markup colours the label and unit grey around the price value.
		holder.hSShopping_Item_Text_Pic
				.setText(Html.fromHtml("<font color='#797979'>"
						+ "标价：" + "</font><font color='#FF00000'>"
						+ sPo.getPrice() + "</font><font color='#797979'>"
								+ "元/用户"+ "</font>"));
		holder.hSShopping_Text_Num.setText(sPo.getUserNum());
		// A purchasable item always shows its checkbox. Others show it only in edit mode and
		// otherwise go INVISIBLE, which keeps their space in the row.
		if (sPo.getItemStatus().equals("0")) {// 可选可购
			// Requires an isSelected entry for this position, because unboxing a missing one
			// throws NullPointerException.
			holder.hS_Shopping_CheckBox.setChecked(isSelected.get(position));
			holder.hS_Shopping_CheckBox.setVisibility(View.VISIBLE);
		} else {// 有状态的情况
			if (numType) {
				holder.hS_Shopping_CheckBox.setChecked(isSelected.get(position));
				holder.hS_Shopping_CheckBox.setVisibility(View.VISIBLE);
			} else {
				holder.hS_Shopping_CheckBox.setVisibility(View.INVISIBLE);
			}
		}
		// 增加
		holder.hSShopping_Text_Jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// No edit-mode check here. Outside edit mode the enterprise block below leaves
				// this view unclickable, and personal rows hide the stepper entirely.
				isSelected.put(position, true);
				HS_ShoppingCartActivity.map01.put(
						datas.get(position).getItemID(), datas.get(position));
				holder.hS_Shopping_CheckBox.setChecked(true);
				ShoppingCartListPo po = HS_ShoppingCartActivity.map01.get(datas
						.get(position).getItemID());
				// A non-numeric userNum throws NumberFormatException. Upper bound: "41" becomes
				// "42", but at "999" a toast shows and the count is left as is.
				int num = Integer.valueOf(po.getUserNum());
				if (num == 999) {
					BaseActivity.showToastMessage(context, "最大999件");
					holder.hSShopping_Text_Num.setText(String.valueOf(num));
				} else {
					po.setUserNum(String.valueOf(num + 1));
					HS_ShoppingCartActivity.map01.put(
							datas.get(position).getItemID(), po);
					Utils.print("==add->ItemId()==" + po.getItemID());
					holder.hSShopping_Text_Num.setText(String
							.valueOf(num + 1));
					// Totals are refreshed only after a real change.
					HS_ShoppingCartActivity.updateAmt();
				}
			}
		});
		// 减少
		holder.hSShopping_Text_Jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Decrementing also marks the row selected and registers it in map01, just like
				// incrementing.
				isSelected.put(position, true);
				HS_ShoppingCartActivity.map01.put(
						datas.get(position).getItemID(), datas.get(position));
				holder.hS_Shopping_CheckBox.setChecked(true);
				ShoppingCartListPo po = HS_ShoppingCartActivity.map01.get(datas
						.get(position).getItemID());
				int num = Integer.valueOf(po.getUserNum());
				// At 1 a toast shows and the count is kept. For example, "5" becomes "4".
				if (num == 1) {
					BaseActivity.showToastMessage(context, "最少添加一件");
					holder.hSShopping_Text_Num.setText(String.valueOf(num));
				} else {
					po.setUserNum(String.valueOf(num - 1));
					HS_ShoppingCartActivity.map01.put(
							datas.get(position).getItemID(), po);
					holder.hSShopping_Text_Num.setText(String
							.valueOf(num - 1));
					HS_ShoppingCartActivity.updateAmt();
				}
			}
		});
		// Only enterprise rows are reset. Personal rows keep their stepper hidden.
		if (sPo.getOrderType().equals("1")) {// 企业订单
			// Setting the listeners makes the buttons clickable, so the state is applied again.
			holder.hSShopping_Text_Jian.setClickable(numType);
			holder.hSShopping_Text_Jia.setClickable(numType);
		}

		// 单选框被点击
		holder.hS_Shopping_CheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Utils.print("-----"
						+ String.valueOf(isSelected.get(position)));
				// Flips the selection: a chosen item is removed from map01 by item ID and an
				// unchosen one is added, keeping map01 in line with the flag.
				if (isSelected.get(position)) {
					HS_ShoppingCartActivity.map01.remove(datas.get(position)
							.getItemID());
					isSelected.put(position, false);
				} else {
					isSelected.put(position, true);
					HS_ShoppingCartActivity.map01.put(datas.get(position)
							.getItemID(), datas.get(position));
				}
				// Every checkbox click sets payType, shows the total and title views, and hides
				// the fourth layout before updateBuyTypes and then updateAmt recompute the cart.
				HS_ShoppingCartActivity.payType = true;
				HS_ShoppingCartActivity.hS_ShoppingCart_Text_All
						.setVisibility(View.VISIBLE);
				HS_ShoppingCartActivity.title_Text_Right
						.setVisibility(View.VISIBLE);
				HS_ShoppingCartActivity.shopping_LinearLayout04
						.setVisibility(View.GONE);
				// 修改付款方式 影响购物车的购买总数 以及总价格
				HS_ShoppingCartActivity.updateBuyTypes();
				HS_ShoppingCartActivity.updateAmt();
			}
		});
		return convertView;
	}

}
