/*
 * Wraps a scale label and an indicator bar that live in another view hierarchy, and sets the label
 * text, the bar width in pixels, visibility and day or night colors. bindViews must run first. It
 * looks up both views in the given root, using the SDK's ids when forRouteDetails is set and the
 * app's ids otherwise.
 */
package com.baidu.navi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navisdk.R;
import com.baidu.navisdk.util.common.LogUtil;

public class ScaleView {
    private TextView titleView = null;
    private TextView indicatorView = null;
    private boolean visible;
    private Context context;
    /**
     * Set by the three-argument bindViews before the lookup; it is kept for later two-argument
     * calls.
     */
    private boolean forRouteDetails = false;

    /**
     * A null context or root returns early and keeps any views bound earlier.
     */
    public void bindViews(Context context, View rootView) {
        if (rootView == null || context == null) {
            return;
        }

        this.context = context;
        titleView = (TextView)rootView.findViewById(forRouteDetails ? R.id.scale_title : com.baidu.navi.R.id.scale_title);
        indicatorView = (TextView)rootView.findViewById(forRouteDetails ? R.id.scale_indicator : com.baidu.navi.R.id.scale_indicator);
    }

    public void bindViews(Context context, View rootView, boolean forRouteDetails) {
        this.forRouteDetails = forRouteDetails;
        bindViews(context, rootView);
    }

    /**
     * Expects bindViews to have found both views. lenPx becomes the indicator's width, so lenPx
     * 120 draws a 120-pixel bar.
     */
    public void setScaleText(final String text, int lenPx) {
        titleView.setText(text);
        indicatorView.setWidth(lenPx);
    }

    public void show() {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (indicatorView != null) {
            indicatorView.setVisibility(View.VISIBLE);
        }
        visible = true;
    }

    /**
     * INVISIBLE rather than GONE keeps the views' space in the layout; a view that is not
     * currently shown is left untouched.
     */
    public void hide() {
        if (titleView.isShown()) {
            titleView.setVisibility(View.INVISIBLE);
        }
        if (indicatorView.isShown()) {
            indicatorView.setVisibility(View.INVISIBLE);
        }
        visible = false;
    }

    @SuppressLint("NewApi")
    public void updateStyle(boolean isDay) {
        LogUtil.e("ScaleView", "update style:" + isDay);
        if (!forRouteDetails) {
            if (titleView != null) {
                titleView.setTextColor(isDay ? 0xFF363A3E : 0xFFEFF0F0);
            }
            if (indicatorView != null) {
                indicatorView.setBackgroundDrawable(ResourceUtils
                        .getDrawable(com.baidu.navi.R.drawable.bnav_common_ic_scale_indicator));
            }
        } else {
            if (titleView != null) {
                titleView.setTextColor(isDay ? 0xFF363A3E : 0xFFEFF0F0);
            }
            if (indicatorView != null) {
                indicatorView.setBackgroundDrawable(ResourceUtils
                        .getDrawable(com.baidu.navi.R.drawable.bnav_common_ic_scale_indicator));
            }
        }
    }
}
