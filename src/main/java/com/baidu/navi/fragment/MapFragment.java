/*
 * Shows the map view inside a fragment. onCreateView inflates a container and calls setupMapView,
 * which sizes the map to the display minus the status bar, moves the map view into that container
 * and attaches it. It then hides one layer and refreshes day/night mode.
 */
package com.baidu.navi.fragment;

import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.navi.R;
import com.baidu.navisdk.comapi.commontool.BNAutoDayNightHelper;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapViewFactory;
import com.baidu.navisdk.util.common.ScreenUtil;

/**
 * 单独的地图Fragment
 */
public class MapFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so this container has no parent yet; it becomes the map
        // view's parent.
        ViewGroup layoutMap = (ViewGroup) inflater.inflate(R.layout.frag_map, null);

        setupMapView(layoutMap);

        mViewCreated = true;
        return layoutMap;
    }

    /***
     * 设置地图view
     * @param layoutParent 地图view的父容器
     */
    public void setupMapView(ViewGroup layoutParent) {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        // Example: a 1080x1920 display with a 72-pixel status bar passes width 1080 and height
        // 1848.
        int screenHeight = display.getHeight() - ScreenUtil.getInstance().getStatusBarHeight();

        Bundle bundle = new Bundle();
        bundle.putInt("screen_width", screenWidth);
        bundle.putInt("screen_height", screenHeight);
        com.baidu.nplatform.comapi.map.MapGLSurfaceView mapview = BNMapController.getInstance().initMapView(mContext, bundle);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // 地图view可能已挂在别的容器上，先从原容器移除
        if (null != mapview) {
            ViewGroup parent = (ViewGroup) (mapview.getParent());
            if (parent != null) {
                // This clears every child of the old parent, not only the map view, and does not
                // request a layout pass.
                parent.removeAllViewsInLayout();
            }
        }
        layoutParent.addView(mapview, lp);

        BNMapViewFactory.getInstance().attachMapView(mapview);

        //关闭9号图层
        BNMapController.getInstance().showLayer(9, false);

        //日夜间模式更新
        BNAutoDayNightHelper.getInstance().updateDayNightMode();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Style and orientation changes are not handled here.
     */
    @Override
    protected void onUpdateStyle(boolean isDay) {

    }

    @Override
    protected void onUpdateOrientation(int newConfig) {

    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass tears the view down, so the flag is already false during
        // teardown.
        mViewCreated = false;
        super.onDestroyView();
    }
}
