/*
 * Stand-in for the navigation engine's JNIGuidanceControl (com.baidu.navisdk.jni.nativeif), the JNI
 * facade of the native guidance module, which is not available here. It keeps whether the route is
 * being browsed (not driven), and names the districts the current route's points lie in, as
 * "province/city/district" entries joined by commas, from the route planner's nodes and the POI
 * searcher's district table.
 */
package com.baidu.navisdk.jni.nativeif;

import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.ArrayList;

public class JNIGuidanceControl {

    private static JNIGuidanceControl sInstance;

    private boolean mBrowsing;

    public static synchronized JNIGuidanceControl getInstance() {
        if (sInstance == null) {
            sInstance = new JNIGuidanceControl();
        }
        return sInstance;
    }

    public void SetBrowseStatus(boolean browsing) {
        mBrowsing = browsing;
    }

    public String GetCurrentRouteDistrictName() {
        ArrayList<RoutePlanNode> nodes = BNRoutePlaner.getInstance().getRouteNodes();
        StringBuilder names = new StringBuilder();
        if (nodes == null) {
            return "";
        }
        BNPoiSearcher searcher = BNPoiSearcher.getInstance();
        for (RoutePlanNode node : nodes) {
            if (node == null || node.mGeoPoint == null) {
                continue;
            }
            DistrictInfo city = searcher.getDistrictByPoint(node.mGeoPoint, 0);
            if (city == null) {
                continue;
            }
            DistrictInfo province = searcher.getParentDistrict(city.mId);
            DistrictInfo district = searcher.getDistrictByPoint(node.mGeoPoint, 1);
            if (names.length() > 0) {
                names.append(',');
            }
            names.append(province != null ? province.mName : city.mName).append('/')
                    .append(city.mName).append('/')
                    .append(district != null ? district.mName : city.mName);
        }
        return names.toString();
    }
}
