/*
 * Collects statistics for one navigation session in a single shared instance and reports them as
 * one event. During a session, callers fill the public fields or use the setters for route plan
 * time and distance, intent time, first GPS fix and distance to the destination. onEvent turns the
 * fields into name/value pairs and sends them with event id 50003 through BNStatisticsManager. It
 * then calls init, which restores the defaults for the next session. Times are differences of
 * SystemClock.elapsedRealtime, so mNaviIntentTime and MTJStatisticsUtil.mNaviStartTime must be set
 * on that clock before onGpsLocated and onEvent run.
 */
package com.baidu.navisdk.util.statistic;

import android.content.Context;
import android.os.SystemClock;

import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.common.SystemInfoUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 导航统计项
 */
public class NaviStatItem {

	private static final String TAG = NaviStatItem.class.getSimpleName();

	/**
	 * Created lazily by getInstance, and every caller shares its fields.
	 */
	private static NaviStatItem mInstance = null;

	/**
	 * 起始导航界面的来源
	 */
	public int mStartNaviFrom;
	/**
	 * 导航算路时长
	 */
	public long mNaviRoutePlanTime;
	/**
	 * 导航算路距离
	 */
	public long mNaviRoutePlanDist;

	/**
	 * Guards onGpsLocated so that the locate times are recorded only on the first fix of a
	 * session.
	 */
	public boolean mIsGPSLocated = false;

	/**
	 * 导航总距离
	 */
	public long mTotalDistance = 0;

	/**
	 * 丢GPS次数
	 */
	public int mLostGPSCount = 0;

	/**
	 * 偏航次数
	 */
	public int mYawingCount = 0;
	/**
	 * 定位时长
	 */
	public long mLocatingTime = -1;
	/**
	 * GPS定位后到目的地的距离
	 */
	public long mDistToDest = 0;

	/**
	 * Filled by onEvent and replaced by init after each send, so pairs from one session are not
	 * added to the next.
	 */
	private ArrayList<NameValuePair> mStatPairList = new ArrayList<NameValuePair>();
	/**
	 * 开始导航时的时间
	 */
	public long mNaviIntentTime;
	/**
	 * 导航的耗时
	 */
	public long mNaviCostTime;

	public boolean mHasRouteOfflineData = false;

	public float mBatteryBeforeNavi = 0;
	public int mMemBeforeNavi = 0;

	public String mHudSDKClientPkgName = "";

	/**
	 * Synchronized so that two threads calling this for the first time still get one instance.
	 */
	public static synchronized NaviStatItem getInstance() {
		if (null == mInstance) {
			mInstance = new NaviStatItem();
		}
		return mInstance;
	}

	public void onEvent() {
		mStatPairList.add(new BasicNameValuePair("start_route", Integer.toString(mStartNaviFrom)));
		mStatPairList.add(new BasicNameValuePair("rou_dis", Long.toString(mNaviRoutePlanDist)));
		mStatPairList.add(new BasicNameValuePair("rou_time", Long.toString(mNaviRoutePlanTime)));
		// Whole seconds since MTJStatisticsUtil.mNaviStartTime, truncated; e.g. 2500 ms gives 2.
		// Under one second this is 0, so bph below is not logged.
		Long realNaviTime = (SystemClock.elapsedRealtime() - MTJStatisticsUtil.mNaviStartTime) / 1000;
		mStatPairList.add(new BasicNameValuePair("real_time", realNaviTime.toString()));
		mStatPairList.add(new BasicNameValuePair("real_dis", Long.toString(mTotalDistance)));
		// Only logged while not charging and after at least one second. Example: 80 before, 70 now, 1800 s gives (70 - 80) / 0.5
		// = -20 per hour, so a drain is negative.
		if (!SystemInfoUtils.isBatteryCharging() && realNaviTime > 0) {
			// 每小时耗电量
			float bph = (SystemInfoUtils.getBatteryPercent() - mBatteryBeforeNavi)
					/ (realNaviTime / 3600f);
			mStatPairList.add(new BasicNameValuePair("bph", String.valueOf(bph)));
		}

		// Stays -1 when no GPS fix happened, because only onGpsLocated changes it after init.
		mStatPairList.add(new BasicNameValuePair("loc_time", Long.toString(mLocatingTime)));
		mStatPairList.add(new BasicNameValuePair("lost_times", Integer.toString(mLostGPSCount)));

		mStatPairList.add(new BasicNameValuePair("out_times", Integer.toString(mYawingCount)));
		mStatPairList.add(new BasicNameValuePair("ps0", Integer.toString(mMemBeforeNavi)));
		mStatPairList.add(new BasicNameValuePair("pss",
				Integer.toString(MemStat.getInstance().getProfileVal())));

		CpuStat.getInstance().endProfile();
		mStatPairList.add(new BasicNameValuePair("jph", Long.toString(CpuStat.getInstance()
				.getProfileVal())));

		mStatPairList.add(new BasicNameValuePair("hasData", mHasRouteOfflineData ? "1" : "0"));

		mStatPairList.add(new BasicNameValuePair("dest_dis", Long.toString(mDistToDest)));
		mStatPairList.add(new BasicNameValuePair("navi_costtime", Long.toString(mNaviCostTime)));
		mStatPairList.add(new BasicNameValuePair("navi_costtime", Long.toString(mNaviCostTime)));

		// The same mLocatingTime is also reported under gps_hot_loc_time when the GPS hot-start
		// setting is on.
		if (BNSettingManager.getGPSHotStart()) {
			mStatPairList.add(new BasicNameValuePair("gps_hot_loc_time", Long
					.toString(mLocatingTime)));
		}

		// Sent only for a nonempty name; init resets it to "", so it must be set again in each
		// session.
		if (!StringUtils.isEmpty(mHudSDKClientPkgName)) {
			mStatPairList.add(new BasicNameValuePair("hud", mHudSDKClientPkgName));
		}

		BNStatisticsManager.getInstance()
				.onEventWithParam(50003, null, mStatPairList);

		// Resetting after sending gives the next session default values; mStartNaviFrom goes back
		// to 1, not 0.
		init();

	}

