/*
 * Asks the user to confirm removal of a trajectory. On confirm it posts message 12294 carrying the
 * trajectory's mUUID to the caller's handler; no cancel listener is set here.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.baidu.navi.R;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;

/**
 * 足迹列表中删除对话框
 * 
 */
public class RemovePoiDialog extends MessageDialog {

    private Handler handler = null;

    public RemovePoiDialog(Activity context, final NaviTrajectory naviTrajectory, Handler handler) {
        super(context);
        this.handler = handler;

        setupContent(naviTrajectory);
    }

    private void setupContent(final NaviTrajectory naviTrajectory) {
        setMessage(R.string.confirm_to_remove_poi);
        updateFirstBtn(R.string.alert_cancel);
        updateSecondBtn(R.string.alert_confirm);
        updateSecondBtnListener(new CommonDialog.ButtonClickListener() {

            @Override
            public void onClick() {
                // obtainMessage takes a pooled Message already targeted at this handler, so
                // sendMessage delivers it there. The receiver must match what 12294 and read obj
                // as the UUID.
                Message msg = handler.obtainMessage();
                // remove-track message
                msg.what = 12294;
                msg.obj = naviTrajectory.mUUID;
                handler.sendMessage(msg);
            }
        });
    }
}
