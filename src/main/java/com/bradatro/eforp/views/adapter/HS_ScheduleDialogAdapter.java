/*
 * Lists ScheduleModel entries by label name in hs_coursecategorys_item rows with the checkbox
 * hidden. Tapping a row adds the current course to that schedule label. postAddCourseByHttp sends
 * the hosting activity's "ID" intent extra as VideoCoursesID and the row's ID as LabelID to
 * SaveLableCourses. When the reply has Code 0 it shows a toast and finishes the activity. mContext
 * must be an Activity, and a BaseActivity for the success toast.
 */
package com.bradatro.eforp.views.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.views.activity.BaseActivity;
import com.bradatro.hengsheng.R;
import com.hs.schedule.details.ScheduleModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class HS_ScheduleDialogAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * One field holds whichever holder was bound most recently, and getView overwrites it on every
	 * call.
	 */
	private ViewHolder ViewHolder;
	private ArrayList<ScheduleModel> ScheduleModels;
	public String LabelID = null;;
	public HS_ScheduleDialogAdapter(Context mContext, ArrayList<ScheduleModel> ScheduleModels) {
		super();
		this.mContext = mContext;
		this.ScheduleModels = ScheduleModels;
	}
	
	public void updatas(ArrayList<ScheduleModel> ScheduleModels) {
		this.ScheduleModels =  ScheduleModels;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return ScheduleModels.size();
	}

	@Override
	public ScheduleModel getItem(int position) {
		return ScheduleModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        final ScheduleModel model = getItem(position);
		if(convertView == null) {
			ViewHolder =  new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hs_coursecategorys_item, null, false);
			ViewHolder.hs_coursecategorys_item_name = (TextView) convertView.findViewById(R.id.hs_coursecategorys_item_name);
			ViewHolder.hs_coursecategorys_item_checkBox = (CheckBox) convertView.findViewById(R.id.hs_coursecategorys_item_checkBox);
			// The checkbox is hidden only when the row is created; recycled rows from this adapter
			// already have it hidden.
			ViewHolder.hs_coursecategorys_item_checkBox.setVisibility(View.GONE);
			convertView.setTag(ViewHolder);
		} else {
			ViewHolder = (ViewHolder) convertView.getTag();
		}
		ViewHolder.hs_coursecategorys_item_name.setText(model.getLabelName());
		
		// The listener captures this row's model, so the label ID sent is the one shown in the
		// row.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postAddCourseByHttp(model.getID());
				
			}
		});
		
		return convertView;
	}
	
	class ViewHolder {
		TextView hs_coursecategorys_item_name;
		CheckBox hs_coursecategorys_item_checkBox;
	}
	
	private void postAddCourseByHttp(String LabelID) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The course ID comes from the hosting activity's launch intent, not from the list data.
		params.put("VideoCoursesID", ((Activity)mContext).getIntent().getStringExtra("ID"));
		params.put("LabelID", LabelID);
		String getQeustionURL = Config.HS_SERVER_URL + "/Midapi/VideoCoursesLabel/SaveLableCourses";
		HttpUtil.post((Activity)mContext, getQeustionURL, params, new HttpUtil.ResponseListener() {
			@Override
			public void responseListener(String result) {
				// An empty reply shows the network-error toast, then fails parsing and is only
				// logged in the catch.
				if (result.isEmpty()) {
					BaseActivity.showToastMessage((Activity)mContext, mContext.getString(R.string.networ_anomalies));
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					// optInt returns 0 when Code is absent or not numeric, so such a reply is also
					// treated as success.
					if(jsonObject.optInt("Code")==0){
						((BaseActivity)mContext).showToastMessage("成功添加到课表");
						((Activity)mContext).finish();
					}else{
						BaseActivity.showToastMessage((Activity)mContext, jsonObject.optString("Message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},true);
	}

}
