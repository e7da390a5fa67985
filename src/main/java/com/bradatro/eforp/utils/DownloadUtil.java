package com.bradatro.eforp.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.views.activity.BaseActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an attachment into the app's cache folder and opens it with an app that shows its
 * type.
 */
public class DownloadUtil {

	/**
	 * The type comes from the "__type" parameter of the address ("?__type=.pdf" or
	 * "?__type=pdf"), else from the address's file name; the file is saved as name plus type.
	 * title names what is downloaded in the progress dialog.
	 */
	public static void downloadAppendix(final String url, final Activity activity,
			String title, String name) {
		final String ext = extension(url);
		String fileName = name;
		// For example, name "report" with ext "pdf" gives "report.pdf"; a name already ending in
		// ".pdf" is kept as it is, and an empty ext leaves the name unchanged.
		if (!Utils.isEmpty(ext) && !fileName.endsWith("." + ext)) {
			fileName = fileName + "." + ext;
		}
		// An existing file of the same name is overwritten, since FileOutputStream truncates it.
		final File file = new File(Config.PATH_SYSTEM_CACHE + "/download", fileName);
		BaseActivity.showProgressDialog(activity, "正在下载" + title + "...");
		new Thread() {
			@Override
			public void run() {
				final boolean ok = download(url, file);
				// Dialog, toast and startActivity calls must run on the UI thread, so the result
				// is posted back through runOnUiThread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BaseActivity.hideProgressDialog();
						if (ok) {
							open(activity, file, ext);
						} else {
							BaseActivity.showToastMessage(activity, "下载失败");
						}
					}
				});
			}
		}.start();
	}

	private static String extension(String url) {
		Uri uri = Uri.parse(url);
		String type = uri.getQueryParameter("__type");
		if (Utils.isEmpty(type)) {
			type = MimeTypeMap.getFileExtensionFromUrl(url);
		}
		// For example, "?__type=.PDF" becomes "pdf" after the dot is cut off and the text is
		// lowercased.
		if (type.startsWith(".")) {
			type = type.substring(1);
		}
		return type.toLowerCase();
	}

	private static boolean download(String url, File file) {
		file.getParentFile().mkdirs();
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Any final status other than 200 returns false before the file is opened, so no empty
			// file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return false;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
			// A partly written file is removed, so a failed download leaves nothing behind that
			// could later be opened as if complete.
			file.delete();
			return false;
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception ignored) {
		}
	}

	private static void open(Activity activity, File file, String ext) {
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			BaseActivity.showToastMessage(activity, "没有可以打开该文件的应用");
		}
	}
}
