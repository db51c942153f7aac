// Stand-in for the LBS licence check (com.baidu.lbsapi.auth.LBSAuthManager). There is no licence
// server here, so the check always refuses: without an API key in the manifest's meta-data
// (com.baidu.lbsapi.API_KEY) it answers 5 (key does not exist), with one it answers 233 (no
// permission for the service). The same status is returned and then given to the listener on the
// main thread. No key is made and nothing lets the check pass.
package com.baidu.lbsapi.auth;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class LBSAuthManager {

    public static final int CODE_KEY_NOT_EXIST = 5;
    public static final int CODE_NO_PERMISSION = 233;

    private static LBSAuthManager sInstance;

    private final Context mContext;

    private LBSAuthManager(Context context) {
        mContext = context;
    }

    public static synchronized LBSAuthManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LBSAuthManager(context == null ? null : context.getApplicationContext());
        }
        return sInstance;
    }

    public int authenticate(boolean forceOnline, String service, Hashtable<String, String> addInfo,
            final LBSAuthManagerListener listener) {
        final int status = getApiKey() == null ? CODE_KEY_NOT_EXIST : CODE_NO_PERMISSION;
        final String msg = (status == CODE_KEY_NOT_EXIST ? "no api key" : "no permission") + " for " + service;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAuthResult(status, msg);
                }
            });
        }
        return status;
    }

    private String getApiKey() {
        if (mContext == null) {
            return null;
        }
        try {
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta == null ? null : meta.getString("com.baidu.lbsapi.API_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
