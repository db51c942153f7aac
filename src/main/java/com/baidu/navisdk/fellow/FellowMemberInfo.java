/*
 * Pairs a user id with its own copy of a map point; the getter returns that stored copy itself.
 */
package com.baidu.navisdk.fellow;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class FellowMemberInfo  {
	private String mUserId;
	private GeoPoint mPoint;

	public FellowMemberInfo(String userId, GeoPoint point) {
		mUserId = userId;
		mPoint = new GeoPoint(point);
	}

	public String getUserId() {
		return mUserId;
	}

	public GeoPoint getGeoPoint() {
		return mPoint;
	}
}
