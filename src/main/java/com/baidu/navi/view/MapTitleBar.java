/*
 * Inflates map_title_bar into itself, looks up the back button, title and right button, then
 * applies the layout's TitleBar attributes once, in the constructor. Without attributes the right
 * button is hidden. Afterwards the page can set click listeners, visibility and the right image at
 * any time, and updateStyle repaints the background, the back icon and the title colour for day or
 * night.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.NaviResourceIds;
import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;

/**
 * Title bar of the map pages: a back button, a title and an optional right image button. The
 * title, its colour and size, the right image and whether the right button shows
 * (twoButtonMode) come from the TitleBar attributes of the layout.
 */
public class MapTitleBar extends RelativeLayout {

    private ImageView leftButton;
    private ImageView rightButton;
    private TextView titleText;
    /**
     * Set when the layout gives a titleColor, so that updateStyle keeps that colour instead of
     * applying its day or night colour.
     */
    private boolean customTitleColor;

    public MapTitleBar(Context context) {
        this(context, null);
    }

    public MapTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attach set to true makes the layout's views children of this bar, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.map_title_bar, this, true);
        leftButton = (ImageView) findViewById(R.id.left_imageview);
        rightButton = (ImageView) findViewById(R.id.right_imageview);
        titleText = (TextView) findViewById(R.id.map_title_bar_title);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, NaviResourceIds.StyleableAttrs.TitleBar);
            CharSequence title = a.getText(NaviResourceIds.StyleableAttrs.TitleBar_title);
            if (title != null) {
                titleText.setText(title);
            }
            if (a.hasValue(NaviResourceIds.StyleableAttrs.TitleBar_titleColor)) {
                customTitleColor = true;
                titleText.setTextColor(a.getColor(NaviResourceIds.StyleableAttrs.TitleBar_titleColor, 0));
            }
            // A missing or zero titleSize gives 0, so the layout's own text size stays; a set size
            // is applied in pixels because getDimensionPixelSize has already converted it.
            int size = a.getDimensionPixelSize(NaviResourceIds.StyleableAttrs.TitleBar_titleSize, 0);
            if (size > 0) {
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
            Drawable image = a.getDrawable(NaviResourceIds.StyleableAttrs.TitleBar_rightImage);
            if (image != null) {
                rightButton.setBackgroundDrawable(image);
            }
            // The right button shows only when twoButtonMode is true, which defaults to false.
            setRightButtonVisible(a.getBoolean(NaviResourceIds.StyleableAttrs.TitleBar_twoButtonMode, false));
            // Returns the typed array for reuse; it must not be read after this call.
            a.recycle();
        } else {
            setRightButtonVisible(false);
        }
    }

    public void setLeftOnClickedListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightOnClickedListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setLeftButtonVisible(boolean visible) {
        // INVISIBLE keeps the back button's space in the layout, whereas a hidden right button is
        // GONE and gives up its space.
        leftButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightButtonVisible(boolean visible) {
        rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightButtonBackground(Drawable drawable) {
        rightButton.setBackgroundDrawable(drawable);
    }

    /**
     * Applies the day or night colours; a title colour given in the layout is kept.
     */
    public void updateStyle(boolean isDayStyle) {
        setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_titlebar_bg));
        leftButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_titlebar_ic_back));
        if (!customTitleColor) {
            titleText.setTextColor(ResourceUtils.getColor(isDayStyle ? R.color.bnav_titlebar_middle_text
                    : R.color.bnav_titlebar_middle_text_night));
        }
    }
}
