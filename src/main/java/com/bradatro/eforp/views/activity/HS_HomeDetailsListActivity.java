/*
 * Shows a paged list of one recommendation's courses, chosen by the CoursesType and ID extras.
 * logic fetches page 1 and wires two gestures: pull-down refresh, which restarts at page 1, and
 * load-more, which advances pageNum until it passes PageCount. Each successful response recomputes
 * PageCount from the server's total, appends the page to the datas field and hands that list to
 * the adapter. On a failure pageNum steps back, so the next load-more asks for the same page
 * again.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.view.ScrollOverListView;
import com.bradatro.eforp.views.adapter.HS_MainListAdapter;
import com.bradatro.hengsheng.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hs.home_list.HomeListPo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *首页-推荐-详情更多列表界面
 */
public class HS_HomeDetailsListActivity extends BaseActivity {
	private ImageView title_Image_life;
	private TextView title_Text_content;
	private Activity myActivity;
	//listview下拉刷新组件
	private PullDownView pullDownView;
	//listview
	private ScrollOverListView listView;
	//无数据时的界面
	private LinearLayout noDataLayout;
	
//	适配器
	private HS_MainListAdapter adapter;
	//课程列表数据集
	private ArrayList<HomeListPo> datas;
	
	/**
	 * Both come from the launching intent. CoursesType picks the screen title and is sent with ID,
	 * which goes as RecommendID.
	 */
	private String CoursesType="";
	private String ID="";
	
	// 当前页码
	private int pageNum = 1;
	// 总页数
	private int PageCount = 0;
	// 分页显示的数量
	private int pageSize = 10;
	

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		myActivity = this;
		setContentView(R.layout.hs_activity_homedetailslist);

		// init finds pullDownView, which logic needs before it can take the list view from it.
		init();
		logic();
	}

	/**
	 * 初始化逻辑
	 */
	private void logic() {
		Intent intent = getIntent();
		CoursesType=intent.getStringExtra("CoursesType");
		ID=intent.getStringExtra("ID");
		if (CoursesType.equals("0")) {
			title_Text_content.setText("点播课程列表");
		}
		if (CoursesType.equals("1")) {
			title_Text_content.setText("直播课程列表");
		}
		listView = pullDownView.getListView();
		// listview无滚动条
		listView.setVerticalScrollBarEnabled(false);
		listView.setDivider(null);
		listView.setDividerHeight(10);
		listView.setPadding(10, 0, 10, 10);
		datas = new ArrayList<HomeListPo>();
		adapter = new HS_MainListAdapter(datas,
				myActivity);
		listView.setAdapter(adapter);
		// 设置下拉刷新
		pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
		
			@Override
			public void onRefresh() {
				// Refresh restarts at page 1 with a fresh list; the adapter receives that list
				// through updateDatas once the response succeeds.
				pageNum = 1;
				datas = new ArrayList<HomeListPo>();
				showProgressDialog(myActivity, "请稍候...");
				requestData();
			}

			@Override
			public void onMore() {
				// pageNum is advanced first. Past the last known page, the footer and auto-fetch
				// are switched off instead of sending a request. Before any response PageCount is
				// 0, so this branch always stops there.
				pageNum++;
				if (pageNum > PageCount) {
					pullDownView.removeFootView();
					pullDownView.enableAutoFetchMore(false,1);
					Toast.makeText(myActivity, "没有更多信息", Toast.LENGTH_SHORT).show();
				} else {
					requestData();
				}
			}

		});
		showProgressDialog(myActivity, "请稍候...");
		// 请求数据
		requestData();
		
	}


	/**
	 * 请求课程数据
	 */
	private void requestData() {
		boolean isConn = Utils.haveInternet(myActivity);
		if (!isConn) {
			showToastMessage(myActivity, getString(R.string.networ_anomalies));
			hideProgressDialog();
			// Both indicators are ended whichever gesture started the request. pageNum steps back,
			// never below 1, so a later load-more retries the same page.
			pullDownView.RefreshComplete();
			pullDownView.notifyDidMore();
			if (pageNum > 1) pageNum--;
			return;
		}
		try {
			// 获得路径
			String urlString = Config.HS_SERVER_URL

					+ "/Midapi/Recommend/GetRecommendCourses";
			Map<String, Object> requestParams = new HashMap<String, Object>();
			requestParams.put("PageSize", pageSize);
			requestParams.put("PageIndex", pageNum);
			requestParams.put("CoursesType", CoursesType);
			requestParams.put("RecommendID", ID);
			HttpUtil.getHS(myActivity, urlString, requestParams,
					new HttpUtil.ResponseListener() {

				@Override
						public void responseListener(String reponseInfo) {
							pullDownView.RefreshComplete();
							pullDownView.notifyDidMore();
							if (reponseInfo.isEmpty()) {
								showToastMessage(myActivity,
										getString(R.string.networ_anomalies));
								if (pageNum > 1) pageNum--;
							} else {
								JSONObject responseObject = null;
								try {
									responseObject = new JSONObject(reponseInfo);
									if (responseObject.optInt("Code") == 0) {//网络请求成功
										JSONObject resultObject = new JSONObject(responseObject.optString("Result"));
										// A ceiling of Count / pageSize. Count 25 gives 24 / 10 +
										// 1 = 3 pages and Count 10 gives 1. Count 0 gives -1 / 10
										// + 1 = 1, because integer division truncates toward zero.
										PageCount = (resultObject.optInt("Count") - 1)
												/ pageSize + 1;
										// On the last page the footer stays on; the next load-more
										// moves pageNum past PageCount and switches it off there.
										if (pageNum <= PageCount) {
											pullDownView.addFootView();
											pullDownView.enableAutoFetchMore(true, 1);
										} else {
											pullDownView.removeFootView();
											pullDownView.enableAutoFetchMore(false, 1);
											showToastMessage(myActivity, "没有更多信息");
										}
										// This local list hides the field of the same name, so the
										// field is reached through
										// HS_HomeDetailsListActivity.this.
										List<HomeListPo> datas;
										
										Gson gson = new GsonBuilder()
									      .serializeNulls()
									      .create();//生成GSON对象
										
										datas = gson.fromJson( resultObject.getString("Datas"), 
										        new TypeToken<ArrayList<HomeListPo>>() {}.getType());
										// An empty page stops auto-fetch even when PageCount says
										// more pages remain.
										if (datas.size()==0) {
											pullDownView.removeFootView();
											pullDownView.enableAutoFetchMore(false, 1);
										} 
										// 设置数据
										HS_HomeDetailsListActivity.this.datas.addAll(datas);
										adapter.updateDatas(HS_HomeDetailsListActivity.this.datas);
									} else {// 网络请求报错
										showToastMessage(myActivity,
												responseObject.optString("Message"));
										// On a server error, step back so the same page can be
										// requested again.
										if (pageNum > 1) pageNum--;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									showToastMessage(myActivity,
											getString(R.string.networ_anomalies));
									if (pageNum > 1) pageNum--;

								}
							}
						}
					}, true);

		} catch (Exception e) {
			Utils.print("错误＝＝" + e);
			Toast.makeText(myActivity, "无法连接服务器，请检查网络---",
					Toast.LENGTH_SHORT).show();
			hideProgressDialog();
		}

	}

	/**
	 * Only the back image is registered with this listener, so only that case acts.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.Title_Image_life:
				myActivity.finish();
				break;
			default:
				break;
			}
		}
	};



	private void init() {
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);

		title_Image_life.setOnClickListener(onClickListener);
		pullDownView = (PullDownView) findViewById(R.id.HS_HomeDList_PullDownView);
		
	}

}
