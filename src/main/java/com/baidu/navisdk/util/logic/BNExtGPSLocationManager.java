package com.baidu.navisdk.util.logic;

import android.content.Context;

import com.baidu.navisdk.model.datastruct.LocData;

/**
 * Location from an outside GPS (the car's), pushed in through updateGpsStatus and updateLocation.
 */
public class BNExtGPSLocationManager extends BNLocationManager {

	private static BNExtGPSLocationManager sInstance;

	private volatile boolean mGpsEnabled;

	public static synchronized BNExtGPSLocationManager getInstance() {
		if (sInstance == null) {
			sInstance = new BNExtGPSLocationManager();
		}
		return sInstance;
	}

	private BNExtGPSLocationManager() {
	}

	@Override
	public void init(Context context) {
	}

	@Override
	public void unInit() {
		mGpsEnabled = false;
	}

	public void updateGpsStatus(boolean enabled) {
		if (mGpsEnabled != enabled) {
			mGpsEnabled = enabled;
			onGpsStatusChanged(true, enabled);
		}
	}

	/** A fix from the outside GPS; it counts only while that GPS is enabled. */
	public void updateLocation(LocData data) {
		if (mGpsEnabled && data != null) {
			if (data.time == 0) {
				data.time = System.currentTimeMillis();
			}
			onLocationChanged(data);
		}
	}

	@Override
	public boolean isGpsEnabled() {
		return mGpsEnabled;
	}
}
