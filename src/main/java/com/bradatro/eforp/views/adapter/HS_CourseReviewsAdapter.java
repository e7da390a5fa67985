/*
 * Each row shows a review's sender, content and date, with one inflated row per reply added to a
 * LinearLayout below it. A Holder kept in the row's tag caches the looked-up views, so a recycled
 * row skips findViewById. Both kinds of tap call the static HS_CourseDetailsActivity.send with the
 * review's ID and a user name. updateDatas swaps the whole list.
 */
package com.bradatro.eforp.views.adapter;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradatro.eforp.views.activity.HS_CourseDetailsActivity;
import com.bradatro.hengsheng.R;
import com.hs.course.details.ReplyReviews;
import com.hs.course.details.ReviewsList;

import java.util.ArrayList;

/**
 * Reviews of a course, each with its replies beneath it. Tapping a review or one of its replies
 * aims the next comment of HS_CourseDetailsActivity at that review, naming the one answered.
 */
public class HS_CourseReviewsAdapter extends BaseAdapter {
	/**
	 * Held by reference, so getCount and getView read whatever the list holds when they run.
	 */
	private ArrayList<ReviewsList> datas;
	private Activity context;

	public HS_CourseReviewsAdapter(ArrayList<ReviewsList> datas, Activity context) {
		this.datas = datas;
		this.context = context;
	}

	/**
	 * notifyDataSetChanged makes the list view call getCount and getView again for the new list.
	 */
	public void updateDatas(ArrayList<ReviewsList> datas) {
		this.datas = datas;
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
		// The position doubles as the id, so an id follows the slot, not the review, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		// Only a fresh row is inflated and searched; a recycled convertView brings its Holder in
		// its tag.
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(
					R.layout.hs_coursereviews_item, null);
			h = new Holder();
			h.name = (TextView) convertView.findViewById(R.id.HSCourse_Item_Text_Name);
			h.content = (TextView) convertView.findViewById(R.id.HSCourse_Item_Text_Type);
			h.time = (TextView) convertView.findViewById(R.id.HSCourse_Item_Text_Time);
			h.replies = (LinearLayout) convertView.findViewById(R.id.ListView);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		// Final so the listeners below can capture it; each bind sets new listeners, so a recycled
		// row answers for the review it now shows.
		final ReviewsList model = datas.get(position);
		h.name.setText(model.getSendUserName());
		h.content.setText(model.getContent());
		h.time.setText(model.getCreateDate());
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HS_CourseDetailsActivity.send(model.getID(), model.getSendUserName());
			}
		});

		// Reply rows are rebuilt on every bind, since a recycled row holds another review's.
		h.replies.removeAllViews();
		// A null reply list leaves the reply block empty, since its old rows were removed just
		// above.
		if (model.getReplyReviews() != null) {
			for (final ReplyReviews reply : model.getReplyReviews()) {
				View row = context.getLayoutInflater().inflate(
						R.layout.hs_coursereviews2_item, null);
				((TextView) row.findViewById(R.id.HSCourse_Item_Text_Name)).setText(
						reply.getSendUserName() + " 回复 " + reply.getToUserName() + "：");
				((TextView) row.findViewById(R.id.HSCourse_Item_Text_Type)).setText(reply.getContent());
				((TextView) row.findViewById(R.id.HSCourse_Item_Text_Time)).setText(reply.getCreateDate());
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The target stays the review's ID; only the answered name changes. For
						// example, tapping "B 回复 A" answers B under the same review.
						HS_CourseDetailsActivity.send(model.getID(), reply.getSendUserName());
					}
				});
				h.replies.addView(row);
			}
		}
		return convertView;
	}

	public class Holder {
		TextView name, content, time;
		LinearLayout replies;
	}
}
