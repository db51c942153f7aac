// Stand-in for the pay SDK's log (com.baidu.android.pay.util.LogUtil): debug lines to the Android
// log. (The project's own LogUtil has no debug level.)
package com.baidu.android.pay.util;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
