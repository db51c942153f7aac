package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.logic.PluginController;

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

    @Test
    public void theFirstCellOfThePanelsSecondPageOpensItsPlugin() {
        NaviActivity activity = AppDriver.home();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        AppDriver.network(false);
        // seven downloaded plugins: with the two built-in entries they fill two pages of eight
        PluginController controller = PluginController.getInstance();
        for (int id = 7801; id <= 7807; id++) {
            PluginContext entry = new PluginContext();
            entry.mID = id;
            entry.mName = "Plugin " + id;
            controller.deleteDownloadedPluginById(id);
            controller.addDownloadedPlugin(new PluginDownloadedContext(entry,
                    controller.getDownloadPluginTmpPath(entry), controller.getDownloadPluginSdcardPath(entry)));
        }
        RouteJobTest.homeBar(activity, R.id.fl_native_plugin_manager);

        // a swipe to the left turns to the second page, whose first cell is the seventh plugin
        View grid = activity.findViewById(R.id.gv_plungin_gridview);
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 400, 50, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 250, 50, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 100, 50, 0));
        AppDriver.settle();
        AppDriver.tapRow(activity, "Plugin 7807");
        assertEquals(771, manager.getCurrentFragmentType());

        for (int id = 7801; id <= 7807; id++) {
            controller.deleteDownloadedPluginById(id);
        }
    }
}
