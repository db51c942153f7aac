/*
 * Drives the offline data update path from end to end. A stored province version older than the
 * app's leads the check at start to offer an update, and once that is downloaded the update log
 * screen (292) lists it. The same log button at first only toasts that there is no log, and later
 * opens the screen.
 */
package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Offline data updates: offered by the check at start, downloaded, and listed in the update log (292). */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateLogJobTest {

    @Test
    public void anOlderProvinceIsOfferedItsUpdateAndTheUpdateIsLogged() {
        // The data of Beijing lies on the device in an older version than the app ships.
        RuntimeEnvironment.getApplication().getSharedPreferences("navisdk_offline_data", Context.MODE_PRIVATE)
                .edit().putInt("version_0", 20150801).putInt("version_1", 20150101).commit();
        // The preferences are written before the activity starts, so the check at start reads the
        // older version.
        final NaviActivity activity = AppDriver.home();
        AppDriver.show(activity, 97, null);
        activity.findViewById(R.id.update_log_layout).performClick();
        AppDriver.settle();
        // With no update done yet, the log button shows a toast instead of opening 292.
        assertEquals(activity.getString(R.string.no_data_update_log), ShadowToast.getTextOfLatestToast());

        AppDriver.tap(activity, "Downloaded");
        // Waits until some text view on the Downloaded tab shows the new version status.
        AppDriver.until(() -> AppDriver.find(activity.getWindow().getDecorView(), TextView.class,
                activity.getString(R.string.offline_status_new_version)) != null);
        AppDriver.tapRow(activity, "北京");
        // The toast carries the province name and the two figures 12 and 3 formatted into the
        // string.
        assertEquals(activity.getString(R.string.update_complete_alert, "北京", 12, 3), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.update_log_layout).performClick();
        AppDriver.settle();
        assertEquals(292, activity.getNaviFragmentManager().getCurrentFragmentType());
        ExpandableListView log = (ExpandableListView) activity.findViewById(R.id.update_log);
        assertEquals(1, log.getExpandableListAdapter().getGroupCount());
        assertEquals("北京", ((TextView) log.getExpandableListAdapter().getGroupView(0, true, null, log)
                .findViewById(R.id.provice_tv)).getText().toString());
        // Child 1 of the first group is the row describing the roads, with the same 12 as the
        // toast.
        assertEquals(activity.getString(R.string.data_update_calog_road_description, 12),
                ((TextView) log.getExpandableListAdapter().getChildView(0, 1, false, null, log)
                        .findViewById(R.id.update_info_tv)).getText().toString());
    }
}
