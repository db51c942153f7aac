/*
 * Reports the settings in use as one event 50005. Each mode is read from BNSettingManager and sent
 * as its integer value, and the always-bright flag is sent as "1" or "0". The class keeps no
 * fields.
 */
package com.baidu.navisdk.util.statistic;

import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * Statistics of the settings in use: onEvent reports them (event 50005).
 */
public class SettingStatItem {

	/**
	 * The settings are read at the moment of the call, not kept, so a change made just before the
	 * call shows in the report.
	 */
	public void onEvent() {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("using_mode", Integer.toString(BNSettingManager.getCurrentUsingMode())));
		pairs.add(new BasicNameValuePair("day_night", Integer.toString(BNSettingManager.getNaviDayAndNightMode())));
		pairs.add(new BasicNameValuePair("voice_mode", Integer.toString(BNSettingManager.getVoiceMode())));
		pairs.add(new BasicNameValuePair("route_mode", Integer.toString(BNSettingManager.getPrefRoutPlanMode())));
		pairs.add(new BasicNameValuePair("search_mode", Integer.toString(BNSettingManager.getPrefSearchMode())));
		pairs.add(new BasicNameValuePair("power_save", Integer.toString(BNSettingManager.getPowerSaveMode())));
		pairs.add(new BasicNameValuePair("always_bright", BNSettingManager.isAlwaysBright() ? "1" : "0"));
		BNStatisticsManager.getInstance().onEventWithParam(50005, null, pairs);
	}
}
