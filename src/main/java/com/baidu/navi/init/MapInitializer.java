package com.baidu.navi.init;

import android.app.Activity;
import android.os.Handler;

import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * Puts the map in its starting state once the engine is up, and starts route plans from the
 * present position.
 */
public class MapInitializer {

    /** Map level shown around the position at start. */
    public static final float DEFAULT_LEVEL = 14.0f;

    private static MapInitializer instance;

    private MapInitializer() {
    }

    public static synchronized MapInitializer getInstance() {
        if (instance == null) {
            instance = new MapInitializer();
        }
        return instance;
    }

    /** Centres the map on the last known position, at the default level. */
    public void init(Activity activity) {
        GeoPoint point = BNGeoLocateManager.getInstance().getLastValidLocation();
        if (point != null && point.isValid()) {
            BNMapController.getInstance().locate(point.getLongitudeE6(), point.getLatitudeE6());
        }
        BNMapController.getInstance().setLevel(DEFAULT_LEVEL);
    }

    /**
     * Plans a route from the present position to end. handler, when given, gets the route
     * planner's result messages (4 success, 7 and 32 failure). Returns false when the position is
     * unknown; no plan starts then.
     */
    public boolean startRoutePlan(RoutePlanNode end, Handler handler) {
        BNGeoLocateManager locateManager = BNGeoLocateManager.getInstance();
        if (end == null || !locateManager.isLocationValid()) {
            return false;
        }
        ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>();
        nodes.add(locateManager.getCurLocationNode());
        nodes.add(end);
        if (handler != null) {
            BNRoutePlaner.getInstance().addRouteResultHandler(handler);
        }
        return BNRoutePlaner.getInstance().setPointsToCalcRoute(nodes);
    }
}
