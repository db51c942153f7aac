package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * One stored favourite place.
 */
public class FavoritePoiInfo {

	/** key of the record in the favourite store */
	public String mFavKey;
	public String mFavName;
	public String mFavAlias;
	public String mFavAddr;
	public String mPhone;
	public String mFavCityName;
	public int mFavCityId;
	/** time the favourite was added, ms */
	public long mFavAddTime;
	public GeoPoint mViewPoint;
}
