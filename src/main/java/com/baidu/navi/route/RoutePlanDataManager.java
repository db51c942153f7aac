package com.baidu.navi.route;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.init.MapInitializer;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.datastruct.RouteConditionInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * The data of the "where to" screens: the home and company addresses with their cities, the
 * traffic towards them, and the route plans started from there (the route detail screen, 52,
 * follows a plan).
 */
public class RoutePlanDataManager {

    /** request(): traffic towards home and company, answered as message 1201. */
    public static final int REQUEST_ROUTE_CONDITION = 1201;
    /** notifyChange(): everything read again. */
    public static final int CHANGE_DATA = 4;
    /** notifyChange(): the addresses read again. */
    public static final int CHANGE_ADDRESS = 5;
    /** Point types of the traffic answer, as RoutePlanNode.mFrom of the two addresses. */
    public static final int POINT_HOME = 8;
    public static final int POINT_COMPANY = 3;

    private static final String PREF_HOME_CITY = "route_plan_home_city_id";
    private static final String PREF_COMPANY_CITY = "route_plan_company_city_id";

    private final Activity activity;
    private final RoutePlanCallback callback;
    private final ContentFragmentManager fragmentManager;

    private RoutePlanNode homeNode;
    private RoutePlanNode companyNode;

    private final Handler routeResultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    BNRoutePlaner.getInstance().removeRouteResultHandler(this);
                    if (fragmentManager != null) {
                        fragmentManager.showFragment(52, null);
                    }
                    if (callback != null) {
                        callback.onHistoryChanged();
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

    public RoutePlanDataManager(Activity activity, RoutePlanCallback callback,
            ContentFragmentManager fragmentManager) {
        this.activity = activity;
        this.callback = callback;
        this.fragmentManager = fragmentManager;
        loadAddresses();
    }

    /** Reads the data again: CHANGE_DATA (addresses and their cities) or CHANGE_ADDRESS. */
    public void notifyChange(int what) {
        loadAddresses();
        if (what == CHANGE_DATA) {
            setHomeCityId(-1);
            setCompanyCityId(-1);
        }
    }

    private void loadAddresses() {
        homeNode = AddressSettingModel.hasSetHomeAddr(activity) ? AddressSettingModel.getHomeAddrNode(activity) : null;
        companyNode = AddressSettingModel.hasSetCompAddr(activity) ? AddressSettingModel.getCompAddrNode(activity) : null;
    }

    /**
     * The addresses are set elsewhere (the address pick of the search and favorites screens): an
     * address that changed since it was read is read again, its city is unknown again, and the
     * screen hears onAddressChanged.
     */
    private void checkAddresses() {
        RoutePlanNode home = homeNode;
        RoutePlanNode company = companyNode;
        loadAddresses();
        boolean homeChanged = !samePlace(home, homeNode);
        boolean companyChanged = !samePlace(company, companyNode);
        if (homeChanged) {
            setHomeCityId(-1);
        }
        if (companyChanged) {
            setCompanyCityId(-1);
        }
        if ((homeChanged || companyChanged) && callback != null) {
            callback.onAddressChanged();
        }
    }

    private static boolean samePlace(RoutePlanNode a, RoutePlanNode b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.mGeoPoint != null && a.mGeoPoint.equals(b.mGeoPoint);
    }

    public boolean hasHomeAddress() {
        checkAddresses();
        return homeNode != null;
    }

    public boolean hasCompanyAddress() {
        checkAddresses();
        return companyNode != null;
    }

    /** The home node; an empty node when none is set. */
    public RoutePlanNode getHomeNode() {
        checkAddresses();
        return homeNode != null ? homeNode : new RoutePlanNode();
    }

    public RoutePlanNode getCompanyNode() {
        checkAddresses();
        return companyNode != null ? companyNode : new RoutePlanNode();
    }

    public String getHomeAddress() {
        checkAddresses();
        return addressOf(homeNode);
    }

    public String getCompanyAddress() {
        checkAddresses();
        return addressOf(companyNode);
    }

    private static String addressOf(RoutePlanNode node) {
        if (node == null) {
            return null;
        }
        return StringUtils.isEmpty(node.mDescription) ? node.mName : node.mDescription;
    }

    /** City of the home address; -1 while unknown. */
    public int getHomeCityId() {
        checkAddresses();
        return PreferenceHelper.getInstance(activity).getInt(PREF_HOME_CITY, -1);
    }

    public void setHomeCityId(int cityId) {
        PreferenceHelper.getInstance(activity).putInt(PREF_HOME_CITY, cityId);
    }

    public int getCompanyCityId() {
        checkAddresses();
        return PreferenceHelper.getInstance(activity).getInt(PREF_COMPANY_CITY, -1);
    }

    public void setCompanyCityId(int cityId) {
        PreferenceHelper.getInstance(activity).putInt(PREF_COMPANY_CITY, cityId);
    }

    /**
     * REQUEST_ROUTE_CONDITION: for each set address, the length and time of the route from my
     * position as the planner gives it (no traffic segments), answered on handler as message 1201 with an
     * ArrayList of RouteConditionInfo (arg1 0), or arg1 1 while my position is unknown.
     */
    public void request(int what, Handler handler) {
        if (what != REQUEST_ROUTE_CONDITION || handler == null) {
            return;
        }
        checkAddresses();
        GeoPoint here = BNGeoLocateManager.getInstance().getLastValidLocation();
        Message msg = handler.obtainMessage(REQUEST_ROUTE_CONDITION);
        if (here == null || !here.isValid()) {
            msg.arg1 = 1;
        } else {
            ArrayList<RouteConditionInfo> infos = new ArrayList<RouteConditionInfo>();
            addCondition(infos, here, homeNode, POINT_HOME);
            addCondition(infos, here, companyNode, POINT_COMPANY);
            msg.arg1 = 0;
            msg.obj = new RspData(new ReqData("route.condition", 0, handler, what, 0), infos);
        }
        msg.sendToTarget();
    }

    static void addCondition(ArrayList<RouteConditionInfo> infos, GeoPoint here, RoutePlanNode node, int type) {
        if (node == null || node.mGeoPoint == null || !node.mGeoPoint.isValid()) {
            return;
        }
        ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>();
        nodes.add(new RoutePlanNode(here, 1, null, null));
        nodes.add(node);
        addCondition(infos, nodes, type);
    }

    /** The length and time of the route through the nodes, as planning it would give them. */
    static void addCondition(ArrayList<RouteConditionInfo> infos, ArrayList<RoutePlanNode> nodes, int type) {
        Bundle route = new Bundle();
        if (BNRoutePlaner.getInstance().estimateRoute(nodes, route) != 0) {
            return;
        }
        RouteConditionInfo info = new RouteConditionInfo();
        info.mPoiType = type;
        info.mDistance = route.getInt("total_distance");
        info.mDuration = route.getInt("total_time");
        info.mRoadConCnt = 0;
        info.mRoadShapeIndex = new int[0];
        info.mRouteCondType = new int[0];
        infos.add(info);
    }

    /** Map mode: a route home, or the home address setting when none is set. */
    public void onHomeEntryClick() {
        if (hasHomeAddress()) {
            planRouteTo(homeNode);
        } else {
            openAddressSetting(4);
        }
    }

    public void onCompanyEntryClick() {
        if (hasCompanyAddress()) {
            planRouteTo(companyNode);
        } else {
            openAddressSetting(5);
        }
    }

    /** Car mode: a route home; the callback hears onHomeNotSet or onComplete. */
    public void routeToHome() {
        checkAddresses();
        if (!hasHomeAddress()) {
            if (callback != null) {
                callback.onHomeNotSet();
            }
        } else if (planRouteTo(homeNode) && callback != null) {
            callback.onComplete();
        }
    }

    public void routeToCompany() {
        checkAddresses();
        if (!hasCompanyAddress()) {
            if (callback != null) {
                callback.onCompanyNotSet();
            }
        } else if (planRouteTo(companyNode) && callback != null) {
            callback.onComplete();
        }
    }

    /** Picks the home (action 4) or company (5) address in the search screen (34). */
    public void openAddressSetting(int action) {
        if (fragmentManager == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("from_Fragment", 49);
        bundle.putInt("select_point_action", action);
        fragmentManager.showFragment(34, bundle);
    }

    /** Plans a route from my position to node; false when it could not start. */
    public boolean planRouteTo(RoutePlanNode node) {
        BNRoutePlaner.getInstance().addRouteResultHandler(routeResultHandler);
        if (!MapInitializer.getInstance().startRoutePlan(node, null)) {
            BNRoutePlaner.getInstance().removeRouteResultHandler(routeResultHandler);
            return false;
        }
        return true;
    }
}
