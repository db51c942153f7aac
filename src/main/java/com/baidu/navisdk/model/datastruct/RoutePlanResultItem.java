package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * One node of a planned route: its road or place name, where it is, and the distance to the next
 * node.
 */
public class RoutePlanResultItem {

	public String mRoadName;
	/** metres to the next node */
	public int mDistance;
	public GeoPoint mGeoPoint;

	public RoutePlanResultItem(String roadName, int distance, GeoPoint point) {
		mRoadName = roadName;
		mDistance = distance;
		mGeoPoint = point;
	}
}
