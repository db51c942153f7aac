/*
 * Builds on BNBaseDialog: the constructor fills in the title and message from string resources,
 * then adds three buttons (cancel, download, confirm) and gives each a fixed text. Every tap goes
 * through forward, which reads the listener field only when the tap happens, so the setters may be
 * called before or after the dialog is shown. Unlike BNDialog, a button that has a listener does
 * not dismiss the dialog, so that listener must close it if it should.
 */
package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.util.BNStyleManager;

/**
 * Asks the user, when offline data is missing, whether to go online, to download the data or to
 * cancel. Each button calls its listener with the tapped view; a button with no listener only
 * closes the dialog.
 */
public class BNNetworkingDialog extends BNBaseDialog {

    /**
     * These stay null until their setter is called; null means the button only dismisses the
     * dialog.
     */
    private View.OnClickListener mCancelListener;
    private View.OnClickListener mDownloadListener;
    private View.OnClickListener mConfirmListener;

    public BNNetworkingDialog(Activity activity) {
        super(activity);
        setText(mTitleText, BNStyleManager.getString(R.string.nsdk_string_common_alert_notification));
        setText(mContentText, BNStyleManager.getString(R.string.nsdk_string_rp_network_tip));
        // The buttons are added in the order of these addButton calls: cancel, then download, then
        // confirm.
        TextView cancel = addButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forward(mCancelListener, v);
            }
        });
        TextView download = addButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forward(mDownloadListener, v);
            }
        });
        TextView confirm = addButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forward(mConfirmListener, v);
            }
        });
        setText(cancel, BNStyleManager.getString(R.string.nsdk_string_common_alert_cancel));
        setText(download, BNStyleManager.getString(R.string.nsdk_string_rp_down_data));
        setText(confirm, BNStyleManager.getString(R.string.nsdk_string_rp_open_net));
        // Only confirm is drawn in the highlight colour, which marks it as the suggested choice.
        confirm.setTextColor(BNStyleManager.getColor(R.color.common_bottom_text_blue_color));
        // Runs once, after all three texts are set, just as BNDialog calls it after each change to
        // a button's text.
        updateButtonBackgrounds();
    }

    public void setConfirmNetworkingListener(View.OnClickListener listener) {
        mConfirmListener = listener;
    }

    public void setDownloadListener(View.OnClickListener listener) {
        mDownloadListener = listener;
    }

    /**
     * The name is spelled this way in the code, and callers use it as it stands.
     */
    public void setCancleListener(View.OnClickListener listener) {
        mCancelListener = listener;
    }

    /**
     * When a listener is set, the dialog stays open unless that listener closes it; only the
     * fallback path dismisses.
     */
    private void forward(View.OnClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(v);
        } else {
            dismiss();
        }
    }
}
