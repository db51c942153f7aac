package com.baidu.navi.stat;

import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navi.util.StatisticConstants;
import com.baidu.navi.util.StatisticManager;

/**
 * Counts the route plans started from the route screens. The screens count the click itself; these
 * count the route that follows from it.
 */
public class RoutePlanLogger {

    /** A route planned to a favourite picked from "where to". */
    public static void log() {
        onEvent(StatisticConstants.WILLINGGO_FAVORITE);
    }

    /** A route planned from a quick entry of "where to". */
    public static void logQuickItemClick() {
        onEvent(StatisticConstants.WILLINGGO_OTHERSHOTCUTREFERENCE);
    }

    /** A route planned from the history of "where to". */
    public static void logHistoryItemClick() {
        onEvent(StatisticConstants.WILLINGGO_HISTORYREFERENCE);
    }

    /** A route planned with the start button of the route planning screen. */
    public static void logRoutePlan() {
        onEvent(StatisticConstants.ROUTE_START);
    }

    /** A route planned again from the history of the route planning screen. */
    public static void logHistoryRoutePlan() {
        StatisticManager.onEvent(BaiduNaviApplication.getInstance(), StatisticConstants.ROUTE_START,
                StatisticConstants.ROUTE_HISTORY);
    }

    private static void onEvent(String event) {
        StatisticManager.onEvent(BaiduNaviApplication.getInstance(), event, event);
    }
}
