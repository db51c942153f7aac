/*
 * Covers the dash cam screens: record 129, list 131, play 130 and settings 132. Recording needs
 * the camera feature, which the tests switch on through the shadow package manager. Video files
 * are placed in the recorder's save folder, read by reflection from DashCamManager. The tests then
 * open the list from the record screen, wait for it to fill, and play or delete rows. Further
 * checks cover the stored recording length and that playing a second time replaces the player view
 * and ends the first one's timer.
 */
package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.logic.video.DashCamManager;
import com.baidu.navi.logic.video.VideoPlayer;
import com.baidu.navi.view.pulltorefresh.PullToRefreshListView;
import com.baidu.navisdk.util.common.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/** The dash cam: record (129), list (131), play (130) and settings (132). */
@RunWith(RobolectricTestRunner.class)
public class CarDrvJobTest {

    private NaviActivity activity;
    private ContentFragmentManager manager;

    @Before
    public void setUp() {
        activity = AppDriver.home();
        manager = activity.getNaviFragmentManager();
    }

    private ListView list(int id) {
        // The list id names a PullToRefreshListView; the rows live in its inner ListView.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private static void click(ListView list, int position) {
        // performItemClick is given the adapter's row view and id, so the item click listener runs
        // as it would for a tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        AppDriver.settle();
    }

    /** The folder the recorder writes to. */
    private static File recordings() throws Exception {
        // saveDir is private to DashCamManager. It is read from the live instance so the files
        // land where the list looks.
        Field dir = DashCamManager.class.getDeclaredField("saveDir");
        dir.setAccessible(true);
        return new File((String) dir.get(DashCamManager.getInstance()));
    }

    @Test
    public void recordingsNeedACameraAndAreListedPlayedAndDeleted() throws Exception {
        // Without the camera feature, the record screen only shows the no-camera toast.
        AppDriver.show(activity, 129, null);
        assertEquals(activity.getString(R.string.car_drv_no_camera), ShadowToast.getTextOfLatestToast());
        manager.back(null);
        AppDriver.settle();

        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        AppDriver.show(activity, 129, null);
        // Recordings of two earlier drives lie on the card.
        File older = new File(recordings(), "2015-06-01-08-30-00-video.mp4");
        File newer = new File(recordings(), "2015-06-02-18-05-00-video.mp4");
        older.getParentFile().mkdirs();
        // Either branch passes, so files left by an earlier run do not fail the test.
        assertTrue((older.createNewFile() || older.exists()) && (newer.createNewFile() || newer.exists()));

        activity.findViewById(R.id.list_more_imageview).performClick();
        AppDriver.settle();
        assertEquals(131, manager.getCurrentFragmentType());
        // The list fills asynchronously. Waiting until the no-data view is gone avoids counting an
        // empty adapter.
        AppDriver.until(() -> activity.findViewById(R.id.no_data).getVisibility() == View.GONE);
        assertEquals(2, list(R.id.vertical_list_view).getAdapter().getCount());
        click(list(R.id.vertical_list_view), 1);
        assertEquals(130, manager.getCurrentFragmentType());
        assertEquals(newer.getPath(), new File(VideoPlayer.getInstance().getCurrentVideoPath()).getPath());

        manager.back(null);
        AppDriver.settle();
        AppDriver.until(() -> activity.findViewById(R.id.no_data).getVisibility() == View.GONE);
        ListView rows = list(R.id.vertical_list_view);
        // Long-clicking row 0 and confirming deletes the older file, leaving one row and the newer
        // file.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(0, null, rows), 0, 0);
        AppDriver.settle();
        AppDriver.tap(activity, activity.getString(R.string.alert_confirm));
        AppDriver.until(() -> list(R.id.vertical_list_view).getAdapter().getCount() == 1);
        assertFalse(older.exists());
        assertTrue(newer.exists());
    }

    @Test
    public void settingsStoreTheLengthOfOneRecording() {
        AppDriver.show(activity, 131, null);
        activity.findViewById(R.id.right_imageview).performClick();
        AppDriver.settle();
        assertEquals(132, manager.getCurrentFragmentType());

        // Row 0 opens the length choice, and option 1 stores 3. The default passed to getInt is 1,
        // so a 3 can only come from the choice. The dialog closes after it.
        click(list(R.id.vertical_list_view), 0);
        ListView options = (ListView) AppDriver.find(AppDriver.dialogView(), ListView.class, null);
        click(options, 1);
        assertEquals(3, PreferenceHelper.getInstance(activity).getInt("CAR_DRV_RECORD_ONCE_MAX_LENGTH", 1));
        assertEquals(null, AppDriver.dialogView());
    }

    /** A private field of the object. */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void aRecordingPlayedAgainReleasesThePlayerOfTheClosedPage() throws Exception {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        AppDriver.show(activity, 129, null);
        File video = new File(recordings(), "2015-06-03-07-45-00-video.mp4");
        video.getParentFile().mkdirs();
        assertTrue(video.createNewFile() || video.exists());
        activity.findViewById(R.id.list_more_imageview).performClick();
        AppDriver.settle();
        AppDriver.until(() -> activity.findViewById(R.id.no_data).getVisibility() == View.GONE);
        click(list(R.id.vertical_list_view), 0);
        assertEquals(130, manager.getCurrentFragmentType());
        // The player view of the first play, kept to compare with the second play and to reach its
        // timer.
        Object first = field(VideoPlayer.getInstance(), "playerView");

        manager.back(null);
        AppDriver.settle();
        click(list(R.id.vertical_list_view), 0);
        assertEquals(130, manager.getCurrentFragmentType());
        // The second play gets a new player view; the first page's view is not reused.
        assertNotSame(first, field(VideoPlayer.getInstance(), "playerView"));
        // the first page's progress timer has ended: it takes no more tasks
        try {
            ((Timer) field(first, "timer")).schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the timer of the closed page still runs");
        } catch (IllegalStateException ended) {
        }
        // Removes the file so the next test's list starts without it.
        assertTrue(video.delete());
    }
}
