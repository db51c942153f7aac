package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tools list of map mode: its two built-in entries open cruise and the dash cam. */
@RunWith(RobolectricTestRunner.class)
public class PluginListJobTest {

    @Test
    public void builtInRowsOpenCruiseAndTheDashCamAndIgnoreLongPresses() {
        NaviActivity activity = AppDriver.home();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        // the plugin entry of the home screen's top bar opens the panel, which leads to the list
        RouteJobTest.homeBar(activity, R.id.fl_native_plugin_manager);
        RouteJobTest.homeBar(activity, R.id.map_home_plugin_manager_rl);
        assertTrue(manager.getCurrentFragment() instanceof NativePluginManagerFragment);

        AppDriver.longPressRow(activity, "Speed camera alerts");
        assertEquals(305, manager.getCurrentFragmentType());

        AppDriver.tapRow(activity, "Speed camera alerts");
        assertTrue(manager.getCurrentFragment() instanceof CruiseFragment);
        manager.back(null);
        AppDriver.settle();

        AppDriver.tapRow(activity, "Dash cam");
        assertTrue(manager.getCurrentFragment() instanceof CarDrvRecordFragment);
    }
}
