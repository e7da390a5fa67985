/*
 * Shows the members of a group or department in a four-column grid, chosen by the AddBookPo passed
 * under "addBook". A deptid of "1" loads group members from the server, and "2" reads department
 * members from the local database. Tapping a member either returns the name to the caller when a
 * positive "TAG" extra was given, or opens that member's card. Group members are fetched with
 * getMsg and the group is left with tuichu. Both send a GET whose URL carries a "p" JSON (token
 * and function name) and a "b" JSON (parameters), both URL-encoded.
 */
package com.bradatro.eforp.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradatro.eforp.fragment.ChatListFragment;
import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.system.EforpApplication;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.hengsheng.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanlatia.addressbook.AddBookPo;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 部门页面 */
public class ChatDetail extends BaseActivity {
	private GridView detail_grid;
	private TextView Title_Text_content;
	private ImageView Title_Image_right, Title_Image_life;
	private Button tuichu_btn;
	private AddBookPo addBookPo;
	private String type;
	
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.chat_detail);
		initView();
	}

	private void initView() {
		Title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		Title_Image_life.setImageResource(R.drawable.cap_back_bg);
		tuichu_btn =(Button)findViewById(R.id.tuichu_btn);
		// Posted so the resize runs on a later pass of the main thread, after the current setup.
		// The 50 values are raw pixels.
		Title_Image_life.post(new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Title_Image_life.getLayoutParams();
				params.width = 50;
				params.height = 50;
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL);
				Title_Image_life.setLayoutParams(params);
			}
		});
		Title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		Title_Image_right = (ImageView) findViewById(R.id.Title_Image_right);
		Title_Image_right.setVisibility(View.GONE);
		detail_grid = (GridView) findViewById(R.id.detail_grid);
		detail_grid.setNumColumns(4);
		detail_grid.setBackgroundColor(getResources().getColor(R.color.white));
		addBookPo=(AddBookPo) getIntent().getSerializableExtra("addBook");
		
		// Without an "addBook" extra, or with a deptid other than "1" or "2", the title stays
		// unchanged and the grid has no adapter.
		if (addBookPo != null) {
			if (addBookPo.getDeptid().equals("1")) {//群组
				Title_Text_content.setText("我的群组");
				type="qunzu";
				getMsg(addBookPo.getId());
			}else if(addBookPo.getDeptid().equals("2")) {//部门
				Title_Text_content.setText("我的部门");
				type="bumen";
				// Department members come from the local database, keyed by the logged-in user's
				// id and the department id.
				MyDepartmentAdapter myDepartmentAdapter=new MyDepartmentAdapter(ChatDetail.this,EforpApplication.dbManager.getDept(PreferenceUtils.getUser().getUserID(), addBookPo.getId()));				
				detail_grid.setAdapter(myDepartmentAdapter);
			}
		}
		Title_Image_life.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * "退出群组"
	 * @param v
	 */
	public void tuiChu(View v) {
		// The id of the displayed AddBookPo is used as the group id to leave.
		tuichu(addBookPo.getId());
	}

	private void tuichu(final String groupid){
		// With no connection this only shows the network error toast and sends nothing.
		if (!Utils.haveInternet(ChatDetail.this)) {
			showToastMessage(ChatDetail.this, getString(R.string.networ_anomalies));
			return;
		}
		// The final URL is base + release path + "?p=" +
		// encode({"token":…,"function":"exitgroupforim"}) + "&b=" + encode({"groupid":…}).
		String getAddressBook = Config.URL_API_SERVER + Config.URL_GET_RELEASE
				+ "?p=";
		JSONObject jsonObject1 = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
			jsonObject1.putOpt("token", PreferenceUtils.getUser().getToken());
			jsonObject1.putOpt("function", "exitgroupforim");
			jsonObject2.putOpt("groupid", groupid);
			String jsonParam1 = jsonObject1.toString();
			String jsonParam2 = jsonObject2.toString();
			Utils.print("send===" + getAddressBook + jsonParam1 + "&b="
					+ URLEncoder.encode(jsonParam2, "UTF-8"));

			getAddressBook += URLEncoder.encode(jsonParam1, "UTF-8") + "&b="
					+ URLEncoder.encode(jsonParam2, "UTF-8");
			HttpUtil.get(ChatDetail.this, getAddressBook,
					new HttpUtil.ResponseListener() {
						@Override
						public void responseListener(String result) {
							Utils.print("result==" + result);
							hideProgressDialog();
							// An empty response is reported as a network error rather than parsed.
							if (result.isEmpty()) {
								showToastMessage(ChatDetail.this,
										getString(R.string.networ_anomalies));
							} else {
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									// optInt gives 0 when "ret" is missing, so only an explicit
									// ret of 1 counts as success. Otherwise the server's "msg" is
									// shown.
									if (jsonObject.optInt("ret") == 1) {
										showToastMessage(ChatDetail.this,
												"退出群组成功,请删除对应数据库");
										// Returns the number of deleted chat-list rows. The shared
										// list is refreshed and the screen closed only when at
										// least one row was removed. With 0 rows the screen stays
										// open after the success toast.
										int reuslt=EforpApplication.dbManager.deleteChatListByGroupId(groupid);
										if (reuslt>0) {
											// The static adapter is null until the chat list
											// fragment has built it, so the refresh is skipped in
											// that case.
											if (ChatListFragment.adapter!=null) {
												ChatListFragment.adapter.updateList();
											}
											finish();
										}
									} else {
										showToastMessage(ChatDetail.this,
												jsonObject.optString("msg"));
									}
								} catch (JSONException e) {
									Utils.print("错误＝＝" + e);
									showToastMessage(ChatDetail.this,
											getString(R.string.networ_anomalies));
								}
							}
						}
					}, true);
		} catch (Exception e) {
			// Catches failures while building the request, such as JSON or URL-encoding errors,
			// and reports that the server could not be reached.
			Utils.print("错误＝＝" + e);
			showToastMessage(this, "无法连接服务器，请检查网络");
		}
		
	}
	
	public void getMsg(String groupid) {
		if (!Utils.haveInternet(ChatDetail.this)) {
			showToastMessage(ChatDetail.this, getString(R.string.networ_anomalies));
			return;
		}
		// Builds the same URL shape as tuichu, but with function "getgroupusersforim".
		String getAddressBook = Config.URL_API_SERVER + Config.URL_GET_RELEASE
				+ "?p=";
		JSONObject jsonObject1 = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
			jsonObject1.putOpt("token", PreferenceUtils.getUser().getToken());
			jsonObject1.putOpt("function", "getgroupusersforim");
			jsonObject2.putOpt("groupid", groupid);
			String jsonParam1 = jsonObject1.toString();
			String jsonParam2 = jsonObject2.toString();
			Utils.print("getMsg===" + getAddressBook + jsonParam1 + "&b="
					+ jsonParam2);
			getAddressBook += URLEncoder.encode(jsonParam1, "UTF-8") + "&b="
					+ URLEncoder.encode(jsonParam2, "UTF-8");
			HttpUtil.get(ChatDetail.this, getAddressBook,
					new HttpUtil.ResponseListener() {
						@Override
						public void responseListener(String result) {
							Utils.print("result==" + result);
							hideProgressDialog();
							if (result.isEmpty()) {
								showToastMessage(ChatDetail.this,
										getString(R.string.networ_anomalies));
							} else {
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									if (jsonObject.optInt("ret") == 1) {
										Gson gson = new GsonBuilder()
												.serializeNulls().create();
										// getString throws JSONException when "businessdata" is
										// missing, which leads to the network error toast. Gson
										// parses that string as a JSON array of AddBookPo.
										List<AddBookPo> addBookPoList = gson
												.fromJson(
														jsonObject
																.getString("businessdata"),
														new TypeToken<ArrayList<AddBookPo>>() {
														}.getType());
										MyDepartmentAdapter myDepartmentAdapter=new MyDepartmentAdapter(ChatDetail.this,addBookPoList);
										detail_grid.setAdapter(myDepartmentAdapter);
										// The leave-group button is revealed only for a group with
										// at least one member. For example, an empty array leaves
										// it hidden.
										if (addBookPoList.size()>0) {
											tuichu_btn.setVisibility(View.VISIBLE);
										}
									} else {
										showToastMessage(ChatDetail.this,
												jsonObject.optString("msg"));
									}
								} catch (JSONException e) {
									Utils.print("错误＝＝" + e);
									showToastMessage(ChatDetail.this,
											getString(R.string.networ_anomalies));
								}
							}
						}
					}, true);
		} catch (Exception e) {
			Utils.print("错误＝＝" + e);
			showToastMessage(this, "无法连接服务器，请检查网络");
		}
	}
	/**
	 * Grid adapter over a list of AddBookPo. getCount reads list.size(), so the list passed in
	 * must not be null.
	 */
	class MyDepartmentAdapter extends BaseAdapter {
		private List<AddBookPo> list = null;
		private Context mContext;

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
			// The item id is simply the position, so ids are not stable when the list changes.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			// The holder pattern: a new cell is inflated and its child views looked up once, then
			// cached in the tag for reuse when the view is recycled.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.chat_detail_item, null);
				viewHolder.tvTitle = (TextView) view.findViewById(R.id.name);
				viewHolder.tvTitle.setVisibility(View.VISIBLE);
				TextView mtitle=(TextView) view.findViewById(R.id.title);
				mtitle.setVisibility(View.GONE);
				viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
				viewHolder.phone = (TextView) view.findViewById(R.id.phone);
				viewHolder.tongxue_Image = (ImageView) view.findViewById(R.id.tongxue_Image);
				viewHolder.tongXun_Item_CheckBox = (CheckBox) view.findViewById(R.id.TongXun_Item_CheckBox);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// Checkbox, letter header and phone are hidden on every bind, so recycled cells always
			// show only the photo and the name.
			viewHolder.tongXun_Item_CheckBox.setVisibility(View.GONE);
			viewHolder.tvLetter.setVisibility(View.GONE);
			// The photo URL is relative to the API server base. man_m serves as both placeholder
			// and error image.
			HttpUtil.cacheImageRequest(viewHolder.tongxue_Image,Config.URL_API_SERVER
							+ list.get(position).getPhotourl(),
					R.drawable.man_m, R.drawable.man_m);
			viewHolder.tvTitle.setText(list.get(position).getName());
			viewHolder.phone.setVisibility(View.GONE);
			// The listener is set again on every bind, so a recycled view always refers to its
			// current position.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A positive TAG marks a picker call. For example, with TAG=3 the caller
					// receives result code 3 and an intent whose "aiTeName" is the tapped name,
					// and this screen closes.
					if (getIntent().getIntExtra("TAG", 0) > 0) {
						Intent in = new Intent(mContext,ChatMessageActivity.class);
						in.putExtra("aiTeName",list.get(position).getName());
						ChatDetail.this.setResult(getIntent().getIntExtra("TAG",0),in);
						ChatDetail.this.finish();
					} else {
						Intent intent = new Intent();
						Utils.print("===" + list.get(position).getName());
						intent.setClass(mContext, FriendsCardActivity.class);
						// AddBookPo is read back with getSerializableExtra in onMainCreate, so it
						// is passed on as Serializable to the card screen.
						intent.putExtra("addBook", (Serializable) list.get(position));
						mContext.startActivity(intent);
					}
				}
			});
			return view;
		}

		public class ViewHolder {
			TextView tvLetter;
			TextView phone;
			ImageView tongxue_Image;
			TextView tvTitle;
			CheckBox tongXun_Item_CheckBox;
		}
	}
}
