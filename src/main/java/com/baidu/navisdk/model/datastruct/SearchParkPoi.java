package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * A car park found near the destination.
 */
public class SearchParkPoi {

	public String mName;
	public String mAddress;
	/** metres from the destination */
	public int mDistance;
	/** free places */
	public int mLeftCnt;
	/** price per hour by day and by night, 0 when unknown */
	public double mDbPriceDay;
	public double mDbPriceNight;
	public String mTollText;
	public String mOpenTime;
	public GeoPoint mViewPoint;
	public GeoPoint mGuidePoint;
}
