package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataObserver;
import com.baidu.navisdk.util.common.SysOSAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The offline data update log (292), opened from the offline data page. */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateLogJobTest {

    /** The engine reports a finished download (262) or update (267) of a province. */
    private static void finished(int event, String province, int roads, int places) {
        BNOfflineDataObserver.DownloadArg arg = new BNOfflineDataObserver.DownloadArg(province, 100);
        arg.mUpdateRouteCount = roads;
        arg.mUpdatePoiCount = places;
        BNOfflineDataManager.getInstance().notifyObservers(2, event, arg);
    }

    @Test
    public void finishedUpdatesAreLoggedNewestFirstAndTheLogOpensOnceThereIsOne() {
        NaviActivity activity = AppDriver.home();
        new File(SysOSAPI.getInstance().GetSDCardPath(), "updatelog.txt").delete();
        AppDriver.show(activity, 97, null);
        activity.findViewById(R.id.update_log_layout).performClick();
        AppDriver.settle();
        assertEquals(activity.getString(R.string.no_data_update_log), ShadowToast.getTextOfLatestToast());
        assertEquals(97, activity.getNaviFragmentManager().getCurrentFragmentType());

        finished(267, "北京", 12, 3);
        finished(262, "上海", 0, 0);
        finished(267, "广东省", 0, 5);
        activity.findViewById(R.id.update_log_layout).performClick();
        AppDriver.settle();
        assertEquals(292, activity.getNaviFragmentManager().getCurrentFragmentType());

        ExpandableListView log = (ExpandableListView) activity.findViewById(R.id.update_log);
        assertEquals(2, log.getExpandableListAdapter().getGroupCount());
        assertEquals("广东省", ((TextView) log.getExpandableListAdapter().getGroupView(0, true, null, log)
                .findViewById(R.id.provice_tv)).getText().toString());
        assertEquals(2, log.getExpandableListAdapter().getChildrenCount(1));
        assertEquals(activity.getString(R.string.data_update_calog_road_description, 12),
                ((TextView) log.getExpandableListAdapter().getChildView(1, 1, false, null, log)
                        .findViewById(R.id.update_info_tv)).getText().toString());
    }
}
