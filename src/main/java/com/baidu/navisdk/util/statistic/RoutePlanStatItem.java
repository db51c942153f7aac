package com.baidu.navisdk.util.statistic;

import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * Statistics of one visit to the route details page: how many routes were offered, which was
 * taken, how often the user switched, how long it took, and whether navigation started.
 * onEvent reports them (event 50002) and clears them for the next visit.
 */
public class RoutePlanStatItem {

	private static final RoutePlanStatItem sInstance = new RoutePlanStatItem();

	public int mRouteCount;
	public int mRouteIndex;
	public int mSwitchRouteCount;
	public long mRouteSwitchStartTime;
	public long mRouteSwitchEndTime;
	public boolean mStartNavi;
	private boolean mEntryFromNavi;
	private int mRecommendRoutePos;
	private long mRoutePlanTime;
	private long mRoutePlanDist;

	public static RoutePlanStatItem getInstance() {
		return sInstance;
	}

	private RoutePlanStatItem() {
	}

	/** The page was opened from a running navigation. */
	public void setEntryFromNavi(boolean fromNavi) {
		mEntryFromNavi = fromNavi;
	}

	/** Position (from 1) of the recommended route in the list. */
	public void setRecommendRoutePos(int pos) {
		mRecommendRoutePos = pos;
	}

	/** Time (s) and length (m) of the route taken. */
	public void setRoutePlanTimeAndDist(long time, long dist) {
		mRoutePlanTime = time;
		mRoutePlanDist = dist;
	}

	public void onEvent() {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("route_count", Integer.toString(mRouteCount)));
		pairs.add(new BasicNameValuePair("route_index", Integer.toString(mRouteIndex)));
		pairs.add(new BasicNameValuePair("recommend_pos", Integer.toString(mRecommendRoutePos)));
		pairs.add(new BasicNameValuePair("switch_count", Integer.toString(mSwitchRouteCount)));
		pairs.add(new BasicNameValuePair("switch_time",
				Long.toString(Math.max(0, mRouteSwitchEndTime - mRouteSwitchStartTime))));
		pairs.add(new BasicNameValuePair("start_navi", mStartNavi ? "1" : "0"));
		pairs.add(new BasicNameValuePair("from_navi", mEntryFromNavi ? "1" : "0"));
		pairs.add(new BasicNameValuePair("rou_time", Long.toString(mRoutePlanTime)));
		pairs.add(new BasicNameValuePair("rou_dis", Long.toString(mRoutePlanDist)));
		BNStatisticsManager.getInstance().onEventWithParam(50002, null, pairs);
		mRouteCount = 0;
		mRouteIndex = 0;
		mSwitchRouteCount = 0;
		mRouteSwitchStartTime = 0;
		mRouteSwitchEndTime = 0;
		mStartNavi = false;
		mEntryFromNavi = false;
		mRecommendRoutePos = 0;
		mRoutePlanTime = 0;
		mRoutePlanDist = 0;
	}
}
