/*
 * Shows one recommendation's details. It reads the recommendation ID from the launching intent,
 * fetches that record from the server, and fills in the title, image, date, synopsis and lecturer
 * texts plus two course lists (VideoCourses and LiveCourses). onMainCreate calls init to bind
 * views and click handlers before logic stores the ID and starts the request, so every view field
 * is set when the response listener writes to it. One click listener handles four kinds of tap:
 * the back image, two links that open HS_HomeDetailsListActivity with the same ID and a course
 * type, and taps that expand or collapse the two synopsis texts.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.myListView;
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
 *首页-推荐-详情界面
 */
public class HS_HomeDetailsActivity extends BaseActivity {
	private ImageView title_Image_life;
	private TextView title_Text_content;
	/**
	 * Held as a field so the anonymous click listener and response listener can pass this activity
	 * as the Context.
	 */
	private Activity myActivity;
	
	/**
	 * 标题
	 */
	private TextView hS_HomeDetails_Title01,hS_HomeDetails_Title02;
	
	//课程列表
	private myListView hS_HomeDetails_ListView01,hS_HomeDetails_ListView02;
	//图片
	private ImageView hS_HomeDetails_Image;
	//名称、日期、简介、讲师、讲师简介
	private TextView hS_HomeDetails_Text_Name,hS_HomeDetails_Text_Date,hS_HomeDetails_Text_JJ,
	hS_HomeDetails_Text_JS,hS_HomeDetails_Text_JSJJ;
	//更多
	private TextView hS_HomeDetails_More01,hS_HomeDetails_More02;
	//讲师信息区域及课程列表区域
	private LinearLayout hS_HomeDetails_RelativeLayout00;
	/**
	 * Container 00 holds the lecturer information, and 01 and 02 hold the two course sections;
	 * each one is hidden below when its data is absent or empty.
	 */
	private RelativeLayout hS_HomeDetails_RelativeLayout01,hS_HomeDetails_RelativeLayout02;
	
	/**
	 * The recommendation ID from the intent; it is sent as the request's id and forwarded to the
	 * list screen by both more links.
	 */
	private String ID="";
	/**
	 * Expand state of the synopsis text: false means collapsed, so the first tap expands it.
	 */
	private boolean hS_HomeDetails_Text_boo=false;
	/**
	 * The same expand state, kept separately for the lecturer synopsis text.
	 */
	private boolean hS_HomeDetails_Text_JSJJboo=false;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		myActivity = this;
		setContentView(R.layout.hs_activity_homedetails);

