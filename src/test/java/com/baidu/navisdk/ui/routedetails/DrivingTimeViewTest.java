/*
 * Checks the static helpers behind the drive-time view and two views built from bundles. The
 * helpers spread sparse duration changes over a run of half-hour departure points, find the
 * shortest drive and format seconds as text.
 */
package com.baidu.navisdk.ui.routedetails;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Drive times by departure point, from the planner's sparse drive info. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrivingTimeViewTest {

    /**
     * indexArray holds the half-hour slots where the duration changes, and durationArray holds the
     * duration that applies from each of those slots on.
     */
    private static Bundle info(int[] index, int[] duration) {
        Bundle bundle = new Bundle();
        bundle.putIntArray("indexArray", index);
        bundle.putIntArray("durationArray", duration);
        return bundle;
    }

    @Test
    public void eachPointTakesTheLastChangeAtOrBeforeItsHalfHour() {
        assertArrayEquals(new int[] {600, 600, 600, 900, 900},
                DrivingTimeView.parseDurations(info(new int[] {0, 3}, new int[] {600, 900}), 0));
        // Starting from slot 14, that slot still uses index 0 (700), slots 15 to 17 use 500 and
        // slot 18 uses 900.
        assertArrayEquals(new int[] {700, 500, 500, 500, 900},
                DrivingTimeView.parseDurations(info(new int[] {0, 15, 18}, new int[] {700, 500, 900}), 14));
        // Starting at slot 46, the points are slots 46, 47, 0, 1 and 2, so after 47 the day wraps
        // and index 0's 600 applies again.
        assertArrayEquals("past midnight it starts again", new int[] {600, 900, 600, 600, 600},
                DrivingTimeView.parseDurations(info(new int[] {0, 47}, new int[] {600, 900}), 46));
        // Without an index array there are no points at all.
        assertEquals(0, DrivingTimeView.parseDurations(info(null, new int[] {600}), 0).length);
    }

    @Test
    public void theShortestDriveIsTheEarliestOfEqualOnes() {
        // The value 1200 occurs at positions 1 and 3; the first one wins.
        assertEquals(1, DrivingTimeView.minPoint(new int[] {1800, 1200, 1500, 1200, 1300}));
        assertEquals(-1, DrivingTimeView.minPoint(new int[0]));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrivingTimeView same = new DrivingTimeView(activity, 0, info(new int[] {0}, new int[] {1800}));
        assertEquals(0, same.getMinTimeArrPoint());
        assertEquals("30分钟", same.getCurrentTime());
        // An empty bundle gives no points, so there is no shortest point and the time text is
        // empty.
        DrivingTimeView none = new DrivingTimeView(activity, 0, new Bundle());
        assertEquals(-1, none.getMinTimeArrPoint());
        assertEquals("", none.getCurrentTime());
    }

    @Test
    public void durationsRoundUpToTheMinute() {
        // Seconds round up to whole minutes, so 1 second shows as 1分钟; a whole hour drops the
        // minute part.
        assertEquals("1分钟", DrivingTimeView.formatDuration(1));
        assertEquals("50分钟", DrivingTimeView.formatDuration(3000));
        assertEquals("1小时", DrivingTimeView.formatDuration(3600));
        assertEquals("1小时2分钟", DrivingTimeView.formatDuration(3720));
    }
}
