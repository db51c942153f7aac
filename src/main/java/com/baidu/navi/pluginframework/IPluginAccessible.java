/*
 * Holds the numeric codes and string keys shared between plugins and the host, and is also the
 * value type of every parameter map passed with a command or event. Command types form an async
 * group above 10000, a sync group above 20000 and one JSON type at 30000. Event IDs form a data
 * group above 10000, a simple group above 20000 and a test ID of 1000. Both families reuse the
 * same ranges, so an int means something only once you know whether it is a command type or an
 * event ID: 10001 is both key search and GPS location.
 */
package com.baidu.navi.pluginframework;

public interface IPluginAccessible {
    /**
     * Sync command types are this base plus one to four, e.g. 20003 for the home POI query.
     */
    public static final int K_CMD_TYPE_SYNC_BASE = 20000;
    public static final int K_CMD_TYPE_GETFAVORITE = 20001;
    public static final int K_CMD_TYPE_GETHISTORY = 20002;
    public static final int K_CMD_TYPE_GETHOMEPOI = 20003;
    public static final int K_CMD_TYPE_GETCOMMPANYPOI = 20004;

    /**
     * Async command types count up from this base, 10001 through 10006, with no gaps.
     */
    public static final int K_CMD_TYPE_ASYNC_BASE = 10000;
    public static final int K_CMD_TYPE_POISEARCH_KEY = 10001;
    public static final int K_CMD_TYPE_POISEARCH_NEAR = 10002;
    public static final int K_CMD_TYPE_POISEARCH_VOICE = 10003;
    public static final int K_CMD_TYPE_ROUTEPLAN = 10004;
    public static final int K_CMD_TYPE_STARTNAVI = 10005;
    public static final int K_CMD_TYPE_STOPNAVI = 10006;

    /**
     * Sole JSON command type, placed above both numbered command groups.
     */
    public static final int K_CMD_TYPE_JSON = 30000;

    /**
     * Keys into the Map<String, IPluginAccessible> passed with commands and events. Each value
     * must implement this interface, so an ICommandCallback, which extends it, can be stored under
     * the callback key.
     */
    public static final String K_PLUGIN_PARAM_KEY_CONTEXT = "navi.context";
    public static final String K_PLUGIN_PARAM_KEY_CALLBACK = "navi.callback";
    public static final String K_PLUGIN_PARAM_KEY_GPS_LOCATION = "navi.gps.location";
    public static final String K_PLUGIN_PARAM_KEY_GPS_STATUS = "navi.gps.status";
    public static final String K_PLUGIN_PARAM_KEY_STYLE = "navi.style";
    public static final String K_PLUGIN_PARAM_KEY_NMEA = "navi.nmea";
    public static final String K_PLUGIN_PARAM_KEY_SENSOR = "navi.sensor";

    public static final String K_PLUGIN_PARAM_KEY_CRUISE_START = "cruise.start";

    public static final String K_PLUGIN_PARAM_KEY_CRUISE_FINISH = "cruise.finish";

    public static final String K_PLUGIN_PARAM_KEY_ROUTEPLAN = "navi.routeplan.taskinfo";

    public static final String K_PLUGIN_PARAM_KEY_TEST = "navi.test";

    // json协议支持的参数
    public static final String K_PLUGIN_PARAM_KEY_JSON = "navi.json";
    public static final String K_PLUGIN_PARAM_KEY_RESULT = "navi.json.result";
    public static final String K_PLUGIN_PARAM_KEY_RESULT_DATA = "navi.json.result.data";

    // 获取数据相关参数
    public static final String K_PLUGIN_PARAM_KEY_FAVORITE = "navi.favor";
    public static final String K_PLUGIN_PARAM_KEY_HOMEPOI = "navi.home";
    public static final String K_PLUGIN_PARAM_KEY_COMPANYPOI = "navi.company";

    // 屏保相关参数
    public static final String K_PLUGIN_PARAM_KEY_SCREENSAVE = "navi.screensave";

