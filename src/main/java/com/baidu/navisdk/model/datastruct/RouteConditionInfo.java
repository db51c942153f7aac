package com.baidu.navisdk.model.datastruct;

/**
 * Traffic on the route to one point (home, company or a custom route): distance, duration and
 * the road-condition segments (end shape index and condition type of each).
 */
public class RouteConditionInfo {

	/** which point the route leads to */
	public int mPoiType;
	/** metres */
	public int mDistance;
	/** seconds */
	public int mDuration;
	public int mRoadConCnt;
	public int[] mRoadShapeIndex;
	public int[] mRouteCondType;
}
