/*
 * Stand-in for the map renderer's OverlayItem (com.baidu.nplatform.comapi.map), part of the native
 * map SDK that is not available here: one marker of an ItemizedOverlay, placed at a GeoPoint.
 */
package com.baidu.nplatform.comapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class OverlayItem {

    /** Coordinate system of the item's point. */
    public enum CoordType {
        CoordType_BD09LL, CoordType_BD09
    }

    private GeoPoint mPoint;
    private String mTitle;
    private String mSnippet;
    private CoordType mCoordType = CoordType.CoordType_BD09LL;
    private Drawable mMarker;
    private Drawable mIcon;
    private int mAnchor;
    private int mLevel;
    private int mType;
    private String mId;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setCoordType(CoordType coordType) {
        mCoordType = coordType;
    }

    public Drawable getMarker() {
        return mMarker;
    }

    public void setMarker(Drawable marker) {
        mMarker = marker;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public void setAnchor(int anchor) {
        mAnchor = anchor;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }
}
