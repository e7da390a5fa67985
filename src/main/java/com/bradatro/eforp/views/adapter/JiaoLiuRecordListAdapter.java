package com.bradatro.eforp.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bradatro.eforp.models.JiLuListBean;
import com.bradatro.hengsheng.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Work records of the chosen day. A row shows the record's time and content with a check box for
 * its State ("1" done). Taps on the row and on the check box go to the OnCustomListener with the
 * row position; a check box tap first stores the new checked state in the selection map.
 */
public class JiaoLiuRecordListAdapter extends BaseAdapter {
	/** Checked state of each row by position, filled as rows are bound and check boxes tapped. */
	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	private Context context;
	private ArrayList<JiLuListBean> list;
	private OnCustomListener listener;

	public interface OnCustomListener {
		void onCustomerListener(View v, int position);
	}

	public JiaoLiuRecordListAdapter(Context context, ArrayList<JiLuListBean> list) {
		this.context = context;
		this.list = list;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public void setOnCustomListener(OnCustomListener listener) {
		this.listener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.jiaoliu_calendar_recordlist_item, null);
			h = new Holder();
			h.main = convertView.findViewById(R.id.main);
			h.checkBox = (CheckBox) convertView.findViewById(R.id.recordList_checkBox);
			h.time = (TextView) convertView.findViewById(R.id.jiaoliu_left);
			h.title = (TextView) convertView.findViewById(R.id.jiaoliu_title);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		JiLuListBean bean = list.get(position);
		isSelected.put(position, "1".equals(bean.getState()));
		h.checkBox.setChecked(isSelected.get(position));
		h.time.setText(bean.getCreateDate());
		h.title.setText(bean.getWorkContent());

		h.main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		h.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelected.put(position, ((CheckBox) v).isChecked());
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		return convertView;
	}

	public class Holder {
		View main;
		CheckBox checkBox;
		TextView time, title;
	}
}
