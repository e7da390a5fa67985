/*
 * Lets the user tick contacts from the current user's chat group and share an item with them.
 * onMainCreate sets the layout, init finds the header, list and side bar, then logic loads the
 * group from the local database and hands it to setList, which sorts it by initial letter and
 * builds the adapter. Row clicks toggle the checkbox, store its state in the adapter's static
 * isSelected map by position, and keep the picked IDs and names in arrayList and arrayName. The
 * confirm button joins the IDs with commas, and getHttp sends them with the intent's "ID" extra to
 * the server; a successful reply closes the screen.
 */
package com.bradatro.eforp.views.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.system.EforpApplication;
import com.bradatro.eforp.utils.CharacterParser;
import com.bradatro.eforp.utils.PinyinComparator;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.ClearEditText;
import com.bradatro.eforp.view.SideBar;
import com.bradatro.hengsheng.R;
import com.lanlatia.addressbook.AddBookPo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaoLiuShareActivity extends BaseActivity {
	/** 通讯录标题 */
	private Button jiaoliu_left;
	private Button jiaoliu_right;
	private TextView jiaoliu_title;

	private ImageView title_Image_life;
	private ImageView title_Image_right;
	private ImageView title_Image_right02;
	private TextView title_Text_content;
	/** 通讯录内容 */
	private TextView tongXun_Text_Type;
	private ClearEditText tongXunLu_Edit_Name;

	private JiaoLiuShareActivityAdapter tongXunLuAdapter;
	private SideBar tongXunLv_Sidrbar;
	private TextView tongXunLv_dialog;
	private ListView tongXunLv_ListView;
	private Activity myActivity;
	private ArrayList<AddBookPo> addBookPos = new ArrayList<AddBookPo>();
	private String[] compabyList;
	private String[] compabyID;
	private String compid;
	private ArrayList<String> arrayList;
	private ArrayList<String> arrayName;

	/** 汉字转换成拼音的类 **/
	private CharacterParser characterParser = CharacterParser.getInstance();

	/** 根据拼音来排列ListView里面的数据类 **/
	private PinyinComparator pinyinComparator = new PinyinComparator();

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.jiaoliu_record_share);
		myActivity = this;
		init();
		// logic must follow init, since it uses the list view and side bar that init looks up.
		logic();
	}
	private void logic() {

		// setList creates tongXunLuAdapter here, before the side bar listener below can use it.
		setList(EforpApplication.dbManager.getChatGroup(PreferenceUtils
				.getUser().getUserID(), false));
		// 设置右侧触摸监听
		tongXunLv_Sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@SuppressLint("NewApi")
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = tongXunLuAdapter.getPositionForSection(s
						.charAt(0));
				// getPositionForSection returns -1 when no row has the touched letter, so the list
				// only scrolls for letters that exist.
				if (position != -1) {
					tongXunLv_ListView.setSelection(position);
				}

			}
		});
		// Both lists are created here and change together: a checked row appends its ID and name,
		// and an unchecked row removes the first equal value from each.
		arrayList = new ArrayList<String>();
		arrayName = new ArrayList<String>();
		tongXunLv_ListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						TextView xongXun_ID = (TextView) view
								.findViewById(R.id.XongXun_ID);
						TextView xongXun_Name = (TextView) view
								.findViewById(R.id.title);

						// The holder is the tag that the adapter's getView sets on every row, so
						// its checkbox is the one shown in this row.
						JiaoLiuShareActivityAdapter.ViewHolder vHollder = (JiaoLiuShareActivityAdapter.ViewHolder) view
								.getTag();
						vHollder.tongXun_Item_CheckBox.toggle();
						Utils.print(position
								+ "==="
								+ vHollder.tongXun_Item_CheckBox.isChecked());
						// Stored by list position so getView can restore the checkbox when Android
						// reuses this row view for another position.
						JiaoLiuShareActivityAdapter.isSelected.put(position,
								vHollder.tongXun_Item_CheckBox.isChecked());
						if (vHollder.tongXun_Item_CheckBox.isChecked()) {
							arrayList.add(xongXun_ID.getText().toString());
							arrayName.add(xongXun_Name.getText().toString());
						} else {
							arrayList.remove(xongXun_ID.getText().toString());
							arrayName.remove(xongXun_Name.getText().toString());
						}
						// The button shows the count, e.g. two picked contacts give "确定(2)".
						if (arrayList.size() == 0) {
							jiaoliu_right.setText("确定");
						} else {
							jiaoliu_right
									.setText("确定(" + arrayList.size() + ")");
						}
					}
				});

	}

	public void editClick(View v) {
		switch (v.getId()) {
		case R.id.jiaoliu_left:
			finish();
			overridePendingTransition(0, R.anim.zoom_exit);
			break;
		case R.id.jiaoliu_right:
			// Nothing is sent unless at least one contact is picked and the intent carries a
			// positive "ID"; a missing extra defaults to 0 and is skipped.
			if(arrayList.size()>0 && getIntent().getIntExtra("ID", 0)>0){
				StringBuilder stringBuilder=new StringBuilder();
				// Joins without a trailing comma, e.g. IDs "12" and "34" become "12,34".
				for (int i = 0; i < arrayList.size(); i++) {
					stringBuilder.append(arrayList.get(i));
					if(i!=arrayList.size()-1){
						stringBuilder.append(",");
					}
				}
				getHttp(stringBuilder.toString());
			}
			
			break;
		}
	}

	/**
	 * 界面控件的初始化和相关操作
	 */
	private void init() {
		jiaoliu_left = (Button) findViewById(R.id.jiaoliu_left);
		jiaoliu_right = (Button) findViewById(R.id.jiaoliu_right);
		jiaoliu_title = (TextView) findViewById(R.id.jiaoliu_title);
		jiaoliu_right.setVisibility(View.VISIBLE);
		jiaoliu_title.setText("分享");
		jiaoliu_right.setText("确定");
		findViewById(R.id.margin_split_line).setVisibility(View.GONE);

		tongXunLv_ListView = (ListView) findViewById(R.id.jiaoliu_share_ListView);
		tongXunLv_dialog = (TextView) findViewById(R.id.jiaoliu_share_dialog);
		tongXunLv_Sidrbar = (SideBar) findViewById(R.id.jiaoliu_share_Sidrbar);

		tongXunLv_Sidrbar.setTextView(tongXunLv_dialog);
	}

	/**
	 * 整理通讯录数据，按拼音首字母排序后显示
	 */
	private void setList(List<AddBookPo> list) {
		// Each entry is copied into a new AddBookPo with its compid, deptid, id and photo URL,
		// plus a name and a sort letter worked out below.
		ArrayList<AddBookPo> temp = new ArrayList<AddBookPo>();
		for (int i = 0, len = list.size(); i < len; i++) {
			AddBookPo addBook = new AddBookPo();
			addBook.setCompid(list.get(i).getCompid());
			addBook.setDeptid(list.get(i).getDeptid());
			addBook.setId(list.get(i).getId());
			addBook.setPhotourl(list.get(i).getPhotourl());
			// 判断拼音的首字母更新通讯录
			String xing = list.get(i).getName();
			if (!Utils.isEmpty(xing)) {
				// A name starting with ☆ goes in the ☆ section and loses the star, e.g. "☆张三" gets
				// letter ☆ and name "张三".
				if (xing.substring(0, 1).equals("☆")) {
					addBook.setSortLetters("☆");
					addBook.setName(xing.substring(1, xing.length()));
				} else {

					// Otherwise the letter is the uppercased first character of the pinyin, e.g.
					// pinyin "lisi" gives "L"; anything outside A to Z falls into "#".
					String pinyin = characterParser.getSelling(list.get(i)
							.getName());
					String sortString = pinyin.substring(0, 1).toUpperCase();
					// 正则表达式，判断首字母是否使用英语
					if (sortString.matches("[A-Z]")) {
						addBook.setSortLetters(sortString.toUpperCase());
						addBook.setName(xing);
					} else {
						addBook.setSortLetters("#");
						addBook.setName(xing);
					}
				}

			} else {
				// Empty or null names go in the "#" section with the name left as it is.
				addBook.setSortLetters("#");
				addBook.setName(xing);
			}

			temp.add(addBook);
		}

		// Sorting before the adapter is built matters, because the adapter's selection map and
		// section lookups work on positions in this sorted list.
		Collections.sort(temp, pinyinComparator);

		// A new adapter replaces the shared isSelected map, so every row starts unticked.
		tongXunLuAdapter = new JiaoLiuShareActivityAdapter(myActivity, temp);
		tongXunLv_ListView.setAdapter(tongXunLuAdapter);
	}

	/**
	 * Builds a GET request where "p" holds the token and the function "addshareuser" and "b" holds
	 * the shared item's ID and the comma-joined user IDs, each as URL-encoded JSON. An empty reply
	 * shows a network toast; ret "1" with businessdata Result 1 shows success and closes the
	 * screen; any other reply shows a failure or network toast.
	 */
	private void getHttp(String paramStr) {
		try {
			new HashMap<String, String>();
			JSONObject job1 = new JSONObject();
			job1.put("token", PreferenceUtils.getUser().getToken());
			job1.put("function", "addshareuser");

			Utils.print(job1.toString());
			JSONObject job2 = new JSONObject();
			job2.put("ID", getIntent().getIntExtra("ID", 0));
			job2.put("users", paramStr);
			String url = Config.URL_API_SERVER + Config.URL_GET_RELEASE + "?p="
					+ URLEncoder.encode(job1.toString(), "UTF-8") + "&b="
					+ URLEncoder.encode(job2.toString(), "UTF-8");
			HttpUtil.get((Activity) mContext, url,
					new HttpUtil.ResponseListener() {
						@Override
						public void responseListener(String result) {
							Utils.print("==result==" + result);
							// The progress dialog is hidden before the reply is checked, so it
							// closes whatever the outcome.
							hideProgressDialog();
							if (result.isEmpty()) {
								showToastMessage((Activity) mContext,
										mContext.getString(R.string.networ_anomalies));
							} else {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(result);
									int code = Integer.valueOf(jsonObject
											.getString("ret"));
									if (jsonObject.getString("ret").equals("1")) {
										// businessdata is read as a string and parsed again as its
										// own JSON object.
										JSONObject jsobject = new JSONObject(
												jsonObject.getString(
														"businessdata")
														.toString());
										if (jsobject.getInt("Result") == 1) {
											showToastMessage("添加分享成功");
											finish();
											overridePendingTransition(0,
													R.anim.zoom_exit);
										} else {
											showToastMessage("添加分享失败");
										}
									} else {
										showToastMessage(getResources()
												.getString(
														R.string.networ_anomalies));
									}

								} catch (JSONException e) {
									// A reply that is not valid JSON is only logged; the user sees
									// no message.
									e.printStackTrace();
								}
							}
						}
					}, true);
		} catch (Exception e) {
			// Any failure while building the request, such as a JSON or encoding error, shows a
			// connection toast instead.
			showToastMessage((Activity) mContext, "无法连接服务器，请检查网络");
		}
	}

}
