/*
 * Shows the description and video courses for one test type received by Intent, with a button that
 * opens the measurement screen for that type. initView must run before initData, because the
 * button and every request read the type and views it sets. getQuestionByHttp sends the page size,
 * pageNum and type ID to GetExamLevel. Its callback sets the description, turns the total course
 * count into a page count, and then either appends the parsed courses (load-more) or replaces the
 * list (first load or refresh). Each successful response sets a new CourseAdapter, and the footer
 * and auto-fetch stay on only while pages remain.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatro.eforp.models.TestType;
import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.view.ScrollOverListView;
import com.bradatro.eforp.views.adapter.CourseAdapter;
import com.bradatro.hengsheng.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hs.course.list.CourseListPo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 类	名: HS_GetCourseTestActivity.java
 * 功能描述: 课程趣味测评
 **/
public class HS_GetCourseTestActivity extends BaseActivity implements View.OnClickListener {


	private ImageView title_Image_life;
	private ImageView title_Image_life01;
	private TextView title_Text_content;
	private PullDownView mPullDownView; //listView装饰器
	/**
	 * A non-appending response that has items replaces this reference outright, and a load-more
	 * response appends to it. The adapter is then rebuilt over whichever list is current.
	 */
	private ArrayList<CourseListPo> mHomeListPoList = new ArrayList<CourseListPo>();
	private ScrollOverListView detaillist;
	private CourseAdapter adapter;
	private Button hs_getcoursetest_button;
	private Activity myActivity;
	private boolean pending = false;
	private int pageNum = 1;
	private int PageCount = 0;
	private int pageSize  = 20 ;
	private ListView listView;
	private TextView resultInfo;
	/**
	 * True while resultInfo shows all its lines, false while it is clipped to three lines with an
	 * ending ellipsis. Each tap on resultInfo flips it.
	 */
	private boolean resultInfoBoo=false;
	private TestType type;
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hs_getcoursetest);
		myActivity = this;
		initView();
		initData();
	}
	public void initView(){
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Image_life.setOnClickListener(this);
		title_Image_life01 = (ImageView) findViewById(R.id.Title_Image_life01);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		title_Text_content.setText("趣味测评");
		resultInfo = (TextView)findViewById(R.id.hs_getcoursetest_resultInfo);
		mPullDownView = (PullDownView) findViewById(R.id.hs_getcoursetest_listView);
		detaillist = mPullDownView.getListView();
		hs_getcoursetest_button = (Button)findViewById(R.id.hs_getcoursetest_button);
		hs_getcoursetest_button.setVisibility(View.VISIBLE);
		detaillist.setVerticalScrollBarEnabled(false);
		detaillist.setDivider(new ColorDrawable(getResources().getColor(R.color.splite_line)));
		detaillist.setDividerHeight(1);
		// type has to be set before initData runs, since the button and every request use it.
		// onNewIntent replaces it.
		type = (TestType) getIntent().getSerializableExtra("type");
		resultInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(resultInfoBoo){
					resultInfo.setLines(3);
					resultInfo.setEllipsize(TextUtils.TruncateAt.END);
					resultInfoBoo=false;
				}else{
					resultInfo.setSingleLine(false);
					resultInfo.setEllipsize(null);
					resultInfoBoo=true;
				}
			}
		});
	}
	public void initData(){
		
		hs_getcoursetest_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(myActivity, HS_MeasurementActivity.class);
				intent.putExtra("ID", "-1");
				intent.putExtra("type", type);
				startActivity(intent);
				HS_GetCourseTestActivity.this.overridePendingTransition(R.anim.push_right_in , R.anim.push_left_out);
			}
		});
		getQuestionByHttp(false); 
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				// Clearing here stops a refresh that returns no courses from showing the old rows,
				// because the response replaces the list only when it has items.
				pageNum = 1;
				mHomeListPoList.clear();
				getQuestionByHttp(false);
			}

			@Override
			public void onMore() {
				// pageNum is advanced before the request, so it names the page being fetched and
				// stays advanced even if that request fails. Once it passes PageCount, the footer
				// and auto-fetch are turned off instead.
				pageNum++;
				if(pageNum > PageCount){
					mPullDownView.removeFootView();
					mPullDownView.enableAutoFetchMore(false, 1);
				}else{
					getQuestionByHttp(true);
				}
			}

		});	
		
	}
	
	
	
	 //加载数据网络请求  isHttpUtil true加载更多(追加) false加载刷新（页面重复加载）  
		private void getQuestionByHttp(final boolean isHttpUtil){
			detaillist.setState(2);
			detaillist.changeHeaderViewByState();

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("PageSize", pageSize);
			map.put("PageIndex", pageNum);
			map.put("TestTypeID", type.getId());

			String getQeustionURL = Config.HS_SERVER_URL+"/Midapi/Tes/GetExamLevel";
			HttpUtil.getHS(myActivity, getQeustionURL, map,
					new HttpUtil.ResponseListener() {

						@Override
						public void responseListener(String result) {
							mPullDownView.RefreshComplete();
							mPullDownView.notifyDidMore();
							if (result.isEmpty()) {
								BaseActivity.showToastMessage(myActivity, getString(R.string.networ_anomalies));
							}
							
							try {
								JSONObject jsonObject = new JSONObject(result);
								if(jsonObject.optInt("Code") == 0){
									JSONObject jsonObject1 = jsonObject.getJSONObject("Result");
									resultInfo.setText(jsonObject1.getString("Description"));
									// Rounds the total course count up to whole pages. Count 41
									// with pageSize 20 gives 40 / 20 + 1 = 3, and Count 20 gives
									// 19 / 20 + 1 = 1. Count 0 gives -1 / 20 + 1 = 1, because Java
									// integer division truncates toward zero.
									PageCount = (jsonObject1.getJSONObject("VideoCoursesList").getInt("Count") - 1) / pageSize + 1;
									GsonBuilder builder = new GsonBuilder().serializeNulls();
									Gson gson = builder.create();
									ArrayList<CourseListPo> HomeListPoList = gson.fromJson(
											jsonObject1.getJSONObject("VideoCoursesList").getString("Datas"),
											new TypeToken<ArrayList<CourseListPo>>() {}.getType());
									
									// A null or empty Datas array changes nothing, so a load-more
									// page with no items leaves the list as it was.
									if( null != HomeListPoList && HomeListPoList.size() > 0){
										if( isHttpUtil){
											mHomeListPoList.addAll(HomeListPoList);
										}else{
											mHomeListPoList = HomeListPoList ;
										}
									}
									// A new adapter is set after every successful response rather
									// than notifying the old one, so the view follows whichever
									// list object mHomeListPoList now refers to.
									adapter = new CourseAdapter(mHomeListPoList,myActivity);
									detaillist.setAdapter(adapter);	
									
									if(pageNum < PageCount){
										mPullDownView.addFootView();
										mPullDownView.enableAutoFetchMore(true, 1);
									}else{
										mPullDownView.removeFootView();
										mPullDownView.enableAutoFetchMore(false, 1);
									}
									
									// Runs after the page check and overrides it: with no courses
									// at all, the footer and auto-fetch are off whatever pageNum
									// and PageCount say.
									if(mHomeListPoList.size() == 0){
										mPullDownView.removeFootView();
										mPullDownView.enableAutoFetchMore(false, 1);
									}
								}else{
									BaseActivity.showToastMessage(myActivity, jsonObject.optString("Message"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, true);
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Title_Image_life:
				finish();
				break;
			}
		}
		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			type = (TestType) intent.getSerializableExtra("type");
			System.out.println("HS_GetCourseTestActivity:---->onNewIntent");
			initData();
		}
		
}
