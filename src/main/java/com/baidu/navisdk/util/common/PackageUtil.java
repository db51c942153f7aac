package com.baidu.navisdk.util.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.baidu.navisdk.BNaviModuleManager;

import java.util.UUID;

/**
 * What the app knows about its own package and the device: version, channel, device id (cuid).
 */
public class PackageUtil {

	/** The app's version name, once read. */
	public static String strSoftWareVer = "";

	private static final String CHANNEL_META = "channel";
	private static final String PREF_NAME = "navi_device";
	private static String sCuid;

	private static PackageInfo packageInfo() {
		Context context = BNaviModuleManager.getContext();
		if (context == null) {
			return null;
		}
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getVersionName() {
		PackageInfo info = packageInfo();
		String name = info == null || info.versionName == null ? "" : info.versionName;
		strSoftWareVer = name;
		return name;
	}

	@SuppressWarnings("deprecation")
	public static int getVersionCode() {
		PackageInfo info = packageInfo();
		return info == null ? 0 : info.versionCode;
	}

	/** The build number: the version code. */
	public static String getBuildNo() {
		return String.valueOf(getVersionCode());
	}

	/** The Android API level. */
	public static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** The channel the app was built for: the manifest meta-data "channel", "" when none. */
	public static String getChannel() {
		Context context = BNaviModuleManager.getContext();
		if (context == null) {
			return "";
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Object value = ai.metaData == null ? null : ai.metaData.get(CHANNEL_META);
			return value == null ? "" : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isChannelAnzhi() {
		return "anzhi".equalsIgnoreCase(getChannel());
	}

	public static boolean isChannelGooglePlay() {
		return "googleplay".equalsIgnoreCase(getChannel());
	}

	/**
	 * The device id the servers know this device by: the MD5 of the Android id, or of a random id
	 * made once and kept.
	 */
	public static synchronized String getCuid() {
		if (sCuid != null) {
			return sCuid;
		}
		Context context = BNaviModuleManager.getContext();
		if (context == null) {
			return "";
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (androidId == null || androidId.length() == 0) {
			SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			androidId = sp.getString("device_id", null);
			if (androidId == null) {
				androidId = UUID.randomUUID().toString();
				sp.edit().putString("device_id", androidId).apply();
			}
		}
		sCuid = MD5.toMD5(androidId).toUpperCase();
		return sCuid;
	}

	/** True while a call rings or is in progress. */
	public static boolean isCalling(Context context) {
		if (context == null) {
			return false;
		}
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am != null && (am.getMode() == AudioManager.MODE_IN_CALL
				|| am.getMode() == AudioManager.MODE_RINGTONE)) {
			return true;
		}
		return false;
	}
}
