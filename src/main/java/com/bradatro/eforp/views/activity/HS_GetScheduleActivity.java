/*
 * Shows a paged, pull-to-refresh list of schedules in one of three modes, each loaded from the
 * server's GetDatas endpoint. onResume binds the views, clears the list and requests page 1. The
 * pull-down callbacks and title buttons change pageNum and tag, then call requestData. The
 * response callback appends each page to the shared ScheduleModels list and hands it to the
 * adapter. The server's total Count decides whether the load-more footer stays.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.bradatro.eforp.views.adapter.HS_GetScheduleAdapter;
import com.bradatro.hengsheng.R;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hs.schedule.details.ScheduleModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The title bar switches modes: the right buttons open shared or recommended lists and hide
 * themselves, while the left button or the back key returns to the own list before it finishes the
 * activity.
 */
public class HS_GetScheduleActivity extends BaseActivity{
	
	/**
	 * Set in onResume and used as the Context for toasts, dialogs, the adapter and HTTP calls, so
	 * it must be assigned before initView or requestData run.
	 */
	public static Activity myActivity;
	
	private ImageView title_Image_life;
	private ImageView title_Image_right;
	private ImageView title_Image_right02;
	private ImageView title_Image_right03;
	private ImageView title_Image_right04;
	private TextView title_Text_content;
	
	private PullDownView mPullDownView;
	private ScrollOverListView listView;     
	private HS_GetScheduleAdapter mHS_GetScheduleAdapter;
	/**
	 * The adapter is given this same list, and it is updated in place. It is cleared before every
	 * page-1 reload and extended by one server page per response.
	 */
	private ArrayList<ScheduleModel> ScheduleModels = new ArrayList<ScheduleModel>();
	
