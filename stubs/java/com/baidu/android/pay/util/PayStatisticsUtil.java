// Stand-in for the pay SDK's statistics (com.baidu.android.pay.util.PayStatisticsUtil): counts the
// events and page visits it is told of and writes them to the log; nothing is sent anywhere.
package com.baidu.android.pay.util;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayStatisticsUtil {

    private static final String TAG = "PayStatistics";
    private static final Map<String, Integer> sCounts = new HashMap<String, Integer>();

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId + " #" + count("event:" + eventId));
    }

    public static void onResume(Context context, String page) {
        Log.d(TAG, "page start " + page + " #" + count("page:" + page));
    }

    public static void onPause(Context context, String page) {
        Log.d(TAG, "page end " + page);
    }

    private static synchronized int count(String key) {
        Integer n = sCounts.get(key);
        int next = n == null ? 1 : n + 1;
        sCounts.put(key, next);
        return next;
    }
}
