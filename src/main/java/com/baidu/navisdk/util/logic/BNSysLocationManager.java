/*
 * Keeps the device's GPS feeding fixes into the shared location state of BNLocationManager. init
 * binds to the application's LocationManager, and listen registers one listener whose fixes go
 * through toLocData into onLocationChanged. The interval is 5 s while idle and 1 s after
 * startNaviLocate. unInit drops the registration and clears the navigation flag, so the next init
 * listens at the idle rate.
 */
package com.baidu.navisdk.util.logic;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.util.common.LogUtil;

/**
 * Location from the device's GPS through Android's LocationManager. Fixes are given as type 61.
 */
public class BNSysLocationManager extends BNLocationManager {

	private static final String TAG = "SysLocation";
	/** update interval while navigating, and while not */
	private static final long NAVI_INTERVAL_MS = 1000;
	private static final long IDLE_INTERVAL_MS = 5000;

	private static BNSysLocationManager sInstance;

	private Context mApp;
	private LocationManager mLocationManager;
	private boolean mListening;

	/**
	 * A single listener instance is used, so removeUpdates(mListener) always drops the earlier
	 * request before a new one is made.
	 */
	private final LocationListener mListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			BNSysLocationManager.this.onLocationChanged(toLocData(location));
		}

		@Override
		public void onProviderEnabled(String provider) {
			onGpsStatusChanged(true, true);
		}

		@Override
		public void onProviderDisabled(String provider) {
			onGpsStatusChanged(true, false);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * The instance is created lazily; synchronizing keeps two threads from each making one.
	 */
	public static synchronized BNSysLocationManager getInstance() {
		if (sInstance == null) {
			sInstance = new BNSysLocationManager();
		}
		return sInstance;
	}

	private BNSysLocationManager() {
	}

	/**
	 * Listens to the location service of the context's application; a new application (a new
	 * start of the app) brings its own service, and no fix from before it counts.
	 */
	@Override
	public synchronized void init(Context context) {
		// A null context, or the same application as before, keeps the current service and fixes.
		// Only a different application rebinds and clears them.
		if (context != null && context.getApplicationContext() != mApp) {
			unInit();
			mApp = context.getApplicationContext();
			mLocationManager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
			clearLocation();
		}
		// This runs even without a rebind; listen replaces any earlier request, so calling init
		// twice never registers twice.
		listen(mIsNaviStarted ? NAVI_INTERVAL_MS : IDLE_INTERVAL_MS);
	}

	@Override
	public synchronized void unInit() {
		// Removal needs a bound service that is listening. The flags are reset either way.
		if (mLocationManager != null && mListening) {
			mLocationManager.removeUpdates(mListener);
		}
		mListening = false;
		mIsNaviStarted = false;
	}

	@Override
	public synchronized void startNaviLocate(Context context) {
		// && binds tighter than ||, so this rebinds when nothing is bound yet, or when a non-null
		// context brings a different application.
		if (mLocationManager == null || context != null && context.getApplicationContext() != mApp) {
			init(context);
		}
		super.startNaviLocate(context);
		// This replaces whatever interval init chose with the 1 s navigation rate.
		listen(NAVI_INTERVAL_MS);
	}

	private void listen(long interval) {
		if (mLocationManager == null) {
			return;
		}
		try {
			if (mListening) {
				mLocationManager.removeUpdates(mListener);
			}
			// A minimum distance of 0 makes updates depend only on time. Callbacks arrive on the
			// main looper.
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0,
					mListener, Looper.getMainLooper());
			mListening = true;
			// The cached fix seeds the state only while getCurLocation() is null, so it never
			// overwrites a live fix.
			Location last = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last != null && getCurLocation() == null) {
				onLocationChanged(toLocData(last));
			}
		} catch (SecurityException e) {
			LogUtil.e(TAG, "no location permission: " + e);
		} catch (IllegalArgumentException e) {
			LogUtil.e(TAG, "no GPS provider: " + e);
		}
	}

	@Override
	public boolean isGpsEnabled() {
		// Before init there is no service, which reads as GPS off.
		if (mLocationManager == null) {
			return false;
		}
		try {
			return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			return false;
		}
	}

	static LocData toLocData(Location location) {
		LocData data = new LocData();
		data.longitude = location.getLongitude();
		data.latitude = location.getLatitude();
		data.altitude = location.getAltitude();
		data.speed = location.getSpeed();
		data.direction = location.getBearing();
		data.accuracy = location.getAccuracy();
		data.time = location.getTime();
		data.type = 61;
		Bundle extras = location.getExtras();
		// Fixes without a "satellites" extra count 0 satellites.
		data.satellitesNum = extras == null ? 0 : extras.getInt("satellites", 0);
		return data;
	}
}
