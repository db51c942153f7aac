/*
 * Stand-in for the navigation SDK's RGSimpleGuideModel (com.baidu.navisdk.ui.routeguide.model): the
 * simple guidance panel's data as guidance last reported it. sSimpleGuideBundle holds "icon_name"
 * (the next turn), "remain_dist" (metres to it), "road_name" (the road after it), "start_dist"
 * (metres driven), "totaldist" and "totaltime" (metres and seconds to the destination).
 */
package com.baidu.navisdk.ui.routeguide.model;

import android.os.Bundle;

public class RGSimpleGuideModel {

    public static Bundle sSimpleGuideBundle = new Bundle();

    private static RGSimpleGuideModel sInstance;

    public static synchronized RGSimpleGuideModel getInstance() {
        if (sInstance == null) {
            sInstance = new RGSimpleGuideModel();
        }
        return sInstance;
    }

    /** "totaldist" and "totaltime" remaining, when guidance has reported them. */
    public Bundle getTotalInfo() {
        Bundle b = new Bundle();
        if (sSimpleGuideBundle.containsKey("totaldist")) {
            b.putInt("totaldist", sSimpleGuideBundle.getInt("totaldist"));
        }
        if (sSimpleGuideBundle.containsKey("totaltime")) {
            b.putInt("totaltime", sSimpleGuideBundle.getInt("totaltime"));
        }
        return b;
    }
}
