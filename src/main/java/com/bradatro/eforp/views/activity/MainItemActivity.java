/*
 * Shows a paged list of dynamic messages for one topic, taken from the intent's "topic" extra,
 * inside a PullDownView. logic wires the list to its DynicAdapter, then requestData fetches the
 * page named by pageNum. The response sets PageCount, turns the load-more footer on or off, and
 * appends to or replaces datas. Pull-down resets pageNum to 1, and load-more advances it until it
 * passes PageCount. init must run before logic, which reads the views init finds.
 */
package com.bradatro.eforp.views.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.models.DynamicMessage;
import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.view.ScrollOverListView;
import com.bradatro.eforp.views.adapter.DynicAdapter;
import com.bradatro.hengsheng.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainItemActivity extends BaseActivity {
	/**
	 * 话题
	 * 
	 */
	private ScrollOverListView listView;
	private PullDownView mainItem_ListView;
	private ArrayList<DynamicMessage> datas;
	private DynicAdapter adapter;
	/**
	 * 1-based index of the last page requested: onRefresh resets it, onMore advances it, and a
	 * failed load rolls it back.
	 */
	private int pageNum = 1;
	private ImageView title_Image_lifeView;
	private ImageView title_Image_rightView;
	private TextView title_Text_contentView;
	private String topic;
	/**
	 * The last page count received for this screen's topic.
	 */
	private int PageCount;
	public boolean isInit;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mainitem);
		init();// 窗口布局
		logic();
	}

	/**
	 * 初始化部分组件
	 * 
	 */
	@SuppressLint("NewApi")
	private void initList() {
		listView.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				DynicAdapter.Holder holder = (DynicAdapter.Holder) view.getTag();
				int count = holder.gridLayout.getChildCount();
				for (int i = 0; i < count; i++) {
					ImageView imageView = (ImageView) holder.gridLayout
							.getChildAt(i);
					imageView.setImageBitmap(null);
					imageView.setVisibility(View.GONE);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				isInit = true;
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					HttpUtil.requestQueue.start();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 快速滚动

					HttpUtil.requestQueue.stop();
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

	}

	/**
	 * 逻辑代码
	 * 
	 */
	private void logic() {
		// The scrolling list belongs to the PullDownView; the adapter and divider settings go on
		// it, not on the wrapper.
		listView = mainItem_ListView.getListView();
		listView.setDivider(null);
		listView.setDividerHeight(10);
		listView.setPadding(10, 0, 10, 10);
		listView.setVerticalScrollBarEnabled(true);
		datas = new ArrayList<DynamicMessage>();
		adapter = new DynicAdapter(datas, this);
		listView.setAdapter(adapter);

		mainItem_ListView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

					@Override
					public void onRefresh() {
						pageNum = 1;
						// The list is replaced only when a successful response arrives.
						Utils.print("下拉刷新");
						requestData(topic);// 获取数据
					}

					@Override
					public void onMore() {
						// Advances first, then checks. With PageCount 3, a fetch from page 3 makes
						// pageNum 4, which exceeds 3, so the footer is removed and auto-fetch
						// turned off instead of sending a request.
						pageNum++;
						if (pageNum > PageCount) {
							mainItem_ListView.removeFootView();
							mainItem_ListView.enableAutoFetchMore(false, 1);
							Toast.makeText(mActivity, "没有更多信息", Toast.LENGTH_SHORT).show();
						} else {
							requestData(topic);
						}
					}
				});

		// 获取数据
		topic = getIntent().getStringExtra("topic");
		// topic is read from the intent just before this first request; the pull listeners later
		// pass the same field.
		requestData(topic);

		title_Image_lifeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivity.finish();
			}
		});

		title_Text_contentView.setText(topic);
	}

	/**
	 * 请求话题界面的数据
	 * 
	 * @param topic
	 */
	private void requestData(final String topic) {

		// The URL is the API base plus the release path, then p= the URL-encoded token JSON (token
		// and function getdynlist) and b= the URL-encoded paging JSON (type topic, pageindex,
		// pagesize 10, topic), both encoded as UTF-8.
		StringBuilder loginURL = new StringBuilder(Config.URL_API_SERVER
				+ Config.URL_GET_RELEASE);
		loginURL.append("?p=");
		JSONObject tokenJson = new JSONObject();
		JSONObject paramJson = new JSONObject();
		try {
			tokenJson.putOpt("token", PreferenceUtils.getUser().getToken());
			tokenJson.putOpt("function", "getdynlist");
			paramJson.putOpt("type", "topic");
			paramJson.putOpt("pageindex", String.valueOf(pageNum));
			paramJson.putOpt("pagesize", "10");
			paramJson.putOpt("topic", topic);

			String tokenParam = tokenJson.toString();
			String paramText = paramJson.toString();

			Utils.print("loginURL===" + loginURL + "&b=" + paramText);

			loginURL.append(URLEncoder.encode(tokenParam, "UTF-8")).append("&b=")
					.append(URLEncoder.encode(paramText, "UTF-8"));

		} catch (Exception e) {
			// If building or encoding fails, no request is sent and the pull-down state is left as
			// it was.
			return;
		}

		HttpUtil.get(this, loginURL.toString(),
				new HttpUtil.ResponseListener() {

					@Override
					public void responseListener(String result) {
						Utils.print("result==" + result);
						hideProgressDialog();
						// An empty result is reported as a network fault, and the pull-down is
						// marked complete.
						if (result.isEmpty()) {
							mainItem_ListView.RefreshComplete();
							mainItem_ListView.notifyDidMore();
							if (pageNum > 1) {
								// Rolls back the page that failed so the next load-more asks for
								// it again: pageNum 3 becomes 2, and onMore brings it back to 3.
								// Page 1 stays 1.
								pageNum--;
							}
							showToastMessage(mActivity,
									getString(R.string.networ_anomalies));
						} else {
							mainItem_ListView.RefreshComplete();
							mainItem_ListView.notifyDidMore();

							if (Utils.isEmpty(result)) {
								return;
							}

							try {

								JSONObject json = new JSONObject(result);

								// A ret equal to the string "0" is handled as a refusal and only
								// its msg is shown (duration 1 is Toast.LENGTH_LONG); anything
								// else is read as data.
								if (json.get("ret").equals("0")) {

									Toast.makeText(mActivity,
											json.getString("msg"), 1).show();

								} else {
									JSONObject businessdata = json
											.getJSONObject("businessdata");
									PageCount = businessdata.getInt("PageCount");
									// Keeps the footer and auto-fetch while the current page is
									// within PageCount; on page 2 of 2 they stay, and the next
									// onMore stops before requesting.
									if (pageNum <= PageCount) {
										mainItem_ListView.addFootView();
										mainItem_ListView.enableAutoFetchMore(
												true, 1);
									} else {
										mainItem_ListView.removeFootView();
										mainItem_ListView.enableAutoFetchMore(
												false, 1);
										Toast.makeText(mActivity, "没有更多信息",
												0).show();

									}

									Gson gson = new GsonBuilder()
											.serializeNulls().create();

									TypeToken<ArrayList<DynamicMessage>> typeToken = new TypeToken<ArrayList<DynamicMessage>>() {
									};

									// Datas is taken as text and parsed by Gson into a list of
									// DynamicMessage.
									List<DynamicMessage> tempDynamicMessages = (List<DynamicMessage>) gson
											.fromJson(
													businessdata
															.getString("Datas"),
													typeToken.getType());

									// Appends the page; page 1 starts a fresh list.
									if (pageNum == 1) {
										// Page 1 replaces the old list with a new one, and
										// updateDatas hands whichever list is current to the
										// adapter.
										datas = new ArrayList<DynamicMessage>();
									}
									datas.addAll(tempDynamicMessages);

									adapter.updateDatas(datas);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}

				}, true);
	}

	/**
	 * 窗口布局
	 */
	private void init() {
		mainItem_ListView = (PullDownView) findViewById(R.id.MainItem_ListView);
		title_Image_lifeView = (ImageView) findViewById(R.id.Title_Image_life);
		title_Image_rightView = (ImageView) findViewById(R.id.Title_Image_right);
		title_Text_contentView = (TextView) findViewById(R.id.Title_Text_content);
		// The right title icon is hidden; only the left one is used, as a back button.
		title_Image_rightView.setVisibility(View.GONE);

	}

}
