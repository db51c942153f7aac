package com.baidu.navisdk.model.datastruct;

import com.baidu.navisdk.util.common.StringUtils;

/**
 * The outline of one planned route: its length, travel time and whether it is the recommended
 * ("five star") one.
 */
public class RoutePlanOutlineItem {

	/** metres */
	private int mLength;
	/** seconds */
	private int mPassTime;
	private boolean mFiveStarRoute;

	public RoutePlanOutlineItem(int length, int passTime, boolean fiveStarRoute) {
		mLength = length;
		mPassTime = passTime;
		mFiveStarRoute = fiveStarRoute;
	}

	public int getLength() {
		return mLength;
	}

	/** The length as text, for example "850米" or "12.5公里". */
	public String getLengthStr() {
		StringBuffer sb = new StringBuffer();
		StringUtils.formatDistance(mLength, StringUtils.UnitLangEnum.ZH, sb);
		return sb.toString();
	}

	public int getPassTime() {
		return mPassTime;
	}

	/** The travel time as text, for example "1小时5分钟". */
	public String getPassTimeStr() {
		return StringUtils.formatTime2(mPassTime, 2);
	}

	public boolean isFiveStarRoute() {
		return mFiveStarRoute;
	}
}
