package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * One place found by a search (or by a reverse geocode).
 */
public class SearchPoi {

	public int mId;
	public String mName;
	public String mAliasName;
	public String mAddress;
	public String mPhone;
	/** the uid the search service gives the place */
	public String mOriginUID;
	public String mStreetId;
	/** 0 = a place, 1 = a district (city) result */
	public int mType;
	/** 1 = a place inside a larger one (its child points are listed under it) */
	public int mFCType;
	public int mChildCnt;
	/** district id; a city result holds it in the high 16 bits */
	public int mDistrictId;
	/** relevance of a district result */
	public int mWeight;
	/** where the place is shown */
	public GeoPoint mViewPoint;
	/** where a route to the place ends */
	public GeoPoint mGuidePoint;
}
