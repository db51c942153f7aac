package com.baidu.navisdk.util.common;

import android.os.Bundle;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * Coordinate conversions. Points are longitude/latitude; "E6" values and GeoPoints are in
 * 1/100000 degree (the engine's GeoPoint units), "MC" values are spherical Mercator metres (the
 * map's coordinates). The engine's points are WGS-84; GCJ-02 is the offset system that Chinese map
 * services use.
 */
public class CoordinateTransformUtil {

	/** a GPS fix (WGS-84 degrees) to GCJ-02 */
	static final int WGS84_FIX_TO_GCJ02 = 5;
	/** GCJ-02 degrees to an engine point */
	static final int GCJ02_TO_ENGINE = 8;
	/** an engine point (degrees) to GCJ-02 */
	static final int ENGINE_TO_GCJ02 = 9;

	private static final double EARTH_RADIUS = 6378137.0;
	private static final double UNITS = 100000.0;
	// Krasovsky 1940, used by GCJ-02
	private static final double GCJ_A = 6378245.0;
	private static final double GCJ_EE = 0.00669342162296594323;

	/** The point (degrees in, GeoPoint out) converted as the type says; null for another type. */
	public static GeoPoint coordSysChangeByType(int type, double lon, double lat) {
		double[] out;
		switch (type) {
		case WGS84_FIX_TO_GCJ02:
		case ENGINE_TO_GCJ02:
			out = wgs84ToGcj02(lon, lat);
			break;
		case GCJ02_TO_ENGINE:
			out = gcj02ToWgs84(lon, lat);
			break;
		default:
			return null;
		}
		return new GeoPoint((int) Math.round(out[0] * UNITS), (int) Math.round(out[1] * UNITS));
	}

	/** Mercator metres to degrees: "LLx" longitude, "LLy" latitude (doubles). */
	public static Bundle MC2LL(int x, int y) {
		Bundle b = new Bundle();
		b.putDouble("LLx", Math.toDegrees(x / EARTH_RADIUS));
		b.putDouble("LLy", Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2));
		return b;
	}

	/** Mercator metres to GeoPoint units: "LLx", "LLy" (ints). */
	public static Bundle MC2LLE6(int x, int y) {
		Bundle ll = MC2LL(x, y);
		Bundle b = new Bundle();
		b.putInt("LLx", (int) Math.round(ll.getDouble("LLx") * UNITS));
		b.putInt("LLy", (int) Math.round(ll.getDouble("LLy") * UNITS));
		return b;
	}

	/** GeoPoint units to Mercator metres: "MCx", "MCy" (ints). */
	public static Bundle LLE62MC(int lonE, int latE) {
		double lat = Math.max(-85, Math.min(85, latE / UNITS));
		Bundle b = new Bundle();
		b.putInt("MCx", (int) Math.round(EARTH_RADIUS * Math.toRadians(lonE / UNITS)));
		b.putInt("MCy", (int) Math.round(EARTH_RADIUS
				* Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2))));
		return b;
	}

	/** Outside China the two systems are the same. */
	private static boolean outOfChina(double lon, double lat) {
		return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	static double[] wgs84ToGcj02(double lon, double lat) {
		if (outOfChina(lon, lat)) {
			return new double[] { lon, lat };
		}
		double[] d = gcjOffset(lon, lat);
		return new double[] { lon + d[0], lat + d[1] };
	}

	/** The inverse, refined until the forward conversion lands within 1e-7 degree. */
	static double[] gcj02ToWgs84(double lon, double lat) {
		if (outOfChina(lon, lat)) {
			return new double[] { lon, lat };
		}
		double wLon = lon;
		double wLat = lat;
		for (int i = 0; i < 10; i++) {
			double[] g = wgs84ToGcj02(wLon, wLat);
			double dLon = g[0] - lon;
			double dLat = g[1] - lat;
			wLon -= dLon;
			wLat -= dLat;
			if (Math.abs(dLon) < 1e-7 && Math.abs(dLat) < 1e-7) {
				break;
			}
		}
		return new double[] { wLon, wLat };
	}

	private static double[] gcjOffset(double lon, double lat) {
		double x = lon - 105.0;
		double y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = Math.toRadians(lat);
		double magic = 1 - GCJ_EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((GCJ_A * (1 - GCJ_EE)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (GCJ_A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { dLon, dLat };
	}
}
