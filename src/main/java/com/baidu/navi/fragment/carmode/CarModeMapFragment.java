/*
 * Shows the car-mode map browsing screen by supplying the base map fragment with its layout and a
 * MapPoiPanel, which getMapPanel then returns. It also places the compass near a fixed screen
 * corner.
 */
package com.baidu.navi.fragment.carmode;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.navi.R;
import com.baidu.navi.fragment.MapHomeBasicFragment;
import com.baidu.navi.view.BasePanel;
import com.baidu.navi.view.MapPoiPanel;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.util.common.ScreenUtil;

/**
 * 车载模式浏览地图
 */
public class CarModeMapFragment extends MapHomeBasicFragment {

    protected ViewGroup contentView = null;
    // 地图和panel顶层栏
    private BasePanel mapView = null;

    @Override
    protected ViewGroup createMapContentView() {
        // The panel is built on the freshly inflated layout, so getMapPanel returns null until
        // this has run.
        contentView = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.carmode_frag_map_home, null);
        mapView = new MapPoiPanel(mActivity, contentView, mNaviFragmentManager);
        return contentView;
    }

    @Override
    protected BasePanel getMapPanel() {
        return mapView;
    }

    @Override
    protected void onInitView() {
    }

    @Override
    protected void onMapInit() {
        super.onMapInit();
    }

    @Override
    protected void updateCompassPosition(int orientation) {
        // 动态计算罗盘相对于原点的坐标，车载模式为横屏
        int x = ScreenUtil.getInstance().getHeightPixels()
                - ScreenUtil.getInstance().dip2px(30);
        int y = ScreenUtil.getInstance().dip2px(30);
        // With 480 height pixels and a dip2px(30) of 45, the compass is reset to x = 435 and y =
        // 45.
        BNMapController.getInstance().resetCompassPosition(x, y, -1);
    }

}
