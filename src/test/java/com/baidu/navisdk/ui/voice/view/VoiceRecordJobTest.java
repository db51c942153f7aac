/*
 * Runs the voice-recording page end to end through the app. AppDriver opens the home activity,
 * shows page type 323 and taps the first prompt's row, which opens page type 324 for that prompt.
 * hold presses the record button, lets the main looper run for the given time, optionally writes
 * the take file, then lifts with an ACTION_UP event. Views are looked up in the fragment shown at
 * that moment, so each lookup sees the page current after navigation.
 */
package com.baidu.navisdk.ui.voice.view;

import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.ui.voice.BNVoiceParams;
import com.baidu.navisdk.ui.voice.controller.VoiceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Recording an own voice pack: hold to record each prompt, then go on to the next. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecordJobTest {

    private NaviActivity activity;

    private View view(int id) {
        // Looked up anew on each call because the current fragment changes as the test navigates.
        return activity.getNaviFragmentManager().getCurrentFragment().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Holds the record button for the time given; the microphone's recorder writes the take meanwhile. */
    private void hold(long millis, boolean recorderWrites) throws IOException {
        View button = view(R.id.record_org_btn_record);
        // The long click starts the take.
        button.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        if (recorderWrites) {
            // The file is always the first prompt's .tmp in the directory of BNVoice's last task
            // id, so this helper only fits takes of prompt 0.
            File take = new File(VoiceHelper.getInstance().getRecordDir(BNVoice.getInstance().getLastTaskId()),
                    BNVoiceParams.VOICE_RECORD_ORGWORD[0] + ".tmp");
            FileOutputStream out = new FileOutputStream(take);
            out.write(new byte[] {1, 2, 3});
            out.close();
        }
        // The shadow clock's uptime is used for both down time and event time; dispatching the up
        // event releases the button and ends the take.
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0);
        button.dispatchTouchEvent(up);
        // Returns the event to the pool after it has been dispatched.
        up.recycle();
        AppDriver.settle();
    }

    @Test
    public void aHeldTakeIsKeptAndTheNextPromptFollows() throws IOException {
        activity = AppDriver.home();
        AppDriver.show(activity, 323, null);
        AppDriver.tapRow(activity, BNVoiceParams.VOICE_RECORD_ORGWORD_DETAIL_FORNAVI[0]);
        assertEquals(324, activity.getNaviFragmentManager().getCurrentFragmentType());
        assertEquals(BNVoiceParams.VOICE_RECORD_SHOWWORD[0], text(R.id.record_org));

        // A 300 ms hold with no file is rejected with a toast, and the end button stays hidden.
        hold(300, false);
        assertEquals("Recording too short", ShadowToast.getTextOfLatestToast());
        assertFalse(view(R.id.record_org_btn_end).isShown());

        // A 2000 ms hold with a file keeps the take under the last task id and reveals the end
        // button.
        hold(2000, true);
        String task = BNVoice.getInstance().getLastTaskId();
        assertTrue(VoiceHelper.getInstance().getRecordVoiceDetailInfo(task).containsKey(BNVoiceParams.VOICE_RECORD_ORGWORD[0]));
        assertEquals("Hold to record again", text(R.id.record_org_status));
        assertTrue(view(R.id.record_org_btn_end).isShown());

        // The end button moves on to the second prompt and resets the status text.
        click(view(R.id.record_org_btn_end));
        assertEquals(BNVoiceParams.VOICE_RECORD_SHOWWORD[1], text(R.id.record_org));
        assertEquals("Hold to record", text(R.id.record_org_status));
    }
}
