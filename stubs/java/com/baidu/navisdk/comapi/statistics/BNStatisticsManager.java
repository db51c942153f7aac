/*
 * Stand-in for the navigation SDK's BNStatisticsManager (com.baidu.navisdk.comapi.statistics), the
 * statistics facade of the native engine, which is not available here. Events go to the listener
 * the app sets (LaunchFragment hands them on to its StatisticManager); engine events with
 * parameters go there too, named by their number, with the parameters as the attribute.
 */
package com.baidu.navisdk.comapi.statistics;

import android.content.Context;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.util.statistic.IBNStatisticsListener;

import org.apache.http.NameValuePair;

import java.util.List;

public class BNStatisticsManager {

    private static BNStatisticsManager sInstance;

    private IBNStatisticsListener mListener;

    public static synchronized BNStatisticsManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNStatisticsManager();
        }
        return sInstance;
    }

    public void setStatisticsListener(IBNStatisticsListener listener) {
        mListener = listener;
    }

    public void onEvent(Context context, String event, String attribute) {
        IBNStatisticsListener listener = mListener;
        if (listener != null) {
            listener.onEvent(context, event, attribute);
        }
    }

    public void onEventDuration(Context context, String event, String attribute, int duration) {
        IBNStatisticsListener listener = mListener;
        if (listener != null) {
            listener.onEventDuration(context, event, attribute, duration);
        }
    }

    /** An engine event with parameters, e.g. 50003 for the summary of a navigation. */
    public void onEventWithParam(int eventId, String attribute, List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder(attribute == null ? "" : attribute);
        if (params != null) {
            for (NameValuePair pair : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(pair.getName()).append('=').append(pair.getValue());
            }
        }
        onEvent(BNaviModuleManager.getContext(), String.valueOf(eventId), sb.toString());
    }
}
