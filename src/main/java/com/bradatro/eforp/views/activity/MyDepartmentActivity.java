/*
 * Shows the user's departments or groups in a list, chosen by the "type" extra ("bumen" or
 * "qunzu"), and lets each row open a chat, open the member list or, for groups, leave the group.
 * onMainCreate runs init to bind the title bar and then logic, which reads the extra and calls
 * getMsg. getMsg requests the list from the API server and, when ret is 1, installs a new
 * MyDepartmentAdapter on the ListView. Tapping a row opens a dialog whose choices come from the
 * adapter's shuzu array. The leave choice calls tuichu, which on success clears the group's local
 * chat list and calls getMsg(2, "") again so the list is rebuilt.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.system.EforpApplication;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.hengsheng.R;
import com.lanlatia.addressbook.AddBookPo;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 界面名称:我的部门
 */
public class MyDepartmentActivity extends BaseActivity {
	/**
	 * Only the back image is registered with this listener, and the only id it handles closes the
	 * screen.
	 */
	private View.OnClickListener onClickListener;
	private Activity myActivity;
	private ImageView title_Image_life;
	private ImageView title_Image_right;
	private Button title_Button_right;
	private TextView title_Text_content;
	private ListView myDep_ListView;  //ListVIew列表
	/**
	 * Holds the "type" extra read in logic; it is also passed to each adapter so rows offer the
	 * matching dialog choices.
	 */
	private String type;   //标志

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mydepartment);
		myActivity = MyDepartmentActivity.this;
		// init must run before logic, because logic changes the visibility of the views that init
		// looks up.
		init();
		logic();
	}

	private void init() {
		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.Title_Image_life:
					myActivity.finish();
					break;
				default:
					break;
				}
			}
		};
		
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
		//获取传进来的type和部门id
		type=getIntent().getStringExtra("type");
		// These are two separate checks, not else-if; any other value leaves the title unchanged
		// and sends no request. Departments need the "compid" extra, while groups send no business
		// data.
		if (type.equals("bumen")) {
			title_Text_content.setText("我的部门");
			getMsg(1,getIntent().getStringExtra("compid"));
		}
		if(type.equals("qunzu")){
			title_Text_content.setText("我的群组");
			getMsg(2,"");
		}
	}
	/**
	 * msgType 1 requests departments for compid, and 2 requests groups and ignores compid. The
	 * query carries p, the URL-encoded JSON of token and function, and, for departments only, b,
	 * the encoded compid JSON. For example, msgType 2 gives the server path plus "?p=" followed by
	 * the encoded {"token":...,"function":"getgroupsforim"}.
	 */
	public void getMsg(final int msgType,String compid){
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity,myActivity.getString(R.string.networ_anomalies));
		} else {
			String getAddressBook = Config.URL_API_SERVER+ Config.URL_GET_RELEASE + "?p=";
			JSONObject jObject = new JSONObject();
			JSONObject jBusinessdata = new JSONObject();
			String url = null;
			try {
				jObject.putOpt("token", PreferenceUtils.getUser().getToken());
				if(msgType==1){
					jObject.putOpt("function", "getdeptsforim");
					jBusinessdata.putOpt("compid", compid);
					String send1=jObject.toString();
					String send2=jBusinessdata.toString();
					// The logged string shows b unencoded; the request itself uses the encoded
					// form built on the next line.
					Utils.print("getMsg==="+getAddressBook +"&b="+send2);
					url = getAddressBook +URLEncoder.encode(send1, "UTF-8")+"&b="+URLEncoder.encode(send2, "UTF-8");
				}
				if(msgType==2){
					jObject.putOpt("function", "getgroupsforim");
					String send1=jObject.toString();
					Utils.print("getMsg==="+getAddressBook);
					url = getAddressBook +URLEncoder.encode(send1, "UTF-8");
				}
				// The listener runs when the reply arrives and reads msgType and type from the
				// enclosing scope, so msgType is declared final.
				HttpUtil.get(myActivity, url,new HttpUtil.ResponseListener() {

					@Override
					public void responseListener(String response) {
						Utils.print("result==" + response);
						MyDepartmentActivity.hideProgressDialog();
						// An empty body is treated as a network failure, and the adapter already
						// on the list is left in place.
						if (response.isEmpty()) {
							showToastMessage(myActivity,	myActivity.getString(R.string.networ_anomalies));
						} else {
							try{
								JSONObject resultJsonObject = new JSONObject(
										response);
								int ret = resultJsonObject.optInt("ret");
								// Any ret other than 1 shows the server's "msg" text and leaves
								// the list unchanged.
								if (ret == 1) {
									JSONArray mData = null;
									if(msgType==1){
										// Department replies nest the array under
										// businessdata.depts, while group replies put the array
										// directly in businessdata, so there are two parsing
										// paths.
										JSONObject resultJObject = new JSONObject(resultJsonObject.optString("businessdata"));
										mData = new JSONArray(resultJObject.optString("depts"));
										// An empty array only adds a toast; the adapter is still
										// set, so the list drops to zero rows.
										if(mData.length()<=0){
											showToastMessage(myActivity,"暂无数据");
										}
									}
									if(msgType==2){
										mData = new JSONArray(resultJsonObject.optString("businessdata"));
										if(mData.length()<=0){
											showToastMessage(myActivity,"暂无数据");
										}
									}
									//装载部门信息
									MyDepartmentAdapter adapter = new MyDepartmentAdapter(myActivity, mData,type);
									myDep_ListView.setAdapter(adapter);
								} else {
									showToastMessage(myActivity, resultJsonObject.optString("msg"));
								}
							}catch(JSONException e){
								Utils.print("错误＝＝"+e);
								showToastMessage(myActivity, myActivity.getString(R.string.networ_anomalies));
							}
						
						}
					}
				}, true);
			} catch (Exception e) {
				// Reached when building the request throws, for example on a JSON or encoding
				// error; no request is sent then.
				Utils.print("错误＝＝"+e);
				showToastMessage(myActivity, "无法连接服务器，请检查网络");
			}

		}
		
	}
	/**
	 * Asks the server to remove the user from groupid using function exitgroupforim, with the
	 * groupid JSON sent as b.
	 */
	private void tuichu(final String groupid){
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity,myActivity.getString(R.string.networ_anomalies));
		} else {
			String getAddressBook = Config.URL_API_SERVER+ Config.URL_GET_RELEASE + "?p=";
			JSONObject jObject = new JSONObject();
			JSONObject group = new JSONObject();
			String url = "";
			try {
				jObject.putOpt("token", PreferenceUtils.getUser().getToken());
				jObject.putOpt("function", "exitgroupforim");
				group.putOpt("groupid", groupid);
				String send1=jObject.toString();
				String send2=group.toString();
				Utils.print("send==="+getAddressBook +"&b="+URLEncoder.encode(send2, "UTF-8"));
				 url = getAddressBook +URLEncoder.encode(send1, "UTF-8")+"&b="+URLEncoder.encode(send2, "UTF-8");
				HttpUtil.get(myActivity, url,
						new HttpUtil.ResponseListener() {

							@Override
							public void responseListener(String response) {
								Utils.print("result==" + response);
								MyDepartmentActivity.hideProgressDialog();
								if (response.isEmpty()) {
									showToastMessage(myActivity,	myActivity.getString(R.string.networ_anomalies));
								} else {
									try{
										JSONObject resultJsonObject = new JSONObject(
												response);
										int ret = resultJsonObject.optInt("ret");
										if (ret == 1) {
											// The group's local chat list is deleted only after
											// the server confirms with ret 1. The group list is
											// then fetched again, so the left group no longer
											// appears.
											EforpApplication.dbManager.deleteChatListByGroupId(groupid);
											getMsg(2, "");
										} else {
											showToastMessage(myActivity,
													resultJsonObject
															.optString("msg"));
										}
									}catch(JSONException e){
										Utils.print("错误＝＝"+e);
										showToastMessage(myActivity, myActivity.getString(R.string.networ_anomalies));
										// A reply that cannot be parsed still triggers a reload,
										// so the list reflects what the server now returns.
										getMsg(2, "");
									}
								
								}
							}
						}, true);
			} catch (Exception e) {
				Utils.print("错误＝＝"+e);
				showToastMessage(myActivity, "无法连接服务器，请检查网络");
			}

		}
	}

	/**
	 * Binds a JSON array of department or group objects, each read for "id", "name" and
	 * "usercount", to rows built from mydepartment_item.
	 */
	class MyDepartmentAdapter extends BaseAdapter {
		private JSONArray list = null;
		private Context mContext;
		/**
		 * Holds the dialog choices, set again on every getView from type: three items for
		 * departments and four for groups, with a cancel entry last in both.
		 */
		private String[] shuzu;
		private String type;

		public MyDepartmentAdapter(Context mContext, JSONArray data,String type) {
			this.mContext = mContext;
			this.list = data;
			this.type=type;
		}

		public int getCount() {
			return list.length();
		}

		public Object getItem(int position) {
			String a = "";
			try {
				// Returns the element's string form, or "" if the element cannot be read.
				a = list.get(position).toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return a;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			// Rows are recycled: a view is inflated only when none is passed in, and its
			// ViewHolder is stored as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.mydepartment_item, null);
				holder.myde_Text_Name = (TextView) convertView
						.findViewById(R.id.Myde_Text_Name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				if (type.equals("bumen")) {
					shuzu = new String[] {	"交流",		"查看成员",		"取消" };
				}
				if (type.equals("qunzu")) {
					shuzu = new String[] {	"交流",		"查看成员",		"退出群组",		"取消" };
				}
				final JSONObject jsonObject = new JSONObject(list.get(position).toString());
				String a=jsonObject.optString("name");
				// Names longer than 25 characters are cut to their first 20 plus "...". A
				// 30-character name shows 20 characters and the ellipsis; a 25-character name is
				// shown whole.
				if(a.length()>25){
					a=a.substring(0, 20);
					a=a+"...";
				}
					// Renders "name(count)" with the count in red and the rest in dark grey.
					holder.myde_Text_Name.setText(Html.fromHtml("<font color='#343434'>" +a + "(</font>"+
							"<font color='#FF0000'>"+jsonObject.optString("usercount")+"</font>"+"<font color='#343434'>" + ")</font>"));

				// The listener is set on every bind, so a recycled view always acts on the JSON
				// object of its current row.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						AlertDialog.Builder builder3 = new AlertDialog.Builder(myActivity);
						builder3.setTitle("请选择!")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setItems(shuzu,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Choice 0 opens ChatMessageActivity with an
												// AddBookPo built from the row; its deptid is set to
												// "2" for departments and "1" for groups.
												if (which == 0) {
													if (type.equals("bumen")) {
														AddBookPo addpo = new AddBookPo();
														addpo.setId(jsonObject.optString("id"));
														addpo.setName(jsonObject.optString("name"));
														addpo.setDeptid("2");
														Intent in = new Intent(myActivity,ChatMessageActivity.class);
														in.putExtra("addBook", addpo);
														startActivity(in);
													}
													if (type.equals("qunzu")) {
														AddBookPo addpo = new AddBookPo();
														addpo.setId(jsonObject.optString("id"));
														addpo.setName(jsonObject.optString("name"));
														addpo.setDeptid("1");
														Intent in = new Intent(myActivity,ChatMessageActivity.class);
														in.putExtra("addBook", addpo);
														startActivity(in);
													}
												
												}
												// Choice 1 opens SelectFriendsActivtiy, passing type
												// and the row id as deptid.
												if(which==1){
													Intent intent=new Intent(myActivity,SelectFriendsActivtiy.class);
													intent.putExtra("type", type);
													intent.putExtra("deptid", jsonObject.optString("id"));
													myActivity.startActivity(intent);
												}
												// Index 2 leaves the group only when type is qunzu.
												// For departments, index 2 is the cancel item,
												// which, like index 3 for groups, only dismisses the
												// dialog.
												if(type.equals("qunzu")){
													if(which==2){
														tuichu(jsonObject.optString("id"));
													}
												}
												dialog.dismiss();
											}
										});
						AlertDialog dialog3 = builder3.create();
						dialog3.show();
					}
				});
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;

		}

		public class ViewHolder {
			TextView myde_Text_Name;
		}

	}
}
