/*
 * Binds small-class course items to list rows, with one layout for every row. Each row shows the
 * cover image, the title, the lecturer with the planned start date, and either the price or "免费".
 * It also shows a status icon: status "0" gives a clock, "1" a play icon, "2" to "4" the leshi
 * icon, and any other status hides the icon. Tapping a row opens HS_SmallClassLeShiActivity when
 * the numeric status is 2 or more, and HS_SmallClassDetailsActivity otherwise. Either way the
 * item's ID is passed as the "id" extra.
 */
package com.bradatro.eforp.views.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.activity.HS_SmallClassDetailsActivity;
import com.bradatro.eforp.views.activity.HS_SmallClassLeShiActivity;
import com.bradatro.hengsheng.R;
import com.hs.smallclass.HS_SmallClassListPo;

import java.util.ArrayList;
import java.util.List;

public class HS_SmallClassAdapter extends BaseAdapter {

	List<HS_SmallClassListPo> datas = new ArrayList<HS_SmallClassListPo>();
	Activity context;

	public HS_SmallClassAdapter(List<HS_SmallClassListPo> datas,
			Activity context) {
		super();
		this.datas = datas;
		this.context = context;
	}

	/**
	 * Replaces the whole list and re-renders. The old list is not merged.
	 */
	public void updateDatas(List<HS_SmallClassListPo> datas) {
		this.datas = datas;
		this.notifyDataSetChanged();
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
		return position;
	}

	/**
	 * There is only one row layout, so every position reports view type 0.
	 */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		final HS_SmallClassListPo courseMsgPo = datas.get(position);
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.hs_course_item, null);
			holder = new Holder();
			holder.hSCourse_Item_Image = (ImageView) convertView
					.findViewById(R.id.HSCourse_Item_Image);
			holder.hSCourse_Item_Image_Cart = (ImageView) convertView
					.findViewById(R.id.HSCourse_Item_Image_Cart);
			holder.hSCourse_Item_Text_Name = (TextView) convertView
					.findViewById(R.id.HSCourse_Item_Text_Name);
			holder.hSCourse_Item_Text_Type = (TextView) convertView
					.findViewById(R.id.HSCourse_Item_Text_Type);
			holder.hSCourse_Item_Text_Pic = (TextView) convertView
					.findViewById(R.id.HSCourse_Item_Text_Pic);
			
			convertView.setTag(holder);
		}else{
			// A recycled row brings its cached Holder, so every field below is set again for the
			// current item.
			holder = (Holder) convertView.getTag();
		}
		
		// Visibility is reset first because a recycled row may have been hidden by the else branch
		// for an earlier item.
		holder.hSCourse_Item_Image_Cart.setVisibility(View.VISIBLE);
		if (courseMsgPo.getStatus().equals("0")) {
			holder.hSCourse_Item_Image_Cart.setImageResource(R.drawable.hs_clock);
		} else if(courseMsgPo.getStatus().equals("1")) {
			holder.hSCourse_Item_Image_Cart.setImageResource(R.drawable.hs_play);
		} else if(courseMsgPo.getStatus().equals("2") || courseMsgPo.getStatus().equals("3") || courseMsgPo.getStatus().equals("4")) {
			holder.hSCourse_Item_Image_Cart.setImageResource(R.drawable.hs_leshi);
		} else {
			holder.hSCourse_Item_Image_Cart.setVisibility(View.GONE);
		}
		
		// Only isPremium "0" counts as free. Any other value, including an empty string, shows the
		// price followed by "元/用户".
		if (!courseMsgPo.getIsPremium().equals("0")) {
			holder.hSCourse_Item_Text_Pic.setText(Html.fromHtml("<font color='#797979'>："
					+ "</font><font color='#f94747'>"
					+ courseMsgPo.getPrice()
					+ "</font><font color='#797979'>元/用户</font>"));
		} else {
			holder.hSCourse_Item_Text_Pic.setText(Html.fromHtml("<font color='#797979'>："
					+ "</font><font color='#f94747'>"
					+ "免费"
					+ "</font>"));
		}
		
		Utils.print("图片地址:"+courseMsgPo.getCoverImage());
		holder.hSCourse_Item_Text_Type.setText("讲师：" + courseMsgPo.getLecturerName() + "  " + courseMsgPo.getPlanStartDate());
		HttpUtil.cacheImageRequest(holder.hSCourse_Item_Image, courseMsgPo.getCoverImage(), R.drawable.hs_list_imagebg, R.drawable.hs_list_imagebg);
		holder.hSCourse_Item_Text_Name.setText(courseMsgPo.getLiveCoursesTitle());
		
		// The listener is replaced on every bind, so a recycled row opens the item it now shows.
		// Status is parsed as a number here, so "5" opens the LeShi page even though its icon was
		// hidden.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 状态为2及以上时打开乐视页面，否则打开详情页面
				if (Integer.valueOf(courseMsgPo.getStatus()) >= 2) {
					Intent intent = new Intent(context,HS_SmallClassLeShiActivity.class);
					intent.putExtra("id", courseMsgPo.getID());
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,HS_SmallClassDetailsActivity.class);
					intent.putExtra("id", courseMsgPo.getID());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	public class Holder {  
		ImageView hSCourse_Item_Image;
		ImageView hSCourse_Item_Image_Cart;
		TextView hSCourse_Item_Text_Name;
		TextView hSCourse_Item_Text_Type;
		TextView hSCourse_Item_Text_Pic;
	}

}
