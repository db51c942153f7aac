/*
 * Drives the in-app web page through the real activity with Robolectric: one test reaches it from
 * the car-mode about menu, and the others show it directly with a URL in a bundle. Each test then
 * plays the WebView's part by hand, calling the page's WebViewClient and the shadow's history. It
 * checks the title bar, the share icon, the error prompt, back handling and links to other sites.
 */
package com.baidu.navi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.fragment.WebViewFragment;
import com.baidu.navi.pluginframework.javascript.NaviJavascriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web page container, opened from the car-mode about page: title, share, error and back. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJobTest {

    /**
     * Clicks the view with this id and then settles the app, so each next step sees the screen the
     * click leads to.
     */
    private static void click(NaviActivity activity, int id) {
        activity.findViewById(id).performClick();
        AppDriver.settle();
    }

    @Test
    public void aboutLinkOpensThePageWhichSharesWhenItCanShowsErrorsAndGoesBack() {
        NaviActivity activity = AppDriver.carHome();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        // Home tab, then the title bar's right button, then the about row; the weibo row opens the
        // web page, titled with the same string.
        click(activity, R.id.layout_home_me);
        click(activity, R.id.right_imageview);
        click(activity, R.id.rl_about);
        AppDriver.tapRow(activity, activity.getString(R.string.weibo));
        assertTrue(manager.getCurrentFragment() instanceof WebViewFragment);
        assertEquals(activity.getString(R.string.weibo),
                ((TextView) activity.findViewById(R.id.title_bar_middle_text)).getText().toString());

        WebView page = (WebView) activity.findViewById(R.id.web_view);
        // The shadow remembers the URL the fragment loaded, and that URL is passed as the page's
        // address in the client calls below.
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("http://microblog.example/navi", url);
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageFinished(page, url);
        // A finished page whose script has not reported a share target leaves the share icon
        // hidden. Once the page's bdnavi interface is told one exists, the next finish shows it,
        // so the check runs again on every page finish.
        assertFalse(activity.findViewById(R.id.img_share).isShown());
        ((NaviJavascriptInterface) shadowOf(page).getJavascriptInterface("bdnavi")).setIsExsitShare(true);
        client.onPageFinished(page, url);
        assertTrue(activity.findViewById(R.id.img_share).isShown());

        // A host lookup failure shows the error prompt, and the refresh button hides it again.
        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "no host", url);
        AppDriver.settle();
        assertTrue(activity.findViewById(R.id.error_prompt).isShown());
        click(activity, R.id.refresh_btn);
        assertFalse(activity.findViewById(R.id.error_prompt).isShown());

        // The title bar's back button leaves the page, and the manager then reports fragment type
        // 261.
        click(activity, R.id.left_imageview);
        assertEquals(261, manager.getCurrentFragmentType());
    }

    @Test
    public void backAfterFollowingALinkGoesToThePreviousPageAndOnlyThenClosesThePage() {
        NaviActivity activity = AppDriver.home();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        Bundle link = new Bundle();
        link.putString("about_url_key", "http://microblog.example/navi");
        // Shows fragment type 289 with the address under about_url_key, without going through the
        // menus.
        AppDriver.show(activity, 289, link);
        WebView page = (WebView) activity.findViewById(R.id.web_view);
        // The engine puts each page it loads into the history; the user follows a link on the first.
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        // A link on the same site is loaded into the same page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://microblog.example/navi/about");
        assertEquals("http://microblog.example/navi/about", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory("http://microblog.example/navi/about");

        // With two history entries, the first back calls goBack once and keeps the page; the
        // second back closes it.
        click(activity, R.id.left_imageview);
        assertTrue(manager.getCurrentFragment() instanceof WebViewFragment);
        assertEquals(1, shadowOf(page).getGoBackInvocations());

        click(activity, R.id.left_imageview);
        assertFalse(manager.getCurrentFragment() instanceof WebViewFragment);
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowserNotInThePage() {
        NaviActivity activity = AppDriver.home();
        Bundle link = new Bundle();
        link.putString("about_url_key", "http://microblog.example/navi");
        AppDriver.show(activity, 289, link);
        WebView page = (WebView) activity.findViewById(R.id.web_view);
        // A link to another host is reported as handled, the page keeps its URL, and an
        // ACTION_VIEW intent carries the link out.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://other.example/story"));
        assertEquals("http://microblog.example/navi", shadowOf(page).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/story", browser.getDataString());
    }
}
