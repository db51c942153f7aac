package com.baidu.navisdk.util.listener;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.baidu.navisdk.util.common.NetworkUtils;

/**
 * Told of connectivity changes: updates NetworkUtils.mConnectState and posts 5555 to the
 * registered handlers, arg1 1 when connected (0 not), arg2 the network type (0 none, 1 Wi-Fi,
 * 2 mobile).
 */
public class NetworkListener extends BaseMessageReceiver {

	private static final int MSG_TYPE_NET_WORK_CHANGE = 5555;

	/** Registers a listener on the context (the SDK does this once at start). */
	@SuppressWarnings("deprecation")
	public static void register(Context context) {
		context.registerReceiver(new NetworkListener(),
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		int old = NetworkUtils.mConnectState;
		int state = NetworkUtils.updateConnectState(context);
		if (state != old) {
			dispatchMessage(MSG_TYPE_NET_WORK_CHANGE, state == 0 ? 0 : 1, state);
		}
	}
}
