/*
 * Holds one member's user id, name and position. The constructor copies the given point, and
 * setGeoPoint changes that copy in place.
 */
package com.baidu.navisdk.fellow.group;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class GroupMemberInfo {
    private long mUserId;
    private String mUserName;
    private GeoPoint mPoint;

    public GroupMemberInfo(long userId, String name, GeoPoint point) {
        mUserId = userId;
        mUserName = name;
        // Copying here keeps later changes to the caller's point from affecting this member;
        // getGeoPoint, however, returns the internal object itself.
        mPoint = new GeoPoint(point);
    }

    public long getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public GeoPoint getGeoPoint() {
        return mPoint;
    }

    public void setGeoPoint(int lon, int lat) {
        mPoint.setLatitudeE6(lat);
        mPoint.setLongitudeE6(lon);
    }

}
