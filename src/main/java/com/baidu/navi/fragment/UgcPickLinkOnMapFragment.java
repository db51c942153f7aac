/*
 * Shows the UGC pick-link view over the app's shared main map. The view is built on creation from
 * mShowBundle, the activity, the main map view and a callback that pops this page. Every
 * lifecycle, map, orientation and style hook then forwards to the view if it exists, calling the
 * view before super on resume, pause, stop and destroy.
 */
package com.baidu.navi.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.baidu.navisdk.comapi.mapcontrol.BNMapViewFactory;
import com.baidu.navisdk.ui.ugc.view.UgcPickLinkOnMapView;

public class UgcPickLinkOnMapFragment extends MapContentFragment {

    private UgcPickLinkOnMapView pickLinkView;

    private UgcPickLinkOnMapView.UgcPickLinkOnMapViewCallback pickLinkCallback = new UgcPickLinkOnMapView.UgcPickLinkOnMapViewCallback() {

        @Override
        public void onUgcJumpBack() {
            if (mNaviFragmentManager != null) {
                mNaviFragmentManager.back(null);
            }
        }

    };

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // The view draws on the single main map view from the factory, not a map of its own.
        com.baidu.nplatform.comapi.map.MapGLSurfaceView mapView = BNMapViewFactory
                .getInstance().getMainMapView();
        // mShowBundle carries the arguments this page was opened with into the view.
        pickLinkView = new UgcPickLinkOnMapView(mShowBundle, mActivity,
                mapView, pickLinkCallback);
        return pickLinkView == null ? null : pickLinkView.getParentView();
    }

    @Override
    protected void onInitView() {
        if (pickLinkView != null) {
            pickLinkView.onInitView();
        }

    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        if (pickLinkView != null) {
            pickLinkView.onUpdateOrientation(orientation);
        }
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        if (pickLinkView != null) {
            pickLinkView.onUpdateStyle(isDay);
        }
    }

    @Override
    public void onResume() {
        if (pickLinkView != null) {
            pickLinkView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (pickLinkView != null) {
            pickLinkView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (pickLinkView != null) {
            pickLinkView.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (pickLinkView != null) {
            pickLinkView.onDestroyView();
        }
        super.onDestroyView();
    }

    /**
     * The map-ready hook is forwarded so the view can set up its map state once the map is
     * available.
     */
    @Override
    protected void onInitMap() {
        if (pickLinkView != null) {
            pickLinkView.onInitMap();
        }
    }

    @Override
    public void onDestroy() {
        if (pickLinkView != null) {
            pickLinkView.onDestroy();
        }
        super.onDestroy();
    }
}
