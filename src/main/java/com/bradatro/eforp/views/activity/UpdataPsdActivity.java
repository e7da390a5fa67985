/*
 * Shows a password-change screen for a signed-in user, who types the old password and the new one
 * twice. The screen checks these entries on the device and sends them, with the stored user's
 * token, to the same password-update endpoint. BaseActivity calls onMainCreate, which inflates the
 * layout and runs init before logic. One listener handles both the submit button and the back
 * image. The network reply closes the screen only when "ret" is "1". Toast and dialog helpers are
 * inherited from BaseActivity.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.hengsheng.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdataPsdActivity extends BaseActivity {

	private Activity myActivity;
	private EditText upadta_Password01, upadta_Password02, upadta_Password00;
	private Button upadta_Button;
	private ImageView title_Image_life, title_Image_right;
	private TextView title_Text_content;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_updatapsd);
		myActivity = this;
		init();
		logic();
	}

	private void logic() {
		title_Text_content.setText("修改密码");

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Upadta_Button:// 修改密码按钮
				// The old password is read here but only sent after the new-password checks below
				// also pass.
				String p = upadta_Password00.getText().toString();
				String psd = upadta_Password01.getText().toString();
				String psd2 = upadta_Password02.getText().toString();
				// Order of checks: old password present, new password present, repeat present,
				// then both new entries equal; the first failure shows its toast and stops.
				if (Utils.isEmpty(p)) {
					showToastMessage(myActivity, "旧密码不能为空,请重新输入");
					return;
				}
				if (Utils.isEmpty(psd)) {
					showToastMessage(myActivity, "新密码不能为空,请重新输入");
					return;
				}
				if (Utils.isEmpty(psd2)) {
					showToastMessage(myActivity, "再次新密码不能为空,请重新输入");
					return;
				}
				if (!psd.equals(psd2)) {
					showToastMessage(myActivity, "两次密码不一致,请重新输入");
					return;
				}
				updata(p, psd);
				break;
			case R.id.Title_Image_life:
				myActivity.finish();
				break;
			}
		}
	};

	private void updata(final String jiuPsd, final String pwd) {
		// Without a connection only a toast is shown; no dialog is opened.
		if (Utils.haveInternet(myActivity)) {
			showProgressDialog(myActivity, "数据正在提交，请稍候...");
			String p = Config.URL_API_SERVER + Config.URL_UPDATA_PSD;
			JSONObject jsonObject = new JSONObject();
			try {
				// The token is read from the stored user at submit time rather than from the
				// Intent.
				jsonObject.putOpt("token", PreferenceUtils.getUser().getToken());
				jsonObject.putOpt("oldpwd", jiuPsd);
				jsonObject.putOpt("pwd", pwd);
				String jstr = jsonObject.toString();
				Utils.print("修改密码url: " + p);
				Map<String, String> params = new HashMap<String, String>();
				// Token, old and new password travel together as JSON text in the single parameter
				// "p".
				params.put("p", jstr);
				HttpUtil.get(myActivity, p, params, new HttpUtil.ResponseListener() {

					@Override
					public void responseListener(String result) {
						Utils.print("result==" + result);
						// The dialog is closed before the reply is checked, so every outcome
						// leaves it hidden.
						hideProgressDialog();
						if (result.isEmpty()) {
							showToastMessage(myActivity, getString(R.string.networ_anomalies));
							return;
						} else {
							try {
								JSONObject json = new JSONObject(result);
								// A missing "ret" gives "" from optString and counts as failure;
								// only "1" (or numeric 1) closes the screen.
								if (json.optString("ret").equals("1")) {
									showToastMessage(myActivity, "密码修改成功,请重新登录系统");
									finish();
								} else {
									showToastMessage(myActivity, "密码修改失败");
								}
							} catch (JSONException e) {
								showToastMessage(myActivity, e.getMessage());
							}
						}
					}
				}, true);
			} catch (Exception e) {
				// Reached when building the request or calling HttpUtil.get throws; the dialog
				// shown above is closed here.
				Utils.print("错误＝＝" + e);
				Toast.makeText(myActivity, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT).show();
				hideProgressDialog();
			}

		} else {
			showToastMessage(myActivity, getString(R.string.networ_anomalies));
		}
	}

	private void init() {
		upadta_Password00 = (EditText) findViewById(R.id.Upadta_Password00);
		upadta_Password01 = (EditText) findViewById(R.id.Upadta_Password01);
		upadta_Password02 = (EditText) findViewById(R.id.Upadta_Password02);
		upadta_Button = (Button) findViewById(R.id.Upadta_Button);

		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Image_right = (ImageView) findViewById(R.id.Title_Image_right);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);

		// The right-hand title image is hidden on this screen.
		title_Image_right.setVisibility(View.GONE);

		upadta_Button.setOnClickListener(onClickListener);
		title_Image_life.setOnClickListener(onClickListener);
	}
}
