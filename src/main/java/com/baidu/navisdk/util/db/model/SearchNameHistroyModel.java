package com.baidu.navisdk.util.db.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.navisdk.util.db.DBManager;
import com.baidu.navisdk.util.db.object.SearchNameDBObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The names searched for, newest first, kept in the database table search_name. A name searched
 * again moves to the front; the oldest go beyond MAX_COUNT.
 */
public class SearchNameHistroyModel {

	static final int MAX_COUNT = 20;

	private static SearchNameHistroyModel sInstance;

	/** the history as shown: newest first */
	public final List<SearchNameDBObject> mSearchNameDBObjects = new ArrayList<SearchNameDBObject>();

	public static synchronized SearchNameHistroyModel getInstance() {
		if (sInstance == null) {
			sInstance = new SearchNameHistroyModel();
			sInstance.load();
		}
		return sInstance;
	}

	private SearchNameHistroyModel() {
	}

	private synchronized void load() {
		mSearchNameDBObjects.clear();
		SQLiteDatabase db = DBManager.getDB();
		if (db == null) {
			return;
		}
		Cursor c = db.rawQuery("SELECT name FROM search_name ORDER BY time DESC, rowid DESC LIMIT ?",
				new String[] { String.valueOf(MAX_COUNT) });
		try {
			while (c.moveToNext()) {
				mSearchNameDBObjects.add(new SearchNameDBObject(c.getString(0)));
			}
		} finally {
			c.close();
		}
	}

	public synchronized void addSearchName(String name) {
		if (TextUtils.isEmpty(name)) {
			return;
		}
		SQLiteDatabase db = DBManager.getDB();
		if (db != null) {
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("time", System.currentTimeMillis());
			db.replace("search_name", null, values);
			db.execSQL("DELETE FROM search_name WHERE name NOT IN"
					+ " (SELECT name FROM search_name ORDER BY time DESC, rowid DESC LIMIT ?)",
					new Object[] { MAX_COUNT });
		}
		load();
	}

	public synchronized void removeSearchName(String name) {
		if (name == null) {
			return;
		}
		SQLiteDatabase db = DBManager.getDB();
		if (db != null) {
			db.delete("search_name", "name = ?", new String[] { name });
		}
		load();
	}

	public synchronized void clear() {
		SQLiteDatabase db = DBManager.getDB();
		if (db != null) {
			db.delete("search_name", null, null);
		}
		mSearchNameDBObjects.clear();
	}
}
