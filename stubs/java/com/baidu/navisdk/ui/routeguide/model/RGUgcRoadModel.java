/*
 * Stand-in for the navigation SDK's RGUgcRoadModel (com.baidu.navisdk.ui.routeguide.model): the
 * points where the car left the route during the last guidance (recorded by guidance), which the
 * user may then report, and the map jump to such a point.
 */
package com.baidu.navisdk.ui.routeguide.model;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class RGUgcRoadModel {

    private static RGUgcRoadModel sInstance;

    private final ArrayList<GeoPoint> mYawPoints = new ArrayList<GeoPoint>();
    private final ArrayList<GeoPoint> mYawItems = new ArrayList<GeoPoint>();

    public static synchronized RGUgcRoadModel getInstance() {
        if (sInstance == null) {
            sInstance = new RGUgcRoadModel();
        }
        return sInstance;
    }

    /** Guidance starts with no yaw points. */
    public synchronized void clearYawPoints() {
        mYawPoints.clear();
        mYawItems.clear();
    }

    public synchronized void addYawPoint(GeoPoint point) {
        if (point != null) {
            mYawPoints.add(new GeoPoint(point));
        }
    }

    public synchronized ArrayList<GeoPoint> getUgcYawPointList() {
        return new ArrayList<GeoPoint>(mYawPoints);
    }

    /** The points offered for a report. */
    public synchronized void updateUgcYawItems(ArrayList<GeoPoint> points) {
        mYawItems.clear();
        if (points != null) {
            mYawItems.addAll(points);
        }
    }

    public synchronized int getUgcYawItemsNum() {
        return mYawItems.size();
    }

    /** Moves the map to the point. */
    public void animationByFrogleap(GeoPoint point, long delay, long duration) {
        if (point != null) {
            BNMapController.getInstance().locate(point.getLongitudeE6(), point.getLatitudeE6());
        }
    }
}
