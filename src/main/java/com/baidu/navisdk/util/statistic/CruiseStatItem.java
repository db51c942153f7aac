package com.baidu.navisdk.util.statistic;

import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * Statistics of the speed-camera cruise: each start is reported (event 50004) with where it was
 * started from.
 */
public class CruiseStatItem {

	private static final CruiseStatItem sInstance = new CruiseStatItem();

	public static CruiseStatItem getInstance() {
		return sInstance;
	}

	private CruiseStatItem() {
	}

	/** Reports a cruise start: from "1" the home page, "2" the tools page. */
	public void setCruiseFrom(String from) {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("cruise_from", from));
		BNStatisticsManager.getInstance().onEventWithParam(50004, null, pairs);
	}
}
