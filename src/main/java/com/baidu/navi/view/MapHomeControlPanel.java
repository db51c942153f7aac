package com.baidu.navi.view;

import android.view.View;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.ContentFragmentManager;

/**
 * Panel of the map-mode home page: the map point panel plus the zoom-in and zoom-out buttons of
 * the control area (the home map has no route to show in full, so the zoom panel runs in
 * two-button mode).
 */
public class MapHomeControlPanel extends MapPoiPanel {

    private final ZoomControlPanel zoomPanel = new ZoomControlPanel();

    public MapHomeControlPanel(NaviActivity activity, View parentView, ContentFragmentManager fragmentManager) {
        super(activity, parentView, fragmentManager);
        zoomPanel.bind(activity, parentView, true);
        zoomPanel.show();
    }
}
