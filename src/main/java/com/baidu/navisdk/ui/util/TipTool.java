package com.baidu.navisdk.ui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;

/**
 * Short toasts for the whole app. A new toast replaces the one still showing, and a call from a
 * worker thread is shown on the main thread. Resource ids of the navisdk package (0x66) are read
 * through JarUtils, the app's own through the given context.
 */
public class TipTool {

    private static final int NAVISDK_PACKAGE_ID = 0x66;

    private static Toast sToast;
    private static Handler sMainHandler;

    public static void onCreateToastDialog(Context context, int resId) {
        if (context == null) {
            return;
        }
        CharSequence text = (resId >>> 24) == NAVISDK_PACKAGE_ID
                ? JarUtils.getResources().getText(resId) : context.getText(resId);
        onCreateToastDialog(context, text == null ? null : text.toString());
    }

    public static void onCreateToastDialog(final Context context, final String text) {
        if (context == null || text == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            synchronized (TipTool.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(context, text);
                }
            });
            return;
        }
        show(context, text);
    }

    /** Shown only while logging is on (a debug build); otherwise it is only logged. */
    public static void onCreateDebugToast(Context context, String text) {
        LogUtil.e("TipTool", "debug toast: " + text);
        if (LogUtil.LOGGABLE) {
            onCreateToastDialog(context, text);
        }
    }

    private static void show(Context context, String text) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
