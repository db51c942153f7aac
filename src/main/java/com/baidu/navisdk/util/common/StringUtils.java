package com.baidu.navisdk.util.common;

import android.content.Context;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Text helpers: sizes, distances and durations as text, URL encoding, the sphere distance.
 */
public class StringUtils {

	/** Language of the units in formatted distances. */
	public enum UnitLangEnum {
		ZH, EN
	}

	private static final double EARTH_RADIUS = 6378137.0;

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Bytes as text with one decimal: "512B", "1.5K", "20.0M", "1.2G". */
	public static String ByteSizeToString(int size) {
		return ByteSizeToStringForLong(size);
	}

	public static String ByteSizeToStringForLong(long size) {
		if (size < 1024) {
			return size + "B";
		}
		double value = size / 1024.0;
		String[] units = { "K", "M", "G" };
		int i = 0;
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		return String.format(Locale.US, "%.1f", value) + units[i];
	}

	/**
	 * Metres as text: below 1000 in whole metres ("850米"), from 1000 in kilometres with one
	 * decimal, dropping ".0" ("1.2公里", "12公里"); in English "m" and "km".
	 */
	public static void formatDistance(int meters, UnitLangEnum lang, StringBuffer out) {
		boolean zh = lang != UnitLangEnum.EN;
		if (meters < 1000) {
			out.append(Math.max(meters, 0)).append(zh ? "米" : "m");
			return;
		}
		int tenths = (int) Math.round(meters / 100.0);
		out.append(tenths / 10);
		if (tenths % 10 != 0) {
			out.append('.').append(tenths % 10);
		}
		out.append(zh ? "公里" : "km");
	}

	/**
	 * Seconds as text in hours and minutes ("1小时5分钟", "25分钟"). Part minutes count as a whole
	 * minute, so a time under a minute shows "1分钟". Style 2 leaves out a zero minute part after
	 * whole hours ("2小时").
	 */
	public static String formatTime2(int seconds, int style) {
		StringBuffer sb = new StringBuffer();
		formatTime2(seconds, style, sb);
		return sb.toString();
	}

	public static void formatTime2(int seconds, int style, StringBuffer out) {
		int minutes = (Math.max(seconds, 0) + 59) / 60;
		if (minutes == 0) {
			minutes = 1;
		}
		int hours = minutes / 60;
		minutes %= 60;
		if (hours > 0) {
			out.append(hours).append("小时");
			if (minutes == 0 && style == 2) {
				return;
			}
		}
		out.append(minutes).append("分钟");
	}

	/**
	 * Distance in metres along the earth's surface between two points given as degrees x 100000
	 * (the GeoPoint units).
	 */
	public static double geoSphereDistance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1 / 1e5);
		double radLat2 = Math.toRadians(lat2 / 1e5);
		double dLat = radLat2 - radLat1;
		double dLon = Math.toRadians((lon2 - lon1) / 1e5);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** UTF-8 URL encoding; null becomes "". */
	public static String getUrlEncodeString(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public static void showToastText(Context context, String text) {
		if (context != null && text != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
