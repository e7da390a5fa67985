/*
 * Fills hs_course_item list rows from ScheduleDetailModel entries, showing each course's name,
 * category list, cover image and price or free label. Tapping a row opens HS_CourseDetailsActivity
 * with the course ID, kind and ShareUserID. The tag value picks which action icons show, and only
 * tag 1 reveals the delete icon. Delete first asks for confirmation, then deleteScheduleByPostHttp
 * posts the label and course IDs; on success it removes the row and updates the count held by the
 * hosting activity. The context must be a BaseActivity for the dialog, and an
 * HS_GetScheduleDetailActivity once a delete succeeds.
 */
package com.bradatro.eforp.views.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HS_AddCard;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.views.activity.BaseActivity;
import com.bradatro.eforp.views.activity.HS_CourseDetailsActivity;
import com.bradatro.eforp.views.activity.HS_GetScheduleDetailActivity;
import com.bradatro.hengsheng.R;
import com.hs.schedule.details.ScheduleDetailModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class HS_ScheduleDetailAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list itself, not a copy, so a successful delete also removes the entry
	 * from the list passed to the constructor or updateDatas.
	 */
	ArrayList<ScheduleDetailModel> datas = new ArrayList<ScheduleDetailModel>();
	Activity context;
	/**
	 * Value 1 shows the delete icon and hides the collect icon; any other value hides both.
	 */
	private int tag = 1;

	public HS_ScheduleDetailAdapter(ArrayList<ScheduleDetailModel> datas,
			Activity context,int tag) {
		this.tag = tag;
		this.datas = datas;
		this.context = context;

	}

	public void updateDatas(ArrayList<ScheduleDetailModel> datas,int tag) {
		this.tag = tag;
		this.datas = datas;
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
		// The position doubles as the ID, so IDs of later rows shift down by one after a delete.
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ScheduleDetailModel courseMsgPo = datas.get(position);
		Holder hlodler;
		// A new row is inflated and its child views are looked up once into a Holder; recycled
		// rows get that Holder back from the view tag.
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(
					R.layout.hs_course_item, null);
			hlodler = new Holder();
			hlodler.hSCourse_Item_Image = (ImageView) convertView
					.findViewById(R.id.HSCourse_Item_Image);
			hlodler.hSCourse_Item_Image_Cart = (ImageView) convertView
					.findViewById(R.id.HSCourse_Item_Image_Cart);
			hlodler.hSCourse_Item_Text_Name = (TextView) convertView
					.findViewById(R.id.HSCourse_Item_Text_Name);
			hlodler.hSCourse_Item_Text_Type = (TextView) convertView
					.findViewById(R.id.HSCourse_Item_Text_Type);
			hlodler.hSCourse_Item_Text_Pic = (TextView) convertView
					.findViewById(R.id.HSCourse_Item_Text_Pic);
			hlodler.hSCourse_Item_Image_Collect = (ImageView) convertView
					.findViewById(R.id.HSCourse_Item_Image_Collect);
			hlodler.hSCourse_Item_Image_Delete = (ImageView) convertView
					.findViewById(R.id.HSCourse_Item_Image_Delete);
			hlodler.HSCourse_Item_middle_layout = (RelativeLayout) convertView
					.findViewById(R.id.HSCourse_Item_middle_layout);
			convertView.setTag(hlodler);
		} else {
			hlodler = (Holder) convertView.getTag();
		}
		// Each category name is followed by a space, so categories "A" and "B" give "A B " with a
		// trailing space.
		String typeName = "";
		if (courseMsgPo.getVideoCourses().getCategorys() != null) {
			for (int i = 0; i < courseMsgPo.getVideoCourses().getCategorys()
					.size(); i++) {
				typeName += courseMsgPo.getVideoCourses().getCategorys().get(i)
						.getCategoryName() + " ";
			}
		}
		
		// Both branches set the collect and delete icons explicitly, because a recycled row may
		// still carry the other tag's settings.
		if(tag==1){
			hlodler.hSCourse_Item_Image_Cart.setImageResource(R.drawable.hs_cart_hong);
			hlodler.hSCourse_Item_Image_Collect.setVisibility(View.GONE);
			hlodler.hSCourse_Item_Image_Delete.setVisibility(View.VISIBLE);
			hlodler.hSCourse_Item_Image_Cart.setVisibility(View.GONE);
		}else{
			hlodler.hSCourse_Item_Image_Cart.setImageResource(R.drawable.hs_cart_hong);
			hlodler.hSCourse_Item_Image_Collect.setVisibility(View.GONE);
			hlodler.hSCourse_Item_Image_Delete.setVisibility(View.GONE);
		}
		
		hlodler.hSCourse_Item_Text_Name.setText(courseMsgPo.getVideoCourses()
				.getVideoCoursesName());
		// The trailing space counts toward the limit; a 20-character string keeps its first 18
		// characters plus "...", 21 in all.
		if (typeName.length() > 18) {
			typeName = typeName.substring(0, 18) + "...";
		}
		hlodler.hSCourse_Item_Text_Type.setText("分类：" + typeName);
		HttpUtil.cacheImageRequest(hlodler.hSCourse_Item_Image, courseMsgPo
				.getVideoCourses().getCoverImage(),
				R.drawable.hs_account_dark, R.drawable.hs_account_dark);
		// IsPremium must be non-null; any value other than "0" counts as paid, and this sets the
		// cart icon's visibility for both tag values.
		if (!courseMsgPo.getVideoCourses().getIsPremium().equals("0")) {
			hlodler.hSCourse_Item_Image_Cart.setVisibility(View.VISIBLE);
			hlodler.hSCourse_Item_Text_Pic.setText(Html.fromHtml("<font color='#797979'>："
					+ "</font><font color='#FF00000'>"
					+ courseMsgPo.getVideoCourses().getPrice()
					+ "</font><font color='#797979'>元/用户</font>"));
		} else {
			hlodler.hSCourse_Item_Image_Cart.setVisibility(View.GONE);
			hlodler.hSCourse_Item_Text_Pic.setText("：免费");
		}

		// Listeners are attached again on every bind so they capture this row's position and
		// model; the ID is read from datas when tapped, while kind and ShareUserID come from the
		// model captured at bind time.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, HS_CourseDetailsActivity.class);
				intent.putExtra("id", datas.get(position).getVideoCoursesID());
				intent.putExtra("kind", courseMsgPo.getKind());
				intent.putExtra("ShareUserID", courseMsgPo.getShareUserID());
				context.startActivity(intent);
			}
		});

		
		hlodler.hSCourse_Item_Image_Delete
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						((BaseActivity)context).showAlertDialog("提示", "您确定要删除该点播课程吗？", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The position captured at bind time is the index that
								// deleteScheduleByPostHttp removes after the server confirms.
								deleteScheduleByPostHttp(courseMsgPo.getLabelID(), courseMsgPo.getVideoCoursesID(), position);
							}
						}, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
					}
				});
		hlodler.hSCourse_Item_Image_Collect
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						HS_AddCard.collectOrShareByPostHttp(true, context, courseMsgPo.getVideoCoursesID(), "0", "0", "0", "", "");
					}
				});
		hlodler.hSCourse_Item_Image_Cart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Looks up the course ID by position when tapped, so the list must still hold that
				// index then.
				HS_AddCard.addCart(context, datas.get(position).getVideoCoursesID());
			}
		});
		return convertView;
	}

	public class Holder {

		ImageView hSCourse_Item_Image, hSCourse_Item_Image_Cart,hSCourse_Item_Image_Collect,hSCourse_Item_Image_Delete;

		TextView hSCourse_Item_Text_Name, hSCourse_Item_Text_Type,
				hSCourse_Item_Text_Pic;

		RelativeLayout HSCourse_Item_middle_layout;
	}

	/**
	 * Sends LabelID and VideoCoursesID to DelLableCourses through HttpUtil.post and handles the
	 * reply in the callback.
	 */
	public void deleteScheduleByPostHttp(String LabelID,String VideoCoursesID,final int position) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("LabelID", LabelID);
		params.put("VideoCoursesID", VideoCoursesID);
		String deleteScheduleURL = Config.HS_SERVER_URL + "/Midapi/VideoCoursesLabel/DelLableCourses";
		HttpUtil.post(context, deleteScheduleURL,params, new HttpUtil.ResponseListener() {
			@Override
			public void responseListener(String result) {
				// An empty reply shows the network-error toast, then fails JSON parsing and ends
				// in the catch below, so the list stays as it was.
				if (result.isEmpty()) {
					BaseActivity.showToastMessage(context, context.getString(R.string.networ_anomalies));
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					// optInt yields 0 when Code is missing or not a number, so such a reply also
					// takes this branch.
					if(jsonObject.optInt("Code")==0){
						// getString throws if Message is absent, and the catch then leaves the row
						// in place.
						String Message = jsonObject.getString("Message");
						((BaseActivity)context).showToastMessage(Message);
						// The activity's stored AllCoursessCount is lowered by one and shown, e.g.
						// "12" becomes 11. The context must be an HS_GetScheduleDetailActivity.
						datas.remove(position);
						// The row is already removed before the count is parsed, so a non-numeric
						// AllCoursessCount throws here after the list has changed and leaves the
						// count text as it was.
						notifyDataSetChanged();
						((HS_GetScheduleDetailActivity)context).scheduleModel.setAllCoursessCount(String.valueOf(Integer.valueOf(((HS_GetScheduleDetailActivity)context).scheduleModel.getAllCoursessCount()).intValue()-1));
						((HS_GetScheduleDetailActivity)context).scheduleTypeCout.setText(Html.fromHtml("<font color='#000000' size='18' >"+"收录点播课程："+"</font><font color='#E24D46' size='10' >"+((HS_GetScheduleDetailActivity)context).scheduleModel.getAllCoursessCount()+"</font><font color='#797979' size='10' >"+"项"+"</font>"));
					}else{
						BaseActivity.showToastMessage(context, jsonObject.optString("Message"));
					}
				} catch (Exception e) {
					// Parse and cast failures are only logged; the user sees no message.
					e.printStackTrace();
				}
			}
		},true);
	}
}
