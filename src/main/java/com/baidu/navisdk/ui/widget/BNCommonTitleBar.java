/*
 * Lays out a back icon pinned to the left, a centred title and a text button pinned to the right.
 * The right button stays hidden until setRightText gives it non-null text. The setters pass text,
 * icons, listeners and visibility on to these three children. updateStyle reapplies the background
 * and text colours from BNStyleManager; the constructor calls it once, so a later style change
 * needs another call.
 */
package com.baidu.navisdk.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.util.BNStyleManager;

/**
 * Title bar of the navisdk pages: a back icon on the left, a title in the middle and a text button
 * on the right. The right button is hidden until it gets a text.
 */
public class BNCommonTitleBar extends RelativeLayout {

    private final ImageView mLeftIcon;
    private final TextView mMiddleText;
    private final TextView mRightText;

    public BNCommonTitleBar(Context context) {
        this(context, null);
    }

    public BNCommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp, truncated to whole pixels, serves as the horizontal padding of both side views.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        mLeftIcon = new ImageView(context);
        mLeftIcon.setPadding(pad, 0, pad, 0);
        mLeftIcon.setContentDescription("back");
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(mLeftIcon, left);

        mMiddleText = new TextView(context);
        mMiddleText.setTextSize(18);
        mMiddleText.setGravity(Gravity.CENTER);
        LayoutParams middle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The title is centred on the whole bar rather than between the side views, so a long
        // title can run under them.
        middle.addRule(CENTER_IN_PARENT);
        addView(mMiddleText, middle);

        mRightText = new TextView(context);
        mRightText.setPadding(pad, 0, pad, 0);
        mRightText.setGravity(Gravity.CENTER);
        mRightText.setVisibility(GONE);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightText, right);

        // The icon is set only here; updateStyle leaves it unchanged.
        mLeftIcon.setImageDrawable(BNStyleManager.getDrawable(R.drawable.bnav_titlebar_ic_back_normal));
        updateStyle();
    }

    public void setMiddleText(CharSequence text) {
        mMiddleText.setText(text);
    }

    public void setRightText(String text) {
        mRightText.setText(text);
        // Null hides the button; setRightContenVisible can still show or hide it on its own.
        mRightText.setVisibility(text == null ? GONE : VISIBLE);
    }

    public void setLeftIcon(Drawable icon) {
        mLeftIcon.setImageDrawable(icon);
    }

    public void setTitleBarBackgroundColor(int color) {
        // updateStyle overwrites this colour the next time it runs.
        setBackgroundColor(color);
    }

    public void setLeftOnClickedListener(View.OnClickListener listener) {
        mLeftIcon.setOnClickListener(listener);
    }

    public void setRightOnClickedListener(View.OnClickListener listener) {
        mRightText.setOnClickListener(listener);
    }

    public void setLeftContenVisible(boolean visible) {
        mLeftIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightContenVisible(boolean visible) {
        mRightText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightContentClickable(boolean clickable) {
        mRightText.setClickable(clickable);
        // Clearing both makes a disabled button ignore taps and take its disabled drawable state.
        mRightText.setEnabled(clickable);
    }

    /** Redraws the bar in the current day or night style. */
    public void updateStyle() {
        setBackgroundColor(BNStyleManager.getColor(R.color.bnav_titlebar_bg));
        mMiddleText.setTextColor(BNStyleManager.getColor(R.color.bnav_titlebar_middle_text));
        // The right button uses the same colour as the title.
        mRightText.setTextColor(BNStyleManager.getColor(R.color.bnav_titlebar_middle_text));
    }
}
