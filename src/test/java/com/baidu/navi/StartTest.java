package com.baidu.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.baidu.navi.fragment.HelpFragment;
import com.baidu.navi.fragment.LaunchFragment;
import com.baidu.navi.fragment.MapHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start: from a fresh install through the launch flow to the home screen, as a user. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallPassesTheLaunchFlowToHomeAndASecondStartGoesStraightThere() {
        NaviActivity activity = NaviHost.start(Duration.ofSeconds(10));
        assertTrue(activity.getNaviFragmentManager().getCurrentFragment() instanceof LaunchFragment);
        ((CheckBox) AppDriver.find(AppDriver.dialogView(), CheckBox.class, null)).setChecked(true);
        AppDriver.tap(activity, "Accept");
        assertTrue(activity.getNaviFragmentManager().getCurrentFragment() instanceof HelpFragment);
        activity.findViewById(R.id.close).performClick();
        AppDriver.settle();
        assertEquals(258, activity.getNaviFragmentManager().getCurrentFragmentType());
        assertTrue(activity.getNaviFragmentManager().getCurrentFragment() instanceof MapHomeFragment);

        activity.finish();
        AppDriver.settle();
        NaviActivity second = NaviHost.start(Duration.ofSeconds(10));
        assertEquals(258, second.getNaviFragmentManager().getCurrentFragmentType());
    }

    @Test
    public void decliningTheDisclaimerLeavesTheApp() {
        NaviActivity activity = NaviHost.start(Duration.ofSeconds(10));
        AppDriver.tap(activity, "Reject");
        assertTrue(activity.isFinishing());
    }
}
