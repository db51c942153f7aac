/*
 * Stores and reads the navigation settings as key-value pairs in one private SharedPreferences
 * file, with a static getter and setter for each setting built on a few typed helpers. Every
 * access goes through prefs(), which uses the context given to init or else the module manager's
 * context, so init or BNaviModuleManager.initContext must run first. A getter returns its built-in
 * default while its key is absent. A setter writes with apply, so later reads in the process see
 * the value at once while the file is written in the background.
 */
package com.baidu.navisdk.comapi.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.util.common.LogUtil;

/**
 * The navigation settings, kept in the SharedPreferences file "navi_setting". Each value has the
 * default its getter names; a setter stores at once. The Java log switch (LogUtil.LOGGABLE) follows
 * its setting from init on.
 */
public class BNSettingManager {

	/**
	 * Every getter and setter uses this one file, so renaming it would leave settings saved
	 * earlier unread.
	 */
	private static final String PREF_NAME = "navi_setting";

	/**
	 * Holds the application context when there is one, so keeping it statically does not keep an
	 * activity alive. It is null until init runs.
	 */
	private static Context sContext;

	/** Remembers the context the preferences are read through. */
	public static void init(Context context) {
		// Prefers the application context. A context whose getApplicationContext returns null is
		// kept as given, and a null argument clears the field so prefs falls back to the module
		// manager.
		sContext = context == null ? null : context.getApplicationContext() != null
				? context.getApplicationContext() : context;
		// Reads the stored switch at once, so init itself needs a usable context: with a null
		// argument and no module manager context, prefs throws IllegalStateException.
		LogUtil.LOGGABLE = isShowJavaLog();
	}

	private static SharedPreferences prefs() {
		// Falls back to the context kept by BNaviModuleManager.initContext, so the settings work
		// when only the module manager has been set up.
		Context context = sContext != null ? sContext : BNaviModuleManager.getContext();
		if (context == null) {
			// A read or write before any context is set fails here instead of quietly returning a
			// default or dropping the value.
			throw new IllegalStateException("BNSettingManager used before init");
		}
		// The platform caches one SharedPreferences instance per file name, so calling this on
		// every access reuses the same object.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private static int getInt(String key, int def) {
		// def is returned only when the key is absent. A key stored under another type makes
		// SharedPreferences throw ClassCastException, so each key must keep one type across its
		// getter and setter.
		return prefs().getInt(key, def);
	}

	private static void putInt(String key, int value) {
		// apply updates the in-memory values before it returns and writes the file in the
		// background, so a getter called right after sees the new value.
		prefs().edit().putInt(key, value).apply();
	}

	private static boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	private static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	private static String getString(String key, String def) {
		return prefs().getString(key, def);
	}

	private static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	// ---- modes ----

	/** 1 = map mode, 2 = car mode. */
	public static int getCurrentUsingMode() {
		// With the default of 1, a fresh install starts in map mode.
		return getInt("current_using_mode", 1);
	}

	public static void setCurrentUsingMode(int mode) {
		putInt("current_using_mode", mode);
	}

	public static boolean isUsingMapMode() {
		// Any stored value other than 1, not only 2, counts as car mode here.
		return getCurrentUsingMode() == 1;
	}

	/** 0 = ask at start, 1 = map mode, 2 = car mode. */
	public static int getDefaultLaunchMode() {
		// The default of 0 asks at start until some mode is stored.
		return getInt("default_launch_mode", 0);
	}

	public static void setDefaultLaunchMode(int mode) {
		putInt("default_launch_mode", mode);
	}

	public static boolean isRememberLaunchMode() {
		return getBoolean("remember_launch_mode", false);
	}

	public static void setRememberLaunchMode(boolean remember) {
		putBoolean("remember_launch_mode", remember);
	}

	/** 1 = day and night by the time, 2 = always day, 3 = always night. */
	public static int getNaviDayAndNightMode() {
		// The default of 1 makes BNAutoDayNightHelper choose the style by the hour.
		return getInt("day_night_mode", 1);
	}

	public static void setNaviDayAndNightMode(int mode) {
		putInt("day_night_mode", mode);
	}

	/** 0 = off, 1 = on, 2 = only while not charging. */
	public static int getPowerSaveMode() {
		return getInt("power_save_mode", 0);
	}

