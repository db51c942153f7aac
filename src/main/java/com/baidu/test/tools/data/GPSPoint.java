/*
 * A named longitude/latitude pair, read from the JSON keys "x" and "y", which hold numbers as
 * strings, and rendered as "lon,lat" text.
 */
package com.baidu.test.tools.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GPSPoint implements Serializable{
	private static final long serialVersionUID = -1388262880825684297L;


	// key args of position
	public static final String POINT_LON = "x";

	public static final String POINT_LAT = "y";

	public String mName;

	public float mLon;

	public float mLat;

	public GPSPoint(String name) {
		this.mName = name;
	}

	public GPSPoint(String name, float lon, float lat) {
		this(name);
		this.mLon = lon;
		this.mLat = lat;
	}

	public void init(JSONObject data) {
		try {
			// If "x" is missing, the exception also skips "y", leaving both values unchanged.
			this.mLon = Float.parseFloat(data.getString(POINT_LON));
			this.mLat = Float.parseFloat(data.getString(POINT_LAT));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getPoint() {
		return mLon + "," + mLat;
	}
	
	/**
	 * Multiplies by 1E5 and truncates toward zero, so 116.3 gives 11630000.
	 */
	public int getLongitudeE6() {
        return (int) (mLon * 1E5F);
    }
	
	public int getLatitudeE6() {
        return (int) (mLat * 1E5F);
    }
}
