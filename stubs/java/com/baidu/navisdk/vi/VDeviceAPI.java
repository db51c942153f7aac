/*
 * Stand-in for the navigation engine's VDeviceAPI (com.baidu.navisdk.vi), the device facade of the
 * native engine, which is not available here. It answers from what Android reports about the
 * device and the app, and keeps the screen on with a wake lock.
 */
package com.baidu.navisdk.vi;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.util.common.PackageUtil;

public class VDeviceAPI {

    private static PowerManager.WakeLock sScreenLock;

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getChannelID() {
        return PackageUtil.getChannel();
    }

    public static int getAppVersionCode() {
        return PackageUtil.getVersionCode();
    }

    @SuppressWarnings("deprecation")
    public static synchronized void setScreenAlwaysOn(boolean on) {
        if (on) {
            Context context = BNaviModuleManager.getContext();
            if (sScreenLock == null && context != null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                sScreenLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "navi:screen");
                sScreenLock.acquire();
            }
        } else if (sScreenLock != null) {
            sScreenLock.release();
            sScreenLock = null;
        }
    }
}
