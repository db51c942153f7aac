package com.baidu.navisdk.util.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.navisdk.BNaviModuleManager;

/**
 * The network state. mConnectState is 0 without a network, 1 on Wi-Fi, 2 on a mobile network;
 * it is refreshed by each query here and by NetworkListener.
 */
public class NetworkUtils {

	public static volatile int mConnectState = 0;

	/** Reads the current state into mConnectState and returns it. */
	@SuppressWarnings("deprecation")
	public static int updateConnectState(Context context) {
		int state = 0;
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				state = info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
			}
		}
		mConnectState = state;
		return state;
	}

	public static boolean isNetworkAvailable(Context context) {
		return updateConnectState(context) != 0;
	}

	public static boolean isWifi(Context context) {
		return updateConnectState(context) == 1;
	}

	/** Whether a network is connected, read through the SDK's context. */
	public static boolean getConnectStatus() {
		return isNetworkAvailable(BNaviModuleManager.getContext());
	}

	public static boolean isWifiConnected() {
		return isWifi(BNaviModuleManager.getContext());
	}
}
