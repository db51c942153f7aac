/*
 * Stand-in for the navigation SDK's BNRoutePlaner (com.baidu.navisdk.comapi.routeplan), the facade
 * of the native route planner, which cannot be had here.
 *
 * It plans between the nodes it is given: each route is a polyline through the nodes (with a bend
 * for the alternatives), its length is measured on that shape (the one guidance follows) and its
 * time comes from a speed that grows with the trip length. Results reach the app the way it waits
 * for them:
 *  - route result handlers (addRouteResultHandler): what 4 planned, 7 failed, 32 cancelled,
 *    3 / 6 re-planned after a yaw in guidance (done / failed);
 *  - the route info handler (setRouteInfoHandler), kept while getRouteInfo answers 1 (planning):
 *    what 4170 when the route is ready, 4173 when there will be none;
 *  - observers (BNSubject, such as RoutePlanObserver), type 1: event 1 planning started,
 *    2 planned, 3 failed, 4 cancelled, 5 offline data missing (arg: Integer province id);
 *  - the route model: a new plan puts the figures of its first route into RoutePlanModel (read at
 *    once by the result handlers) and empties its route outline, which the screens rebuild.
 * Where a route is planned follows the setting (BNSettingManager.getPrefRoutPlanMode): offline
 * first (2) plans from the offline data where each node's province is downloaded, else online;
 * online first (3) plans online while there is a network, else from the offline data. Without
 * either it fails with event 5 (the data that is missing).
 * getRouteInfo(index, bundle) answers 0 (no such route), 1 (planning) or 2 (ready) and fills:
 *  "route_label" String, "total_distance" int m, "total_time" int s, "traffic_lights" int,
 *  "toll_fees" int yuan, "gas_money" int yuan, "main_roads" String, "node_x"/"node_y" int[]
 *  (longitude / latitude of the nodes, degrees x 100000 like every GeoPoint), "node_name"
 *  String[], "leg_distance"/"leg_time" int[] (per leg between nodes), "ptX"/"ptY" int[] (the
 *  route's shape points).
 * getDriveInfo(index) gives the time of the route by departure half hour: "indexArray" (first half
 * hour of each run) and "durationArray" (seconds for that run).
 * estimateRoute(nodes, bundle) gives "total_distance" and "total_time" of the first route a plan
 * through the nodes would give, without planning (the traffic answers of the app's route lists).
 */