	public static void setPowerSaveMode(int mode) {
		putInt("power_save_mode", mode);
	}

	/** Voice wake-up: 0 = on, 1 = off, 2 = only in navigation. */
	public static int getAsrWakupMode() {
		return getInt("asr_wakeup_mode", 0);
	}

	public static void setAsrWakupMode(int mode) {
		putInt("asr_wakeup_mode", mode);
	}

	public static boolean isAlwaysBright() {
		return getBoolean("always_bright", true);
	}

	public static void setAlwaysBright(boolean on) {
		putBoolean("always_bright", on);
	}

	public static boolean getPushMode() {
		return getBoolean("push_mode", true);
	}

	public static void setPushMode(boolean on) {
		putBoolean("push_mode", on);
	}

	public static boolean isAutoUpdateNewData() {
		return getBoolean("auto_update_new_data", true);
	}

	public static void setAutoUpdateNewData(boolean on) {
		putBoolean("auto_update_new_data", on);
	}

	// ---- route planning and search ----

	/** Where routes are planned: 2 = offline first, 3 = online first. */
	public static int getPrefRoutPlanMode() {
		// The default of 3 plans routes online first.
		return getInt("pref_route_plan_mode", 3);
	}

	public static void setPrefRoutePlanMode(int mode) {
		putInt("pref_route_plan_mode", mode);
	}

	/** Where places are searched: 2 = offline first, 3 = online first. */
	public static int getPrefSearchMode() {
		return getInt("pref_search_mode", 3);
	}

	public static void setPrefSearchMode(int mode) {
		putInt("pref_search_mode", mode);
	}

	public static boolean getPrefParkSearch() {
		return getBoolean("pref_park_search", true);
	}

	public static void setPrefParkSearch(boolean on) {
		putBoolean("pref_park_search", on);
	}

	/** Return to the home page at the end of a route guidance. */
	public static boolean getRouteGuideEnd() {
		return getBoolean("route_guide_end", true);
	}

	public static void setRouteGuideEnd(boolean on) {
		putBoolean("route_guide_end", on);
	}

	public static int getRouteDetailGuideTextShowTimes() {
		return getInt("route_detail_guide_text_times", 0);
	}

	public static void setRouteDetailGuideTextShowTimes(int times) {
		putInt("route_detail_guide_text_times", times);
	}

	public static boolean getGPSHotStart() {
		return getBoolean("gps_hot_start", false);
	}

	public static void setGPSHotStart(boolean on) {
		putBoolean("gps_hot_start", on);
	}

	public static boolean isRecordTrackEnable() {
		return getBoolean("record_track", true);
	}

	// ---- voice ----

	/** 0 = detailed, 1 = concise, 2 = quiet. */
	public static int getVoiceMode() {
		return getInt("voice_mode", 0);
	}

	public static void setVoiceMode(int mode) {
		putInt("voice_mode", mode);
	}

	/**
	 * Puts the spoken items back to the defaults of a voice mode: everything in detailed mode
	 * (0); in concise mode (1) only cameras, speed and road conditions.
	 */
	public static void resetVoiceModeParams(int mode) {
		// Only mode 0 counts as detailed, so mode 2 or any other value gets the same defaults as
		// mode 1. For mode 2, for example, the safety-drive and straight-ahead prompts end up off.
		boolean detailed = mode == 0;
		// Each setter stores its own edit, so the five values are written one after another rather
		// than as one change.
		setElecCameraSpeakEnable(true);
		setSpeedCameraSpeakEnable(true);
		setRoadConditionpeakEnable(true);
		setSaftyDriveSpeakEnable(detailed);
		setStraightDirectSpeakEnable(detailed);
	}

	public static boolean isElecCameraSpeakEnable() {
		return getBoolean("speak_elec_camera", true);
	}

	public static void setElecCameraSpeakEnable(boolean on) {
		putBoolean("speak_elec_camera", on);
	}

	public static boolean isSpeedCameraSpeakEnable() {
		return getBoolean("speak_speed_camera", true);
	}

	public static void setSpeedCameraSpeakEnable(boolean on) {
		putBoolean("speak_speed_camera", on);
	}

	public static boolean isSaftyDriveSpeakEnable() {
		return getBoolean("speak_safety_drive", true);
	}

