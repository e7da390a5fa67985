// Stands in for the logging utility library: hands each call on to android.util.Log under the tag set.
package com.zl.android.utils;

import android.util.Log;

public class LogUtil {

    private static String tag = "LogUtil";

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static void error(String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
