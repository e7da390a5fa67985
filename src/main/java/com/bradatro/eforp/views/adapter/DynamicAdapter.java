package com.bradatro.eforp.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bradatro.eforp.utils.BitmapUtils;
import com.bradatro.hengsheng.R;

import java.io.IOException;

/**
 * Grid of the pictures picked for a new dynamic. BitmapUtils.drr holds their paths and
 * BitmapUtils.bmp the decoded pictures at the same indexes; BitmapUtils.max counts the paths
 * decoded so far.
 */
public class DynamicAdapter extends BaseAdapter {
	private Context context;

	public DynamicAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Decodes the paths added to drr since the last update and redraws the grid. A path that
	 * can't be decoded keeps its index with a null picture.
	 */
	public void update() {
		while (BitmapUtils.max < BitmapUtils.drr.size()) {
			try {
				BitmapUtils.bmp.add(BitmapUtils.revitionImageSize(BitmapUtils.drr.get(BitmapUtils.max)));
			} catch (IOException e) {
				e.printStackTrace();
				BitmapUtils.bmp.add(null);
			}
			BitmapUtils.max += 1;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return BitmapUtils.bmp.size();
	}

	@Override
	public Object getItem(int position) {
		return BitmapUtils.bmp.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_dynamic_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
		image.setImageBitmap(BitmapUtils.bmp.get(position));
		return convertView;
	}
}
