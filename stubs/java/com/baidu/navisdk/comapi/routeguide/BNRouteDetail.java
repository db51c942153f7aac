/*
 * Stand-in for the navigation SDK's BNRouteDetail (com.baidu.navisdk.comapi.routeguide): holds the
 * route details page's listener while the page is up (the guider answers route switches to it)
 * and shows the waiting dialog of a switch.
 */
package com.baidu.navisdk.comapi.routeguide;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.baidu.navisdk.ui.routedetails.IBNRouteDetailsListener;

public class BNRouteDetail {

    private static BNRouteDetail sInstance;

    private IBNRouteDetailsListener mListener;
    private Activity mActivity;
    private ProgressDialog mWaitDialog;

    public static synchronized BNRouteDetail getInstance() {
        if (sInstance == null) {
            sInstance = new BNRouteDetail();
        }
        return sInstance;
    }

    private BNRouteDetail() {
    }

    public void init(IBNRouteDetailsListener listener, Activity activity) {
        mListener = listener;
        mActivity = activity;
    }

    public void deInit() {
        dismissWaitProgressDialog();
        mListener = null;
        mActivity = null;
    }

    public IBNRouteDetailsListener getListener() {
        return mListener;
    }

    public void showWaitProgressDialog(Context context) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dismissWaitProgressDialog();
        mWaitDialog = new ProgressDialog(context);
        mWaitDialog.setMessage("正在切换路线...");
        mWaitDialog.setCancelable(false);
        mWaitDialog.show();
    }

    public void dismissWaitProgressDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
        mWaitDialog = null;
    }
}
