/*
 * update drops any notice that is not TYPE_NOTIFY, and any notice that arrives once the activity
 * is finishing. It then handles the event. The observer keeps two dialogs. The waiting dialog is
 * built on the first EVENT_CALC_START and reused for every later calculation. The data-lack dialog
 * is built again for each notice and replaces one that is still showing. Every event except
 * EVENT_CALC_START first closes the waiting dialog, so the user never sees both dialogs at once.
 */
package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.content.DialogInterface;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.jar.JarUtils;

/**
 * The route planner's user feedback, registered with BNRoutePlaner by the activity: a waiting
 * dialog while a route is calculated (back cancels the calculation), a toast when it fails, and,
 * when offline data for the route is missing, a dialog that offers to download it.
 * Notices of type TYPE_NOTIFY: EVENT_CALC_START, EVENT_CALC_SUCCESS, EVENT_CALC_FAIL,
 * EVENT_CALC_CANCEL and EVENT_DATA_LACK (arg: the Integer id of the province lacking data).
 */
public class RoutePlanObserver implements BNObserver {

    /**
     * Called when the user taps the download button of the data-lack dialog.
     */
    public interface IJumpToDownloadListener {
        void onJumpToDownloadOfflineData();
    }

    public static final int TYPE_NOTIFY = 1;
    public static final int EVENT_CALC_START = 1;
    public static final int EVENT_CALC_SUCCESS = 2;
    public static final int EVENT_CALC_FAIL = 3;
    public static final int EVENT_CALC_CANCEL = 4;
    public static final int EVENT_DATA_LACK = 5;

    private final Activity mActivity;
    private final IJumpToDownloadListener mJumpListener;
    /**
     * Null until the first calculation starts, then kept for the observer's lifetime.
     */
    private BNCommonProgressDialog mWaitDialog;
    private BNDialog mDataLackDialog;

    public RoutePlanObserver(Activity activity, IJumpToDownloadListener listener) {
        mActivity = activity;
        mJumpListener = listener;
    }

    @Override
    public void update(BNSubject subject, int type, int event, Object arg) {
        // Checking isFinishing means no dialog or toast is raised for an activity that is going
        // away.
        if (type != TYPE_NOTIFY || mActivity == null || mActivity.isFinishing()) {
            return;
        }
        switch (event) {
            case EVENT_CALC_START:
                showWaitDialog();
                break;
            case EVENT_CALC_SUCCESS:
            // A success and a user cancel both only close the waiting dialog.
            case EVENT_CALC_CANCEL:
                dismissWaitDialog();
                break;
            case EVENT_CALC_FAIL:
                dismissWaitDialog();
                TipTool.onCreateToastDialog(mActivity, R.string.nsdk_string_rp_toast_calc_route_failed);
                break;
            case EVENT_DATA_LACK:
                dismissWaitDialog();
                // A missing or non-Integer arg, including null, is passed on as -1.
                showDataLackDialog(arg instanceof Integer ? (Integer) arg : -1);
                break;
            default:
                break;
        }
    }

    private void showWaitDialog() {
        if (mWaitDialog == null) {
            mWaitDialog = new BNCommonProgressDialog(mActivity)
                    .setMessage(BNStyleManager.getString(R.string.nsdk_string_rp_fist_calc_tip));
            // Only a cancel, such as back, stops the calculation; the dismiss() in
            // dismissWaitDialog does not fire OnCancelListener, so closing the dialog after
            // success or failure leaves the planner alone.
            mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    BNRoutePlaner.getInstance().cancleCalcRouteRequest();
                }
            });
        }
        // Guards against a second EVENT_CALC_START showing the same dialog twice.
        if (!mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }

    private void dismissWaitDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    private void showDataLackDialog(int provinceId) {
        // Closes a data-lack dialog that is still open before a new one replaces it, so only one
        // is on screen.
        if (mDataLackDialog != null && mDataLackDialog.isShowing()) {
            mDataLackDialog.dismiss();
        }
        // The cancel button needs no listener, because BNDialog dismisses itself before it calls
        // any listener.
        mDataLackDialog = new BNDialog(mActivity)
                .setTitleText(BNStyleManager.getString(R.string.nsdk_string_common_alert_notification))
                .setContentMessage(lackDataMessage(provinceId))
                .setFirstBtnText(BNStyleManager.getString(R.string.nsdk_string_common_alert_cancel))
                .setSecondBtnText(BNStyleManager.getString(R.string.nsdk_string_common_alert_download))
                .setSecondBtnTextColorHighLight()
                .setOnSecondBtnClickListener(new BNBaseDialog.OnNaviClickListener() {
                    @Override
                    public void onClick() {
                        // By the time this runs, BNDialog has already dismissed the dialog.
                        if (mJumpListener != null) {
                            mJumpListener.onJumpToDownloadOfflineData();
                        }
                    }
                });
        mDataLackDialog.show();
    }

    /**
     * The province's own message (nsdk_string_route_plan_lack_data_<id>), else the general one: the
     * planner reports missing data only when it has no network to plan with.
     */
    private String lackDataMessage(int provinceId) {
        // getIdentifier returns 0 when no string has that name; for province 3 it looks up
        // nsdk_string_route_plan_lack_data_3 in the com.baidu.navisdk package of the JarUtils
        // resources.
        int id = JarUtils.getResources().getIdentifier("nsdk_string_route_plan_lack_data_" + provinceId,
                "string", "com.baidu.navisdk");
        return BNStyleManager.getString(id != 0 ? id : R.string.nsdk_string_rp_no_net_no_data_tip);
    }
}
