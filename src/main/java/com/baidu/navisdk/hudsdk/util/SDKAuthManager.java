/*
 * Checks the HUD SDK service key through the LBS authorization client and keeps a pass/fail flag
 * that callers read through isAuthFailed. A lazily created singleton gets its Context from
 * HUDModuleManager. authenticate(listener) stores the caller's listener and starts a check whose
 * synchronous return code sets the flag. The later asynchronous callback then overwrites that flag
 * and forwards the result to the stored listener.
 */
package com.baidu.navisdk.hudsdk.util;

import android.content.Context;

import com.baidu.lbsapi.auth.LBSAuthManager;
import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.navisdk.hudsdk.HUDModuleManager;

import java.util.Hashtable;

public class SDKAuthManager {
    private static final String LBS_SERVICE_HUD_SDK = "lbs_navi_hudsdk";

    private static final String TAG = SDKAuthManager.class.getSimpleName();

    private static final int AUTH_STATUS_SUCC = 0;


    private static SDKAuthManager sInstance = null;

    private LBSAuthManager mAuthManager;

    private LBSAuthManagerListener mAppAuthListener;

    /**
     * Starts false, so isAuthFailed reports no failure before any check has run.
     */
    private boolean mIsAuthFailed = false;

    private LBSAuthManagerListener mAuthManagerListener = new LBSAuthManagerListener() {
        @Override
        public void onAuthResult(int status, String msg) {

            String desc = getAuthStatusDesc(status);
            LogUtil.e(TAG, "onAuthResult: status: " + status + "/" +desc + ", msg: " + msg);

            // Any status other than 0 marks failure, replacing whatever the synchronous return
            // code set earlier.
            mIsAuthFailed = (status != AUTH_STATUS_SUCC);

            // Only the most recently registered app listener is notified; earlier ones are
            // replaced.
            if (mAppAuthListener != null) {
                mAppAuthListener.onAuthResult(status, msg);
            }
        }
    };

    private SDKAuthManager(Context context) {
        mAuthManager = LBSAuthManager.getInstance(context);
    }

    public static SDKAuthManager getInstance() {
        // The first call builds the instance with whatever context HUDModuleManager holds at that
        // moment, and later calls reuse that instance.
        if (sInstance == null) {
            synchronized (SDKAuthManager.class) {
                if (sInstance == null) {
                    Context context = HUDModuleManager.getContext();
                    sInstance = new SDKAuthManager(context);
                }
            }
        }
        return sInstance;
    }

    public void authenticate(LBSAuthManagerListener appAuthListener) {
        // The listener is stored before the check starts, so the callback can forward to it even
        // if it fires during the call.
        mAppAuthListener = appAuthListener;
        authenticate();
    }

    /**
     * 发起HUD SDK鉴权，并根据同步返回码更新鉴权状态
     */
    private void authenticate() {

        Hashtable<String, String> addInfo = new Hashtable<String, String>();
        // Sends an empty extra-info table; the return code is only the immediate answer, and the
        // callback may report again later.
        int authStatus = mAuthManager.authenticate(false, LBS_SERVICE_HUD_SDK,
                addInfo, mAuthManagerListener);
        LogUtil.e(TAG, "authenticate: code " + authStatus);
        switch (authStatus) {
            case 0:
                //鉴权成功
                mIsAuthFailed = false;
                break;
            // 601 is treated the same as success and clears the failure flag.
            case 601:
                mIsAuthFailed = false;
                break;
            // 602 leaves the flag unchanged, so a previous failure stays set until the callback
            // reports.
            case 602:
                break;
            default:
                //鉴权失败
                mIsAuthFailed = true;
                break;
        }
    }

    public boolean isAuthFailed() {
        return mIsAuthFailed;
    }

    private String getAuthStatusDesc(int status) {
        String desc = "";

        switch (status) {
            case AUTH_STATUS_SUCC:
                desc = "通过校验";
                break;
            case 2:
                desc = "参数错误";
                break;
            case 5:
                desc = "ak不存在";
                break;
            case 101:
                desc = "该服务已经被开发者禁用";
                break;
            case 102:
                desc = "mcode签名值不正确";
                break;
            case 231:
                desc = "用户uid，ak不存在";
                break;
            case 232:
                desc = "用户、ak被封禁";
                break;
            case 210:
            case 233:
                desc = "无请求权限";
                break;
            default:
                // Ranges are checked after the exact cases: for example, 203 gets the
                // no-permission text, 340 the quota text, and 400 the unknown-code text.
                if (status >= 202 && status <= 205) {
                    desc = "无请求权限";
                } else if (status >= 301 && status <= 355) {
                    desc = "配额不存在";
                } else {
                    desc = "未知状态码";
                }
                break;
        }

        return desc;
    }
}
