/*
 * Walks a fresh install as a user: the disclaimer, the help page, the mode choice, and then the
 * home, across three starts made through NaviHost.start. NaviHost.start closes the previous
 * activity and resets process-wide state, so each start behaves like a new process that keeps the
 * app's stored files. An unremembered choice brings back the mode choice on the next start; a
 * remembered one skips it. The second test checks that rejecting the disclaimer finishes the
 * activity.
 */
package com.baidu.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.baidu.navi.fragment.HelpFragment;
import com.baidu.navi.fragment.LaunchFragment;
import com.baidu.navi.fragment.MapHomeFragment;
import com.baidu.navi.fragment.SelectModeFragment;
import com.baidu.navi.fragment.carmode.CarModeHomeFragment;
import com.baidu.navisdk.comapi.setting.BNSettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start: from a fresh install through the launch flow and the mode choice to the home screen, as a user. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallPassesTheLaunchFlowAndTheModeChoiceToHomeAndARememberedChoiceGoesStraightThere() {
        // A fresh start whose main looper runs for ten seconds. The launch flow opens on
        // LaunchFragment with the disclaimer dialog.
        NaviActivity activity = NaviHost.start(Duration.ofSeconds(10));
        assertTrue(activity.getNaviFragmentManager().getCurrentFragment() instanceof LaunchFragment);
        ((CheckBox) AppDriver.find(AppDriver.dialogView(), CheckBox.class, null)).setChecked(true);
        // The box in the dialog is ticked before Accept is tapped; the help page follows.
        AppDriver.tap(activity, "Accept");
        assertTrue(activity.getNaviFragmentManager().getCurrentFragment() instanceof HelpFragment);
        activity.findViewById(R.id.close).performClick();
        AppDriver.settle();
        // launch mode "Ask" (the default): the mode choice
        assertTrue(activity.getNaviFragmentManager().getCurrentFragment() instanceof SelectModeFragment);
        activity.findViewById(R.id.image_select_driver_mode).performClick();
        AppDriver.settle();
        assertTrue(activity.getNaviFragmentManager().getCurrentFragment() instanceof CarModeHomeFragment);
        // the choice holds for the session, though the cruiser refreshes the using mode
        AppDriver.show(activity, 114, null);
        assertEquals(2, BNSettingManager.getCurrentUsingMode());
        activity.onBackPressed();
        AppDriver.settle();

        // The first choice was not remembered, so the second start shows the mode choice again.
        activity.finish();
        AppDriver.settle();
        NaviActivity second = NaviHost.start(Duration.ofSeconds(10));
        assertTrue(second.getNaviFragmentManager().getCurrentFragment() instanceof SelectModeFragment);
        // Ticking remember and then picking map mode leads to the map home, type 258.
        AppDriver.tap(second, second.getString(R.string.select_mode_remember));
        second.findViewById(R.id.image_select_map_mode).performClick();
        AppDriver.settle();
        assertEquals(258, second.getNaviFragmentManager().getCurrentFragmentType());
        assertTrue(second.getNaviFragmentManager().getCurrentFragment() instanceof MapHomeFragment);
        // the map-mode bottom bar shows only the entries it binds
        assertFalse(second.findViewById(R.id.layout_home_tools).isShown());
        assertFalse(second.findViewById(R.id.layout_home_me).isShown());

        second.finish();
        AppDriver.settle();
        // remembered: the next start goes straight to the home
        NaviActivity third = NaviHost.start(Duration.ofSeconds(10));
        assertTrue(third.getNaviFragmentManager().getCurrentFragment() instanceof MapHomeFragment);
    }

    @Test
    public void decliningTheDisclaimerLeavesTheApp() {
        NaviActivity activity = NaviHost.start(Duration.ofSeconds(10));
        AppDriver.tap(activity, "Reject");
        assertTrue(activity.isFinishing());
    }
}
