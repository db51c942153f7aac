package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.trajectory.MileageInfo;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Planning from "where to", the route details, guidance along the route and the trip summary. */
@RunWith(RobolectricTestRunner.class)
public class RouteJobTest {

    static final double[] PKU = {116.310316, 39.992836};
    static final GeoPoint SUMMER_PALACE = new GeoPoint(11627518, 3999971);

    /** Taps an entry of the home screen's bottom bar. */
    static void homeBar(NaviActivity activity, int id) {
        activity.findViewById(id).performClick();
        AppDriver.settle();
    }

    /** Offline, with the data of Beijing: no server is asked (there is none here). */
    static void offlineInBeijing() {
        BNOfflineDataManager.getInstance().downloadProvinceData(0);
        BNOfflineDataManager.getInstance().downloadProvinceData(1);
        AppDriver.settle();
        AppDriver.network(false);
    }

    /** From here, "where to", "go home" with the home set: the route details of the plan. */
    private static NaviActivity planHome(GeoPoint home) {
        NaviActivity activity = AppDriver.home();
        offlineInBeijing();
        AddressSettingModel.setHomeAddress(activity, new RoutePlanNode(home, 8, "Home", "Home street"));
        AppDriver.locate(PKU[0], PKU[1]);
        homeBar(activity, com.baidu.navi.R.id.layout_home_iwantgo);
        AppDriver.tapRow(activity, "Go home");
        return activity;
    }

