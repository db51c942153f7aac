/*
 * Stand-in for the navigation SDK's RouteGuideFSM (com.baidu.navisdk.ui.routeguide.fsm), the state
 * machine of the guidance screen. Events that bring the screen back to following the car (the back
 * button, a re-planned route) end browsing the map; other events leave the state as it is.
 */
package com.baidu.navisdk.ui.routeguide.fsm;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;

public class RouteGuideFSM {

    private static RouteGuideFSM sInstance;

    public static synchronized RouteGuideFSM getInstance() {
        if (sInstance == null) {
            sInstance = new RouteGuideFSM();
        }
        return sInstance;
    }

    public synchronized void run(String event) {
        if (event != null && (event.contains("返回") || event.contains("算路成功"))) {
            BNRouteGuider.getInstance().setBrowseStatus(false);
        }
    }
}
