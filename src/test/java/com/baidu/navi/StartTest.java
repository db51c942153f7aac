package com.baidu.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.navi.fragment.HelpFragment;
import com.baidu.navi.fragment.LaunchFragment;
import com.baidu.navi.fragment.MapHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The start: from a fresh install through the launch flow to the home screen, as a user. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static View find(View root, Class<?> type, String text) {
        if (type.isInstance(root) && (text == null
                || text.contentEquals(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void freshInstallPassesTheLaunchFlowToHomeAndASecondStartGoesStraightThere() {
        NaviActivity activity = NaviHost.start(Duration.ofSeconds(10));
        assertTrue(activity.getNaviFragmentManager().getCurrentFragment() instanceof LaunchFragment);
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        View content = disclaimer.getWindow().getDecorView();
        ((CheckBox) find(content, CheckBox.class, null)).setChecked(true);
        find(content, TextView.class, "Accept").performClick();
        settle();
        assertTrue(activity.getNaviFragmentManager().getCurrentFragment() instanceof HelpFragment);
        activity.findViewById(R.id.close).performClick();
        settle();
        assertEquals(258, activity.getNaviFragmentManager().getCurrentFragmentType());
        assertTrue(activity.getNaviFragmentManager().getCurrentFragment() instanceof MapHomeFragment);

        activity.finish();
        settle();
        NaviActivity second = NaviHost.start(Duration.ofSeconds(10));
        assertEquals(258, second.getNaviFragmentManager().getCurrentFragmentType());
    }

    @Test
    public void decliningTheDisclaimerLeavesTheApp() {
        NaviActivity activity = NaviHost.start(Duration.ofSeconds(10));
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View reject = find(content, TextView.class, "Reject");
        assertNotNull(reject);
        reject.performClick();
        settle();
        assertTrue(activity.isFinishing());
    }
}
