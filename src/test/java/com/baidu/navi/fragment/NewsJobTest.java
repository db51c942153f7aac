package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.logic.news.db.NewsDatabase;
import com.baidu.navi.logic.news.db.NewsManager;
import com.baidu.navi.logic.news.model.NewsItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The messages of the user center's server: home notice and badge, the message center's list, open and delete. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobTest {

    /**
     * The message store belongs to one install, but the app keeps it in a process-wide database
     * that outlives a test: this test's install starts with no messages and no fetch, and leaves none,
     * also none that a fetch still under way would bring.
     */
    @After
    public void forgetMessages() {
        AppDriver.answered();
        NewsDatabase store = NewsDatabase.getInstance();
        store.open();
        for (int mid : new int[] {201, 202}) {
            NewsItem item = new NewsItem();
            item.mid = mid;
            store.delete(item);
        }
        store.setLastUpdateTime("default", 0);
        store.close();
        NewsManager.getInstance().clearCache();
    }

    private static boolean shown(NaviActivity activity, String text) {
        return AppDriver.find(activity.getWindow().getDecorView(), TextView.class, text) != null;
    }

    private static void openNews(NaviActivity activity) {
        AppDriver.tapRow(activity, "My news");
        AppDriver.until(() -> shown(activity, "Road works on the Third Ring Road"));
    }

    @Test
    public void homeShowsTheNoticeAndBadgeAndTheMessageCenterListsOpensAndDeletes() {
        NaviActivity activity = AppDriver.home();
        forgetMessages();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        AppDriver.until(() -> activity.findViewById(R.id.home_notify_news_layout).isShown()
                && activity.findViewById(R.id.img_user_news).isShown());
        assertEquals("Road works on the Third Ring Road",
                ((TextView) activity.findViewById(R.id.home_notify_content_text)).getText().toString());

        RouteJobTest.homeBar(activity, R.id.layout_home_user);
        openNews(activity);
        assertTrue(manager.getCurrentFragment() instanceof NewsCenterFragment);
        AppDriver.longPressRow(activity, "New offline maps");
        AppDriver.tap(activity, "OK");
        assertTrue(!shown(activity, "New offline maps"));

        // opened: its page, and read; on the next visit the deleted one stays gone
        AppDriver.tapRow(activity, "Road works on the Third Ring Road");
        assertTrue(manager.getCurrentFragment() instanceof WebViewFragment);
        Bundle args = manager.getCurrentFragment().mShowBundle;
        String page = args.getString("about_url_key");
        assertTrue(page, page.matches("https?://[a-z.]+/usercenter/news/201"));
        assertEquals(page, shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        int read = -1;
        for (NewsItem item : NewsManager.getInstance().getNewsList()) {
            read = item.mid == 201 ? item.status : read;
        }
        assertEquals(1, read);
        activity.findViewById(R.id.img_close).performClick();
        AppDriver.settle();
        assertEquals(86, manager.getCurrentFragmentType());
        manager.back(null);
        AppDriver.settle();
        openNews(activity);
        assertTrue(!shown(activity, "New offline maps"));
    }
}
