/*
 * Tests for the voice pages. They build a complete recorded voice pack on disk, then walk from the
 * "Navigation voice" row to the record list, the voice square and the detail page of the recorded
 * pack. The square's loaded URL is fetched over HTTP to check the server's answer. The detail page
 * shares the pack by SMS, and its "Use" button switches BNVoice's current task id to the pack and
 * then back to none.
 */
package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.ui.voice.BNVoiceParams;
import com.baidu.navisdk.ui.voice.controller.VoiceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Voice packs: the voice pages lead to each other, a recorded pack is shared and put to use. */
@RunWith(RobolectricTestRunner.class)
public class VoiceJobTest {

    /** A pack with every prompt recorded, as the record pages leave it. */
    private static String recordedPack() throws IOException {
        // The files are laid out under a fresh task id, as the record pages lay them out. The id
        // is returned so the test can match it against the detail page and the voice in use.
        String taskId = VoiceHelper.getInstance().generateRandTaskId();
        VoiceHelper.getInstance().getRecordDir(taskId).mkdirs();
        // One file is written for each prompt word in VOICE_RECORD_ORGWORD, so every prompt counts
        // as recorded. The three bytes only make each file non-empty.
        for (String word : BNVoiceParams.VOICE_RECORD_ORGWORD) {
            FileOutputStream out = new FileOutputStream(VoiceHelper.getInstance().getRecordFile(taskId, word));
            out.write(new byte[] {1, 2, 3});
            out.close();
        }
        return taskId;
    }

    @Test
    public void theVoicePagesLeadToEachOtherAndARecordedPackIsSharedAndUsed() throws IOException {
        final NaviActivity activity = AppDriver.home();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        String pack = recordedPack();
        RouteJobTest.homeBar(activity, R.id.layout_home_user);
        AppDriver.tapRow(activity, "Navigation voice");
        assertTrue(manager.getCurrentFragment() instanceof VoiceMainFragment);

        AppDriver.tap(activity, "Record new voice");
        assertTrue(manager.getCurrentFragment() instanceof VoiceRecordListFragment);
        // The manager's back is followed by a settle, so the main voice page is current again
        // before the next tap.
        manager.back(null);
        AppDriver.settle();
        AppDriver.tap(activity, "Voice square");
        assertTrue(manager.getCurrentFragment() instanceof VoiceSquareFragment);
        // the page the square's web view loads, as the server answers it
        WebView square = (WebView) AppDriver.find(activity.getWindow().getDecorView(), WebView.class, null);
        // The square's page is fetched over a real connection to the URL its web view last loaded.
        // The test checks a 200 response and a body, decoded as UTF-8, that names a voice.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(square).getLastLoadedUrl()).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("Calm guide"));
        manager.back(null);
        AppDriver.settle();

        // The row label must read exactly "My voice (8/8)" once the pack from recordedPack exists.
        AppDriver.tapRow(activity, "My voice (8/8)");
        assertTrue(manager.getCurrentFragment() instanceof VoiceDetailFragment);
        // The detail page must carry the pack's task id in its show bundle under KEY_TASK_ID.
        assertEquals(pack, manager.getCurrentFragment().mShowBundle.getString(BNVoice.KEY_TASK_ID));
        AppDriver.tap(activity, "Share");
        // The share dialog's SMS icon must start an ACTION_SENDTO intent whose sms_body carries
        // the fixed text and the square link.
        AppDriver.dialogView().findViewById(R.id.duanxin_iv).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("Listen to my own navigation voice http://navi.example/voice/square", sms.getStringExtra("sms_body"));

        // The speech engine takes the recorded voice, then the standard one again.
        AppDriver.tap(activity, "Use");
        // Switching the voice is asynchronous, so the test polls until BNVoice reports the pack's
        // task id as current.
        AppDriver.until(() -> pack.equals(BNVoice.getInstance().getCurrentVoiceTaskId()));
        AppDriver.settle();
        assertTrue(AppDriver.find(activity.getWindow().getDecorView(), TextView.class, "In use") != null);
        manager.back(null);
        AppDriver.settle();
        AppDriver.tap(activity, "Use");
        // After the second "Use" tap, the current task id must become null.
        AppDriver.until(() -> BNVoice.getInstance().getCurrentVoiceTaskId() == null);
    }
}
