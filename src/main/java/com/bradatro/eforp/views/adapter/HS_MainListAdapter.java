/*
 * Binds a list of HomeListPo courses to rows whose content depends on the course type. Type "0"
 * shows categories and a cart icon for premium items; other non-null types show the lecturer and a
 * status icon; a null type shows the video course name with the cart icon. A row tap opens a
 * course or small-class screen chosen by type and status, and a cart tap adds to the cart only for
 * types null or "0". Listeners are created on every bind and read the list when clicked.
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

import com.bradatro.eforp.service.http.HS_AddCard;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.activity.HS_CourseDetailsActivity;
import com.bradatro.eforp.views.activity.HS_SmallClassDetailsActivity;
import com.bradatro.eforp.views.activity.HS_SmallClassLeShiActivity;
import com.bradatro.hengsheng.R;
import com.hs.home_list.HomeListPo;

import java.util.ArrayList;
import java.util.List;

public class HS_MainListAdapter extends BaseAdapter  {
	/**
	 * Replaced by reference in the constructor and in updateDatas; every lookup reads it at the
	 * moment of the call.
	 */
	List<HomeListPo> datas = new ArrayList<HomeListPo>();

	Activity context;

	public HS_MainListAdapter(List<HomeListPo> datas, Activity context) {
		super();
		this.datas = datas;
		this.context = context;
	}

	public void updateDatas(List<HomeListPo> datas) {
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

		// A single view type, so any recycled row may be rebound to any item; each branch below
		// therefore sets the cart icon's visibility explicitly.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(
					R.layout.hs_course_item, null);

			holder = new Holder();
			holder.hSCourse_Item_Image =(ImageView) convertView.findViewById(R.id.HSCourse_Item_Image);
			holder.hSCourse_Item_Image_Cart =(ImageView) convertView.findViewById(R.id.HSCourse_Item_Image_Cart);
			holder.hSCourse_Item_Text_Name =(TextView) convertView.findViewById(R.id.HSCourse_Item_Text_Name);
			holder.hSCourse_Item_Text_Type =(TextView) convertView.findViewById(R.id.HSCourse_Item_Text_Type);
			holder.hSCourse_Item_Text_Pic =(TextView) convertView.findViewById(R.id.HSCourse_Item_Text_Pic);
			
			holder.hSCourse_Item_Image_Collect=(ImageView) convertView.findViewById(R.id.HSCourse_Item_Image_Collect);
			holder.hSCourse_Item_Image_Delete=(ImageView) convertView.findViewById(R.id.HSCourse_Item_Image_Delete);
			convertView.setTag(holder);
		} else {

			holder = (Holder) convertView.getTag();

		}
		// Category names are joined, each followed by a space; for example, "Math" and "Art"
		// become "Math Art ".
		String type="";

		if (datas.get(position).getCategorys()!=null) {
			for (int i = 0; i < datas.get(position).getCategorys().size(); i++) {
				type+=datas.get(position).getCategorys().get(i).getCategoryName()+" ";
				Utils.print("分类=="+datas.get(position).getCategorys().get(i).getCategoryName());
			}

		} 
		if (datas.get(position).getCoursesType()!=null) {
			if (datas.get(position).getCoursesType().equals("0")) {

				// Premium items, meaning IsPremium is anything but "0", show the red cart icon;
				// free items hide it.
				if (!datas.get(position).getIsPremium().equals("0")) {
					holder.hSCourse_Item_Image_Cart.setImageResource(R.drawable.hs_cart_hong);
					holder.hSCourse_Item_Image_Cart.setVisibility(View.VISIBLE);
				}else{
					holder.hSCourse_Item_Image_Cart.setVisibility(View.GONE);
				}

				holder.hSCourse_Item_Text_Type.setText("分类："+type+"");
			}else{//如果是乐适教室
				// Visibility is set before the status check so that a recycled row whose icon was
				// hidden shows it again. Status maps as follows: "0" to the clock, "1" to play,
				// "2" to "4" to the third icon, and any other value hides it.
				holder.hSCourse_Item_Text_Type.setText("讲师："+datas.get(position).getLecturerName()+"  ");
				holder.hSCourse_Item_Image_Cart.setVisibility(View.VISIBLE);
				if (datas.get(position).getStatus().equals("0")) {
					holder.hSCourse_Item_Image_Cart.setImageResource(R.drawable.hs_clock);
				}else if (datas.get(position).getStatus().equals("1")) {
					holder.hSCourse_Item_Image_Cart.setImageResource(R.drawable.hs_play);
				}else if (datas.get(position).getStatus().equals("2")||datas.get(position).getStatus().equals("3")||datas.get(position).getStatus().equals("4")) {
					holder.hSCourse_Item_Image_Cart.setImageResource(R.drawable.hs_leshi);
				}else {
					holder.hSCourse_Item_Image_Cart.setVisibility(View.GONE);
				}
			}
			holder.hSCourse_Item_Text_Name.setText(datas.get(position)
					.getName());
		}else {
			// A null course type is treated as a purchasable video course: the cart is always
			// shown, the type line is cleared, and the name comes from the video course name.
			holder.hSCourse_Item_Image_Cart.setImageResource(R.drawable.hs_cart_hong);
			holder.hSCourse_Item_Image_Cart.setVisibility(View.VISIBLE);
			holder.hSCourse_Item_Text_Type.setText("");
			holder.hSCourse_Item_Text_Name.setText(datas.get(position)
					.getVideoCoursesName());
		}


		// Premium rows show the price followed by the per-user unit; other rows show the free
		// label in the same red.
		if (!datas.get(position).getIsPremium().equals("0")) {

			holder.hSCourse_Item_Text_Pic.setText(Html.fromHtml(""
					+ "<font color='#797979'>"
					+ "："
					+ "</font>"
					+ "<font color='#f94747'>"
					+ datas.get(position).getPrice()
					+ "</font>"
					+ "<font color='#797979'>"
					+ "元/用户"
					+ "</font>" + ""));
		}else {
			holder.hSCourse_Item_Text_Pic.setText(Html.fromHtml(""
					+ "<font color='#797979'>"
					+ "："
					+ "</font>"
					+ "<font color='#f94747'>"
					+ "免费"
					+ "</font>" + ""));
		}

		Utils.print("图片地址:"+datas.get(position).getCoverImage());
		// The same placeholder drawable is passed for both drawable arguments.
		HttpUtil.cacheImageRequest(holder.hSCourse_Item_Image, datas.get(position).getCoverImage(),
				R.drawable.hs_list_imagebg, R.drawable.hs_list_imagebg);

		// The listener captures only the position and reads datas when clicked, so after
		// updateDatas it acts on the new list's entry at that index.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if ("0".equals(datas.get(position).getCoursesType())) {

					Intent intent = new Intent();
					intent.setClass(context,
							HS_CourseDetailsActivity.class);
					intent.putExtra("id", datas
							.get(position).getID());
					context.startActivity(intent);
				}
				// Status is parsed as an integer; for example, "3" gives 3 >= 2 and opens the
				// LeShi screen, while "0" or "1" open the details screen. Types other than "0" and
				// "1" open nothing.
				if ("1".equals(datas.get(position).getCoursesType())) {
					if (Integer.valueOf(datas
							.get(position).getStatus())>=2) {
						Intent intent = new Intent(context,
								HS_SmallClassLeShiActivity.class);
						intent.putExtra("id", datas
								.get(position).getID());
						context.startActivity(intent);
					}else{
						Intent intent = new Intent(context,
								HS_SmallClassDetailsActivity.class);
						intent.putExtra("id", datas
								.get(position).getID());
						context.startActivity(intent);
					}
				}
			}
		});

		holder.hSCourse_Item_Image_Cart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// For other types the icon is a status indicator, so tapping it does nothing.
				if (datas.get(position).getCoursesType()==null||datas.get(position).getCoursesType().equals("0")) {
					HS_AddCard.addCart(context, datas
							.get(position).getID());
				}
			}
		});
		
	

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	public class Holder {

		ImageView hSCourse_Item_Image;
		ImageView hSCourse_Item_Image_Cart;
		TextView hSCourse_Item_Text_Name;
		TextView hSCourse_Item_Text_Type;
		TextView hSCourse_Item_Text_Pic;

		ImageView hSCourse_Item_Image_Collect;
		ImageView hSCourse_Item_Image_Delete;

	}
	
	
	
	

}
