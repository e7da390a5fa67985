/*
 * Shows a server-fetched list of users, groups, departments or customers, then either returns the
 * chosen entries to the calling screen or forwards a dynamic item to them. The "type" extra picks
 * the list kind, the title texts and which click path runs. A "key" extra equal to "zhuanfa"
 * switches selection to forwarding, using the "dynUid" extra. requestUser loads and reloads the
 * list, replacing the adapter and clearing the selection map, while item clicks and the confirm
 * button read the adapter rows or that map. Results go back as "id|*|&%name" strings under
 * "result" with codes 1004 to 1006; forwarding goes through zhuanfa, which closes the screen on
 * success.
 */
package com.bradatro.eforp.views.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.adapter.UserListAdapter;
import com.bradatro.hengsheng.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListActivity extends BaseActivity {
	private Button title_Button_right;
	private ImageView title_Image_life, title_Image_rightView,
			userList_Button_Search;
	private TextView title_Text_content, userList_Text_type;
	private ListView userList_ListView;
	private EditText userList_Edit_Search;

	private UserListAdapter userListAdapter;
	private String type;
	private int checkNum;// 记录选中的条目数量
	/**
	 * Selected users keyed by list position as a string, each valued "id|*|&%name". Item clicks
	 * fill it in userList mode, and it is emptied whenever a list response with ret "1" arrives,
	 * since positions then refer to new rows.
	 */
	private Map<String, String> map;
	/**
	 * Raw JSON text of each row from the last successful response; it is handed to
	 * UserListAdapter, and the click handlers read it back through ViewHolder.json.
	 */
	private ArrayList<String> arrayList;
	/**
	 * Choices in the type dialog; index 0 maps to groupList and 1 to deptList in the dialog
	 * handler.
	 */
	private String[] user_type_list = { "群组", "部门" };

	/**
	 * Copied from the "key" extra; "zhuanfa" makes dept, group and user selections forward the
	 * item instead of returning a result.
	 */
	public String activityType = "";

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_userlist);
		init();/****** 控件初始化 *****/
		// type must be userList, groupList, deptList or customerList for a title and click path to
		// be set; it is also sent as the request function.
		type = getIntent().getStringExtra("type");

		try {
			activityType = getIntent().getStringExtra("key");
			Utils.print("--------" + activityType);
		} catch (Exception e) {
		}

		map = new HashMap<String, String>();
		arrayList = new ArrayList<String>();

		// In userList mode the type selector is hidden and the search box gets right padding
		// instead, and the confirm button stays visible for multi-select.
		if (type.equals("userList")) {
			userList_Text_type.setVisibility(View.GONE);
			userList_Edit_Search.setPadding(0, 0, 130, 0);
			userList_Text_type.setText(" 全部");
			title_Text_content.setText("用户列表");
		}
		if (type.equals("groupList")) {
			type = "groupList";
			userList_Text_type.setText(" 群组");
			title_Button_right.setVisibility(View.GONE);
			title_Text_content.setText("群组列表");
		}
		if (type.equals("deptList")) {
			type = "deptList";
			userList_Text_type.setText(" 部门");
			title_Button_right.setVisibility(View.GONE);
			title_Text_content.setText("部门列表");
		}

		if (type.equals("customerList")) {
			userList_Text_type.setVisibility(View.GONE);
			title_Button_right.setVisibility(View.GONE);
			userList_Edit_Search.setPadding(0, 0, 130, 0);
			title_Text_content.setText("客户列表");
		}

		// Initial load with an empty name filter.
		requestUser(type, "");
		userList_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Utils.print("------2-----------" + activityType + type);
				UserListAdapter.ViewHolder vHollder = (UserListAdapter.ViewHolder) view.getTag();

				// Department and group rows either forward at once or return "id|*|&%name" with
				// code 1005; departments read the key "ID" while groups read "Id".
				if (type.equals("deptList")) {
					if ("zhuanfa".equals(activityType)) {
						// 部门转发
						String dynUid = getIntent().getStringExtra("dynUid");
						// ReceiveType "3" marks a department recipient, "2" a group and "4" a list
						// of users.
						zhuanfa(dynUid, vHollder.json.optString("ID"), "3");
					} else {
						Intent intent = new Intent();
						intent.putExtra("listType", "dept");
						intent.putExtra(
								"result",
								vHollder.json.optString("ID") + "|*|&%"
										+ vHollder.json.optString("Name"));
						setResult(1005, intent);
						// 调用finish销毁当前Activity，桌面显示上一个Activity
						mActivity.finish();
					}
				}

				if (type.equals("groupList")) {

					Utils.print("------11-----------");
					if ("zhuanfa".equals(activityType)) {

						Utils.print("------22-----------");
						// 群组转发
						String dynUid = getIntent().getStringExtra("dynUid");
						zhuanfa(dynUid, vHollder.json.optString("Id"), "2");
					} else {

						Utils.print("------33-----------");
						Intent intent = new Intent();
						intent.putExtra("listType", "group");
						intent.putExtra(
								"result",
								vHollder.json.optString("Id") + "|*|&%"
										+ vHollder.json.optString("Name"));
						setResult(1005, intent);
						// 调用finish销毁当前Activity，桌面显示上一个Activity
						mActivity.finish();
					}
				}

				if (type.equals("customerList")) {
					Intent intent = new Intent();
					// Customer results carry no id: the separator is followed by the name between
					// '#' marks, so a name X gives "|*|&%#X#".
					intent.putExtra("result", "|*|&%#"
							+ vHollder.json.optString("Name") + "#");
					setResult(1005, intent);
					// 调用finish销毁当前Activity，桌面显示上一个Activity
					mActivity.finish();
				}

				// Users are multi-select: the tap flips the row checkbox, stores its state in the
				// adapter's selection map, and adds or removes the entry in map; the title button
				// confirms.
				if (type.equals("userList")) {
					vHollder.cb.toggle();
					UserListAdapter.getIsSelected().put(position,
							vHollder.cb.isChecked());
					if (vHollder.cb.isChecked()) {
						checkNum = checkNum + 1;
						map.put(String.valueOf(position),
								vHollder.json.optString("Id") + "|*|&%"
										+ vHollder.json.optString("Name"));
					} else {
						checkNum = checkNum - 1;
						map.remove(String.valueOf(position));
					}
				}
			}
		});
	}

	/**
	 * Refreshes the list views from the adapter and shows a toast built from checkNum.
	 */
	private void dataChanged() {
		userListAdapter.notifyDataSetChanged();
		Toast.makeText(mActivity, checkNum, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 控件单击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		// Created once with the listener and reused on every confirm, so extras from an earlier
		// click stay on it; the "type" extra is only added when something is selected.
		Intent intent = new Intent();
		StringBuffer stringBuffer = new StringBuffer();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Title_Image_life:
				mActivity.finish();
				break;

			case R.id.Title_Button_right:
				// Reset so each confirm rebuilds the joined selection from scratch.
				stringBuffer.setLength(0);
				if (map.size() > 0) {
					// Map,HashMap并不保证Map的顺序，TreeMap是保证顺序的

					// HashMap存的时候是没有顺序的，而TreeMap是按照二叉树的结构来存取的，所以TreeMap是按顺序来存的，同时因为按顺序来存取，所以，在效率方面，TreeMap不如HashMap，所以如果顺序不影响的话一般还是用HashMap
					Iterator iter = map.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						Object val = entry.getValue();
						stringBuffer.append(String.valueOf(val));
						stringBuffer.append("--=-=-=-=--=");
					}
					intent.putExtra("type", type);
					// The separator is 12 characters, so this cuts the trailing one: entries
					// "7|*|&%A" and "9|*|&%B" join to "7|*|&%A--=-=-=-=--=9|*|&%B". Order follows
					// HashMap iteration, not tap order.
					intent.putExtra("result", stringBuffer.substring(0,
							stringBuffer.length() - 12));
				} else {
					// With nothing selected the literal text "null" is returned.
					intent.putExtra("result", "null");
				}
				// 返回结果的结果码
				if (type.equals("userList")) {
					Utils.print("----userList----" + activityType);
					if ("zhuanfa".equals(activityType)) {
						if (map.isEmpty()) {
							showToastMessage(mActivity, "请选择用户");
							// break leaves the switch, so no result is set and the screen stays
							// open.
							break;
						}
						try {
							String dynUid = getIntent().getStringExtra(
									"dynUid");

							StringBuffer receiveIds = new StringBuffer();

							final String temp = stringBuffer.substring(0,
									stringBuffer.length() - 12).toString();
							final String[] send;
							send = temp.split("--=-=-=-=--=");
							for (int i = 0; i < send.length; i++) {
								// split takes a regex, so | and * are escaped; element 0 is the
								// id, so the example gives "7,9," before the last comma is trimmed
								// to "7,9".
								String temp2[] = send[i].split("\\|\\*\\|&%");
								receiveIds.append(temp2[0] + ",");
							}

							String receiveID = receiveIds.substring(0,
									receiveIds.length() - 1);

							zhuanfa(dynUid, receiveID, "4");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Plain user selection returns code 1004 together with the joined string.
						setResult(1004, intent);
						mActivity.finish();
					}

				}
				if (type.equals("groupList")) {
					setResult(1005, intent);
					// 调用finish销毁当前Activity，桌面显示上一个Activity
					mActivity.finish();
				}
				if (type.equals("customerList")) {
					setResult(1006, intent);
					// 调用finish销毁当前Activity，桌面显示上一个Activity
					mActivity.finish();

				}
				break;
			case R.id.UserList_Button_Search:
				
				// A search reuses the current type with the typed text as the Name filter; empty
				// input only shows a hint and sends nothing.
				String	str=userList_Edit_Search.getText().toString();
				if(!str.isEmpty()){
					requestUser(type,str);
				}else{
					showToastMessage("请输入查询内容");
				}
				
				break;

			case R.id.UserList_Text_type:
				// Only group and department lists can switch kind; the dialog sets type and
				// reloads, and the response handler then updates the labels.
				if (type.equals("groupList") || type.equals("deptList")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mActivity);
					builder.setTitle("请选择类型!");
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setItems(user_type_list,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == 0) {
										type = "groupList";
									}
									if (which == 1) {
										type = "deptList";
									}
									requestUser(type,"");
									dialog.dismiss();
								}
							});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 群组或者部门列表
	 */
	private void requestUser(String function,String name) {
		// Both JSON objects are URL-encoded into the query: p holds the header with token and
		// function, b holds the body.
		String releaseURL = Config.URL_API_SERVER + Config.URL_GET_RELEASE
				+ "?p=";
		JSONObject  header = new JSONObject();
		JSONObject body = new JSONObject();
		try {
			header.putOpt("token", PreferenceUtils.getUser().getToken());
			header.putOpt("function", function);
			body.putOpt("Name", name);
			// A single page of up to 1000 rows is requested, and no further pages are fetched.
			body.putOpt("pagesize", 1000);
			body.putOpt("pageindex", 1);
			
			String strHeader = header.toString();
			String strBody = body.toString();
			// 请求头含token，不写入日志
			Utils.print("获取用户/群组列表URL===" + releaseURL + "&b=" + strBody);
			releaseURL += URLEncoder.encode(strHeader, "UTF-8") + "&b="
					+ URLEncoder.encode(strBody, "UTF-8");
		} catch (Exception e) {
			// If building the request fails nothing is sent and the list stays as it was.
			return;
		}

		HttpUtil.get(this, releaseURL, new HttpUtil.ResponseListener() {

			@SuppressLint("NewApi")
			@Override
			public void responseListener(String result) {
				Utils.print("用户列表/群组返回==" + result);

				hideProgressDialog();
				if (!Utils.isEmpty(result)) {
					try {
					    JSONObject json = new JSONObject(result);
						// The search box is cleared after any parseable response.
						userList_Edit_Search.setText("");
						 
						    // On ret "1" the previous rows, selections and count are discarded
						    // before the Datas array is loaded, each element kept as its JSON
						    // text.
						    if(json.get("ret").equals("1")){
						    	arrayList.clear();
						    	map.clear();
						    	checkNum = 0;
						    	
						    	JSONObject businessData = new JSONObject(json.get("businessdata").toString());
						    	JSONArray jsonArray = new JSONArray(businessData.get("Datas").toString());
						    		if(jsonArray.length() ==0){
						    			showToastMessage("暂无数据");
						    			arrayList.clear();
						    		}
						    		
								for (int i = 0; i < jsonArray.length(); i++) {
										arrayList.add(jsonArray.getString(i));
									}
					
									userListAdapter = new UserListAdapter(
											arrayList, mActivity, type);
									userList_ListView
											.setAdapter(userListAdapter);	
					    
						     }else{
						    	 	// Otherwise the server's msg is shown and an empty adapter
						    	 	// replaces the list, so old rows can no longer be picked.
						    	 	showAlertDialog("提示", json.get("msg").toString());
						    	 	userListAdapter = new UserListAdapter(
											new ArrayList<String>(), mActivity, type);
									userList_ListView
											.setAdapter(userListAdapter);
						     }
						     

						// Labels are set here too because the type dialog can change type after
						// onMainCreate set them.
						if (type.equals("groupList")) {
							userList_Text_type.setText(" 群组");
							title_Text_content.setText("群组列表");
						}
						if (type.equals("deptList")) {
							userList_Text_type.setText(" 部门");
							title_Text_content.setText("部门列表");
						}
					} catch (JSONException e) {
						showToastMessage("服务器返回数据错误");
						e.printStackTrace();
					}
				} else {
					showToastMessage(mActivity,
							getString(R.string.networ_anomalies));
				}
			}
		}, true);
	}

	/**
	 * Binds views and listeners; onClickListener is usable here because field initializers run
	 * before onMainCreate. The title button is labelled as the confirm button, and onMainCreate
	 * hides it for some types.
	 */
	private void init() {
		userList_Edit_Search = (EditText) findViewById(R.id.UserList_Edit_Search);
		userList_ListView = (ListView) findViewById(R.id.UserList_ListView);
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Image_rightView = (ImageView) findViewById(R.id.Title_Image_right);

		title_Button_right = (Button) findViewById(R.id.Title_Button_right);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);

		userList_Button_Search = (ImageView) findViewById(R.id.UserList_Button_Search);

		userList_Text_type = (TextView) findViewById(R.id.UserList_Text_type);

		title_Image_life.setOnClickListener(onClickListener);
		title_Image_rightView.setVisibility(View.GONE);
		title_Button_right.setVisibility(View.VISIBLE);
		title_Button_right.setOnClickListener(onClickListener);
		title_Button_right.setText("确定");

		title_Image_rightView.setOnClickListener(onClickListener);

		userList_Button_Search.setOnClickListener(onClickListener);

		userList_Text_type.setOnClickListener(onClickListener);
	}
	
	/**
	 * 转发
	 */
	private void zhuanfa(String dynUid,String receiveID,String receiveType) {
		// The progress dialog shown here is hidden when the response arrives.
		showProgressDialog(mActivity, "请稍等...");
		String releaseURL = Config.URL_API_SERVER + Config.URL_GET_RELEASE
				+ "?p=";
		JSONObject  header = new JSONObject();
		JSONObject body = new JSONObject();
		try {
			header.putOpt("token", PreferenceUtils.getUser().getToken());
			// Sends the item id, one recipient id or comma-separated ids, and the recipient kind;
			// the location fields are sent empty.
			header.putOpt("function", "forwarddyn");
			body.putOpt("DynUid", dynUid);
			body.putOpt("ReceiveID", receiveID);
			body.putOpt("Longitude", "");
			body.putOpt("Latitude", "");
			body.putOpt("Location", "");
			body.putOpt("ReceiveType", receiveType);
			
			String strHeader = header.toString();
			String strBody = body.toString();
			// 请求头含token，不写入日志
			Utils.print("loginURL===" + releaseURL + "&b=" + strBody);
			releaseURL += URLEncoder.encode(strHeader, "UTF-8") + "&b="
					+ URLEncoder.encode(strBody, "UTF-8");
		} catch (Exception e) {
			return;
		}

		HttpUtil.get(mActivity, releaseURL, new HttpUtil.ResponseListener() {

			@SuppressLint("NewApi")
			@Override
			public void responseListener(String result) {
				Utils.print("result==" + result);
				hideProgressDialog();
				if (!Utils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						
						// Success is read from businessdata.success, not the top-level ret used by
						// the list request; a "1" closes the screen without setting a result.
						json = new JSONObject(json.optString("businessdata"));
						
						if ("1".equals(json.optString("success"))) {
							showToastMessage(mActivity, "转发成功");
							mActivity.finish();
						} else {
							showToastMessage(mActivity, "转发失败");
						}
					} catch (Exception e) {
						showToastMessage(mActivity, "服务器返回数据错误,请稍后重试.");
						e.printStackTrace();
					}
				} else {
					showToastMessage(mActivity,
							mActivity.getString(R.string.networ_anomalies));
				}
			}
		}, true);
	}
}
