/*
 * Opens H5 plugins directly as fragment type 774 and checks the page and its bridge. openH5
 * registers a plugin with the given id and type flags, opens it, and returns its WebView after
 * checking the title and the loaded URL. The tests then call NaviJavascriptInterface methods as a
 * page would, for account, location, route planning and sharing, and drive the WebViewClient with
 * bdnavi and ordinary links. Sign-in and GPS are process-wide, so @After resets both.
 */
package com.baidu.navi.pluginframework.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.fragment.H5PluginFragment;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.util.logic.BNExtGPSLocationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An H5 plugin opens its page; pages that ask for it get the bdnavi bridge: account, location, route, links. */
@RunWith(RobolectricTestRunner.class)
public class H5PluginJobTest {

    @After
    public void cleanUp() {
        AppDriver.signIn(null);
        BNExtGPSLocationManager.getInstance().updateGpsStatus(false);
    }

    /**
     * Name and page URL come from the id: 7302 gives "Car wash 7302" and a page ending
     * "carwash7302.html", so each call adds a distinct plugin. The "plugin.id" argument tells
     * fragment 774 which of the controller's plugins to open, and the asserts fail early if the
     * page, title or URL is wrong.
     */
    private static WebView openH5(NaviActivity activity, int id, int type) {
        PluginContext plugin = new PluginContext();
        plugin.mID = id;
        plugin.mName = "Car wash " + id;
        plugin.mType = type;
        plugin.mDetails = "https://h5.navi.example/carwash" + id + ".html";
        PluginController.getInstance().appendToAll(Collections.singletonList(plugin));
        Bundle args = new Bundle();
        args.putInt("plugin.id", id);
        ContentFragment page = AppDriver.show(activity, 774, args);
        assertTrue(page instanceof H5PluginFragment);
        assertTrue(AppDriver.find(page.getView(), android.widget.TextView.class, "Car wash " + id).isShown());
        WebView web = (WebView) page.getView().findViewById(R.id.web_view);
        assertEquals(plugin.mDetails, shadowOf(web).getLastLoadedUrl());
        return web;
    }