	/**
	 * pageNum is the 1-based page to request next; PageCount is the total page count from the last
	 * successful response, and it stays 0 until one arrives.
	 */
	private int pageNum = 1;
	private int PageCount = 0;    
	private int pageSize = 30; //分页数量
	
	
	/**
	 * 1为自己的，2为共享的，3为推荐的
	 */
	private int tag = 1;
	
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.hs_getschedule);
		
	}

	/**
	 * Runs on every onResume, so it rebinds the title views, listeners and a new adapter each time
	 * the screen returns.
	 */
	private void initView()
	{

		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Image_right = (ImageView) findViewById(R.id.Title_Image_right);
		title_Image_right02 = (ImageView) findViewById(R.id.Title_Image_right02);
		title_Image_right03 = (ImageView) findViewById(R.id.Title_Image_right03);
		title_Image_right04 = (ImageView) findViewById(R.id.Title_Image_right04);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		title_Text_content.setText("我的课表");
		title_Image_right.setVisibility(View.VISIBLE);
		title_Image_right02.setVisibility(View.VISIBLE);
		title_Image_right03.setVisibility(View.VISIBLE);
		title_Image_right.setImageResource(R.drawable.hs_schedule_add);
		title_Image_right02.setImageResource(R.drawable.hs_schedule_share);
		title_Image_right03.setImageResource(R.drawable.hs_schedule_like);
		title_Image_right.setOnClickListener(onClickListener);
		title_Image_right02.setOnClickListener(onClickListener);
		title_Image_right03.setOnClickListener(onClickListener);
		title_Image_right04.setOnClickListener(onClickListener);
		title_Image_life.setOnClickListener(onClickListener);
		
		mPullDownView = (PullDownView)findViewById(R.id.hs_getschedule_listView);
		listView = mPullDownView.getListView();
		
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
                        
            @Override
            public void onRefresh() {
            	pageNum = 1;
                ScheduleModels.clear();
                requestData();
            }

            @Override
            public void onMore() {
            	// pageNum is raised before the check and stays raised even when no request is
            	// sent. For example, with PageCount 3, a fourth onMore sets pageNum to 4, drops
            	// the footer and stops auto-fetching.
            	pageNum = pageNum + 1;
        		if (pageNum > PageCount) {
        			mPullDownView.removeFootView();
            		mPullDownView.enableAutoFetchMore(false, 1);
        		}
        		else {
        			requestData();
        		}
            }
                
        });
		
        mHS_GetScheduleAdapter = new HS_GetScheduleAdapter(myActivity, ScheduleModels, tag);
        listView.setAdapter(mHS_GetScheduleAdapter);
		
	}
	
	private void requestData()
	{
		// Without a connection, the only action is a toast and hiding the progress dialog. pageNum
		// and the cleared list are left as they are.
		if (!Utils.haveInternet(mContext)) {
			showToastMessage(myActivity, getString(R.string.networ_anomalies));
			hideProgressDialog();
        }
        else {
	        try {
                String requestURL = Config.HS_SERVER_URL + "/Midapi/VideoCoursesLabel/GetDatas";
                
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("PageSize", pageSize);
                params.put("PageIndex", pageNum);
                
                // Every mode filters by the current user's ID. Mode 2 also sends IsShare=1, and
                // mode 3 sends IsSystem=1.
                if (tag == 1) {
                	params.put("CreateUserID", PreferenceUtils.getHSUser().getID());
                }
                
                if (tag == 2) {
                	params.put("IsShare", "1");
                	params.put("CreateUserID", PreferenceUtils.getHSUser().getID());
                }
                
                if (tag == 3) {
                	params.put("IsSystem", "1");
                	params.put("CreateUserID", PreferenceUtils.getHSUser().getID());
                }
                
                HttpUtil.getHS(myActivity, requestURL, params, new HttpUtil.ResponseListener() {
                    @Override
                    public void responseListener(String jsonStr) {
                    	
                    	// Both the refresh and the load-more states are ended first, whatever the
                    	// response holds, so the list never stays stuck in a loading state.
                    	mPullDownView.RefreshComplete();
			            mPullDownView.notifyDidMore();
			        	
                    	// An empty string counts as a network failure. Otherwise Code 0 means
                    	// success, and any other code shows the server's Message.
                    	if (jsonStr.isEmpty()) {
                    		showToastMessage(myActivity, getString(R.string.networ_anomalies));
                        }
                        else {
                        	try {
			        			JSONObject resultJSON = new JSONObject(jsonStr);
			                    int respCode = resultJSON.optInt("Code");
								if (0 == respCode) {
									// Result holds a JSON object as a string, so it is parsed a
									// second time to read Count and Datas.
									JSONObject obj2 = new JSONObject(resultJSON.optString("Result")); 
									// This is a ceiling division of the total Count by pageSize.
									// Count 61 gives 60/30+1 = 3 pages. Count 0 gives -1/30+1 = 1,
									// because Java truncates -1/30 to 0.
									PageCount = (obj2.optInt("Count") - 1) / pageSize + 1;
									if (pageNum <= PageCount) {
										mPullDownView.addFootView();
		                            	mPullDownView.enableAutoFetchMore(true, 1);
	                                } else {
	                                	mPullDownView.removeFootView();
	                                	mPullDownView.enableAutoFetchMore(false, 1);
	                                	showToastMessage(myActivity, "没有更多信息");
	                                }
									// Datas is a JSON array mapped onto ScheduleModel objects by
									// field name through Gson.
									List<ScheduleModel> scheduleList = new GsonBuilder().serializeNulls().create().fromJson(obj2.getString("Datas"), new TypeToken<ArrayList<ScheduleModel>>() {}.getType());
					        		
					        		// An empty page also turns off load-more, even when the
					        		// Count-based check above kept the footer on.
					        		if (0 == scheduleList.size()) {
					        			mPullDownView.removeFootView();
	                                	mPullDownView.enableAutoFetchMore(false, 1);
					        		}
	                    			ScheduleModels.addAll(scheduleList);
	                            	mHS_GetScheduleAdapter.updateList(ScheduleModels, tag);
	                            	
	                            } else {
	                            	showToastMessage(myActivity, resultJSON.optString("Message"));
	                            }
	                            
	                        } catch (JSONException e) {
	                            e.printStackTrace();
	                        }
                        }
                    }
                }

                , false);
            } catch (Exception ex) {
                Utils.print("错误＝＝" + ex);
                Toast.makeText(myActivity, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT).show();
            	hideProgressDialog();
            }
        }
	}
	
	/**
	 * Runs on first show and again after returning from another activity, such as the editor. tag
	 * is not reset here, so the list reloads from page 1 in the mode that was last active.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        myActivity = HS_GetScheduleActivity.this;
        
        showProgressDialog(myActivity, "请稍等...");
        
		initView();
		
		ScheduleModels.clear();
		pageNum = 1;
		
		requestData();
		
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In the shared or recommended mode, back or home returns to the own list and reloads it.
		// In the own mode it closes the screen. The method returns false in every case.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
			
			if (tag == 2 || tag ==3) {
				title_Image_right.setVisibility(View.VISIBLE);
				title_Image_right02.setVisibility(View.VISIBLE);
				title_Image_right03.setVisibility(View.VISIBLE);
				title_Text_content.setText("我的课表");
				tag = 1;
				pageNum = 1;
				ScheduleModels.clear();
				requestData();
			}
			else {
				myActivity.finish();
			}
		}
		return false;

	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		// One Intent field is reused across clicks and is replaced on each press of the add
		// button.
		Intent intent = null;

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {

			case R.id.Title_Image_life:
				// This behaves like the back key, but it also shows the progress dialog before
				// reloading.
				if (tag == 2 || tag ==3) {
					showProgressDialog(myActivity, "请稍等...");
					title_Image_right.setVisibility(View.VISIBLE);
					title_Image_right02.setVisibility(View.VISIBLE);
					title_Image_right03.setVisibility(View.VISIBLE);
					title_Text_content.setText("我的课表");
					tag = 1;
					pageNum = 1;
					ScheduleModels.clear();
					requestData();
				}
				else {
					myActivity.finish();
				}
				break;
			case R.id.Title_Image_right:
				intent = new Intent(myActivity, HS_EditScheduleActivity.class);
				startActivity(intent);
				break;
			// The shared and recommended cases differ only in the tag and the title text. Both
			// hide the three right buttons so the mode cannot be switched until the user goes
			// back.
			case R.id.Title_Image_right02:
				showProgressDialog(myActivity, "请稍等...");
				tag = 2;
				title_Image_right.setVisibility(View.GONE);
				title_Image_right02.setVisibility(View.GONE);
				title_Image_right03.setVisibility(View.GONE);
				title_Text_content.setText("共享课表");
				pageNum = 1;
				ScheduleModels.clear();
				requestData();
				break;
			case R.id.Title_Image_right03:
				showProgressDialog(myActivity, "请稍等...");
				tag = 3;
				title_Image_right.setVisibility(View.GONE);
				title_Image_right02.setVisibility(View.GONE);
				title_Image_right03.setVisibility(View.GONE);
				title_Text_content.setText("推荐课表");
				pageNum = 1;
				ScheduleModels.clear();
				requestData();
				break;

			default:
				break;
			}
		}
	};
	
}
