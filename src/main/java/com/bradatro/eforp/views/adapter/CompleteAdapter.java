package com.bradatro.eforp.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bradatro.hengsheng.R;

import java.util.List;

/**
 * Drop-down of an AutoCompleteTextView whose items the server has already matched to the typed
 * text (the company names of RegisterThreeActivity). Its filter keeps every item, so the drop-down
 * shows the whole answer rather than only the items that start with the text.
 */
public class CompleteAdapter<T> extends BaseAdapter implements Filterable {
	private Context context;
	private List<T> list;

	public CompleteAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_register_three_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv)).setText(list.get(position).toString());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				results.values = list;
				results.count = list.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				notifyDataSetChanged();
			}
		};
	}
}
