/*
 * Lets the user pick contacts from one company's address book, then either hands the picks back to
 * the caller or starts a chat with them. onMainCreate calls init to bind views and then logic to
 * wire the search box, list, side index, company chooser and confirm button; logic ends by calling
 * getMsg, which asks the server for the user's companies and loads the list for the first one. The
 * "type" extra sets the mode: in "userList" mode checked rows go into map and are returned with
 * result code 1004, and otherwise they go into arrayList and arrayName, and confirming opens a
 * one-to-one chat or creates a group through addQunZu. Each list refresh reads contacts for compid
 * and the search text through dbManager.getChatGroup and hands them to setList.
 */
package com.bradatro.eforp.views.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.sqlite.DBManager;
import com.bradatro.eforp.system.EforpApplication;
import com.bradatro.eforp.utils.CharacterParser;
import com.bradatro.eforp.utils.PinyinComparator;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.ClearEditText;
import com.bradatro.eforp.view.SideBar;
import com.bradatro.eforp.views.adapter.TongXunLuActivityAdapter;
import com.bradatro.hengsheng.R;
import com.lanlatia.addressbook.AddBookPo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TongXunLuActivity extends BaseActivity {
	private Activity												myActivity;

	private Button													title_Button_right;
	private ImageView												title_Image_right, title_Image_right02,
			title_Image_life;
	private TextView												title_Text_content, tongXunLv_dialog, tongXun_Text_Type;
	private ListView												tongXunLv_ListView;
	private SideBar													tongXunLv_Sidrbar;
	private ClearEditText											tongXunLu_Edit_Name;
	private TongXunLuActivityAdapter								tongXunLuAdapter;
	/**
	 * Id of the company whose contacts are shown; every getChatGroup query is filtered by it, and
	 * it is set by getMsg and by the company chooser dialog.
	 */
	public String													compid = "";
	/**
	 * Parallel lists of the ids and names checked outside "userList" mode, added and removed
	 * together on each toggle.
	 */
	private ArrayList<String>										arrayList, arrayName;
	/**
	 * Parallel arrays of company names and ids from getMsg; a dialog item index picks the matching
	 * entry in both. They are filled only when the server returns more than one company.
	 */
	private String[]												compabyList, compabyID;
	/**
	 * Mode taken from the "type" intent extra; "userList" means multi-select with a result, and
	 * any other value means chat or group creation.
	 */
	private String													chuanType = "";
	private CharacterParser											characterParser;
	private PinyinComparator										pinyinComparator;
	/**
	 * Selected rows in "userList" mode, keyed by the list row id, with values of the form id +
	 * "|*|&%" + name; it is created only in that mode.
	 */
	private Map<String, String>										map;

	@Override
	protected void onMainCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.chat_tongxunlu);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		myActivity = this;
		// init has to run first, because logic and getMsg use the views that it looks up.
		init();
		logic();
	}

	@SuppressLint("InlinedApi")
	@SuppressWarnings("unchecked")
	private void logic() {
		Intent intent = getIntent();
		if (intent != null) {
			chuanType = intent.getStringExtra("type");
			// The map exists only in "userList" mode, and every later use of it sits behind the
			// same check.
			if (chuanType.equals("userList")) {
				map = new HashMap<String, String>();
			}
		}
		tongXunLu_Edit_Name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change to the search text reloads the list for the current company with the
				// new filter text; the last argument is false in "userList" mode and true
				// otherwise, the same flag used by all other getChatGroup calls here.
				if (chuanType.equals("userList")) {
					setList(EforpApplication.dbManager.getChatGroup(
							PreferenceUtils.getUser().getUserID(), s.toString(), compid, false));
				}
				else {
					setList(EforpApplication.dbManager.getChatGroup(
							PreferenceUtils.getUser().getUserID(), s.toString(), compid, true));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		arrayList = new ArrayList<String>();
		arrayName = new ArrayList<String>();
		tongXunLv_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				if (chuanType.equals("userList")) {
					TextView xongXun_ID = (TextView) view.findViewById(R.id.XongXun_ID);
					TextView xongXun_Name = (TextView) view.findViewById(R.id.title);
					// The row's ViewHolder comes from the view tag, so the checkbox is toggled in
					// the view itself and its new state is copied into the adapter's shared
					// isSelected map under the row position.
					TongXunLuActivityAdapter.ViewHolder vHollder = (TongXunLuActivityAdapter.ViewHolder) view.getTag();
					vHollder.tongXun_Item_CheckBox.toggle();
					Utils.print(position + "===" + vHollder.tongXun_Item_CheckBox.isChecked());
					TongXunLuActivityAdapter.isSelected.put(position, vHollder.tongXun_Item_CheckBox.isChecked());
					if (vHollder.tongXun_Item_CheckBox.isChecked()) {
						// Keying by row id means toggling the same row twice removes its entry
						// instead of adding a duplicate.
						map.put(String.valueOf(id), xongXun_ID.getText() + "|*|&%" + xongXun_Name.getText());
					}
					else {
						map.remove(String.valueOf(id));
					}
				}
				else {
					// In this mode the first two rows are not contacts: row 0 opens the department
					// screen for the current compid and row 1 opens the group screen.
					if (position == 0) {
						TextView xongXun_Compid = (TextView) view.findViewById(R.id.XongXun_Compid);
						Intent intent = new Intent();
						intent.setClass(mContext, MyDepartmentActivity.class);
						intent.putExtra("type", "bumen");
						intent.putExtra("compid", compid);
						myActivity.startActivity(intent);
					}
					else if (position == 1) {
						Intent intent = new Intent();
						intent.setClass(mContext, MyDepartmentActivity.class);
						intent.putExtra("type", "qunzu");
						myActivity.startActivity(intent);
					}
					else {
						TextView xongXun_ID = (TextView) view.findViewById(R.id.XongXun_ID);
						TextView xongXun_Name = (TextView) view.findViewById(R.id.title);
						TongXunLuActivityAdapter.ViewHolder vHollder = (TongXunLuActivityAdapter.ViewHolder) view.getTag();
						vHollder.tongXun_Item_CheckBox.toggle();
						Utils.print(position + "===" + vHollder.tongXun_Item_CheckBox.isChecked());
						TongXunLuActivityAdapter.isSelected.put(position, vHollder.tongXun_Item_CheckBox.isChecked());
						if (vHollder.tongXun_Item_CheckBox.isChecked()) {
							// Ids and names are added and removed by value, so arrayList and
							// arrayName stay parallel only while the ids and names are unique.
							arrayList.add(xongXun_ID.getText().toString());
							arrayName.add(xongXun_Name.getText().toString());
						}
						else {
							arrayList.remove(xongXun_ID.getText().toString());
							arrayName.remove(xongXun_Name.getText().toString());
						}
						if (arrayList.size() == 0) {
							title_Button_right.setText("确定");
						}
					}
				}
			}
		});
		tongXunLv_Sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@SuppressLint("NewApi")
			@Override
			public void onTouchingLetterChanged(String s) {
				if (tongXunLuAdapter == null) {
					return;
				}
				// getPositionForSection takes the first character of the touched letter, and -1
				// means no row starts with it, in which case the list does not move.
				int position = tongXunLuAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					tongXunLv_ListView.setSelection(position);
				}
			}
		});
		tongXun_Text_Type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder3 = new AlertDialog.Builder(myActivity);
				builder3.setTitle("请选择!");
				builder3.setIcon(android.R.drawable.ic_dialog_info);
				// Dialog items come from compabyList, so the index passed in which also picks the
				// id from compabyID.
				builder3.setItems(compabyList, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The search filter is cleared before the company changes, so the reload
						// below uses the new compid with an empty filter.
						tongXunLu_Edit_Name.setText("");
						compid = compabyID[which];
						String ss = compabyList[which];
						// Long company names are cut for the label: a 9-character name shows its
						// first 6 characters followed by "...".
						if (ss.length() > 6) {
							ss = ss.substring(0, 6) + "...";
						}
						tongXun_Text_Type.setText(ss);
						if (chuanType.equals("userList")) {
							setList(EforpApplication.dbManager.getChatGroup(
									PreferenceUtils.getUser().getUserID(), tongXunLu_Edit_Name.getText().toString(), compid, false));
						}
						else {
							setList(EforpApplication.dbManager.getChatGroup(
									PreferenceUtils.getUser().getUserID(), tongXunLu_Edit_Name.getText().toString(), compid, true));
						}
						dialog.dismiss();
					}
				});
				AlertDialog dialog3 = builder3.create();
				dialog3.show();
			}
		});
		// The first list load happens inside getMsg once the companies arrive; nothing is listed
		// before that.
		getMsg();
		title_Button_right.setVisibility(View.VISIBLE);
		title_Image_right02.setVisibility(View.GONE);
		title_Image_right.setVisibility(View.GONE);
		title_Text_content.setText("交流");
		title_Button_right.setText("确定");
		// A background colour of 0 is fully transparent, so only the button text shows.
		title_Button_right.setBackgroundColor(0);
		title_Button_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chuanType.equals("userList")) {
					Intent intent = new Intent();
					StringBuffer stringBuffer = new StringBuffer();
					// The entries come out in HashMap iteration order, not in the order they were
					// picked. Each value is followed by the separator, so picks "1|*|&%A" and
					// "2|*|&%B" give "1|*|&%A--=-=-=-=--=2|*|&%B" once the final separator is
					// dropped.
					Iterator iter = map.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						Object val = entry.getValue();
						stringBuffer.append(String.valueOf(val));
						stringBuffer.append("--=-=-=-=--=");
					}
					Utils.print("=====" + stringBuffer.length());
					if (stringBuffer.length() > 0) {
						// drop the trailing 12-character separator
						intent.putExtra("result", stringBuffer.substring(0, stringBuffer.length() - 12));
						// The selection goes back to the calling activity with result code 1004
						// under the "result" extra, and this screen then closes.
						setResult(1004, intent);
						mActivity.finish();
					}
					else {
						showToastMessage(myActivity, "至少选择一个");
						return;
					}
				}
				else {
					if (arrayList.size() > 0) {
						String idList = "";
						for (int i = 0; i < arrayList.size(); i++) {
							// Each id is followed by a comma, so ids "a" and "b" become "a,b,"
							// with the trailing comma kept.
							idList = idList + arrayList.get(i) + ",";
						}
						// A single pick opens a one-to-one chat: the contact is read from a new
						// DBManager by id and marked with deptid "0", while groups created in
						// addQunZu are marked "1".
						if (arrayName.size() == 1) {
							DBManager dbManager = new DBManager(myActivity);
							AddBookPo addBookPo = dbManager.getAddBookPo(arrayList.get(0));
							addBookPo.setDeptid("0");
							Intent intent = new Intent(myActivity, ChatMessageActivity.class);
							intent.putExtra("addBook", addBookPo);
							myActivity.startActivity(intent);
							return;
						}
						String name;
						// The group name joins at most the first three picked names; with five
						// picks only names 0, 1 and 2 are used.
						if (arrayName.size() == 2) {
							name = arrayName.get(0) + "," + arrayName.get(1);
						}
						else {
							name = arrayName.get(0) + "," + arrayName.get(1) + "," + arrayName.get(2);
						}
						addQunZu(name, idList);
					}
					else {
						showToastMessage(myActivity, "至少选择一位好友");
					}
				}
			}
		});
	}

	/**
	 * Looks up every title and list view and attaches the side bar's letter popup; the back image
	 * simply finishes the activity.
	 */
	private void init() {
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Image_right = (ImageView) findViewById(R.id.Title_Image_right);
		title_Button_right = (Button) findViewById(R.id.Title_Button_right);
		title_Image_right02 = (ImageView) findViewById(R.id.Title_Image_right02);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		tongXunLv_ListView = (ListView) findViewById(R.id.TongXunLv_ListView);
		tongXunLv_dialog = (TextView) findViewById(R.id.TongXunLv_dialog);
		tongXunLv_Sidrbar = (SideBar) findViewById(R.id.TongXunLv_Sidrbar);
		tongXunLu_Edit_Name = (ClearEditText) findViewById(R.id.TongXunLu_Edit_Name);
		tongXun_Text_Type = (TextView) findViewById(R.id.TongXun_Text_Type);
		tongXunLv_Sidrbar.setTextView(tongXunLv_dialog);
		title_Button_right.setTextColor(myActivity.getResources().getColor(R.color.titlebg));
		title_Image_life.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myActivity.finish();
			}
		});
	}

	/**
	 * Creates a chat group on the server from the given name and comma-separated user ids. On
	 * success it stores the group locally and opens its chat.
	 */
	private void addQunZu(final String name, String listID) {
		// With no network it only shows a toast and sends nothing.
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity, myActivity.getString(R.string.networ_anomalies));
			return;
		}
		String getAddressBook = Config.URL_API_SERVER + Config.URL_GET_RELEASE + "?p=";
		JSONObject jsonObject1 = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
			jsonObject1.putOpt("token", PreferenceUtils.getUser().getToken());
			jsonObject1.putOpt("function", "creategroupfroim");
			jsonObject2.putOpt("name", name);
			jsonObject2.putOpt("userids", listID);
			String jsonParam1 = jsonObject1.toString();
			String jsonParam2 = jsonObject2.toString();
			Utils.print("send===" + getAddressBook + "creategroupfroim");
			// The request goes as query parameters: p holds the URL-encoded JSON with the token
			// and function name, and b holds the URL-encoded JSON with the group name and user
			// ids.
			getAddressBook = getAddressBook + URLEncoder.encode(jsonParam1, "UTF-8") + "&b=" + URLEncoder.encode(jsonParam2, "UTF-8");
			HttpUtil.get(myActivity, getAddressBook, new HttpUtil.ResponseListener() {
				@Override
				public void responseListener(String result) {
					Utils.print("result==" + result);
					hideProgressDialog();
					// An empty response is treated as a network failure.
					if (result.isEmpty()) {
						showToastMessage(myActivity, myActivity.getString(R.string.networ_anomalies));
					}
					else {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// ret equal to 1 means success; any other value shows the server's msg
							// text.
							if (jsonObject.optInt("ret") == 1) {
								showToastMessage(myActivity, "创建成功");
								// businessdata is read as a string and parsed again as an object,
								// and groupid becomes the id of the new local group entry.
								JSONObject businessdata = new JSONObject(jsonObject.getString("businessdata"));
								AddBookPo addpo = new AddBookPo();
								addpo.setId(businessdata.optString("groupid"));
								addpo.setName(name);
								addpo.setDeptid("1");
								// The chat is opened only when the local insert returns a positive
								// count, but the activity finishes on every successful response.
								int addResult = EforpApplication.dbManager.insertChatListByGroup(addpo);
								if (addResult > 0) {
									Intent intent = new Intent(myActivity, ChatMessageActivity.class);
									intent.putExtra("addBook", addpo);
									startActivity(intent);
								}
								myActivity.finish();
							}
							else {
								showToastMessage(myActivity, jsonObject.optString("msg"));
							}
						} catch (JSONException e1) {
							// A malformed response falls back to the generic network-error toast.
							Utils.print("错误＝＝" + e1);
							showToastMessage(myActivity, myActivity.getString(R.string.networ_anomalies));
						}
					}
				}
			}, true);
		} catch (Exception e) {
			// Any failure while building or sending the request, such as JSON or encoding errors,
			// is reported as unable to reach the server.
			Utils.print("错误＝＝" + e);
			showToastMessage(myActivity, "无法连接服务器，请检查网络");
		}
	}

	/**
	 * Loads the companies the user may browse and picks the first one, which sets compid and the
	 * label and fills the list.
	 */
	private void getMsg() {
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity, myActivity.getString(R.string.networ_anomalies));
			return;
		}
		// Uses the same endpoint and p parameter as addQunZu, with the function "getcompsforim"
		// and no b parameter.
		String getAddressBook = Config.URL_API_SERVER + Config.URL_GET_RELEASE + "?p=";
		JSONObject jsonObject1 = new JSONObject();
		try {
			jsonObject1.putOpt("token", PreferenceUtils.getUser().getToken());
			jsonObject1.putOpt("function", "getcompsforim");
			String jsonParam1 = jsonObject1.toString();
			Utils.print("send===" + getAddressBook + "getcompsforim");
			getAddressBook = getAddressBook + URLEncoder.encode(jsonParam1, "UTF-8");
			HttpUtil.get(myActivity, getAddressBook, new HttpUtil.ResponseListener() {
				@Override
				public void responseListener(String result) {
					Utils.print("result==" + result);
					hideProgressDialog();
					if (result.isEmpty()) {
						showToastMessage(myActivity, myActivity.getString(R.string.networ_anomalies));
					}
					else {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.optInt("ret") == 1) {
								JSONObject jsonObject2 = new JSONObject(jsonObject.optString("businessdata"));
								JSONArray jsonArray = new JSONArray(jsonObject2.optString("comps"));
								// With two or more companies the chooser stays visible and is
								// filled from the array; the first entry also becomes the current
								// company.
								if (jsonArray.length() > 1) {
									compabyList = new String[jsonArray.length()];
									compabyID = new String[jsonArray.length()];
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject3 = new JSONObject(jsonArray.get(i).toString());
										// The list is loaded only once, for index 0, while every
										// entry is copied into the chooser arrays.
										if (i == 0) {
											compid = jsonObject3.optString("id");
											String ss = jsonObject3.optString("name");
											if (ss.length() > 6) {
												ss = ss.substring(0, 6) + "...";
											}
											tongXun_Text_Type.setText(ss);
											if (chuanType.equals("userList")) {
												setList(EforpApplication.dbManager.getChatGroup(
														PreferenceUtils.getUser().getUserID(), tongXunLu_Edit_Name.getText().toString(), compid, false));
											}
											else {
												setList(EforpApplication.dbManager.getChatGroup(
														PreferenceUtils.getUser().getUserID(), tongXunLu_Edit_Name.getText().toString(), compid, true));
											}
										}
										Utils.print(jsonObject3.optString("id") + "===" + compabyID[i]);
										compabyList[i] = jsonObject3.optString("name");
										compabyID[i] = jsonObject3.optString("id");
									}
								}
								else if (jsonArray.length() == 1) {
									// With exactly one company there is nothing to choose, so it
									// is selected and the chooser label is hidden.
									JSONObject jsonObject3 = new JSONObject(jsonArray.get(0).toString());
									compid = jsonObject3.optString("id");
									String ss = jsonObject3.optString("name");
									if (ss.length() > 6) {
										ss = ss.substring(0, 6) + "...";
									}
									tongXun_Text_Type.setText(ss);
									tongXun_Text_Type.setVisibility(View.GONE);
									if (chuanType.equals("userList")) {
										setList(EforpApplication.dbManager.getChatGroup(
												PreferenceUtils.getUser().getUserID(), tongXunLu_Edit_Name.getText().toString(), compid, false));
									}
									else {
										setList(EforpApplication.dbManager.getChatGroup(
												PreferenceUtils.getUser().getUserID(), tongXunLu_Edit_Name.getText().toString(), compid, true));
									}
								}
								else {
									// With no companies the chooser is hidden and no list is
									// loaded, so compid keeps its previous value.
									tongXun_Text_Type.setVisibility(View.GONE);
								}
							}
							else {
								showToastMessage(myActivity, jsonObject.optString("msg"));
							}
						} catch (JSONException e) {
							Utils.print("错误＝＝" + e);
							showToastMessage(myActivity, myActivity.getString(R.string.networ_anomalies));
						}
					}
				}
			}, true);
		} catch (Exception e) {
			Utils.print("错误＝＝" + e);
			showToastMessage(myActivity, "无法连接服务器，请检查网络");
		}
	}

	/**
	 * Copies the queried contacts into new AddBookPo objects with a sort letter each, sorts them
	 * with PinyinComparator, and installs a new adapter for the current mode.
	 */
	private void setList(List<AddBookPo> addBookPoList) {
		ArrayList<AddBookPo> addArrayList = new ArrayList<AddBookPo>();
		int num = addBookPoList.size();
		for (int i = 0; i < num; i++) {
			AddBookPo addBookPo = new AddBookPo();
			addBookPo.setCompid(addBookPoList.get(i).getCompid());
			addBookPo.setDeptid(addBookPoList.get(i).getDeptid());
			addBookPo.setId(addBookPoList.get(i).getId());
			addBookPo.setPhotourl(addBookPoList.get(i).getPhotourl());
			String xing = addBookPoList.get(i).getName();
			if (!Utils.isEmpty(xing)) {
				// A leading "☆" puts the contact in the "☆" section and strips the mark from the
				// shown name, so "☆Li" is shown as "Li".
				if (xing.substring(0, 1).equals("☆")) {
					addBookPo.setSortLetters("☆");
					addBookPo.setName(xing.substring(1, xing.length()));
				}
				else {
					// Other names take the upper-cased first letter of their pinyin spelling; if
					// that letter is not A to Z, the contact goes under "#".
					String pinyin = characterParser.getSelling(addBookPoList.get(i).getName());
					String sortString = pinyin.substring(0, 1).toUpperCase();
					if (sortString.matches("[A-Z]")) {
						addBookPo.setSortLetters(sortString.toUpperCase());
						addBookPo.setName(xing);
					}
					else {
						addBookPo.setSortLetters("#");
						addBookPo.setName(xing);
					}
				}
			}
			else {
				// Contacts whose name is empty according to Utils.isEmpty go under "#" and keep
				// the name unchanged.
				addBookPo.setSortLetters("#");
				addBookPo.setName(xing);
			}
			addArrayList.add(addBookPo);
		}
		Collections.sort(addArrayList, pinyinComparator);
		// A new adapter is built on every refresh, which replaces the previous list contents.
		if (chuanType.equals("userList")) {
			tongXunLuAdapter = new TongXunLuActivityAdapter(myActivity, addArrayList, false);
		}
		else {
			tongXunLuAdapter = new TongXunLuActivityAdapter(myActivity, addArrayList, true);
		}
		tongXunLv_ListView.setAdapter(tongXunLuAdapter);
	}
}
