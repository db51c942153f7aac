/*
 * Runs the route-preference panel end to end. Each test first sets the preference state in the
 * BNRoutePlaner singleton, then opens the home activity, plans a route with the shared helper and
 * lands on the details page. The right image view opens the preference panel, and the finish
 * button applies the choice, which re-plans and rebuilds the details page. Assertions read the
 * planner's resulting preference bits and plate, and the visibility of the toll and
 * restricted-area views on the rebuilt page.
 */
package com.baidu.navisdk.ui.widget;

import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.TIANANMEN;
import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.WANGFUJING;
import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.click;
import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.planAndShowDetails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Route preferences, opened from the route details: the chosen bits and plate re-plan the route. */
@RunWith(RobolectricTestRunner.class)
public class RoutePreferenceJobTest {

    /**
     * Destination for the toll test; the plan to it from TIANANMEN shows a toll.
     */
    private static final GeoPoint THE_BUND = new GeoPoint(12149031, 3124170);

    private NaviActivity activity;

    /** The view of the screen shown now (a new plan rebuilds the details page). */
    private View view(int id) {
        return activity.getNaviFragmentManager().getCurrentFragment().getView().findViewById(id);
    }


    @Test
    public void lessTollsReplansTheRouteWithoutTolls() {
        // Starts from preference 1 so the test can see whether the taps clear it.
        BNRoutePlaner.getInstance().setCalcPrference(1);
        activity = AppDriver.home();
        planAndShowDetails(activity, TIANANMEN, THE_BUND);
        // The first plan carries a toll notice.
        assertTrue(view(R.id.tv_toll_new).isShown());

        click(view(R.id.right_imageview));
        assertTrue(view(R.id.preference_list_layout).isShown());
        // Rows are tapped by their visible labels, one after another, before finishing.
        AppDriver.tapRow(activity, "少收费");
        AppDriver.tapRow(activity, "躲避拥堵");
        click(view(R.id.btn_foot_finish));

        // The result is 8 | 16 = 24: bit 1, set at the start, is cleared.
        assertEquals("the recommended bit gives way", 8 | 16, BNRoutePlaner.getInstance().getCalcPreference());
        assertFalse(view(R.id.preference_list_layout).isShown());
        // The rebuilt details page for the new plan has no toll notice.
        assertFalse("the new plan has no tolls", view(R.id.tv_toll_new).isShown());
    }

    @Test
    public void aPlateCountsOnlyWhenValidAndThenTheRouteAvoidsTheRestrictedArea() {
        // Starts from preference 2 and no stored plate, so any plate or bit change later comes
        // from the panel.
        BNRoutePlaner.getInstance().setCalcPrference(2);
        BNRoutePlaner.getInstance().setCalcPrefCarNo("");
        // The device location is set before the home activity opens.
        AppDriver.locate(116.3975, 39.9087);
        activity = AppDriver.home();
        planAndShowDetails(activity, TIANANMEN, WANGFUJING);

        click(view(R.id.right_imageview));
        click(view(R.id.rl_carNo_portrait));
        ((EditText) view(R.id.et_carno_portrait)).setText("京O12345");
        // A plate containing the letter O is refused with a toast.
        click(view(R.id.btn_foot_finish));
        assertEquals("车牌不能包含字母O和I", ShadowToast.getTextOfLatestToast());
        // Even with the plate refused, the preference becomes 32 | 1 = 33, replacing the initial
        // 2; the stored plate stays empty and no avoid notice shows.
        assertEquals("highway first gives way to the plate", 32 | 1, BNRoutePlaner.getInstance().getCalcPreference());
        assertEquals("", BNRoutePlaner.getInstance().getCalcPrefCarNo());
        assertFalse(view(R.id.rl_avoid_info).isShown());

        // The panel is reopened and the plate field set directly, without tapping the plate row
        // again.
        click(view(R.id.right_imageview));
        ((EditText) view(R.id.et_carno_portrait)).setText("京A12345");
        click(view(R.id.btn_foot_finish));
        // A valid plate is stored, and the new plan shows an avoid notice that names it.
        assertEquals("京A12345", BNRoutePlaner.getInstance().getCalcPrefCarNo());
        assertTrue(view(R.id.rl_avoid_info).isShown());
        assertTrue(((TextView) view(R.id.tv_avoid_info)).getText().toString().contains("京A12345"));
    }
}
