package com.baidu.navisdk.model.modelfactory;

import com.baidu.navisdk.model.datastruct.SearchParkPoi;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.datastruct.SearchPoiPager;
import com.baidu.navisdk.model.datastruct.SearchSugData;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of the place searches, kept for the pages that show them: the pages of the last
 * search, the places of a list being shown, the input suggestions, the place found at a point
 * (reverse geocode), the place a nearby search is centred on, the place tapped on the map and the
 * car parks near the destination.
 */
public class PoiSearchModel extends BaseModel {

	private final ArrayList<SearchPoiPager> mSearchPoiPagerList = new ArrayList<SearchPoiPager>();
	private ArrayList<SearchPoi> mPoiList = new ArrayList<SearchPoi>();
	private ArrayList<SearchSugData> mSugList = new ArrayList<SearchSugData>();
	private ArrayList<SearchParkPoi> mSearchParkPoi = new ArrayList<SearchParkPoi>();
	private SearchPoi mAntiGeoPoi;
	private GeoPoint mAntiGeoPoint;
	private SearchPoi mSpaceSearchPoi;
	private SearchPoi mMapSearchPoi;

	/** The list itself: a search adds its pages, a new search clears it. */
	public ArrayList<SearchPoiPager> getSearchPoiPagerList() {
		return mSearchPoiPagerList;
	}

	public ArrayList<SearchPoi> getPoiList() {
		return mPoiList;
	}

	public void setPoiList(List<SearchPoi> list) {
		mPoiList = list == null ? new ArrayList<SearchPoi>() : new ArrayList<SearchPoi>(list);
	}

	public ArrayList<SearchSugData> getSugList() {
		return mSugList;
	}


	public ArrayList<SearchParkPoi> getSearchParkPoi() {
		return mSearchParkPoi;
	}


	/** The place found by the last reverse geocode. */
	public SearchPoi getAntiGeoPoi() {
		return mAntiGeoPoi;
	}

	public void setAntiGeoPoi(SearchPoi poi) {
		mAntiGeoPoi = poi;
	}

	/** The point to reverse geocode (a long press on the map). */
	public GeoPoint getAntiGeoPoint() {
		return mAntiGeoPoint;
	}

	public void setAntiGeoPoint(GeoPoint point) {
		mAntiGeoPoint = point;
	}

	public SearchPoi getSpaceSearchPoi() {
		return mSpaceSearchPoi;
	}

	public void setSpaceSearchPoi(SearchPoi poi) {
		mSpaceSearchPoi = poi;
	}

	public SearchPoi getMapSearchPoi() {
		return mMapSearchPoi;
	}

	public void setMapSearchPoi(SearchPoi poi) {
		mMapSearchPoi = poi;
	}
}
