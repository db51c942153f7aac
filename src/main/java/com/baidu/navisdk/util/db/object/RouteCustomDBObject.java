package com.baidu.navisdk.util.db.object;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.ArrayList;

/**
 * One route the user set up to take again: its name, its nodes, and when to be told about its
 * traffic (push on or off, the time of day, the days of the week 1 Sunday .. 7 Saturday).
 */
public class RouteCustomDBObject {

	private final int mId;
	private final String mName;
	private final ArrayList<RoutePlanNode> mNodes;
	private final int mPushStatus;
	private final int mPushHour;
	private final int mPushMinute;
	private final int[] mRepeatDays;

	public RouteCustomDBObject(int id, String name, ArrayList<RoutePlanNode> nodes, int pushStatus,
			int pushHour, int pushMinute, int[] repeatDays) {
		mId = id;
		mName = name;
		mNodes = nodes;
		mPushStatus = pushStatus;
		mPushHour = pushHour;
		mPushMinute = pushMinute;
		mRepeatDays = repeatDays;
	}

	/** The id it is stored under; 0 before it is stored. */
	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public ArrayList<RoutePlanNode> getRouteNodes() {
		return mNodes;
	}

	/** 1 push on, 0 off. */
	public int getPushStatus() {
		return mPushStatus;
	}

	public int getPushHour() {
		return mPushHour;
	}

	public int getPushMinute() {
		return mPushMinute;
	}

	public int[] getRepeatDays() {
		return mRepeatDays;
	}
}
