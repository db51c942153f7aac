/*
 * Stand-in for the navigation SDK's BNMapController (com.baidu.navisdk.comapi.mapcontrol), the
 * facade of the native map renderer, which is not available here. It makes the one map view
 * (MapGLSurfaceView), drives its MapController (status, layers, modes) and passes the renderer's
 * events to the registered BNMapObservers on the main thread, as the engine does: type 1 map
 * events (257 frame drawn, 260 screen saved into the buffer, 262 compass tapped, 272/273 street
 * view tapped/moved, 274 level changed, 512 overlay item tapped, 264 a place of the base map
 * tapped: a MapItem with its name and point, after the 514), type 2 gestures (514 tap, 517 long
 * press, 518 drag). The places of the base map are those the place search knows; one is hit when
 * the tap lies within 20 pixels of it.
 */
package com.baidu.navisdk.comapi.mapcontrol;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comapi.basestruct.Point;
import com.baidu.nplatform.comapi.map.MapAnimation;
import com.baidu.nplatform.comapi.map.MapController;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import java.util.ArrayList;

public class BNMapController extends BNSubject {

    public static final int EVENT_SCREEN_SAVED = 260;
    public static final int EVENT_BASE_POI_TAPPED = 264;
    private static final int BASE_POI_TAP_RADIUS = 20;

    private static final String CACHE_PREFS = "bn_map_cache";

    private static BNMapController sInstance;

    private final MapController mMapController = new MapController();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MapGLSurfaceView mMapView;
    private Context mContext;
    private Bitmap mScreenBuffer;
    private boolean mShowTrackOverSpeed;
    private boolean mShowTrackRapidAcc;
    private boolean mShowTrackBrake;
    private boolean mShowTrackCurve;

    private BNMapController() {
        mMapController.setMapEventListener(new MapController.MapEventListener() {
            @Override
            public void onMapEvent(int type, int event, Object arg) {
                notifyObservers(type, event, arg);
                if (type == MapController.EVENT_TYPE_GESTURE && event == MapGLSurfaceView.EVENT_SINGLE_TAP
                        && arg instanceof MotionEvent) {
                    MapItem place = basePoiAt((int) ((MotionEvent) arg).getX(), (int) ((MotionEvent) arg).getY());
                    if (place != null) {
                        notifyObservers(MapController.EVENT_TYPE_MAP, EVENT_BASE_POI_TAPPED, place);
                    }
                }
            }
        });
    }

    /** The place of the base map drawn under the screen position, or null. */
    private MapItem basePoiAt(int x, int y) {
        SearchPoi poi = BNPoiSearcher.getInstance().getNearestPoi(getGeoPosByScreenPos(x, y));
        Point p = poi == null ? null : getScreenPosByGeoPos(poi.mViewPoint);
        if (p == null || Math.hypot(p.x - x, p.y - y) > BASE_POI_TAP_RADIUS) {
            return null;
        }
        return new MapItem(0, poi.mId, poi.mOriginUID, poi.mName, poi.mViewPoint.getLongitudeE6(),
                poi.mViewPoint.getLatitudeE6());
    }

    public static synchronized BNMapController getInstance() {
        if (sInstance == null) {
            sInstance = new BNMapController();
        }
        return sInstance;
    }

