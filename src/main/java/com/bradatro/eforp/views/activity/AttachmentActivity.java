/*
 * Lists knowledge-center documents page by page in a pull-down list; each row can be downloaded or
 * handed to DynamicActivity. requestData builds a GET URL whose query carries two URL-encoded JSON
 * objects: "p" holds the token and function, and "b" holds the paging fields. Its callback appends
 * the parsed AttachmentPo items to datas and pushes that list into AttachmentAdapter. pageNum and
 * the static PageCount from the last response decide whether the footer and auto-fetch stay
 * enabled.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.DownloadUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.view.ScrollOverListView;
import com.bradatro.hengsheng.R;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.teldanex.attachment.AttachmentPo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentActivity extends BaseActivity {
	private Activity myActivity;
	private LinearLayout noDataLayout;
	private TextView nodata_tv;
	/**
	 * 1-based page index sent as pageindex; page size is fixed at 10.
	 */
	private int pageNum = 1;
	/**
	 * Total page count from the latest response; being static, it is shared by every instance of
	 * this activity.
	 */
	private static int PageCount;
	private PullDownView pullDownView;
	private ScrollOverListView listView;
	private ArrayList<AttachmentPo> datas;
	private AttachmentAdapter attachmentAdapter;

	private TextView title_Text_content;
	private ImageView title_Image_life, title_Image_right;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_attachment);
		myActivity = this;
		init();
		logic();
	}

	private void logic() {
		title_Text_content.setText("知识中心");

		pullDownView = (PullDownView) findViewById(R.id.orderlist);
		noDataLayout = (LinearLayout) findViewById(R.id.nodata);
		nodata_tv = (TextView) findViewById(R.id.nodata_tv);

		listView = pullDownView.getListView();

		listView.setDivider(null);
		listView.setDividerHeight(10);
		listView.setPadding(10, 0, 10, 10);
		listView.setVerticalScrollBarEnabled(true);

		datas = new ArrayList<AttachmentPo>();
		attachmentAdapter = new AttachmentAdapter(datas, myActivity);

		listView.setAdapter(attachmentAdapter);

		pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				// A fresh list is made here, but the adapter keeps showing the old rows until the
				// response arrives and updateDatas swaps the list in.
				pageNum = 1;
				datas = new ArrayList<AttachmentPo>();
				requestData();
			}

			@Override
			public void onMore() {
				// pageNum is advanced before the check. With PageCount 3, a load-more on page 3
				// moves to 4 and only shows the no-more toast, sending no request.
				pageNum++;
				if (pageNum > PageCount) {
					pullDownView.removeFootView();
					pullDownView.enableAutoFetchMore(false, 1);
					Toast.makeText(myActivity, "没有更多信息", Toast.LENGTH_SHORT)
							.show();
				} else {
					requestData();
				}
			}
		});

		requestData();
	}

	/**
	 * 请求数据
	 */
	private void requestData() {
		String httpGetURL = "";

		String releaseURL = Config.URL_API_SERVER + Config.URL_GET_RELEASE
				+ "?p=";
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
			jsonObject.putOpt("token", PreferenceUtils.getUser().getToken());
			jsonObject.putOpt("function", "getdoclist");

			jsonObject2.putOpt("name", "");

			jsonObject2.putOpt("pageindex", pageNum);
			jsonObject2.putOpt("pagesize", 10);
			jsonObject2.putOpt("typeId", "");

			// Both JSON strings are URL-encoded as UTF-8, because braces and quotes cannot appear
			// raw in a query string.
			String p = jsonObject.toString();
			String a = jsonObject2.toString();

			Utils.print("getdoclist===" + releaseURL + p + "&b=" + a);

			httpGetURL = releaseURL + URLEncoder.encode(p, "UTF-8") + "&b="
					+ URLEncoder.encode(a, "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtil.get(myActivity, httpGetURL,
				new HttpUtil.ResponseListener() {

					@Override
					public void responseListener(String result) {
						Utils.print("result==" + result);
						// Both pull-down indicators and the progress dialog are closed before the
						// result is inspected, whether it is empty or not.
						pullDownView.RefreshComplete();// 收起刷新布局
						pullDownView.notifyDidMore();// 收起加载更多布局
						BaseActivity.hideProgressDialog();
						if (!Utils.isEmpty(result)) {
							try {
								JSONObject json = new JSONObject(result);

								// ret "0" is the no-data path. On page 1, the empty-state layout
								// shows msg instead of a toast.
								if (json.get("ret").equals("0")) {// 返回状态
									if (pageNum > 1) {
										Toast.makeText(myActivity,
												json.getString("msg"),
												Toast.LENGTH_LONG).show();
									} else {
										noDataLayout.setVisibility(View.VISIBLE);
										nodata_tv.setText(json.getString("msg"));
									}
								} else {
									JSONObject businessdata = json
											.getJSONObject("businessdata");
									PageCount = businessdata.getInt("PageCount");
									// While pageNum is within PageCount, the footer stays so
									// scrolling to the end can fetch the next page; otherwise it
									// is removed and auto-fetch is turned off.
									if (pageNum <= PageCount) {
										pullDownView.addFootView();
										pullDownView.enableAutoFetchMore(true,
												1);
									} else {
										pullDownView.removeFootView();
										pullDownView.enableAutoFetchMore(false,
												1);
										Toast.makeText(myActivity, "没有更多信息",
												Toast.LENGTH_SHORT).show();
									}

									// Datas is a JSON string nested in businessdata, parsed with a
									// TypeToken so that Gson yields AttachmentPo elements;
									// serializeNulls affects only writing.
									List<AttachmentPo> tempDynamicMessages = new GsonBuilder()
											.serializeNulls()
											.create()
											.fromJson(
													businessdata
															.getString("Datas"),
													new TypeToken<ArrayList<AttachmentPo>>() {
													}.getType());
									// An empty page also turns off further fetching, even if
									// PageCount reports more pages.
									if (tempDynamicMessages.size() == 0) {
										pullDownView.removeFootView();
										pullDownView.enableAutoFetchMore(false,
												1);
									}

									// Rows are appended to the current list, so load-more
									// accumulates pages while refresh starts from the empty list
									// made in onRefresh.
									datas.addAll(tempDynamicMessages);

									attachmentAdapter.updateDatas(datas);
									noDataLayout.setVisibility(View.GONE);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							showToastMessage(myActivity,
									getString(R.string.networ_anomalies));
						}
					}
				}, false);
	}

	private void init() {
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Image_right = (ImageView) findViewById(R.id.Title_Image_right);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		// Only the left title icon is used, as a back button; the right one is hidden.
		title_Image_right.setVisibility(View.GONE);
		title_Image_life.setOnClickListener(onClickListener);
	}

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

	public class AttachmentAdapter extends BaseAdapter {
		List<AttachmentPo> datas = new ArrayList<AttachmentPo>();
		Activity context;
		/**
		 * Request code passed to startActivityForResult when opening DynamicActivity.
		 */
		private int typeIntent = 30258;

		public AttachmentAdapter(List<AttachmentPo> datas, Activity context) {
			this.datas = datas;
			this.context = context;
		}

		/**
		 * Replaces the backing list reference rather than copying it, then redraws the list.
		 */
		public void updateDatas(List<AttachmentPo> datas) {
			this.datas = datas;
			AttachmentAdapter.this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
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
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;
			// Rows are recycled: a view is inflated and its children are cached in a Holder tag
			// only when no convertView is offered; otherwise the cached Holder is reused.
			if (convertView == null) {

				convertView = context.getLayoutInflater().inflate(
						R.layout.attachment_item, null);

				holder = new Holder();
				holder.att_Image = (ImageView) convertView
						.findViewById(R.id.Att_Image);
				holder.att_Name = (TextView) convertView
						.findViewById(R.id.Att_Name);
				holder.att_Msg = (TextView) convertView
						.findViewById(R.id.Att_Msg);
				holder.att_Image_Download = (ImageView) convertView
						.findViewById(R.id.Att_Image_Download);

				convertView.setTag(holder);

			} else {
				holder = (Holder) convertView.getTag();
			}

			final AttachmentPo msg = datas.get(position);

			// The icon is chosen by exact lowercase extension match; anything else, such as "PDF"
			// or "png", gets R.drawable.not.
			if (msg.getExt().equals("doc")) {
				holder.att_Image.setImageResource(R.drawable.doc);
			} else if (msg.getExt().equals("docx")) {
				holder.att_Image.setImageResource(R.drawable.docx);
			} else if (msg.getExt().equals("pdf")) {
				holder.att_Image.setImageResource(R.drawable.pdf);
			} else if (msg.getExt().equals("ppt")) {
				holder.att_Image.setImageResource(R.drawable.ppt);
			} else if (msg.getExt().equals("pptx")) {
				holder.att_Image.setImageResource(R.drawable.pptx);
			} else if (msg.getExt().equals("rar")) {
				holder.att_Image.setImageResource(R.drawable.rar);
			} else if (msg.getExt().equals("rtf")) {
				holder.att_Image.setImageResource(R.drawable.rtf);
			} else if (msg.getExt().equals("txt")) {
				holder.att_Image.setImageResource(R.drawable.txt);
			} else if (msg.getExt().equals("xls")) {
				holder.att_Image.setImageResource(R.drawable.xls);
			} else if (msg.getExt().equals("xlsx")) {
				holder.att_Image.setImageResource(R.drawable.xlsx);
			} else if (msg.getExt().equals("zip")) {
				holder.att_Image.setImageResource(R.drawable.zip);
			} else {
				holder.att_Image.setImageResource(R.drawable.not);
			}

			holder.att_Name.setText(msg.getDocName());
			holder.att_Msg.setText(msg.getCreateDate() + " 来自"
					+ msg.getCreateUserName());

			// Listeners are reattached on every bind, so a recycled row acts on its current item,
			// not on the one it first showed.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// For example, mapPath "docs/a" with ext "pdf" gives URL_API_SERVER +
					// "/docs/a?__type=.pdf"; the document name is passed for both remaining
					// arguments.
					String url = Config.URL_API_SERVER + "/" + msg.getMapPath()
							+ "?__type=." + msg.getExt();
					
					DownloadUtil.downloadAppendix(url, context,
							msg.getDocName(), msg.getDocName());
				}
			});

			holder.att_Image_Download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intent = new Intent();
					intent.setClass(myActivity, DynamicActivity.class);
					intent.putExtra("type", "fujian");
					intent.putExtra("image", msg.getExt());
					// Builds an HTML anchor whose href is "~" plus the map path and type suffix,
					// and whose text is the document name.
					String fujianUrl = "<a href='~" + msg.getMapPath()
							+ "?__type=." + msg.getExt() + "'>"
							+ msg.getDocName() + "</a>";
					intent.putExtra("fujianUrl", fujianUrl);
					intent.putExtra("fujianName", msg.getDocName() + "."
							+ msg.getExt());
					// This activity finishes right after launching DynamicActivity, so backing out
					// of that screen does not return to this list.
					myActivity.startActivityForResult(intent, typeIntent);
					myActivity.finish();
				}
			});

			return convertView;
		}

		public class Holder {
			private ImageView att_Image;
			private TextView att_Name;
			private TextView att_Msg;
			private ImageView att_Image_Download;
		}
	}
}
