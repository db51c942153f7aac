package com.baidu.navi.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.baidu.navi.route.MapStateNotifier;
import com.baidu.navi.view.BasePanel;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.HashMap;
import java.util.Map;

/**
 * A home screen over the shared map: a root view and a panel laid over the map.
 *
 * The root view comes from createRootView, or createMapContentView when that gives none; the panel
 * from createPanel, or getMapPanel. Then onLoadData and onMapInit run. Messages sent to handler
 * arrive in handleMessage. mapStateNotifier reports the offline data state to the screen's
 * listeners; it is read again on every resume. While the screen is resumed, a long press on the map
 * shows the pressed point in the panel, and a tap on a place of the map shows that place.
 */
public abstract class MapHomeBasicFragment extends MapContentFragment {

    protected ViewGroup rootView;
    protected final MapStateNotifier mapStateNotifier = new MapStateNotifier();
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MapHomeBasicFragment.this.handleMessage(msg);
        }
    };

    private BasePanel panel;

    private final BNMapObserver mapObserver = new BNMapObserver() {
        @Override
        public void update(BNSubject subject, int type, int event, Object arg) {
            if (type == 2 && event == 517 && panel != null && arg instanceof MotionEvent) {
                MotionEvent e = (MotionEvent) arg;
                panel.showMapPoint(BNMapController.getInstance().getGeoPosByScreenPos(
                        (int) e.getX(), (int) e.getY()), false);
            } else if (type == 1 && event == 264 && panel != null && arg instanceof MapItem) {
                // A place of the base map: the panel shows it under its own name.
                MapItem item = (MapItem) arg;
                SearchPoi poi = new SearchPoi();
                poi.mName = item.mTitle;
                poi.mViewPoint = new GeoPoint(item.mLongitude, item.mLatitude);
                poi.mGuidePoint = poi.mViewPoint;
                ((PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel")).setMapSearchPoi(poi);
                panel.showMapSearchPoi();
            }
        }
    };

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        setMapVisible(true);
        rootView = createRootView();
        if (rootView == null) {
            rootView = createMapContentView();
        }
        panel = createPanel();
        if (panel == null) {
            panel = getMapPanel();
        }
        onLoadData();
        onMapInit();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (panel != null) {
            panel.onResume();
        }
        BNMapController.getInstance().addObserver(mapObserver);
        mapStateNotifier.refreshState();
    }

    @Override
    public void onPause() {
        BNMapController.getInstance().deleteObserver(mapObserver);
        if (panel != null) {
            panel.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        super.onUpdateOrientation(orientation);
        if (panel != null) {
            panel.onOrientationChanged(orientation);
        }
        updateCompassPosition(orientation);
    }

    @Override
    protected void onUpdateStyle(boolean dayStyle) {
        super.onUpdateStyle(dayStyle);
    }

    /** The first home after the launch fades in (NaviActivity.setMapEnterAnimationNeeded). */
    @Override
    protected Map<View, Animation> animationIn(long totalDuration, int fragmentAnimType, boolean curDisplay) {
        if (rootView == null || mActivity == null || !mActivity.takeMapEnterAnimation()) {
            return null;
        }
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(totalDuration);
        Map<View, Animation> animations = new HashMap<View, Animation>();
        animations.put(rootView, fadeIn);
        return animations;
    }

    /** An open panel closes first. */
    @Override
    public boolean onBackPressed() {
        if (panel != null && panel.isPanelShowing()) {
            panel.hide();
            return true;
        }
        return super.onBackPressed();
    }

    protected ViewGroup createRootView() {
        return null;
    }

    protected ViewGroup createMapContentView() {
        return null;
    }

    protected BasePanel createPanel() {
        return null;
    }

    protected BasePanel getMapPanel() {
        return null;
    }

    protected void onLoadData() {
    }

    protected void onMapInit() {
        updateCompassPosition(getResources().getConfiguration().orientation);
    }

    /** Places the map compass for the orientation. */
    protected void updateCompassPosition(int orientation) {
    }

    protected void handleMessage(Message msg) {
    }
}
