package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bradatro.eforp.service.http.PublicMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens: subclasses build themselves in onMainCreate. It keeps the open screens so
 * that exitApp can close them all, and holds the one progress dialog that the static helpers show
 * and hide.
 */
public class BaseActivity extends FragmentActivity {

	private static final List<Activity> activities = new ArrayList<Activity>();

	private static ProgressDialog progressDialog;

	protected Context mContext;

	protected Activity mActivity;

	/** The last dialog a screen showed. */
	protected AlertDialog alertDialog;

	/** Share and photo helper of the screen in front. */
	public static PublicMethod mPublicMethod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mActivity = this;
		activities.add(this);
		onMainCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPublicMethod = new PublicMethod(this);
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}

	/** Builds the screen; a screen that builds itself in onCreate leaves it empty. */
	protected void onMainCreate(Bundle savedInstanceState) {
	}

	public static void showToastMessage(Activity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	public void showToastMessage(String message) {
		showToastMessage(this, message);
	}

	public static void showProgressDialog(Activity activity, String message) {
		hideProgressDialog();
		progressDialog = ProgressDialog.show(activity, null, message);
	}

	public void showProgressDialog(String message) {
		showProgressDialog(this, message);
	}

	public static void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public static void showAlertDialog(Activity activity, String title,
			String message, String positiveText, String negativeText,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener).show();
	}

	public void showAlertDialog(String title, String message,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		showAlertDialog(this, title, message, "确定", "取消", positiveListener,
				negativeListener);
	}

	public void showAlertDialog(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * 隐藏软键盘
	 */
	public static void ycrjp(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void ycrjp(View view) {
		ycrjp(this, view);
	}

	/**
	 * Closes every open screen. A screen started just before the call has not been created yet
	 * and stays open.
	 */
	public static void exitApp(Activity activity) {
		for (Activity a : new ArrayList<Activity>(activities)) {
			a.finish();
		}
		activities.clear();
	}
}
