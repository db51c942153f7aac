/*
 * Stand-in for the navigation SDK's RGPickPointModel (com.baidu.navisdk.ui.routeguide.model): the
 * point picked on the map during guidance (a long press), offered as a via point.
 */
package com.baidu.navisdk.ui.routeguide.model;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class RGPickPointModel {

    private static RGPickPointModel sInstance;

    private GeoPoint mPickPoint;

    public static synchronized RGPickPointModel getInstance() {
        if (sInstance == null) {
            sInstance = new RGPickPointModel();
        }
        return sInstance;
    }

    public GeoPoint getPickPoint() {
        return mPickPoint;
    }

    public void setPickPoint(GeoPoint point) {
        mPickPoint = point == null ? null : new GeoPoint(point);
    }
}
