/*
 * Walks one custom route through its life. With a home set and a position fixed, the trip
 * reference of the home route opens a screen whose right button leads to the detail form, where
 * days, title and push time are filled in and saved. The stored fields are read back through
 * RouteCustomManager. The route is then opened from the user center's list, planned again and
 * compared with the list's text, and finally removed by a long press.
 */
package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.route.RouteCustomManager;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.util.db.model.RouteCustomModel;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Custom routes: one saved from its plan with push time, days and title, listed, planned again, deleted. */
@RunWith(RobolectricTestRunner.class)
public class RouteCustomJobTest {

    /**
     * Same point as RouteJobTest's SUMMER_PALACE; it is the home address and the end node the
     * re-plan must reach.
     */
    static final GeoPoint SUMMER_PALACE = new GeoPoint(11627518, 3999971);

    @Test
    public void aRouteSavedFromItsPlanIsListedPlannedAgainAndDeleted() {
        NaviActivity activity = AppDriver.home();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        AddressSettingModel.setHomeAddress(activity, new RoutePlanNode(SUMMER_PALACE, 8, "颐和园", null));
        AppDriver.locate(116.310316, 39.992836);
        RouteJobTest.homeBar(activity, R.id.layout_home_iwantgo);

        // the trip reference of the route home offers to be reminded of it
        View row = AppDriver.find(activity.getWindow().getDecorView(), TextView.class, "Go home");
        // Climbs from the label's TextView to the nearest ancestor that holds the trip reference
        // layout, since the label sits in a different branch of the row.
        while (row.findViewById(R.id.travel_ref_layout) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.travel_ref_layout).performClick();
        AppDriver.settle();
        assertEquals(273, manager.getCurrentFragmentType());
        activity.findViewById(R.id.right_imageview).performClick();
        AppDriver.settle();
        assertTrue(manager.getCurrentFragment() instanceof RouteCustomDetailFragment);
        AppDriver.tap(activity, "Mon");
        AppDriver.tap(activity, "Wed");
        ((EditText) activity.findViewById(R.id.push_title_value)).setText("Time to go home");
        activity.findViewById(R.id.route_custom_push_time_value_layout).performClick();
        // The click on the push time row opens this picker; updateTime and then the positive
        // button commit 18:30, which getPushTime returns below.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(18, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        AppDriver.tap(activity, "Done");
        assertEquals(273, manager.getCurrentFragmentType());

        RouteCustomManager routes = RouteCustomManager.getInstance();
        assertEquals(1, RouteCustomModel.getInstance().getRouteCustomSize());
        assertEquals("Home", routes.getRouteName(0));
        assertEquals("18:30", routes.getPushTime(0));
        // Monday and Wednesday were tapped, and the repeat days come back as "2,4".
        assertEquals("2,4", routes.getRepeatDate(0));
        assertEquals("Time to go home", routes.getTitle(0));

        // the list shows each route's length and time; planned again, the route has them
        manager.backTo(258, null);
        AppDriver.locate(116.397477, 39.908692);
        RouteJobTest.homeBar(activity, R.id.layout_home_user);
        AppDriver.tapRow(activity, "Custom routes");
        assertTrue(manager.getCurrentFragment() instanceof RouteCustomFragment);
        // Read before the tap, which replaces the list with the route details.
        String listed = ((TextView) activity.findViewById(R.id.route_custom_time_and_distance_tv)).getText().toString();
        AppDriver.tapRow(activity, "Home");
        assertTrue(manager.getCurrentFragment() instanceof RouteDetailFragment);
        RoutePlanModel plan = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        assertEquals(SUMMER_PALACE, plan.getEndNode().mGeoPoint);
        // The listed text must be the fresh plan's total distance and time joined as here, so the
        // list shows the same figures the re-plan gives.
        assertEquals(plan.getTotalDistance() + " 约" + plan.getTotalTime(), listed);

        manager.back(null);
        AppDriver.settle();
        AppDriver.longPressRow(activity, "Home");
        AppDriver.tap(activity, "OK");
        // A long press and OK remove the one stored route.
        assertEquals(0, RouteCustomModel.getInstance().getRouteCustomSize());
    }
}
