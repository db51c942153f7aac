package com.baidu.navisdk.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * The home and company addresses, kept in the SharedPreferences file "navi_address". The nodes
 * given back carry from 8 (home) or 3 (company).
 */
public class AddressSettingModel {

	private static final String PREF_NAME = "navi_address";
	private static final String HOME = "home";
	private static final String COMPANY = "company";

	public static boolean hasSetHomeAddr(Context context) {
		return has(context, HOME);
	}

	public static boolean hasSetCompAddr(Context context) {
		return has(context, COMPANY);
	}

	/**
	 * The home node. When no home is set it is a node without a place (isNodeSettedData false)
	 * that still carries from 8, so lists can show it as the "set your home" entry.
	 */
	public static RoutePlanNode getHomeAddrNode(Context context) {
		return get(context, HOME, 8);
	}

	public static RoutePlanNode getCompAddrNode(Context context) {
		return get(context, COMPANY, 3);
	}

	/** Stores the node as home; false when it has no place. */
	public static boolean setHomeAddress(Context context, RoutePlanNode node) {
		return set(context, HOME, node);
	}

	public static boolean setCompAddress(Context context, RoutePlanNode node) {
		return set(context, COMPANY, node);
	}

	public static boolean setHomeAddress(Context context, String address, String name,
			int longitudeE6, int latitudeE6, String uid) {
		return set(context, HOME, new RoutePlanNode(new GeoPoint(longitudeE6, latitudeE6), 8, name,
				address, uid));
	}

	public static boolean setCompAddress(Context context, String address, String name,
			int longitudeE6, int latitudeE6, String uid) {
		return set(context, COMPANY, new RoutePlanNode(new GeoPoint(longitudeE6, latitudeE6), 3,
				name, address, uid));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private static boolean has(Context context, String key) {
		return context != null && prefs(context).contains(key + "_x");
	}

	private static RoutePlanNode get(Context context, String key, int from) {
		if (!has(context, key)) {
			return new RoutePlanNode(null, from, null, null, null);
		}
		SharedPreferences sp = prefs(context);
		GeoPoint point = new GeoPoint(sp.getInt(key + "_x", 0), sp.getInt(key + "_y", 0));
		return new RoutePlanNode(point, from, sp.getString(key + "_name", null),
				sp.getString(key + "_desc", null), sp.getString(key + "_uid", null));
	}

	private static boolean set(Context context, String key, RoutePlanNode node) {
		if (context == null || node == null || !node.isNodeSettedData()) {
			return false;
		}
		return prefs(context).edit()
				.putInt(key + "_x", node.getLongitudeE6())
				.putInt(key + "_y", node.getLatitudeE6())
				.putString(key + "_name", node.mName)
				.putString(key + "_desc", node.mDescription)
				.putString(key + "_uid", node.mUID)
				.commit();
	}
}
