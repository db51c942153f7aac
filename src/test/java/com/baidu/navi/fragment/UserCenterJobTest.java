/*
 * Tests for the "Me" page, meaning the user center, and the screens it opens. Each test starts at
 * the home page and opens the user center from the home bar through RouteJobTest.homeBar. The
 * tests cover the menu rows and the fragment type each one opens, signing in from the header web
 * view and out through the settings, and mileage and score figures after a trip. They also cover
 * the server's score shop: its network check, session cookie, geolocation prompt and back
 * handling. The last test checks that leaving the page leaves no extra observers on LoginManager
 * or on the offline data manager.
 */
package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.route.ShareManager;
import com.baidu.navi.util.LoginManager;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.userdata.BNUserMileageAndScore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** "Me": its menu opens the app's screens; the score shop, the server's, opens signed in, on the network. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobTest {

    @Test
    public void menuRowsOpenTheirScreensAndTheTitleButtonTheSettings() {
        NaviActivity activity = AppDriver.home();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        // With the network off, each row still has to open its own screen. The rows are local
        // pages, not server ones.
        AppDriver.network(false);
        RouteJobTest.homeBar(activity, R.id.layout_home_user);
        assertTrue(manager.getCurrentFragment() instanceof UserCenterFragment);

        String[] rows = {"Offline data (new)", "Navigation voice", "Custom routes", "My reports", "My tracks", "My news"};
        // The entries here are taken in step with rows: types[i] is the fragment type the manager
        // must report after rows[i] is tapped. For example, "My reports" must give 326.
        int[] types = {97, 320, 293, 326, 83, 86};
        for (int i = 0; i < rows.length; i++) {
            AppDriver.tapRow(activity, rows[i]);
            // The row label is passed as the assertion message, so a failure names the row that
            // opened the wrong screen.
            assertEquals(rows[i], types[i], manager.getCurrentFragmentType());
            // Going back and settling after each row returns to the user center, so the next row
            // can be found and tapped.
            manager.back(null);
            AppDriver.settle();
        }
        // The voice guide flag must be set once all six rows have been visited.
        assertTrue(BNSettingManager.getVoiceGuideIsShow());

        // The title bar's right image opens the settings.
        activity.findViewById(R.id.right_imageview).performClick();
        AppDriver.settle();
        assertTrue(manager.getCurrentFragment() instanceof SettingFragment);
    }

    @Test
    public void aUserSignsInFromTheHeaderAndOutThroughTheSettings() {
        NaviActivity activity = AppDriver.home();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        RouteJobTest.homeBar(activity, R.id.layout_home_user);
        WebView head = (WebView) activity.findViewById(R.id.web_view_head);
        // The header starts on the signed-out page.
        assertTrue(shadowOf(head).getLastLoadedUrl().endsWith("/before_login.html"));

        // The header's link asks for a sign-in; the user signs in on the sign-in screen.
        shadowOf(head).getWebViewClient().shouldOverrideUrlLoading(head, "bdnavi:login=none");
        AppDriver.answerSignIn("Lin Hai");
        // After sign-in the current fragment type is 82, the same type the score shop test expects
        // while it stays on the user center.
        assertEquals(82, manager.getCurrentFragmentType());
        // The signed-in header loads the login page with the user's name in the fragment,
        // percent-encoded so that the space becomes %20.
        assertTrue(shadowOf(head).getLastLoadedUrl().endsWith("/login.html#Lin%20Hai"));
        assertTrue(LoginManager.getInstance().isLogin());

        activity.findViewById(R.id.right_imageview).performClick();
        AppDriver.settle();
        AppDriver.tap(activity, activity.getString(R.string.setting_logout));
        AppDriver.tap(activity, activity.getString(R.string.alert_confirm));
        // Logout is confirmed in a dialog. Then back leaves the settings, and the header must
        // reload the signed-out page.
        manager.back(null);
        AppDriver.settle();
        assertFalse(LoginManager.getInstance().isLogin());
        assertTrue(shadowOf(head).getLastLoadedUrl().endsWith("/before_login.html"));
    }

    @Test
    public void aSignedInUsersFiguresAreTheServersAndThoseOfTheTripsNotSyncedYet() {
        NaviActivity activity = AppDriver.home();
        RouteJobTest.homeBar(activity, R.id.layout_home_user);
        WebView head = (WebView) activity.findViewById(R.id.web_view_head);
        shadowOf(head).getWebViewClient().shouldOverrideUrlLoading(head, "bdnavi:login=none");
        AppDriver.answerSignIn("Lin Hai");
        // once the engine has heard who signed in (as the user center tells it), it records a 12.3 km trip
        AppDriver.Inbox inbox = new AppDriver.Inbox();
        ShareManager.getInstance().syncMileage(1, inbox);
        inbox.next();
        BNUserMileageAndScore.addMileage(12345);

        // Leaving and reopening the user center makes it read the figures again.
        activity.getNaviFragmentManager().back(null);
        AppDriver.settle();
        RouteJobTest.homeBar(activity, R.id.layout_home_user);
        TextView mileage = (TextView) activity.findViewById(R.id.distance_value);
        TextView score = (TextView) activity.findViewById(R.id.score_value);
        // The figures can arrive after the page opens, so the test polls until both the mileage
        // text and the score text match together.
        AppDriver.until(() -> "12.0公里".contentEquals(mileage.getText()) && "12分".contentEquals(score.getText()));
    }

    @Test
    public void theScoreShopOpensSignedInWithTheSessionCookieAndLocatesOnlyForItsOwnSite() {
        NaviActivity activity = AppDriver.home();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        AppDriver.signIn("7");
        RouteJobTest.homeBar(activity, R.id.layout_home_user);
        // the server's shop, with its tips for the user
        AppDriver.until(() -> AppDriver.find(activity.getWindow().getDecorView(), TextView.class,
                "0 points to spend") != null);
        // Offline, the tap must show the network toast and leave the current fragment type at 82
        // instead of opening the shop.
        AppDriver.network(false);
        AppDriver.tap(activity, "Score shop");
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        assertEquals(82, manager.getCurrentFragmentType());

        AppDriver.network(true);
        AppDriver.tap(activity, "Score shop");
        assertTrue(manager.getCurrentFragment() instanceof ScoreShopFragment);
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        assertEquals("https://service.example/usercenter/shop", shadowOf(web).getLastLoadedUrl());
        // The session cookie for the signed-in user "7" is set for the https origin. The http
        // origin must have no cookie at all, so the session is offered only over https.
        assertTrue(CookieManager.getInstance().getCookie("https://www.baidu.com").contains("BDUSS=bduss-7"));
        assertNull(CookieManager.getInstance().getCookie("http://www.baidu.com"));

        final List<String> granted = new ArrayList<String>();
        // The callback records each answer as "origin allow", so the list shows which origins were
        // granted location.
        GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                granted.add(origin + " " + allow);
            }
        };
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://service.example", callback);
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://other.example", callback);
        // ArrayList.toString joins the entries as "[a, b]". The shop's own origin is granted, and
        // a different origin is refused through the same callback.
        assertEquals("[https://service.example true, https://other.example false]", granted.toString());
    }

    @Test
    public void backInTheScoreShopReturnsFromALinkToTheShopPageThenLeavesTheShop() {
        NaviActivity activity = AppDriver.home();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        AppDriver.signIn("7");
        RouteJobTest.homeBar(activity, R.id.layout_home_user);
        AppDriver.until(() -> AppDriver.find(activity.getWindow().getDecorView(), TextView.class,
                "0 points to spend") != null);
        AppDriver.tap(activity, "Score shop");
        assertTrue(manager.getCurrentFragment() instanceof ScoreShopFragment);
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        String shop = shadowOf(web).getLastLoadedUrl();
        // the web view keeps the shop page, then the page of the one link the user opens in it
        shadowOf(web).pushEntryToHistory(shop);
        String link = "https://service.example/usercenter/shop?item=1";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        shadowOf(web).pushEntryToHistory(link);

        // The first back must go back inside the web view. The fragment stays the shop, and the
        // current history item becomes the shop page again.
        activity.onBackPressed();
        AppDriver.settle();
        assertTrue(manager.getCurrentFragment() instanceof ScoreShopFragment);
        assertEquals(shop, web.copyBackForwardList().getCurrentItem().getUrl());

        // With no earlier web page left, the second back leaves the shop for type 82.
        activity.onBackPressed();
        AppDriver.settle();
        assertEquals(82, manager.getCurrentFragmentType());
    }

    @Test
    public void aClosedPageLeavesNoObserverBehind() throws Exception {
        NaviActivity activity = AppDriver.home();
        // One visit and return is made before counting, so observers registered once on first use
        // are part of the baseline.
        RouteJobTest.homeBar(activity, R.id.layout_home_user);
        activity.getNaviFragmentManager().back(null);
        AppDriver.settle();
        // These are the observer counts after one closed visit, read from the mObservers field
        // named for LoginManager and BNSubject.
        int login = SettingJobTest.listeners(LoginManager.getInstance(), LoginManager.class, "mObservers");
        int offline = SettingJobTest.listeners(BNOfflineDataManager.getInstance(), BNSubject.class, "mObservers");

        RouteJobTest.homeBar(activity, R.id.layout_home_user);
        activity.getNaviFragmentManager().back(null);
        AppDriver.settle();
        // A second open and close must leave both counts unchanged. Each visit must unregister
        // whatever it registered.
        assertEquals(login, SettingJobTest.listeners(LoginManager.getInstance(), LoginManager.class, "mObservers"));
        assertEquals(offline, SettingJobTest.listeners(BNOfflineDataManager.getInstance(), BNSubject.class, "mObservers"));
    }
}
