/*
 * Stand-in for the map renderer's GeoPoint (com.baidu.nplatform.comapi.basestruct), part of the
 * native map SDK that is not available here: a longitude/latitude pair in the engine's integer units.
 */
package com.baidu.nplatform.comapi.basestruct;

public class GeoPoint {

    private int mLongitudeE6;
    private int mLatitudeE6;

    public GeoPoint() {
    }

    public GeoPoint(int longitudeE6, int latitudeE6) {
        mLongitudeE6 = longitudeE6;
        mLatitudeE6 = latitudeE6;
    }

    public GeoPoint(GeoPoint other) {
        mLongitudeE6 = other.mLongitudeE6;
        mLatitudeE6 = other.mLatitudeE6;
    }

    public int getLongitudeE6() {
        return mLongitudeE6;
    }

    public void setLongitudeE6(int longitudeE6) {
        mLongitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return mLatitudeE6;
    }

    public void setLatitudeE6(int latitudeE6) {
        mLatitudeE6 = latitudeE6;
    }

    /** A point is valid once it has been given a position other than (0, 0). */
    public boolean isValid() {
        return mLongitudeE6 != 0 || mLatitudeE6 != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GeoPoint)) {
            return false;
        }
        GeoPoint p = (GeoPoint) o;
        return p.mLongitudeE6 == mLongitudeE6 && p.mLatitudeE6 == mLatitudeE6;
    }

    @Override
    public int hashCode() {
        return mLongitudeE6 * 31 + mLatitudeE6;
    }

    @Override
    public String toString() {
        return "GeoPoint: Longitude: " + mLongitudeE6 + ", Latitude: " + mLatitudeE6;
    }
}
