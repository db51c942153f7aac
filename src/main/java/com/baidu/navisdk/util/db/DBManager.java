package com.baidu.navisdk.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.db.model.NaviRouteHistoryModel;
import com.baidu.navisdk.util.db.object.NaviRouteDBObject;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's database "navi.db": the history of navigated routes, the search history and the
 * custom routes. History calls that take a callback run on the database's own thread and tell the
 * callback there when they are done.
 *
 * Tables: navi_route (navi_route_id, time), route_plan_node (navi_route_id, node_index, NAME,
 * DESCRIPTION, LATITUDE, LONGITUDE in GeoPoint units, from_type, uid, ARG1 the node's place in
 * its route: 1 start, 2 via point, 3 destination), search_name (name, time), route_custom and
 * route_custom_node (see RouteCustomModel).
 */
public class DBManager {

	private static final String TAG = "DBManager";
	private static final String DB_NAME = "navi.db";
	private static final int DB_VERSION = 1;
	/** how many navigated routes the history keeps */
	static final int MAX_HISTORY_ROUTES = 20;

	/** Told when a history call has finished, on the database thread. */
	public interface DBOperateResultCallback {
		void onAddOrDeleteSuccess();

		void onQuerySuccess();
	}

	private static DBHelper sHelper;
	private static SQLiteDatabase sDB;
	private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE navi_route (navi_route_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER)");
			db.execSQL("CREATE TABLE route_plan_node (_id INTEGER PRIMARY KEY AUTOINCREMENT, navi_route_id INTEGER,"
					+ " node_index INTEGER, NAME TEXT, DESCRIPTION TEXT, LATITUDE INTEGER, LONGITUDE INTEGER,"
					+ " from_type INTEGER, uid TEXT, ARG1 INTEGER)");
			db.execSQL("CREATE TABLE search_name (name TEXT PRIMARY KEY, time INTEGER)");
			db.execSQL("CREATE TABLE route_custom (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
					+ " push_status INTEGER, push_hour INTEGER, push_minute INTEGER, repeat_days TEXT, time INTEGER)");
			db.execSQL("CREATE TABLE route_custom_node (_id INTEGER PRIMARY KEY AUTOINCREMENT, route_custom_id INTEGER,"
					+ " node_index INTEGER, NAME TEXT, DESCRIPTION TEXT, LATITUDE INTEGER, LONGITUDE INTEGER,"
					+ " from_type INTEGER, uid TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public static synchronized void init(Context context) {
		if (sHelper == null && context != null) {
			sHelper = new DBHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
	}

	/** Opens the database (with the SDK's context when init was not called). */
	public static synchronized void openDB() {
		if (sHelper == null) {
			init(BNaviModuleManager.getContext());
		}
		if ((sDB == null || !sDB.isOpen()) && sHelper != null) {
			sDB = sHelper.getWritableDatabase();
		}
	}

	public static synchronized SQLiteDatabase getDB() {
		openDB();
		return sDB;
	}

	public static synchronized void destroy() {
		if (sHelper != null) {
			sHelper.close();
		}
		sHelper = null;
		sDB = null;
		NaviRouteHistoryModel.getInstance().setNaviRouteList(null); // read again from the next database
	}

	// ---- history of navigated routes ----

	/** Adds a navigated route (start, via points, destination) to the history, in the background. */
	public static void addLastNaviPointsToDB(final ArrayList<RoutePlanNode> nodes) {
		if (nodes == null || nodes.size() < 2) {
			return;
		}
		final ArrayList<RoutePlanNode> copy = new ArrayList<RoutePlanNode>();
		for (RoutePlanNode node : nodes) {
			copy.add(new RoutePlanNode(node));
		}
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				insertRoute(copy);
				loadHistory();
			}
		});
	}

	public static void getAllHistoryRoutes(final DBOperateResultCallback callback) {
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				loadHistory();
				if (callback != null) {
					callback.onQuerySuccess();
				}
			}
		});
	}

	public static void deleteHistoryRoute(final NaviRouteDBObject route, final DBOperateResultCallback callback) {
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = getDB();
				String[] id = { String.valueOf(route.getId()) };
				db.delete("route_plan_node", "navi_route_id = ?", id);
				db.delete("navi_route", "navi_route_id = ?", id);
				loadHistory();
				if (callback != null) {
					callback.onAddOrDeleteSuccess();
				}
			}
		});
	}

	public static void deleteAllHistoryRoutes(final DBOperateResultCallback callback) {
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = getDB();
				db.delete("route_plan_node", null, null);
				db.delete("navi_route", null, null);
				loadHistory();
				if (callback != null) {
					callback.onAddOrDeleteSuccess();
				}
			}
		});
	}

	/** Stores the route; the oldest routes beyond MAX_HISTORY_ROUTES are dropped. */
	static synchronized void insertRoute(List<RoutePlanNode> nodes) {
		SQLiteDatabase db = getDB();
		db.beginTransaction();
		try {
			ContentValues route = new ContentValues();
			route.put("time", System.currentTimeMillis());
			long routeId = db.insert("navi_route", null, route);
			for (int i = 0; i < nodes.size(); i++) {
				ContentValues values = nodeValues(nodes.get(i), i);
				values.put("navi_route_id", routeId);
				values.put("ARG1", i == 0 ? 1 : i == nodes.size() - 1 ? 3 : 2);
				db.insert("route_plan_node", null, values);
			}
			Cursor old = db.rawQuery("SELECT navi_route_id FROM navi_route ORDER BY navi_route_id DESC LIMIT -1 OFFSET ?",
					new String[] { String.valueOf(MAX_HISTORY_ROUTES) });
			try {
				while (old.moveToNext()) {
					String[] id = { old.getString(0) };
					db.delete("route_plan_node", "navi_route_id = ?", id);
					db.delete("navi_route", "navi_route_id = ?", id);
				}
			} finally {
				old.close();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Reads the history, newest route first, into NaviRouteHistoryModel. */
	static synchronized void loadHistory() {
		ArrayList<NaviRouteDBObject> routes = new ArrayList<NaviRouteDBObject>();
		SQLiteDatabase db = getDB();
		if (db == null) {
			LogUtil.e(TAG, "no database");
			return;
		}
		Cursor c = db.rawQuery("SELECT navi_route_id FROM navi_route ORDER BY navi_route_id DESC", null);
		try {
			while (c.moveToNext()) {
				int id = c.getInt(0);
				routes.add(new NaviRouteDBObject(id, readNodes(db,
						"SELECT NAME, DESCRIPTION, LATITUDE, LONGITUDE, from_type, uid FROM route_plan_node"
								+ " WHERE navi_route_id = ? ORDER BY node_index", id)));
			}
		} finally {
			c.close();
		}
		NaviRouteHistoryModel.getInstance().setNaviRouteList(routes);
	}

	/** The values of a node row, with its index in the route. */
	public static ContentValues nodeValues(RoutePlanNode node, int index) {
		ContentValues values = new ContentValues();
		values.put("node_index", index);
		values.put("NAME", node.mName);
		values.put("DESCRIPTION", node.mDescription);
		values.put("LATITUDE", node.getLatitudeE6());
		values.put("LONGITUDE", node.getLongitudeE6());
		values.put("from_type", node.mFrom);
		values.put("uid", node.mUID);
		return values;
	}

	/** Nodes read by a query for NAME, DESCRIPTION, LATITUDE, LONGITUDE, from_type, uid. */
	public static ArrayList<RoutePlanNode> readNodes(SQLiteDatabase db, String sql, int id) {
		ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>();
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(id) });
		try {
			while (c.moveToNext()) {
				nodes.add(new RoutePlanNode(new GeoPoint(c.getInt(3), c.getInt(2)), c.getInt(4),
						c.getString(0), c.getString(1), c.getString(5)));
			}
		} finally {
			c.close();
		}
		return nodes;
	}
}
