/*
 * Lists courses in a single row layout, showing cover image, name, categories and a price or a
 * free label. Tapping a row opens the course detail screen and passes on, then resets, the shared
 * static HS_CourseActivity.AddScheduleID. Tapping the cart icon adds that course to the cart.
 * updateDatas swaps in a new list and redraws.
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
import com.bradatro.eforp.service.http.HS_AddCard;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.activity.HS_CourseActivity;
import com.bradatro.eforp.views.activity.HS_CourseDetailsActivity;
import com.bradatro.hengsheng.R;
import com.hs.course.list.CourseListPo;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends BaseAdapter {
	
	List<CourseListPo> datas = new ArrayList<CourseListPo>();
	Activity context;
	
	public CourseAdapter(List<CourseListPo> datas,Activity context) {
		this.datas = datas;
		this.context = context;
	}
	
	/**
	 * Replaces the list reference rather than copying into it, so later changes the caller makes
	 * to the passed list show up after the next redraw.
	 */
	public void updateDatas(List<CourseListPo> datas){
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
	
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CourseListPo courseMsgPo = datas.get(position);
		Holder vh = null ;
		if(convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.hs_course_item, null);
			vh = new Holder();
			vh.hSCourse_Item_Image = (ImageView) convertView.findViewById(R.id.HSCourse_Item_Image);
			vh.hSCourse_Item_Image_Cart = (ImageView) convertView.findViewById(R.id.HSCourse_Item_Image_Cart);
			vh.hSCourse_Item_Text_Name = (TextView) convertView.findViewById(R.id.HSCourse_Item_Text_Name);
			vh.hSCourse_Item_Text_Type = (TextView) convertView.findViewById(R.id.HSCourse_Item_Text_Type);
			vh.hSCourse_Item_Text_Pic = (TextView) convertView.findViewById(R.id.HSCourse_Item_Text_Pic);
			convertView.setTag(vh);
		}else{
			vh = (Holder) convertView.getTag();
		}
		
		// Category names are joined, each followed by a space. For example, "Math" and "Art" give
		// "Math Art " (9 characters). Null or empty categories leave the label as just "分类：".
		String typeName = "";
		if(courseMsgPo.getCategorys() != null){
			if(courseMsgPo.getCategorys().size() >0){
				for(int i=0;i<courseMsgPo.getCategorys().size();i++){
					typeName +=courseMsgPo.getCategorys().get(i).getCategoryName()+" ";
					Utils.print("分类=="+courseMsgPo.getCategorys().get(i).getCategoryName());
				}
			}else{
				typeName = "";
			}
		}
		
		Utils.print("******"+datas.get(position).getIsPremium());
		
		// Any IsPremium value other than "0" shows the red cart icon and the price in red followed
		// by "元/用户". "0" hides the cart and shows "免费" instead.
		if(!courseMsgPo.getIsPremium().equals("0")){
			vh.hSCourse_Item_Image_Cart.setImageResource(R.drawable.hs_cart_hong);
			vh.hSCourse_Item_Image_Cart.setVisibility(View.VISIBLE);
			vh.hSCourse_Item_Text_Pic.setText(Html.fromHtml("<font color='#797979'>："+"</font><font color='#f94747'>"+ courseMsgPo.getPrice()+"</font><font color='#797979'>"+"元/用户"+"</font>"));
		}else{
			vh.hSCourse_Item_Image_Cart.setVisibility(View.GONE);
			vh.hSCourse_Item_Text_Pic.setText(Html.fromHtml("<font color='#797979'>："+"</font><font color='#f94747'>"+"免费"+"</font>"));
		}
		
		Utils.print("图片地址:"+Config.URL_API_SERVER+courseMsgPo.getCoverImage());
		
		// Caps the label at 18 characters plus "...". A 25-character joined string shows only its
		// first 18 characters.
		if(typeName.length() > 18){
			typeName = typeName.substring(0, 18)+"...";
		}
		vh.hSCourse_Item_Text_Type.setText("分类："+typeName);
		
		
		// The cover URL is passed as stored, with no server prefix, and hs_list_imagebg is used
		// both as the placeholder and on error.
		HttpUtil.cacheImageRequest(vh.hSCourse_Item_Image, courseMsgPo.getCoverImage(), R.drawable.hs_list_imagebg, R.drawable.hs_list_imagebg);
		vh.hSCourse_Item_Text_Name.setText(courseMsgPo.getVideoCoursesName());
		
		
		//点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, HS_CourseDetailsActivity.class);
				intent.putExtra("id",datas.get(position).getID());
				intent.putExtra("AddScheduleID", HS_CourseActivity.AddScheduleID);
				// Resetting to "-1" right after copying means the pending schedule id is passed to
				// only one detail screen.
				HS_CourseActivity.AddScheduleID="-1";
				
				context.startActivity(intent);
			}
		});
			
			
			// The cart icon gets its own listener, so a tap on it adds the course to the cart and
			// does not open the details.
			vh.hSCourse_Item_Image_Cart.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					HS_AddCard.addCart(context, datas.get(position).getID());
				}
			});
		
		return convertView;
	}
	
	public class Holder{
		ImageView hSCourse_Item_Image;
		ImageView hSCourse_Item_Image_Cart;
		
		//课程名
		TextView hSCourse_Item_Text_Name;
		//分类
		TextView hSCourse_Item_Text_Type;
		//价格
		TextView hSCourse_Item_Text_Pic;
		
		
	}

}
