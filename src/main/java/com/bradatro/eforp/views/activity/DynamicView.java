/*
 * Drives a pull-to-refresh order list inside a host activity, using views the host layout must
 * already contain. Pull-to-refresh resets pageNum to 1 and starts a new data list; load-more
 * increments pageNum. Both, like the constructor, then call requestData. responseListener stops
 * both loading indicators before reading the server reply. DynamicAdapter reports zero rows.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.hengsheng.R;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicView {

	public static final int num = 8;
	PullDownView pullDownView;
	ListView listView;
	Activity mainActivity;
	LinearLayout noDataLayout;
	TextView nodata_tv;
	/**
	 * 1-based page counter: reset to 1 on refresh and incremented on each load-more.
	 */
	int pageNum = 1;
	int orderStatus;
	ArrayList<String> data;
	DynamicAdapter adapter;

	/**
	 * Precondition: the activity's content view must already hold orderlist, nodata and nodata_tv,
	 * or getListView below is called on null.
	 */
	public DynamicView(Activity mainActivity) {
		super();
		this.mainActivity = mainActivity;
		pullDownView = (PullDownView) this.mainActivity
				.findViewById(R.id.orderlist);
		noDataLayout = (LinearLayout) this.mainActivity
				.findViewById(R.id.nodata);
		nodata_tv = (TextView) this.mainActivity
				.findViewById(R.id.nodata_tv);

		listView = pullDownView.getListView();
		listView.setDivider(null);// 分割线
		listView.setDividerHeight(10);
		listView.setPadding(10, 10, 10, 10);// 设置内容的边距
		listView.setVerticalScrollBarEnabled(true);
		pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				// Refresh replaces data with a new list rather than clearing the old one.
				pageNum = 1;
				data = new ArrayList<String>();
				requestData();
			}

			@Override
			public void onMore() {
				pageNum++;
				requestData();
			}
		});
		data = new ArrayList<String>();
		adapter = new DynamicAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int arg2, long arg3) {
			}
		});

		// The first load is triggered as soon as the view is wired up.
		requestData();
	}

	public void requestData() {

	}

	HttpUtil.ResponseListener responseListener = new HttpUtil.ResponseListener() {
		@Override
		public void responseListener(String response) {
			// Both indicators are stopped first, so the spinner ends whether the reply is empty,
			// valid or malformed.
			pullDownView.RefreshComplete();
			pullDownView.notifyDidMore();
			if (Utils.isEmpty(response)) {
				Toast.makeText(mainActivity, "无法连接到服务器", Toast.LENGTH_LONG)
						.show();
			} else {
				try {
					JSONObject object = new JSONObject(response);
					// getString throws JSONException when "ordersVOList" is absent, which routes
					// to the catch and shows the no-data layout.
					String msg = object.getString("ordersVOList");
					new GsonBuilder().create();
					// On a parsable reply, the footer is removed and auto-fetch is turned off, so
					// further pulls up no longer page.
					pullDownView.removeFootView();
					pullDownView.enableAutoFetchMore(false, 1);
					Toast.makeText(mainActivity, "没有更多信息", Toast.LENGTH_LONG)
							.show();
					noDataLayout.setVisibility(View.GONE);
				} catch (JSONException e) {
					noDataLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Every count, item and id is zero or null, so the list shows no rows regardless of data.
	 */
	public class DynamicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0L;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}

	}
}
