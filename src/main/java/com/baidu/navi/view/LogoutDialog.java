/*
 * Builds a logout confirmation whose confirm button posts message 100 to the caller's handler; no
 * cancel listener is set here.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.os.Handler;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;

/**
 * 登出对话框
 * 
 */
public class LogoutDialog extends MessageDialog {

    private Handler handler = null;

    public LogoutDialog(Activity context, int unsyncCount, Handler handler) {
        super(context);
        this.handler = handler;

        String msg = ResourceUtils.getString(R.string.comfirm_to_logout);
        // With pending items, the formatted count notice is prepended to the confirm text, e.g. a
        // count of 3 fills the format. A count of 0 or less shows only the confirm text.
        if (unsyncCount > 0) {
            String subMsg = ResourceUtils.getString(R.string.alert_unsync_track_count);
            subMsg = String.format(subMsg, unsyncCount);
            msg = subMsg + msg;
        }

        setMessage(msg);
        updateFirstBtn(R.string.alert_cancel);
        updateSecondBtn(R.string.alert_confirm);
        updateSecondBtnListener(new CommonDialog.ButtonClickListener() {

            @Override
            public void onClick() {
                // logout message
                LogoutDialog.this.handler
                        .sendEmptyMessage(100);
            }
        });
    }
}
