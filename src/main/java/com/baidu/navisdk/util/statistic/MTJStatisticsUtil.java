package com.baidu.navisdk.util.statistic;

/**
 * Times shared by the statistics items.
 */
public class MTJStatisticsUtil {

	/** When the current navigation started (SystemClock.elapsedRealtime()). */
	public static long mNaviStartTime;
}
