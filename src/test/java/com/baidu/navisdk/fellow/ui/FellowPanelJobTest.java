/*
 * Runs a whole group drive on the guidance screen. The car is located at the start, a route is
 * planned with the route details helpers, and then the fellow switch and speak buttons are clicked
 * in turn. Between clicks the test waits on the group model, the audio centre and the status text.
 * The activity is kept in a field so the @After step can end guidance whatever state the test
 * stops in.
 */
package com.baidu.navisdk.fellow.ui;

import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.TIANANMEN;
import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.WANGFUJING;
import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.click;
import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.planAndShowDetails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navisdk.R;
import com.baidu.navisdk.fellow.audio.AudioMsgControlCenter;
import com.baidu.navisdk.fellow.group.JoinGroupInfoModel;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** Group drive on the guidance screen: open it, be matched into the group going the same way, talk, leave. */
@RunWith(RobolectricTestRunner.class)
public class FellowPanelJobTest {

    /**
     * Set by the test and read by leave, which runs after it.
     */
    private NaviActivity activity;

    @After
    public void leave() {
        // Taps the text buttons that end guidance and confirm it, so no guidance session is left
        // running after the test.
        AppDriver.tap(activity, "退出导航");
        AppDriver.tap(activity, "确定");
    }

    private View view(int id) {
        // Searches the whole window's view tree for the id.
        return activity.getWindow().getDecorView().findViewById(id);
    }


    @Test
    public void theDriverJoinsTheGroupGoingTheSameWaySendsAVoiceMessageAndLeaves() {
        // The car is placed at the start point before the home screen opens.
        AppDriver.locate(116.3975, 39.9087);
        activity = AppDriver.home();
        planAndShowDetails(activity, TIANANMEN, WANGFUJING);
        click(activity.getNaviFragmentManager().getCurrentFragment().getView().findViewById(R.id.ll_start_navi));
        // Before joining, only the switch shows; the speak button appears once the switch is
        // clicked.
        assertTrue(view(R.id.bnav_fellow_switch_layout).isShown());
        assertFalse(view(R.id.bnav_fellow_speak_layout).isShown());

        click(view(R.id.bnav_fellow_switch_layout));
        assertTrue(view(R.id.bnav_fellow_speak_layout).isShown());
        // Waits until the model counts a member and the label has text; the label must then read
        // one member.
        AppDriver.until(() -> JoinGroupInfoModel.getInstance().getGroupMemNum() > 0
                && ((TextView) view(R.id.fellow_group_member_num_tv)).getText().length() > 0);
        assertEquals("1 members", ((TextView) view(R.id.fellow_group_member_num_tv)).getText().toString());

        // a voice message: tap to talk, tap again to send; it is uploaded, then sent to the group
        click(view(R.id.bnav_fellow_speak_layout));
        AppDriver.until(() -> AudioMsgControlCenter.getInstance().checkIsSpeaking());
        // Lets 1.5 s pass on the main looper between the tap that starts speaking and the tap that
        // sends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        click(view(R.id.bnav_fellow_speak_layout));
        AppDriver.until(() -> "Sent".contentEquals(((TextView) view(R.id.bnav_fellow_speak_status_text)).getText()));

        // Clicking the switch again leaves the group: the speak button hides and a toast confirms
        // the exit.
        click(view(R.id.bnav_fellow_switch_layout));
        assertFalse(view(R.id.bnav_fellow_speak_layout).isShown());
        AppDriver.until(() -> "退出群组成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("退出群组成功！", ShadowToast.getTextOfLatestToast());
    }
}