    @Test
    public void bridgeGivesThePageTheAccountAndLocationAndPlansRoutes() {
        NaviActivity activity = AppDriver.home();
        // Type 16 alone gets no bdnavi interface; adding flag 32 below is what registers the
        // bridge.
        assertNull(shadowOf(openH5(activity, 7301, 16)).getJavascriptInterface("bdnavi"));

        WebView web = openH5(activity, 7302, 16 | 32);
        NaviJavascriptInterface bridge = (NaviJavascriptInterface) shadowOf(web).getJavascriptInterface("bdnavi");
        // Under the manifest's target SDK a page reaches only the methods marked for it.
        for (String name : new String[] {"getCurrentUserUid", "getCurrentLocationLatitude", "routePlan", "backToNavi", "doShare"}) {
            // Any public method with one of these names must carry @JavascriptInterface; the check
            // passes when no method has the name.
            for (java.lang.reflect.Method method : NaviJavascriptInterface.class.getMethods()) {
                assertTrue(name, !method.getName().equals(name) || method.isAnnotationPresent(JavascriptInterface.class));
            }
        }
        // Before sign-in the uid is null; after signIn("4242") the bridge reports uid "4242" and
        // bduss "bduss-4242".
        assertNull(bridge.getCurrentUserUid());
        AppDriver.signIn("4242");
        assertEquals("4242", bridge.getCurrentUserUid());
        assertEquals("bduss-4242", bridge.getCurrentUserBduss());

        BNExtGPSLocationManager gps = BNExtGPSLocationManager.getInstance();
        gps.updateGpsStatus(true);
        LocData fix = new LocData();
        fix.longitude = 116.39748;
        fix.latitude = 39.90869;
        gps.updateLocation(fix);
        // For gcj02ll the bridge returns the fix's latitude unchanged, as text.
        assertEquals("39.90869", bridge.getCurrentLocationLatitude("gcj02ll"));
        // Baidu coordinates lie about 0.006 degrees north-east of the GCJ-02 ones.
        assertEquals(39.9147, Double.parseDouble(bridge.getCurrentLocationLatitude("bd09ll")), 0.001);
        assertEquals(116.4039, Double.parseDouble(bridge.getCurrentLocationLongtitude("bd09ll")), 0.001);

        final List<Integer> results = new ArrayList<Integer>();
        // The handler records each result's what and is registered only around the call; exactly
        // one message, with what 4, must arrive.
        Handler planned = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(msg.what);
            }
        };
        BNRoutePlaner.getInstance().addRouteResultHandler(planned);
        bridge.routePlan(116.46101, 39.90905);
        // settle runs the main looper, so the route result reaches the handler before it is
        // removed.
        AppDriver.settle();
        BNRoutePlaner.getInstance().removeRouteResultHandler(planned);
        assertEquals(Collections.singletonList(4), results);

        bridge.backToNavi();
        AppDriver.settle();
        // backToNavi must return to type 258, the type shown right after AppDriver.home().
        assertEquals(258, activity.getNaviFragmentManager().getCurrentFragmentType());
    }

    @Test
    public void bdnaviLinksAndSharesLeaveThePage() {
        NaviActivity activity = AppDriver.home();
        WebView web = openH5(activity, 7303, 16 | 32);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();

        // A bdnavi download link is handled (true) and becomes an ACTION_VIEW intent for the
        // downloadURL value.
        assertTrue(client.shouldOverrideUrlLoading(web, "bdnavi://download?downloadURL=https://dl.navi.example/app.apk"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://dl.navi.example/app.apk", browser.getDataString());

        // A bdnavi link goes out as an intent that the app itself takes, and opens the linked page.
        assertTrue(client.shouldOverrideUrlLoading(web, "bdnavi://link?https://act.navi.example/wash"));
        Intent app = shadowOf(activity).getNextStartedActivity();
        // resolveActivity shows that the link intent is taken by NaviActivity itself.
        assertEquals(NaviActivity.class.getName(),
                activity.getPackageManager().resolveActivity(app, 0).activityInfo.name);
        try {
            // onNewIntent is protected in Activity, so reflection delivers the intent as the
            // system would; any reflection failure becomes a test failure.
            java.lang.reflect.Method newIntent = NaviActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
            newIntent.setAccessible(true);
            newIntent.invoke(activity, app);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppDriver.settle();
        ContentFragment linked = activity.getNaviFragmentManager().getCurrentFragment();
        assertTrue(linked instanceof com.baidu.navi.fragment.WebViewFragment);
        assertEquals("https://act.navi.example/wash",
                shadowOf((WebView) AppDriver.find(linked.getView(), WebView.class, null)).getLastLoadedUrl());
        // back(null) leaves the linked page, so the plugin view is current again for the next
        // checks.
        activity.getNaviFragmentManager().back(null);
        AppDriver.settle();

        // An ordinary link on the plugin page's own host loads in the same view.
        client.shouldOverrideUrlLoading(web, "https://h5.navi.example/next.html");
        assertEquals("https://h5.navi.example/next.html", shadowOf(web).getLastLoadedUrl());

        // The page shares through the bridge: here by text message.
        NaviJavascriptInterface bridge = (NaviJavascriptInterface) shadowOf(web).getJavascriptInterface("bdnavi");
        bridge.setShareContent("Car wash, 20% off");
        bridge.setShareShortUrl("https://t.navi.example/w");
        // doShare uses the content and short URL set just before; the text-message choice joins
        // them with a space into sms_body.
        bridge.doShare();
        AppDriver.settle();
        // dialogView is the share dialog, and its text-message button sends ACTION_SENDTO.
        AppDriver.dialogView().findViewById(R.id.duanxin_iv).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("Car wash, 20% off https://t.navi.example/w", sms.getStringExtra("sms_body"));
    }

    @Test
    public void linksToOtherSitesOpenInTheBrowserAndOnlyTheAppsPagesGetTheToken() {
        NaviActivity activity = AppDriver.home();
        AppDriver.signIn("4343");
        WebView web = openH5(activity, 7304, 16 | 32);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        NaviJavascriptInterface bridge = (NaviJavascriptInterface) shadowOf(web).getJavascriptInterface("bdnavi");
        // On the plugin's own page the signed-in user's bduss is available.
        assertEquals("bduss-4343", bridge.getCurrentUserBduss());

        // A link to another site opens in the browser, not in the view with the bridge.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://news.example/wash-tips"));
        // The view keeps its page, since the client returned true and started a browser intent
        // instead.
        assertEquals("https://h5.navi.example/carwash7304.html", shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example/wash-tips", browser.getDataString());

        // The partner's shop, which the plugin opens in its view, gets the user's id but not the token.
        client.shouldOverrideUrlLoading(web, "https://m.kuanter.com/?from=baiduNav&uid=");
        // The empty "uid=" is filled with the signed-in uid "4343" and followed by more
        // parameters. After that load the bridge still gives the uid but returns null for the
        // bduss.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://m.kuanter.com/?from=baiduNav&uid=4343&"));
        assertEquals("4343", bridge.getCurrentUserUid());
        assertNull(bridge.getCurrentUserBduss());
    }
}
