/*
 * Starts a route plan through a list of nodes and, when the planner sends message 4, shows screen
 * 273 with the caller's bundle. The singleton keeps the destination name, fragment manager and
 * bundle from the latest startRoutePlan call, and the main-looper handler reads them later. The
 * handler is added before planning and removed on message 4, 7 or 32, or at once when planning
 * fails to start.
 */
package com.baidu.navi.route;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The trip reference: plans the route with its travel times by departure time, then shows the
 * trip reference screen (273) with the given bundle.
 */
public class RouteLauncher {

    private static RouteLauncher instance;

    private String driveAddress;
    private ContentFragmentManager fragmentManager;
    private Bundle pendingArgs;

    /**
     * Bound to the main looper, so showFragment runs on the UI thread.
     */
    private final Handler routeResultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    // Detaches before showing, so each started plan opens the screen at most once.
                    BNRoutePlaner.getInstance().removeRouteResultHandler(this);
                    if (fragmentManager != null) {
                        fragmentManager.showFragment(273, pendingArgs);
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

    private RouteLauncher() {
    }

    public static synchronized RouteLauncher getInstance() {
        if (instance == null) {
            instance = new RouteLauncher();
        }
        return instance;
    }

    /** Plans the route through the nodes (start first); false when it could not start. */
    public boolean startRoutePlan(List<RoutePlanNode> nodes, ContentFragmentManager manager, Bundle args) {
        // A route needs a start and an end; a single node returns false and leaves the stored
        // state unchanged.
        if (nodes == null || nodes.size() < 2) {
            return false;
        }
        RoutePlanNode end = nodes.get(nodes.size() - 1);
        // Falls back to mDescription when mName is null; the result may still be null.
        driveAddress = end.mName != null ? end.mName : end.mDescription;
        fragmentManager = manager;
        pendingArgs = args;
        BNRoutePlaner planer = BNRoutePlaner.getInstance();
        planer.addRouteResultHandler(routeResultHandler);
        // Passes a copy, so later changes to the caller's list do not reach the planner; a nonzero
        // result means the plan did not start.
        if (planer.calcRouteToGetDriveInfo(new ArrayList<RoutePlanNode>(nodes), true) != 0) {
            planer.removeRouteResultHandler(routeResultHandler);
            return false;
        }
        return true;
    }

    /** Name of the destination of the last trip reference. */
    public String getDriveAddress() {
        return driveAddress;
    }
}
