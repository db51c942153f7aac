package com.baidu.carmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.init.MapInitializer;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.db.DBManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The car head unit's link: its requests as broadcasts, and the recent destinations provider. */
@RunWith(RobolectricTestRunner.class)
public class CarLinkJobTest {

    private static final double LAT = 39.99284;
    private static final double LON = 116.31032;

    private NaviActivity activity;

    @Before
    public void setUp() {
        activity = AppDriver.home();
        AppDriver.locate(116.427287, 39.902780);
        MapInitializer.getInstance().startRoutePlan(
                new RoutePlanNode(new GeoPoint(11631032, 3999284), 0, "Beida", "Haidian"), null);
        AppDriver.settle();
    }

    private void request(String action) {
        AppDriver.broadcast(new Intent("com.baidu.navi.action." + action));
    }

    /** The last broadcast the app sent with the action. */
    private Intent sent(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    /** Lets the history database finish what it was given. */
    private static void drainHistory() {
        final AtomicBoolean done = new AtomicBoolean();
        DBManager.getAllHistoryRoutes(new DBManager.DBOperateResultCallback() {
            @Override
            public void onAddOrDeleteSuccess() {
            }

            @Override
            public void onQuerySuccess() {
                done.set(true);
            }
        });
        AppDriver.until(done::get);
    }

    @Test
    public void destinationAndRecentDestinationsGoToTheCarInDegrees() {
        request("REQ_DEST");
        Intent dest = sent("com.sec.android.automotive.drivelink.action.SEND_DEST");
        assertEquals(0, dest.getIntExtra("result", -1));
        DestInfo info = dest.getParcelableExtra("dest");
        assertEquals("Beida", info.name);
        assertEquals(LAT, info.latitude, 1e-6);
        assertEquals(LON, info.longitude, 1e-6);

        // The route just planned goes into the history; the recent list and the provider show it.
        DBManager.addLastNaviPointsToDB(com.baidu.navisdk.comapi.routeplan.BNRoutePlaner.getInstance().getRouteNodes());
        drainHistory();
        request("REQ_DEST_RECENT_LIST");
        drainHistory();
        List<DestInfo> recent = sent("com.sec.android.automotive.drivelink.action.SEND_DEST_RECENT_LIST")
                .getParcelableArrayListExtra("dest_recent_list");
        assertEquals("Beida", recent.get(0).name);
        assertEquals(LAT, recent.get(0).latitude, 1e-6);

        Cursor cursor = activity.getContentResolver().query(
                Uri.parse("content://com.baidu.navi.provider/destination"), null, null, null, null);
        assertNotNull(cursor);
        List<String> names = new ArrayList<String>();
        do {
            names.add(cursor.getString(0));
        } while (cursor.moveToNext());
        cursor.close();
        assertTrue(names.toString(), names.contains("Beida"));
    }

    @Test
    public void cancelLeavesTheRouteDetailAndExitQuits() {
        AppDriver.show(activity, 52, null);
        request("CANCEL_NAVIGATION");
        assertEquals(258, activity.getNaviFragmentManager().getCurrentFragmentType());

        request("EXIT_REQ");
        assertTrue(activity.isFinishing());
    }
}
