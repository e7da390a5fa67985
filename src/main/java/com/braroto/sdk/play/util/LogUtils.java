/*
 * Keeps an in-memory log in a shared static buffer, newest entry first, and writes the whole
 * buffer to log/logs.txt after each entry. getLog prepends a separator and a header with the
 * application and CDE versions. clearLog empties the buffer and clearLogFile deletes the file, so
 * clearing both takes two calls.
 */
package com.braroto.sdk.play.util;

import android.content.Context;

import com.braroto.sdk.base.util.Logger;
import com.braroto.sdk.play.cde.CdeManager;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class LogUtils {
	public static StringBuffer sLogBuilder = new StringBuffer();
	private static String TAG = LogUtils.class.getSimpleName();

	public static void buildLog(String log, Context context) {
		// A null buffer is recreated here on the next append.
		if (sLogBuilder == null) {
			sLogBuilder = new StringBuffer();
		}
		// Inserts at index 0 in reverse order, so the entry reads newline, time, " ----- ", text,
		// and sits above older entries.
		sLogBuilder.insert(0, log);
		sLogBuilder.insert(0, " ----- ");
		sLogBuilder.insert(0, getTimeString(context));
		sLogBuilder.insert(0, "\n");
		saveLog(context);
	}

	public static String getLog(Context context) {
		// These inserts change the shared buffer itself, so each call to getLog leaves another
		// separator line in it.
		sLogBuilder.insert(0, "=========================");
		sLogBuilder.insert(0, "\n");
		return (getAppVersionInfo(context) + "" + sLogBuilder.toString());
	}

	private static String getAppVersionInfo(Context context) {
		String result = "";
		try {
			String pkName = context.getPackageName();

			String versionName = context.getPackageManager().getPackageInfo(
					pkName, 0).versionName;

			String stime = "2014-12-26 16:29";
			String cdeVersion = CdeManager.getInstance(context)
					.getServiceVersion();
			result = "当前应用版本号:" + versionName + "\n当前CDE版本:" + cdeVersion
					+ "\n上次跟新时间" + stime;
		} catch (Exception e) {
			// Any failure, such as a missing package or service, replaces the whole header with a
			// fixed error text.
			Logger.e(TAG, e.getMessage(), e);
			result = "获取版本号失败";
		}
		return result;
	}

	// Formats the current time as hh:mm:ss, honoring the system 12/24-hour setting
	private static String getTimeString(Context context) {
		Calendar c = Calendar.getInstance();
		int mm = c.get(Calendar.MINUTE);
		int ss = c.get(Calendar.SECOND);
		int hh = 0;
		String timeFormat = android.provider.Settings.System.getString(
				context.getContentResolver(),
				android.provider.Settings.System.TIME_12_24);
		// Only an explicit "24" setting selects the 0–23 hour; otherwise HOUR gives 0–11, so
		// 14:05:09 prints as 02:05:09.
		if (timeFormat != null && timeFormat.equals("24")) {
			hh = c.get(Calendar.HOUR_OF_DAY);
		} else {
			hh = c.get(Calendar.HOUR);
		}
		return String.format("%02d", hh) + ":" + String.format("%02d", mm)
				+ ":" + String.format("%02d", ss);
	}

	public static void saveLog(Context context) {
		File folder = FileUtils.getDirectory(context, "log");
		File file = new File(folder, "logs.txt");
		try {
			FileUtils.writeString(sLogBuilder.toString(), file);
		} catch (IOException e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}

	public static void clearLogFile(Context context) {
		File folder = FileUtils.getDirectory(context, "log");
		File file = new File(folder, "logs.txt");
		FileUtils.deleteFile(file);
	}

	public static void clearLog() {
		sLogBuilder = new StringBuffer();
	}

}
