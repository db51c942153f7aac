package com.baidu.navi.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navi.R;
import com.baidu.navi.view.ZoomControlPanel;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapViewFactory;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/**
 * A screen laid over the shared map (MapFragment, in the activity's map frame).
 *
 * Hooks, in the order they run: onInitFragment, onInitData, onPrepareData (creation);
 * onInitMap, setupMapControls (each time the view is attached); setDefaultLocMode (first resume);
 * onStartContent, onPrepareContent, showContentPanel (each resume); onHideContent (pause);
 * onReset (destruction).
 *
 * Location mode 0 follows my position; the screens define the others.
 */
public abstract class MapContentFragment extends ContentFragment {

    protected boolean mEnableLandscape = false;
    protected ZoomControlPanel zoomControlPanel;

    private int mLocMode = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitFragment();
        onInitData();
        onPrepareData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        onInitMap();
        setupMapControls();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLocMode < 0) {
            setDefaultLocMode();
        }
        onStartContent();
        onPrepareContent();
        showContentPanel();
    }

    @Override
    public void onPause() {
        onHideContent();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        onReset();
        super.onDestroy();
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        if (zoomControlPanel != null) {
            zoomControlPanel.setTwoButtonMode(orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onUpdateStyle(boolean dayStyle) {
        if (zoomControlPanel != null) {
            zoomControlPanel.setDayStyle(dayStyle);
        }
    }

    /** Moves the map to my position: location mode 0. */
    public void locateMyPosition() {
        setLocMode(0);
    }

    /** Sets the location mode; mode 0 centres the map on the last known position. */
    public void setLocMode(int mode) {
        mLocMode = mode;
        if (mode == 0) {
            GeoPoint point = BNGeoLocateManager.getInstance().getLastValidLocation();
            if (point != null && point.isValid()) {
                BNMapController.getInstance().locate(point.getLongitudeE6(), point.getLatitudeE6());
            }
        }
        onLocationModeChanged(mode);
    }

    public int getLocMode() {
        return mLocMode;
    }

    /** Lets the screen turn to landscape with the device, where the orientation is not fixed. */
    public void enableLandscapse() {
        mEnableLandscape = true;
        if (mActivity != null && !OrientationHelper.isOrientationFixed()) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /** Shows or hides the shared map under this screen; showing adds the map first if needed. */
    public void setMapVisible(boolean visible) {
        if (mActivity == null) {
            return;
        }
        if (visible) {
            mActivity.initMapFragment();
        }
        View mapFrame = mActivity.findViewById(R.id.map_frame);
        if (mapFrame != null) {
            mapFrame.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Brings the map up to date after the screen comes back. */
    public void refreshMapView() {
        BNMapController.getInstance().onResume();
    }

    /** Whether the map takes touch gestures (drag, zoom) while this screen shows. */
    public void setMapGesturesEnabled(boolean enabled) {
        MapGLSurfaceView mapView = BNMapViewFactory.getInstance().getMainMapView();
        if (mapView != null) {
            mapView.setEnabled(enabled);
        }
    }

    /** Binds the zoom buttons found under root (the screen's own or a navisdk view). */
    public void initZoomControllerPanel(View root) {
        if (root == null || mActivity == null) {
            return;
        }
        boolean landscape = !OrientationHelper.isPortrait();
        zoomControlPanel = new ZoomControlPanel();
        boolean navisdkView = root.findViewById(R.id.nav_zoom_panel) == null;
        zoomControlPanel.bindForRouteDetails(mActivity, root, landscape, navisdkView);
        zoomControlPanel.setDayStyle(mDayStyle);
    }

    /** Shows the map controls with the zoom directions enabled as given. */
    public void showMapControls(boolean zoomInEnabled, boolean zoomOutEnabled) {
        setMapControlsVisibility(View.VISIBLE);
        if (zoomControlPanel != null) {
            zoomControlPanel.setZoomEnabled(zoomInEnabled, zoomOutEnabled);
        }
    }

    public void setMapControlsVisibility(int visibility) {
        if (zoomControlPanel != null) {
            if (visibility == View.VISIBLE) {
                zoomControlPanel.show();
            } else {
                zoomControlPanel.hide();
            }
        }
    }

    /** 0 hides the screen's content panel over the map, any other state shows it. */
    public void setContentPanelState(int state) {
        View view = getView();
        if (view != null) {
            view.setVisibility(state == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    protected void onInitFragment() {
    }

    protected void onInitData() {
    }

    protected void onPrepareData() {
    }

    protected void onInitMap() {
    }

    protected void setupMapControls() {
    }

    protected void setDefaultLocMode() {
    }

    protected void onLocationModeChanged(int mode) {
    }

    protected void onStartContent() {
    }

    protected void onPrepareContent() {
    }

    protected void showContentPanel() {
    }

    public void onHideContent() {
    }

    protected void onReset() {
    }
}
