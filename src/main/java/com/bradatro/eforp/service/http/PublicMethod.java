package com.bradatro.eforp.service.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.bradatro.eforp.service.Config;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.io.File;
import java.util.HashMap;

/**
 * Share and photo helpers of the course screens. A course shared through the share service is
 * recorded on the server as a share; showDialog takes a photo (CODE_TAKE, written to
 * takePhotoUri) or picks one (CODE_CHECK) for the current screen.
 */
public class PublicMethod {

	private static final int CODE_CHECK = 999;
	private static final int CODE_TAKE = 1998;

	public static UMSocialService mController;
	public static SnsPostListener mSnsPostListener;
	public static Uri takePhotoUri;

	private static Activity activity;
	private static HashMap<String, String> shareMap;

	public PublicMethod(Activity activity) {
		PublicMethod.activity = activity;
		if (mController == null) {
			mController = new UMSocialService();
		}
	}

	/**
	 * map: content, title and targetUrl of the share, and CoursesID, CoursesType and
	 * OperatorType with which a share that went out is recorded.
	 */
	public void setShareContent(HashMap<String, String> map) {
		shareMap = map;
		if (mSnsPostListener == null) {
			mSnsPostListener = new SnsPostListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onComplete(String platform, int eCode) {
					if (eCode == 200) {
						HS_AddCard.collectOrShareByPostHttp(true, activity, shareMap.get("CoursesID"),
								shareMap.get("CoursesType"), shareMap.get("OperatorType"), platform, "", "");
					}
				}
			};
		}
		mController.registerListener(mSnsPostListener);
		mController.setShareContent(map.get("title") + "\n" + map.get("content") + "\n" + map.get("targetUrl"));
		mController.openShare(activity, false);
	}

	public static void showDialog() {
		new AlertDialog.Builder(activity).setItems(new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							File dir = new File(Config.PATH_SYSTEM_CACHE + "/photo");
							dir.mkdirs();
							takePhotoUri = Uri.fromFile(new File(dir, System.currentTimeMillis() + ".jpg"));
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
							activity.startActivityForResult(intent, CODE_TAKE);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							activity.startActivityForResult(intent, CODE_CHECK);
						}
					}
				}).show();
	}
}
