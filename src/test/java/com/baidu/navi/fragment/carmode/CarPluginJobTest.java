/*
 * Tests for the car-mode tools grid and car life pages, with plugins described by PluginContext. A
 * fresh plugin process is set up and the car home is opened before each test. Plugins are added
 * either straight into PluginController or from the server's list. The tests open the fixed tools
 * and a plugin's detail page, install and remove a plugin, check the sign-in needed by a car life
 * link, and recover the car life banner after a failed load. Tests that change the network or the
 * sign-in set them back at the end.
 */
package com.baidu.navi.fragment.carmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.fragment.CarDrvRecordFragment;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.fragment.CruiseFragment;
import com.baidu.navi.fragment.WebViewFragment;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.fragment.PluginFuncCenterJobTest;
import com.baidu.navi.pluginframework.logic.PluginCatalogueJobTest;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navisdk.util.common.SysOSAPI;
import com.baidu.sapi2.LoginActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Car life and the tools grid: H5 plugins, the fixed tools and a plugin's detail page. */
@RunWith(RobolectricTestRunner.class)
public class CarPluginJobTest {

    /**
     * Both fields are set again before each test. Every helper below works on the car home opened
     * in setUp.
     */
    private NaviActivity activity;
    private ContentFragmentManager manager;

    @Before
    public void setUp() {
        // The plugin process is reset before the activity starts, so plugins added by an earlier
        // test do not show up here.
        PluginCatalogueJobTest.newProcess();
        activity = AppDriver.carHome();
        manager = activity.getNaviFragmentManager();
    }

    private static PluginContext plugin(int id, String name, int type) {
        PluginContext plugin = new PluginContext();
        plugin.mID = id;
        plugin.mName = name;
        plugin.mType = type;
        plugin.mVersion = "1.2";
        // The size is in bytes: 3 × 1024 × 1024 = 3145728. The detail page must show it as "Size:
        // 3.0M".
        plugin.mSize = 3 * 1024 * 1024;
        return plugin;
    }

