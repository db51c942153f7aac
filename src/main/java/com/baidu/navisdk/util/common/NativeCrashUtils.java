package com.baidu.navisdk.util.common;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;

import java.io.File;

/**
 * Looks, in the background, for crash dumps the engine left in the app folder's "crash" folder
 * in an earlier run. Each is reported (event "native_crash" with the file name) when reporting is
 * on, then removed so that it counts once.
 */
public class NativeCrashUtils {

	public static void startCheckNativeCrash() {
		new Thread("CheckNativeCrash") {
			@Override
			public void run() {
				File[] dumps = new File(SysOSAPI.getInstance().GetSDCardPath(), "crash").listFiles();
				if (dumps == null) {
					return;
				}
				boolean report = BNSettingManager.isReportNativeCrash();
				for (File dump : dumps) {
					if (!dump.isFile()) {
						continue;
					}
					LogUtil.e("NativeCrash", "crash dump of an earlier run: " + dump.getName());
					if (report) {
						BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
								"native_crash", dump.getName());
					}
					dump.delete();
				}
			}
		}.start();
	}
}
