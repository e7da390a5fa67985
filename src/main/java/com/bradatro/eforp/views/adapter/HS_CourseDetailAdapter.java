/*
 * Shows one cell per video in the list, numbered from 1. The cell at index selected is drawn in
 * blue and all others in dark grey. updateDatas moves that highlight and redraws the grid, which
 * repaints the old highlighted cell grey.
 */
package com.bradatro.eforp.views.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradatro.hengsheng.R;
import com.hs.course.details.VideoDetails;

import java.util.List;

/**
 * Chapter grid of a course: each cell shows "第n集" and the video's name; the chapter that plays
 * (selected) is highlighted.
 */
public class HS_CourseDetailAdapter extends BaseAdapter {
	private Activity context;
	private List<VideoDetails> list;
	/**
	 * List index of the highlighted chapter. A value outside 0 to size-1 matches no cell, so
	 * nothing is highlighted.
	 */
	private int selected;

	public HS_CourseDetailAdapter(Activity context, List<VideoDetails> list, int selected) {
		this.context = context;
		this.list = list;
		this.selected = selected;
	}

	public void updateDatas(int selected) {
		this.selected = selected;
		notifyDataSetChanged();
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
					R.layout.hs_coursedetails_ji_item, null);
			h = new Holder();
			h.textNum = (TextView) convertView.findViewById(R.id.TextView02);
			h.textName = (TextView) convertView.findViewById(R.id.TextView03);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		// Numbering is one-based: position 0 shows "第1集" and position 4 shows "第5集".
		h.textNum.setText("第" + (position + 1) + "集");
		h.textName.setText(list.get(position).getVideoName());
		// A recycled cell may still show the highlight, so both colours are set every time.
		int color = selected == position ? Color.rgb(0x1E, 0x88, 0xE5) : Color.DKGRAY;
		h.textNum.setTextColor(color);
		h.textName.setTextColor(color);
		return convertView;
	}

	public class Holder {
		TextView textNum, textName;
	}
}
