/*
 * Runs jar plugins inside the plugin content page and records what the host calls on them. The
 * static Main and Incomplete classes stand in for a plugin's main class, and the host gets only
 * their names through install(). Because the test holds no instance of them, they log into the
 * static calls and events lists, which of() filters by plugin id. The first test follows one
 * plugin from page open, through style events, to unloading on back; the second checks that a
 * missing jar, a class lacking lifecycle methods or the class named under the violation package
 * leaves the page empty. Plugin work queued on the CommandManager looper runs only when
 * runPluginThread idles it.
 */
package com.baidu.navi.pluginframework.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.logic.CommandManager;
import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.IPluginFramework;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.datastruct.StyleEventData;
import com.baidu.navi.pluginframework.fragment.PluginContentFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A downloaded jar plugin is loaded into its page, lives through the page's lifecycle and hears the events it registered. */
@RunWith(RobolectricTestRunner.class)
public class PluginRuntimeJobTest {

    /** The lifecycle calls the plugins got, in order, and the events they heard, each as "id what". */
    static final List<String> calls = new ArrayList<String>();
    /**
     * Each entry is "id day <style>" or "id event <code>", added by Main.onEvent.
     */
    static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static List<String> of(int id, List<String> all) {
        List<String> mine = new ArrayList<String>();
        // Iterating a Collections.synchronizedList must hold its lock, so the copy is made inside
        // it.
        synchronized (all) {
            for (String entry : all) {
                // The space after the id keeps ids that share a prefix apart: for id 700, "7001
                // init" does not match, while for 7001 it yields "init".
                if (entry.startsWith(id + " ")) {
                    mine.add(entry.substring(entry.indexOf(' ') + 1));
                }
            }
        }
        return mine;
    }

    /** A minimal plugin: the main class a plugin jar names, with the methods the host looks up. */
    public static class Main {
        private IPluginFramework host;
        private TextView view;
        private int id;

        public void init(PluginDownloadedContext ctx, IPluginFramework controller) {
            host = controller;
            id = ctx.mID;
            calls.add(id + " init");
            // Asks for events 10011 and 20010 only. The first test notifies 20010 after unloading
            // to show that the registration ends with the plugin.
            controller.registerEvent(ctx.mID, new ArrayList<Integer>(Arrays.asList(10011, 20010)));
        }

        public void exit() {
            calls.add(id + " exit");
        }

        public void onCreate(Activity activity) {
            calls.add(id + " create");
            view = new TextView(activity);
            view.setText("Plugin at work");
            // The first test finds this title shown on the page.
            host.setTitle("Weather", (String) null, null, null);
        }

        public boolean onDestroy() {
            calls.add(id + " destroy");
            // The value the host gets back when the plugin is destroyed.
            return true;
        }

        public void onResume() {
            calls.add(id + " resume");
        }

        public void onPause() {
            calls.add(id + " pause");
        }

        public void onEvent(int event, Map<String, IPluginAccessible> params) {
            // Event 10011 carries a StyleEventData under "navi.style" and is logged as "day" plus
            // its mDayStyle. Any other code is logged with its number.
            events.add(id + (event == 10011 ? " day " + ((StyleEventData) params.get("navi.style")).mDayStyle : " event " + event));
        }

        public View getView() {
            // The first test finds this view as the first child of the page's plugin_content
            // frame. It is null until onCreate.
            return view;
        }
    }

    /** Lacks the declared lifecycle methods the host needs. */
    public static class Incomplete {
        public void init(PluginDownloadedContext ctx, IPluginFramework controller) {
            // Had the host called this, the id's calls would not be empty, and the second test
            // expects them to be.
            calls.add(ctx.mID + " init");
        }
    }

