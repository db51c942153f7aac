package com.baidu.navisdk.model.datastruct;

/**
 * One sensor sample: acceleration on three axes (m/s2) and the orientation angles (degrees).
 */
public class SensorData implements Cloneable {

	public float accx;
	public float accy;
	public float accz;
	public float heading;
	public float pitch;
	public float roll;

	@Override
	public SensorData clone() {
		try {
			return (SensorData) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