    /**
     * Drives the selected route from its start to its end at the given speed, a fix each 5 s: within
     * the 10 s that guidance counts a fix as current, also when the wait for the fix's recording
     * lets the app's clock run on a busy machine (else the GPS warm-up prompt may come up).
     */
    private static void driveRoute(float speed) {
        Bundle shape = new Bundle();
        BNRoutePlaner.getInstance().getRouteData(shape);
        int[] x = shape.getIntArray("ptX");
        int[] y = shape.getIntArray("ptY");
        for (int i = 0; i < x.length; i++) {
            AppDriver.locate(x[i] / 1e5, y[i] / 1e5, speed);
            // Guidance records each fix on a thread of its own (unnamed); a real fix comes a second
            // after the last, when that thread is long done.
            AppDriver.until(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t.isAlive() && t.getName().isEmpty()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
    }

    /** Whether a row of a list on the screen shows the text. */
    private static boolean rowShows(NaviActivity activity, String text) {
        ListView list = (ListView) AppDriver.find(activity.getWindow().getDecorView(), ListView.class, null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && AppDriver.find(row, TextView.class, text) != null) {
                return true;
            }
        }
        return false;
    }

    /** Time and length of each route tab of the route details. */
    private static List<String> routeTabs(NaviActivity activity) {
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.ll_route_outline);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            texts.add(((TextView) tab.findViewById(R.id.tv_route_time)).getText() + " "
                    + ((TextView) tab.findViewById(R.id.tv_route_distance)).getText());
        }
        return texts;
    }

    @Test
    public void goHomeAsksForAHomeFirstAndThenPlansFromHereToIt() {
        NaviActivity activity = AppDriver.home();
        offlineInBeijing();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        AppDriver.locate(PKU[0], PKU[1]);
        homeBar(activity, com.baidu.navi.R.id.layout_home_iwantgo);
        assertTrue(rowShows(activity, "Tap to set your home address"));
        AppDriver.tapRow(activity, "Go home");
        assertEquals(34, manager.getCurrentFragmentType());
        assertEquals(4, manager.getCurrentFragment().mShowBundle.getInt("select_point_action"));

        // the home picked in the search results; back on "where to" the row has it and plans the route
        ((EditText) activity.findViewById(com.baidu.navi.R.id.et_search)).setText("颐和园");
        homeBar(activity, com.baidu.navi.R.id.right_imageview);
        ListView results = (ListView) activity.findViewById(com.baidu.navi.R.id.lv_search_result);
        results.getAdapter().getView(results.getHeaderViewsCount(), null, results)
                .findViewById(com.baidu.navi.R.id.btn_poi_gonavi).performClick();
        AppDriver.settle();
        assertEquals(49, manager.getCurrentFragmentType());
        assertFalse(rowShows(activity, "Tap to set your home address"));
        AppDriver.tapRow(activity, "Go home");
        assertTrue(manager.getCurrentFragment() instanceof RouteDetailFragment);
        RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        assertEquals(SUMMER_PALACE, model.getEndNode().mGeoPoint);
        assertEquals(new GeoPoint(11631032, 3999284), model.getStartNode().mGeoPoint);
    }

    @Test
    public void eachPlanShowsItsOwnRouteTabs() {
        NaviActivity activity = planHome(SUMMER_PALACE);
        List<String> toPalace = routeTabs(activity);
        assertEquals(BNRoutePlaner.getInstance().getRouteCnt(), toPalace.size());
        activity.getNaviFragmentManager().back(null);
        AppDriver.settle();

        AddressSettingModel.setCompAddress(activity, new RoutePlanNode(new GeoPoint(11646101, 3990905), 3, "国贸商城", "建国门外大街1号"));
        AppDriver.tapRow(activity, "Go to work");
        assertTrue(activity.getNaviFragmentManager().getCurrentFragment() instanceof RouteDetailFragment);
        List<String> toGuomao = routeTabs(activity);
        assertEquals(toPalace.size(), toGuomao.size());
        assertNotEquals(toPalace.get(0), toGuomao.get(0));
    }

    @Test
    public void startingTheRouteRecordsTheTripAndArrivingShowsItsSummary() {
        NaviActivity activity = planHome(SUMMER_PALACE);
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        String before = JNITrajectoryControl.sInstance.getCurrentUUID();
        activity.findViewById(R.id.ll_start_navi).performClick();
        AppDriver.settle();
        assertTrue(manager.getCurrentFragment() instanceof RouteGuideFragment);
        Bundle args = manager.getCurrentFragment().mShowBundle;
        assertEquals(1, args.getInt("locate_mode"));
        assertEquals(11627518, args.getInt("end_x"));
        // the recording is opened on a worker thread
        AppDriver.until(() -> !equal(before, JNITrajectoryControl.sInstance.getCurrentUUID()));
        String track = JNITrajectoryControl.sInstance.getCurrentUUID();

        driveRoute(40);
        assertTrue(manager.getCurrentFragment() instanceof RouteGuideEndFragment);
        ArrayList<MileageInfo> mileage = manager.getCurrentFragment().mShowBundle.getParcelableArrayList("guide_end_track");
        assertEquals(3, mileage.get(0).mDistance);
        View overSpeed = activity.findViewById(com.baidu.navi.R.id.ll_track_info_overspeed);
        assertEquals("1", ((TextView) ((ViewGroup) overSpeed).getChildAt(0)).getText().toString().trim());
        NaviTrajectory trip = new NaviTrajectory();
        JNITrajectoryControl.sInstance.getTrajectoryById(track, trip);
        assertEquals("北京大学->颐和园", trip.mName);

        // a trip that kept its route is rated in a dialog
        AppDriver.tap(activity, "Rate this route");
        assertTrue(AppDriver.find(AppDriver.dialogView(), TextView.class, "您对本次导航的路线满意吗？") != null);

        // the route driven went into the history that "where to" lists
        ShadowDialog.getLatestDialog().dismiss();
        manager.backTo(258, null);
        AppDriver.settle();
        homeBar(activity, com.baidu.navi.R.id.layout_home_iwantgo);
        ListView history = (ListView) activity.findViewById(com.baidu.navi.R.id.quick_route_plan_history_lv);
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("Home", ((TextView) row.findViewById(com.baidu.navi.R.id.tv_history_name)).getText().toString());
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Test
    public void aTripUnderTwoKilometresEndsBackHome() {
        NaviActivity activity = planHome(new GeoPoint(11631684, 3998404));
        activity.findViewById(R.id.ll_start_navi).performClick();
        AppDriver.settle();
        driveRoute(10);
        assertEquals(258, activity.getNaviFragmentManager().getCurrentFragmentType());
        assertEquals(0, activity.getNaviFragmentManager().getBackStackCount());
    }

    @Test
    public void theQuietVoiceModeSpeaksNoGuidance() {
        NaviActivity activity = AppDriver.home();
        AppDriver.show(activity, 260, null);
        AppDriver.tap(activity, "Silent");
        activity = planHome(new GeoPoint(11631684, 3998404));
        // the app tells its plugins of each text the speech engine has played
        AppDriver.Inbox spoken = new AppDriver.Inbox();
        BNTTSPlayer.getInstance().setPluginTTSHandler(spoken);
        activity.findViewById(R.id.ll_start_navi).performClick();
        AppDriver.settle();
        // off the route once: the re-plan is not spoken either
        AppDriver.locate(116.33, 39.975);
        AppDriver.settle();
        driveRoute(10);
        assertEquals(258, activity.getNaviFragmentManager().getCurrentFragmentType());
        assertTrue(spoken.isEmpty());
    }

    @Test
    public void myLocationPickedAsTheHomeIsStoredUnderItsPlaceName() {
        NaviActivity activity = AppDriver.home();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        Bundle pick = new Bundle();
        pick.putInt("from_Fragment", 81);
        pick.putInt("select_point_action", 4);
        assertTrue(AppDriver.show(activity, 51, pick) instanceof RoutePlanNodeFragment);

        AppDriver.tap(activity, "My location");
        assertEquals("Could not get the current location", ShadowToast.getTextOfLatestToast());
        assertEquals(51, manager.getCurrentFragmentType());

        AppDriver.locate(116.275181, 39.999705);
        AppDriver.tap(activity, "My location");
        assertEquals(258, manager.getCurrentFragmentType());
        assertEquals("Home address set", ShadowToast.getTextOfLatestToast());
        RoutePlanNode home = AddressSettingModel.getHomeAddrNode(activity);
        assertEquals("颐和园", home.mName);
        assertEquals(SUMMER_PALACE, home.mGeoPoint);
        AppDriver.tap(activity, "Cancel");

        // the other entries hand the same pick on to the map, the favorites and the search
        AppDriver.show(activity, 51, pick);
        AppDriver.tap(activity, "Favorites");
        assertEquals(88, manager.getCurrentFragmentType());
        assertEquals(4, manager.getCurrentFragment().mShowBundle.getInt("select_point_action"));
        manager.back(null);
        AppDriver.settle();
        AppDriver.tap(activity, "Pick on map");
        assertEquals(18, manager.getCurrentFragmentType());
        assertTrue(manager.getCurrentFragment() instanceof com.baidu.navi.fragment.carmode.CarModeMapFragment);
    }
}
