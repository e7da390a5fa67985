/*
 * Lists course category names as selectable tabs, highlighting the row whose position equals
 * selected. updateDatas moves the highlight and redraws, and getView reuses each row's TextView
 * through a Holder tag.
 */
package com.bradatro.eforp.views.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradatro.hengsheng.R;
import com.hs.course.type.CoursePo;

import java.util.List;

public class HS_CourseAdapter extends BaseAdapter {
	
	private List<CoursePo> list;
	private Activity context;
	
	private int selected;
	
	public HS_CourseAdapter(Activity context,List<CoursePo> list,int selected) {
		this.context = context;
		this.selected = selected;
		this.list = list;
	}
	
	
	/**
	 * Only the highlight index changes; the list given to the constructor stays the same. A value
	 * that matches no position, such as -1, leaves every row plain.
	 */
	public void updateDatas(int selected){
		this.selected = selected;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int item) {
		return item;
	}
	@Override
	public long getItemId(int id) {
		return id;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder h=null;
		
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(
					R.layout.hs_search_terms_item, null);
			
			h = new Holder();
			
			h.textView01 = (TextView)convertView.findViewById(R.id.TextView01);
			
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		
		if (selected == position) {
			h.textView01.setBackgroundResource(R.anim.hs_button_ok);
			h.textView01.setTextColor(context.getResources().getColor(R.color.white));
		}else {
			// Background 0 clears any highlight a recycled view still carries from the selected
			// row.
			h.textView01.setBackgroundResource(0);
			h.textView01.setTextColor(context.getResources().getColor(R.color.hs_name_bg_shenhui));
		}
		
		/*
		 * 简略描述：课程分类名称超过4个字时截断显示
		 */
		if(list.get(position).getCategoryName().length() > 4){
			// For example, "ABCDEF" shows as "ABCD..", while a name of four characters or fewer is
			// shown whole.
			h.textView01.setText(
					new StringBuilder().append(
							list.get(position).
							getCategoryName().substring(0, 4)).append("..")
							.toString());
		}else{
			h.textView01.setText(list.get(position).getCategoryName());
		}
		
		return convertView;
	}
	
	public class Holder{
		TextView textView01;
	}
}
