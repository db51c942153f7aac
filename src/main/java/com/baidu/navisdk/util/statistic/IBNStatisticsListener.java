package com.baidu.navisdk.util.statistic;

import android.content.Context;

/**
 * Receives the SDK's statistics events, to count them the app's way.
 */
public interface IBNStatisticsListener {

	void onEvent(Context context, String event, String attribute);

	void onEventStart(Context context, String event, String attribute);

	void onEventEnd(Context context, String event, String attribute);

	void onEventDuration(Context context, String event, String attribute, int duration);
}
