/*
 * Drives the plugin details page end to end through the app's activity and checks what the shared
 * PluginController singleton and this test's observer record. Each test opens the page for a
 * plugin id, taps its foot buttons, and then checks observer events, toasts, dialogs and started
 * intents. setUp gives every test a network, free storage and a registered observer, and tearDown
 * removes the observer, because the controller outlives a single test. Plugins come either from
 * the catalogue that PluginCatalogueJobTest.query loads or from listed(), which puts a made-up
 * entry into the controller's full list.
 */
package com.baidu.navi.pluginframework.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.base.PluginIcon;
import com.baidu.navi.pluginframework.fragment.PluginDetailsFragment;
import com.baidu.navisdk.util.common.SysOSAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The plugin details page: download a listed plugin (or learn why not, a damaged one is not installed), install an APK plugin, start it, delete it. */
@RunWith(RobolectricTestRunner.class)
public class PluginDownloadJobTest {

    private final PluginController controller = PluginController.getInstance();
    /**
     * Event codes in the order the controller reported them. download() waits on the codes added
     * after its tap, and tests compare the whole list.
     */
    private final List<Integer> events = new ArrayList<Integer>();
    private final PluginController.PluginObserver observer = new PluginController.PluginObserver() {
        @Override
        public void update(int type, int event, Object arg) {
            events.add(event);
        }
    };
    private NaviActivity activity;

    @Before
    public void setUp() {
        // Runs before AppDriver.home, so the activity starts only after
        // PluginCatalogueJobTest.newProcess has run.
        PluginCatalogueJobTest.newProcess();
        activity = AppDriver.home();
        AppDriver.network(true);
        // The device has room on its storage.
        ShadowStatFs.registerStats(SysOSAPI.getInstance().GetSDCardPath(), 100000, 100000, 100000);
        // Registered last, so events raised while setUp starts the activity are not recorded.
        controller.addObserver(observer);
    }

    @After
    public void tearDown() {
        // Without this, the singleton would keep this test's observer, and the list it fills, into
        // the next test.
        controller.removeObserver(observer);
    }

    private PluginContext listed(int id, int type) {
        PluginContext plugin = new PluginContext();
        plugin.mID = id;
        plugin.mName = "Music" + id;
        plugin.mType = type;
        // 2 * 1024 * 1024 is 2097152 bytes.
        plugin.mSize = 2 * 1024 * 1024;
        plugin.mDownloadUrl = "https://dl.navi.example/plugin" + id;
        // Both lists are cleared first, so a download or install of this id left by an earlier
        // test cannot change the page's state.
        controller.deleteDownloadingPluginById(id);
        controller.deleteDownloadedPluginById(id);
        controller.appendToAll(Collections.singletonList(plugin));
        // Returns the entry as the controller now holds it, looked up by id, rather than the
        // object built here.
        return controller.getNormalPluginById(id);
    }

    private PluginDetailsFragment open(int id) {
        Bundle args = new Bundle();
        args.putInt("plugin.id", id);
        ContentFragment page = AppDriver.show(activity, 770, args);
        // null when the app does not show a PluginDetailsFragment for the id.
        return page instanceof PluginDetailsFragment ? (PluginDetailsFragment) page : null;
    }

    /**
     * For an id that no list holds, showing type 770 or type 774 with that id leaves the app on
     * the page shown before, type 769.
     */
    @Test
    public void pagesOfAPluginTheAppDoesNotKnowGoBack() {
        AppDriver.show(activity, 769, null);
        open(7409);
        assertEquals(769, activity.getNaviFragmentManager().getCurrentFragmentType());
        Bundle args = new Bundle();
        args.putInt("plugin.id", 7409);
        AppDriver.show(activity, 774, args);
        assertEquals(769, activity.getNaviFragmentManager().getCurrentFragmentType());
    }

