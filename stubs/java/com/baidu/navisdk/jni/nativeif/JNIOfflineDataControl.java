/*
 * Stand-in for the navigation engine's JNIOfflineDataControl (com.baidu.navisdk.jni.nativeif), the
 * JNI facade of the native offline data module, which is not available here. The check for newer
 * app and data versions is answered by the offline data stand-in (BNOfflineDataManager).
 */
package com.baidu.navisdk.jni.nativeif;

import android.os.Bundle;

import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.model.datastruct.ApkInfo;
import com.baidu.navisdk.model.datastruct.CheckNewInfo;

public class JNIOfflineDataControl {

    private static JNIOfflineDataControl sInstance;

    public static synchronized JNIOfflineDataControl getInstance() {
        if (sInstance == null) {
            sInstance = new JNIOfflineDataControl();
        }
        return sInstance;
    }

    /** True when a newer version was found; districtIds gets the districts with newer data. */
    public boolean checkNewVer(Bundle detail, int[] districtIds) {
        CheckNewInfo info = new CheckNewInfo();
        boolean found = BNOfflineDataManager.getInstance().checkNewVer(info, new ApkInfo(), districtIds, false);
        if (detail != null) {
            detail.putBoolean("new_app", info.mNewApp);
        }
        return found;
    }
}
