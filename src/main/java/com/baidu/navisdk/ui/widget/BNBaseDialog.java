/*
 * Builds a dialog window with no title bar whose content is a vertical frame: a title text, a
 * message text and a horizontal button bar, coloured from BNStyleManager at construction. The
 * title and message start hidden, and setText shows or hides a view depending on whether its text
 * is null. A subclass calls addButton for each button, gives it text through setText, and then
 * calls updateButtonBackgrounds so the visible buttons get backgrounds that match their places.
 */
package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.util.BNStyleManager;

/**
 * Frame of the navisdk dialogs: a title, a message and a row of buttons, drawn in the current
 * day or night style. Subclasses add the buttons they offer.
 */
public class BNBaseDialog extends Dialog {

    /** A dialog button was tapped. */
    public interface OnNaviClickListener {
        void onClick();
    }

    protected final Activity mActivity;
    protected final TextView mTitleText;
    protected final TextView mContentText;
    protected final LinearLayout mButtonBar;

    public BNBaseDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        // requestWindowFeature has to come before setContentView, which the constructor calls
        // last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dip(16);

        LinearLayout frame = new LinearLayout(activity);
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.setMinimumWidth(dip(280));
        frame.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_dialog_top));

        mTitleText = new TextView(activity);
        // The title's bottom padding and the message's top padding are both half a pad, so one
        // full pad separates the two texts.
        mTitleText.setPadding(pad, pad, pad, pad / 2);
        mTitleText.setTextSize(18);
        mTitleText.setTextColor(BNStyleManager.getColor(R.color.nsdk_string_rg_comment_dialog_title));
        mTitleText.setVisibility(View.GONE);
        frame.addView(mTitleText);

        mContentText = new TextView(activity);
        mContentText.setPadding(pad, pad / 2, pad, pad);
        mContentText.setTextColor(BNStyleManager.getColor(R.color.nsdk_color_dialog_content_text));
        mContentText.setVisibility(View.GONE);
        frame.addView(mContentText);

        mButtonBar = new LinearLayout(activity);
        mButtonBar.setOrientation(LinearLayout.HORIZONTAL);
        // The bar has a fixed 48dp height; the buttons fill it in equal-weight shares.
        frame.addView(mButtonBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dip(48)));

        setContentView(frame);
    }

    /** With false, the back key leaves the dialog open. */
    public BNBaseDialog enableBackKey(boolean enable) {
        // Returns this so the call can be chained; subclasses override it to return their own
        // type.
        setCancelable(enable);
        return this;
    }

    /** Adds a hidden button to the bar; it shows once it gets a text. */
    protected TextView addButton(View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(BNStyleManager.getColor(R.color.nsdk_color_dialog_cancel_sure_text));
        button.setVisibility(View.GONE);
        button.setOnClickListener(listener);
        // Width 0 with weight 1 splits the bar evenly among the visible buttons, since hidden ones
        // take no space.
        mButtonBar.addView(button, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        return button;
    }

    /** Gives each shown button the background of its place: single, left, middle or right. */
    protected void updateButtonBackgrounds() {
        // The count comes first because choosing the right-hand background needs the total.
        int shown = 0;
        for (int i = 0; i < mButtonBar.getChildCount(); i++) {
            if (mButtonBar.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown++;
            }
        }
        int index = 0;
        for (int i = 0; i < mButtonBar.getChildCount(); i++) {
            View button = mButtonBar.getChildAt(i);
            if (button.getVisibility() != View.VISIBLE) {
                continue;
            }
            int bg;
            // Hidden buttons are skipped and do not advance index. One visible button gets the
            // single background, two get left and right, and three get left, middle and right.
            if (shown == 1) {
                bg = R.drawable.nsdk_common_dialog_chang;
            } else if (index == 0) {
                bg = R.drawable.nsdk_common_dialog_left;
            } else if (index == shown - 1) {
                bg = R.drawable.nsdk_common_dialog_right;
            } else {
                bg = R.drawable.nsdk_common_dialog_middle;
            }
            button.setBackgroundDrawable(BNStyleManager.getDrawable(bg));
            index++;
        }
    }

    protected void setText(TextView view, CharSequence text) {
        view.setText(text);
        // Only null hides the view; an empty string still shows it.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    private int dip(int value) {
        // Rounds to the nearest pixel: 16 at density 1.33 gives 21.28 + 0.5, which is 21.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
