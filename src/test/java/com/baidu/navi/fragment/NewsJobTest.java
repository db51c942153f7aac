package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.logic.news.db.NewsManager;
import com.baidu.navi.logic.news.model.NewsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The message center: the refused fetch, stored messages opened in the web page screen, deleted. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobTest {

    private static NewsItem news(String uid, String title, long published) {
        NewsItem item = new NewsItem();
        item.uid = uid;
        item.mid = (int) published;
        item.title = title;
        item.link = "https://news.example/" + uid;
        item.status = 0;
        item.publishTime = published;
        return item;
    }

    private static boolean shown(NaviActivity activity, String text) {
        return AppDriver.find(activity.getWindow().getDecorView(), TextView.class, text) != null;
    }

    @Test
    public void storedMessagesOpenAsWebPagesAndAreDeletedAfterAsking() {
        NaviActivity activity = AppDriver.home();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        AppDriver.network(false);
        RouteJobTest.homeBar(activity, R.id.layout_home_user);
        AppDriver.tapRow(activity, "My news");
        assertTrue(manager.getCurrentFragment() instanceof NewsCenterFragment);
        assertNull(AppDriver.dialogView());
        assertEquals("Network connection failed", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity, "No messages"));

        // what a fetch brings is kept in the store and shown on the next visit
        NewsManager.getInstance().mergeNews(Arrays.asList(news("road", "Road works", 200L), news("fuel", "Fuel prices", 100L)));
        manager.back(null);
        AppDriver.settle();
        AppDriver.tapRow(activity, "My news");
        assertTrue(shown(activity, "Road works"));

        AppDriver.longPressRow(activity, "Fuel prices");
        AppDriver.tap(activity, "OK");
        assertEquals(1, NewsManager.getInstance().getNewsList().size());
        assertTrue(!shown(activity, "Fuel prices"));

        AppDriver.network(true);
        AppDriver.tapRow(activity, "Road works");
        assertTrue(manager.getCurrentFragment() instanceof WebViewFragment);
        Bundle args = manager.getCurrentFragment().mShowBundle;
        assertEquals("https://news.example/road", args.getString("about_url_key"));
        assertEquals("Road works", args.getString("about_title_key"));
        assertEquals(1, NewsManager.getInstance().getNewsList().get(0).status);

        // the web page shows the link under the news title and closes back to the list
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        assertEquals("https://news.example/road", shadowOf(web).getLastLoadedUrl());
        assertTrue(shown(activity, "News detail"));
        activity.findViewById(R.id.img_close).performClick();
        AppDriver.settle();
        assertEquals(86, manager.getCurrentFragmentType());
    }
}
