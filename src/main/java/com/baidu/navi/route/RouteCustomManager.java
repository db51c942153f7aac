package com.baidu.navi.route;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navi.R;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.model.datastruct.RouteConditionInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.db.DBManager;
import com.baidu.navisdk.util.db.model.RouteCustomModel;
import com.baidu.navisdk.util.db.object.RouteCustomDBObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The user's own routes (RouteCustomModel) and the editing of one of them on the custom route
 * detail screen: its push time ("HH:mm"), the days of the week it repeats on (1 Sunday .. 7
 * Saturday) and the title of its push.
 *
 * Mode 1 adds a new route (the route planned last, to home or to work); mode 2 edits the stored
 * route at the route index. A time is stored at once; repeat days are stored by commit() and the
 * title by save(), and resetState() drops those not stored yet.
 */
public class RouteCustomManager {

    public static final int MODE_NEW = 1;
    public static final int MODE_EDIT = 2;
    /** Kinds of a new route. */
    public static final int TYPE_HOME = 1;
    public static final int TYPE_COMPANY = 2;
    /** Push time a new route starts with. */
    public static final int DEFAULT_HOUR = 8;
    public static final int DEFAULT_MINUTE = 0;
    /** requestRouteConditions(): the traffic of each route, message 1202. */
    public static final int MSG_ROUTE_CONDITIONS = 1202;

    private static final String PREF_TITLE = "route_custom_title_";

    private static RouteCustomManager instance;

    private int mode = MODE_NEW;
    private int routeIndex = -1;
    private int routeType;
    private ArrayList<RoutePlanNode> newRouteNodes;
    private boolean editing;
    private int resultCode;

    private String pendingRepeatDates;
    private String pendingTitle;

    private ContentFragmentManager fragmentManager;