    @Test
    public void downloadWithoutNetworkTellsTheUser() {
        listed(7401, 0);
        PluginDetailsFragment page = open(7401);
        Button download = (Button) page.getView().findViewById(R.id.cl_foot_txtview);
        // A listed plugin that is not downloaded offers only the download button, and its delete
        // button is hidden.
        assertTrue(download.getText().toString().startsWith("Download ("));
        assertEquals(View.GONE, page.getView().findViewById(R.id.cl_foot_txtview_del).getVisibility());

        // The network goes off only after the page is open, so the refusal comes from the tap
        // itself.
        AppDriver.network(false);
        download.performClick();
        AppDriver.settle();
        assertTrue(ShadowToast.showedToast("Network error, try again later"));
        // The only event is the network failure: the id is not in the downloading list and no
        // dialog stays open.
        assertEquals(Collections.singletonList(PluginController.PluginObserver.Event.NET_FAILURE), events);
        assertFalse(controller.checkPluginInDownloadingList(7401));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the page's download button; returns once the download has ended, well or not. */
    private void download(PluginDetailsFragment page) {
        // Events are counted from here, so an end event left by an earlier download in the same
        // test cannot end this wait at once.
        final int before = events.size();
        page.getView().findViewById(R.id.cl_foot_txtview).performClick();
        AppDriver.until(() -> {
            for (int event : events.subList(before, events.size())) {
                // Any event at PAUSE or above counts as an end, except CANCEL, and codes below
                // PAUSE never do. For example, with one event recorded before the tap and a PAUSE
                // after it, the sublist from index 1 holds PAUSE and the wait ends.
                if (event >= PluginController.PluginObserver.Event.PAUSE && event != PluginController.PluginObserver.Event.CANCEL) {
                    return true;
                }
            }
            return false;
        });
        // Lets the page finish the work that follows the end event before the caller checks toasts
        // and buttons.
        AppDriver.settle();
    }

    @Test
    public void aPackageThatIsNotTheListedOneIsNotInstalled() throws Exception {
        // Loads the catalogue that holds ids 20001 and 10011, which the later tests use.
        assertTrue(PluginCatalogueJobTest.query(0));
        // A download cut off earlier left a part that is not of this package: the rest completes it.
        File part = new File(controller.getDownloadPluginTmpPath(controller.getNormalPluginById(20001)));
        part.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(part);
        // 600 zero bytes at the temp path the controller gives for 20001, where the next download
        // finds them.
        out.write(new byte[600]);
        out.close();

        PluginDetailsFragment page = open(20001);
        download(page);
        // events.toString() is the failure message, so a failed assertion shows what the
        // controller reported.
        assertTrue(events.toString(), ShadowToast.showedToast(activity.getString(R.string.plugin_failed_to_download)));
        assertFalse(controller.checkPluginInDownloadedList(20001));
        // The rejected file is gone from its final path, and the id is absent from the downloaded
        // list.
        assertFalse(new File(controller.getDownloadPluginSdcardPath(controller.getNormalPluginById(20001))).exists());
        // Tried again, the download starts over and the package is installed.
        download(page);
        // The second tap installs the package, and the delete button appears.
        assertTrue(controller.checkPluginInDownloadedList(20001));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.cl_foot_txtview_del).getVisibility());
    }

    @Test
    public void apkPluginGoesToTheSystemInstallerThenStartsFromThePanelAndIsUninstalled() throws Exception {
        assertTrue(PluginCatalogueJobTest.query(0));
        // the system starts the app's file provider with the app (Robolectric at its first use)
        activity.getContentResolver().acquireContentProviderClient("com.baidu.navi.fileprovider").close();
        PluginDetailsFragment page = open(10011);
        download(page);
        File apk = new File(controller.getDownloadPluginSdcardPath(controller.getNormalPluginById(10011)));
        // The download hands the APK to the system installer as a VIEW intent on a content URI.
        // Reading that URI back must give exactly the bytes of the downloaded file.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(Files.readAllBytes(apk.toPath()), in.readAllBytes());
        }
        // Once the plugin is handed to the installer it counts as downloaded, so the delete button
        // shows.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.cl_foot_txtview_del).getVisibility());

        // The system installs the package.
        PackageInfo music = activity.getPackageManager().getPackageArchiveInfo(apk.getPath(), PackageManager.GET_ACTIVITIES);
        // The main activity's name is read before activities is cleared on the PackageInfo to be
        // installed. The activity is then added on its own with a MAIN/LAUNCHER filter, so a
        // launch lookup for the package finds it.
        ComponentName main = new ComponentName(music.packageName, music.activities[0].name);
        music.activities = null;
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.installPackage(music);
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);

        // Back leaves the details page. The plugin manager panel then lists the plugin, and
        // tapping its row must start that launcher activity.
        activity.onBackPressed();
        AppDriver.settle();
        activity.findViewById(R.id.fl_native_plugin_manager).performClick();
        AppDriver.tapRow(activity, "Music");
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());

        open(10011);
        // Deleting an APK plugin and confirming asks the system to uninstall its package by a
        // package: URI, and drops the id from the downloaded list.
        AppDriver.tap(activity, "Delete");
        AppDriver.tap(activity, "OK");
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + music.packageName, uninstall.getDataString());
        assertFalse(controller.checkPluginInDownloadedList(10011));
    }

    /**
     * The context reads the description of the weather.apk under the server.dir system property.
     * Reading replaces the four-slot array with one of K_ICON_NUM slots, puts an existing file in
     * the night landscape slot and sets the main icon to the day portrait slot.
     */
    @Test
    public void aPluginKeptWithFewerIconSlotsGetsItsIconsReadIntoFreshSlots() {
        PluginContext plugin = new PluginContext();
        plugin.mID = 7405;
        plugin.mName = "Weather";
        PluginDownloadedContext downloaded = new PluginDownloadedContext(plugin, "tmp",
                new File(System.getProperty("server.dir"), "plugins/weather.apk").getPath());
        // as an earlier version of the app kept it, with four icon slots
        downloaded.mIcon.mIcons = new String[4];
        assertTrue(downloaded.readPluginDesc(activity));
        assertEquals(PluginIcon.K_ICON_NUM, downloaded.mIcon.mIcons.length);
        assertTrue(new File(downloaded.mIcon.mIcons[PluginIcon.K_ICON_INDEX_NIGHT_LAND]).exists());
        assertEquals(downloaded.mIcon.mIcons[PluginIcon.K_ICON_INDEX_DAY_PORT], downloaded.mIcon.mMainIcon);
    }

    @Test
    public void apkPluginNoLongerInstalledIsDropped() {
        // The K_IS_APK_PLUGIN_FLAG type marks the entry as a package the system must have
        // installed, and the downloaded entry's path is just "apk".
        PluginContext plugin = listed(7403, PluginContext.K_IS_APK_PLUGIN_FLAG);
        controller.addDownloadedPlugin(new PluginDownloadedContext(plugin, "tmp", "apk"));
        // No package is installed for this entry, so the check fails.
        assertFalse(controller.checkApkPluginInstall(plugin, activity));
        // Starting it fails with a toast naming the plugin, and the stale entry is removed from
        // the downloaded list.
        assertFalse(controller.startApkPlugin(plugin, activity));
        assertTrue(ShadowToast.showedToast("Music7403 is not installed"));
        assertFalse(controller.checkPluginInDownloadedList(7403));
    }
}
