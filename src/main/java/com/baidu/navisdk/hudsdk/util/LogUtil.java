/*
 * Both methods log at Android's error level; only e checks the LOGGABLE switch.
 */
package com.baidu.navisdk.hudsdk.util;

import android.util.Log;

/**
 * HUD SDK日志。e只在LOGGABLE打开时输出；f用于协议错误，总是输出。
 */
public class LogUtil {
    /**
     * Public, mutable and false by default, so e logs nothing until some caller sets it.
     */
    public static boolean LOGGABLE = false;

    public static void e(String tag, String msg) {
        if (LOGGABLE) {
            Log.e(tag, msg);
        }
    }

    public static void f(String tag, String msg) {
        Log.e(tag, msg);
    }
}
