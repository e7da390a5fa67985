/*
 * Binds a list of ScheduleModel entries to rows that show a title, category names, a description
 * and a course count, and shows share, edit and delete actions only when the mode flag is 1. Each
 * inflated row gets one OnclickListen, stored as a view tag beside the holder, and every getView
 * call points that listener at the row's current model, position and holder. Clicks and HTTP
 * replies therefore act on whatever the row shows at that moment. Share and delete post the
 * schedule ID to the server; on Code 0, share marks the model shared and delete removes it from
 * the list and refreshes. A static helper sizes a ListView to the full height of its rows.
 */
package com.bradatro.eforp.views.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.HSMenuActivity;
import com.bradatro.eforp.views.activity.BaseActivity;
import com.bradatro.eforp.views.activity.HS_EditScheduleActivity;
import com.bradatro.eforp.views.activity.HS_GetScheduleActivity;
import com.bradatro.eforp.views.activity.HS_GetScheduleDetailActivity;
import com.bradatro.hengsheng.R;
import com.hs.course.shoppingcart.Categorys;
import com.hs.schedule.details.ScheduleModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HS_GetScheduleAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Mode flag from the caller. At every bind, 1 shows the operation bar and any other value
	 * hides it. The flag is also sent to the detail screen as the "tag" extra.
	 */
	private int tag = 1;
	
	/**
	 * Each bind writes false for its position; within this class nothing reads the entries back.
	 */
	private Map<Integer, Boolean> hs_getschedule_introductionBoo = new HashMap<Integer, Boolean>();
	private LayoutInflater mLayoutInflater;
	/**
	 * Held by reference as passed in; getCount, getItem and the click handlers all index into this
	 * same list.
	 */
	private ArrayList<ScheduleModel> ScheduleModels;

	public HS_GetScheduleAdapter(Context context, ArrayList<ScheduleModel> scheduleModels,int flag) {
		this.mContext = context;
		this.tag = flag;
		this.ScheduleModels = scheduleModels;
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	// 提供更新List接口
	public void updateList(ArrayList<ScheduleModel> scheduleModels, int flag) {

		// Replaces both the list and the mode, then asks the ListView to rebind every visible row
		// under the new mode.
		this.tag = flag;
		this.ScheduleModels = scheduleModels;
		// 告诉Adapter数据改变，重新刷新页面
		notifyDataSetChanged();

	}
	/**
	 * Measures every row at its natural size and sums the heights, plus one divider between each
	 * pair of rows. For example, 3 rows of 100px with a 2px divider give 300 + 2*2 = 304. For an
	 * empty adapter, Math.max keeps the divider term at 0, so the height becomes 0.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
	    // 获取ListView对应的Adapter
	    ListAdapter listAdapter = listView.getAdapter(); 
	    // With no adapter there is nothing to measure, so the layout params are left unchanged.
	    if (listAdapter == null) {
	        return;
	    }
	    int totalHeight = 0;
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
	        // A null convertView makes the adapter build a fresh row for each item, so the rows on
	        // screen are not disturbed by measuring.
	        View listItem = listAdapter.getView(i, null, listView);
	        // Both specs are MeasureSpec UNSPECIFIED with size 0, so each row reports the height
	        // it wants without a width limit.
	        listItem.measure(0, 0); // 计算子项View 的宽高
	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	    }

	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
	    // listView.getDividerHeight()获取子项间分隔符占用的高度
	    // params.height最后得到整个ListView完整显示需要的高度
	    listView.setLayoutParams(params);
	}



	public int getCount() {
		return ScheduleModels.size();
	}

	public ScheduleModel getItem(int position){
		return ScheduleModels.get(position);
	}

	/**
	 * The position doubles as the id, so after a delete an id refers to whatever item now sits at
	 * that index.
	 */
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.DONUT)
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, final ViewGroup parent) {
		final ScheduleModel model = ScheduleModels.get(position);
		GroupViewHolder groupHolder = null;
		OnclickListen listen = null;
		// On first inflation, one holder and one listener are created. The listener is attached to
		// the share, edit, delete and whole-row views; recycled rows reuse both.
		if (convertView == null) {
			listen = new OnclickListen();
			groupHolder = new GroupViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.hs_getschedule_list_group, null, false);
			// 获得控件
			groupHolder.hs_getschedule_LinearLayout = (LinearLayout)convertView.findViewById(R.id.hs_getschedule_LinearLayout);
			groupHolder.scheduleTitle = (TextView) convertView.findViewById(R.id.hs_getschedule_title);// 题目
			groupHolder.scheduleType = (TextView) convertView.findViewById(R.id.hs_getschedule_type);
			groupHolder.scheduleIntroduction = (TextView) convertView.findViewById(R.id.hs_getschedule_introduction);
			groupHolder.scheduleTypeCout = (TextView) convertView.findViewById(R.id.hs_getschedule_typeCout);
			groupHolder.scheduleShare = (ImageView)convertView.findViewById(R.id.hs_getschedule_share);
			groupHolder.scheduleWrite = (ImageView)convertView.findViewById(R.id.hs_getschedule_write);
			groupHolder.scheduleAdd = (ImageView)convertView.findViewById(R.id.hs_getschedule_add);
			groupHolder.scheduleDel = (ImageView) convertView.findViewById(R.id.hs_getschedule_delete);
			groupHolder.opLayout = (LinearLayout)convertView.findViewById(R.id.hs_getschedule_op_layout);
			groupHolder.scheduleShare.setOnClickListener(listen);
			groupHolder.scheduleWrite.setOnClickListener(listen);
			groupHolder.scheduleDel.setOnClickListener(listen);
			groupHolder.hs_getschedule_LinearLayout.setOnClickListener(listen);
			// Modes 2 and 3 hide these views when the row is created; the bind step below hides
			// them again for every mode other than 1.
			if(tag == 2||tag == 3){
				groupHolder.scheduleAdd.setVisibility(View.GONE);
				groupHolder.opLayout.setVisibility(View.GONE);
			}
			// 为view设置标签
			convertView.setTag(groupHolder);
			// The listener is kept as a keyed tag next to the holder, so a recycled row gets back
			// the same listener instance that its child views already call.
			convertView.setTag(convertView.getId(), listen);
		} else
		{
			// 取出holder
			groupHolder = (GroupViewHolder) convertView.getTag();
			// On a recycled row, the existing listener is fetched here and pointed at the new
			// model further down.
			listen = (OnclickListen) convertView.getTag(convertView.getId());
		}

		// 设置内容
		groupHolder.scheduleTitle.setText(model.getLabelName());
		// Category names are joined, each followed by a space; for example, "A" and "B" become "A
		// B ". The label is drawn grey and the names dark. A null or empty list shows only the
		// label.
		if(model.getCategorys() != null && model.getCategorys().size() > 0){
			StringBuilder stringBuilder = new StringBuilder();
			for (Categorys content : model.getCategorys()) {
				stringBuilder.append(content.getCategoryName()+ " ");
			}
			groupHolder.scheduleType.setText(Html.fromHtml("<font color='#797979'>"+"分类："+"</font>"+"<font color='#1e1e1e'>"+stringBuilder.toString()+"</font>"));
		}else{
			groupHolder.scheduleType.setText("分类：");
		}
		groupHolder.scheduleIntroduction.setText(Html.fromHtml("</font>"+"<font color='#1e1e1e'>"+model.getDescription()+"</font>"));

		// In mode 1, delete is hidden for system schedules (IsSystem "1"), and share shows only
		// while IsShare is "0". After a successful share the model holds "1", so later binds keep
		// the share icon hidden.
		if(tag == 1){
			groupHolder.scheduleAdd.setVisibility(View.GONE);
			groupHolder.opLayout.setVisibility(View.VISIBLE);
			if(model.getIsSystem().equals("1"))
			{
				groupHolder.scheduleDel.setVisibility(View.GONE);
			}
			else
			{
				groupHolder.scheduleDel.setVisibility(View.VISIBLE);
			}
			//分享按钮显示与隐藏
			if(model.getIsShare().equals("0"))
			{
				groupHolder.scheduleShare.setVisibility(View.VISIBLE);
			}
			else
			{
				groupHolder.scheduleShare.setVisibility(View.GONE);
			}
		}else
		{
			groupHolder.scheduleAdd.setVisibility(View.GONE);
			groupHolder.opLayout.setVisibility(View.GONE);
		}
		groupHolder.scheduleTypeCout.setText(Html.fromHtml("<font color='#000000' size='18'>"+"收录点播课程："+"</font>"+"<font color='#E24D46' size='10'>"+model.getAllCoursessCount()+"</font>"+"<font color='#797979' size='10'>"+"项"+"</font>"));


		// Because rows are recycled, this rebinding is what makes a click act on this position's
		// model. For the same reason, the HTTP callbacks capture the model at request time rather
		// than reading it later.
		listen.setModel(model);
		listen.setPosition(position);
		listen.setmGroupViewHolder(groupHolder);
		hs_getschedule_introductionBoo.put(position, false);

		// The two-line limit with an end ellipsis is reapplied on every bind.
		groupHolder.scheduleIntroduction.setLines(2);
		groupHolder.scheduleIntroduction.setEllipsize(TextUtils.TruncateAt.END);
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	class GroupViewHolder {
		LinearLayout hs_getschedule_LinearLayout;
		TextView scheduleTitle;
		TextView scheduleType;// 分类
		TextView scheduleIntroduction;// 内容
		TextView scheduleTypeCout;// 收录课程数
		ImageView scheduleShare;
		ImageView scheduleWrite;
		ImageView scheduleDel;
		ImageView scheduleAdd;
		LinearLayout opLayout;
	}

	/**
	 * One mutable instance per row view. The setters are called on every bind, and onClick
	 * dispatches on the id of the clicked view.
	 */
	class OnclickListen implements View.OnClickListener, Serializable {
		private static final long serialVersionUID = 1L;
		private ScheduleModel model;
		private int position;
		private GroupViewHolder mGroupViewHolder;
		public ScheduleModel getModel() {
			return model;
		}

		public void setModel(ScheduleModel model) {
			this.model = model;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public GroupViewHolder getmGroupViewHolder() {
			return mGroupViewHolder;
		}

		public void setmGroupViewHolder(GroupViewHolder mGroupViewHolder) {
			this.mGroupViewHolder = mGroupViewHolder;
		}

		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			// A row tap opens the detail screen with the schedule ID and the current mode.
			case R.id.hs_getschedule_LinearLayout:
				intent.setClass(mContext, HS_GetScheduleDetailActivity.class);
				intent.putExtra("ID", getModel().getID());
				intent.putExtra("tag", tag);
				mContext.startActivity(intent);
				break;
			case R.id.hs_getschedule_share:
				postShareByHttp();
				break;
			case R.id.hs_getschedule_write:
				intent.setClass(mContext, HS_EditScheduleActivity.class);
				// Takes the list entry at the stored position, which equals getModel() while the
				// list is unchanged since the last bind.
				intent.putExtra("model", (Serializable) ScheduleModels.get(position));
				mContext.startActivity(intent);
				break;
			// Deletion runs only from the dialog's positive button, and the negative button does
			// nothing. The host context must be a BaseActivity for the dialog call.
			case R.id.hs_getschedule_delete:
				((BaseActivity) mContext).showAlertDialog("提示",
						"您确定要删除该课表吗？",
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								deleteScheduleByPostHttp();
								
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
				break;
			case R.id.hs_getschedule_add:
				// Stores the chosen schedule ID in static HSMenuActivity state, then closes the
				// host screen. That screen must be an HS_GetScheduleActivity for the cast to work.
				HSMenuActivity.set(1);
				Handler mhaHandler = new Handler();
				mhaHandler.obtainMessage(1, model.getID());
				HSMenuActivity.setAddScheduleID(model.getID());
				((HS_GetScheduleActivity)mContext).finish();
				break;
			}
		}
		/**
		 * 课表分享
		 */
		private void postShareByHttp() {
			HashMap<String, String> params = new HashMap<String, String>();
			// Captured now because the row may be recycled for another item before the server
			// replies.
			final ScheduleModel sharedModel = model;
			params.put("ID", model.getID());
			
			String getQeustionURL =Config.HS_SERVER_URL + "/Midapi/VideoCoursesLabel/ShareLable";
			HttpUtil.post((Activity) mContext, getQeustionURL,
					params, new HttpUtil.ResponseListener() {
						
						@Override
						public void responseListener(String responseString) {
	
							// An empty reply shows the network-error toast.
							if(Utils.isEmpty(responseString)){
								BaseActivity.showToastMessage((Activity) mContext, mContext.
										getString(R.string.networ_anomalies));
								
							}
							 
							try {
								JSONObject jsonObject=new JSONObject(responseString);
								if (jsonObject.optInt("Code") == 0) {
									String result=jsonObject.getString("Result");
									((BaseActivity) mContext).showToastMessage("分享成功");
									// The button is hidden only if this listener still points at
									// the shared model, meaning the row still shows it. The flag
									// is set either way, so the next bind of that model hides the
									// button.
									if (getModel() == sharedModel) {
										mGroupViewHolder.scheduleShare.setVisibility(View.GONE);
									}
									sharedModel.setIsShare("1");
								}else {
									BaseActivity.showToastMessage((Activity)mContext, jsonObject.optString("Message"));
								}
								
								
								
							} catch (Exception e) {
								// Parse errors are only printed; the user sees no message.
								e.printStackTrace();
							}
						}
						
					}, true);
		}
		/**
		 * 课表删除
		 */
		public void deleteScheduleByPostHttp() {
						HashMap<String, String> params = new HashMap<String, String>();
						// Captured before the request so the removal below targets the model that
						// was confirmed, even if the row has since been rebound.
						final ScheduleModel deletedModel = getModel();
						params.put("id", getModel().getID());//课表id
						String deleteScheduleURL = Config.HS_SERVER_URL + "/Midapi/VideoCoursesLabel/DelLable";
						
						HttpUtil.post((Activity) mContext,
								deleteScheduleURL,params,
								new HttpUtil.ResponseListener() {
									
									public void responseListener(String responseString) {
										if(Utils.isEmpty(responseString)){
											BaseActivity.showToastMessage((Activity) mContext, ((Activity) mContext)
													.getString(R.string.networ_anomalies));
											
										}
										JSONObject jsonObject;
										try {
											jsonObject = new JSONObject(responseString);
											if (jsonObject.optInt("Code") == 0) {
												BaseActivity.showToastMessage((Activity)mContext, "删除成功");
												// Removes the model captured at request time from
												// the list the caller passed in, so that list
												// shrinks too. The refresh then rebinds every row
												// with its new position.
												ScheduleModels.remove(deletedModel);
												notifyDataSetChanged();
											} else {
												BaseActivity.showToastMessage((Activity)mContext,
														jsonObject.optString("Message"));
											}
										} catch (Exception e) {
	
											e.printStackTrace();
										}
										
									}
								}, true);
			}
	}
}
