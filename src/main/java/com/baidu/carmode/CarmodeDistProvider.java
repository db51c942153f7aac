/*
 * Answers one read-only query URI, the authority plus "destination", with destination nodes from
 * the navigation database. Up to ten route ids are read from navi_route, then matching
 * route_plan_node rows with ARG1 = 3 are returned with coordinates in degrees.
 */
package com.baidu.carmode;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.baidu.navisdk.util.db.DBManager;

public class CarmodeDistProvider extends ContentProvider {

	public static String authority = "com.baidu.navi" + ".provider";

	/**
	 * Only authority/destination maps to code 1; getType and query reject every other URI with
	 * IllegalArgumentException.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	private static String destinationUri = authority+"/destination";
	private static int maxCount = 10;
	
	static {
		uriMatcher.addURI(authority, "destination", 1);
	}

	@Override
	public boolean onCreate() {
		com.baidu.navisdk.util.db.DBManager.init(getContext());

		return false;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case (1):
			return destinationUri;
		default:
			throw new IllegalArgumentException("Unknown URI" + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		if (uriMatcher.match(uri) != 1) {
			throw new IllegalArgumentException("Unknown URI" + uri);
		}
		String[] columns = new String[]{"NAME","DESCRIPTION","LATITUDE","LONGITUDE"};
		// 获取历史路线的 id 列表
		DBManager.openDB();
		Cursor cursor = DBManager.getDB().rawQuery("select navi_route_id from navi_route ", null);
		int count = 0;
		StringBuffer naviRouteIds = new StringBuffer();
		int total = cursor.getCount();
		while(cursor.moveToNext() && count < maxCount){
			int naviRouteId = cursor.getInt(0);
			count++;
			naviRouteIds.append(naviRouteId);
			// A comma follows each id except the last one taken, e.g. 3 rows give "4,9,12" and 25
			// rows give ten ids with nine commas.
			if(count != Math.min(total, maxCount)){
				naviRouteIds.append(",");
			}
		}
		
		// With no rows the IN list would be empty, so null is returned instead of a cursor.
		if(count == 0 && naviRouteIds.length() < 2){
			cursor.close();
			return null;
		}
		
		// The id string feeds the next query twice: each digit run becomes a ? placeholder and
		// splitting on commas yields the bound values, so "4,9,12" gives IN (?,?,?) with arguments
		// 4, 9 and 12.
		Log.e("dest_query", naviRouteIds.toString());
		// LATITUDE and LONGITUDE are kept in 1e-5 degrees; the rows give degrees.
		Cursor nodeCursor = DBManager.getDB().rawQuery("SELECT NAME, DESCRIPTION, LATITUDE / 100000.0 AS LATITUDE,"
				+ " LONGITUDE / 100000.0 AS LONGITUDE FROM route_plan_node WHERE ARG1 = 3 AND navi_route_id IN ("
				+ naviRouteIds.toString().replaceAll("\\d+", "?") + ")",
				naviRouteIds.toString().split(","));
		cursor.close();
		
		while ( nodeCursor.moveToNext() ) {
			StringBuffer sb = new StringBuffer();
			sb.append(  "destination name:" + nodeCursor.getString(0) + "\n" );
			sb.append( " destination address:" + nodeCursor.getString(1) + "\n" );
			sb.append( " destination longitude:" + String.valueOf( nodeCursor.getDouble(2) ) + "\n" );
			sb.append( " destination latitude:" + String.valueOf( nodeCursor.getDouble(3) ) + "\n\n" );
			
			Log.e("dest_query", sb.toString());
		}
		// Rewinds after the logging loop left the cursor past its last row; the cursor is handed
		// to the caller still open.
		nodeCursor.moveToFirst();
		return nodeCursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		
		return 1;
	}

}
