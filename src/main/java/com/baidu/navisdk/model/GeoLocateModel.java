package com.baidu.navisdk.model;

import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.geolocate.ILocationChangeListener;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * Where the user is: the district (city) of the last location fix and its province, and a
 * district the user picked by hand for searching.
 */
public class GeoLocateModel {

	private static final GeoLocateModel sInstance = new GeoLocateModel();

	private volatile DistrictInfo mCurrentDistrict;
	private volatile DistrictInfo mProvinceDistrict;
	private volatile DistrictInfo mManMadeDistrict;

	public static GeoLocateModel getInstance() {
		return sInstance;
	}

	private GeoLocateModel() {
	}

	/** Keeps the district with the fixes that follow. */
	private final ILocationChangeListener mLocationListener = new ILocationChangeListener() {
		@Override
		public void onLocationChange(LocData locData) {
			updateCurrentDistricts();
		}
	};

	/**
	 * Run at the start of the app: looks up, in the background, the district of the last fix (none
	 * yet: the whole country), and from then on follows each new fix.
	 */
	public void asyncGetCurrentDistricts() {
		BNGeoLocateManager.getInstance().addLocationListener(mLocationListener); // once: kept as a set
		new Thread("GetCurrentDistricts") {
			@Override
			public void run() {
				updateCurrentDistricts();
			}
		}.start();
	}

	void updateCurrentDistricts() {
		GeoPoint point = BNGeoLocateManager.getInstance().getLastValidLocation();
		if (point == null) {
			mCurrentDistrict = null;
			mProvinceDistrict = null;
			return;
		}
		DistrictInfo district = BNPoiSearcher.getInstance().getDistrictByPoint(point, 0);
		if (district == null) {
			return;
		}
		DistrictInfo province = district;
		while (province != null && province.mType > 2) {
			province = BNPoiSearcher.getInstance().getParentDistrict(province.mId);
		}
		mCurrentDistrict = district;
		mProvinceDistrict = province;
	}

	/** The district of the last fix; before the first fix, the whole country (district 0). */
	public DistrictInfo getCurrentDistrict() {
		DistrictInfo district = mCurrentDistrict;
		return district != null ? district : BNPoiSearcher.getInstance().getDistrictById(0);
	}

	/** The province of the last fix; before the first fix, like getCurrentDistrict, the whole country. */
	public DistrictInfo getProvinceDistrict() {
		DistrictInfo province = mProvinceDistrict;
		return province != null ? province : BNPoiSearcher.getInstance().getDistrictById(0);
	}

	/** Name of the current city, or null. */
	public String getCurCityName() {
		DistrictInfo district = mCurrentDistrict;
		if (district == null) {
			return null;
		}
		if (district.mType > 3 && district.mCityId != 0) {
			DistrictInfo city = BNPoiSearcher.getInstance().getDistrictById(district.mCityId);
			if (city != null) {
				return city.mName;
			}
		}
		return district.mName;
	}

	/** True when the offline data of the current city's province is downloaded. */
	public boolean hasCurLocationCityOfflineData() {
		DistrictInfo province = mProvinceDistrict;
		return province != null && BNOfflineDataManager.getInstance().isProvinceDataDownload(province.mId);
	}

	/** The last fix (degrees), or null before the first. */
	public LocData getLastLocation() {
		GeoPoint point = BNGeoLocateManager.getInstance().getLastValidLocation();
		if (point == null) {
			return null;
		}
		LocData data = new LocData();
		data.longitude = point.getLongitudeE6() / 1e5;
		data.latitude = point.getLatitudeE6() / 1e5;
		return data;
	}

	public void setDistrictByIdByManMade(int id) {
		mManMadeDistrict = BNPoiSearcher.getInstance().getDistrictById(id);
	}

	/** The district picked by hand, or null. */
	public DistrictInfo getDistrictByManMade() {
		return mManMadeDistrict;
	}
}
