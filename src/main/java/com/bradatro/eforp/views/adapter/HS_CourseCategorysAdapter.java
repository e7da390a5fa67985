/*
 * Shows one row per category with a check box. Each box is checked when isSelectMap holds that
 * category's ID. The map is the caller's own object, so every tap edits the caller's selection
 * directly and no copy is kept. updateList swaps in a new list and map together, and redraws only
 * when notify is true.
 */
package com.bradatro.eforp.views.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bradatro.hengsheng.R;
import com.hs.home_list.Categorys;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Course categories to pick for a schedule. isSelectMap holds the picked ones, ID to name;
 * tapping a row's check box adds or removes that category.
 */
public class HS_CourseCategorysAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<Categorys> list;
	/**
	 * Keys are category IDs and values their names. This is the same map the caller passed in, so
	 * the picks are read straight from it.
	 */
	public HashMap<String, String> isSelectMap;

	public HS_CourseCategorysAdapter(Activity context, ArrayList<Categorys> list,
			HashMap<String, String> isSelectMap) {
		this.context = context;
		this.list = list;
		this.isSelectMap = isSelectMap;
	}

	public void updateList(ArrayList<Categorys> list, HashMap<String, String> isSelectMap,
			boolean notify) {
		this.list = list;
		this.isSelectMap = isSelectMap;
		if (notify) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(
					R.layout.hs_coursecategorys_item, null);
			h = new Holder();
			h.name = (TextView) convertView.findViewById(R.id.hs_coursecategorys_item_name);
			h.checkBox = (CheckBox) convertView.findViewById(R.id.hs_coursecategorys_item_checkBox);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		final Categorys model = list.get(position);
		h.name.setText(model.getCategoryName());
		// A recycled row may still show another category's state, so the box is reset from the map
		// on every bind.
		h.checkBox.setChecked(isSelectMap.containsKey(model.getID()));
		// This is a click listener, not a checked-change listener, so the setChecked above never
		// writes to the map. It is replaced on each bind, so a recycled row writes the category it
		// now shows.
		h.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// By the time onClick runs the box has already toggled, so isChecked is the new
				// state.
				if (((CheckBox) v).isChecked()) {
					isSelectMap.put(model.getID(), model.getCategoryName());
				} else {
					isSelectMap.remove(model.getID());
				}
			}
		});
		return convertView;
	}

	public class Holder {
		TextView name;
		CheckBox checkBox;
	}
}