    private final Handler routeResultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    BNRoutePlaner.getInstance().removeRouteResultHandler(this);
                    if (fragmentManager != null) {
                        fragmentManager.showFragment(52, null);
                    }
                    break;
                case 7:
                case 32:
                    BNRoutePlaner.getInstance().removeRouteResultHandler(this);
                    break;
                default:
                    break;
            }
        }
    };

    private RouteCustomManager() {
    }

    public static synchronized RouteCustomManager getInstance() {
        if (instance == null) {
            instance = new RouteCustomManager();
        }
        return instance;
    }

    private RouteCustomModel model() {
        return RouteCustomModel.getInstance();
    }

    private RouteCustomDBObject routeAt(int pos) {
        ArrayList<RouteCustomDBObject> routes = model().getRouteCustomList();
        return pos >= 0 && pos < routes.size() ? routes.get(pos) : null;
    }

    // ---------------------------------------------------------------- what is edited

    /**
     * Starts adding (index -1) or editing (index >= 0) a route. A new route takes nodes, or the
     * route planned last when nodes is null; type says where it goes (TYPE_HOME, TYPE_COMPANY).
     */
    public void addCustomRoute(ArrayList<RoutePlanNode> nodes, int type, int index) {
        routeType = type;
        newRouteNodes = nodes;
        if (index < 0) {
            mode = MODE_NEW;
            routeIndex = -1;
        } else {
            mode = MODE_EDIT;
            routeIndex = index;
        }
        resetState();
    }

    /** Edits the stored route at the position. */
    public void selectRoute(int pos) {
        mode = MODE_EDIT;
        routeIndex = pos;
        resetState();
    }

    public int getMode() {
        return mode;
    }

    public int getRouteIndex() {
        return routeIndex;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean isEditing() {
        return editing;
    }

    /** Drops the edits not saved yet; which route is edited stays. */
    public void resetState() {
        pendingRepeatDates = null;
        pendingTitle = null;
        resultCode = 0;
    }

    /** Editing is over. */
    public void finish() {
        resetState();
        editing = false;
        newRouteNodes = null;
    }

    // ---------------------------------------------------------------- facts of a route

    /** Name a new route gets: home, work, or the destination of the route planned last. */
    public String getShowName(Context context) {
        if (routeType == TYPE_HOME) {
            return context.getString(R.string.route_custom_name_home);
        }
        if (routeType == TYPE_COMPANY) {
            return context.getString(R.string.route_custom_name_company);
        }
        ArrayList<RoutePlanNode> nodes = nodesOfNewRoute();
        if (nodes != null && !nodes.isEmpty() && nodes.get(nodes.size() - 1).mName != null) {
            return nodes.get(nodes.size() - 1).mName;
        }
        return context.getString(R.string.route_custom_name_default);
    }

    public String getDefaultTimeText() {
        return formatTime(DEFAULT_HOUR, DEFAULT_MINUTE);
    }

    public String getRouteName(int pos) {
        RouteCustomDBObject route = routeAt(pos);
        return route == null ? null : route.getName();
    }

    /** Push time of the route, "HH:mm". */
    public String getPushTime(int pos) {
        RouteCustomDBObject route = routeAt(pos);
        return route == null ? getDefaultTimeText() : formatTime(route.getPushHour(), route.getPushMinute());
    }

    /** 1 when the route's push is on, 0 when off. */
    public int getPushStatus(int pos) {
        RouteCustomDBObject route = routeAt(pos);
        return route == null ? 0 : route.getPushStatus();
    }

    public int[] getRepeatDays(int pos) {
        RouteCustomDBObject route = routeAt(pos);
        return route == null ? null : route.getRepeatDays();
    }

    /** The repeat days as text, "1,3,5" (empty when none). */
    public String getRepeatDate(int pos) {
        return joinDays(getRepeatDays(pos));
    }

    public String getTitle(int pos) {
        RouteCustomDBObject route = routeAt(pos);
        return route == null ? "" : prefs().getString(PREF_TITLE + route.getId(), "");
    }

    // ---------------------------------------------------------------- edits

    /** "HH:mm" (or "H:mm") as {hour, minute}; the default time when it cannot be read. */
    public int[] parseTime(String text) {
        if (text != null) {
            String[] parts = text.trim().split(":");
            if (parts.length == 2) {
                try {
                    int hour = Integer.parseInt(parts[0].trim());
                    int minute = Integer.parseInt(parts[1].trim());
                    if (hour >= 0 && hour < 24 && minute >= 0 && minute < 60) {
                        return new int[] { hour, minute };
                    }
                } catch (NumberFormatException e) {
                    // falls back to the default time
                }
            }
        }
        return new int[] { DEFAULT_HOUR, DEFAULT_MINUTE };
    }

    /** Stores the push time of the route at the route index. */
    public void setTime(int hour, int minute) {
        RouteCustomDBObject route = routeAt(routeIndex);
        if (route != null) {
            store(routeIndex, route, route.getPushStatus(), hour, minute, route.getRepeatDays());
        }
    }

    /** The days as "1,3,5". */
    public void setRepeatDates(String repeatDates) {
        pendingRepeatDates = repeatDates;
    }

    public void setTitle(String title) {
        pendingTitle = title;
    }

    /**
     * Stores the repeat days set on the route at the route index. getResultCode() is then 0, or
     * -1 when there was nothing to store them on.
     */
    public void commit() {
        RouteCustomDBObject route = routeAt(routeIndex);
        if (route == null || pendingRepeatDates == null) {
            resultCode = -1;
            return;
        }
        store(routeIndex, route, route.getPushStatus(), route.getPushHour(), route.getPushMinute(),
                parseDays(pendingRepeatDates));
        pendingRepeatDates = null;
        resultCode = 0;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Stores a new route from the route planned last (or the nodes given to addCustomRoute), with
     * the default push time. Returns its position, -1 when there is no route to store.
     */
    public int addRouteFromCurrent(Context context) {
        ArrayList<RoutePlanNode> nodes = nodesOfNewRoute();
        if (nodes == null || nodes.size() < 2) {
            return -1;
        }
        RouteCustomDBObject route = new RouteCustomDBObject(0, getShowName(context),
                new ArrayList<RoutePlanNode>(nodes), 0, DEFAULT_HOUR, DEFAULT_MINUTE, new int[0]);
        model().addRouteCustom(route);
        mode = MODE_EDIT;
        routeIndex = model().getRouteCustomSize() - 1;
        return routeIndex;
    }

    /** Stores the title set, and repeat days not committed, on the route at the route index. */
    public void save(Context context) {
        RouteCustomDBObject route = routeAt(routeIndex);
        if (route == null) {
            return;
        }
        if (pendingRepeatDates != null) {
            commit();
        }
        if (pendingTitle != null) {
            prefs().putString(PREF_TITLE + route.getId(), pendingTitle);
        }
        resetState();
    }

    /** Push on (status 1, at hour:minute) or off (status 0; -1 keeps the time). */
    public void updatePushStatus(Context context, int pos, int status, int hour, int minute) {
        RouteCustomDBObject route = routeAt(pos);
        if (route == null) {
            return;
        }
        store(pos, route, status, hour >= 0 ? hour : route.getPushHour(),
                minute >= 0 ? minute : route.getPushMinute(), route.getRepeatDays());
    }

    /** What is kept beside the route's row (its push title); the row itself the model deletes. */
    public void deleteRouteCustom(Context context, int id) {
        prefs().putString(PREF_TITLE + id, "");
        RouteCustomDBObject editedRoute = routeAt(routeIndex);
        if (editedRoute != null && editedRoute.getId() == id) {
            routeIndex = -1;
            mode = MODE_NEW;
        } else if (editedRoute != null) {
            ArrayList<RouteCustomDBObject> routes = model().getRouteCustomList();
            for (int i = 0; i < routeIndex; i++) {
                if (routes.get(i).getId() == id) {
                    routeIndex--;
                    break;
                }
            }
        }
    }

    private void store(int pos, RouteCustomDBObject route, int status, int hour, int minute, int[] days) {
        SQLiteDatabase db = DBManager.getDB();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("push_status", status);
            values.put("push_hour", hour);
            values.put("push_minute", minute);
            values.put("repeat_days", joinDays(days));
            db.update("route_custom", values, "_id = ?", new String[] { String.valueOf(route.getId()) });
        }
        model().getRouteCustomList().set(pos, new RouteCustomDBObject(route.getId(), route.getName(),
                route.getRouteNodes(), status, hour, minute, days));
    }

    // ---------------------------------------------------------------- route plans

    /** A stored route is about to be planned: a plan still running is dropped. */
    public void prepareRoutePlan() {
        BNRoutePlaner.getInstance().cancleCalcRouteRequest();
    }

    /** Plans the route through the nodes; the route detail screen (52) follows. */
    public boolean calcRoute(ArrayList<RoutePlanNode> nodes, ContentFragmentManager manager) {
        if (nodes == null || nodes.size() < 2) {
            return false;
        }
        fragmentManager = manager;
        BNRoutePlaner planer = BNRoutePlaner.getInstance();
        planer.addRouteResultHandler(routeResultHandler);
        if (!planer.setPointsToCalcRoute(nodes)) {
            planer.removeRouteResultHandler(routeResultHandler);
            return false;
        }
        return true;
    }

    /**
     * The traffic of each stored route, through its nodes as calcRoute plans it: message 1202 on
     * handler with an ArrayList of RouteConditionInfo (mPoiType the route id).
     */
    public void requestRouteConditions(Handler handler) {
        if (handler == null) {
            return;
        }
        ArrayList<RouteConditionInfo> infos = new ArrayList<RouteConditionInfo>();
        for (RouteCustomDBObject route : model().getRouteCustomList()) {
            RoutePlanDataManager.addCondition(infos, route.getRouteNodes(), route.getId());
        }
        Message msg = handler.obtainMessage(MSG_ROUTE_CONDITIONS);
        msg.obj = new RspData(new ReqData("route.custom.condition", 0, handler, MSG_ROUTE_CONDITIONS, 0), infos);
        msg.sendToTarget();
    }

    private ArrayList<RoutePlanNode> nodesOfNewRoute() {
        if (newRouteNodes != null) {
            return newRouteNodes;
        }
        RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        return routePlanModel == null ? null : routePlanModel.getRouteInput();
    }

    private static String formatTime(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    private static String joinDays(int[] days) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; days != null && i < days.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(days[i]);
        }
        return sb.toString();
    }

    private static int[] parseDays(String text) {
        if (text == null || text.trim().length() == 0) {
            return new int[0];
        }
        String[] parts = text.split(",");
        int[] days = new int[parts.length];
        int n = 0;
        for (String part : parts) {
            try {
                int day = Integer.parseInt(part.trim());
                if (day >= 1 && day <= 7) {
                    days[n++] = day;
                }
            } catch (NumberFormatException e) {
                // not a day
            }
        }
        int[] result = new int[n];
        System.arraycopy(days, 0, result, 0, n);
        return result;
    }

    private PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(BNaviModuleManager.getContext());
    }
}
