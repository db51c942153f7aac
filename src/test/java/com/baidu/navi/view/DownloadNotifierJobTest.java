package com.baidu.navi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A data download in car mode shows in the notification bar, which leads back to the data page. */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotifierJobTest {

    private static void tapProvince(NaviActivity activity, String name) {
        ListView list = (ListView) activity.findViewById(R.id.vertical_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_offline_name);
            if (name.contentEquals(row.getText())) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The title the notification's own view shows. */
    private static String title(NaviActivity activity, Notification notification) {
        View view = notification.contentView.apply(activity, new FrameLayout(activity));
        return ((TextView) view.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void aRunningDownloadShowsItsProgressThenItsPauseAndBothOpenTheDataPage() {
        NaviActivity activity = AppDriver.carHome();
        activity.findViewById(R.id.layout_home_me).performClick();
        AppDriver.settle();
        AppDriver.tapRow(activity, activity.getString(R.string.offline_data));
        NotificationManager bar = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        tapProvince(activity, "上海");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Notification progress = shadowOf(bar).getNotification(11);
        assertEquals(activity.getString(R.string.downloading_alert, "上海"), title(activity, progress));
        Intent open = shadowOf(progress.contentIntent).getSavedIntent();
        assertEquals(NaviActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("open", open.getStringExtra("OpenDownloadManager"));

        tapProvince(activity, "上海");
        Notification paused = shadowOf(bar).getNotification(12);
        assertEquals(activity.getString(R.string.suspending_alert, "上海"), title(activity, paused));
        assertEquals("open", shadowOf(paused.contentIntent).getSavedIntent().getStringExtra("OpenDownloadManager"));
        tapProvince(activity, "上海");
        AppDriver.settle();
        assertNull(shadowOf(bar).getNotification(11));
    }
}
