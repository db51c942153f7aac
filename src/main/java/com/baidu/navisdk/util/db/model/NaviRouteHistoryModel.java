package com.baidu.navisdk.util.db.model;

import com.baidu.navisdk.util.db.object.NaviRouteDBObject;

import java.util.ArrayList;

/**
 * The history of navigated routes as last read from the database (DBManager), newest first;
 * null before it has been read.
 */
public class NaviRouteHistoryModel {

	private static final NaviRouteHistoryModel sInstance = new NaviRouteHistoryModel();

	private volatile ArrayList<NaviRouteDBObject> mRoutes;

	public static NaviRouteHistoryModel getInstance() {
		return sInstance;
	}

	private NaviRouteHistoryModel() {
	}

	public ArrayList<NaviRouteDBObject> getNaviRouteList() {
		return mRoutes;
	}

	public void setNaviRouteList(ArrayList<NaviRouteDBObject> routes) {
		mRoutes = routes;
	}
}
