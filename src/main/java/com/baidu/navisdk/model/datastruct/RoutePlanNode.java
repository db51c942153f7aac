package com.baidu.navisdk.model.datastruct;

import android.text.TextUtils;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * One point of a route: start, via point or destination.
 */
public class RoutePlanNode {

	/**
	 * Where the point came from: 1 = my position, 3 = company, 4 = a point from outside,
	 * 6 = a favourite, 8 = home, 0 = anything else.
	 */
	public int mFrom;
	public GeoPoint mGeoPoint = new GeoPoint();
	public String mName;
	public String mDescription;
	/** uid of the place, when it came from a search */
	public String mUID;
	/** places under this one (entrances of a large place) the planner may choose from */
	public ArrayList<SearchPoi> mSubPoiList = new ArrayList<SearchPoi>();

	public RoutePlanNode() {
	}

	public RoutePlanNode(RoutePlanNode node) {
		copy(node);
	}

	public RoutePlanNode(GeoPoint point, int from, String name, String description) {
		this(point, from, name, description, null);
	}

	public RoutePlanNode(GeoPoint point, int from, String name, String description, String uid) {
		if (point != null) {
			mGeoPoint = point;
		}
		mFrom = from;
		mName = name;
		mDescription = description;
		mUID = uid;
	}

	public RoutePlanNode(int latitudeE6, int longitudeE6, int from, String name, String description) {
		this(new GeoPoint(longitudeE6, latitudeE6), from, name, description, null);
	}

	/** Makes this node an independent copy of the given one. */
	public void copy(RoutePlanNode node) {
		if (node == null) {
			return;
		}
		mFrom = node.mFrom;
		mGeoPoint = node.mGeoPoint == null ? new GeoPoint()
				: new GeoPoint(node.mGeoPoint.getLongitudeE6(), node.mGeoPoint.getLatitudeE6());
		mName = node.mName;
		mDescription = node.mDescription;
		mUID = node.mUID;
		mSubPoiList = new ArrayList<SearchPoi>(node.mSubPoiList);
	}

	public GeoPoint getGeoPoint() {
		return mGeoPoint;
	}

	public int getLatitudeE6() {
		return mGeoPoint == null ? 0 : mGeoPoint.getLatitudeE6();
	}

	public int getLongitudeE6() {
		return mGeoPoint == null ? 0 : mGeoPoint.getLongitudeE6();
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getDescription() {
		return mDescription;
	}

	public int getFrom() {
		return mFrom;
	}

	public void clearSubPoiList() {
		mSubPoiList.clear();
	}

	/** True when the node has a place: a valid coordinate. */
	public boolean isNodeSettedData() {
		return mGeoPoint != null && mGeoPoint.isValid();
	}

	/** True when the node is complete enough to plan to: a valid coordinate and a name. */
	public boolean isNodeIntegrated() {
		return isNodeSettedData() && !TextUtils.isEmpty(mName);
	}

	@Override
	public String toString() {
		return "RoutePlanNode[from=" + mFrom + " " + getLongitudeE6() + "," + getLatitudeE6()
				+ " name=" + mName + " desc=" + mDescription + "]";
	}
}
