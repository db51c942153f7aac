/*
 * Follows a user through the car-park offer on the route details screen. After planning from
 * Tiananmen to Wangfujing, the park button is shown. Pressing it and reporting a tap on the park
 * marker opens the park panel, and the panel's button rewrites the route's end to the park and
 * reloads the details screen. The second test turns the screen while the panel is open and checks
 * that the panel is rebuilt once, not stacked.
 */
package com.baidu.navisdk.ui.routedetails;

import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.TIANANMEN;
import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.WANGFUJING;
import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.click;
import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.planAndShowDetails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.nplatform.comapi.MapItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Car parks at the destination, offered on the route details: look at one and drive there instead. */
@RunWith(RobolectricTestRunner.class)
public class ParkPagerJobTest {

    private NaviActivity activity;

    /**
     * Looks the id up in whichever fragment is current at that moment, so each lookup sees the
     * screen as it is after the last step.
     */
    private View view(int id) {
        return activity.getNaviFragmentManager().getCurrentFragment().getView().findViewById(id);
    }

    @Test
    public void aParkNearTheDestinationBecomesTheNewDestination() {
        activity = AppDriver.home();
        planAndShowDetails(activity, TIANANMEN, WANGFUJING);
        assertTrue("the park search found one", view(R.id.btn_park_focuse).isShown());
        click(view(R.id.btn_park_focuse));

        // the user taps the park's marker, which the map reports as a tap on its park layer item
        MapItem marker = new MapItem(4, 0, "bkg_0", null, 11641031, 3991562);
        // The marker tap is delivered as a map observer notification; settling then lets the
        // resulting UI updates run.
        BNMapController.getInstance().notifyObservers(1, 265, marker);
        AppDriver.settle();
        assertTrue(view(R.id.ll_park_detail_container).isShown());
        assertEquals("P1 王府井地下停车场", ((TextView) view(R.id.tv_park_detail_name)).getText().toString());
        // With one park found, the indicator to the next park stays hidden.
        assertFalse("only one park", view(R.id.tv_indicator_right).isShown());

        click(view(R.id.rl_park_btn));
        ArrayList<RoutePlanNode> route = BNRoutePlaner.getInstance().getRouteNodes();
        // There are still two nodes: the start stays, and the end becomes the park's coordinates.
        assertEquals(2, route.size());
        assertEquals(11641031, route.get(1).mGeoPoint.getLongitudeE6());
        assertEquals(3991562, route.get(1).mGeoPoint.getLatitudeE6());
        // The route details screen, type 52, is shown again for the new route, with the park panel
        // closed.
        assertEquals(52, activity.getNaviFragmentManager().getCurrentFragmentType());
        assertFalse(view(R.id.ll_park_detail_container).isShown());
        // With the end now a park, the park button is not offered.
        assertFalse("no park search around a park", view(R.id.btn_park_focuse).isShown());
    }

    @Test
    public void anOpenParkIsShownOnceAfterTheScreenTurns() {
        activity = AppDriver.home();
        planAndShowDetails(activity, TIANANMEN, WANGFUJING);
        click(view(R.id.btn_park_focuse));
        MapItem marker = new MapItem(4, 0, "bkg_0", null, 11641031, 3991562);
        BNMapController.getInstance().notifyObservers(1, 265, marker);
        AppDriver.settle();

        activity.updateOrientation(Configuration.ORIENTATION_LANDSCAPE);
        AppDriver.settle();
        // After the rotation the container holds a single panel, still showing the same park.
        assertEquals("one park panel", 1, ((ViewGroup) view(R.id.ll_park_detail_container)).getChildCount());
        assertEquals("P1 王府井地下停车场", ((TextView) view(R.id.tv_park_detail_name)).getText().toString());
    }
}
