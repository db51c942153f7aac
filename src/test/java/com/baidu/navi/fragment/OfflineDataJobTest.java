/*
 * Checks the offline data screen (type 97) through its list rows. rows() reads each row as "name:
 * status", and tap() finds a row by name and clicks it or its operate button, while the tests move
 * the main looper's clock to follow a download's progress. One test downloads and deletes a
 * province and checks that the common data cannot be deleted; the other pauses and resumes a
 * download while reading the notifications the shadow NotificationManager keeps.
 */
package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The offline data screen: download a province with the common data, suspend with the notification bar telling, delete. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataJobTest {

    /**
     * Set anew by setUp before each test; rows() and tap() read their list from it.
     */
    private NaviActivity activity;

    @Before
    public void setUp() {
        activity = AppDriver.home();
        AppDriver.show(activity, 97, null);
    }

    /** Name and status of each row of the tab shown. */
    private List<String> rows() {
        // Each row is built afresh by getView with a null convert view, so the text read is what
        // the adapter holds now, not what a recycled view last showed.
        ListView list = (ListView) activity.findViewById(R.id.vertical_list_view);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_offline_name);
            TextView status = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_offline_status);
            rows.add(name.getText() + ": " + status.getText());
        }
        return rows;
    }

    /** Taps the province's row, or its button, leaving the clock where it is. */
    private void tap(String province, boolean button) {
        ListView list = (ListView) activity.findViewById(R.id.vertical_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matching on the name plus the colon keeps one name from matching another that merely
            // starts with it.
            if (rows().get(i).startsWith(province + ":")) {
                View row = list.getAdapter().getView(i, null, list);
                if (button) {
                    row.findViewById(R.id.btn_offline_operate).performClick();
                } else {
                    list.performItemClick(row, i, i);
                }
                // idle() runs only tasks already due, so timed download steps wait for the test's
                // own idleFor or settle.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The message lists the rows, showing which names the tab held.
        throw new AssertionError("no " + province + " in " + rows());
    }

    private void tap(String province) {
        tap(province, false);
    }


    @Test
    public void aProvinceDownloadsAfterTheCommonDataAndIsDeletedFromTheDownloadedTab() {
        tap("北京");
        // Asking for a province starts the common data first while the province waits.
        assertTrue(rows().toString(), rows().contains("全国基础数据: Downloading 0%"));
        assertTrue(rows().contains("北京: Waiting"));
        // Four seconds of main-looper time bring the province to 30%.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(rows().toString(), rows().contains("北京: Downloading 30%"));
        AppDriver.settle();
        // After settle, only the two untouched provinces are left on the not-downloaded tab.
        assertEquals("[上海: Not downloaded, 广东省: Not downloaded]", rows().toString());

        AppDriver.tap(activity, "Downloaded");
        assertEquals("[全国基础数据: Downloaded, 北京: Downloaded]", rows().toString());
        TextView space = (TextView) activity.findViewById(R.id.textview_disk_space);
        // Only the prefix is checked; the free-space figure that follows is left open.
        AppDriver.until(() -> space.getText().toString().startsWith("Downloaded 90.0M, free space"));

        // the common data stays while a province rests on it
        AppDriver.longPressRow(activity, "全国基础数据");
        assertTrue(AppDriver.find(AppDriver.dialogView(), TextView.class,
                "Common data is used by every province and cannot be deleted") != null);
        AppDriver.tap(activity, "I know");

        tap("北京", true);
        assertTrue(AppDriver.find(AppDriver.dialogView(), TextView.class, "Delete this navigation data?") != null);
        AppDriver.tap(activity, "OK");
        // Deletion is polled until one row is left; the manager then no longer reports province 1
        // as downloaded.
        AppDriver.until(() -> rows().size() == 1);
        assertEquals("[全国基础数据: Downloaded]", rows().toString());
        assertFalse(BNOfflineDataManager.getInstance().isProvinceDataDownload(1));
    }

    @Test
    public void tappingARunningDownloadSuspendsItAndTappingAgainGoesOnWithTheNotificationBarTelling() {
        NotificationManager bar = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        tap("上海");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(rows().toString(), rows().contains("上海: Downloading 30%"));
        // The shadow keeps notifications by id: 11 carries progress, and 12 later carries the
        // paused notice.
        Notification progress = shadowOf(bar).getNotification(11);
        assertEquals(activity.getString(R.string.downloading_alert, "上海"), title(progress));
        // Both notices open NaviActivity with the OpenDownloadManager extra set to "open".
        Intent open = shadowOf(progress.contentIntent).getSavedIntent();
        assertEquals(NaviActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("open", open.getStringExtra("OpenDownloadManager"));

        tap("上海");
        assertTrue(rows().toString(), rows().contains("上海: Paused"));
        AppDriver.settle();
        assertTrue(rows().contains("上海: Paused"));
        Notification paused = shadowOf(bar).getNotification(12);
        assertEquals(activity.getString(R.string.suspending_alert, "上海"), title(paused));
        assertEquals("open", shadowOf(paused.contentIntent).getSavedIntent().getStringExtra("OpenDownloadManager"));

        tap("上海");
        // The third tap resumes the download. Once settled, the province leaves the not-downloaded
        // tab and progress notice 11 is gone.
        AppDriver.settle();
        assertFalse(rows().toString(), rows().toString().contains("上海"));
        assertTrue(BNOfflineDataManager.getInstance().isProvinceDataDownload(2));
        assertNull(shadowOf(bar).getNotification(11));
    }

    /** The title the notification's own view shows. */
    private String title(Notification notification) {
        // The notification draws through its RemoteViews, so its title is read by inflating them
        // into a throwaway FrameLayout.
        View view = notification.contentView.apply(activity, new FrameLayout(activity));
        return ((TextView) view.findViewById(R.id.title)).getText().toString();
    }
}
