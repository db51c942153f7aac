/*
 * Loads two jar plugins straight through PluginController.loadPlugin and checks that the
 * controller lends the voice to one holder at a time. A running plugin requests and releases the
 * voice by its mHash. Both are unloaded at the end so that the singleton keeps no running plugin
 * for later tests.
 */
package com.baidu.navi.pluginframework.logic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.navi.AppDriver;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.base.PluginRunningContext;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One plugin at a time speaks through the app's voice. */
@RunWith(RobolectricTestRunner.class)
public class PluginTTSJobTest {

    /**
     * Writes an empty jar at the plugin's SD card path and loads it with the Main class from
     * PluginRuntimeJobTest, returning its running context.
     */
    private static PluginRunningContext run(int id) throws Exception {
        PluginController controller = PluginController.getInstance();
        PluginContext entry = new PluginContext();
        entry.mID = id;
        entry.mName = "speaker";
        entry.mMainClass = PluginRuntimeJobTest.Main.class.getName();
        PluginDownloadedContext plugin = new PluginDownloadedContext(entry,
                controller.getDownloadPluginTmpPath(entry), controller.getDownloadPluginSdcardPath(entry));
        new File(plugin.mSDCardPath).getParentFile().mkdirs();
        new FileOutputStream(plugin.mSDCardPath).close();
        return controller.loadPlugin(plugin);
    }

    @Test
    public void onePluginAtATimeHoldsTheVoice() throws Exception {
        AppDriver.home();
        PluginController tts = PluginController.getInstance();
        PluginRunningContext first = run(7601);
        PluginRunningContext second = run(7602);

        // A hash that no running plugin has is refused.
        assertFalse(tts.requestTTS("no such plugin"));
        assertTrue(tts.requestTTS(first.mHash));
        assertFalse(tts.requestTTS(second.mHash));
        // Only the holder gives it back.
        tts.releaseTTS(second.mHash);
        // The second plugin's release changed nothing, so the first still holds the voice.
        assertFalse(tts.requestTTS(second.mHash));
        tts.releaseTTS(first.mHash);
        assertTrue(tts.requestTTS(second.mHash));
        tts.releaseTTS(second.mHash);
        tts.forceUnloadPlugin(first);
        tts.forceUnloadPlugin(second);
    }
}
