/*
 * Drives VoiceRecordController and BNVoice directly. A take is started for a prompt of a random
 * task, time passes on the main looper, and the test writes the prompt's .tmp file before the take
 * is stopped. The stopRecord result and VoiceHelper's per-task detail info show whether the take
 * was kept. setUp must run initRecord and make a new task id before each test, and tearDown drops
 * the listener and releases the recorder so the singleton starts afresh. The last test writes the
 * prompt files by hand to check when a pack may be switched to.
 */
package com.baidu.navisdk.ui.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.ui.voice.controller.VoiceHelper;
import com.baidu.navisdk.ui.voice.controller.VoiceRecordController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Recording the prompts of an own voice pack, and putting a finished pack to use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceRecordTest {

    /**
     * Singleton shared by every test; its listener and recording state are reset in tearDown.
     */
    private final VoiceRecordController recorder = VoiceRecordController.getInstance();
    /**
     * The first prompt word; a kept take is listed under this key.
     */
    private final String word = BNVoiceParams.VOICE_RECORD_ORGWORD[0];
    private String taskId;

    @Before
    public void setUp() {
        BNaviModuleManager.initContext(RuntimeEnvironment.getApplication());
        recorder.initRecord();
        // A new task id per test keeps the record directories of different tests apart.
        taskId = VoiceHelper.getInstance().generateRandTaskId();
    }

    @After
    public void tearDown() {
        recorder.setRecordListener(null);
        recorder.releaseRecord();
    }

    /** What the recorder would have written for the take now running. */
    private void recorderWrites(String prompt) throws IOException {
        // The take is looked for as <prompt>.tmp in the task's record directory; FileOutputStream
        // throws if that directory does not exist yet.
        File temp = new File(VoiceHelper.getInstance().getRecordDir(taskId), prompt + ".tmp");
        touch(temp);
    }

    private static void touch(File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        // Three bytes make the file non-empty.
        out.write(new byte[] {1, 2, 3});
        out.close();
    }

    private void pass(int millis) {
        // Runs the main-looper tasks due within the given time, which is how the recorder's timers
        // fire here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aFailedTakeKeepsThePromptsRecording() throws IOException {
        // Stopping with no take running reports RESULT_UNKNOWN.
        assertEquals("nothing running", VoiceRecordController.RESULT_UNKNOWN, recorder.stopRecord());

        assertTrue(recorder.startRecord(taskId, word));
        pass(1500);
        recorderWrites(word);
        assertEquals(VoiceRecordController.RESULT_OK, recorder.stopRecord());
        // A kept take appears in the task's detail info under its prompt.
        assertTrue(VoiceHelper.getInstance().getRecordVoiceDetailInfo(taskId).containsKey(word));

        assertTrue(recorder.startRecord(taskId, word));
        pass(1500);
        // No .tmp file was written for this take, so the stop reports RESULT_ERROR.
        assertEquals("the recorder wrote nothing", VoiceRecordController.RESULT_ERROR, recorder.stopRecord());
        // A failed retake does not remove the take kept before it.
        assertTrue("the earlier take stays", VoiceHelper.getInstance().getRecordVoiceDetailInfo(taskId).containsKey(word));
    }

    @Test
    public void aTakeStopsByItselfAfterTenSeconds() throws IOException {
        final List<Integer> timeouts = new ArrayList<Integer>();
        final List<Long> refreshed = new ArrayList<Long>();
        // The listener collects the elapsed-time ticks and the result of any automatic stop.
        recorder.setRecordListener(new VoiceRecordController.OnRecordListener() {
            @Override
            public void onRecordTimeRefresh(long elapsedMillis) {
                refreshed.add(elapsedMillis);
            }

            @Override
            public void onRecordTimeout(int result) {
                timeouts.add(result);
            }
        });
        assertTrue(recorder.startRecord(taskId, word));
        recorderWrites(word);
        // At 9900 ms the take is still under the ten-second limit, yet refresh ticks have already
        // arrived.
        pass(9900);
        assertTrue(timeouts.isEmpty());
        assertFalse(refreshed.isEmpty());
        // 200 ms more crosses 10 s: the timeout fires once with RESULT_OK, because a .tmp file
        // exists, and recording stops.
        pass(200);
        assertEquals(1, timeouts.size());
        assertEquals(VoiceRecordController.RESULT_OK, (int) timeouts.get(0));
        assertFalse(recorder.isRecord());
    }

    @Test
    public void onlyAFinishedPackCanBeSwitchedToAndOnlyOnSuccess() throws IOException {
        final List<String> asked = new ArrayList<String>();
        BNVoice voice = BNVoice.getInstance();
        // Answers true each time and records the task id it is asked to switch to.
        voice.setVoiceDataSwitchListener(new BNVoice.VoiceDataSwitchListener() {
            @Override
            public boolean onVoiceDataSwitch(boolean isNormal, String datapath, String newTaskId) {
                asked.add(newTaskId);
                return true;
            }
        });
        File dir = VoiceHelper.getInstance().getRecordDir(taskId);
        dir.mkdirs();
        // Writes the final file for every prompt except the last.
        for (int i = 0; i < BNVoiceParams.VOICE_RECORD_ORGWORD.length - 1; i++) {
            touch(VoiceHelper.getInstance().getRecordFile(taskId, BNVoiceParams.VOICE_RECORD_ORGWORD[i]));
        }
        // With one prompt missing the switch is refused, and the final count shows the listener
        // was not asked.
        assertFalse("seven of eight prompts", voice.switchVoice(taskId));
        touch(VoiceHelper.getInstance().getRecordFile(taskId, BNVoiceParams.VOICE_RECORD_ORGWORD[7]));

        // switchVoice only asks; the current task changes only after handleVoiceDataSwitchResult
        // reports success.
        assertTrue(voice.switchVoice(taskId));
        voice.handleVoiceDataSwitchResult(false);
        // A failed result leaves no current voice task.
        assertNull(voice.getCurrentVoiceTaskId());

        assertTrue(voice.switchVoice(taskId));
        voice.handleVoiceDataSwitchResult(true);
        assertEquals(taskId, voice.getCurrentVoiceTaskId());
        // The two asks come from the two accepted switches, not from the refused one.
        assertEquals(2, asked.size());
        voice.setVoiceDataSwitchListener(null);
    }
}
