/*
 * Stand-in for the navigation SDK's RGEngineControl (com.baidu.navisdk.ui.routeguide.control),
 * commands from the guidance screen to the guidance engine: speak the current guidance now, and
 * re-plan from the car through a new via point to the nodes still ahead (the result reaches
 * BNavigator as a re-planned route).
 */
package com.baidu.navisdk.ui.routeguide.control;

import android.os.Bundle;

import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class RGEngineControl {

    private static RGEngineControl sInstance;

    public static synchronized RGEngineControl getInstance() {
        if (sInstance == null) {
            sInstance = new RGEngineControl();
        }
        return sInstance;
    }

    /** Speaks where guidance stands: the next node and what is left. */
    public void enableManualSound() {
        if (!BNavigator.getInstance().isNaviBegin()) {
            return;
        }
        Bundle b = RGSimpleGuideModel.sSimpleGuideBundle;
        String text = "前方" + b.getInt("remain_dist") + "米到达" + b.getString("road_name", "目的地")
                + "，剩余" + Math.round(b.getInt("totaldist") / 100.0) / 10.0 + "公里";
        BNTTSPlayer.getInstance().playTTSText(text, 1);
    }

    /** Re-plans through the point; false when not guiding or the point is missing. */
    public boolean addViaPtToCalcRoute(GeoPoint point) {
        BNavigator navigator = BNavigator.getInstance();
        GeoPoint here = navigator.getCurrentPoint();
        if (point == null || here == null || !navigator.isNaviBegin()) {
            return false;
        }
        ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>();
        nodes.add(new RoutePlanNode(here, 1, "我的位置", null));
        nodes.add(new RoutePlanNode(point, 0, "地图上的点", null));
        nodes.addAll(navigator.getNodesAhead());
        return BNRoutePlaner.getInstance().setPointsToCalcRoute(nodes, 1);
    }
}
