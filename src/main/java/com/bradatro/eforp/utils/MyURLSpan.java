package com.bradatro.eforp.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.bradatro.eforp.models.UserData;
import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.system.EforpApplication;
import com.bradatro.eforp.views.activity.DynamicActivity;
import com.bradatro.eforp.views.activity.MainItemActivity;
import com.bradatro.eforp.views.activity.YYZNActivity;
import com.bradatro.hengsheng.R;

public class MyURLSpan extends ClickableSpan implements ParcelableSpan {
	private final String mURL;
	private UserData userData;
	private Activity mActivity;
	private String DynUid;
	private String name;

	public MyURLSpan(String url, UserData userData2, Activity activity,
			String DynUid) {
		mURL = url;
		userData = userData2;
		mActivity = activity;
		this.DynUid = DynUid;
	}

	public MyURLSpan(String url, String urlText, Activity activity) {
		mURL = url;
		name = urlText;
		mActivity = activity;
	}

	/**
	 * Restores only the URL, so userData, mActivity, name and DynUid stay null.
	 */
	public MyURLSpan(Parcel src) {
		mURL = src.readString();
	}

	@Override
	public int getSpanTypeId() {
		return 11;
	}

	@Override
	public int getSpanTypeIdInternal() {
		return getSpanTypeId();
	}

	@Override
	public void writeToParcelInternal(Parcel dest, int flags) {
		writeToParcel(dest, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mURL);
	}

	public String getURL() {
		return mURL;
	}

	@Override
	public void onClick(View widget) {
		// An empty name sends the click to the userData branch, whichever constructor was used.
		if (Utils.isEmpty(name)) {
			Utils.print("url==" + userData.getUrl());
			String url = userData.getUrl();
			if (!Utils.isEmpty(url)) {
				// A leading "~" is replaced by the API server base. For example, "~files/a.pdf"
				// becomes Config.URL_API_SERVER + "/files/a.pdf".
				if (url.subSequence(0, 1).equals("~")) {
					url =
							Config.URL_API_SERVER + "/"
									+ url.substring(1, url.length());
				}
				Utils.print("url==" + userData.getName() + "===" + url);
				// 开始下载附件
				DownloadUtil.downloadAppendix(url, mActivity, "电子案例",
						userData.getName());
			} else {
				Intent intent = new Intent();
				intent.setClass(EforpApplication.getInstance(),
						DynamicActivity.class);
				intent.putExtra("type", "spanhuifu");
				intent.putExtra("id", userData.getId());
				intent.putExtra("name", userData.getName());
				intent.putExtra("Dynobj", userData.getDynobj());
				intent.putExtra("DynUid", DynUid);
				// The request code lets the calling activity pick out this result in
				// onActivityResult.
				mActivity.startActivityForResult(intent, 0x7632);
			}
		} else {
			Utils.print(name);
			// Text wrapped in "#" on both ends opens the topic with the marks removed, so "#news#"
			// passes "news".
			if (name.subSequence(0, 1).equals("#")
					&& name.subSequence(name.length() - 1, name.length())
							.equals("#")) {
				Intent intent = new Intent();
				intent.setClass(mActivity, MainItemActivity.class);
				intent.putExtra("topic", name.subSequence(1, name.length() - 1));
				mActivity.startActivity(intent);
			} else {
				if (name.length() >= 7) {
					if (name.substring(0, 7).equals("http://")) {
						Intent intent =
								new Intent(mActivity, YYZNActivity.class);
						intent.putExtra("url", name);
						mActivity.startActivity(intent);
					} else {
						Toast.makeText(EforpApplication.getInstance(), "加载失败",
								200).show();
					}
				} else {
					Toast.makeText(EforpApplication.getInstance(), "加载失败",
							200).show();
				}
			}
		}
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		// The color is set without calling super, so this span does not apply ClickableSpan's
		// default underline.
		tp.setColor(EforpApplication.getInstance().getResources()
				.getColor(R.color.link_color));
	}
}
