package com.baidu.navisdk.util.common;

import android.util.Log;

/**
 * The SDK's log: messages go to the Android log while LOGGABLE is on.
 */
public class LogUtil {

	public static boolean LOGGABLE = true;

	public static void e(String tag, String msg) {
		if (LOGGABLE) {
			Log.e(tag == null ? "" : tag, msg == null ? "null" : msg);
		}
	}
}
