package com.bradatro.eforp.views.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bradatro.eforp.utils.BitmapUtils;
import com.bradatro.hengsheng.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Grid of the pictures picked for a new dynamic. BitmapUtils.drr holds their paths and
 * BitmapUtils.bmp the decoded pictures at the same indexes; BitmapUtils.max counts the paths
 * decoded so far. Each decoded picture is also saved as name.JPEG in the cache image folder, the
 * copy that DynamicActivity uploads.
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
			String path = BitmapUtils.drr.get(BitmapUtils.max);
			Bitmap bitmap = null;
			try {
				bitmap = BitmapUtils.revitionImageSize(path);
				if (bitmap != null) {
					String name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
					FileOutputStream out = new FileOutputStream(new File(BitmapUtils.i8CHAT_IMAGE_CACHE_PATH + "image", name + ".JPEG"));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			BitmapUtils.bmp.add(bitmap);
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
