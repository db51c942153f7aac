package com.baidu.navisdk.util.common;

import android.util.Log;

/**
 * The SDK's log: messages go to the Android log while LOGGABLE is on. LOGGABLE follows the Java log
 * setting (BNSettingManager), off by default.
 */
public class LogUtil {

	public static boolean LOGGABLE = false;

	public static void e(String tag, String msg) {
		if (LOGGABLE) {
			Log.e(tag == null ? "" : tag, msg == null ? "null" : msg);
		}
	}
}
