package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The offline data screen: download a province with the common data, suspend, delete. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataJobTest {

    private NaviActivity activity;

    @Before
    public void setUp() {
        activity = AppDriver.home();
        BNOfflineDataManager manager = BNOfflineDataManager.getInstance();
        for (OfflineDataInfo info : manager.getDownloadedList()) {
            manager.removeProvinceData(info.mProvinceId);
        }
        AppDriver.settle();
        AppDriver.show(activity, 97, null);
    }

    /** Name and status of each row of the tab shown. */
    private List<String> rows() {
        ListView list = (ListView) activity.findViewById(R.id.vertical_list_view);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_offline_name);
            TextView status = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_offline_status);
            rows.add(name.getText() + ": " + status.getText());
        }
        return rows;
    }

    /** Taps the province's row, leaving the clock where it is. */
    private void tap(String province) {
        ListView list = (ListView) activity.findViewById(R.id.vertical_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (rows().get(i).startsWith(province + ":")) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + province + " in " + rows());
    }

    /** Lets the screen's worker threads finish and the looper take their replies. */
    private void awaitWorkers(String text) throws InterruptedException {
        for (int i = 0; i < 200 && AppDriver.find(activity.getWindow().getDecorView(), TextView.class, text) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aProvinceDownloadsAfterTheCommonDataAndIsDeletedFromTheDownloadedTab() throws Exception {
        tap("北京");
        assertTrue(rows().toString(), rows().contains("全国基础数据: Downloading 0%"));
        assertTrue(rows().contains("北京: Waiting"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(rows().toString(), rows().contains("北京: Downloading 30%"));
        AppDriver.settle();
        assertEquals("[上海: Not downloaded, 广东省: Not downloaded]", rows().toString());

        AppDriver.tap(activity, "Downloaded");
        assertEquals("[全国基础数据: Downloaded, 北京: Downloaded]", rows().toString());
        awaitWorkers("Downloaded 90.0M, free space");

        // the common data stays while a province rests on it
        AppDriver.longPressRow(activity, "全国基础数据");
        assertTrue(AppDriver.find(AppDriver.dialogView(), TextView.class,
                "Common data is used by every province and cannot be deleted") != null);
        AppDriver.tap(activity, "I know");

        AppDriver.longPressRow(activity, "北京");
        AppDriver.tap(activity, "OK");
        awaitWorkers("全国基础数据");
        assertEquals("[全国基础数据: Downloaded]", rows().toString());
        assertFalse(BNOfflineDataManager.getInstance().isProvinceDataDownload(1));
    }

    @Test
    public void tappingARunningDownloadSuspendsItAndTappingAgainGoesOn() {
        tap("上海");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(rows().toString(), rows().contains("上海: Downloading 30%"));

        tap("上海");
        assertTrue(rows().toString(), rows().contains("上海: Paused"));
        AppDriver.settle();
        assertTrue(rows().contains("上海: Paused"));

        tap("上海");
        AppDriver.settle();
        assertFalse(rows().toString(), rows().toString().contains("上海"));
        assertTrue(BNOfflineDataManager.getInstance().isProvinceDataDownload(2));
    }
}
