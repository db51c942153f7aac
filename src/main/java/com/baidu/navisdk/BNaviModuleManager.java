package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;

import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.hudsdk.socket.server.BNRemoteServer;
import com.baidu.navisdk.model.datastruct.ApkInfo;
import com.baidu.navisdk.model.datastruct.CheckNewInfo;
import com.baidu.navisdk.remote.BNRemoteHost;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.listener.NetworkListener;
import com.baidu.navisdk.util.listener.PhoneStatusReceiver;
import com.baidu.navisdk.util.logic.BNSysLocationManager;

import java.lang.ref.WeakReference;

/**
 * Holds what the SDK's modules share: the application context and the current activity; starts
 * and stops the modules.
 */
public class BNaviModuleManager {

	private static Context sContext;
	private static WeakReference<Activity> sActivity = new WeakReference<Activity>(null);

	/** Keeps the application context and starts listening to the network and phone state. */
	public static void initContext(Context context) {
		Context app = context == null ? null : context.getApplicationContext() != null
				? context.getApplicationContext() : context;
		if (app == sContext) {
			return;
		}
		sContext = app;
		if (sContext != null) {
			NetworkUtils.updateConnectState(sContext);
			NetworkListener.register(sContext);
			PhoneStatusReceiver.register(sContext);
		}
	}

	public static Context getContext() {
		return sContext;
	}

	public static void setActivity(Activity activity) {
		sActivity = new WeakReference<Activity>(activity);
	}

	public static Activity getActivity() {
		return sActivity.get();
	}

	/**
	 * Starts the modules once the engine is up: the device location, the HUD server (no free port:
	 * no server), the navigation events for other apps, and when asked a check for newer offline
	 * data in the background.
	 */
	public static void setup(boolean checkNewData) {
		BNSysLocationManager.getInstance().init(sContext);
		BNRemoteServer.getInstance().init();
		BNRemoteHost.getInstance().connectToBNDataService(sContext);
		if (checkNewData) {
			new Thread("CheckNewData") {
				@Override
				public void run() {
					BNOfflineDataManager.getInstance().checkNewVer(new CheckNewInfo(), new ApkInfo(),
							new int[35], false);
				}
			}.start();
		}
	}

	/** Stops the modules (the application's shutdown closes the HUD server). */
	public static void destory() {
		BNSysLocationManager.getInstance().unInit();
		BNRemoteHost.getInstance().disconnectToBNDataService(sContext);
		sActivity = new WeakReference<Activity>(null);
	}
}
