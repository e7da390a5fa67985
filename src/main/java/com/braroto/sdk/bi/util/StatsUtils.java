package com.braroto.sdk.bi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public class StatsUtils {

	/**
	 * This installation's id: made once and kept in the SDK's preferences.
	 */
	public static String getUuid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("braroto_stats", Context.MODE_PRIVATE);
		String uuid = prefs.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	/**
	 * A value made fit for a URL; "-" stands for an empty one.
	 */
	public static String formatValue(String value) {
		if (TextUtils.isEmpty(value)) {
			return "-";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
