package com.bradatro.eforp.views.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.views.activity.BaseActivity;
import com.bradatro.hengsheng.R;

/**
 * Asks for the enterprise server address, showing the current one. On OK the address becomes
 * Config.URL_API_SERVER and is saved, and the activity that opened the dialog (an ILoginbg) is
 * asked to check it against the server.
 */
public class ServerURLDialog extends Dialog {

	/** Implemented by the screen that checks a newly set server address. */
	public interface ILoginbg {
		void getLoginbg();
	}

	private Activity activity;

	public ServerURLDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_server_url);
		final EditText et_server_url = (EditText) findViewById(R.id.et_server_url);
		et_server_url.setText(Config.URL_API_SERVER);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = et_server_url.getText().toString().trim();
				if (TextUtils.isEmpty(url)) {
					BaseActivity.showToastMessage(activity, "服务器地址不能为空");
					return;
				}
				dismiss();
				BaseActivity.showProgressDialog(activity, "服务器地址验证中");
				Config.URL_API_SERVER = url;
				PreferenceUtils.setServerURL(url);
				((ILoginbg) activity).getLoginbg();
			}
		});
	}
}
