package com.baidu.navisdk.util.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.baidu.navisdk.BNaviModuleManager;

/**
 * What the device reports about itself: the CPU features and the battery.
 */
public class SystemInfoUtils {

	/**
	 * "neon" when the device runs an ABI whose CPUs all have NEON (armeabi-v7a as Android
	 * requires it, arm64-v8a), "" otherwise.
	 */
	public static String getCpuFeature() {
		String[] abis = Build.SUPPORTED_ABIS;
		if (abis != null) {
			for (String abi : abis) {
				if ("armeabi-v7a".equals(abi) || "arm64-v8a".equals(abi)) {
					return "neon";
				}
			}
		}
		return "";
	}

	private static Intent batteryStatus() {
		Context context = BNaviModuleManager.getContext();
		if (context == null) {
			return null;
		}
		return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	/** Battery level in percent, -1 when unknown. */
	public static int getBatteryPercent() {
		Intent status = batteryStatus();
		if (status == null) {
			return -1;
		}
		int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
	}

	public static boolean isBatteryCharging() {
		Intent status = batteryStatus();
		if (status == null) {
			return false;
		}
		int state = status.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		return state == BatteryManager.BATTERY_STATUS_CHARGING || state == BatteryManager.BATTERY_STATUS_FULL;
	}
}
