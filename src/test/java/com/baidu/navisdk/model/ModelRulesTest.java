/*
 * Checks two data-model rules in plain Java objects: search result pages chain forward until one
 * comes back short, and the route model turns the planner's result bundles into formatted totals,
 * per-node data and per-route outlines. The pager test builds a page, fills it, asks it for the
 * next page and checks the links both ways before copying it. The route test fetches the model
 * from the shared data engine, feeds it one detailed bundle, then a list of two summary bundles.
 */
package com.baidu.navisdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.datastruct.SearchPoiPager;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** Search pages link up to the first short page; route results are read from the planner's bundles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelRulesTest {

    /**
     * Builds n blank POIs; the pager checks below depend only on how many there are.
     */
    private static ArrayList<SearchPoi> pois(int n) {
        ArrayList<SearchPoi> list = new ArrayList<SearchPoi>();
        for (int i = 0; i < n; i++) {
            list.add(new SearchPoi());
        }
        return list;
    }

    @Test
    public void searchPagesEndAtTheFirstShortPage() {
        SearchPoiPager first = new SearchPoiPager("hotel", new DistrictInfo(131, "Beijing", 3, 131), 10, 1);
        assertEquals(1, first.getSearchType());
        assertEquals("a name search sorts by relevance", 1, first.getSortType());
        // Ten POIs on the first page let a next page follow; four on the second make it the last
        // page, so createNextPager returns null there.
        first.setPoiList(pois(10));
        // The next page keeps the search key, gets page number 1 (so the first page is 0) and is
        // linked to the first page in both directions.
        SearchPoiPager second = first.createNextPager();
        assertEquals(1, second.getPagerNum());
        assertEquals("hotel", second.getSearchKey());
        assertSame(first, second.getPrevPager());
        assertSame(second, first.getNextPager());
        second.setPoiList(pois(4));
        assertTrue(second.isLastPager());
        assertNull(second.createNextPager());
        // The copy keeps the page number but none of the links or POIs, which is why it no longer
        // counts as the last page.
        SearchPoiPager again = second.copy();
        assertEquals(1, again.getPagerNum());
        assertNull("a copy is unlinked and empty", again.getPrevPager());
        assertFalse(again.isLastPager());
    }

    @Test
    public void routeResultsAreReadFromThePlannerBundles() {
        // The engine hands out one shared model per name, and null for a name it does not know.
        RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        assertSame(model, NaviDataEngine.getInstance().getModel("RoutePlanModel"));
        assertNull(NaviDataEngine.getInstance().getModel("NoSuchModel"));

        Bundle route = new Bundle();
        route.putInt("total_distance", 12500);
        route.putInt("total_time", 3725);
        route.putIntArray("node_x", new int[] { 11600000, 11650000 });
        route.putIntArray("node_y", new int[] { 3990000, 3995000 });
        route.putStringArray("node_name", new String[] { "A", "B" });
        route.putIntArray("leg_distance", new int[] { 12500, 0 });
        model.parseRouteResult(null, route);
        // 12500 metres reads as 12.5 kilometres; 3725 seconds is 62 minutes 5 seconds, and the
        // expected 1小时3分钟 shows that the partial minute is rounded up.
        assertEquals("12.5公里", model.getTotalDistance());
        assertEquals("1小时3分钟", model.getTotalTime());
        // getDistance keeps the raw metre count, and each node takes its name and leg distance
        // from the arrays at its own index.
        assertEquals("12500", model.getDistance());
        assertEquals(2, model.getRouteNodeData().size());
        assertEquals("B", model.getRouteNodeData().get(1).mRoadName);
        assertEquals(12500, model.getRouteNodeData().get(0).mDistance);

        Bundle other = new Bundle();
        other.putInt("total_distance", 900);
        other.putInt("total_time", 100);
        model.parseRouteResultOutline(new ArrayList<Bundle>(Arrays.asList(route, other)));
        assertTrue("the first route is the recommended one", model.getRouteOutlineData().get(0).isFiveStarRoute());
        assertFalse(model.getRouteOutlineData().get(1).isFiveStarRoute());
        // Under a kilometre the length stays in metres, so 900 gives 900米.
        assertEquals("900米", model.getRouteOutlineData().get(1).getLengthStr());
    }
}
