package com.baidu.navisdk.util.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.navisdk.comapi.geolocate.ILocationChangeListener;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A source of location fixes. A subclass feeds each fix to onLocationChanged and each change of
 * the GPS state to onGpsStatusChanged; the listeners hear of them on the main thread. Coordinates
 * of the nodes and points it gives are degrees x 100000.
 */
public abstract class BNLocationManager {

	/** a fix older than this no longer counts as "GPS available" */
	private static final long FIX_VALID_MS = 10 * 1000;

	private final List<ILocationChangeListener> mListeners = new ArrayList<ILocationChangeListener>();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private LocData mLastLocation;
	private long mLastFixTime;
	protected boolean mIsNaviStarted;

	public abstract void init(Context context);

	public abstract void unInit();

	/** Starts locating for navigation: fixes as often as the source gives them. */
	public void startNaviLocate(Context context) {
		mIsNaviStarted = true;
	}

	public boolean isGpsEnabled() {
		return false;
	}

	/** True while the last fix is recent. */
	public boolean isGpsAvailable() {
		return mLastLocation != null && SystemClock.elapsedRealtime() - mLastFixTime < FIX_VALID_MS;
	}

	public void addLocationListener(ILocationChangeListener listener) {
		synchronized (mListeners) {
			if (listener != null && !mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}

	public void removeLocationListener(ILocationChangeListener listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
		}
	}

	/** The last fix, or null before the first. */
	public LocData getCurLocation() {
		return mLastLocation;
	}

	/** The last fix as a point, or null before the first. */
	public GeoPoint getLastValidLocation() {
		LocData loc = mLastLocation;
		if (loc == null) {
			return null;
		}
		return new GeoPoint((int) Math.round(loc.longitude * 1e5), (int) Math.round(loc.latitude * 1e5));
	}

	/** The last fix as a "my position" route node (from 1), or null before the first. */
	public RoutePlanNode getCurLocationNode() {
		GeoPoint point = getLastValidLocation();
		if (point == null) {
			return null;
		}
		return new RoutePlanNode(point, 1, null, null);
	}

	/** Forgets the last fix. */
	protected void clearLocation() {
		mLastLocation = null;
		mLastFixTime = 0;
	}

	protected void onLocationChanged(LocData data) {
		if (data == null) {
			return;
		}
		mLastLocation = data;
		mLastFixTime = SystemClock.elapsedRealtime();
		for (final ILocationChangeListener listener : listeners()) {
			final LocData copy = data.clone();
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onLocationChange(copy);
				}
			});
		}
	}

	protected void onGpsStatusChanged(final boolean support, final boolean enabled) {
		for (final ILocationChangeListener listener : listeners()) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onGpsStatusChange(support, enabled);
				}
			});
		}
	}

	private ILocationChangeListener[] listeners() {
		synchronized (mListeners) {
			return mListeners.toArray(new ILocationChangeListener[mListeners.size()]);
		}
	}
}