	public static void setSaftyDriveSpeakEnable(boolean on) {
		putBoolean("speak_safety_drive", on);
	}

	public static boolean isRoadConditionSpeakEnable() {
		return getBoolean("speak_road_condition", true);
	}

	public static void setRoadConditionpeakEnable(boolean on) {
		putBoolean("speak_road_condition", on);
	}

	public static boolean isStraightDirectSpeakEnable() {
		return getBoolean("speak_straight_direct", true);
	}

	public static void setStraightDirectSpeakEnable(boolean on) {
		putBoolean("speak_straight_direct", on);
	}

	/** 0 = standard, 1 and 2 = the other voice packs, 2 being one the user recorded. */
	public static void setVoicePersonality(int personality) {
		putInt("voice_personality", personality);
	}

	public static void setVoiceTaskId(String taskId) {
		putString("voice_task_id", taskId);
	}

	public static boolean getVoiceGuideIsShow() {
		return getBoolean("voice_guide_shown", false);
	}

	public static void setVoiceGuideIsShow(boolean shown) {
		putBoolean("voice_guide_shown", shown);
	}

	public static String getTTSDataPath() {
		// A null default means no path has been stored yet.
		return getString("tts_data_path", null);
	}

	public static void SetTTSDataPath(String path) {
		putString("tts_data_path", path);
	}

	// ---- features ----

	public static boolean getUgcShow() {
		return getBoolean("ugc_show", true);
	}

	public static void setUgcShow(boolean on) {
		putBoolean("ugc_show", on);
	}

	public static boolean isFirstItsOn() {
		return getBoolean("first_its_on", true);
	}

	public static void setFirstItsOn(boolean first) {
		putBoolean("first_its_on", first);
	}

	/** Road-condition (traffic) layer shown on the map. */
	public static boolean isRoadCondOnOrOff() {
		return getBoolean("road_condition_on", false);
	}

	public static void setRoadCondOnOff(boolean on) {
		putBoolean("road_condition_on", on);
	}

	public static boolean getFellowSwitchStatus() {
		return getBoolean("fellow_switch", true);
	}

	public static void setFellowSwitchStatus(boolean on) {
		putBoolean("fellow_switch", on);
	}

	public static boolean isFellowTipsShow() {
		return getBoolean("fellow_tips_show", true);
	}

	public static void setFellowTipsShow(boolean show) {
		putBoolean("fellow_tips_show", show);
	}

	public static boolean isFellowButtonClick() {
		return getBoolean("fellow_button_click", false);
	}

	public static void setFellowButtonClick(boolean clicked) {
		putBoolean("fellow_button_click", clicked);
	}

	public static String getPluginMD5() {
		return getString("plugin_md5", "");
	}

	public static void setPluginMD5(String md5) {
		putString("plugin_md5", md5);
	}

	public static void setLastCheckBudssTime(long time) {
		// Calls the preferences directly because there is no long helper. The value is stored as a
		// long, so any reader of this key must use getLong.
		prefs().edit().putLong("last_check_bduss_time", time).apply();
	}

	// ---- debug ----

	public static boolean isShowNativeLog() {
		return getBoolean("show_native_log", false);
	}

	public static void setShowNativeLog(boolean on) {
		putBoolean("show_native_log", on);
	}

	public static boolean isShowJavaLog() {
		// init also reads this value to set LogUtil.LOGGABLE.
		return getBoolean("show_java_log", false);
	}

	public static void setShowJavaLog(boolean on) {
		putBoolean("show_java_log", on);
		// Keeps the live log switch in step with the stored value without another call to init.
		LogUtil.LOGGABLE = on;
	}

	public static boolean isReportNativeCrash() {
		return getBoolean("report_native_crash", true);
	}

	public static void setReportNativeCrash(boolean on) {
		putBoolean("report_native_crash", on);
	}

	/** Show the location fixes on screen. */
	public static boolean isShowLocationEnable() {
		return getBoolean("show_location", false);
	}

	public static void setShowLocationEnable(boolean on) {
		putBoolean("show_location", on);
	}

	public static boolean isUserAccountOnline() {
		return getBoolean("user_account_online", true);
	}

	public static void setUserAccountOnline(boolean on) {
		putBoolean("user_account_online", on);
	}
}
