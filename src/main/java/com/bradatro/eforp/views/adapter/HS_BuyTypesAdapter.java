/*
 * Shows a list of purchase options, each row with a radio-style image and text built from the
 * option's pay amount and type name. The static isSelected map, keyed by row position, records
 * which row is checked. The constructor and both update methods refill that map, and getView reads
 * it to pick the checked or unchecked drawable. Rows reuse inflated views through a Holder kept as
 * the view's tag.
 */
package com.bradatro.eforp.views.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatro.hengsheng.R;
import com.hs.course.shoppingcart.BuyTypesPo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HS_BuyTypesAdapter extends BaseAdapter {

	List<BuyTypesPo> datas = new ArrayList<BuyTypesPo>();
	// 用来控制选中状况
	public static Map<Integer, Boolean> isSelected;
	// 上下文
	Activity context;

	@SuppressLint("UseSparseArrays")
	public HS_BuyTypesAdapter(List<BuyTypesPo> data, Activity context) {
		this.datas = data;
		this.context = context;
		// The map is static, so each new adapter replaces the one that every instance reads, and
		// every index of the given list starts unchecked.
		isSelected = new HashMap<Integer, Boolean>();

		// 初始化数据
		for (int i = 0; i < data.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public void update(List<BuyTypesPo> datas) {
		this.datas = datas;
		for (int i = 0; i < datas.size(); i++) {
			isSelected.put(i, false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Checks only the row at item. An item outside 0 to size-1 leaves every row unchecked; for
	 * example, item 2 of a 4-item list gives false, false, true, false.
	 */
	public void update(List<BuyTypesPo> datas, int item) {
		this.datas = datas;
		for (int i = 0; i < datas.size(); i++) {
			if (i == item) {
				isSelected.put(i, true);
			} else {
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
	public View getView(final int position, View converView, ViewGroup parent) {

		Holder h = null;
		BuyTypesPo buyTypesPo = datas.get(position);
		if (converView == null) {
			converView = context.getLayoutInflater().inflate(
					R.layout.hs_shopping_buytypes_item, null);
			h = new Holder();

			h.hS_ShoppingCart_TextView = (TextView) converView
					.findViewById(R.id.HS_ShoppingCart_TextView);
			h.hS_ShoppingCart_Image = (ImageView) converView
					.findViewById(R.id.HS_ShoppingCart_Image);
			converView.setTag(h);
		} else {
			h = (Holder) converView.getTag();
		}

		// Unboxes the map entry, so each position needs one; the constructor and both update
		// methods add one per index.
		if (isSelected.get(position)) {
			h.hS_ShoppingCart_Image
					.setImageResource(R.drawable.check_theradio_true02);
		} else {
			h.hS_ShoppingCart_Image
					.setImageResource(R.drawable.check_theradio_false);
		}

		// Amount and name are joined with no separator, so an amount of 50 and a name "A" show as
		// "50A".
		h.hS_ShoppingCart_TextView.setText(new StringBuilder().append(
				buyTypesPo.getPayAmount()).append(buyTypesPo.getBuyTypeName())
				.toString());

		return converView;
	}

	public class Holder {
		public TextView hS_ShoppingCart_TextView;
		public ImageView hS_ShoppingCart_Image;
	}

}
