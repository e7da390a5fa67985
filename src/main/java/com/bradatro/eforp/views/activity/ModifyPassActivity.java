/*
 * Lets the signed-in user change their password: three fields are checked locally, then posted to
 * the HS server, and the reply decides whether the screen closes. The back icon and cancel button
 * both just finish, and submit runs modifyPassword.
 */
package com.bradatro.eforp.views.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.hengsheng.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPassActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = ModifyPassActivity.class.getSimpleName();

	private ImageView imgBack;
	private TextView textTitle;
	private EditText editOldPass;
	private EditText editNewPass;
	private EditText editAffirmPass;
	private Button buttonSubmit;
	private Button buttonCancel;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hs_activity_modify_password);

		initComponent();
		initDataAndEvent();
	}

	private void initComponent() {
		imgBack = (ImageView) findViewById(R.id.Title_Image_life01);
		textTitle = (TextView) findViewById(R.id.Title_Text_content);
		editOldPass = (EditText) findViewById(R.id.edit_old_password);
		editNewPass = (EditText) findViewById(R.id.edit_new_pass);
		editAffirmPass = (EditText) findViewById(R.id.edit_affirm_new_pass);
		buttonSubmit = (Button) findViewById(R.id.HS_Information_Button_Ok);
		buttonCancel = (Button) findViewById(R.id.HS_Information_QuXiao);
	}

	private void initDataAndEvent() {
		textTitle.setText("修改密码");

		imgBack.setOnClickListener(this);
		buttonSubmit.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back and cancel both finish without saving; only the OK button submits.
		switch (v.getId()) {
		case R.id.Title_Image_life01: {
			finish();
			break;
		}
		case R.id.HS_Information_Button_Ok: {
			modifyPassword();
			break;
		}
		case R.id.HS_Information_QuXiao: {
			finish();
			break;
		}
		default:
			break;
		}
	}

	private void modifyPassword() {
		// Inputs are trimmed before checking, so a field of only spaces counts as empty and
		// surrounding spaces are never sent.
		final String oldPass = editOldPass.getText().toString().trim();
		String newPass = editNewPass.getText().toString().trim();
		String affirmPass = editAffirmPass.getText().toString().trim();

		// Checks run in order and only the first failing one is shown: old, new, confirm, then new
		// equal to confirm.
		if (TextUtils.isEmpty(oldPass)) {
			showToastMessage("旧密码不能为空!");
		} else if (TextUtils.isEmpty(newPass)) {
			showToastMessage("新密码不能为空!");
		} else if (TextUtils.isEmpty(affirmPass)) {
			showToastMessage("确认密码不能为空!");
		} else if (!newPass.equals(affirmPass)) {
			showToastMessage("新密码与确认密码不一致!");
		} else {
			// Connectivity is checked before the progress dialog appears, so when offline only the
			// network message is shown.
			if (!Utils.haveInternet(this)) {
				showToastMessage(this, getString(R.string.networ_anomalies));
			} else {
				showProgressDialog(this, "数据正在提交，请稍候...");
				String modifyURL = Config.HS_SERVER_URL
						+ "/Midapi/User/Password";
				// Form fields sent are the account from the stored HS user plus the new and old
				// passwords.
				Map<String, String> map = new HashMap<String, String>();
				map.put("account", PreferenceUtils.getHSUser().getAccount());
				map.put("newPassword", newPass);
				map.put("oldPassword", oldPass);

				HttpUtil.post(this, modifyURL, map,
						new HttpUtil.ResponseListener() {

							@Override
							public void responseListener(String result) {
								System.out.println("modifyResult:--->" + result);
								// An empty result is reported and goes no further; a reply that
								// does not parse is reported the same way.
								if (result.isEmpty()) {
									showToastMessage(
											ModifyPassActivity.this,
											getString(R.string.networ_anomalies));
									return;
								}
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									// optInt returns 0 when Code is absent or not a number, so
									// such a reply takes this success branch as well. Any other
									// code shows the server's Message and leaves the screen open.
									if (jsonObject.optInt("Code") == 0) {
										showToastMessage(ModifyPassActivity.this,
												"修改成功,请重新登录!");
										// On success the screen closes after the toast.
										finish();
									} else {
										showToastMessage(ModifyPassActivity.this,
												jsonObject.optString("Message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									showToastMessage(
											ModifyPassActivity.this,
											getString(R.string.networ_anomalies));
								}
							}
						}, true);
			}
		}
	}
}
