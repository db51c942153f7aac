/*
 * Builds a dialog with no title bar whose content is a horizontal row: a spinning ProgressBar
 * followed by a message text, on a styled loading background. setMessage changes only the text and
 * returns the dialog for chaining. Showing and dismissing are left to the inherited Dialog
 * methods.
 */
package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.util.BNStyleManager;

/** A small waiting dialog: a spinning progress bar beside a message. */
public class BNCommonProgressDialog extends Dialog {

    private final TextView mMessageText;

    public BNCommonProgressDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Truncated rather than rounded: at density 2.7, 16dp becomes 43.2 and then 43.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_loading_box));
        layout.addView(new ProgressBar(activity));
        mMessageText = new TextView(activity);
        // Left padding only, to separate the message from the spinner.
        mMessageText.setPadding(pad, 0, 0, 0);
        mMessageText.setTextColor(BNStyleManager.getColor(R.color.nsdk_loading_text_color));
        layout.addView(mMessageText);
        setContentView(layout);
    }

    public BNCommonProgressDialog setMessage(String message) {
        mMessageText.setText(message);
        return this;
    }
}
