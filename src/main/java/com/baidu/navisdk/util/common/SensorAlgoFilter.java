package com.baidu.navisdk.util.common;

/**
 * Smooths a heading in degrees: each value moves the result part of the way toward it, along the
 * shorter way round the circle. The first value is taken as it is.
 */
public class SensorAlgoFilter {

	private static final float WEIGHT = 0.3f;

	private boolean mHasValue;
	private float mValue;

	/** Feeds one heading and returns the smoothed heading, in [0, 360). */
	public float execute(float heading) {
		heading = wrap(heading);
		if (!mHasValue) {
			mHasValue = true;
			mValue = heading;
			return mValue;
		}
		float diff = heading - mValue;
		if (diff > 180) {
			diff -= 360;
		} else if (diff < -180) {
			diff += 360;
		}
		mValue = wrap(mValue + diff * WEIGHT);
		return mValue;
	}

	private static float wrap(float angle) {
		angle %= 360;
		return angle < 0 ? angle + 360 : angle;
	}
}
