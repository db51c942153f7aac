package com.baidu.navisdk.util.db.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.db.DBManager;
import com.baidu.navisdk.util.db.object.RouteCustomDBObject;

import java.util.ArrayList;

/**
 * The user's custom routes, in the order they were added, kept in the database tables
 * route_custom and route_custom_node.
 */
public class RouteCustomModel {

	private static RouteCustomModel sInstance;

	private final ArrayList<RouteCustomDBObject> mRoutes = new ArrayList<RouteCustomDBObject>();

	/** The database the list was read from. */
	private SQLiteDatabase mDB;

	/** The model of the database open now: read again when another one was opened (a new start). */
	public static synchronized RouteCustomModel getInstance() {
		if (sInstance == null) {
			sInstance = new RouteCustomModel();
		}
		SQLiteDatabase db = DBManager.getDB();
		if (sInstance.mDB != db) {
			sInstance.load(db);
		}
		return sInstance;
	}

	private RouteCustomModel() {
	}

	private synchronized void load(SQLiteDatabase db) {
		mDB = db;
		mRoutes.clear();
		if (db == null) {
			return;
		}
		Cursor c = db.rawQuery("SELECT _id, name, push_status, push_hour, push_minute, repeat_days"
				+ " FROM route_custom ORDER BY _id", null);
		try {
			while (c.moveToNext()) {
				int id = c.getInt(0);
				ArrayList<RoutePlanNode> nodes = DBManager.readNodes(db,
						"SELECT NAME, DESCRIPTION, LATITUDE, LONGITUDE, from_type, uid FROM route_custom_node"
								+ " WHERE route_custom_id = ? ORDER BY node_index", id);
				mRoutes.add(new RouteCustomDBObject(id, c.getString(1), nodes, c.getInt(2), c.getInt(3),
						c.getInt(4), parseDays(c.getString(5))));
			}
		} finally {
			c.close();
		}
	}

	/** The list itself, in the order the routes were added. */
	public ArrayList<RouteCustomDBObject> getRouteCustomList() {
		return mRoutes;
	}

	public int getRouteCustomSize() {
		return mRoutes.size();
	}

	/** The nodes of the route at the position, or null past the end. */
	public ArrayList<RoutePlanNode> getRouteNodesListByPos(int pos) {
		if (pos < 0 || pos >= mRoutes.size()) {
			return null;
		}
		return mRoutes.get(pos).getRouteNodes();
	}

	/** Stores a new route; returns it with the id it was stored under. */
	public synchronized RouteCustomDBObject addRouteCustom(RouteCustomDBObject route) {
		SQLiteDatabase db = DBManager.getDB();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("name", route.getName());
			values.put("push_status", route.getPushStatus());
			values.put("push_hour", route.getPushHour());
			values.put("push_minute", route.getPushMinute());
			values.put("repeat_days", joinDays(route.getRepeatDays()));
			values.put("time", System.currentTimeMillis());
			int id = (int) db.insert("route_custom", null, values);
			ArrayList<RoutePlanNode> nodes = route.getRouteNodes();
			for (int i = 0; nodes != null && i < nodes.size(); i++) {
				ContentValues node = DBManager.nodeValues(nodes.get(i), i);
				node.put("route_custom_id", id);
				db.insert("route_custom_node", null, node);
			}
			db.setTransactionSuccessful();
			RouteCustomDBObject stored = new RouteCustomDBObject(id, route.getName(), nodes,
					route.getPushStatus(), route.getPushHour(), route.getPushMinute(), route.getRepeatDays());
			mRoutes.add(stored);
			return stored;
		} finally {
			db.endTransaction();
		}
	}

	/** Deletes the route at the position; nothing past the end. */
	public synchronized void removeRouteCustomByPos(int pos) {
		if (pos < 0 || pos >= mRoutes.size()) {
			return;
		}
		String[] id = { String.valueOf(mRoutes.get(pos).getId()) };
		SQLiteDatabase db = DBManager.getDB();
		db.delete("route_custom_node", "route_custom_id = ?", id);
		db.delete("route_custom", "_id = ?", id);
		mRoutes.remove(pos);
	}

	private static String joinDays(int[] days) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; days != null && i < days.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(days[i]);
		}
		return sb.toString();
	}

	private static int[] parseDays(String s) {
		if (s == null || s.length() == 0) {
			return new int[0];
		}
		String[] parts = s.split(",");
		int[] days = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			days[i] = Integer.parseInt(parts[i]);
		}
		return days;
	}
}
