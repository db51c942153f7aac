/*
 * Stand-in for the navigation SDK's RGMapModeViewController (com.baidu.navisdk.ui.routeguide.mapmode),
 * the controller of the guidance screen's map mode views. It holds the pick-point layer
 * (RGPickPointCustomView): a long press on the map during guidance picks the point
 * (RGPickPointModel) and shows the layer, whose via-point area offers the point as a via point.
 */
package com.baidu.navisdk.ui.routeguide.mapmode;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGPickPointCustomView;
import com.baidu.navisdk.ui.routeguide.model.RGPickPointModel;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class RGMapModeViewController {

    private static RGMapModeViewController sInstance;

    private RGPickPointCustomView mPickPointView;

    private final BNObserver mMapObserver = new BNObserver() {
        @Override
        public void update(BNSubject subject, int type, int event, Object arg) {
            if (type == 2 && event == MapGLSurfaceView.EVENT_LONG_PRESS && arg instanceof MotionEvent
                    && BNavigator.getInstance().isNaviBegin()) {
                MotionEvent e = (MotionEvent) arg;
                GeoPoint point = BNMapController.getInstance().getGeoPosByScreenPos((int) e.getX(), (int) e.getY());
                showPickPoint(point);
            }
        }
    };

    public static synchronized RGMapModeViewController getInstance() {
        if (sInstance == null) {
            sInstance = new RGMapModeViewController();
        }
        return sInstance;
    }

    public void initViews(Activity activity, ViewGroup root, MapGLSurfaceView mapView) {
        release();
        mPickPointView = new RGPickPointCustomView(activity, root, mapView);
        BNMapController.getInstance().addObserver(mMapObserver);
    }

    private void showPickPoint(GeoPoint point) {
        // The layer is placed at the last location fix, so it needs one.
        if (point == null || mPickPointView == null
                || BNGeoLocateManager.getInstance().getLastValidLocation() == null) {
            return;
        }
        RGPickPointModel.getInstance().setPickPoint(point);
        mPickPointView.setPickPointViewLocation(point);
        mPickPointView.show();
    }

    public void hidePickPoint() {
        if (mPickPointView != null) {
            mPickPointView.hide();
        }
    }

    public void release() {
        BNMapController.getInstance().deleteObserver(mMapObserver);
        hidePickPoint();
        mPickPointView = null;
    }

    /** The guidance screen here shows no car park details, so there is nothing to close. */
    public void closeParkDetailView() {
    }
}
