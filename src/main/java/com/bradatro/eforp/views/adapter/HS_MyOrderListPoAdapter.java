/*
 * Shows a user's orders as rows of hs_myorderlist_item and runs the order actions from those rows.
 * A row whose pay status is "0" shows the action buttons, and any other status shows the status
 * name instead. Tapping a row opens the order details screen for a result. The cancel button posts
 * to the server and removes the row on success. The pay button fetches the order's courses and
 * hands them to the pay screen. Both server replies are parsed as JSON, where a Code of 0 means
 * success and Message carries the error text.
 */
package com.bradatro.eforp.views.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.activity.BaseActivity;
import com.bradatro.eforp.views.activity.HS_MyOrderDetailsActivty;
import com.bradatro.eforp.views.activity.HS_OrderPayActivity;
import com.bradatro.hengsheng.R;
import com.hs.order.MyOrderListPo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HS_MyOrderListPoAdapter extends BaseAdapter {
	List<MyOrderListPo> datas = new ArrayList<MyOrderListPo>();

	Activity context;

	/**
	 * The list is kept by reference, and cancelOrder later removes entries from this same list.
	 */
	public HS_MyOrderListPoAdapter(List<MyOrderListPo> datas, Activity context) {
		this.datas = datas;
		this.context = context;
	}

	public void updateDatas(List<MyOrderListPo> datas) {
		this.datas = datas;
		this.notifyDataSetChanged();
	}

	public class Holder {
		LinearLayout hS_MyOrderList_LinearLayout01;
		Button hS_MyOrderList_Button_QuXiao, hS_MyOrderList_Button_Pay;
		TextView hS_MyOrderList_Text_ID, hS_MyOrderList_Text_Amt,
				hS_MyOrderList_Text_Date, hS_MyOrderList_Text_Type;
	}

	@Override
	public int getCount() {
		return this.datas.size();
	}

	@Override
	public Object getItem(int position) {
		return this.datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		final MyOrderListPo myOrderListPo = this.datas.get(position);

		Holder holder;

		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(
					R.layout.hs_myorderlist_item, null);

			holder = new Holder();
			holder.hS_MyOrderList_LinearLayout01 = (LinearLayout) convertView
					.findViewById(R.id.HS_MyOrderList_LinearLayout01);
			holder.hS_MyOrderList_Button_QuXiao = (Button) convertView
					.findViewById(R.id.HS_MyOrderList_Button_QuXiao);
			holder.hS_MyOrderList_Button_Pay = (Button) convertView
					.findViewById(R.id.HS_MyOrderList_Button_Pay);

			holder.hS_MyOrderList_Text_ID = (TextView) convertView
					.findViewById(R.id.HS_MyOrderList_Text_ID);
			holder.hS_MyOrderList_Text_Amt = (TextView) convertView
					.findViewById(R.id.HS_MyOrderList_Text_Amt);
			holder.hS_MyOrderList_Text_Date = (TextView) convertView
					.findViewById(R.id.HS_MyOrderList_Text_Date);
			holder.hS_MyOrderList_Text_Type = (TextView) convertView
					.findViewById(R.id.HS_MyOrderList_Text_Type);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.hS_MyOrderList_Text_ID.setText("订单编号："
				+ myOrderListPo.getOrderCode());
		holder.hS_MyOrderList_Text_Amt.setText("合计："
				+ myOrderListPo.getCoursesAmount() + "元");
		holder.hS_MyOrderList_Text_Date.setText("下单时间："
				+ myOrderListPo.getCreateDate());
		// getPayStatus must be non-null here. Both branches set the visibility of both views
		// because rows are recycled.
		if (myOrderListPo.getPayStatus().equals("0")) {
			holder.hS_MyOrderList_LinearLayout01.setVisibility(View.VISIBLE);
			holder.hS_MyOrderList_Text_Type.setVisibility(View.GONE);
		} else {
			holder.hS_MyOrderList_LinearLayout01.setVisibility(View.GONE);
			holder.hS_MyOrderList_Text_Type.setVisibility(View.VISIBLE);
			holder.hS_MyOrderList_Text_Type
					.setText(myOrderListPo.getPayStatusName());
		}

		// The order id is read from datas at click time using the bound position. 10000 is the
		// request code the calling activity receives in its result callback.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				 Intent intent =new Intent(context,HS_MyOrderDetailsActivty.class);
				 intent.putExtra("ID", datas.get(position).getID());
				 context.startActivityForResult(intent,10000);
				
			}
		});
		
		
		// 点击事件
		holder.hS_MyOrderList_Button_QuXiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The list itself changes only in cancelOrder's response listener, which calls
				// updateDatas. This notify redraws the rows as they stand at this moment.
				cancelOrder(datas.get(position).getID(), position);
				HS_MyOrderListPoAdapter.this.notifyDataSetChanged();
			}
		});

		holder.hS_MyOrderList_Button_Pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				requestData(datas.get(position).getID());
			}
		});

		return convertView;
	}
	
	// 取消订单
	private void cancelOrder(String orderID, final int position) {
		String loginURL = Config.HS_SERVER_URL + "/Midapi/Order/Cancel";
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", orderID);
		HttpUtil.post(context, loginURL, map,
				new HttpUtil.ResponseListener() {

					@Override
					public void responseListener(String result) {

						// An empty result shows the network toast and then still reaches parsing,
						// where the resulting JSONException is caught and printed.
						if (result.isEmpty()) {
							BaseActivity.showToastMessage(context, context
									.getString(R.string.networ_anomalies));
						}

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							// optInt returns 0 when Code is missing or not a number, so such a
							// reply also takes this branch.
							if (jsonObject.optInt("Code") == 0) {
								// success
								BaseActivity.showToastMessage(context, "订单已取消");
								MyOrderListPo orderListPo = datas
										.get(position);
								// The order is marked with status "10" and then removed at the
								// position captured at click time. updateDatas on the same list
								// triggers the redraw that drops the row.
								orderListPo.setPayStatus("10");
								orderListPo.setPayStatusName("已取消");
								datas.remove(position);

								updateDatas(datas);
							} else {
								BaseActivity.showToastMessage(context,
										jsonObject.optString("Message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, true);

	}

	private void requestData(final String ID) {
		// Without a connection no request is sent, and only the network toast appears.
		if (!Utils.haveInternet(context)) {
			BaseActivity.showToastMessage(context,
					context.getString(R.string.networ_anomalies));
		} else {
			try {

				String httpGetURL = Config.HS_SERVER_URL
						+ "/Midapi/Order/GetCourses";
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", ID);
				
				HttpUtil.getHS(context, httpGetURL,
						map,
						new HttpUtil.ResponseListener() {

							@Override
							public void responseListener(String result) {
								if (result.isEmpty()) {
									BaseActivity
											.showToastMessage(
													context,
													context.getString(R.string.networ_anomalies));
								} else {

									JSONObject jsonObject;
									try {
										jsonObject = new JSONObject(result);
										// On success getString throws if Result is missing, and
										// the inner catch prints that error. Otherwise the Result
										// text, for example {"a":1}, is wrapped as [{"a":1}], so
										// the pay screen receives a one-element JSON array under
										// the json extra.
										if (jsonObject.optInt("Code") == 0) {
											// success
											String json = jsonObject.getString("Result");

											Intent intent =new Intent(context,HS_OrderPayActivity.class);
											intent.putExtra("json", "["+json+"]");
											context.startActivity(intent);
										}else{
											BaseActivity.showToastMessage(
													context,
													jsonObject
															.optString("Message"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}, true);

			} catch (Exception e) {
				// Any exception raised while building or sending the request shows a connection
				// toast and hides the shared progress dialog.
				Utils.print("错误＝＝" + e);
				Toast.makeText(context, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT)
						.show();
				BaseActivity.hideProgressDialog();
			}
		}
	}

}