    /** Tells the observers on the main thread, after the caller's work, as the engine does. */
    @Override
    public void notifyObservers(final int type, final int event, final Object arg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BNMapController.super.notifyObservers(type, event, arg);
            }
        });
    }

    /**
     * The map view, made on the first call; later calls give the same view. The bundle gives the
     * screen size ("screen_width", "screen_height").
     */
    public synchronized MapGLSurfaceView initMapView(Context context, Bundle bundle) {
        if (mMapView == null) {
            mContext = context.getApplicationContext();
            loadCache();
            mMapView = new MapGLSurfaceView(context, mMapController);
        }
        mMapController.reuse();
        if (bundle != null) {
            mMapController.setScreenSize(bundle.getInt("screen_width"), bundle.getInt("screen_height"));
        }
        return mMapView;
    }

    public MapController getMapController() {
        return mMapController;
    }

    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    public MapStatus getMapStatus() {
        return mMapController.getMapStatus();
    }

    public void setMapStatus(MapStatus status, MapAnimation.AnimationType type) {
        mMapController.setMapStatus(status, type);
    }

    public void setLevel(float level) {
        mMapController.setLevel(level);
    }

    public boolean zoomIn() {
        return mMapController.zoomIn();
    }

    public boolean zoomOut() {
        return mMapController.zoomOut();
    }

    public void locate(int longitude, int latitude) {
        mMapController.locate(longitude, latitude);
    }

    public GeoPoint getGeoPosByScreenPos(int x, int y) {
        return mMapController.getGeoPosByScreenPos(x, y);
    }

    public Point getScreenPosByGeoPos(GeoPoint point) {
        return mMapController.getScreenPosByGeoPos(point);
    }

    public void resetCompassPosition(int x, int y, int reserved) {
        mMapController.setCompassPosition(x, y);
    }

    public void showLayer(int layer, boolean show) {
        mMapController.showLayer(layer, show);
    }

    /** The layer's data changed: the map is drawn again. */
    public void updateLayer(int layer) {
        UpdataBaseLayers();
    }

    /** Draws every base layer again. */
    public void UpdataBaseLayers() {
        if (mMapView != null) {
            mMapView.postInvalidate();
        }
    }

    public void focusItem(int layer, int index, boolean focus) {
        mMapController.focusItem(layer, index, focus);
    }

    public void setLayerMode(int layerMode) {
        mMapController.setLayerMode(layerMode);
    }

    public void setStyleMode(int styleMode) {
        mMapController.setStyleMode(styleMode);
        UpdataBaseLayers();
    }

    public void showTrafficMap(boolean show) {
        mMapController.showTrafficMap(show);
    }

    public void switchITSMode(boolean on) {
        mMapController.switchITSMode(on);
    }

    /** Whether traffic can be shown for a district: only for a known district. */
    public boolean checkRoadConditionSupport(int districtId) {
        return districtId > 0;
    }

    public void setShowTrackOverSpeed(boolean show) {
        mShowTrackOverSpeed = show;
    }

    public void setShowTrackRapidAcc(boolean show) {
        mShowTrackRapidAcc = show;
    }

    public void setShowTrackBrake(boolean show) {
        mShowTrackBrake = show;
    }

    public void setShowTrackCurve(boolean show) {
        mShowTrackCurve = show;
    }

    /** Fits the map to the searched POIs, into the given screen area. */
    public void updateMapView(ArrayList<SearchPoi> pois, Rect area, boolean portrait) {
        ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
        if (pois != null) {
            for (SearchPoi poi : pois) {
                if (poi != null) {
                    points.add(poi.mViewPoint);
                }
            }
        }
        mMapController.showGeoPoints(points, area);
    }

    public void updateMapViewWithGeoPoints(ArrayList<GeoPoint> points, Rect area, boolean portrait) {
        mMapController.showGeoPoints(points, area);
    }

    /** Fits the map to the manoeuvres of the planned route, into the given screen area. */
    public void updateMapViewForRP(ArrayList<RoutePlanResultItem> items, Rect area, boolean portrait) {
        ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
        if (items != null) {
            for (RoutePlanResultItem item : items) {
                if (item != null) {
                    points.add(item.mGeoPoint);
                }
            }
        }
        mMapController.showGeoPoints(points, area);
    }

    /**
     * Fits the map to a track's bounds (left/right longitudes, top/bottom latitudes, as
     * JNITrajectoryControl.getGpsListBound gives them) into the given area.
     */
    public void updateMapViewForTrack(Rect trackBound, Rect area, boolean portrait) {
        if (trackBound == null) {
            return;
        }
        ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
        points.add(new GeoPoint(trackBound.left, trackBound.top));
        points.add(new GeoPoint(trackBound.right, trackBound.bottom));
        mMapController.showGeoPoints(points, area);
    }

    /**
     * Draws the map view into the screen buffer, then reports event 260 with the buffer's width
     * and height as the Message's arg1 and arg2; getScreenShot copies it out.
     */
    public void saveScreenToBuffer() {
        MapGLSurfaceView view = mMapView;
        int w = view != null && view.getWidth() > 0 ? view.getWidth() : mMapController.getScreenWidth();
        int h = view != null && view.getHeight() > 0 ? view.getHeight() : mMapController.getScreenHeight();
        Bitmap buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (view != null) {
            view.draw(new Canvas(buffer));
        }
        synchronized (this) {
            mScreenBuffer = buffer;
        }
        Message msg = Message.obtain();
        msg.arg1 = w;
        msg.arg2 = h;
        notifyObservers(MapController.EVENT_TYPE_MAP, EVENT_SCREEN_SAVED, msg);
    }

    /** Copies the saved screen, scaled to width x height, into bitmap; false when none is saved. */
    public synchronized boolean getScreenShot(int width, int height, int format, Bitmap bitmap) {
        if (mScreenBuffer == null || bitmap == null || !bitmap.isMutable() || width <= 0 || height <= 0) {
            return false;
        }
        new Canvas(bitmap).drawBitmap(mScreenBuffer, null, new Rect(0, 0, width, height), null);
        return true;
    }

    /** Fills the bundle with the street view position at the map centre. */
    public void getCurrentStreetInfo(Bundle bundle, String panoId) {
        MapStatus status = mMapController.getMapStatus();
        bundle.putInt("x", status._CenterPtX);
        bundle.putInt("y", status._CenterPtY);
        bundle.putInt("rotation", status._Rotation);
        bundle.putString("panoid", panoId == null || panoId.length() == 0 ? status._panoId : panoId);
    }

    public void exitStreetScapeMap() {
        mMapController.setStreetscape(false);
        MapStatus status = mMapController.getMapStatus();
        status._panoId = null;
        mMapController.setMapStatus(status, MapAnimation.AnimationType.eAnimationNone);
    }

    /** Stops a jump into the street view that has not finished. */
    public void cancelMapJump() {
        mMapController.setStreetscape(false);
    }

    /** Keeps the map's centre and level for the next start. */
    public void SaveCache() {
        if (mContext == null) {
            return;
        }
        MapStatus status = mMapController.getMapStatus();
        mContext.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE).edit()
                .putInt("x", status._CenterPtX).putInt("y", status._CenterPtY)
                .putFloat("level", status._Level).apply();
    }

    private void loadCache() {
        SharedPreferences prefs = mContext.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE);
        if (prefs.contains("x")) {
            MapStatus status = mMapController.getMapStatus();
            status._CenterPtX = prefs.getInt("x", status._CenterPtX);
            status._CenterPtY = prefs.getInt("y", status._CenterPtY);
            status._Level = prefs.getFloat("level", status._Level);
            mMapController.setMapStatus(status, MapAnimation.AnimationType.eAnimationNone);
        }
    }
}
