/*
 * Exercises the yaw-comment page and the UGC manager page on a bare Robolectric activity, reading
 * the reports kept in the list of JNIUgcRoadControl.sInstance. setUp gives the navigation module
 * its application context before each test builds a view. The first test queues two yaw points in
 * the RGUgcRoadModel singleton and watches the report list grow by one per committed reason. The
 * second test drives a sync with no login and records which callback fires. Both tests append to
 * the calls list.
 */
package com.baidu.navisdk.ui.ugc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.jni.nativeif.JNIUgcRoadControl;
import com.baidu.navisdk.ui.routeguide.model.RGUgcRoadModel;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Yaw comments become road reports one point at a time; syncing reports needs a login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UgcViewsTest {

    private Activity activity;
    /**
     * Names of the callbacks fired, in order; JUnit makes a new instance per test, so each test
     * starts with this list empty.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        BNaviModuleManager.initContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aYawPointIsReportedOnlyWithAReasonAndTheLastOneClosesThePage() {
        // The model is a singleton shared across tests, so old points are cleared first; the two
        // added next are what the page reports, the second at longitude 11641000.
        RGUgcRoadModel.getInstance().clearYawPoints();
        RGUgcRoadModel.getInstance().addYawPoint(new GeoPoint(11640000, 3990000));
        RGUgcRoadModel.getInstance().addYawPoint(new GeoPoint(11641000, 3991000));
        // Counts are compared with this baseline because the report list is shared and is not
        // cleared.
        int before = JNIUgcRoadControl.sInstance.getReports().size();
        UgcYawCommentView view = new UgcYawCommentView(activity, null, null, new UgcYawCommentView.UgcYawCommentCallback() {
            @Override
            public void onUgcBackPressed() {
                calls.add("closed");
            }
        }, 1);

        // Committing before any reason is chosen must leave the report list unchanged.
        view.commit();
        assertEquals("no reason chosen", before, JNIUgcRoadControl.sInstance.getReports().size());

        // Reason 3 is the fourth tile of the first row of four; see chooseReason.
        chooseReason(view, 3);
        view.commit();
        assertEquals(before + 1, JNIUgcRoadControl.sInstance.getReports().size());
        assertEquals(UgcYawCommentView.REASON_TYPES[3], last().type);
        // One yaw point is still queued, so the page has not asked to close.
        assertTrue("one point left", calls.isEmpty());

        // Reporting the second point (longitude 11641000) empties the queue, and the close
        // callback fires exactly once.
        chooseReason(view, 0);
        view.commit();
        assertEquals(11641000, last().longitude);
        assertEquals(1, calls.size());
    }

    @Test
    public void syncWithoutALoginAsksForOne() {
        UgcManagerView view = new UgcManagerView(null, activity, new UgcManagerView.UgcManagerViewCallback() {
            public void onUgcBackPressed() { }
            public void onUgcJumpBack() { }
            public void onUgcJumpToPicklink(Bundle bundle) { }
            public void onRelogin() {
                calls.add("relogin");
            }
            public void onChecklogin() { }
            public void onCheckloginOnSyncEnd(int bSuccess) { }
        });
        // With no login the sync asks for one through onRelogin.
        view.doUgcSync(false, null);
        assertEquals("relogin", calls.get(0));
    }

    /**
     * The newest report is the last in the list; this throws if the list is empty.
     */
    private static JNIUgcRoadControl.Report last() {
        List<JNIUgcRoadControl.Report> reports = JNIUgcRoadControl.sInstance.getReports();
        return reports.get(reports.size() - 1);
    }

    /** Taps the reason's tile (reasons are laid out four to a row under the page header). */
    private static void chooseReason(UgcYawCommentView view, int reason) {
        // Child 2 of the page root is used as the reason panel, and its child 0 is the header, so
        // rows start at index 1. For example, reason 5 gives row 1 + 5 / 4 = 2 and tile 5 % 4 = 1.
        android.view.ViewGroup panel = (android.view.ViewGroup) ((android.view.ViewGroup) view.getParentView()).getChildAt(2);
        android.view.ViewGroup row = (android.view.ViewGroup) panel.getChildAt(1 + reason / 4);
        row.getChildAt(reason % 4).performClick();
    }
}
