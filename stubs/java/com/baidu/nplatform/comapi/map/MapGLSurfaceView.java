/*
 * Stand-in for the map renderer's map view (com.baidu.nplatform.comapi.map.MapGLSurfaceView; the
 * app also named it nplatform.comapi.a.c, NaviMapView, map.OrientationHelper and map.MapView), an
 * OpenGL view drawn by the native map SDK, which is not available here. This is a plain Android
 * view: it draws a plain background (light for a day style, dark for a night one) and the markers
 * of its overlays where their points lie, and turns touches into the renderer's gestures: a drag
 * moves the map (event 2/518), a double tap zooms in, a tap on the compass is reported as event
 * 1/262, a tap on a marker goes to its overlay's onTap(index) and is reported as event 1/512 with
 * the tapped item, any other tap goes to the overlays' onTap(point, view) and is reported as event
 * 2/514, a long press as event 2/517 (with the MotionEvent). In the street view a tap is reported
 * as event 1/272 and a double tap steps 10 metres ahead to the next panorama (event 1/273 with its
 * StreetscapeInfoModel).
 */
package com.baidu.nplatform.comapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.a.b;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comapi.basestruct.Point;
import com.baidu.nplatform.comapi.streetscape.model.StreetscapeInfoModel;

import java.util.ArrayList;
import java.util.List;

public class MapGLSurfaceView extends View {

    public static final int EVENT_COMPASS_TAPPED = 262;
    public static final int EVENT_STREET_TAPPED = 272;
    public static final int EVENT_STREET_MOVED = 273;
    public static final int EVENT_ITEM_TAPPED = 512;
    public static final int EVENT_SINGLE_TAP = 514;
    public static final int EVENT_LONG_PRESS = 517;
    public static final int EVENT_MOVE = 518;

    /** Size in pixels of a marker that has no drawable, and the least size that can be tapped. */
    private static final int MIN_MARKER_SIZE = 40;
    private static final int COMPASS_RADIUS = 30;
    private static final int DAY_COLOR = Color.rgb(0xEE, 0xEB, 0xE2);
    private static final int NIGHT_COLOR = Color.rgb(0x2B, 0x30, 0x3A);
    private static final double STREET_STEP_METERS = 10;

    private final MapController mController;
    private final List<ItemizedOverlay> mOverlays = new ArrayList<ItemizedOverlay>();
    private final GestureDetector mGestureDetector;

