/*
 * Checks the message store through NewsManager. Merging messages raises the unread count by those
 * with status 0, and merging a known message again with status 1 updates it instead of adding it.
 * Setting status 2 takes a message out of the count. After a cache reset and reload, fragment type
 * 86 must list only live messages, newest publish time first. Test messages use ids 9101 to 9104,
 * so shownTitles can ignore messages already in the store, and the @After method deletes exactly
 * those ids.
 */
package com.baidu.navi.logic.news.db;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.logic.news.model.NewsItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message store: merged messages count as unread until read, and the news center lists them newest first. */
@RunWith(RobolectricTestRunner.class)
public class NewsStoreJobTest {

    /**
     * Builds a message with only the fields this test sets; the cleanup passes empty fields and
     * varies only the id.
     */
    private static NewsItem news(int mid, String title, long published, int status, long stops) {
        NewsItem item = new NewsItem();
        item.mid = mid;
        item.title = title;
        item.publishTime = published;
        item.status = status;
        item.stopTime = stops;
        return item;
    }

    private static List<String> shownTitles(ContentFragment page) {
        ListAdapter adapter = ((ListView) page.getView().findViewById(R.id.news_list_view)).getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The id filter above 9100 keeps messages that were stored before this test out of the
            // compared list; adapter entries that are not NewsItem are skipped too.
            if (adapter.getItem(i) instanceof NewsItem && ((NewsItem) adapter.getItem(i)).mid > 9100) {
                titles.add(((NewsItem) adapter.getItem(i)).title);
            }
        }
        return titles;
    }

    /** The store outlives the test (see NewsJobTest): it leaves none of this test's messages. */
    @After
    public void forgetMessages() {
        NewsDatabase store = NewsDatabase.getInstance();
        // The database is opened around the deletes and closed after them. The cache clear then
        // drops what NewsManager still holds in memory.
        store.open();
        for (int mid = 9101; mid <= 9104; mid++) {
            store.delete(news(mid, "", 0, 0, 0));
        }
        store.close();
        NewsManager.getInstance().clearCache();
    }

    @Test
    public void messagesAreCountedUntilReadAndListedNewestFirstWithoutDeletedOrExpiredOnes() {
        NaviActivity activity = AppDriver.home();
        AppDriver.network(false);
        NewsManager store = NewsManager.getInstance();
        store.loadNewsList();
        // The count after the first load is the baseline, since the store may already hold
        // messages from earlier tests.
        int unread = store.getUnreadCount();
        // Stop times are in seconds, so nextWeek is the current second plus 604800. Message 9104's
        // stop time of 1 lies long past, so it counts as expired.
        long nextWeek = System.currentTimeMillis() / 1000 + 7 * 86400;

        store.mergeNews(Arrays.asList(news(9101, "Old news", 100, 0, nextWeek), news(9102, "Fresh news", 200, 1, nextWeek),
                news(9103, "Deleted news", 300, 0, nextWeek), news(9104, "Expired news", 400, 1, 1)));
        // 9101 and 9103 carry status 0 and add to the count; 9102 and 9104 carry status 1 and do
        // not.
        assertEquals(unread + 2, store.getUnreadCount());
        // The same message again, read elsewhere meanwhile: not added twice, no longer unread.
        store.mergeNews(Collections.singletonList(news(9101, "Old news", 100, 1, nextWeek)));
        assertEquals(unread + 1, store.getUnreadCount());
        // Status 2 on 9103 removes it from the unread count and, below, from the list.
        store.updateStatus(news(9103, "Deleted news", 300, 0, nextWeek), 2);
        assertEquals(unread, store.getUnreadCount());

        // Clearing the cache before reloading makes the list come from the store, not from the
        // merged objects still in memory.
        store.clearCache();
        store.loadNewsList();
        ContentFragment page = AppDriver.show(activity, 86, null);
        // Of the four, 9103 is marked 2 and 9104 has expired, leaving publish times 200 and 100 in
        // that order.
        assertEquals(Arrays.asList("Fresh news", "Old news"), shownTitles(page));
    }
}
