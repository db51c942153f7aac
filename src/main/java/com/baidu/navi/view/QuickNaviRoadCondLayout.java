package com.baidu.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;

/**
 * The road-condition area of a quick-route row. It shows either a tip text or the coloured
 * condition bar of the route to the row's place, never both.
 */
public class QuickNaviRoadCondLayout extends FrameLayout {

    private TextView tipText;
    private RouteConditionView condBar;

    public QuickNaviRoadCondLayout(Context context) {
        this(context, null);
    }

    public QuickNaviRoadCondLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.quick_navi_road_cond_layout, this, true);
        tipText = (TextView) findViewById(R.id.road_cond_tip_text);
        condBar = (RouteConditionView) findViewById(R.id.road_cond_bar);
    }

    public void showTip(String tip) {
        tipText.setText(tip);
        tipText.setVisibility(View.VISIBLE);
        condBar.setVisibility(View.GONE);
    }

    public void showTip(int resId) {
        showTip(getContext().getString(resId));
    }

    /**
     * Hands the route's condition data to the bar and shows the bar in place of the tip.
     *
     * @param distance total route length
     * @param pointCount number of condition segments
     * @param shapeIndexes cumulative end index of each segment
     * @param condTypes condition type of each segment
     */
    public void setRoadCondition(int distance, int pointCount, int[] shapeIndexes, int[] condTypes) {
        condBar.setRouteCondition(distance, pointCount, shapeIndexes, condTypes);
        condBar.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.GONE);
    }

    /** Redraws the bar after new condition data. */
    public void updateRoadCondBar() {
        condBar.invalidate();
    }

    public void updateStyle() {
        tipText.setTextColor(ResourceUtils.getColor(R.color.road_cond_tip_text));
    }
}