    public MapGLSurfaceView(Context context, MapController controller) {
        super(context);
        mController = controller;
        setClickable(true);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap((int) e.getX(), (int) e.getY(), e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mController.isStreetscape()) {
                    stepStreetscape();
                } else {
                    mController.zoomIn();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mController.dispatchEvent(MapController.EVENT_TYPE_GESTURE, EVENT_LONG_PRESS,
                        MotionEvent.obtain(e));
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                b.b_3.b = true;
                mController.moveByPixels(-distanceX, -distanceY);
                mController.dispatchEvent(MapController.EVENT_TYPE_GESTURE, EVENT_MOVE, null);
                return true;
            }
        });
    }

    public MapController getController() {
        return mController;
    }

    public boolean addOverlay(ItemizedOverlay overlay) {
        synchronized (mOverlays) {
            if (overlay == null || mOverlays.contains(overlay)) {
                return false;
            }
            mOverlays.add(overlay);
        }
        postInvalidate();
        return true;
    }

    public boolean removeOverlay(ItemizedOverlay overlay) {
        boolean removed;
        synchronized (mOverlays) {
            removed = mOverlays.remove(overlay);
        }
        if (removed) {
            postInvalidate();
        }
        return removed;
    }

    /** Draws an overlay again after its items changed. */
    public void updateOverlay(ItemizedOverlay overlay) {
        postInvalidate();
    }

    public List<ItemizedOverlay> getOverlays() {
        synchronized (mOverlays) {
            return new ArrayList<ItemizedOverlay>(mOverlays);
        }
    }

    /** Draws the map again when its screen comes back. */
    public void onResume() {
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mController.setScreenSize(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Gestures are off: the touch is taken so it does not reach the views below.
            return true;
        }
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            b.b_3.b = false;
        }
        return handled || super.onTouchEvent(event);
    }

    /** Screen bounds of an item's marker; the marker stands on its point, centred above it. */
    private Rect markerBounds(ItemizedOverlay<OverlayItem> overlay, OverlayItem item) {
        Point p = mController.getScreenPosByGeoPos(item.getPoint());
        if (p == null) {
            return null;
        }
        Drawable marker = overlay.getMarker(item);
        int w = marker != null ? Math.max(MIN_MARKER_SIZE, marker.getIntrinsicWidth()) : MIN_MARKER_SIZE;
        int h = marker != null ? Math.max(MIN_MARKER_SIZE, marker.getIntrinsicHeight()) : MIN_MARKER_SIZE;
        return new Rect(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
    }

    private void stepStreetscape() {
        MapStatus status = mController.getMapStatus();
        double heading = Math.toRadians(status._Rotation);
        int x = status._CenterPtX + (int) Math.round(STREET_STEP_METERS * Math.sin(heading));
        int y = status._CenterPtY + (int) Math.round(STREET_STEP_METERS * Math.cos(heading));
        mController.dispatchEvent(MapController.EVENT_TYPE_MAP, EVENT_STREET_MOVED,
                new StreetscapeInfoModel(x, y, status._CenterPtZ, status._Rotation, x + "_" + y));
    }

    @SuppressWarnings("unchecked")
    private void onTap(int x, int y, MotionEvent e) {
        if (mController.isOnCompass(x, y, COMPASS_RADIUS)) {
            mController.dispatchEvent(MapController.EVENT_TYPE_MAP, EVENT_COMPASS_TAPPED, null);
            return;
        }
        if (mController.isStreetscape()) {
            mController.dispatchEvent(MapController.EVENT_TYPE_MAP, EVENT_STREET_TAPPED, null);
            return;
        }
        List<ItemizedOverlay> overlays = getOverlays();
        // The overlay added last lies on top, so it is asked first.
        for (int i = overlays.size() - 1; i >= 0; i--) {
            ItemizedOverlay<OverlayItem> overlay = overlays.get(i);
            ArrayList<OverlayItem> items = overlay.getAllItem();
            for (int j = items.size() - 1; j >= 0; j--) {
                OverlayItem item = items.get(j);
                Rect r = item.getPoint() != null ? markerBounds(overlay, item) : null;
                if (r != null && r.contains(x, y)) {
                    overlay.onTap(j);
                    GeoPoint p = item.getPoint();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", new MapItem(item.getType(), j, item.getId(),
                            item.getTitle(), p.getLongitudeE6(), p.getLatitudeE6()));
                    bundle.putInt("clickedX", x);
                    bundle.putInt("clickedY", y);
                    mController.dispatchEvent(MapController.EVENT_TYPE_MAP, EVENT_ITEM_TAPPED, bundle);
                    return;
                }
            }
        }
        GeoPoint point = mController.getGeoPosByScreenPos(x, y);
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onTap(point, this)) {
                break;
            }
        }
        mController.dispatchEvent(MapController.EVENT_TYPE_GESTURE, EVENT_SINGLE_TAP, MotionEvent.obtain(e));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mController.getStyleMode() % 2 == 1 ? NIGHT_COLOR : DAY_COLOR);
        for (ItemizedOverlay overlay : getOverlays()) {
            ArrayList<OverlayItem> items = overlay.getAllItem();
            for (OverlayItem item : items) {
                Drawable marker = overlay.getMarker(item);
                Rect r = item.getPoint() != null ? markerBounds(overlay, item) : null;
                if (marker != null && r != null) {
                    marker.setBounds(r);
                    marker.draw(canvas);
                }
            }
        }
    }
}
