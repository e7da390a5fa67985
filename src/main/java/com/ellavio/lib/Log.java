/*
 * Sends error messages to the Android log under one tag, prefixed with the caller's tag.
 */
package com.ellavio.lib;

import java.io.IOException;

/*
 * 日志主要用于调试。
 * */
public class Log {
	public static void e(String tag, String info) {
			android.util.Log.e("Live", tag+" - "+info);
	}
	
	public static void d(String tag, String info) {
	}
	
	public static void e(String tag, String info, IOException ex) {
	}
}