	public void init() {

		mStartNaviFrom = 1;

		mNaviRoutePlanTime = 0;
		mNaviRoutePlanDist = 0;

		mIsGPSLocated = false;

		mTotalDistance = 0;

		mLostGPSCount = 0;

		mYawingCount = 0;

		mLocatingTime = -1;

		mDistToDest = 0;

		mNaviIntentTime = 0;
		mNaviCostTime = 0;

		mHasRouteOfflineData = false;

		mBatteryBeforeNavi = 0;

		mMemBeforeNavi = 0;
		
		// A new list object replaces the one passed to onEventWithParam, so this class does not
		// add to that object later.
		mStatPairList = new ArrayList<NameValuePair>();

		
		mHudSDKClientPkgName = "";
	}

	public void setStartNaviFrom(int startNaviFrom) {
		this.mStartNaviFrom = startNaviFrom;
	}

	/** 设置算路时间和距离
	 * @param planTime 算路时间
	 * @param planDist 算路距离
	 */
	public void setRoutePlanTimeAndDist(long planTime,long planDist){

		mNaviRoutePlanTime = planTime;
		mNaviRoutePlanDist = planDist;
	}
	
	public void setDistToDest(GeoPoint gpsPoint) {
		// 如果GPS点有效才计算
		if (gpsPoint != null && gpsPoint.isValid()) {
			// If the model, its end node or the node's point is missing, mDistToDest keeps its
			// earlier value.
			RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
			if (null != routePlanModel) {

				RoutePlanNode destPoint = routePlanModel.getEndNode();
				if (null != destPoint && null != destPoint.mGeoPoint) {
					// Arguments are longitude and then latitude in E6 units for each point; the
					// result is truncated to a long.
					mDistToDest = (long) StringUtils.geoSphereDistance(
							gpsPoint.getLongitudeE6(),
							gpsPoint.getLatitudeE6(),
							destPoint.mGeoPoint.getLongitudeE6(),
							destPoint.mGeoPoint.getLatitudeE6());
				}
			}
		}

	}

	public void setNaviIntentTime(long intentTime) {
		mNaviIntentTime = intentTime;
	}

	/**
	 * GPS定位后，计算定位以及从启动开始到定位的耗时
	 */
	public void onGpsLocated(Context mContext) {
		// Only the first call after init records the times; later fixes change nothing.
		if (!mIsGPSLocated) {
			mIsGPSLocated = true;
			// Both values are whole seconds, truncated; for example, an intent at 10,000 ms and a
			// fix at 14,900 ms give 4.
			mNaviCostTime = (SystemClock.elapsedRealtime() - mNaviIntentTime) / 1000;
			mLocatingTime = (SystemClock.elapsedRealtime() - MTJStatisticsUtil.mNaviStartTime) / 1000;
		}
	}

}
