/*
 * Rows are recycled, so a choice is kept in isSelectMap, keyed by list position, rather than in
 * the views. Each bind rebuilds the option buttons and checks the stored one again. The map is
 * public, so callers read the answers from it directly.
 */
package com.bradatro.eforp.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradatro.hengsheng.R;
import com.hs.course.details.CourseTestModel;
import com.hs.course.details.QuestionItemList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Questions of a course test, each with its options as radio buttons "A、…", "B、…". isSelectMap
 * holds the chosen option's index into QuestionItemList by question position.
 */
public class HS_CourseTestAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CourseTestModel> list;
	/**
	 * A question with no choice has no key. Keys are positions, so answers stay at their slots
	 * when updateList keeps them over a new list.
	 */
	public HashMap<Integer, Integer> isSelectMap = new HashMap<Integer, Integer>();

	public HS_CourseTestAdapter(Context context, ArrayList<CourseTestModel> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Shows the given questions again; clear drops the chosen options.
	 */
	public void updateList(ArrayList<CourseTestModel> list, boolean clear) {
		this.list = list;
		if (clear) {
			isSelectMap.clear();
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hs_questionbank_item, null);
			h = new Holder();
			h.title = (TextView) convertView.findViewById(R.id.hs_qbi_questionTitle);
			h.options = (RadioGroup) convertView.findViewById(R.id.hs_qbi_option_layout);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		CourseTestModel model = list.get(position);
		// Numbering starts at 1, so position 0 shows "1、" before the question name.
		h.title.setText((position + 1) + "、" + model.getQuestionName());

		// The options are rebuilt on every bind, since a recycled row holds another question's.
		h.options.clearCheck();
		// clearCheck comes first, so the group forgets the checked id of the buttons about to be
		// removed.
		h.options.removeAllViews();
		ArrayList<QuestionItemList> items = model.getQuestionItemList();
		// An empty item list gives a question with no options.
		for (int j = 0; j < items.size(); j++) {
			final int option = j;
			RadioButton button = new RadioButton(context);
			// The letter comes from the index: j = 2 gives "C、" before the item name.
			button.setText((char) ('A' + j) + "、" + items.get(j).getItemName());
			// The button joins the group before check, because check looks the id up among the
			// group's children.
			h.options.addView(button);
			// For example, with the map {3→1}, the row at position 3 checks its second button, B.
			if (isSelectMap.containsKey(position) && isSelectMap.get(position) == j) {
				h.options.check(button.getId());
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a click writes the map, storing the option index under the question's
					// position.
					isSelectMap.put(position, option);
				}
			});
		}
		return convertView;
	}

	public class Holder {
		TextView title;
		RadioGroup options;
	}
}
