/*
 * Shows the current user's schedule entries in a pull-to-refresh list that loads 30 entries per
 * page from the server. Each request sends the page size, the page index and the stored user's ID.
 * The response handler appends the parsed entries to a shared list and works out the total page
 * count. It then shows or hides the load-more footer and refreshes the adapter. The fields
 * pageNum, PageCount and datas are shared between onResume, the pull listener and the response
 * callback, and all three reset or advance them before calling requestData.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.view.ScrollOverListView;
import com.bradatro.eforp.views.adapter.HS_ScheduleDialogAdapter;
import com.bradatro.hengsheng.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hs.schedule.details.ScheduleModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HS_AddCourseByScheduleActivity extends BaseActivity {
	private TextView hs_updateschedule_type;
	private ScrollOverListView listView;
	private HS_ScheduleDialogAdapter mHS_ScheduleDetailAdapter;
	private PullDownView mPullDownView;
	
	/**
	 * 1-based page index, sent as PageIndex and compared against PageCount.
	 */
	private int pageNum=1;
	/**
	 * Stays 0 until the first successful response, so a load-more before that makes pageNum 2 > 0
	 * and switches fetching off without a request.
	 */
	private int PageCount=0;
	private int pageSize=30;
	private Activity myActivity;
	//-----------关闭------------
	private ImageView title_Image_life;
	
	private ImageView title_Image_right;
	private TextView title_Image_right05;
	private TextView title_Text_content;
	private TextView title_Text_submit;
	private ImageView title_Image_right04;
	private ImageView title_Image_right02;
	private ImageView title_Image_right03;
	/**
	 * Holds every page loaded so far; the adapter is given this same list.
	 */
	private ArrayList<ScheduleModel> datas=new ArrayList<ScheduleModel>();
	private int tag=2;
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hs_coursebyrecommend);
		myActivity=this;
		initView();
		initData();
	}

	private void initData() {
	}
	@Override
	protected void onResume() {
		// Runs on every return to the screen, so coming back from the edit screen reloads from
		// page 1.
		mHS_ScheduleDetailAdapter=new HS_ScheduleDialogAdapter(myActivity, datas);
		listView.setAdapter(mHS_ScheduleDetailAdapter);
		pageNum=1;
		// Cleared before the request so page 1 is not appended to rows left from an earlier load.
		datas.clear();
		requestData();
		super.onResume();
	}
	private void requestData() {
		if (!Utils.haveInternet(myActivity)) {
			BaseActivity.showToastMessage(myActivity, getString(R.string.networ_anomalies));
			
		} else {
			try {
			Map<String, Object> map = new HashMap<String, Object>();
			String httpGetURL = Config.HS_SERVER_URL + "/Midapi/VideoCoursesLabel/GetDatas";
			map.put("PageSize",pageSize);
			map.put("PageIndex",pageNum);
			map.put("CreateUserID",PreferenceUtils.getHSUser().getID());
			HttpUtil.getHS(myActivity, httpGetURL, map, new HttpUtil.ResponseListener() {
				@Override
				public void responseListener(String result) {
					// Both pull spinners are stopped before the result is checked, so they also
					// stop on empty or error responses.
					mPullDownView.RefreshComplete();
					mPullDownView.notifyDidMore();
					
					if (result.isEmpty()) {
						BaseActivity.showToastMessage(myActivity, getString(R.string.networ_anomalies));
						
					} else {
						try {
							JSONObject Object,Results;
							Object = new JSONObject(result);
							int Code=Object.optInt("Code");
							if (Code==0) {
								Results=new JSONObject(Object.optString("Result"));
								// Ceiling division of the item count by the page size: Count 61
								// gives 60/30+1 = 3 pages, and Count 0 gives -1/30 = 0 (integer
								// division truncates toward zero) plus 1 = 1 page.
								PageCount=(Results.optInt("Count")-1)/pageSize+1;
								if(pageNum < PageCount){
									mPullDownView.addFootView();
									mPullDownView.enableAutoFetchMore(true, 1);
								}else{
									mPullDownView.removeFootView();
									mPullDownView.enableAutoFetchMore(false, 1);
									// The no-more toast is skipped on page 1, so a list that fits
									// on one page loads without it.
									if(pageNum!=1){
										BaseActivity.showToastMessage(myActivity,"没有更多信息");
									}
								}
								Gson gson;
								gson = new GsonBuilder().serializeNulls().create();
								// Datas is read as a JSON string and parsed with Gson; a missing
								// key throws JSONException, which is caught below and only logged.
								ArrayList<ScheduleModel> ScheduleModels=gson.fromJson(Results.getString("Datas"), new TypeToken<ArrayList<ScheduleModel>>(){}.getType());
								// An empty page also turns auto-fetch off, even when Count
								// suggested more pages.
								if(ScheduleModels.size()==0){
									mPullDownView.removeFootView();
									mPullDownView.enableAutoFetchMore(false, 1);
								}
								datas.addAll(ScheduleModels);
								if (mHS_ScheduleDetailAdapter==null) {
									mHS_ScheduleDetailAdapter=new HS_ScheduleDialogAdapter(myActivity, datas);
									listView.setAdapter(mHS_ScheduleDetailAdapter);
								}else{
									// Hands over the same list that now holds the new rows, so the
									// adapter shows all pages loaded so far.
									mHS_ScheduleDetailAdapter.updatas(datas);
								}
							}else{
								// A non-zero Code shows the server's Message text, and no rows are
								// added.
								BaseActivity.showToastMessage(myActivity,Object.optString("Message"));
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				
			},false);
			} catch (Exception e) {
				com.bradatro.eforp.utils.Utils.print("错误＝＝"+e);
				Toast.makeText(myActivity, "无法连接服务器，请检查网络---",
						Toast.LENGTH_SHORT).show();
				BaseActivity.hideProgressDialog();
			}
		}
	}
	private void initView() {
		
		title_Image_life=(ImageView) findViewById(R.id.Title_Image_life);
		title_Image_right05=(TextView) findViewById(R.id.Title_Image_right05);
		title_Image_right=(ImageView) findViewById(R.id.Title_Image_right);
		title_Image_right.setVisibility(View.VISIBLE);
		title_Image_right.setImageResource( R.drawable.hs_schedule_add);
		title_Text_content =(TextView) findViewById(R.id.Title_Text_content);
		title_Text_content.setText("我的课表");
		title_Image_right.setOnClickListener(onClickListener);
		title_Image_life.setOnClickListener(onClickListener);
		mPullDownView = (PullDownView) findViewById(R.id.hs_coursebyrecommend_ListView);//下拉刷新
		listView=mPullDownView.getListView();
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				pageNum=1;
				datas.clear();
				requestData();
			}

			@Override
			public void onMore() {
				// pageNum is raised before the check; with PageCount 3, moving from page 3 to 4
				// hides the footer and sends no request.
				pageNum++;
				if(pageNum>PageCount){
					mPullDownView.removeFootView();
					mPullDownView.enableAutoFetchMore(false, 1);
				}else{
					requestData();
				}
			}
		});
	}
	/**
	 * 标题栏按钮的点击监听
	 */

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		Intent intent = null;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 关闭
			case R.id.Title_Image_life:
				myActivity.finish();
				break;
			case R.id.Title_Image_right:
				//编辑课表
				Intent mIntent= new Intent(mActivity, HS_EditScheduleActivity.class);
				// Passes on the launching intent's ID extra under the key VideoCoursesID.
				mIntent.putExtra("VideoCoursesID", getIntent().getStringExtra("ID"));
				startActivity(mIntent);
				break;

			default:
				break;
			}
		}
	};

}
