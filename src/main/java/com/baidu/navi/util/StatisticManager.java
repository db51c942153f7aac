package com.baidu.navi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.baidu.navisdk.util.common.PackageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage statistics kept on the device: how often each event id happened with each label, and the
 * time spent in timed events. Counts and durations are stored in the preferences file
 * "navi_statistics" under "event|label" and "event|label|duration" (milliseconds).
 */
public class StatisticManager {

    private static final String PREFS_NAME = "navi_statistics";
    private static final String KEY_CHANNEL = "channel";

    /** Start times of the timed events in progress, by "event|label". */
    private static final Map<String, Long> sStartTimes = new HashMap<String, Long>();

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
    }

    private static String key(String event, String label) {
        return event + "|" + label;
    }

    /**
     * Records the channel the app was built for, so the counts can be told apart by channel.
     */
    public static void setAppChannel(Context context) {
        prefs(context).edit().putString(KEY_CHANNEL, PackageUtil.getChannel()).apply();
    }

    public static synchronized void onEvent(Context context, String event, String label) {
        SharedPreferences sp = prefs(context);
        String key = key(event, label);
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).apply();
    }

    public static synchronized void onEventStart(Context context, String event, String label) {
        sStartTimes.put(key(event, label), SystemClock.elapsedRealtime());
    }

    /**
     * Ends a timed event begun with onEventStart; an end without a start is ignored.
     */
    public static synchronized void onEventEnd(Context context, String event, String label) {
        Long start = sStartTimes.remove(key(event, label));
        if (start != null) {
            onEventDuration(context, event, label, (int) (SystemClock.elapsedRealtime() - start));
        }
    }

    public static synchronized void onEventDuration(Context context, String event, String label,
            int duration) {
        SharedPreferences sp = prefs(context);
        String key = key(event, label) + "|duration";
        sp.edit().putLong(key, sp.getLong(key, 0L) + duration).apply();
        onEvent(context, event, label);
    }
}
