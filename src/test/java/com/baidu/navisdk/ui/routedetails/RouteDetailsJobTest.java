/*
 * Exercises the route details screen through the real planner. planAndShowDetails and click are
 * shared with the other job tests. The first hands a start and an end to the planner, lets it
 * finish and opens screen type 52; the second clicks a view and lets queued work run. The tests
 * pick the second of three routes and simulate driving it until the app returns to the details,
 * and check that a later, shorter plan replaces the earlier routes.
 */
package com.baidu.navisdk.ui.routedetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.NaviHost;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/** The route details screen: compare the planned routes, choose one and drive it. */
@RunWith(RobolectricTestRunner.class)
public class RouteDetailsJobTest {

    private NaviActivity activity;

    /**
     * Coordinates in millionths of a degree, longitude first.
     */
    public static final GeoPoint TIANANMEN = new GeoPoint(11639748, 3990869);
    public static final GeoPoint WANGFUJING = new GeoPoint(11641105, 3991426);

    /** Plans from a to b and opens the details once the plan is done, as the app's "go" buttons do. */
    public static ContentFragment planAndShowDetails(NaviActivity activity, GeoPoint a, GeoPoint b) {
        ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>();
        nodes.add(new RoutePlanNode(a, 1, "Start", null));
        nodes.add(new RoutePlanNode(b, 0, "End", null));
        // Settling first lets planning finish before the details screen, type 52, is opened.
        BNRoutePlaner.getInstance().setPointsToCalcRoute(nodes);
        AppDriver.settle();
        return AppDriver.show(activity, 52, null);
    }

    public static void click(View view) {
        view.performClick();
        AppDriver.settle();
    }

    @Test
    public void theChosenRouteIsDrivenInASimulationThatEndsBackOnTheDetails() {
        activity = AppDriver.home();
        View details = planAndShowDetails(activity, TIANANMEN, WANGFUJING).getView();
        ViewGroup tabs = (ViewGroup) details.findViewById(R.id.ll_route_outline);
        // This trip yields three route tabs.
        assertEquals(3, tabs.getChildCount());

        // Opening the second tab's detail selects route index 1 and shows its inner detail and via
        // text.
        click(tabs.getChildAt(1).findViewById(R.id.ll_route_detail_open));
        assertEquals(1, BNRoutePlaner.getInstance().getSelectedRouteIndex());
        assertTrue(details.findViewById(R.id.ll_route_detail_inner).isShown());
        assertTrue(details.findViewById(R.id.tv_via).isShown());

        // Starting the simulation opens guidance, type 113, in locate mode 2.
        click(details.findViewById(R.id.tv_analog_start_navi_inner));
        assertEquals(113, activity.getNaviFragmentManager().getCurrentFragmentType());
        assertEquals(2, BNavConfig.pRGLocateMode);

        // the car drives on by itself and the screen counts down what is left, to the end
        String left = NaviHost.describe(activity);
        // One settle advances the simulated car, so the text description of the screen changes.
        AppDriver.settle();
        assertNotEquals(left, NaviHost.describe(activity));
        // Ten minutes of main-looper time are enough here for the simulation to finish and return
        // to the details screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(52, activity.getNaviFragmentManager().getCurrentFragmentType());
    }

    @Test
    public void aNewPlanShowsItsOwnRoutes() {
        NaviActivity activity = AppDriver.home();
        View details = planAndShowDetails(activity, TIANANMEN, WANGFUJING).getView();
        assertEquals(3, ((ViewGroup) details.findViewById(R.id.ll_route_outline)).getChildCount());
        // Going back and settling closes the details screen before the next plan.
        activity.getNaviFragmentManager().back(null);
        AppDriver.settle();

        // From Wangfujing to a point close by, only one route comes back.
        details = planAndShowDetails(activity, WANGFUJING, new GeoPoint(11641031, 3991562)).getView();
        assertEquals("a short trip has one route",
                1, ((ViewGroup) details.findViewById(R.id.ll_route_outline)).getChildCount());
    }
}
