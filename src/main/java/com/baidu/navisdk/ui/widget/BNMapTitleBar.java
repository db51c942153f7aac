/*
 * Builds a horizontal bar that holds one padded image button and styles it through BNStyleManager,
 * once in the constructor and again whenever onUpdateStyle is called. The click listener goes on
 * the image itself, not on the bar.
 */
package com.baidu.navisdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.util.BNStyleManager;

/**
 * The small title bar over a map page: only a back button, whose view id is R.id.left_imageview,
 * so one click listener can serve several buttons.
 */
public class BNMapTitleBar extends LinearLayout {

    private final ImageView mLeftImage;

    public BNMapTitleBar(Context context) {
        this(context, null);
    }

    public BNMapTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mLeftImage = new ImageView(context);
        mLeftImage.setId(R.id.left_imageview);
        mLeftImage.setContentDescription("back");
        // Padding is 10 dp turned into pixels and truncated; at density 2.0 that is 20 px on every
        // side.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        mLeftImage.setPadding(pad, pad, pad, pad);
        addView(mLeftImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Draws the current day or night style at once, so the button has its images before any
        // style change arrives.
        onUpdateStyle(BNStyleManager.getDayStyle());
    }

    /**
     * Replaces any earlier listener; taps on the rest of the bar do nothing.
     */
    public void setLeftOnClickedListener(View.OnClickListener listener) {
        mLeftImage.setOnClickListener(listener);
    }

    public void onUpdateStyle(boolean isDayStyle) {
        // Both drawables get the opposite of isDayStyle, so day passes false and night passes
        // true.
        mLeftImage.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.bnav_titlebar_btn_bg_selector, !isDayStyle));
        mLeftImage.setImageDrawable(BNStyleManager.getDrawable(R.drawable.bnav_titlebar_ic_back_normal, !isDayStyle));
    }
}
