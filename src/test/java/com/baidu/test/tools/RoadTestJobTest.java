/*
 * Robolectric tests of the road-test tool. The first test sends the start-navigation command with
 * a fixed task and checks the planned route and the guidance screen, then leaves guidance. The
 * second writes a task list through the cache manager and reads it back, and shows that a cached
 * value of another class reads back as null. The third checks the sign-in dialog's field checks
 * and its failure toast when the task server cannot be reached. Tests that open the home screen
 * share the activity field, and every test ends in the AppUIManager exit.
 */
package com.baidu.test.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.test.tools.data.BaseTaskInfo;
import com.baidu.test.tools.data.FixedTask;
import com.baidu.test.tools.data.GPSPoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;

/** Road-test tasks: a task started from the task list is driven; signing in needs the task server. */
@RunWith(RobolectricTestRunner.class)
public class RoadTestJobTest {

    /**
     * Set only by the tests that open the home screen; the cache test never assigns it.
     */
    private NaviActivity activity;

    @After
    public void leave() {
        // Runs after every test, including the cache test, which never initialised the UI manager.
        AppUIManager.getInstance().exit();
    }

    @Test
    public void aStartedTaskIsPlannedAndGuidedAlongItsPoints() {
        activity = AppDriver.home();
        // The task has a start and an end but no via points, so the planned route should hold
        // exactly two nodes.
        FixedTask task = new FixedTask();
        task.mStartPoint = new GPSPoint("Tiananmen", 116.3915f, 39.9072f);
        task.mEndPoint = new GPSPoint("Wangfujing", 116.4047f, 39.9129f);

        AppFramework.getInstance().onCommand(AppFramework.K_PLUGIN_COMMAND_START_NAVI, task);
        // Lets the work posted by the command run before the screen and route are checked.
        AppDriver.settle();
        assertEquals(113, activity.getNaviFragmentManager().getCurrentFragmentType());
        ArrayList<RoutePlanNode> route = BNRoutePlaner.getInstance().getRouteNodes();
        assertEquals(2, route.size());
        // Node 0 is the start, so node 1 must be the task's end point.
        assertEquals("Wangfujing", route.get(1).mName);
        // The int division truncates before the compare, and the delta of 30 is inclusive, so any
        // quotient from 1163954 to 1164014 passes.
        assertEquals("taken from GCJ-02 to the engine's points", 1163984, route.get(1).getLongitudeE6() / 10, 30);
        // Exits guidance through its exit button, then confirms in the dialog that follows.
        AppDriver.tap(activity, "退出导航");
        AppDriver.tap(activity, "确定");
    }

    @Test
    public void theCacheKeepsTheTaskListsAndReadsNoOtherClass() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FixedTask task = new FixedTask();
        task.mEndPoint = new GPSPoint("Wangfujing", 116.4047f, 39.9129f);
        // A via point is added so the round trip also covers a nested list of points.
        task.mViaPoints.add(new GPSPoint("Tiananmen", 116.3915f, 39.9072f));
        ArrayList<BaseTaskInfo> tasks = new ArrayList<BaseTaskInfo>();
        tasks.add(task);
        AppCacheManager.writeCache(AppCacheManager.NAVITEST_APP_TASKLIST, tasks);
        // The cast checks that the concrete FixedTask type survives the write and the read.
        FixedTask read = (FixedTask) AppCacheManager.readCachedTaskList().get(0);
        assertEquals("Wangfujing", read.mEndPoint.mName);
        assertEquals("Tiananmen", read.mViaPoints.get(0).mName);

        AppCacheManager.writeCache("other", new Date(0));
        // A Date written under a different key must come back as null from the general reader.
        assertNull(AppCacheManager.readCache("other"));
    }

    @Test
    public void signingInAsksForBothFieldsAndFailsWithoutTheTaskServer() {
        activity = AppDriver.home();
        AppUIManager.getInstance().init(activity);
        // init needs the activity before start shows the sign-in dialog.
        AppUIManager.getInstance().start();
        AppDriver.settle();
        // With both fields empty, the username prompt is the toast shown.
        AppDriver.dialogView().findViewById(R.id.app_user_login).performClick();
        assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());

        ((EditText) AppDriver.dialogView().findViewById(R.id.app_user_name)).setText("tester");
        ((EditText) AppDriver.dialogView().findViewById(R.id.app_user_password)).setText("secret");
        AppDriver.dialogView().findViewById(R.id.app_user_login).performClick();
        // The failure toast comes later, so the test waits until the latest toast is no longer the
        // username prompt.
        AppDriver.until(() -> !"请输入用户名！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Exception"));
        assertTrue("still on the sign-in dialog", AppDriver.dialogView().findViewById(R.id.app_user_login).isShown());
        // Checks only the scheme of the configured server address.
        assertTrue("the password goes over https", AppHTTPManager.getInstance().getServer().startsWith("https://"));
    }
}
