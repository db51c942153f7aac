package com.baidu.navisdk.model.datastruct;

/**
 * One location fix: coordinates in degrees, speed in m/s, direction in degrees, accuracy in
 * metres, time in ms.
 */
public class LocData implements Cloneable {

	public double longitude;
	public double latitude;
	public double altitude;
	public float speed;
	public float direction;
	public float accuracy;
	public int satellitesNum;
	/** the locating type of the fix (61 = GPS, 161 = network ...) */
	public int type;
	public long time;

	@Override
	public LocData clone() {
		try {
			return (LocData) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
