/*
 * Follows a road report from the report list screen (type 326) to the pick screen (type 327) and
 * back. The user's position is faked near Wangfujing, and the road under the marker is looked up
 * on engine threads that the test joins. A commit is refused until a reason is picked, and the
 * saved report lands in the engine's report list. The test then opens the last row of the list and
 * sees the detail panel.
 */
package com.baidu.navisdk.ui.ugc.view;

import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navisdk.R;
import com.baidu.navisdk.jni.nativeif.JNIUgcRoadControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Reporting a road picked on the map, from the road report list, and looking at a report again. */
@RunWith(RobolectricTestRunner.class)
public class UgcPickLinkJobTest {

    private NaviActivity activity;

    private View view(int id) {
        return activity.getNaviFragmentManager().getCurrentFragment().getView().findViewById(id);
    }

    /** Waits for the engine's road lookups under the marker (they run on threads of their own). */
    private static void roadLookedUp() throws InterruptedException {
        // Joins every live thread named ugcPick, then settles so their results reach the screen.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("ugcPick".equals(thread.getName())) {
                thread.join();
            }
        }
        AppDriver.settle();
    }

    @Test
    public void theRoadUnderTheMarkerIsReportedWithTheChosenReason() throws InterruptedException {
        AppDriver.locate(116.4111, 39.9143);
        activity = AppDriver.home();
        // Counts the reports already stored, so the check below counts exactly one new one.
        int before = JNIUgcRoadControl.sInstance.getReports().size();
        AppDriver.show(activity, 326, null);
        AppDriver.tap(activity, "Report a road");
        assertEquals(327, activity.getNaviFragmentManager().getCurrentFragmentType());
        roadLookedUp();

        click(view(R.id.ugc_commit));
        // Committing with no reason chosen shows this toast instead of saving.
        assertEquals("请先选择躲避原因", ShadowToast.getTextOfLatestToast());
        click(view(R.id.ugc_yaw_InvalidRoad_iv));
        click(view(R.id.ugc_commit));
        assertEquals("Road report saved", ShadowToast.getTextOfLatestToast());
        assertEquals("back on the report list", 326, activity.getNaviFragmentManager().getCurrentFragmentType());
        List<JNIUgcRoadControl.Report> reports = JNIUgcRoadControl.sInstance.getReports();
        assertEquals(before + 1, reports.size());
        JNIUgcRoadControl.Report report = reports.get(reports.size() - 1);
        // The invalid-road reason is stored as type 1 and shown as 路不通 in the detail.
        assertEquals(1, report.type);
        // Divided by 1000, the longitude must lie within 5 of 11641, so 11641105 passes and
        // 11630000 does not.
        assertEquals("the road under the marker, on the map around the user", 11641, report.longitude / 1000, 5);

        ListView list = (ListView) AppDriver.find(
                activity.getNaviFragmentManager().getCurrentFragment().getView(), ListView.class, null);
        // Clicking the last row of the list opens the detail screen, type 327, for that report.
        int last = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
        AppDriver.settle();
        assertEquals(327, activity.getNaviFragmentManager().getCurrentFragmentType());
        assertTrue(view(R.id.ugc_detail_inner_panel).isShown());
        assertEquals("路不通", ((TextView) view(R.id.ugc_detail_type_tv)).getText().toString());
    }
}
