/*
 * Walks from the car-mode tools to the dash cam screen with a back camera declared. It presses the
 * record button first with no card statistics, then again once ShadowStatFs reports room. The
 * button's drawable shows the state: bnav_car_drv_record when idle and bnav_car_drv_suspend while
 * recording. In between, the test waits on DashCamManager's own sdcardFreeSize field, read by
 * reflection.
 */
package com.baidu.navi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.fragment.CarDrvListFragment;
import com.baidu.navi.fragment.CarDrvRecordFragment;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.logic.video.DashCamManager;
import com.baidu.navisdk.util.common.SysOSAPI;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;

/** The dash cam of the car tools: recording needs room on the card, and the list is one tap away. */
@RunWith(RobolectricTestRunner.class)
public class DashCamJobTest {

    /**
     * Returns the resource id that the record button's drawable was created from, as recorded by
     * the shadow.
     */
    private static int icon(NaviActivity activity) {
        ImageView record = (ImageView) activity.findViewById(R.id.record_imageview);
        return shadowOf(record.getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the private sdcardFreeSize field of the singleton. A reflection failure becomes an
     * AssertionError, so the test fails with the cause attached.
     */
    private static long freeSize() {
        try {
            java.lang.reflect.Field field = DashCamManager.class.getDeclaredField("sdcardFreeSize");
            field.setAccessible(true);
            return field.getLong(DashCamManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void click(NaviActivity activity, int id) {
        activity.findViewById(id).performClick();
        AppDriver.settle();
    }

    @Test
    public void recordingStartsOnlyWithRoomOnTheCardAndStopsAgain() {
        NaviActivity activity = AppDriver.carHome();
        // The camera feature and a back-facing camera at index 0 are set up before the dash cam
        // screen is opened.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        click(activity, R.id.layout_home_tools);
        AppDriver.tapRow(activity, "行车记录仪");
        assertTrue(manager.getCurrentFragment() instanceof CarDrvRecordFragment);
        AppDriver.settle();

        click(activity, R.id.record_imageview);
        assertNotNull(AppDriver.find(AppDriver.dialogView(), TextView.class,
                activity.getString(R.string.car_drv_sdcard_storage_deficient)));
        AppDriver.tap(activity, activity.getString(R.string.alert_confirm));
        // Confirming the warning leaves the button in its idle drawable, because recording never
        // started.
        assertEquals(R.drawable.bnav_car_drv_record, icon(activity));

        // The card path now reports 100000 blocks, with 50000 free and 50000 available.
        ShadowStatFs.registerStats(new File(SysOSAPI.getInstance().GetSDCardPath()), 100000, 50000, 50000);
        // The dash cam measures the card once a second on its own thread: it has to see the room first.
        AppDriver.until(() -> freeSize() >= 5242880L);
        // Once the room is seen, one click starts recording and the next click stops it.
        click(activity, R.id.record_imageview);
        assertEquals(R.drawable.bnav_car_drv_suspend, icon(activity));
        click(activity, R.id.record_imageview);
        assertEquals(R.drawable.bnav_car_drv_record, icon(activity));

        // The list button replaces the record screen with CarDrvListFragment.
        click(activity, R.id.list_more_imageview);
        assertTrue(manager.getCurrentFragment() instanceof CarDrvListFragment);
    }
}
