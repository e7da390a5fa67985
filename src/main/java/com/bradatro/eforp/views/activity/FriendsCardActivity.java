/*
 * Shows a contact's detail card for the AddBookPo passed in the "addBook" extra. onMainCreate
 * calls init first to bind the views and click listeners, then logic, which fills the name and
 * photo from the extra. logic then asks getMsg to fetch the full profile, and a ret of 1 from the
 * server overwrites those fields. Clicks close the screen, open a chat with the contact, or open
 * the dialer on the shown phone number.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.CircleImageView;
import com.bradatro.hengsheng.R;
import com.lanlatia.addressbook.AddBookPo;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsCardActivity extends BaseActivity {

	private ImageView title_Image_life;
	private ImageView title_Image_right;
	private Button title_Button_right;
	private TextView title_Text_content;
	private CircleImageView friend_CircleImageView;
	private TextView friend_Text_Name;
	private TextView friend_Text_Card;
	private TextView friend_Text_Phone;
	private TextView friend_Text_Email;
	private TextView friend_Text_BuMen;
	private TextView friend_Text_ShangSi;
	private ImageView friend_Image01;
	private ImageView friend_Image02;
	private ImageView friend_Image03;
	private Button friend_Button_OK;
	private Activity myActivity;
	private AddBookPo addBookPo;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_friendscard);
		myActivity = this;
		init();
		logic();
	}

	private void logic() {
		title_Image_life.setVisibility(View.VISIBLE);
		title_Image_right.setVisibility(View.GONE);
		title_Button_right.setVisibility(View.GONE);
		title_Text_content.setVisibility(View.VISIBLE);
		title_Text_content.setText("详细信息");
		// Precondition: callers must put an AddBookPo under "addBook"; without it this is null and
		// getId throws.
		addBookPo = (AddBookPo) getIntent().getSerializableExtra("addBook");
		// The name and photo from the extra are set here; a successful getMsg reply later replaces
		// them with server values.
		getMsg(addBookPo.getId());
		friend_Text_Name.setText(addBookPo.getName());
		HttpUtil.cacheImageRequest(friend_CircleImageView, Config.URL_API_SERVER
				+ addBookPo.getPhotourl(), R.drawable.man_m, R.drawable.man_m);
	}

	private void init() {
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Image_right = (ImageView) findViewById(R.id.Title_Image_right);
		title_Button_right = (Button) findViewById(R.id.Title_Button_right);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		friend_CircleImageView = (CircleImageView) findViewById(R.id.Friend_CircleImageView);
		friend_Text_Name = (TextView) findViewById(R.id.Friend_Text_Name);
		friend_Text_Card = (TextView) findViewById(R.id.Friend_Text_Card);
		friend_Text_Phone = (TextView) findViewById(R.id.Friend_Text_Phone);
		friend_Text_Email = (TextView) findViewById(R.id.Friend_Text_Email);
		friend_Text_BuMen = (TextView) findViewById(R.id.Friend_Text_BuMen);
		friend_Text_ShangSi = (TextView) findViewById(R.id.Friend_Text_ShangSi);
		friend_Image01 = (ImageView) findViewById(R.id.Friend_Image01);
		friend_Image02 = (ImageView) findViewById(R.id.Friend_Image02);
		friend_Image03 = (ImageView) findViewById(R.id.Friend_Image03);
		friend_Button_OK = (Button) findViewById(R.id.Friend_Button_OK);

		friend_Button_OK.setOnClickListener(onClickListener);
		title_Image_life.setOnClickListener(onClickListener);
		friend_Text_Phone.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Title_Image_life:
				myActivity.finish();
				break;

			case R.id.Friend_Button_OK:
				Intent intent = new Intent();
				intent.setClass(mContext, ChatMessageActivity.class);
				// Mutates the same AddBookPo this screen holds, so its deptid stays "0"
				// afterwards.
				addBookPo.setDeptid("0");
				intent.putExtra("addBook", addBookPo);
				myActivity.startActivity(intent);
				break;
			case R.id.Friend_Text_Phone:
				try {
					// The phone text is only filled by a successful getMsg reply; until then, or
					// when phone is JSON null, it is empty and the tap does nothing.
					String phoneStr = friend_Text_Phone.getText().toString();
					// 打电话
					if (!Utils.isEmpty(phoneStr)) {
						Intent intent2 = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+ phoneStr));
						// NEW_TASK lets the dialer start in its own task.
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent2);
					}
				} catch (Exception e) {
					// Any exception from building or starting the dial intent ends up here with
					// the same permission message.
					showToastMessage(myActivity, "您已拒绝拨打电话权限");
				}
				break;
			default:
				break;
			}

		}
	};

	private void getMsg(String userId) {
		// Offline, the card keeps only the name and photo taken from the intent.
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity, myActivity.getString(R.string.networ_anomalies));
			return;
		}
		// The final URL carries two URL-encoded JSON parameters: p holds the token and function
		// name, and b holds the user id. For userId "42", b is {"userid":"42"} and is sent as
		// %7B%22userid%22%3A%2242%22%7D.
		String url = Config.URL_API_SERVER + Config.URL_GET_RELEASE + "?p=";
		JSONObject aJson = new JSONObject();
		JSONObject bJson = new JSONObject();
		try {
			aJson.putOpt("token", PreferenceUtils.getUser().getToken());
			aJson.putOpt("function", "getuserinfoforim");
			bJson.putOpt("userid", userId);
			String a = aJson.toString();
			String b = bJson.toString();
			// Logs the URL with b before encoding, and omits p.
			Utils.print("getAddressBook===" + url + "&b=" + b);
			String getAddressBook = url + URLEncoder.encode(a, "UTF-8")
					+ "&b=" + URLEncoder.encode(b, "UTF-8");
			HttpUtil.get(myActivity, getAddressBook, new HttpUtil.ResponseListener() {

				@Override
				public void responseListener(String response) {
					Utils.print("getAddressBook==result==" + response);
					hideProgressDialog();
					if (response.isEmpty()) {
						showToastMessage(myActivity,
								myActivity.getString(R.string.networ_anomalies));
						return;
					}
					try {
						String info;
						JSONObject jSONObject = new JSONObject(response);
						// optInt yields 0 when "ret" is missing, which takes the failure branch
						// and toasts the server's msg.
						int ret = jSONObject.optInt("ret");
						if (ret == 1) {
							info = jSONObject.optString("businessdata");
							JSONObject json = new JSONObject(info);

							// JSONObject.NULL.equals(null) is true for JSON null values
							if (json.get("name").equals(null)) {
								friend_Text_Name.setText("");
							} else {
								friend_Text_Name.setText(json.optString("name"));
							}
							if (json.get("account").equals(null)) {
								// The account view keeps its label prefix even when the value is
								// JSON null.
								friend_Text_Card.setText("账号：");
							} else {
								friend_Text_Card.setText("账号："
										+ json.optString("account"));
							}
							if (json.get("phone").equals(null)) {
								friend_Text_Phone.setText("");
							} else {
								friend_Text_Phone.setText(json
										.optString("phone"));
							}
							if (json.get("email").equals(null)) {
								friend_Text_Email.setText("");
							} else {
								friend_Text_Email.setText(json
										.optString("email"));
							}
							if (json.get("deptname").equals(null)) {
								friend_Text_BuMen.setText("");
							} else {
								friend_Text_BuMen.setText(json
										.optString("deptname"));
							}
							if (json.get("superiorname").equals(null)) {
								friend_Text_ShangSi.setText("");
							} else {
								friend_Text_ShangSi.setText(json
										.optString("superiorname"));
							}
							// The photo is requested again with the server's photourl, using man_m
							// as both placeholder and error image.
							HttpUtil.cacheImageRequest(friend_CircleImageView,
									Config.URL_API_SERVER
											+ json.optString("photourl"),
									R.drawable.man_m, R.drawable.man_m);

						} else {
							showToastMessage(myActivity,
									jSONObject.optString("msg"));
						}
					} catch (JSONException e) {
						Utils.print("错误＝＝" + e);
						showToastMessage(myActivity,
								myActivity.getString(R.string.networ_anomalies));
					}
				}

			}, true);
		} catch (Exception e1) {
			// Reached for encoding failures and anything thrown while the request is being built
			// or started, not for errors inside the response callback.
			Utils.print("错误＝＝" + e1);
			showToastMessage(myActivity,"无法连接服务器，请检查网络");
		}
	}
}