		// init must run before logic, since logic and the response listener use the views it looks
		// up.
		init();
		logic();
	}

	/**
	 * 初始化逻辑
	 */
	private void logic() {
		title_Text_content.setText("推荐");
		Intent intent = getIntent();
		ID=intent.getStringExtra("ID");
		requestData();
	}

	/**
	 * 请求课程数据
	 */
	private void requestData() {
		// Without a connection only a toast is shown and no request is made; nothing here retries
		// it later.
		boolean isConn = Utils.haveInternet(myActivity);
		if (!isConn) {
			showToastMessage(myActivity, getString(R.string.networ_anomalies));
			return;
		}
		try {
			// 获得路径
			String urlString = Config.HS_SERVER_URL

					+ "/Midapi/Recommend/GetData";
			Map<String, Object> requestParams = new HashMap<String, Object>();
			requestParams.put("id", ID);
			// The listener below receives the response body as a string and fills the views from
			// it.
			HttpUtil.getHS(myActivity, urlString, requestParams,
					new HttpUtil.ResponseListener() {

				@Override
						public void responseListener(String reponseInfo) {
							// An empty body is handled the same way as having no network.
							if (reponseInfo.isEmpty()) {
								showToastMessage(myActivity,
										getString(R.string.networ_anomalies));
							} else {
								JSONObject responseObject = null;
								try {
									responseObject = new JSONObject(reponseInfo);
									// Code 0 marks success; any other code shows the server's
									// Message text. A missing Code also reads as 0 because optInt
									// defaults to 0.
									if (responseObject.optInt("Code") == 0) {//网络请求成功
										// Result is read as text and parsed again, which works
										// whether the server sends a nested object or an escaped
										// JSON string.
										JSONObject resultObject = new JSONObject(responseObject.optString("Result"));
										//名称
										hS_HomeDetails_Text_Name.setText(resultObject.optString("Title"));
										//图片
										HttpUtil.cacheImageRequest(hS_HomeDetails_Image,
												resultObject.optString("SmallImage"),
												 R.drawable.hs_list_imagebg,
												 R.drawable.hs_list_imagebg);
										//日期
										hS_HomeDetails_Text_Date.setText("推荐日期："+resultObject.optString("CreateDate"));
										//简介
										hS_HomeDetails_Text_JJ.setText("简介："+resultObject.optString("Synopsis"));
										//讲师
										hS_HomeDetails_Text_JS.setText("推荐讲师："+resultObject.optString("LecturerName"));
										//讲师简介
										hS_HomeDetails_Text_JSJJ.setText("讲师简介："+resultObject.optString("LecturerSynopsis"));
										
										
										// Reused for both lists: first the VideoCourses array,
										// then the LiveCourses array.
										List<HomeListPo> datas;
										
										Gson gson = new GsonBuilder()
									      .serializeNulls()
									      .create();//生成GSON对象
										
										//点播推荐列表
										datas = gson.fromJson( resultObject.getString("VideoCourses"), 
										        new TypeToken<ArrayList<HomeListPo>>() {}.getType());
										// Gson can return null, for example for a JSON null, so an
										// empty list stands in and the size checks below still
										// work.
										if (datas == null) {
											datas = new ArrayList<HomeListPo>();
										}
										
										//按推荐类型设置标题
										if (resultObject.optString("Kind").equals("0")) {
											// Kind 0 uses lecturer-specific section titles, and
											// Kind 1 and 2 use the general titles. Any other value
											// leaves the titles the layout provides.
											hS_HomeDetails_Title01.setText("讲师点播课程推荐");
											hS_HomeDetails_Title02.setText("讲师直播课程推荐");
										}
										if (resultObject.optString("Kind").equals("1")) {
											hS_HomeDetails_Title01.setText("点播课程推荐");
											hS_HomeDetails_Title02.setText("直播课程推荐");
										}
										if (resultObject.optString("Kind").equals("2")) {
											hS_HomeDetails_Title01.setText("点播课程推荐");
											hS_HomeDetails_Title02.setText("直播课程推荐");
										}
										
										// A LecturerID of "0" hides the whole lecturer block.
										if (resultObject.optString("LecturerID").equals("0")) {
											hS_HomeDetails_RelativeLayout00.setVisibility(View.GONE);
										}
										
										// An empty VideoCourses list hides both the list and its
										// section header.
										if (datas.size()==0) {
											hS_HomeDetails_ListView01.setVisibility(View.GONE);
											hS_HomeDetails_RelativeLayout01.setVisibility(View.GONE);
										}
										// 设置数据
										HS_MainListAdapter tAdapter = new HS_MainListAdapter(
												datas, myActivity);
										// This adapter is attached even when the list was empty
										// and hidden just above.
										hS_HomeDetails_ListView01.setSelfAdapter(tAdapter);
										
										
										// As with VideoCourses, a missing key makes getString
										// throw JSONException into the catch below, which leaves
										// the live section as the layout set it.
										datas = gson.fromJson( resultObject.getString("LiveCourses"), 
										        new TypeToken<ArrayList<HomeListPo>>() {}.getType());
										if (datas == null) {
											datas = new ArrayList<HomeListPo>();
										}
										// The live list gets an adapter only when it has items;
										// otherwise the list and its header are hidden.
										if (datas.size()==0) {
											hS_HomeDetails_ListView02.setVisibility(View.GONE);
											hS_HomeDetails_RelativeLayout02.setVisibility(View.GONE);
										} else {
											tAdapter = new HS_MainListAdapter(
													datas, myActivity);
											hS_HomeDetails_ListView02.setSelfAdapter(tAdapter);
										}
										
									} else {// 网络请求报错
										showToastMessage(myActivity,
												responseObject.optString("Message"));
									}
								} catch (JSONException e) {
									// A malformed response is only logged. No message is shown,
									// and views not yet filled keep their layout defaults.
									e.printStackTrace();

								}
							}
						}
					}, true);

		} catch (Exception e) {
			// An exception from building or sending the request is logged and reported with a
			// toast, and the progress dialog is hidden.
			Utils.print("错误＝＝" + e);
			Toast.makeText(myActivity, "无法连接服务器，请检查网络---",
					Toast.LENGTH_SHORT).show();
			hideProgressDialog();
		}

	}
	
	/**
	 * Shared by the back image, both more links and both synopsis texts; it dispatches on the
	 * clicked view's ID.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			switch (arg0.getId()) {
			case R.id.Title_Image_life:
				myActivity.finish();
				break;
			// CoursesType "0" asks for the video course list and "1" for the live list;
			// HS_HomeDetailsListActivity reads both extras when it starts.
			case R.id.HS_HomeDetails_More01:
				intent.setClass(myActivity,HS_HomeDetailsListActivity.class);
				intent.putExtra("CoursesType","0");
				intent.putExtra("ID",ID);
				startActivity(intent);
				break;
			case R.id.HS_HomeDetails_More02:
				intent.setClass(myActivity,HS_HomeDetailsListActivity.class);
				intent.putExtra("CoursesType","1");
				intent.putExtra("ID",ID);
				startActivity(intent);
				break;
			// Each tap toggles between collapsed (three lines, ellipsized at the end) and expanded
			// (multi-line, no ellipsis), then flips the flag to match.
			case R.id.HS_HomeDetails_Text_JJ:
				if (hS_HomeDetails_Text_boo) {
					hS_HomeDetails_Text_JJ.setLines(3);
					hS_HomeDetails_Text_JJ.setEllipsize(TextUtils.TruncateAt.END);
					hS_HomeDetails_Text_boo=false;
				} else {
					hS_HomeDetails_Text_JJ.setSingleLine(false);  
					hS_HomeDetails_Text_JJ.setEllipsize(null);  
					hS_HomeDetails_Text_boo=true;
				}
				break;
			// The same toggle for the lecturer synopsis, using its own flag.
			case R.id.HS_HomeDetails_Text_JSJJ:
				if (hS_HomeDetails_Text_JSJJboo) {
					hS_HomeDetails_Text_JSJJ.setLines(3);
					hS_HomeDetails_Text_JSJJ.setEllipsize(TextUtils.TruncateAt.END);
					hS_HomeDetails_Text_JSJJboo=false;
				} else {
					hS_HomeDetails_Text_JSJJ.setSingleLine(false);  
					hS_HomeDetails_Text_JSJJ.setEllipsize(null);  
					hS_HomeDetails_Text_JSJJboo=true;
				}
				break;
			default:
				break;
			}
		}
	};



	/**
	 * Looks up every view used later and registers the shared listener on the five clickable
	 * views. It must run after setContentView so findViewById can find them.
	 */
	private void init() {
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		
		hS_HomeDetails_Image = (ImageView) findViewById(R.id.HS_HomeDetails_Image);
		hS_HomeDetails_Text_Name = (TextView) findViewById(R.id.HS_HomeDetails_Text_Name);
		hS_HomeDetails_Text_Date = (TextView) findViewById(R.id.HS_HomeDetails_Text_Date);
		hS_HomeDetails_Text_JJ = (TextView) findViewById(R.id.HS_HomeDetails_Text_JJ);
		hS_HomeDetails_Text_JS = (TextView) findViewById(R.id.HS_HomeDetails_Text_JS);
		hS_HomeDetails_Text_JSJJ = (TextView) findViewById(R.id.HS_HomeDetails_Text_JSJJ);
		hS_HomeDetails_ListView01 = (myListView) findViewById(R.id.HS_HomeDetails_ListView01);
		hS_HomeDetails_ListView02 = (myListView) findViewById(R.id.HS_HomeDetails_ListView02);
		hS_HomeDetails_More01 = (TextView) findViewById(R.id.HS_HomeDetails_More01);
		hS_HomeDetails_More02 = (TextView) findViewById(R.id.HS_HomeDetails_More02);
		
		hS_HomeDetails_RelativeLayout00 = (LinearLayout) findViewById(R.id.HS_HomeDetails_RelativeLayout00);
		hS_HomeDetails_RelativeLayout01 = (RelativeLayout) findViewById(R.id.HS_HomeDetails_RelativeLayout01);
		hS_HomeDetails_RelativeLayout02 = (RelativeLayout) findViewById(R.id.HS_HomeDetails_RelativeLayout02);
		
		hS_HomeDetails_Title01 = (TextView) findViewById(R.id.HS_HomeDetails_Title01);
		hS_HomeDetails_Title02 = (TextView) findViewById(R.id.HS_HomeDetails_Title02);
		
		title_Image_life.setOnClickListener(onClickListener);
		
		hS_HomeDetails_More01.setOnClickListener(onClickListener);
		hS_HomeDetails_More02.setOnClickListener(onClickListener);
		hS_HomeDetails_Text_JJ.setOnClickListener(onClickListener);
		hS_HomeDetails_Text_JSJJ.setOnClickListener(onClickListener);
	}

}
