/*
 * Shows CourseDetailModel search results in hs_course_item rows with lecturer, start date, cover,
 * name and price. When tag is "1" the corner icon reflects Status: "0" clock, "1" play, "2" to "4"
 * leshi, "-1" pause, and any other value hides it. For other tags the cart icon shows only for
 * paid courses. Tapping a row opens HS_CourseDetailsActivity when tag is "0". Otherwise it opens
 * HS_SmallClassLeShiActivity when Status is 2 or more, else HS_SmallClassDetailsActivity. Only the
 * course ID is passed as the "id" extra.
 */
package com.bradatro.eforp.views.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatro.eforp.service.http.HS_AddCard;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.views.activity.HS_CourseDetailsActivity;
import com.bradatro.eforp.views.activity.HS_SmallClassDetailsActivity;
import com.bradatro.eforp.views.activity.HS_SmallClassLeShiActivity;
import com.bradatro.hengsheng.R;
import com.hs.search.detail.CourseDetailModel;

import java.util.ArrayList;

public class HS_SearchAdapter extends BaseAdapter {
	private ArrayList<CourseDetailModel> datas;
	Activity context;
	private String tag;

	/**
	 * Keeps the caller's list itself, and updateDatas swaps both the list and the tag before
	 * redrawing.
	 */
	public HS_SearchAdapter(ArrayList<CourseDetailModel> datass, Activity context, String tag) {
		this.datas = datass;
		this.context = context;
		this.tag = tag;

	}

	public void updateDatas(ArrayList<CourseDetailModel> datass, String tag) {
		this.tag = tag;
		this.datas = datass;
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
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CourseDetailModel model = datas.get(position);
		Holder hlodler;
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.hs_course_item, null);
			hlodler = new Holder();
			hlodler.hSCourse_Item_Image = (ImageView) convertView.findViewById(R.id.HSCourse_Item_Image);
			hlodler.hSCourse_Item_Image_Cart = (ImageView) convertView.findViewById(R.id.HSCourse_Item_Image_Cart);
			hlodler.hSCourse_Item_Text_Name = (TextView) convertView.findViewById(R.id.HSCourse_Item_Text_Name);
			hlodler.hSCourse_Item_Text_Type = (TextView) convertView.findViewById(R.id.HSCourse_Item_Text_Type);
			hlodler.hSCourse_Item_Text_Pic = (TextView) convertView.findViewById(R.id.HSCourse_Item_Text_Pic);
			convertView.setTag(hlodler);
		} else {
			hlodler = (Holder) convertView.getTag();
		}
		// Resets the corner icon on every bind, because a recycled row may still show the previous
		// row's status image.
		hlodler.hSCourse_Item_Image_Cart.setImageResource(R.drawable.hs_clock);
		// A null lecturer name or date appears as the text "null" through string concatenation.
		hlodler.hSCourse_Item_Text_Type.setText("讲师：" + model.getLecturerName() + "  "+ model.getPlanStartDate());
		if("1".equals(tag)){
			hlodler.hSCourse_Item_Image_Cart.setVisibility(View.VISIBLE);
			System.out.println("model.getStatus:--->"+model.getStatus());
			// The null checks matter only for the first two tests; the later tests call equals on
			// the literal, which handles a null Status.
			if(model.getStatus()!=null &&model.getStatus().equals("0")){
				hlodler.hSCourse_Item_Image_Cart.setImageResource(R.drawable.hs_clock);
			}else if(model.getStatus()!=null && model.getStatus().equals("1")){
				hlodler.hSCourse_Item_Image_Cart.setImageResource(R.drawable.hs_play);
			}else if("2".equals(model.getStatus())||"3".equals(model.getStatus())||"4".equals(model.getStatus())){
				hlodler.hSCourse_Item_Image_Cart.setImageResource(R.drawable.hs_leshi);
			}else if("-1".equals(model.getStatus())){
				hlodler.hSCourse_Item_Image_Cart.setImageResource(R.drawable.hs_pause);
			}else{
				hlodler.hSCourse_Item_Image_Cart.setVisibility(View.GONE);
			}
			
		}else{
			// IsPremium must be non-null here and in the price branch below, since equals is
			// called on it.
			if(!model.getIsPremium().equals("0")){
				hlodler.hSCourse_Item_Image_Cart.setImageResource(R.drawable.hs_cart_hong);
				hlodler.hSCourse_Item_Image_Cart.setVisibility(View.VISIBLE);
			}else{
				hlodler.hSCourse_Item_Image_Cart.setVisibility(View.GONE);
			}
			
		}

		HttpUtil.cacheImageRequest(hlodler.hSCourse_Item_Image, model.getCoverImage(),
						R.drawable.hs_account_dark, R.drawable.hs_account_dark);
		hlodler.hSCourse_Item_Text_Name.setText(model.getCoursesName());

		if (!datas.get(position).getIsPremium().equals("0")) {

			hlodler.hSCourse_Item_Text_Pic.setText(Html
					.fromHtml("<font color='#797979'>："
							+ "</font><font color='#FF00000'>"
							+ datas.get(position).getPrice()
							+ "</font><font color='#797979'>元/用户</font>"));
		} else {

			hlodler.hSCourse_Item_Text_Pic.setText("：免费");

		}

		// The listener is attached whatever image the icon shows, so in tag "1" mode tapping the
		// status icon also calls addCart.
		hlodler.hSCourse_Item_Image_Cart
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						HS_AddCard.addCart(context, model.getCoursesID());
					}
				}); 

		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// tag must be non-null here; a tag other than "0" or "1" uses the cart icon logic
				// for display but the Status routing on click.
				if(tag.equals("0")){
					intent.setClass(context,
							HS_CourseDetailsActivity.class);
				}else{
					// Status must parse as an integer: "3" gives 3, which opens the LeShi screen,
					// while "-1" opens the details screen; a non-numeric value throws
					// NumberFormatException.
					if(datas.get(position).getStatus()!=null && Integer.valueOf(datas.get(position).getStatus())>=2){
						intent.setClass(context,
								HS_SmallClassLeShiActivity.class);
					}else{
						intent.setClass(context,
								HS_SmallClassDetailsActivity.class);
					}
				}
				intent.putExtra("id", model.getCoursesID());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public class Holder {

		ImageView hSCourse_Item_Image, hSCourse_Item_Image_Cart;

		TextView hSCourse_Item_Text_Name, hSCourse_Item_Text_Type,
				hSCourse_Item_Text_Pic;
	}
}
