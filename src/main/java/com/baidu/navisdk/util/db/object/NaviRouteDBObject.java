package com.baidu.navisdk.util.db.object;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.ArrayList;

/**
 * One navigated route of the history: its nodes from start to destination.
 */
public class NaviRouteDBObject {

	private final int mId;
	private final ArrayList<RoutePlanNode> mNodes;

	public NaviRouteDBObject(int id, ArrayList<RoutePlanNode> nodes) {
		mId = id;
		mNodes = nodes;
	}

	public int getId() {
		return mId;
	}

	public ArrayList<RoutePlanNode> getRoutePlanNodes() {
		return mNodes;
	}
}
