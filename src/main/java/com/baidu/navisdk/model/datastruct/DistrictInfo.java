package com.baidu.navisdk.model.datastruct;

/**
 * An administrative district: country, province or city.
 */
public class DistrictInfo {

	/** district id */
	public int mId;
	public String mName;
	/** 1 = country, 2 = province, 3 = city, 4 = county */
	public int mType;
	/** id of the city the district belongs to (its own id for a city) */
	public int mCityId;

	public DistrictInfo() {
	}

	public DistrictInfo(int id, String name, int type, int cityId) {
		mId = id;
		mName = name;
		mType = type;
		mCityId = cityId;
	}

}