    /**
     * The manager's back is followed by a settle, so the grid or list is current again before the
     * next row is tapped.
     */
    private void back() {
        manager.back(null);
        AppDriver.settle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void toolsGridOpensTheCruiserTheDashCamAndAPluginsDetail() {
        PluginController.getInstance().appendToAll(Arrays.asList(plugin(7601, "Car care", 0)));
        // Offline, the grid still opens and shows the plugin added locally, but it must show the
        // plugin network error toast.
        AppDriver.network(false);
        activity.findViewById(R.id.layout_home_tools).performClick();
        AppDriver.settle();
        assertTrue(manager.getCurrentFragment() instanceof CarModePluginManagerFragment);
        assertEquals(activity.getString(R.string.plugin_network_error), ShadowToast.getTextOfLatestToast());

        // The two fixed tool rows open the cruise page and the drive-record page without any
        // server data.
        AppDriver.tapRow(activity, "电子狗");
        assertTrue(manager.getCurrentFragment() instanceof CruiseFragment);
        back();
        AppDriver.tapRow(activity, "行车记录仪");
        assertTrue(manager.getCurrentFragment() instanceof CarDrvRecordFragment);
        back();

        AppDriver.tapRow(activity, "Car care");
        assertTrue(manager.getCurrentFragment() instanceof CarModePluginDetailsFragment);
        assertEquals("Car care", text(R.id.carmode_cl_header_txtname));
        assertEquals("Version: 1.2", text(R.id.carmode_cl_header_txtver));
        assertEquals("Size: 3.0M", text(R.id.carmode_cl_header_txtsize));
        // No free space has been registered for the SD card path in this test.
        activity.findViewById(R.id.carmode_cl_foot_txtview).performClick();
        AppDriver.settle();
        // the card reports no free space for the download
        assertEquals(activity.getString(R.string.nsdk_string_od_sdcard_storage_deficiency),
                ShadowToast.getTextOfLatestToast());
        AppDriver.network(true);
    }

    private List<String> toolsRows() {
        // Each row is read as its name, followed by its status text when the status image is
        // shown. So an installed plugin reads as its bare name.
        return PluginFuncCenterJobTest.rows(activity, R.id.carmode_cr_plungin_gridview, R.id.carmode_cl_status_img);
    }

    @Test
    public void toolsGridListsTheServersPluginsAndInstallsAndRemovesOne() {
        // Free space is registered for the SD card path, so the download is not refused as it is
        // in the first test.
        ShadowStatFs.registerStats(SysOSAPI.getInstance().GetSDCardPath(), 100000, 100000, 100000);
        AppDriver.network(true);
        activity.findViewById(R.id.layout_home_tools).performClick();
        // The server's list arrives asynchronously, so the test polls until both plugins are
        // listed as not installed.
        AppDriver.until(() -> toolsRows().equals(Arrays.asList("Weather 安装", "Music 安装")));
        Bundle unknown = new Bundle();
        unknown.putInt("plugin.id", 7609);
        // Type 770 is shown with a plugin id that is not in the list. It must stay on the manager
        // page rather than open a detail page.
        AppDriver.show(activity, 770, unknown);
        assertTrue(manager.getCurrentFragment() instanceof CarModePluginManagerFragment);

        AppDriver.tapRow(activity, "Weather");
        assertEquals("Version: 1.1", text(R.id.carmode_cl_header_txtver));
        activity.findViewById(R.id.carmode_cl_foot_txtview).performClick();
        // The install runs in the background. The test polls until the foot button offers to start
        // the plugin.
        AppDriver.until(() -> text(R.id.carmode_cl_foot_txtview).equals(activity.getString(R.string.plugin_start_run)));
        back();
        assertEquals(Arrays.asList("Weather", "Music 安装"), toolsRows());

        // A long press and OK uninstall the plugin, and its row shows the status text again.
        AppDriver.longPressRow(activity, "Weather");
        AppDriver.tap(activity, "OK");
        assertEquals(Arrays.asList("Weather 安装", "Music 安装"), toolsRows());
    }

    @Test
    public void carLifeListsTheH5PluginsAndItsLinkPageNeedsASignIn() {
        // Type 16 marks the plugin as an H5 one, so it is listed on the car life page.
        PluginController.getInstance().appendToAll(Arrays.asList(plugin(7602, "Car wash H5", 16)));
        AppDriver.network(false);
        activity.findViewById(R.id.layout_home_carlife).performClick();
        AppDriver.settle();
        assertTrue(manager.getCurrentFragment() instanceof CarModeCarlifeFragment);
        assertEquals(activity.getString(R.string.plugin_network_error), ShadowToast.getTextOfLatestToast());
        // Offline, tapping the H5 plugin must keep the car life type 769. Online, the same tap
        // opens type 774.
        AppDriver.tapRow(activity, "Car wash H5");
        assertEquals(769, manager.getCurrentFragmentType());
        AppDriver.network(true);
        AppDriver.tapRow(activity, "Car wash H5");
        assertEquals(774, manager.getCurrentFragmentType());
        back();

        AppDriver.network(false);
        WebView banner = (WebView) activity.findViewById(R.id.carmode_cl_webview);
        String link = "bdnavi://link?http://life.example/deal?op_code=0";
        shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, link);
        AppDriver.settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(769, manager.getCurrentFragmentType());

        AppDriver.signIn("car-life");
        // After sign-in, the same link must open the address in a WebViewFragment.
        shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, link);
        AppDriver.settle();
        assertTrue(manager.getCurrentFragment() instanceof WebViewFragment);
        AppDriver.signIn(null);
        AppDriver.network(true);
    }

    @Test
    public void carLifeBannerShowsAgainOnceARefreshLoadsItAfterAFailedLoad() {
        activity.findViewById(R.id.layout_home_carlife).performClick();
        AppDriver.settle();
        WebView banner = (WebView) activity.findViewById(R.id.carmode_cl_webview);
        WebViewClient client = shadowOf(banner).getWebViewClient();
        String url = shadowOf(banner).getLastLoadedUrl();
        // the banner page fails to load: the error mark takes its place
        client.onPageStarted(banner, url, null);
        client.onReceivedError(banner, WebViewClient.ERROR_HOST_LOOKUP, "no host", url);
        client.onPageFinished(banner, url);
        AppDriver.settle();
        assertFalse(banner.isShown());
        assertTrue(activity.findViewById(R.id.carmode_cl_webViewMark).isShown());

        // the refresh button loads it again, and this time it loads
        activity.findViewById(R.id.carmode_cr_refresh).performClick();
        client.onPageStarted(banner, url, null);
        client.onPageFinished(banner, url);
        AppDriver.settle();
        assertTrue(banner.isShown());
        assertFalse(activity.findViewById(R.id.carmode_cl_webViewMark).isShown());
    }
}
