// Stand-in for the location SDK's fix (com.baidu.navi.location.BDLocation), under the short
// names the app calls: i() fix type (61 satellite, 161 network), c() latitude, d() longitude,
// e() altitude, f() speed in km/h, g() radius in metres, h() accuracy in metres, j() satellites,
// k() direction in degrees, b() time text, a() whether the fix carries a radius.
package com.baidu.navi.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {

    public static final int TYPE_GPS = 61;
    public static final int TYPE_NETWORK = 161;

    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;
    private final double mAltitude;
    private final float mSpeedKmh;
    private final float mRadius;
    private final boolean mHasRadius;
    private final int mSatellites;
    private final float mDirection;
    private final long mTime;

    /** A fix made from what Android's LocationManager reported. */
    public BDLocation(Location location) {
        mLocType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TYPE_GPS : TYPE_NETWORK;
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mAltitude = location.getAltitude();
        mSpeedKmh = location.getSpeed() * 3.6f;
        mHasRadius = location.hasAccuracy();
        mRadius = location.getAccuracy();
        mDirection = location.getBearing();
        mTime = location.getTime();
        int satellites = 0;
        if (location.getExtras() != null) {
            satellites = location.getExtras().getInt("satellites", 0);
        }
        mSatellites = satellites;
    }

    public int i() {
        return mLocType;
    }

    public boolean a() {
        return mHasRadius;
    }

    public String b() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(mTime));
    }

    public double c() {
        return mLatitude;
    }

    public double d() {
        return mLongitude;
    }

    public double e() {
        return mAltitude;
    }

    public float f() {
        return mSpeedKmh;
    }

    public float g() {
        return mRadius;
    }

    public float h() {
        return mRadius;
    }

    public int j() {
        return mSatellites;
    }

    public float k() {
        return mDirection;
    }
}
