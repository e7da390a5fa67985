package com.bradatro.eforp.views.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.bradatro.eforp.utils.NativeImageLoader;
import com.bradatro.eforp.views.activity.CheckImageActivity;
import com.bradatro.eforp.views.custom.CheckImageView;
import com.bradatro.hengsheng.R;

import java.util.List;

/**
 * Grid of the pictures on the device for CheckImageActivity. Each cell loads its picture at the
 * cell's measured size; its check box adds the path to or removes it from
 * CheckImageActivity.checkImage, the pictures to send.
 */
public class CheckImageChildAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private GridView mGridView;
	/** Size of a cell's image view, reported by its first measure; the pictures load at it. */
	private Point mPoint = new Point(0, 0);

	public CheckImageChildAdapter(Context context, List<String> list, GridView mGridView) {
		this.context = context;
		this.list = list;
		this.mGridView = mGridView;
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
		final Holder h;
		final String path = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chat_message_check_image_grid_child_item, null);
			h = new Holder();
			h.mImageView = (CheckImageView) convertView.findViewById(R.id.child_image);
			h.mCheckBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
			h.mImageView.setOnMeasureListener(new CheckImageView.OnMeasureListener() {
				@Override
				public void onMeasureSize(int width, int height) {
					mPoint.set(width, height);
				}
			});
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		// The tag names the picture the cell shows now, so a late load for a recycled cell finds
		// no view and is dropped.
		h.mImageView.setTag(path);
		h.mCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (h.mCheckBox.isChecked()) {
					CheckImageActivity.checkImage.add(path);
				} else {
					CheckImageActivity.removeCheck(path);
				}
			}
		});
		h.mCheckBox.setChecked(CheckImageActivity.checkImage.contains(path));

		Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, mPoint,
				new NativeImageLoader.NativeImageCallBack() {
					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						ImageView mImageView = (ImageView) mGridView.findViewWithTag(path);
						if (bitmap != null && mImageView != null) {
							mImageView.setImageBitmap(bitmap);
						}
					}
				});
		if (bitmap != null) {
			h.mImageView.setImageBitmap(bitmap);
		} else {
			h.mImageView.setImageResource(R.drawable.chat_pictures_no);
		}
		return convertView;
	}

	public class Holder {
		CheckImageView mImageView;
		CheckBox mCheckBox;
	}
}
