package com.baidu.navisdk.model.datastruct;

import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * One page of a place search: what is searched (a key or a catalog id, in a district and/or a
 * circle), the page number and size, and the places found. Pages of one search are linked.
 */
public class SearchPoiPager {

	/** search by key in a district */
	static final int SEARCH_TYPE_NAME = 1;
	/** search by catalog in a district around a point */
	static final int SEARCH_TYPE_CATALOG = 3;
	/** search by catalog around a point only */
	static final int SEARCH_TYPE_CATALOG_AROUND = 4;
	/** search by key in a district around a point */
	static final int SEARCH_TYPE_NAME_AROUND = 5;

	private int mSearchType;
	private String mSearchKey;
	private int mCatalogId;
	private DistrictInfo mDistrict;
	private SearchCircle mCircle;
	private int mCountPerPager;
	private int mNetMode;
	/** 1 = by relevance, 2 = by distance */
	private int mSortType;
	/** first page is 0 */
	private int mPagerNum;
	private ArrayList<SearchPoi> mPoiList;
	/** The places of this page in the order the search found them. */
	private ArrayList<SearchPoi> mFoundList;
	private boolean mLastPager;
	private SearchPoiPager mPrevPager;
	private SearchPoiPager mNextPager;

	public SearchPoiPager(String key, DistrictInfo district, int countPerPager, int netMode) {
		this(SEARCH_TYPE_NAME, key, 0, district, null, countPerPager, netMode);
	}

	public SearchPoiPager(String key, DistrictInfo district, SearchCircle circle, int countPerPager,
			int netMode) {
		this(SEARCH_TYPE_NAME_AROUND, key, 0, district, circle, countPerPager, netMode);
	}

	public SearchPoiPager(int catalogId, DistrictInfo district, SearchCircle circle,
			int countPerPager, int netMode) {
		this(SEARCH_TYPE_CATALOG, null, catalogId, district, circle, countPerPager, netMode);
	}

	public SearchPoiPager(int catalogId, SearchCircle circle, int countPerPager, int netMode) {
		this(SEARCH_TYPE_CATALOG_AROUND, null, catalogId, null, circle, countPerPager, netMode);
	}

	private SearchPoiPager(int type, String key, int catalogId, DistrictInfo district,
			SearchCircle circle, int countPerPager, int netMode) {
		mSearchType = type;
		mSearchKey = key;
		mCatalogId = catalogId;
		mDistrict = district;
		mCircle = circle;
		mCountPerPager = countPerPager;
		mNetMode = netMode;
		mSortType = type == SEARCH_TYPE_NAME ? 1 : 2;
	}

	/** The same search on the same page, without results and unlinked. */
	public SearchPoiPager copy() {
		SearchPoiPager pager = new SearchPoiPager(mSearchType, mSearchKey, mCatalogId, mDistrict,
				mCircle, mCountPerPager, mNetMode);
		pager.mSortType = mSortType;
		pager.mPagerNum = mPagerNum;
		return pager;
	}

	/**
	 * The next page of the same search, linked after this one, or null when this page is the
	 * last.
	 */
	public SearchPoiPager createNextPager() {
		if (isLastPager()) {
			return null;
		}
		SearchPoiPager next = copy();
		next.mPagerNum = mPagerNum + 1;
		next.mPrevPager = this;
		mNextPager = next;
		return next;
	}

	public SearchPoiPager getPrevPager() {
		return mPrevPager;
	}

	public SearchPoiPager getNextPager() {
		return mNextPager;
	}

	/** True once results are in and fewer places came than a page holds. */
	public boolean isLastPager() {
		return mLastPager;
	}

	public ArrayList<SearchPoi> getPoiList() {
		return mPoiList;
	}

	/** Stores the places found for this page, in the order the search gave them. */
	public void setPoiList(ArrayList<SearchPoi> poiList) {
		mPoiList = poiList;
		mFoundList = poiList == null ? null : new ArrayList<SearchPoi>(poiList);
		mLastPager = poiList == null || poiList.size() < mCountPerPager;
	}

	public int getSearchType() {
		return mSearchType;
	}

	public String getSearchKey() {
		return mSearchKey;
	}

	public int getCatalogId() {
		return mCatalogId;
	}

	public DistrictInfo getDistrct() {
		return mDistrict;
	}

	public void setDistrict(DistrictInfo district) {
		mDistrict = district;
	}

	public SearchCircle getCircle() {
		return mCircle;
	}

	public int getCountPerPager() {
		return mCountPerPager;
	}

	public int getPagerNum() {
		return mPagerNum;
	}

	public int getNetMode() {
		return mNetMode;
	}

	public void setNetMode(int netMode) {
		mNetMode = netMode;
	}

	public int getSortType() {
		return mSortType;
	}

	/**
	 * Changing the order puts the page's places in it, in the same list: 1 as the search found
	 * them, 2 nearest first, from the search circle's centre or else from my position (left as it
	 * is while my position is unknown).
	 */
	public void setSortType(int sortType) {
		if (sortType != mSortType && mPoiList != null && mFoundList != null) {
			if (sortType == 1) {
				mPoiList.clear();
				mPoiList.addAll(mFoundList);
			} else if (sortType == 2) {
				final GeoPoint center = mCircle != null && mCircle.mCenter != null ? mCircle.mCenter
						: BNGeoLocateManager.getInstance().getLastValidLocation();
				if (center != null && center.isValid()) {
					Collections.sort(mPoiList, new Comparator<SearchPoi>() {
						@Override
						public int compare(SearchPoi a, SearchPoi b) {
							return Double.compare(distance(center, a), distance(center, b));
						}
					});
				}
			}
		}
		mSortType = sortType;
	}

	private static double distance(GeoPoint center, SearchPoi poi) {
		GeoPoint p = poi == null ? null : poi.mViewPoint;
		if (p == null) {
			return Double.MAX_VALUE;
		}
		return StringUtils.geoSphereDistance(center.getLongitudeE6(), center.getLatitudeE6(),
				p.getLongitudeE6(), p.getLatitudeE6());
	}
}
