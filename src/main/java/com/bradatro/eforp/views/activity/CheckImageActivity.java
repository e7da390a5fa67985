/*
 * Lets the user pick JPEG and PNG images from external storage and hands the chosen paths back to
 * the calling screen. getImages shows a progress dialog and scans the MediaStore on a background
 * thread, collecting file paths newest first into media_paths. It then posts SCAN_OK to mHandler,
 * which hides the dialog and attaches a CheckImageChildAdapter to the grid. The selection lives in
 * the static checkImage list. The two title buttons return it (or an empty list) with result code
 * 999, then clear it.
 */
package com.bradatro.eforp.views.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.views.adapter.CheckImageChildAdapter;
import com.bradatro.hengsheng.R;

import java.io.File;
import java.util.ArrayList;

public class CheckImageActivity extends BaseActivity {
	/** 选中的图片 */
	public static ArrayList<String> checkImage = new ArrayList<String>();

	private GridView mGroupGridView;
	private CheckImageChildAdapter mCheckImageChildAdapter;
	private TextView Title_Text_content;// 标题
	private TextView Title_Image_right;// 右btn
	private TextView Title_Image_left;// 左btn
	/** 照片集合 */
	private ArrayList<String> media_paths = new ArrayList<String>();
	private static final int SCAN_OK = 1;

	/**
	 * Created on the thread that builds the activity, so handleMessage runs there; the scan thread
	 * only posts SCAN_OK and never touches views itself.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCAN_OK:
				hideProgressDialog();
				// The adapter is built only after the scan thread has finished appending, so it
				// receives the complete media_paths list.
				mCheckImageChildAdapter = new CheckImageChildAdapter(
						CheckImageActivity.this, media_paths, mGroupGridView);
				mGroupGridView.setAdapter(mCheckImageChildAdapter);
			}
		};
	};

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.chat_message_check_image);
		Title_Text_content = (TextView) findViewById(R.id.cci_title_text_content);
		Title_Image_right = (TextView) findViewById(R.id.cci_title_text_right);
		Title_Image_left = (TextView) findViewById(R.id.cci_title_text_life);
		Title_Image_right.setText("发送");
		Title_Image_left.setOnClickListener(clickListen);
		Title_Image_right.setOnClickListener(clickListen);
		mGroupGridView = (GridView) findViewById(R.id.child_grid);
		getImages();
	}

	/**
	 * 利用ContentProvider扫描手机中的图片
	 */
	private void getImages() {
		// Without mounted storage the method returns before showing the progress dialog, and the
		// grid never gets an adapter.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		showProgressDialog("图片正在加载中.....");
		// The ContentResolver query and cursor walk run off the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = CheckImageActivity.this
						.getContentResolver();
				// 只查询jpeg和png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED + " desc");
				// Each row's DATA column is a file path, and paths are appended in cursor order,
				// newest DATE_MODIFIED first.
				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					// 获取该图片的父路径名
					File parentFile = new File(path).getParentFile();
					String dirPath = parentFile.getName();
					media_paths.add(path);
				}
				// The cursor is closed before notifying the handler.
				mCursor.close();
				// 通知Handler扫描图片完成
				mHandler.sendEmptyMessage(SCAN_OK);
			}
		}).start();
	}

	/**
	 * ArrayList.remove(Object) drops only the first equal entry, so a path added twice would still
	 * be listed once afterwards.
	 */
	public static void removeCheck(String img) {
		if (checkImage.contains(img)) {
			checkImage.remove(img);
		}
	}

	private View.OnClickListener clickListen = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cci_title_text_life:
				System.out.println("ddddddddddddddddddddd");
				Intent in = new Intent(CheckImageActivity.this,
						ChatMessageActivity.class);
				// The back button always returns result 999 with an empty list, whatever was
				// selected.
				in.putExtra("list", new ArrayList());
				setResult(999, in);
				finish();
				break;
			case R.id.cci_title_text_right:
				// With nothing selected, the button only shows a toast and the activity stays
				// open.
				if (checkImage.size() == 0) {
					showToastMessage("请选择图片");
				} else {
					Intent intent = new Intent(CheckImageActivity.this,
							ChatMessageActivity.class);
					intent.putExtra("list", checkImage);
					setResult(999, intent);
					finish();
				}
				break;
			}
			// Runs after either branch, including when the send button only showed the "select an
			// image" toast.
			checkImage.clear();
		}
	};

}
