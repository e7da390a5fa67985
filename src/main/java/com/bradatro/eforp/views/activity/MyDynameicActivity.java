/*
 * Shows the user's own log entries ("我的日志") as a paged list with pull-to-refresh and load-more.
 * onMainCreate sets up the title bar and list, attaches MyDynameicAdapter, registers the pull
 * listener and requests page 1. requestData fetches one page of 10 items for pageNum. The reply
 * handler then updates PageCount, the footer and the auto-fetch state, and either starts or
 * extends datas before passing it to the adapter. Failed later pages roll pageNum back, so the
 * next pull asks for the same page again.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.models.DynamicMessage;
import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.view.ScrollOverListView;
import com.bradatro.eforp.views.adapter.MyDynameicAdapter;
import com.bradatro.hengsheng.R;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDynameicActivity extends BaseActivity {
	// 页面头定义
	private ImageView title_Image_life;
	private RelativeLayout topbar_RelativeLayout;
	private ImageView title_Image_right;
	private ImageView title_Image_right02;
	private TextView title_Text_content;
	private Activity myActivity;
	// 列表分页
	private PullDownView pullDownView;
	private MyDynameicAdapter adapter;
	private ScrollOverListView listView;
	private LinearLayout noDataLayout;
	private TextView nodata_tv;
	private int pageNum = 1;
	// 列表数据集合
	private ArrayList<DynamicMessage> datas;
	/**
	 * Holds the total page count from the last successful reply; it is static, so every instance
	 * of this activity shares it. onMore checks against it before requesting.
	 */
	private static int PageCount;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mydynameic);
		myActivity = this;

		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		topbar_RelativeLayout = (RelativeLayout) findViewById(R.id.topbar_RelativeLayout);
		title_Image_right = (ImageView) findViewById(R.id.Title_Image_right);
		title_Image_right.setVisibility(View.GONE);
		title_Image_right02 = (ImageView) findViewById(R.id.Title_Image_right02);
		title_Image_right02.setVisibility(View.GONE);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		title_Text_content.setText("我的日志");

		title_Image_life.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				myActivity.finish();
			}
		});

		pullDownView = (PullDownView) findViewById(R.id.orderlist);
		noDataLayout = (LinearLayout) findViewById(R.id.nodata);
		nodata_tv = (TextView) findViewById(R.id.nodata_tv);

		listView = pullDownView.getListView();
		listView.setDivider(null);
		listView.setDividerHeight(10);
		listView.setPadding(10, 0, 10, 10);
		listView.setVerticalScrollBarEnabled(true);

		// 初始化列表数据
		datas = new ArrayList<DynamicMessage>();
		adapter = new MyDynameicAdapter(datas, myActivity);
		listView.setAdapter(adapter);

		// 初始化分页功能
		pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				// Refresh starts again from page 1. The list is replaced only when a successful
				// response arrives.
				pageNum = 1;
				requestData();
			}

			@Override
			public void onMore() {
				// pageNum moves forward before the check. With PageCount 3 and page 3 loaded, it
				// becomes 4, loading stops and no request is sent.
				pageNum++;
				if (pageNum > PageCount) {
					pullDownView.removeFootView();
					pullDownView.enableAutoFetchMore(false, 1);
					Toast.makeText(myActivity, "没有更多信息", Toast.LENGTH_SHORT).show();
				} else {
					requestData();
				}
			}
		});

		// 显示请稍等
		showProgressDialog(myActivity, "请稍等...");
		// 请求数据
		pageNum = 1;
		// The adapter still holds the list created earlier; a successful reply passes the current
		// list to it through updateDatas.
		datas = new ArrayList<DynamicMessage>();
		requestData();
	}

	/**
	 * @Description: 请求网络数据
	 */
	private void requestData() {
		String getUrl = "";
		// p carries the encoded token and function; b carries the encoded list type, page index
		// and a page size of 10.
		String url = Config.URL_API_SERVER + Config.URL_GET_RELEASE + "?p=";
		JSONObject jsonObject = new JSONObject();
		JSONObject Businessdata = new JSONObject();
		try {
			jsonObject.putOpt("token", PreferenceUtils.getUser().getToken());
			jsonObject.putOpt("function", "getdynlist");
			Businessdata.putOpt("Type", "mycreate");
			Businessdata.putOpt("pageindex", pageNum);
			Businessdata.putOpt("pagesize", 10);

			String send2 = jsonObject.toString();

			String send3 = Businessdata.toString();
			Utils.print("loginURL===" + url + "&b=" + send3);
			getUrl = url + URLEncoder.encode(send2, "UTF-8") + "&b="
					+ URLEncoder.encode(send3, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtil.get(myActivity, getUrl, new HttpUtil.ResponseListener() {
			@Override
			public void responseListener(String response) {

				Utils.print("result==" + response);

				// Both the refresh and load-more indicators are ended on every reply, whichever of
				// them started the request.
				pullDownView.RefreshComplete();
				pullDownView.notifyDidMore();
				hideProgressDialog();

				if (Utils.isEmpty(response)) {
					// On an empty reply, a later page's number is taken back so the next onMore
					// requests it again; page 1 stays 1.
					if (pageNum > 1) {
						pageNum--;
					}
					showToastMessage(myActivity,
							getString(R.string.networ_anomalies));
				} else {
					try {
						JSONObject json = new JSONObject(response);
						// If ret is "0" on a later page, pageNum rolls back and msg shows as a
						// toast. On page 1 the no-data panel shows msg instead, and the list keeps
						// its current rows.
						if (json.get("ret").equals("0")) {
							if (pageNum > 1) {
								pageNum--;
								Toast.makeText(myActivity,
										json.getString("msg"), Toast.LENGTH_LONG)
										.show();
							} else {
								noDataLayout.setVisibility(View.VISIBLE);
								nodata_tv.setText(json.getString("msg"));
							}
						} else {
							JSONObject businessdata = json
									.getJSONObject("businessdata");
							PageCount = businessdata.getInt("PageCount");
							// Auto-fetch stays on while pageNum is within PageCount. For example,
							// page 2 of 3 keeps the footer, while a reply with PageCount 0 on page
							// 1 removes it and shows the no-more toast.
							if (pageNum <= PageCount) {
								pullDownView.addFootView();
								pullDownView.enableAutoFetchMore(true, 1);
							} else {
								pullDownView.removeFootView();
								pullDownView.enableAutoFetchMore(false, 1);
								Toast.makeText(myActivity, "没有更多信息", Toast.LENGTH_SHORT)
										.show();
							}
							// Datas holds a JSON array string, which Gson decodes into
							// DynamicMessage objects.
							List<DynamicMessage> tempDynamicMessages = new GsonBuilder().serializeNulls().create().fromJson(
									businessdata.getString("Datas"),
									new TypeToken<ArrayList<DynamicMessage>>() {
									}.getType());
							// An empty page also turns off load-more, even if PageCount implies
							// more pages.
							if (tempDynamicMessages.size() == 0) {
								pullDownView.removeFootView();
								pullDownView.enableAutoFetchMore(false, 1);
							}
							// The first page starts a fresh list; new items are appended, then the
							// whole list is handed to the adapter.
							if (pageNum == 1) {
								datas = new ArrayList<DynamicMessage>();
							}
							datas.addAll(tempDynamicMessages);
							adapter.updateDatas(datas);
							noDataLayout.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						// This path is also taken when "ret", "businessdata", "PageCount" or
						// "Datas" is missing, since those reads throw JSONException.
						e.printStackTrace();
						showToastMessage(myActivity,
								getString(R.string.networ_anomalies));
					}
				}
			}
		}, false);
	}
}
