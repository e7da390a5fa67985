package com.bradatro.eforp.views.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatro.eforp.utils.FileUtils;
import com.bradatro.hengsheng.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One page of the chat's bottom panel. As a face page (isFace) each cell shows the face whose
 * "icon" names face/facem/&lt;icon&gt;.png in the assets, or the delete key for
 * "emotion_del_normal". As the menu page each cell shows its "icon" drawable and "title".
 */
public class ChatFaceAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> list;
	private boolean isFace;

	public ChatFaceAdapter(Context context, ArrayList<HashMap<String, Object>> list, boolean isFace) {
		this.context = context;
		this.list = list;
		this.isFace = isFace;
	}

	/**
	 * Decodes an image of the assets, e.g. "face/facem/aoman.png"; null if it can't be read.
	 */
	public static Bitmap getImageFromAssetsFile(String fileName, Context context) {
		return FileUtils.getAssets(context, fileName);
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chat_face_grid_item, null);
			h = new Holder();
			h.item_face = (ImageView) convertView.findViewById(R.id.item_face);
			h.item_btn = (TextView) convertView.findViewById(R.id.item_btn);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		HashMap<String, Object> item = list.get(position);
		if (isFace) {
			String icon = item.get("icon").toString();
			if ("emotion_del_normal".equals(icon)) {
				h.item_face.setImageResource(R.drawable.emotion_del_normal);
			} else {
				h.item_face.setImageBitmap(getImageFromAssetsFile(
						"face/facem/" + icon + ".png", context));
			}
			h.item_btn.setVisibility(View.GONE);
		} else {
			h.item_face.setImageResource((Integer) item.get("icon"));
			h.item_btn.setText(item.get("title").toString());
			h.item_btn.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public class Holder {
		ImageView item_face;
		TextView item_btn;
	}
}
