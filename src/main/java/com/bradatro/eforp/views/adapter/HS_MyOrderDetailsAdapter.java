/*
 * Adapts a list of Courses to rows of the hs_course_item layout and reuses recycled rows through a
 * Holder kept in each row's tag. The activity name passed in picks the row variant: the two named
 * screens show a quantity and hide the cart icon, and any other name shows the cart icon instead.
 * updateDatas replaces both the list and that name and then redraws, so rows are always rendered
 * from the latest pair. Tapping a row can open the course details screen.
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

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.activity.HS_CourseDetailsActivity;
import com.bradatro.hengsheng.R;
import com.hs.order.Courses;

import java.util.ArrayList;
import java.util.List;

public class HS_MyOrderDetailsAdapter extends BaseAdapter {
	/**
	 * Caches a row's child views so that a recycled row skips the findViewById lookups; one Holder
	 * is created for each inflated row and stored as its tag.
	 */
	public class Holder {
		ImageView hSCourse_Item_Image, hSCourse_Item_Image_Cart;
		TextView hSCourse_Item_Text_Name, hSCourse_Item_Text_Type,
				hSCourse_Item_Text_Pic,hS_Course_Num;
		ImageView hSCourse_Item_Image_Collect, hSCourse_Item_Image_Delete;
	}

	/**
	 * getView compares this as an exact string to pick the row variant, so it must be non-null
	 * because equals is called on it.
	 */
	private String acivityName;
	List<Courses> datas = new ArrayList<Courses>();
	Activity context;

	/**
	 * The list is kept by reference, so changes the caller makes to it show up on the next redraw.
	 */
	public HS_MyOrderDetailsAdapter(List<Courses> datas, Activity context,
			String acivityName) {
		this.datas = datas;
		this.context = context;
		this.acivityName=acivityName;
	}

	public void updateDatas(final List<Courses> datas, String acivityName) {
		this.datas = datas;
		this.acivityName=acivityName;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.datas.size();
	}

	@Override
	public Object getItem(int position) {
		return this.datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// With a single view type, any recycled convertView was inflated from hs_course_item and
		// carries a Holder tag, which the cast in getView relies on.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Courses courses = this.datas.get(position);

		Holder holder;
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(
					R.layout.hs_course_item, null);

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

			holder.hSCourse_Item_Image_Collect = (ImageView) convertView
					.findViewById(R.id.HSCourse_Item_Image_Collect);
			holder.hSCourse_Item_Image_Delete = (ImageView) convertView
					.findViewById(R.id.HSCourse_Item_Image_Delete);
			holder.hS_Course_Num=(TextView) convertView.findViewById(R.id.HS_Course_Num);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Each category name is appended with a trailing space, so categories A and B give "A B ".
		// When categories is null the string stays empty and the label shows only its prefix.
		String typeName="";
		if(courses.getCategorys()!=null){
			for(int i=0;i<courses.getCategorys().size();i++){
				typeName=typeName+courses.getCategorys().get(i).getCategoryName()+" ";
				Utils.print("分类=="+courses.getCategorys().get(i).getCategoryName());
			}
			
		}
		// Every branch sets the visibility of both the quantity text and the cart icon, because a
		// recycled row may still hold the state of the variant it showed before. The quantity
		// reads X followed by the user count, so 3 gives X3.
		if(acivityName.equals("HS_OrderPayActivity")){
			holder.hS_Course_Num.setVisibility(View.VISIBLE);
			holder.hSCourse_Item_Image_Cart.setVisibility(View.GONE);
			holder.hS_Course_Num.setText("X"+courses.getUserNum());
		}else if(acivityName.equals("HS_MyOrderDetailsActivty")){
			holder.hS_Course_Num.setVisibility(View.VISIBLE);
			holder.hS_Course_Num.setText("X"+courses.getUserNum());
			holder.hSCourse_Item_Image_Cart.setVisibility(View.GONE);
		}else{
			holder.hS_Course_Num.setVisibility(View.GONE);
			holder.hSCourse_Item_Image_Cart.setVisibility(View.VISIBLE);
		}
		
		holder.hSCourse_Item_Text_Name.setText(courses.getCoursesName());
		Utils.print("图片地址:" + Config.URL_API_SERVER + courses.getCoverImage());
		holder.hSCourse_Item_Text_Type.setText("分类：" + typeName);
		// The same drawable is passed for both fallback arguments of the image request.
		HttpUtil.cacheImageRequest(holder.hSCourse_Item_Image,
				courses.getCoverImage(), R.drawable.hs_account_dark,
				R.drawable.hs_account_dark);

		holder.hSCourse_Item_Text_Pic.setText(Html
				.fromHtml("<font color='#797979'>："
						+ "</font><font color='#FF00000'>"
						+ courses.getPrice()
						+ "</font><font color='#797979'>元/用户"
						+ "</font>"));

		// A new listener is set on each bind, and it reads datas at click time, so a tap follows
		// the list installed by the most recent updateDatas.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();

				// only courses of type "0" (or without a type) open the details screen
				if(datas.get(position).getCoursesType()==null || datas.get(position).getCoursesType().equals("0")){
					intent.setClass(context, HS_CourseDetailsActivity.class);
					intent.putExtra("id", datas.get(position).getCoursesID());
					context.startActivity(intent);
				}

			}
		});

		return convertView;
	}

}
