/*
 * Collects host-wide plugin constants: server endpoint strings, preference and bundle keys, fixed
 * plugin IDs and a page size.
 */
package com.baidu.navi.pluginframework;

public class PluginConst {
	public static final int CACHE_VERSION = 1;
	public static final int K_DEBUG_MODE_PLUGIN = 9999;
	public static final String K_PLUGIN_DEBUG = "plugin_debug";

	public static final String SERVER_BASE_URL = "http://plugin-server.example";
	/**
	 * Built from the base URL with "/plugin/" appended, so changing the base moves this endpoint
	 * too; the weather endpoint below does not depend on it.
	 */
	public static final String SERVER_PROCOTOL_URL = SERVER_BASE_URL
			+ "/plugin/";

	public static final String WEATER_SERVER_PROCOTOL_URL = "http://weather-dev.example:8140/weather/get";
	public static final String MODEL_NAME = "plugin";

	public static final String PLUGIN_STATUS = "plugin.status";

	public static final String PLUGIN_BUNDLE = "plugin.bundle";

	public static final String PREF_CARNET_CONNECTED = "carnet.connected";

	public static final String PLUGIN_ID = "plugin.id";

	public static final String PLUGIN_DOWNLOADING_KEY = "plugin.downloading";

	public static final int K_PLUGINID_TEST_PLATFORM = 10;
	
	public static final int K_PLUGINID_TEST_VIOLATION = 11;

	public static final int PLUGIN_PAGE_NUM = 15;

	public static class PluginPackage {
		public static final String LEBO_APP_PACKAGE = "com.baidu.music.lebo";
	}

	/**
	 * Violation_Queries equals K_PLUGINID_TEST_VIOLATION (11), while the other IDs here sit in the
	 * 10000s.
	 */
	public interface PluginID {
		int TirePressureTest = 10001;
		int Taxi = 10002;
		int Violation_Queries = 11;
		int PLUGIN_ID_LEBO_APP = 10011;
	}
}