    /**
     * Registers a downloaded plugin with the given main class. The jar at its SD card path is
     * removed and, when withJar is true, recreated as an empty file.
     */
    private static PluginDownloadedContext install(int id, String mainClass, boolean withJar) throws Exception {
        PluginController controller = PluginController.getInstance();
        PluginContext entry = new PluginContext();
        entry.mID = id;
        entry.mName = "test";
        entry.mMainClass = mainClass;
        PluginDownloadedContext plugin = new PluginDownloadedContext(entry,
                controller.getDownloadPluginTmpPath(entry), controller.getDownloadPluginSdcardPath(entry));
        File jar = new File(plugin.mSDCardPath);
        // Deleting first makes withJar=false mean no file at all, even if an earlier run left one.
        jar.delete();
        if (withJar) {
            jar.getParentFile().mkdirs();
            new FileOutputStream(jar).close();
        }
        // Any earlier entry for the id is dropped before the new one is added.
        controller.deleteDownloadedPluginById(id);
        controller.addDownloadedPlugin(plugin);
        return plugin;
    }

    private static void runPluginThread() {
        // Runs every task now queued on the CommandManager's looper, where the plugin's event
        // deliveries wait.
        shadowOf(CommandManager.getInstance().getLooper()).idle();
    }

    private static Bundle pluginId(int id) {
        Bundle args = new Bundle();
        args.putInt("plugin.id", id);
        return args;
    }

    @Test
    public void pluginRunsInItsPageHearsItsEventsAndIsUnloadedOnBack() throws Exception {
        NaviActivity activity = AppDriver.home();
        install(7001, Main.class.getName(), true);

        PluginContentFragment page = (PluginContentFragment) AppDriver.show(activity, 771, pluginId(7001));
        FrameLayout content = (FrameLayout) page.getView().findViewById(R.id.plugin_content);
        assertEquals("Plugin at work", ((TextView) content.getChildAt(0)).getText().toString());
        assertTrue(AppDriver.find(page.getView(), TextView.class, "Weather").isShown());
        assertTrue(PluginController.getInstance().checkPluginInRunningList(7001));

        // The page tells the plugin the style it opens with (day or night, by the hour), then each change.
        boolean day = activity.isDayStyle();
        // Flipping the style sends a second style event, so the plugin hears the opening style and
        // then its opposite.
        activity.updateDayNightStyle(!day);
        runPluginThread();
        assertEquals(Arrays.asList("day " + day, "day " + !day), of(7001, events));

        activity.onBackPressed();
        AppDriver.settle();
        assertEquals(258, activity.getNaviFragmentManager().getCurrentFragmentType());
        // Unloading on back calls pause, destroy and exit in that order, after init, create and
        // resume on open.
        assertEquals(Arrays.asList("init", "create", "resume", "pause", "destroy", "exit"), of(7001, calls));
        assertFalse(PluginController.getInstance().checkPluginInRunningList(7001));
        // Unloaded plugins hear nothing more.
        PluginController.getInstance().notifyPluginFramework(20010, "navi.background", null);
        runPluginThread();
        // Still only the two style events.
        assertEquals(2, of(7001, events).size());
    }

    @Test
    public void brokenOrRefusedPluginsAreNotLoaded() throws Exception {
        NaviActivity activity = AppDriver.home();
        install(7002, Main.class.getName(), false);
        install(7003, Incomplete.class.getName(), true);
        install(7004, "com.baidu.navi.plugin.violation.PluginMain", true);

        for (int id : new int[] {7002, 7003, 7004}) {
            // Reset for each id so that a toast from the previous id cannot pass the check.
            ShadowToast.reset();
            PluginContentFragment page = (PluginContentFragment) AppDriver.show(activity, 771, pluginId(id));
            assertEquals(0, ((FrameLayout) page.getView().findViewById(R.id.plugin_content)).getChildCount());
            assertTrue(ShadowToast.showedToast("Plugin failed to load"));
            assertNull(PluginController.getInstance().getRunningPluginById(id));
            activity.onBackPressed();
            AppDriver.settle();
            // No lifecycle method ran, not even init, for any of the three.
            assertTrue(of(id, calls).isEmpty());
        }
    }
}
