/*
 * Stand-in for the navigation SDK's BNGeoLocateManager (com.baidu.navisdk.comapi.geolocate), the
 * locating facade of the native engine, which is not available here. It answers from the app's
 * location sources (util.logic): an outside GPS while one is connected, else the device's GPS
 * through Android's LocationManager (BNSysLocationManager). Fix types follow the engine: 61 for a
 * GPS fix, 0 before the first fix.
 */
package com.baidu.navisdk.comapi.geolocate;

import android.content.Context;

import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.logic.BNExtGPSLocationManager;
import com.baidu.navisdk.util.logic.BNLocationManager;
import com.baidu.navisdk.util.logic.BNSysLocationManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class BNGeoLocateManager {

    public static final int LOC_TYPE_NONE = 0;
    public static final int LOC_TYPE_GPS = 61;

    private static BNGeoLocateManager sInstance;

    public static synchronized BNGeoLocateManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNGeoLocateManager();
        }
        return sInstance;
    }

    private BNLocationManager source() {
        BNExtGPSLocationManager ext = BNExtGPSLocationManager.getInstance();
        return ext.isGpsEnabled() ? ext : BNSysLocationManager.getInstance();
    }

    /** Starts the device's locating. */
    public void init(Context context) {
        BNSysLocationManager.getInstance().init(context);
    }

    /** The listener hears of the fixes of either source. */
    public void addLocationListener(ILocationChangeListener listener) {
        BNSysLocationManager.getInstance().addLocationListener(listener);
        BNExtGPSLocationManager.getInstance().addLocationListener(listener);
    }

    public boolean isGpsEnabled() {
        return source().isGpsEnabled();
    }

    /** Whether there is a fix at all. */
    public boolean isLocationValid() {
        return source().getCurLocation() != null;
    }

    /** Whether the last fix is a GPS fix and still fresh. */
    public boolean isGPSLocationValid() {
        BNLocationManager source = source();
        LocData loc = source.getCurLocation();
        return loc != null && loc.type == LOC_TYPE_GPS && source.isGpsAvailable();
    }

    public int getCurLocationType() {
        LocData loc = source().getCurLocation();
        return loc != null ? loc.type : LOC_TYPE_NONE;
    }

    /** The last fix as a point (1/100000 degree), null before the first fix. */
    public GeoPoint getLastValidLocation() {
        return source().getLastValidLocation();
    }

    /** The last fix as a "my position" route node, null before the first fix. */
    public RoutePlanNode getCurLocationNode() {
        return source().getCurLocationNode();
    }
}