    // 导航状态参数
    public static final String K_PLUGIN_PARAM_KEY_NAVIGATOR = "navi.navigator";

    // HUD相关参数
    public static final String K_PLUGIN_PARAM_KEY_HUD = "navi.hud";

    // ORIENTATION 相关参数
    public static final String K_PLUGIN_PARAM_KEY_ORIENTATION = "navi.orientation";

    // 插件导航相关事件 ID
    public static final int K_PLUGIN_EVENT_DATA_RELATED_BASE = 10000;
    /**
     * Data events are the base plus an offset from 1 to 11. Offset 5 is the screen save event
     * declared further down, so 10001 to 10011 has no gaps.
     */
    public static final int K_PLUGIN_EVENT_GPS_LOCATION = 10000 + 1;
    public static final int K_PLUGIN_EVENT_GPS_STATUS = 10000 + 2;
    public static final int K_PLUGIN_EVENT_NMEA_DATA = 10000 + 3;
    public static final int K_PLUGIN_EVENT_SENSOR_DATA = 10000 + 4;
    public static final int K_PLUGIN_EVENT_ROUTEPLAN_TASKINFO = 10000 + 6;
    public static final int K_PLUGIN_EVENT_NAVIGATOR_INFO = 10000 + 7;
    public static final int K_PLUGIN_EVENT_HUD_DATA = 10000 + 8;
    public static final int K_PLUGIN_EVENT_CONTEXT_DATA = 10000 + 9;
    public static final int K_PLUGIN_EVENT_ORIENTATION_DATA = 10000 + 10;
    public static final int K_PLUGIN_EVENT_STYLE_DATA = 10000 + 11;
    // 屏幕镜像相关事件 ID
    public static final int K_PLUGIN_EVENT_SCREENSAVE_DATA = 10000 + 5;

    /**
     * Simple event IDs run from 20001 to 20017 with no gaps across the road test, recording,
     * photo, guidance, yaw and cruise groups.
     */
    public static final int K_PLUGIN_EVENT_SIMPLE_EVENT_BASE = 20000;
    // 路测相关事件 ID
    public static final int K_PLUGIN_EVENT_ROADTEST_START = 20000 + 1;
    public static final int K_PLUGIN_EVENT_ROADTEST_END = 20000 + 2;
    public static final int K_PLUGIN_EVENT_RECORD_START = 20000 + 3;
    public static final int K_PLUGIN_EVENT_RECORD_END = 20000 + 4;
    public static final int K_PLUGIN_EVENT_TAKEPHOTO_START = 20000 + 5;
    public static final int K_PLUGIN_EVENT_TAKEPHOTO_END = 20000 + 6;
    // 路程相关事件 ID
    public static final int K_PLUGIN_EVENT_NAVI_END = 20000 + 7;
    public static final int K_PLUGIN_EVENT_NAVI_ARRIVE_DEST = 20000 + 8;
    public static final int K_PLUGIN_EVENT_ROUTE_GUIDE_FINISH = 20000 + 9;
    public static final int K_PLUGIN_EVENT_ROUTE_GUIDE_BACKGROUND = 20000 + 10;
    public static final int K_PLUGIN_EVENT_ROUTE_GUIDE_FOREGROUND = 20000 + 11;

    public static final int K_PLUGIN_EVENT_ROUTE_GUIDE_START = 20000 + 12;
    
	public static final int K_PLUGIN_EVENT_ROUTEPLAN_YAWING = 20000 + 13;
	public static final int K_PLUGIN_EVENT_ROUTEPLAN_YAWING_COMPLETE = 20000 + 14;
	public static final int K_PLUGIN_EVENT_NAVI_ARRIVE_DEST_NEAR = 20000 + 15;
	public static final int K_PLUGIN_EVENT_CRUISE_START = 20000 + 16;
	public static final int K_PLUGIN_EVENT_CRUISE_FINISH = 20000 + 17;

    //测试用
    public static final int K_PLUGIN_EVENT_TEST = 1000;

}
