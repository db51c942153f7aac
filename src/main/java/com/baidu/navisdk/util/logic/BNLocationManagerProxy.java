package com.baidu.navisdk.util.logic;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * The location source in use: the outside GPS while it is enabled, the device's otherwise.
 */
public class BNLocationManagerProxy {

	private static final BNLocationManagerProxy sInstance = new BNLocationManagerProxy();

	public static BNLocationManagerProxy getInstance() {
		return sInstance;
	}

	private BNLocationManager current() {
		BNExtGPSLocationManager ext = BNExtGPSLocationManager.getInstance();
		return ext.isGpsEnabled() ? ext : BNSysLocationManager.getInstance();
	}

	/** The last fix of the source in use, or null. */
	public GeoPoint getLastValidLocation() {
		return current().getLastValidLocation();
	}
}
