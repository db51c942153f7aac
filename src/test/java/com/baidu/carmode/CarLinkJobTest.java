/*
 * Tests the car head unit's link by sending the car's requests to the app as broadcasts under
 * "com.baidu.navi.action.". Each test then picks out the replies the app broadcast under the car
 * package's action prefix. The replies are checked for result code, destination name and
 * coordinates in degrees. The recent-destinations content provider is also queried by URI. Each
 * test starts from the home screen reached by setUp.
 */
package com.baidu.carmode;

import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.TIANANMEN;
import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.WANGFUJING;
import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.click;
import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.planAndShowDetails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navisdk.R;
import com.baidu.navisdk.util.db.model.NaviRouteHistoryModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The car head unit's link: its requests as broadcasts, and the recent destinations provider. */
@RunWith(RobolectricTestRunner.class)
public class CarLinkJobTest {

    /**
     * Replies are addressed to this package, and their actions read CAR + ".action." + a name.
     */
    private static final String CAR = "com.sec.android.automotive.drivelink";

    private NaviActivity activity;

    @Before
    public void setUp() {
        // AppDriver.home resets the double-tap guard and waits for the start's server requests to
        // be answered, so each test begins from the same state.
        activity = AppDriver.home();
    }

    private void request(String action) {
        // broadcast lets the main looper run ten seconds of app time afterwards, so a reply
        // handled there has been sent when this returns.
        AppDriver.broadcast(new Intent("com.baidu.navi.action." + action));
    }

    /** What the app sent with the action (all of it to the car's package). */
    private static List<Intent> sent(String action) {
        List<Intent> found = new ArrayList<Intent>();
        // Every broadcast the app sent during the test is kept, so the list only grows and tests
        // pick a reply by its index.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ((CAR + ".action." + action).equals(intent.getAction())) {
                // A matching reply addressed elsewhere fails the test here.
                assertEquals(CAR, intent.getPackage());
                found.add(intent);
            }
        }
        return found;
    }

    /** Drives the route from Tiananmen to Wangfujing ("End") for a moment, which puts it in the history. */
    private void driveARoute() {
        planAndShowDetails(activity, TIANANMEN, WANGFUJING);
        click(activity.getNaviFragmentManager().getCurrentFragment().getView().findViewById(R.id.ll_start_navi));
        AppDriver.tap(activity, "退出导航");
        AppDriver.tap(activity, "确定");
    }

    @Test
    public void theCarGetsThePlannedDestinationInDegrees() {
        planAndShowDetails(activity, TIANANMEN, WANGFUJING);
        request("REQ_DEST");
        List<Intent> replies = sent("SEND_DEST");
        assertEquals(1, replies.size());
        // A result of 0 goes with a destination; the recent-list test expects 1 while nothing has
        // been driven.
        assertEquals(0, replies.get(0).getIntExtra("result", -1));
        DestInfo dest = replies.get(0).getParcelableExtra("dest");
        assertEquals("End", dest.name);
        // Compared within 1e-9 degrees, so a reply in other units or rounded to fewer places
        // fails.
        assertEquals(39.91426, dest.latitude, 1e-9);
        assertEquals(116.41105, dest.longitude, 1e-9);
    }

    @Test
    public void theCarAndTheProviderGetTheRecentDestinationsInDegrees() {
        request("REQ_DEST_RECENT_LIST");
        // The reply may depend on worker threads, so until waits for it for up to thirty seconds.
        AppDriver.until(() -> sent("SEND_DEST_RECENT_LIST").size() == 1);
        assertEquals("nothing driven yet", 1, sent("SEND_DEST_RECENT_LIST").get(0).getIntExtra("result", -1));

        driveARoute();
        // Waits until the drive is stored, so that the next request sees exactly one history
        // entry.
        AppDriver.until(() -> NaviRouteHistoryModel.getInstance().getNaviRouteList().size() == 1);
        request("REQ_DEST_RECENT_LIST");
        List<Intent> replies = sent("SEND_DEST_RECENT_LIST");
        // The first reply is still recorded, so the new one is at index 1.
        assertEquals(2, replies.size());
        assertEquals(0, replies.get(1).getIntExtra("result", -1));
        List<DestInfo> recent = replies.get(1).getParcelableArrayListExtra("dest_recent_list");
        assertEquals(1, recent.size());
        assertEquals("End", recent.get(0).name);
        assertEquals(39.91426, recent.get(0).latitude, 1e-9);

        // The provider's destination path gives one row per history entry, with name in column 0,
        // latitude in column 2 and longitude in column 3.
        Cursor cursor = activity.getContentResolver().query(
                Uri.parse("content://com.baidu.navi.provider/destination"), null, null, null, null);
        assertEquals(1, cursor.getCount());
        assertEquals("End", cursor.getString(0));
        assertEquals(39.91426, cursor.getDouble(2), 1e-9);
        assertEquals(116.41105, cursor.getDouble(3), 1e-9);
        cursor.close();
        // Any other path must be refused with IllegalArgumentException; a result or another
        // exception fails the test.
        try {
            activity.getContentResolver().query(
                    Uri.parse("content://com.baidu.navi.provider/other"), null, null, null, null);
            throw new AssertionError("another path answers");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void cancelLeavesTheRouteDetailAndExitQuits() {
        // Screen type codes are the ones the app's screen manager uses; cancel is expected to move
        // from 52 to 258.
        AppDriver.show(activity, 52, null);
        request("CANCEL_NAVIGATION");
        assertEquals(258, activity.getNaviFragmentManager().getCurrentFragmentType());

        request("EXIT_REQ");
        // EXIT_REQ must have finished the activity by the time the broadcast's settle returns.
        assertTrue(activity.isFinishing());
    }
}
