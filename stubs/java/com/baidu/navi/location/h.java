// Stand-in for the location SDK's client (com.baidu.navi.location.h, LocationClient). It reports
// the device's location from Android's LocationManager to the registered listeners (c) on the main
// thread: d() starts, e() stops, c() tells whether it runs, b(c)/c(c) register and unregister a
// listener, a(j) sets the options (GPS on or off, update span), a(boolean) and a(String) record the
// host's flags. On start the last known fix is reported first, then each update.
package com.baidu.navi.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;

public class h {

    private final Context mContext;
    private final ArrayList<c> mListeners = new ArrayList<c>();
    private j mOption = new j();
    private boolean mStarted;
    private boolean mForBaiduMap;
    private String mExtra;

    private final LocationListener mSystemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public h(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized void b(c listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void c(c listener) {
        mListeners.remove(listener);
    }

    public synchronized boolean c() {
        return mStarted;
    }

    public void a(boolean forBaiduMap) {
        mForBaiduMap = forBaiduMap;
    }

    public void a(String extra) {
        mExtra = extra;
    }

    /** Sets the options; a running client picks up the new span and providers. */
    public synchronized void a(j option) {
        mOption = option == null ? new j() : option;
        if (mStarted) {
            unregister();
            register();
        }
    }

    public synchronized void d() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        Location last = lastKnown();
        if (last != null) {
            report(last);
        }
        register();
    }

    public synchronized void e() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        unregister();
    }

    private LocationManager manager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    private void register() {
        LocationManager manager = manager();
        if (manager == null) {
            return;
        }
        long span = Math.max(1000, mOption.mScanSpan);
        for (String provider : providers()) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, span, 0, mSystemListener, Looper.getMainLooper());
                }
            } catch (RuntimeException e) {
                // no permission or no such provider on this device
            }
        }
    }

    private void unregister() {
        LocationManager manager = manager();
        if (manager != null) {
            manager.removeUpdates(mSystemListener);
        }
    }

    private Location lastKnown() {
        LocationManager manager = manager();
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : providers()) {
            try {
                Location loc = manager.getLastKnownLocation(provider);
                if (loc != null && (best == null || loc.getTime() > best.getTime())) {
                    best = loc;
                }
            } catch (RuntimeException e) {
                // no permission or no such provider on this device
            }
        }
        return best;
    }

    private String[] providers() {
        return mOption.mOpenGps ? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
                : new String[] { LocationManager.NETWORK_PROVIDER };
    }

    private void report(Location location) {
        BDLocation fix = new BDLocation(location);
        ArrayList<c> listeners;
        synchronized (this) {
            if (!mStarted) {
                return;
            }
            listeners = new ArrayList<c>(mListeners);
        }
        for (c listener : listeners) {
            listener.onReceiveLocation(fix);
        }
    }
}
