/*
 * Shows course search results as list rows in one of two modes chosen by tag: 0 for full courses,
 * with categories, price and a cart icon, and 1 for small classes, with lecturer, start date and a
 * status icon. When tag is 0 and type is "bofangjilu", the cart icon becomes a delete icon.
 * Tapping it posts a delete request through delShareBy, which removes the row at listPosition once
 * the server answers. getView rebinds every field and both click listeners on each call, and a row
 * tap opens a detail activity chosen from tag and the course status.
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
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.views.activity.BaseActivity;
import com.bradatro.eforp.views.activity.HS_CourseDetailsActivity;
import com.bradatro.eforp.views.activity.HS_SmallClassDetailsActivity;
import com.bradatro.eforp.views.activity.HS_SmallClassLeShiActivity;
import com.bradatro.hengsheng.R;
import com.hs.search.detail.CourseDetailModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class HS_SearchCourseAdapter extends BaseAdapter {
	//判断是全部课程  还是小班课程
	private int tag=0;
	/**
	 * Held by reference, so the removal in delShareBy also changes the list the caller passed in.
	 */
	private ArrayList<CourseDetailModel> datas;
	Activity context;
	/**
	 * Compared with equals while binding and on clicks in tag 0 mode, so it must be non-null in
	 * that mode.
	 */
	private String type;
	/**
	 * Written by the delete-icon click and read later in the delete response, so it holds the
	 * position of the row most recently tapped.
	 */
	private int listPosition;

	/**
	 * 
	 * @param datas  数据集合
	 * @param tag   0----全部课程   1---小班课程
	 */
	public HS_SearchCourseAdapter(ArrayList<CourseDetailModel> datas, Activity context,int tag,String type) {
		this.tag=tag;
		this.datas = datas;
		this.context = context;
		this.type=type;

	}
	/***
	 * 更新数据
	 */
	public void updateDatas(ArrayList<CourseDetailModel> datas,int tag,String type) {
		this.tag=tag;
		this.datas = datas;
		this.type=type;
		// Makes the list call getView again for the visible rows, so a change of tag or type also
		// switches how they are drawn.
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

		// With a single view type, a recycled row may come from either mode, which is why each
		// branch below sets the icon's visibility itself.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final CourseDetailModel model = datas.get(position);
		Holder holder;
		// Inflates only when the list has no view to reuse; the Holder kept in the view's tag
		// saves a findViewById on later binds.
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
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if(tag==0){//全部课程
			// Category names are joined with a trailing space each, e.g. "A" and "B" give "A B ".
			String typeName = "";
			if (model.getCategorys()!=null) {
				for (int i = 0; i < model.getCategorys().size(); i++) {
					typeName = typeName+ model.getCategorys().get(i).getCategoryName() + " ";
				}
			}
			holder.hSCourse_Item_Text_Type.setText("分类：" + typeName);
			if(type.equals("bofangjilu")){
				//播放纪录
				holder.hSCourse_Item_Image_Cart.setImageResource(R.drawable.hs_small_delet);
			}else{
			// 根据IsPremium是否==0  是0为免费课程隐藏  为1为收费   显示购物车红色
				if(!datas.get(position).getIsPremium().equals("0")){
					// A recycled row may have been hidden by the free-course branch, so the icon
					// is shown again explicitly.
					holder.hSCourse_Item_Image_Cart.setVisibility(View.VISIBLE);
					holder.hSCourse_Item_Image_Cart.setImageResource(R.drawable.hs_cart_hong);
				}else{
					// Clearing the image as well as hiding it keeps the red cart from showing if
					// the view is reused.
					holder.hSCourse_Item_Image_Cart.setImageResource(0);
					holder.hSCourse_Item_Image_Cart.setVisibility(View.GONE);
				}//end if
			}//end if
		}else{//小班课程
			// Made visible first because the last else branch below hides it.
			holder.hSCourse_Item_Image_Cart.setVisibility(View.VISIBLE);
			holder.hSCourse_Item_Image_Cart.setImageResource(R.drawable.hs_clock);
			holder.hSCourse_Item_Text_Type.setText("讲师：" + model.getLecturerName()+"  "+model.getPlanStartDate());
			//0---小班课程未开始播放隐藏  1----直播   正在火热直播中已开始图标
			//status   0---小班课程未开始播放   1----直播   已经结束的课程播放以及2、3、4已结束
			if(model.getStatus()!=null&&model.getStatus().equals("0")){
				//未开始
				holder.hSCourse_Item_Image_Cart.setImageResource(R.drawable.hs_clock);
			}else if(model.getStatus()!=null&&model.getStatus().equals("1")){
				//直播
				holder.hSCourse_Item_Image_Cart.setImageResource(R.drawable.hs_play);
			}else if(model.getStatus()!=null&&(model.getStatus().equals("2")||model.getStatus().equals("3")||model.getStatus().equals("4"))){
				System.out.println("hs_leshi status:-------->"+model.getStatus());
				//已经结束
				holder.hSCourse_Item_Image_Cart.setImageResource(R.drawable.hs_leshi);
			}else{
				// Any status outside 0 to 4, including null, hides the icon.
				System.out.println("gone status:-------->"+model.getStatus());
				holder.hSCourse_Item_Image_Cart.setVisibility(View.GONE);
			}
		}
		// The same drawable is passed for both placeholder arguments.
		HttpUtil.cacheImageRequest(holder.hSCourse_Item_Image,
				model.getCoverImage(),R.drawable.hs_account_dark,R.drawable.hs_account_dark);
		holder.hSCourse_Item_Text_Name.setText(model.getCoursesName());
		// IsPremium must be non-null here; "0" shows the free label, and anything else shows the
		// price in red.
		if(!datas.get(position).getIsPremium().equals("0")){
			holder.hSCourse_Item_Text_Pic.setText(Html
					.fromHtml("<font color='#797979'>："
							+ "</font><font color='#f94747'>" +
									datas.get(position).getPrice()+"</font><font color='#797979'>元/用户</font>"));
		}else{
			holder.hSCourse_Item_Text_Pic.setText(Html
					.fromHtml("<font color='#797979'>：" 
							+ "</font><font color='#f94747'>" +"免费</font>"));
		}
		// Rebound on every getView so the listener captures this row's position and model; in tag
		// 1 mode the tap does nothing.
		holder.hSCourse_Item_Image_Cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tag==0){
					if(type.equals("bofangjilu")){
						// Saved before the request so the response knows which row to drop.
						listPosition=position;
						//0、会议 1、企业文库 2、行业新闻3、课程5图文 6、课程5视频
						delShareBy(context,datas.get(position).getCoursesID(),"3");
					}else{
						//0全部课程 1小班课程
						HS_AddCard.addCart(context,model.getCoursesID());
					}
				}
			}
		});
		// Status 2 or higher opens the LeShi screen and lower opens small-class details;
		// Integer.valueOf throws if the status is not numeric.
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				if(tag==0){
					//课程详情
					intent.setClass(context, HS_CourseDetailsActivity.class);
				}else{
					//Status:0---小班课程未开始播放   1----直播   已经结束的课程播放以及2、3、4已结束
					if(datas.get(position).getStatus()!=null&&Integer.valueOf(datas.get(position).getStatus())>=2){
						//跳转小班课程乐视界面(还没老师回放这)
						intent.setClass(context, HS_SmallClassLeShiActivity.class);
					}else{
						//跳转小班课程详情界面
						intent.setClass(context, HS_SmallClassDetailsActivity.class);
					}
				}
				// All three target activities receive the course ID under the key "id".
				intent.putExtra("id", model.getCoursesID());
				context.startActivity(intent);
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


	/**
	 * 收藏功能的删除，取消赞，取消收藏等操作
	 *
	 * @param OperatorType  0视频会议1企业文库2行业新闻  3课程5和6  4小班课程
	 */
	public void delShareBy(final Activity myActivity,final String CoursesID,final String OperatorType) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("CoursesID", CoursesID);
		// Needs a logged-in user stored in PreferenceUtils.
		params.put("CreateUserID", PreferenceUtils.getHSUser().getID());
		params.put("OperatorType", OperatorType);
		String url = Config.HS_SERVER_URL + "/Midapi/CoursesAction/DelCoursesAction";
		HttpUtil.post(myActivity,url, params, new HttpUtil.ResponseListener() {
			@Override
			public void responseListener(String result) {
				// After the toast, control still reaches the parse below; an empty string makes
				// JSONObject throw, and the catch absorbs it.
				if (result.isEmpty()){
					BaseActivity.showToastMessage(myActivity,myActivity.getString(R.string.networ_anomalies));
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Code 0 is success; for any other code, the server's Message text is shown.
					if (jsonObject.optInt("Code")==0){
						//删除成功
						((BaseActivity)myActivity).showToastMessage("删除成功");
						// Removes the row, then passes the same list with the current tag and type
						// to updateDatas only to trigger a redraw.
						datas.remove(listPosition);
						updateDatas(datas,HS_SearchCourseAdapter.this.tag,HS_SearchCourseAdapter.this.type);
					}else {
						//删除失败
						BaseActivity.showToastMessage(myActivity,jsonObject.optString("Message"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},true);
	}
}
