/*
 * Process-wide Context holder: setContext keeps the application Context of its argument, or null
 * when given null.
 */
package com.baidu.navisdk.hudsdk;

import android.content.Context;

/**
 * HUD SDK所在应用的Context，由BNSocketClient.init设置
 */
public class HUDModuleManager {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
