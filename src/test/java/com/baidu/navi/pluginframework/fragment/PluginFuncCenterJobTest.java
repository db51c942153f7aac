/*
 * Drives the function center and plugin screens end to end. It lists H5 plugins from the plugin
 * server and opens their page with the bridge, downloads a native plugin through its detail page,
 * starts and removes it, opens an H5 plugin that needs network and sign-in, and follows banner
 * links that carry the sign-in. Screens are read through the static rows helper, which
 * PluginCatalogueJobTest also uses. Tests that depend on the plugin store first call
 * PluginCatalogueJobTest.newProcess so the store singletons are rebuilt, and signIn(null) after
 * each test signs out again.
 */
package com.baidu.navi.pluginframework.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.fragment.WebViewFragment;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.logic.PluginCatalogueJobTest;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.util.LoginManager;
import com.baidu.navisdk.util.common.SysOSAPI;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The function center: its H5 plugins open once online (and signed in, where asked); banner links carry the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PluginFuncCenterJobTest {

    @After
    public void signOut() {
        AppDriver.signIn(null);
    }

    /** The names in the list (grid) of the screen, and the state each row shows, as "name state". */
    public static List<String> rows(NaviActivity activity, int listId, int stateId) {
        // Each row view is built fresh from the adapter with no recycled view, so the state text
        // is whatever getView sets for that position. Only PluginContext items count. A hidden
        // state view, or a state id with no view in the row, leaves just the name: "Weather"
        // alone, or "Weather" plus a space and the install text when the state is shown. A list
        // that is not on screen gives an empty result.
        AbsListView list = (AbsListView) activity.findViewById(listId);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView state = (TextView) row.findViewById(stateId);
            Object item = list.getAdapter().getItem(i);
            if (item instanceof PluginContext) {
                rows.add(((PluginContext) item).mName
                        + (state != null && state.getVisibility() == View.VISIBLE ? " " + state.getText() : ""));
            }
        }
        return rows;
    }

    @Test
    public void aListedPluginIsDownloadedFromItsPageAndTheManagerListsItInstalledTillRemoved() {
        PluginCatalogueJobTest.newProcess();
        final NaviActivity activity = AppDriver.home();
        // Gives the SD card path 100000 total, free and available blocks, so StatFs queries on
        // that path report space during the download below.
        ShadowStatFs.registerStats(SysOSAPI.getInstance().GetSDCardPath(), 100000, 100000, 100000);
        AppDriver.network(true);
        // Car life lists the H5 plugins of the plugin server.
        activity.findViewById(R.id.layout_home_carlife).performClick();
        // The grid fills asynchronously, so until keeps running tasks until "Car wash" appears;
        // state id 0 means names only.
        AppDriver.until(() -> rows(activity, R.id.cr_plungin_gridview, 0).contains("Car wash"));
        assertEquals(Collections.singletonList("Car wash"), rows(activity, R.id.cr_plungin_gridview, 0));
        // Its page is the server's, with the bridge it asks for.
        AppDriver.tapRow(activity, "Car wash");
        WebView h5 = (WebView) activity.findViewById(R.id.web_view);
        // The page must be the server's page for plugin 20002 with the "bdnavi" interface
        // registered.
        assertEquals("https://app.navi.example/plugin/page/20002", shadowOf(h5).getLastLoadedUrl());
        assertTrue(shadowOf(h5).getJavascriptInterface("bdnavi") != null);
        // Two back presses leave the H5 page and then the car life screen before the home panel is
        // used.
        activity.onBackPressed();
        activity.onBackPressed();
        AppDriver.settle();

        // The home top bar's plugin panel asks for the native ones and leads to the manager.
        activity.findViewById(R.id.fl_native_plugin_manager).performClick();
        // The panel click starts the native-list query, and waiting for plugin 20001 makes sure
        // the list has arrived before the manager opens.
        AppDriver.until(() -> PluginController.getInstance().getNormalPluginById(20001) != null);
        activity.findViewById(R.id.map_home_plugin_manager_rl).performClick();
        AppDriver.settle();
        String install = activity.getString(R.string.plugin_state_install);
        // Both native plugins show the install state, Weather first.
        assertEquals(Arrays.asList("Weather " + install, "Music " + install),
                rows(activity, R.id.cr_plungin_listview, R.id.tv_plugin_state));

        AppDriver.tapRow(activity, "Weather");
        final View page = activity.getNaviFragmentManager().getCurrentFragment().getView();
        // The foot button starts the download, and its progress dialog is the latest one shown.
        page.findViewById(R.id.cl_foot_txtview).performClick();
        // the progress dialog follows the download to its end, then the page offers to delete
        TextView percent = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.plugin_downloading_percent_tv);
        // Waiting for the delete button, not the percent text, ties the check to the end of the
        // download; only then must the dialog read 100%.
        AppDriver.until(() -> page.findViewById(R.id.cl_foot_txtview_del).getVisibility() == View.VISIBLE);
        assertEquals("100%", percent.getText().toString());
        activity.onBackPressed();
        AppDriver.settle();
        // Back in the manager, Weather now shows the downloaded state while Music is unchanged.
        assertEquals(Arrays.asList("Weather " + activity.getString(R.string.plugin_state_downloaded), "Music " + install),
                rows(activity, R.id.cr_plungin_listview, R.id.tv_plugin_state));

        // Started from the home panel, the plugin's page loads it as far as the JVM host goes: its
        // dex code cannot load here.
        activity.onBackPressed();
        AppDriver.settle();
        activity.findViewById(R.id.fl_native_plugin_manager).performClick();
        AppDriver.tapRow(activity, "Weather");
        // For an installed native plugin the panel opens type 771, and the toast reports that its
        // code failed to load.
        assertEquals(771, activity.getNaviFragmentManager().getCurrentFragmentType());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.plugin_failed_to_load_plugin)));
        activity.onBackPressed();
        AppDriver.settle();
        activity.findViewById(R.id.fl_native_plugin_manager).performClick();
        activity.findViewById(R.id.map_home_plugin_manager_rl).performClick();
        AppDriver.settle();
        // A long press offers removal, and after OK, Weather is listed with the install state
        // again.
        AppDriver.longPressRow(activity, "Weather");
        AppDriver.tap(activity, "OK");
        assertEquals(Arrays.asList("Weather " + install, "Music " + install),
                rows(activity, R.id.cr_plungin_listview, R.id.tv_plugin_state));
    }

    @Test
    public void h5PluginOpensFromTheGridOnceOnlineAndSignedIn() {
        PluginCatalogueJobTest.newProcess();
        NaviActivity activity = AppDriver.home();
        PluginContext carWash = new PluginContext();
        carWash.mID = 7701;
        carWash.mName = "Valet parking";
        // The flags combine H5 and need-login, so the grid must see both network and sign-in
        // before it opens the plugin.
        carWash.mType = PluginContext.K_IS_H5_PLUGIN_FLAG | PluginContext.K_NEED_LOGIN_FLAG;
        carWash.mDetails = "https://h5.navi.example/carwash.html";
        // appendToAll adds the plugin to the controller's list, so the center (type 769) shows it
        // as a row.
        PluginController.getInstance().appendToAll(Collections.singletonList(carWash));
        AppDriver.network(false);
        AppDriver.show(activity, 769, null);

        ShadowToast.reset();
        AppDriver.tapRow(activity, "Valet parking");
        // Offline, the tap only shows the network toast.
        assertTrue(ShadowToast.showedToast("Network error, try again later"));
        AppDriver.network(true);
        AppDriver.tapRow(activity, "Valet parking");
        // Online but signed out, the tap stays on the center (type 769) while sign-in is pending.
        assertEquals(769, activity.getNaviFragmentManager().getCurrentFragmentType());

        // answerSignIn completes the pending sign-in, after which the H5 fragment is shown with
        // the plugin's name as its title.
        AppDriver.answerSignIn("Mo");
        ContentFragment page = activity.getNaviFragmentManager().getCurrentFragment();
        assertTrue(page instanceof H5PluginFragment);
        assertTrue(AppDriver.find(page.getView(), TextView.class, "Valet parking").isShown());
    }

    @Test
    public void bannerLinkOpensTheOfferPageWithTheSignIn() {
        NaviActivity activity = AppDriver.home();
        AppDriver.network(false);
        // Signed in as "3030" so that the link below carries that user's bduss.
        AppDriver.signIn("3030");
        ContentFragment center = AppDriver.show(activity, 769, null);
        WebView banner = (WebView) center.getView().findViewById(R.id.cl_webview);
        // Before a fix the banner is asked for the default city.
        assertTrue(shadowOf(banner).getLastLoadedUrl(), shadowOf(banner).getLastLoadedUrl().contains("cityCode=131&"));

        shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner,
                "bdnavi://link?https://act.navi.example/a?op_code=0");
        AppDriver.settle();
        ContentFragment page = activity.getNaviFragmentManager().getCurrentFragment();
        assertTrue(page instanceof WebViewFragment);
        String url = shadowOf((WebView) AppDriver.find(page.getView(), WebView.class, null)).getLastLoadedUrl();
        // The opened URL puts the session's bduss first ("bduss-3030" for user "3030") and a city
        // code next, and ends with simplified=1.
        assertTrue(url, url.startsWith("https://act.navi.example/a?bduss=bduss-3030&city_code="));
        assertTrue(url, url.endsWith("&simplified=1"));
    }

    @Test
    public void bannerAndItsSignInCookieGoOverHttpsOnly() throws Exception {
        NaviActivity activity = AppDriver.home();
        ContentFragment center = AppDriver.show(activity, 769, null);
        WebView banner = (WebView) center.getView().findViewById(R.id.cl_webview);
        String url = shadowOf(banner).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://car.mapsite.example/car/getbanner?cityCode=131&"));
        // Fetches the banner URL with HttpURLConnection and expects status 200 and a body
        // mentioning the tyre offer.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("Winter tyres"));

        // A banner link asks for a sign-in, which gives the pages the session cookie, for https only.
        shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner,
                "bdnavi://link?https://car.mapsite.example/car/activity/tyres?op_code=0");
        // The sign-in is answered while the link waits; the cookie for the https origin must then
        // hold the session's BDUSS.
        AppDriver.answerSignIn("Ann");
        assertTrue(CookieManager.getInstance().getCookie("https://www.mapsite.example")
                .contains("BDUSS=" + LoginManager.getInstance().getBduss()));
        // The plain-http origin gets no cookie at all.
        assertNull(CookieManager.getInstance().getCookie("http://www.mapsite.example"));
    }
}
