package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * A search area: a centre and a radius in metres.
 */
public class SearchCircle {

	public GeoPoint mCenter;
	public int mRadius;

	public SearchCircle(GeoPoint center, int radius) {
		mCenter = center;
		mRadius = radius;
	}
}
