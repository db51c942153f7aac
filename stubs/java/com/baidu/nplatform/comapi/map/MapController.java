/*
 * Stand-in for the map renderer's MapController (com.baidu.nplatform.comapi.map), part of the native
 * map SDK that is not available here. It keeps the map's state (status: centre, level, rotation,
 * overlooking; screen size; layers shown and focused items; layer and style mode; traffic) and
 * converts between screen positions and points. The centre is kept in Mercator metres (the
 * engine's "MC" coordinates, converted by the app's CoordinateTransformUtil); GeoPoints are
 * longitude/latitude in 1/100000 degree. At level L one pixel covers 2^(18 - L) metres. Changes of
 * the status are reported to the event listener with the renderer's codes (type 1: 257 frame
 * drawn, 274 level changed).
 */
package com.baidu.nplatform.comapi.map;

import android.graphics.Rect;
import android.os.Bundle;

import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comapi.basestruct.Point;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapController {

    /** Receives the renderer's events: type 1 map events, type 2 gestures. */
    public interface MapEventListener {
        void onMapEvent(int type, int event, Object arg);
    }

    public static final int EVENT_TYPE_MAP = 1;
    public static final int EVENT_TYPE_GESTURE = 2;
    public static final int EVENT_FRAME_DRAWN = 257;
    public static final int EVENT_LEVEL_CHANGED = 274;

    public static final float MIN_LEVEL = 3.0f;
    public static final float MAX_LEVEL = 20.0f;

    private final MapStatus mStatus = new MapStatus();
    private int mScreenWidth = 480;
    private int mScreenHeight = 800;
    private final Map<Integer, Boolean> mLayersShown = new HashMap<Integer, Boolean>();
    private final Map<Integer, Integer> mFocusedItems = new HashMap<Integer, Integer>();
    private int mLayerMode;
    private int mStyleMode;
    private boolean mTrafficShown;
    private boolean mItsMode;
    private boolean mStreetscape;
    private int mCompassX = -1;
    private int mCompassY = -1;
    private boolean mReleased;
    private MapEventListener mListener;

    public MapController() {
        // Starts over the middle of China, at a city-wide level.
        Point mc = toMercator(11640000, 3990000);
        mStatus._CenterPtX = mc.x;
        mStatus._CenterPtY = mc.y;
        mStatus._Level = 12.0f;
    }

    public void setMapEventListener(MapEventListener listener) {
        mListener = listener;
    }

    /** Reports an event of the renderer (or of a gesture on the map view) to the listener. */
    public void dispatchEvent(int type, int event, Object arg) {
        MapEventListener l = mListener;
        if (l != null && !mReleased) {
            l.onMapEvent(type, event, arg);
        }
    }

    /** Stops reporting events; the state is kept so that a new view can go on from it. */
    public void release() {
        mReleased = true;
    }

    public void reuse() {
        mReleased = false;
    }

    public synchronized void setScreenSize(int width, int height) {
        if (width > 0 && height > 0) {
            mScreenWidth = width;
            mScreenHeight = height;
        }
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    /** A copy of the current status; changes reach the map through setMapStatus. */
    public synchronized MapStatus getMapStatus() {
        return new MapStatus(mStatus);
    }

    public void setMapStatus(MapStatus status, MapAnimation.AnimationType type) {
        if (status == null) {
            return;
        }
        boolean levelChanged;
        synchronized (this) {
            float level = clampLevel(status._Level);
            levelChanged = level != mStatus._Level;
            mStatus._CenterPtX = status._CenterPtX;
            mStatus._CenterPtY = status._CenterPtY;
            mStatus._CenterPtZ = status._CenterPtZ;
            mStatus._Level = level;
            mStatus._Rotation = ((status._Rotation % 360) + 360) % 360;
            mStatus._Overlooking = Math.max(-45, Math.min(0, status._Overlooking));
            mStatus._panoId = status._panoId;
        }
        if (levelChanged) {
            dispatchEvent(EVENT_TYPE_MAP, EVENT_LEVEL_CHANGED, null);
        }
        dispatchEvent(EVENT_TYPE_MAP, EVENT_FRAME_DRAWN, null);
    }

    private static float clampLevel(float level) {
        return Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, level));
    }

    public void setLevel(float level) {
        MapStatus status = getMapStatus();
        status._Level = level;
        setMapStatus(status, MapAnimation.AnimationType.eAnimationLevel);
    }

    /** One level closer; false when the map is already at the closest level. */
    public boolean zoomIn() {
        if (mStatus._Level >= MAX_LEVEL) {
            return false;
        }
        setLevel((float) Math.floor(mStatus._Level) + 1);
        return true;
    }

    /** One level farther; false when the map is already at the farthest level. */
    public boolean zoomOut() {
        if (mStatus._Level <= MIN_LEVEL) {
            return false;
        }
        setLevel((float) Math.ceil(mStatus._Level) - 1);
        return true;
    }

    /** Moves the centre to a point (1/100000 degree). */
    public void locate(int longitude, int latitude) {
        Point mc = toMercator(longitude, latitude);
        MapStatus status = getMapStatus();
        status._CenterPtX = mc.x;
        status._CenterPtY = mc.y;
        setMapStatus(status, MapAnimation.AnimationType.eAnimationNone);
    }

    /** Moves the map by a number of pixels, as a finger drag does. */
    public void moveByPixels(float dx, float dy) {
        MapStatus status = getMapStatus();
        double[] m = screenOffsetToMap(dx, dy, status);
        status._CenterPtX -= (int) Math.round(m[0]);
        status._CenterPtY -= (int) Math.round(m[1]);
        setMapStatus(status, MapAnimation.AnimationType.eAnimationNone);
    }

    private double[] screenOffsetToMap(double dx, double dy, MapStatus status) {
        double s = Math.pow(2, 18 - status._Level);
        double mx = dx * s;
        double my = -dy * s;
        double r = Math.toRadians(status._Rotation);
        return new double[] {mx * Math.cos(r) - my * Math.sin(r), mx * Math.sin(r) + my * Math.cos(r)};
    }

    public GeoPoint getGeoPosByScreenPos(int x, int y) {
        MapStatus status = getMapStatus();
        double[] m = screenOffsetToMap(x - mScreenWidth / 2.0, y - mScreenHeight / 2.0, status);
        return fromMercator(status._CenterPtX + m[0], status._CenterPtY + m[1]);
    }

    public Point getScreenPosByGeoPos(GeoPoint point) {
        if (point == null) {
            return null;
        }
        MapStatus status = getMapStatus();
        Point mc = toMercator(point.getLongitudeE6(), point.getLatitudeE6());
        double mx = mc.x - status._CenterPtX;
        double my = mc.y - status._CenterPtY;
        double r = Math.toRadians(-status._Rotation);
        double ux = mx * Math.cos(r) - my * Math.sin(r);
        double uy = mx * Math.sin(r) + my * Math.cos(r);
        double s = Math.pow(2, 18 - status._Level);
        return new Point((int) Math.round(mScreenWidth / 2.0 + ux / s),
                (int) Math.round(mScreenHeight / 2.0 - uy / s));
    }

    /**
     * Centres and zooms the map so that all points fit into the given screen area (the whole
     * screen when the area is empty); the view is turned north up and flat.
     */
    public boolean showGeoPoints(List<GeoPoint> points, Rect area) {
        if (points == null || points.isEmpty()) {
            return false;
        }
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        int n = 0;
        for (GeoPoint p : points) {
            if (p == null || !p.isValid()) {
                continue;
            }
            Point mc = toMercator(p.getLongitudeE6(), p.getLatitudeE6());
            minX = Math.min(minX, mc.x);
            maxX = Math.max(maxX, mc.x);
            minY = Math.min(minY, mc.y);
            maxY = Math.max(maxY, mc.y);
            n++;
        }
        if (n == 0) {
            return false;
        }
        int left = 0, top = 0, width = mScreenWidth, height = mScreenHeight;
        if (area != null && Math.abs(area.width()) > 0 && Math.abs(area.height()) > 0) {
            left = Math.min(area.left, area.right);
            top = Math.min(area.top, area.bottom);
            width = Math.abs(area.width());
            height = Math.abs(area.height());
        }
        // A margin of a tenth of the area on each side keeps the points off its edges.
        double s = Math.max((maxX - minX) / (width * 0.8), (maxY - minY) / (height * 0.8));
        float level = MAX_LEVEL - 2;
        if (s > 0) {
            level = clampLevel((float) (18 - Math.log(s) / Math.log(2)));
        }
        MapStatus status = getMapStatus();
        status._Level = level;
        status._Rotation = 0;
        status._Overlooking = 0;
        double scale = Math.pow(2, 18 - level);
        // The middle of the points goes to the middle of the area, not of the screen.
        double offX = (left + width / 2.0 - mScreenWidth / 2.0) * scale;
        double offY = -(top + height / 2.0 - mScreenHeight / 2.0) * scale;
        status._CenterPtX = (int) Math.round((minX + maxX) / 2 - offX);
        status._CenterPtY = (int) Math.round((minY + maxY) / 2 - offY);
        setMapStatus(status, MapAnimation.AnimationType.eAnimationAll);
        return true;
    }

    /** Mercator metres of a point given in 1/100000 degree. */
    private static Point toMercator(int longitude, int latitude) {
        Bundle mc = CoordinateTransformUtil.LLE62MC(longitude, latitude);
        return new Point(mc.getInt("MCx"), mc.getInt("MCy"));
    }

    /** The point (1/100000 degree) of Mercator metres. */
    private static GeoPoint fromMercator(double x, double y) {
        Bundle ll = CoordinateTransformUtil.MC2LLE6((int) Math.round(x), (int) Math.round(y));
        return new GeoPoint(ll.getInt("LLx"), ll.getInt("LLy"));
    }

    public synchronized void showLayer(int layer, boolean show) {
        mLayersShown.put(layer, show);
    }

    public synchronized void focusItem(int layer, int index, boolean focus) {
        if (focus) {
            mFocusedItems.put(layer, index);
        } else if (Integer.valueOf(index).equals(mFocusedItems.get(layer))) {
            mFocusedItems.remove(layer);
        }
    }

    public void setLayerMode(int layerMode) {
        mLayerMode = layerMode;
    }

    /** The map's style: an even mode is a day style, an odd one a night style. */
    public int getStyleMode() {
        return mStyleMode;
    }

    public void setStyleMode(int styleMode) {
        mStyleMode = styleMode;
    }

    public void showTrafficMap(boolean show) {
        mTrafficShown = show;
    }

    public void switchITSMode(boolean on) {
        mItsMode = on;
    }

    public boolean isStreetscape() {
        return mStreetscape;
    }

    /** In the street view a tap and a double tap act on the panorama, not on the map. */
    public void setStreetscape(boolean streetscape) {
        mStreetscape = streetscape;
    }

    public void setCompassPosition(int x, int y) {
        mCompassX = x;
        mCompassY = y;
    }

    /** Whether a screen position lies on the compass (a circle of the given radius). */
    public boolean isOnCompass(int x, int y, int radius) {
        if (mCompassX < 0 || mCompassY < 0) {
            return false;
        }
        int dx = x - mCompassX;
        int dy = y - mCompassY;
        return dx * dx + dy * dy <= radius * radius;
    }
}
