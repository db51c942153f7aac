/*
 * Records trips straight into the native trajectory store through JNITrajectoryControl's instance.
 * It then opens My tracks from the home user bar and checks the list, a trip's detail figures,
 * which event panel is highlighted, renaming, deleting and sync. setUp turns the network off, so
 * the sync test sees the offline case first, and signOut clears the session after every test.
 */
package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** My tracks: the list of recorded trips, a trip on the map with its events, rename, delete, sync. */
@RunWith(RobolectricTestRunner.class)
public class TrackJobTest {

    private static final JNITrajectoryControl TRACKS = JNITrajectoryControl.sInstance;
    private NaviActivity activity;

    @Before
    public void setUp() {
        activity = AppDriver.home();
        AppDriver.network(false);
    }

    @After
    public void signOut() {
        AppDriver.signIn(null);
    }

    /** A trip as navigation records it: 4 km north, with one burst over 120 km/h and a hard brake after it. */
    private static void record(String user, String from, String to) {
        // The five points are 0.009° of latitude apart, about 1 km each, so the four steps make
        // the 4 公里 checked later.
        TRACKS.startRecord(user, from, 0);
        // The middle speed, 36, is 129.6 km/h if read as metres per second; the drop back to 20
        // after it is the hard brake.
        float[] speeds = {20, 20, 36, 20, 20};
        for (int i = 0; i < speeds.length; i++) {
            TRACKS.recording(116.31, 39.95 + i * 0.009, speeds[i], 0, 5, 1000000L + i * 1000L);
        }
        TRACKS.endRecord(to);
    }

    private void openTracks() {
        // Opens the user page from the home bar; the list shows each trip as "from->to".
        RouteJobTest.homeBar(activity, R.id.layout_home_user);
        AppDriver.tapRow(activity, "My tracks");
    }

    private int color(int panel) {
        // The text colour of a panel's first child is what tells a highlighted panel from a plain
        // one.
        return ((TextView) ((LinearLayout) activity.findViewById(panel)).getChildAt(0)).getCurrentTextColor();
    }

    @Test
    public void aTrackOpensOnTheMapWithItsFiguresAndOneEventKindShownAtATime() {
        record("", "北京大学", "颐和园");
        openTracks();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        AppDriver.tapRow(activity, "北京大学->颐和园");
        assertTrue(manager.getCurrentFragment() instanceof TrackDetailFragment);
        assertEquals("4 公里", ((TextView) activity.findViewById(R.id.tv_track_distance)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_overspeed_num)).getText().toString().trim());

        // a track with over speeds opens showing them; another kind replaces them on the map
        int normal = color(R.id.ll_track_info_brake);
        int highlight = color(R.id.ll_track_info_overspeed);
        assertNotEquals(normal, highlight);
        activity.findViewById(R.id.ll_track_info_brake).performClick();
        assertEquals(highlight, color(R.id.ll_track_info_brake));
        assertEquals(normal, color(R.id.ll_track_info_overspeed));
        activity.findViewById(R.id.ll_track_info_brake).performClick();
        assertEquals(normal, color(R.id.ll_track_info_brake));
    }

    @Test
    public void tracksAreRenamedAndTheSelectedOnesDeleted() {
        record("", "北京大学", "颐和园");
        record("", "天安门", "北京站");
        openTracks();
        // A long press on a row opens the menu with Rename.
        AppDriver.longPressRow(activity, "天安门->北京站");
        AppDriver.tapRow(activity, "Rename");
        ((EditText) AppDriver.find(AppDriver.dialogView(), EditText.class, null)).setText("To the station");
        AppDriver.tap(activity, "OK");
        assertTrue(AppDriver.find(activity.getWindow().getDecorView(), TextView.class, "To the station") != null);

        // In edit mode a tapped row is selected, and Delete removes the selected rows after the
        // confirm.
        AppDriver.tap(activity, "Edit");
        AppDriver.tapRow(activity, "北京大学->颐和园");
        AppDriver.tap(activity, "Delete");
        AppDriver.tap(activity, "OK");
        // Deletion finishes later, so the test waits for the row to leave the screen before
        // reading the store.
        AppDriver.until(() -> AppDriver.find(activity.getWindow().getDecorView(), TextView.class, "北京大学->颐和园") == null);
        ArrayList<NaviTrajectory> left = new ArrayList<NaviTrajectory>();
        // Reads the store's list for the empty user into left: one trip is left, under its new
        // name.
        TRACKS.getTrajectoryList("", null, left);
        assertEquals(1, left.size());
        assertEquals("To the station", left.get(0).mName);
    }

    @Test
    public void syncNeedsTheNetworkThenPutsTheTracksUp() {
        // The trip is recorded under the same user id that is signed in.
        AppDriver.signIn("7");
        record("7", "北京大学", "颐和园");
        openTracks();
        AppDriver.tap(activity, "Sync");
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        // Clears the offline toast, so the wait below sees only the toast from the second sync.
        ShadowToast.reset();
        AppDriver.network(true);
        AppDriver.tap(activity, "Sync");
        AppDriver.until(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().endsWith(" tracks synced"));
    }
}
