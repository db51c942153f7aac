/*
 * Checks two small UI utilities under Robolectric's controllable clock and resources. The first is
 * the fast-double-click guard, both static and per instance, whose verdicts are read while the
 * shadow system clock is moved forward. The second is BNStyleManager's colour lookup, which swaps
 * to a night variant when day style is off.
 */
package com.baidu.navisdk.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The double-tap window and the night twins of navisdk resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BNStyleAndClickTest {

    @Test
    public void aSecondTapWithinTheWindowIsDroppedAndDoesNotMoveIt() {
        // Moving the clock 5 s ahead puts the first tap well past any earlier tap, so it is
        // accepted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertFalse(ForbidDaulClickUtils.isFastDoubleClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        // 600 ms later falls inside the default window, so the tap is reported as fast, and the
        // next step shows the accepted time is not moved to it.
        assertTrue(ForbidDaulClickUtils.isFastDoubleClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        // Timing counts from the accepted tap at 0 ms, not the dropped one at 600 ms, and 1100 ms
        // lies beyond the default window.
        assertFalse("1100 ms after the accepted tap", ForbidDaulClickUtils.isFastDoubleClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        // The last accepted tap was 300 ms earlier, which exceeds the 200 ms window passed here.
        assertFalse("a shorter window of 200 ms", ForbidDaulClickUtils.isFastDoubleClick(200));

        // A new instance has no last tap of its own, so its first tap passes even though the
        // static guard just accepted one; its immediate second tap is fast.
        ForbidDaulClickUtilsNonStatic own = new ForbidDaulClickUtilsNonStatic();
        assertFalse("each instance keeps its own last tap", own.isFastDoubleClick());
        assertTrue(own.isFastDoubleClick());
    }

    @Test
    public void nightUsesTheNightTwinWhereThereIsOne() {
        BNaviModuleManager.initContext(RuntimeEnvironment.getApplication());
        try {
            BNStyleManager.setDayStyle(true);
            assertEquals(0xffffffff, BNStyleManager.getColor(R.color.common_list_bg_color));
            BNStyleManager.setDayStyle(false);
            assertEquals(0xff2b2f36, BNStyleManager.getColor(R.color.common_list_bg_color));
            // A resource without a night variant keeps its day value when day style is off.
            assertEquals("no twin: the day colour", 0xff317bf0,
                    BNStyleManager.getColor(R.color.nsdk_rg_park_poi_info_blue));
        } finally {
            // Day style is static, so restoring it keeps later tests from seeing night colours.
            BNStyleManager.setDayStyle(true);
        }
    }
}
