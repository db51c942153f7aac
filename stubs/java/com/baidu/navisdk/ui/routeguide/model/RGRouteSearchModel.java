/*
 * Stand-in for the navigation SDK's RGRouteSearchModel (com.baidu.navisdk.ui.routeguide.model):
 * whether guidance shows places found along the route (route search mode).
 */
package com.baidu.navisdk.ui.routeguide.model;

public class RGRouteSearchModel {

    private static RGRouteSearchModel sInstance;

    private boolean mRouteSearchMode;

    public static synchronized RGRouteSearchModel getInstance() {
        if (sInstance == null) {
            sInstance = new RGRouteSearchModel();
        }
        return sInstance;
    }

    public boolean isRouteSearchMode() {
        return mRouteSearchMode;
    }

    public void setRouteSearchMode(boolean routeSearchMode) {
        mRouteSearchMode = routeSearchMode;
    }
}
