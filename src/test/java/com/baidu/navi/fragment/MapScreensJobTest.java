package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.route.RouteLauncher;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.Point;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Map screens: the home (258) and its map points, cruise (114) and the trip reference (273). */
@RunWith(RobolectricTestRunner.class)
public class MapScreensJobTest {

    private NaviActivity activity;
    private ContentFragmentManager manager;

    @Before
    public void setUp() {
        activity = AppDriver.home();
        manager = activity.getNaviFragmentManager();
    }

    private static int recordedMetres(String uuid) {
        NaviTrajectory track = new NaviTrajectory();
        JNITrajectoryControl.sInstance.getTrajectoryById(uuid, track);
        return Integer.parseInt(track.mDistance);
    }

    /** Whether a track other than the given one has been opened. */
    private static boolean newTrack(String before) {
        String current = JNITrajectoryControl.sInstance.getCurrentUUID();
        return current != null && !current.equals(before);
    }

    @Test
    public void homeLaysOutForTheOrientationAndShowsTheDataVersionTipOnce() {
        activity.updateOrientation(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.map_home_bottom_bar_left).getVisibility());
        activity.updateOrientation(Configuration.ORIENTATION_PORTRAIT);
        assertEquals(View.GONE, activity.findViewById(R.id.map_home_bottom_bar_left).getVisibility());

        activity.setDataVersionMismatch(true);
        AppDriver.show(activity, 258, null);
        AppDriver.tap(activity, activity.getString(R.string.data_ver_not_match_download));
        assertEquals(97, manager.getCurrentFragmentType());
        AppDriver.show(activity, 258, null);
        assertEquals(null, AppDriver.dialogView());
    }

    /** Touches the map at the screen position: a tap, or held for a long press. */
    private void touchMap(float x, float y, boolean hold) {
        View map = AppDriver.find(activity.getWindow().getDecorView(), MapGLSurfaceView.class, null);
        long down = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            AppDriver.settle();
        }
        map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.settle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aPlaceTappedOrAPointHeldOnTheMapShowsInThePanelAndItsDetail() {
        AppDriver.locate(116.397026, 39.918058);
        Point palace = BNMapController.getInstance().getScreenPosByGeoPos(new GeoPoint(11639703, 3991806));
        touchMap(palace.x, palace.y, false);
        assertTrue(activity.findViewById(R.id.layout_poi_panel).isShown());
        assertEquals("故宫博物院", text(R.id.tv_poi_title));
        activity.findViewById(R.id.tv_poi_detail).performClick();
        AppDriver.settle();
        assertEquals(33, manager.getCurrentFragmentType());
        assertEquals(82, manager.getCurrentFragment().mShowBundle.getInt("incoming_type"));
        assertEquals("故宫博物院", text(R.id.tv_poi_title));

        manager.back(null);
        AppDriver.settle();
        Point north = BNMapController.getInstance().getScreenPosByGeoPos(new GeoPoint(11639703, 3992106));
        touchMap(north.x, north.y, true);
        assertEquals("Near 故宫博物院", text(R.id.tv_poi_title));
        activity.findViewById(R.id.tv_poi_detail).performClick();
        AppDriver.settle();
        assertEquals(81, manager.getCurrentFragment().mShowBundle.getInt("incoming_type"));
        assertEquals("Near 故宫博物院", text(R.id.tv_poi_title));
    }

    @Test
    public void cruiseOffersMissingDataThenRecordsTheTrackUntilBack() {
        BNOfflineDataManager data = BNOfflineDataManager.getInstance();
        boolean hadBeijing = data.isProvinceDataDownload(1);
        data.removeProvinceData(1);
        AppDriver.locate(116.397477, 39.908692);
        try {
            AppDriver.show(activity, 114, null);
            AppDriver.tap(activity, "下载");
            assertEquals(97, manager.getCurrentFragmentType());
            manager.backTo(258, null);
            data.downloadProvinceData(1);
            AppDriver.settle();

            String before = JNITrajectoryControl.sInstance.getCurrentUUID();
            AppDriver.show(activity, 114, null);
            AppDriver.until(() -> newTrack(before));
            final String track = JNITrajectoryControl.sInstance.getCurrentUUID();
            AppDriver.settle();
            AppDriver.locate(116.397477, 39.908692);
            AppDriver.settle();
            AppDriver.locate(116.407477, 39.908692);
            AppDriver.until(() -> recordedMetres(track) > 800);

            activity.onBackPressed();
            AppDriver.settle();
            assertEquals(258, manager.getCurrentFragmentType());
            AppDriver.locate(116.417477, 39.908692);
            AppDriver.settle();
            assertTrue(recordedMetres(track) < 900);
        } finally {
            if (!hadBeijing) {
                data.removeProvinceData(1);
            }
        }
    }

    @Test
    public void tripReferenceShowsTheTimesAndStartsGuidance() {
        AppDriver.locate(116.427287, 39.902780);
        RoutePlanNode home = new RoutePlanNode(new GeoPoint(11631032, 3999284), 8, "Home", "Haidian");
        Bundle args = new Bundle();
        args.putInt("from_Fragment", 49);
        ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>(Arrays.asList(
                new RoutePlanNode(new GeoPoint(11642729, 3990278), 1, null, null), home));
        RouteLauncher.getInstance().startRoutePlan(nodes, manager, args);
        AppDriver.settle();
        assertTrue(manager.getCurrentFragment() instanceof DrivingReferenceFragment);
        assertTrue(((TextView) activity.findViewById(R.id.tv_route_info)).getText().toString().startsWith("全程"));
        assertTrue(Arrays.asList("现在就出发吧", "过会儿再走吧", "可以稍晚点再走哦", "安排好出行时间哦").contains(
                ((TextView) activity.findViewById(R.id.tv_drive_suggestion)).getText().toString()));

        // Home as destination: the alarm button subscribes the route.
        activity.findViewById(R.id.right_imageview).performClick();
        AppDriver.settle();
        assertEquals(294, manager.getCurrentFragmentType());
        manager.back(null);
        AppDriver.settle();

        String before = JNITrajectoryControl.sInstance.getCurrentUUID();
        activity.findViewById(R.id.ll_start_navi).performClick();
        AppDriver.settle();
        assertEquals(113, manager.getCurrentFragmentType());
        assertEquals(0, manager.getFragmentCount(258));
        AppDriver.until(() -> newTrack(before));

        // The car head unit cancels the navigation.
        AppDriver.broadcast(new Intent("com.baidu.navi.action.CANCEL_NAVIGATION"));
        assertNotEquals(113, manager.getCurrentFragmentType());
        assertFalse(BNavigator.getInstance().isNaviBegin());
    }
}