package com.baidu.navisdk.comapi.routeplan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.model.params.MsgDefine;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BNRoutePlaner extends BNSubject {

    private static final int[] PREFERENCE_IDS = {1, 2, 4, 8, 16, 32, 64};
    private static final String[] PREFERENCE_NAMES = {"推荐", "高速优先", "不走高速", "躲避拥堵", "少收费", "车牌限行", "油费参考"};
    /** Bend of each alternative, as a share of the straight distance, and its speed factor. */
    private static final double[] ROUTE_BEND = {0.0, 0.12, -0.2};
    private static final double[] ROUTE_SPEED = {1.0, 1.15, 0.9};
    private static final String[] ROUTE_LABEL = {"推荐路线", "时间较短", "距离较短"};
    /** Beijing's district id in the POI table: plates are restricted there. */
    private static final int RESTRICTED_PROVINCE = 1;

    private static BNRoutePlaner sInstance;

    private final Handler mPlanHandler = new Handler(Looper.getMainLooper());
    private final List<Handler> mResultHandlers = new CopyOnWriteArrayList<Handler>();
    private Handler mRouteInfoHandler;

    private ArrayList<RoutePlanNode> mNodes = new ArrayList<RoutePlanNode>();
    private final ArrayList<Route> mRoutes = new ArrayList<Route>();
    private Runnable mPendingPlan;
    private int mSelectedRoute;
    private int mRemainedDests = -1;
    private String mSessionId;

    private int mCalcPreference = 1;
    private String mCarNo = "";
    private int mCarOilEnum;
    private int mGpsStatus;
    private float mSensorAngle;
    private int mGuideSceneType;
    private boolean mIsGuideEnd;
    private int mSpeakResult = 1;
    private boolean mRouteSpec;
    private boolean mLocalPlan;

    private static class Route {
        String label;
        int[] ptX;
        int[] ptY;
        int[] legDistance;
        int[] legTime;
        int distance;
        int time;
        int lights;
        int toll;
        int gas;
        String mainRoads;
        String avoidTip;
    }

    public static synchronized BNRoutePlaner getInstance() {
        if (sInstance == null) {
            sInstance = new BNRoutePlaner();
        }
        return sInstance;
    }

    private BNRoutePlaner() {
    }

    public void addRouteResultHandler(Handler handler) {
        if (handler != null && !mResultHandlers.contains(handler)) {
            mResultHandlers.add(handler);
        }
    }

    public void removeRouteResultHandler(Handler handler) {
        mResultHandlers.remove(handler);
    }

    public void setRouteInfoHandler(Handler handler) {
        mRouteInfoHandler = handler;
    }

    public void clearRouteInfoHandler() {
        mRouteInfoHandler = null;
    }

    public boolean setPointsToCalcRoute(ArrayList<RoutePlanNode> nodes) {
        return setPointsToCalcRoute(nodes, 0);
    }

    /** entry 1: the plan is asked for from guidance. Answers false when the nodes cannot be planned. */
    public boolean setPointsToCalcRoute(ArrayList<RoutePlanNode> nodes, int entry) {
        return startPlan(nodes, 4, 7) == 0;
    }

    /** Plans like setPointsToCalcRoute; answers -1 when the nodes cannot be planned, else 0. */
    public int calcRouteToGetDriveInfo(ArrayList<RoutePlanNode> nodes, boolean isDriveRef) {
        return startPlan(nodes, 4, 7);
    }

    /** Re-plans from guidance after a yaw: the results go out as 3 (done) or 6 (failed). */
    public int calcRouteForYaw(ArrayList<RoutePlanNode> nodes) {
        return startPlan(nodes, 3, 6);
    }

    public void cancleCalcRouteRequest() {
        if (mPendingPlan != null) {
            mPlanHandler.removeCallbacks(mPendingPlan);
            mPendingPlan = null;
            mPlanHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyObservers(1, 4, null);
                }
            });
            sendResult(32, 0);
            sendRouteInfo(MsgDefine.MSG_NAVI_Fail_BuildGuideRoute);
        }
    }

    private int startPlan(ArrayList<RoutePlanNode> nodes, final int okWhat, final int failWhat) {
        if (mPendingPlan != null) {
            mPlanHandler.removeCallbacks(mPendingPlan);
            mPendingPlan = null;
        }
        final ArrayList<RoutePlanNode> input = nodes == null ? new ArrayList<RoutePlanNode>()
                : new ArrayList<RoutePlanNode>(nodes);
        final int error = checkNodes(input);
        int lacking = error == 0 ? provinceLackingData(input) : -1;
        final boolean local = !NetworkUtils.getConnectStatus()
                || (lacking < 0 && BNSettingManager.getPrefRoutPlanMode() == 2);
        final int lackingProvince = local ? lacking : -1;
        // Observers show dialogs, so they are told on the main thread, before the result.
        mPlanHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyObservers(1, 1, null);
            }
        });
        mPendingPlan = new Runnable() {
            @Override
            public void run() {
                mPendingPlan = null;
                if (error != 0 || lackingProvince >= 0) {
                    if (lackingProvince >= 0) {
                        notifyObservers(1, 5, Integer.valueOf(lackingProvince));
                    } else {
                        notifyObservers(1, 3, null);
                    }
                    sendResult(failWhat, error != 0 ? error : 4);
                    sendRouteInfo(MsgDefine.MSG_NAVI_Fail_BuildGuideRoute);
                    return;
                }
                plan(input, local);
                notifyObservers(1, 2, null);
                sendResult(okWhat, 0);
                sendRouteInfo(MsgDefine.MSG_NAVI_Success_BuildGuideRoute);
                // Guidance in the quiet voice mode speaks no re-plan either.
                if (mSpeakResult == 1 && !(BNavigator.getInstance().isNaviBegin() && BNSettingManager.getVoiceMode() == 2)) {
                    Route r = mRoutes.get(0);
                    BNTTSPlayer.getInstance().playTTSText("路线规划成功，全程" + formatDistance(r.distance), 1);
                }
            }
        };
        mPlanHandler.post(mPendingPlan);
        return error == 0 ? 0 : -1;
    }

    /** The first province of a node without downloaded data; -1 when all is there. */
    private static int provinceLackingData(ArrayList<RoutePlanNode> nodes) {
        for (RoutePlanNode node : nodes) {
            DistrictInfo province = provinceOf(node.mGeoPoint);
            int id = province == null ? 0 : province.mId;
            if (!BNOfflineDataManager.getInstance().isProvinceDataDownload(id)) {
                return id;
            }
        }
        return -1;
    }

    /** 0 when the nodes can be planned; 1 fewer than two nodes, 2 a node without a place, 3 start is the end. */
    private static int checkNodes(ArrayList<RoutePlanNode> nodes) {
        if (nodes.size() < 2) {
            return 1;
        }
        for (RoutePlanNode node : nodes) {
            if (node == null || node.mGeoPoint == null || !node.mGeoPoint.isValid()) {
                return 2;
            }
        }
        GeoPoint start = nodes.get(0).mGeoPoint;
        GeoPoint end = nodes.get(nodes.size() - 1).mGeoPoint;
        if (distance(start, end) < 10 && nodes.size() == 2) {
            return 3;
        }
        return 0;
    }

    private void plan(ArrayList<RoutePlanNode> nodes, boolean local) {
        mNodes = nodes;
        mRoutes.clear();
        mSelectedRoute = 0;
        mRemainedDests = nodes.size() - 1;
        mSessionId = String.valueOf(System.currentTimeMillis());
        double straight = 0;
        for (int i = 1; i < nodes.size(); i++) {
            straight += distance(nodes.get(i - 1).mGeoPoint, nodes.get(i).mGeoPoint);
        }
        // Short trips get one route; longer ones the recommended route and two alternatives.
        int count = straight < 1000 ? 1 : ROUTE_BEND.length;
        for (int k = 0; k < count; k++) {
            mRoutes.add(buildRoute(nodes, k));
        }
        // From the offline data, startPlan made sure it is there.
        mLocalPlan = local;
        // The outline the route model held belongs to the last plan; the screens build it anew.
        RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        if (model != null) {
            Bundle first = new Bundle();
            getRouteInfo(0, first);
            model.parseRouteResultMainInfo(first);
            model.parseRouteResultOutline(null);
        }
    }

    private Route buildRoute(ArrayList<RoutePlanNode> nodes, int k) {
        Route route = new Route();
        route.label = ROUTE_LABEL[k];
        ArrayList<int[]> points = new ArrayList<int[]>();
        int legs = nodes.size() - 1;
        route.legDistance = new int[legs];
        route.legTime = new int[legs];
        for (int i = 0; i < legs; i++) {
            GeoPoint a = nodes.get(i).mGeoPoint;
            GeoPoint b = nodes.get(i + 1).mGeoPoint;
            // The alternative bends away from the straight line at the middle of each leg.
            int dx = b.getLongitudeE6() - a.getLongitudeE6();
            int dy = b.getLatitudeE6() - a.getLatitudeE6();
            int midX = (a.getLongitudeE6() + b.getLongitudeE6()) / 2 - (int) (dy * ROUTE_BEND[k]);
            int midY = (a.getLatitudeE6() + b.getLatitudeE6()) / 2 + (int) (dx * ROUTE_BEND[k]);
            GeoPoint mid = new GeoPoint(midX, midY);
            if (i == 0) {
                addSegment(points, a, a);
            }
            int from = points.size();
            addSegment(points, a, mid);
            addSegment(points, mid, b);
            // The leg is as long as its shape, which guidance follows and the track records.
            double legLength = 0;
            for (int j = from; j < points.size(); j++) {
                legLength += distance(new GeoPoint(points.get(j - 1)[0], points.get(j - 1)[1]),
                        new GeoPoint(points.get(j)[0], points.get(j)[1]));
            }
            route.legDistance[i] = (int) legLength;
            route.legTime[i] = (int) (legLength / speedFor(legLength, k));
            route.distance += route.legDistance[i];
            route.time += route.legTime[i];
        }
        route.ptX = new int[points.size()];
        route.ptY = new int[points.size()];
        for (int i = 0; i < points.size(); i++) {
            route.ptX[i] = points.get(i)[0];
            route.ptY[i] = points.get(i)[1];
        }
        // One light every 800 m in town, fuel at 0.6 yuan/km, tolls on the part beyond 50 km.
        route.lights = route.distance < 50000 ? route.distance / 800 : 60;
        route.gas = (int) Math.round(route.distance / 1000.0 * 0.6);
        route.toll = route.distance > 50000 ? (route.distance - 50000) / 2000 : 0;
        if ((mCalcPreference & 16) != 0) {
            route.toll = 0;
        }
        route.mainRoads = mainRoads(route);
        if ((mCalcPreference & 32) != 0 && mCarNo != null && mCarNo.length() > 0 && touchesRestricted(route)) {
            route.avoidTip = "已按车牌" + mCarNo + "避开限行区域";
        }
        return route;
    }

    /** Adds points every 200 m from a to b (b included). */
    private static void addSegment(ArrayList<int[]> points, GeoPoint a, GeoPoint b) {
        double length = distance(a, b);
        int steps = Math.max(1, (int) (length / 200));
        if (a.equals(b)) {
            points.add(new int[] {a.getLongitudeE6(), a.getLatitudeE6()});
            return;
        }
        for (int s = 1; s <= steps; s++) {
            double f = (double) s / steps;
            points.add(new int[] {
                    (int) (a.getLongitudeE6() + (b.getLongitudeE6() - a.getLongitudeE6()) * f),
                    (int) (a.getLatitudeE6() + (b.getLatitudeE6() - a.getLatitudeE6()) * f)});
        }
    }

    /** Metres per second: town streets for short legs, ring roads and highways for long ones. */
    private double speedFor(double legLength, int k) {
        double kmh = legLength < 5000 ? 30 : legLength < 30000 ? 45 : 75;
        if ((mCalcPreference & 2) != 0 && legLength >= 30000) {
            kmh = 90;
        } else if ((mCalcPreference & 4) != 0 && legLength >= 30000) {
            kmh = 55;
        }
        return kmh * ROUTE_SPEED[k] / 3.6;
    }

    private static String mainRoads(Route route) {
        StringBuilder sb = new StringBuilder();
        String last = null;
        int step = Math.max(1, route.ptX.length / 8);
        for (int i = 0; i < route.ptX.length; i += step) {
            DistrictInfo d = BNPoiSearcher.getInstance().getDistrictByPoint(new GeoPoint(route.ptX[i], route.ptY[i]), 1);
            if (d != null && d.mName != null && !d.mName.equals(last)) {
                if (sb.length() > 0) {
                    sb.append(" - ");
                }
                sb.append(d.mName);
                last = d.mName;
            }
        }
        return sb.toString();
    }

    private static boolean touchesRestricted(Route route) {
        for (int i = 0; i < route.ptX.length; i++) {
            DistrictInfo p = provinceOf(new GeoPoint(route.ptX[i], route.ptY[i]));
            if (p != null && p.mId == RESTRICTED_PROVINCE) {
                return true;
            }
        }
        return false;
    }

    private static DistrictInfo provinceOf(GeoPoint point) {
        DistrictInfo d = BNPoiSearcher.getInstance().getDistrictByPoint(point, 0);
        while (d != null && d.mType > 2) {
            d = BNPoiSearcher.getInstance().getParentDistrict(d.mId);
        }
        return d;
    }

    private void sendResult(int what, int arg1) {
        for (Handler h : mResultHandlers) {
            Message.obtain(h, what, arg1, 0, null).sendToTarget();
        }
    }

    private void sendRouteInfo(int what) {
        Handler h = mRouteInfoHandler;
        if (h != null) {
            Message.obtain(h, what).sendToTarget();
        }
    }

    public int getRouteCnt() {
        return mRoutes.size();
    }

    public void selectRoute(int index) {
        if (index >= 0 && index < mRoutes.size()) {
            mSelectedRoute = index;
        }
    }

    public int getSelectedRouteIndex() {
        return mSelectedRoute;
    }

    /** 2 with the route's data in the bundle, 1 while planning, 0 when there is no such route. */
    public int getRouteInfo(int index, Bundle bundle) {
        if (mPendingPlan != null) {
            return 1;
        }
        if (index < 0 || index >= mRoutes.size() || bundle == null) {
            return 0;
        }
        Route r = mRoutes.get(index);
        bundle.putString("route_label", r.label);
        bundle.putInt("total_distance", r.distance);
        bundle.putInt("total_time", r.time);
        bundle.putInt("traffic_lights", r.lights);
        bundle.putInt("toll_fees", r.toll);
        bundle.putInt("gas_money", r.gas);
        bundle.putString("main_roads", r.mainRoads);
        int n = mNodes.size();
        int[] nodeX = new int[n];
        int[] nodeY = new int[n];
        String[] names = new String[n];
        for (int i = 0; i < n; i++) {
            RoutePlanNode node = mNodes.get(i);
            nodeX[i] = node.mGeoPoint.getLongitudeE6();
            nodeY[i] = node.mGeoPoint.getLatitudeE6();
            names[i] = node.mName;
        }
        bundle.putIntArray("node_x", nodeX);
        bundle.putIntArray("node_y", nodeY);
        bundle.putStringArray("node_name", names);
        bundle.putIntArray("leg_distance", r.legDistance);
        bundle.putIntArray("leg_time", r.legTime);
        bundle.putIntArray("ptX", r.ptX);
        bundle.putIntArray("ptY", r.ptY);
        return 2;
    }

    /** 0 with the figures of the first route through the nodes; -1 when they cannot be planned. */
    public int estimateRoute(ArrayList<RoutePlanNode> nodes, Bundle bundle) {
        ArrayList<RoutePlanNode> input = nodes == null ? new ArrayList<RoutePlanNode>() : new ArrayList<RoutePlanNode>(nodes);
        if (checkNodes(input) != 0 || bundle == null) {
            return -1;
        }
        Route r = buildRoute(input, 0);
        bundle.putInt("total_distance", r.distance);
        bundle.putInt("total_time", r.time);
        return 0;
    }

    /** The shape of the selected route: "ptX" / "ptY". */
    public void getRouteData(Bundle bundle) {
        if (bundle != null && mSelectedRoute < mRoutes.size()) {
            Route r = mRoutes.get(mSelectedRoute);
            bundle.putIntArray("ptX", r.ptX);
            bundle.putIntArray("ptY", r.ptY);
        }
    }

    /** The route's time by departure half hour (48 a day), slower in the rush hours; null without a route. */
    public Bundle getDriveInfo(int index) {
        if (mPendingPlan != null || index < 0 || index >= mRoutes.size()) {
            return null;
        }
        int base = mRoutes.get(index).time;
        int[] starts = {0, 12, 14, 20, 34, 40};
        double[] factor = {0.85, 1.0, 1.5, 1.0, 1.6, 1.0};
        int[] durations = new int[starts.length];
        for (int i = 0; i < starts.length; i++) {
            durations[i] = (int) (base * factor[i]);
        }
        Bundle bundle = new Bundle();
        bundle.putIntArray("indexArray", starts);
        bundle.putIntArray("durationArray", durations);
        return bundle;
    }

    public int getRemainedDests() {
        return mRemainedDests;
    }

    /** Kept by guidance as it passes the via points. */
    public void setRemainedDests(int remained) {
        mRemainedDests = remained;
    }

    public ArrayList<RoutePlanNode> getRouteNodes() {
        return new ArrayList<RoutePlanNode>(mNodes);
    }

    /** 0 and "session" / "mrsl" of the last plan, -1 before any plan. */
    public int getRoutePlanSessionIDAndMrsl(Bundle bundle) {
        if (mSessionId == null || mRoutes.isEmpty() || bundle == null) {
            return -1;
        }
        Route r = mRoutes.get(mSelectedRoute);
        int hash = 17;
        for (int i = 0; i < r.ptX.length; i++) {
            hash = hash * 31 + r.ptX[i];
            hash = hash * 31 + r.ptY[i];
        }
        bundle.putString("session", mSessionId);
        bundle.putString("mrsl", Integer.toHexString(hash) + "_" + mSelectedRoute);
        return 0;
    }

    /** Preferences the planner offers at a place: plate rules only in Beijing, congestion only online (netMode != 0). */
    public Bundle getPreferenceOptions(boolean isRoutePlan, int netMode, int longitudeE6, int latitudeE6) {
        DistrictInfo province = provinceOf(new GeoPoint(longitudeE6, latitudeE6));
        boolean restricted = province != null && province.mId == RESTRICTED_PROVINCE;
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < PREFERENCE_IDS.length; i++) {
            int id = PREFERENCE_IDS[i];
            if ((id == 32 && !restricted) || (id == 8 && netMode == 0)) {
                continue;
            }
            ids.add(id);
            names.add(PREFERENCE_NAMES[i]);
        }
        int[] idArr = new int[ids.size()];
        for (int i = 0; i < idArr.length; i++) {
            idArr[i] = ids.get(i);
        }
        Bundle bundle = new Bundle();
        bundle.putIntArray("preferenceID", idArr);
        bundle.putStringArray("preFerenceName", names.toArray(new String[names.size()]));
        return bundle;
    }

    public int getCalcPreference() {
        return mCalcPreference;
    }

    public void setCalcPrference(int preference) {
        mCalcPreference = preference == 0 ? 1 : preference;
    }

    /** The preference the last routes were planned with, shown as the selected tab. */
    public int getShowPreferenceTap() {
        return mCalcPreference;
    }

    public String getCalcPrefCarNo() {
        return mCarNo;
    }

    public void setCalcPrefCarNo(String carNo) {
        mCarNo = carNo == null ? "" : carNo;
    }

    public void setCalcPrefCarOilEnum(int oilEnum) {
        mCarOilEnum = oilEnum;
    }

    public boolean GetAvoidInfo(int index) {
        return index >= 0 && index < mRoutes.size() && mRoutes.get(index).avoidTip != null;
    }

    public String GetAvoidTips(int index) {
        return GetAvoidInfo(index) ? mRoutes.get(index).avoidTip : "";
    }

    /** A note when the routes were planned offline, from the downloaded data. */
    public String GetLocalRouteInfo() {
        return !mRoutes.isEmpty() && mLocalPlan ? "已使用离线数据算路" : "";
    }

    public void triggerGPSStatus(int status) {
        mGpsStatus = status;
    }

    public void triggerSensorAngle(float angle, int accuracy) {
        mSensorAngle = angle;
    }

    public void setGuideSceneType(int type) {
        mGuideSceneType = type;
    }

    public void setIsGuideEnd(boolean isGuideEnd) {
        mIsGuideEnd = isGuideEnd;
    }

    /** 1 speaks the result of each plan, 0 keeps quiet; answers the value before. */
    public int setNaviCalcResultSpeak(int speak) {
        int old = mSpeakResult;
        mSpeakResult = speak;
        return old;
    }

    public void SetRouteSpec(boolean spec) {
        mRouteSpec = spec;
    }

    private static String formatDistance(int metres) {
        if (metres < 1000) {
            return metres + "米";
        }
        return String.format(java.util.Locale.CHINA, "%.1f公里", metres / 1000.0);
    }

    /** Great-circle distance in metres between two points (degrees x 100000, as the engine keeps them). */
    public static double distance(GeoPoint a, GeoPoint b) {
        double lat1 = Math.toRadians(a.getLatitudeE6() / 1e5);
        double lat2 = Math.toRadians(b.getLatitudeE6() / 1e5);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e5);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
