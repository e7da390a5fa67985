/*
 * Shows a paged, pull-to-refresh list of test types loaded from the server's GetTestTypes
 * endpoint, and opens one of two screens when an item is tapped. onMainCreate binds the views,
 * puts an ExamLibAdapter over the shared typeList and requests page 1. Refresh and load-more both
 * go through getTestTypeList, whose callback fills typeList and stores the server's total count. A
 * tapped item opens a screen chosen by whether it carries a user exam ID, and the TestType goes
 * along in the Intent.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatro.eforp.models.TestType;
import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.view.ScrollOverListView;
import com.bradatro.eforp.views.adapter.ExamLibAdapter;
import com.bradatro.hengsheng.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类	名: HS_ExamLibActivity.java
 * 功能描述: 题库列表
 **/
public class HS_ExamLibActivity extends BaseActivity implements View.OnClickListener {


	private final static String TAG = HS_ExamLibActivity.class.getSimpleName();
	private ImageView title_Image_life;
	private ImageView title_Image_life01;
	private TextView title_Text_content;

	private ScrollOverListView listView;
	private PullDownView pullDownView;
	private ExamLibAdapter adapter;
	
	/**
	 * The adapter is built over this same list, so the callback changes it in place and then calls
	 * notifyDataSetChanged instead of setting a new adapter.
	 */
	private List<TestType> typeList = new ArrayList<TestType>();
	private int pageNum = 1;
	/**
	 * Holds the server's total item count, not a page count. pageNum is the last page that loaded
	 * successfully, and only the response callback changes it.
	 */
	private int PageCount = 0;
	private int pageSize  = 10 ;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_exam_lib);
		
		initComponent();
		initDataAndEvent();
	}

	/**
	 * 
	 * 函数名称: initComponent 
	 * 函数描述: 初始化组件
	 * 返回类型： void 
	 */
	private void initComponent() {
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Image_life01 = (ImageView) findViewById(R.id.Title_Image_life01);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		
		pullDownView = (PullDownView) findViewById(R.id.liblist);
		listView = pullDownView.getListView();
		listView.setDividerHeight(0);
	}

	/**
	 * 
	 * 函数名称: initDataAndEvent 
	 * 函数描述: 初始化数据
	 * 返回类型： void 
	 */
	private void initDataAndEvent() {
		title_Text_content.setText("趣味测评");

		title_Image_life.setOnClickListener(this);

		adapter = new ExamLibAdapter(this, typeList);
		listView.setAdapter(adapter);
		
		pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			
			@Override
			public void onRefresh() {
				// The list itself is cleared only when page 1's response arrives, so the old rows
				// stay visible until then.
				pageNum = 1;
				BaseActivity.showProgressDialog(HS_ExamLibActivity.this, "请稍候...");
				getTestTypeList(pageNum);
			}
			
			@Override
			public void onMore() {
				// Example with Count 25 and pageSize 10: after page 1, 10 < 25 fetches page 2, and
				// after page 2, 20 < 25 fetches page 3. After page 3, 30 is not below 25, so the
				// footer and auto-fetch go off. A failed request leaves pageNum unchanged, so the
				// next onMore asks for the same page again.
				if(pageNum*pageSize < PageCount){
					getTestTypeList(pageNum+1);
				}else{
					pullDownView.removeFootView();
					pullDownView.enableAutoFetchMore(false, 1);
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is skipped and the other positions map to adapter index position - 1,
				// so position 1 opens typeList's first item.
				if(position>=1){
					TestType type = (TestType) adapter.getItem(position - 1);
					Intent intent = new Intent();
					// A missing or null UserExamID is kept as "", so an item with no exam record
					// opens the measurement screen with ID "-1". Otherwise it opens the course
					// test screen.
					if(TextUtils.isEmpty(type.getUserExamID())){
						intent.setClass(HS_ExamLibActivity.this, HS_MeasurementActivity.class);
						intent.putExtra("ID", "-1");
					}else{
						intent.setClass(HS_ExamLibActivity.this, HS_GetCourseTestActivity.class);
					}
					intent.putExtra("type", type);
					startActivity(intent);
				}
				
			}
		});
		
		getTestTypeList(pageNum);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Title_Image_life:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 
	 * 函数名称: getTestTypeList 
	 * 函数描述: 获取题库列表
	 * @param pageIndex
	 * 返回类型： void 
	 */
	private void getTestTypeList(final int pageIndex){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("PageSize", pageSize+"");
		map.put("PageIndex", pageIndex+"");

		String url = Config.HS_SERVER_URL + "/Midapi/Tes/GetTestTypes";
		final Activity activity = this;
		HttpUtil.getHS(this, url, map, new HttpUtil.ResponseListener() {

			@Override
			public void responseListener(String result) {
				// Both pull-down states finish before any parsing, so the header and footer reset
				// even when the request failed.
				pullDownView.RefreshComplete();
				pullDownView.notifyDidMore();
				// Parsing still runs after this toast. new JSONObject throws on an empty string,
				// the catch swallows it, and typeList stays unchanged.
				if (result.isEmpty()) {
					BaseActivity.showToastMessage(activity, getString(R.string.networ_anomalies));
				}
				System.out.println("result:--->" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.optInt("Code") == 0){
						JSONObject resultObject = jsonObject.optJSONObject("Result");
						
						// pageNum is committed only when Code is 0. Page 1 replaces the list, and
						// later pages append to it.
						pageNum = pageIndex;
						if (pageNum == 1) {
							typeList.clear();
						}
						PageCount = resultObject.optInt("Count");
						JSONArray jsonArray = resultObject.optJSONArray("Datas");
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = jsonArray.getJSONObject(i);

								TestType type = new TestType();
								type.setId(obj.optString("ID"));
								type.setName(obj.optString("Name"));
								type.setNote(obj.optString("Note"));
								type.setUserExamID(obj.isNull("UserExamID") ? "" : obj.optString("UserExamID"));
								typeList.add(type);
							}
							adapter.notifyDataSetChanged();
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						BaseActivity.showToastMessage(HS_ExamLibActivity.this, jsonObject.optString("Message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, true);

	}
}
