/*
 * Shows a list of contacts, chosen by the "type" extra. For "bumen" it loads a department from the
 * local database via dbManager.getDept, using the current user's ID and the "deptid" extra. For
 * "qunzu" it passes the same "deptid" extra as a group ID to getMsg, which fetches the members
 * from the server. Both paths fill MyDepartmentAdapter with AddBookPo rows. Tapping a row returns
 * the name as the activity result when a positive "TAG" extra is present, and otherwise opens
 * FriendsCardActivity for that contact.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.system.EforpApplication;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.hengsheng.R;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanlatia.addressbook.AddBookPo;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的部门
 */
public class SelectFriendsActivtiy extends BaseActivity {
	private Activity myActivity;
	private ImageView title_Image_life, title_Image_right;
	private Button title_Button_right;
	private TextView title_Text_content;
	private ListView myDep_ListView;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mydepartment);
		// Kept so the inner adapter and the HTTP callback can reach the activity as a context.
		myActivity = this;
		init();
		logic();
	}

	private void init() {
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Image_right = (ImageView) findViewById(R.id.Title_Image_right);
		title_Button_right = (Button) findViewById(R.id.Title_Button_right);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		myDep_ListView = (ListView) findViewById(R.id.MyDep_ListView);
		title_Image_life.setOnClickListener(onClickListener);
	}

	private void logic() {
		title_Image_life.setVisibility(View.VISIBLE);
		title_Image_right.setVisibility(View.GONE);
		title_Button_right.setVisibility(View.GONE);
		title_Text_content.setVisibility(View.VISIBLE);
		
		// The caller must supply "type", since equals is called on it; any value other than the
		// two below leaves the list with no adapter.
		String type = getIntent().getStringExtra("type");
		if (type.equals("bumen")) {
			title_Text_content.setText("我的部门列表");
			String deptid = getIntent().getStringExtra("deptid");
			MyDepartmentAdapter myDepartmentAdapter = new MyDepartmentAdapter(
					myActivity, EforpApplication.dbManager.getDept(
							PreferenceUtils.getUser().getUserID(), deptid));
			myDep_ListView.setAdapter(myDepartmentAdapter);
		}
		if (type.equals("qunzu")) {
			title_Text_content.setText("我的群组列表");
			String deptid = getIntent().getStringExtra("deptid");
			getMsg(deptid);
		}
	}

	/**
	 * Binds AddBookPo rows to the address-book item layout, showing only the avatar and name, and
	 * owns the row click behaviour.
	 */
	class MyDepartmentAdapter extends BaseAdapter {
		private Context mContext;
		private List<AddBookPo> list = null;
		public MyDepartmentAdapter(Context mContext, List<AddBookPo> list) {
			this.mContext = mContext;
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder viewHolder;
			// Inflates and caches child views only for a new row; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_tongxunlu_item, null);
				viewHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.title);
				viewHolder.tvLetter = (TextView) convertView
						.findViewById(R.id.catalog);
				viewHolder.phone = (TextView) convertView
						.findViewById(R.id.phone);
				viewHolder.tongxue_Image = (ImageView) convertView
						.findViewById(R.id.tongxue_Image);
				viewHolder.tongXun_Item_CheckBox = (CheckBox) convertView
						.findViewById(R.id.TongXun_Item_CheckBox);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Set on every bind because a recycled row may come from any state; the checkbox,
			// index letter and phone are always hidden here.
			viewHolder.tongXun_Item_CheckBox.setVisibility(View.GONE);
			viewHolder.tvLetter.setVisibility(View.GONE);
			// The avatar URL is the server root joined to the contact's photourl, with man_m as
			// both fallback drawables.
			HttpUtil.cacheImageRequest(
					viewHolder.tongxue_Image,
					Config.URL_API_SERVER+list.get(position).getPhotourl(),
					R.drawable.man_m, R.drawable.man_m);
			viewHolder.tvTitle.setText(list.get(position).getName());
			viewHolder.phone.setVisibility(View.GONE);
			// A new listener is attached on each bind so it holds the row's current position, not
			// the one the recycled view first showed.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 带TAG进入时返回所选姓名，否则打开名片
					if (getIntent().getIntExtra("TAG", 0) > 0) {
						Intent in = new Intent(mContext,
								ChatMessageActivity.class);
						in.putExtra("aiTeName", list.get(position).getName());
						// The TAG value itself becomes the result code; the intent is only a data
						// carrier for "aiTeName" and is never started.
						setResult(getIntent().getIntExtra("TAG", 0), in);
						finish();
					} else {
						Intent intent = new Intent();
						Utils.print("===" + list.get(position).getName());
						intent.setClass(mContext, FriendsCardActivity.class);
						// Passed as Serializable, so AddBookPo must implement Serializable or this
						// cast fails.
						intent.putExtra("addBook", (Serializable) list.get(position));
						mContext.startActivity(intent);
					}
				}
			});
			return convertView;
		}
		public class ViewHolder {
			TextView tvTitle, tvLetter, phone;
			CheckBox tongXun_Item_CheckBox;
			ImageView tongxue_Image;
		}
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

	public void getMsg(String groupid) {
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity,
					myActivity.getString(R.string.networ_anomalies));
		} else {
			// Builds the request URL as server + URL_GET_RELEASE + "?p=", then appends the encoded
			// p JSON, "&b=" and the encoded b JSON.
			String getAddressBook = new StringBuilder(String.valueOf(Config.URL_API_SERVER))
					.append(Config.URL_GET_RELEASE).append("?p=").toString();
			JSONObject jsonObject = new JSONObject();
			JSONObject jsonObject2 = new JSONObject();
			try {
				// The p object holds the user token and the function name; the b object holds only
				// the group ID, e.g. {"groupid":"12"}.
				jsonObject.putOpt("token", PreferenceUtils.getUser().getToken());
				jsonObject.putOpt("function", "getgroupusersforim");
				jsonObject2.putOpt("groupid", groupid);
				String pParam = jsonObject.toString();
				String bParam = jsonObject2.toString();
				// Logged before encoding, so the log shows raw JSON for b.
				com.bradatro.eforp.utils.Utils.print("getMsg===" + getAddressBook + "&b="
						+ bParam);
				// Both JSON strings are URL-encoded as UTF-8 because their quotes and braces
				// cannot appear raw in a query string.
				pParam = URLEncoder.encode(pParam, "UTF-8");
				bParam = URLEncoder.encode(bParam, "UTF-8");
				getAddressBook = getAddressBook + pParam + "&b=" + bParam;
				HttpUtil.get(this, getAddressBook, new HttpUtil.ResponseListener() {
					@Override
					public void responseListener(String result) {
						Utils.print("result==" + result);
						SelectFriendsActivtiy.hideProgressDialog();
						// An empty body is handled as a network failure, before any JSON parsing.
						if (result.isEmpty()) {
							showToastMessage(
									myActivity,
									myActivity
											.getString(R.string.networ_anomalies));
							return;
						}
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							// Only ret 1 counts as success; any other value shows the server's msg
							// text instead of updating the list.
							if (jsonObject.optInt("ret") == 1) {
								// businessdata is read as a JSON array string and mapped by Gson
								// onto a list of AddBookPo, which then replaces the list adapter.
								List<AddBookPo> addBookPoList = new GsonBuilder()
										.serializeNulls().create()
										.fromJson(jsonObject.getString("businessdata"),
												new TypeToken<ArrayList<AddBookPo>>() {}
														.getType());
								MyDepartmentAdapter myDepartmentAdapter = new MyDepartmentAdapter(
										myActivity, addBookPoList);
								myDep_ListView.setAdapter(myDepartmentAdapter);
							} else {
								showToastMessage(myActivity, jsonObject.optString("msg"));
							}
						} catch (JSONException e) {
							Utils.print("错误＝＝" + e);
							showToastMessage(myActivity,
									myActivity.getString(R.string.networ_anomalies));
						}
					}
				}, true);
			} catch (Exception e) {
				com.bradatro.eforp.utils.Utils.print("错误＝＝" + e);
				showToastMessage(myActivity, "无法连接服务器，请检查网络");
			}
		}
	}
}
