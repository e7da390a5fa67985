/*
 * Renders the share screen's contact rows, each with a name, hidden ID, avatar and checkbox, and
 * puts a letter header on the first row of each sort letter. Section lookups compare the first
 * character of each entry's sort letter, so the list must already be sorted by letter, as the
 * activity's setList does. Selection lives in the static isSelected map, keyed by position: each
 * new adapter refills it with false, the activity's click handler writes to it, and getView reads
 * it back onto reused rows.
 */
package com.bradatro.eforp.views.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.FileUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.hengsheng.R;
import com.lanlatia.addressbook.AddBookPo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录适配器
 */
class JiaoLiuShareActivityAdapter extends BaseAdapter implements SectionIndexer {
	private List<AddBookPo> list = null;
	private Context mContext;
	/**
	 * One holder field is reused across getView calls; it always points at the holder of the row
	 * being drawn.
	 */
	private ViewHolder viewHolder = null;
	/** isSelected 用来记录用户选择 **/
	public static Map<Integer, Boolean> isSelected;

	@SuppressLint("UseSparseArrays")
	public JiaoLiuShareActivityAdapter(Context mContext, List<AddBookPo> list) {
		this.mContext = mContext;
		this.list = list;
		// Each new adapter replaces the shared map and sets every position to false, so selections
		// from an earlier adapter are dropped.
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		AddBookPo mContent = list.get(position);
		// A row is only inflated when Android has no view to reuse; the holder goes into the tag
		// so later calls and the activity's click handler can reach its widgets.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.activity_tongxunlu_item, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.phone = (TextView) view.findViewById(R.id.phone);
			viewHolder.tongxue_Image = (ImageView) view
					.findViewById(R.id.tongxue_Image);
			viewHolder.xongXun_ID = (TextView) view.findViewById(R.id.XongXun_ID);
			viewHolder.tongXun_Item_CheckBox = (CheckBox) view.findViewById(R.id.TongXun_Item_CheckBox);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.tongXun_Item_CheckBox.setVisibility(View.VISIBLE);

		// The ID goes into a hidden text view because the activity's click handler reads it from
		// there when collecting picked contacts.
		viewHolder.xongXun_ID.setText(mContent.getId());
		// 根据position获取分类的首字母的Char ascii值      
		int section = getSectionForPosition(position);
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现      
		if (position == getPositionForSection(section)) {
			// Rows with this special ID load their avatar from app assets and hide the whole row;
			// other rows fetch the avatar from the server with man_m as the placeholder.
			if (mContent.getId().equals("☆99999999999")) {
				viewHolder.tvLetter.setVisibility(View.GONE);
				Utils.print("本地图片地址==="
						+ list.get(position).getPhotourl());
				viewHolder.tongxue_Image
						.setImageBitmap(FileUtils.getAssets(mContext, list.get(
								position).getPhotourl()));
				view.setVisibility(View.GONE);
			} else {
				// Visibility is set on both branches because a reused view may have been hidden
				// for a special row.
				view.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				HttpUtil.cacheImageRequest(viewHolder.tongxue_Image, Config.URL_API_SERVER
						+ list.get(position).getPhotourl(), R.drawable.man_m,
						R.drawable.man_m);
			}
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
			// 通过网络下载图片
			if (mContent.getId().equals("☆99999999999")) {
				viewHolder.tongxue_Image
						.setImageBitmap(FileUtils.getAssets(mContext, list.get(
								position).getPhotourl()));
				view.setVisibility(View.GONE);
			} else {
				HttpUtil.cacheImageRequest(viewHolder.tongxue_Image, Config.URL_API_SERVER
						+ list.get(position).getPhotourl(), R.drawable.man_m,
						R.drawable.man_m);
				view.setVisibility(View.VISIBLE);
			}
		}
		
		// A position missing from the map is shown unchecked.
		viewHolder.tongXun_Item_CheckBox.setChecked(isSelected.containsKey(position)?isSelected.get(position):false);
		
		viewHolder.tvTitle.setText(this.list.get(position).getName());
		viewHolder.phone.setVisibility(View.GONE);
		return view;

	}

	@Override
	public int getSectionForPosition(int position) {

		// Returns the character code of the sort letter, e.g. "L" gives 76, which
		// getPositionForSection compares against.
		return list.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans from the top and returns the first row whose uppercased sort letter matches, or -1
		// if none does.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母  
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * The checkbox is public so the activity's click handler can toggle it through the row's tag.
	 */
	public static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView phone;
		ImageView tongxue_Image;
		TextView xongXun_ID;
		public CheckBox tongXun_Item_CheckBox;

	}
}
