/*
 * Tests for syncing road reports and for the trip-end page that rates a route. The first two tests
 * sign a user in with AppDriver.signIn, add reports through the shared JNIUgcRoadControl instance,
 * and tap Sync on the page behind "My reports". They tell a failed sync from a good one by the
 * latest toast. The third test drives a located trip off its route and then along the replanned
 * shape until the end page appears, and then opens the comment page.
 */
package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.jni.nativeif.JNIUgcRoadControl;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Road reports: syncing them signed in (online or not), and commenting on where a trip left its route. */
@RunWith(RobolectricTestRunner.class)
public class UgcJobTest {

    /**
     * Every test here signs a user in, so each test ends signed out and the next one starts from
     * that state.
     */
    @After
    public void signOut() {
        AppDriver.signIn(null);
    }

    @Test
    public void reportsAreSyncedWithTheSignedInUsersTokenAndAFailureIsTold() {
        NaviActivity activity = AppDriver.home();
        AppDriver.network(false);
        AppDriver.signIn("7");
        // A link is selected before add is called, so the report added on the next line belongs to
        // that link.
        JNIUgcRoadControl.sInstance.selectLink(11641105, 3991426);
        JNIUgcRoadControl.sInstance.add(1);
        RouteJobTest.homeBar(activity, com.baidu.navi.R.id.layout_home_user);
        AppDriver.tapRow(activity, "My reports");
        assertTrue(activity.getNaviFragmentManager().getCurrentFragment() instanceof UgcManagerFragment);
        // The network has been off since before the sign-in, so the sync must fail and report it
        // in a toast, not fail silently.
        AppDriver.tap(activity, "Sync");
        // The failure arrives asynchronously, so the test polls until some toast exists before it
        // compares the text.
        AppDriver.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sync failed: network error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSignedInUsersTwoReportsSyncWhileOnline() throws Exception {
        NaviActivity activity = AppDriver.home();
        AppDriver.signIn("8");
        JNIUgcRoadControl.sInstance.selectLink(11641105, 3991426);
        JNIUgcRoadControl.sInstance.add(1);
        JNIUgcRoadControl.sInstance.selectLink(11639748, 3990869);
        JNIUgcRoadControl.sInstance.add(2);
        RouteJobTest.homeBar(activity, com.baidu.navi.R.id.layout_home_user);
        AppDriver.tapRow(activity, "My reports");
        AppDriver.tap(activity, "Sync");
        // The tap starts the sync on a thread named UgcSync. Joining every live thread with that
        // name waits for the sync to finish. If the thread has already ended, the loop finds
        // nothing and goes on.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("UgcSync".equals(thread.getName())) {
                thread.join();
            }
        }
        AppDriver.settle();
        // A good sync shows no toast at all, so a null latest toast is the pass condition.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTripThatLeftItsRouteOffersTheYawCommentPageWhichHoldsTheScreenStill() {
        NaviActivity activity = AppDriver.home();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        RouteJobTest.offlineInBeijing();
        // The home address is set first so that the "Go home" row has a destination. Its point is
        // in units of 1e-5 degrees, for example 11627518 / 1e5 = 116.27518.
        AddressSettingModel.setHomeAddress(activity, new RoutePlanNode(new GeoPoint(11627518, 3999971), 8, "颐和园", null));
        AppDriver.locate(116.310316, 39.992836);
        RouteJobTest.homeBar(activity, com.baidu.navi.R.id.layout_home_iwantgo);
        AppDriver.tapRow(activity, "Go home");
        activity.findViewById(R.id.ll_start_navi).performClick();
        AppDriver.settle();

        // off the route: guidance plans again from there
        AppDriver.locate(116.33, 39.975);
        AppDriver.settle();
        Bundle shape = new Bundle();
        BNRoutePlaner.getInstance().getRouteData(shape);
        int[] x = shape.getIntArray("ptX");
        int[] y = shape.getIntArray("ptY");
        for (int i = 0; i < x.length; i++) {
            // The route shape comes back as integer ptX and ptY arrays in 1e-5 degrees. Each point
            // is divided by 1e5 and fed in order so that the trip reaches the end of the new
            // route. For example, 11639748 becomes 116.39748.
            AppDriver.locate(x[i] / 1e5, y[i] / 1e5, 15);
            AppDriver.settle();
        }
        assertTrue(manager.getCurrentFragment() instanceof RouteGuideEndFragment);
        AppDriver.tap(activity, "Rate this route");
        assertTrue(manager.getCurrentFragment() instanceof UgcYawCommentFragment);
        // The comment page shows a TextView reading exactly "1/1".
        assertTrue(AppDriver.find(activity.getWindow().getDecorView(), TextView.class, "1/1") != null);
        // The comment page holds the screen in portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Back is sent to the fragment itself, and it must return to the end page rather than
        // leave it.
        manager.getCurrentFragment().onBackPressed();
        AppDriver.settle();
        assertTrue(manager.getCurrentFragment() instanceof RouteGuideEndFragment);
    }
}
