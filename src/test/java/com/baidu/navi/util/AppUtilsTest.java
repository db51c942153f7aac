/*
 * Pins down the output of small helpers: pinyin spelling, paging, URL splitting, and the
 * formatting of times, sizes and durations.
 */
package com.baidu.navi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.navi.paging.PagingHelper;
import com.baidu.navi.pinyin.PinyinUtils;
import com.baidu.navi.util.camera.StorageUtil;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rules of the small app utilities. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtilsTest {

    @Test
    public void pinyinSpellsChineseAndClassifiesFirstChar() {
        assertEquals("beijing", PinyinUtils.toPinyin("北京"));
        // Spaces are dropped and Latin letters lowered, so ABC is appended to the syllables as
        // abc.
        assertEquals("chongqingabc", PinyinUtils.toPinyin("重庆 ABC"));
        assertEquals('a', PinyinUtils.getAscii("abc"));
        // getAscii returns the first char itself for ASCII, a negative value for a Chinese char,
        // and 0 for an empty string.
        assertTrue(PinyinUtils.getAscii("北") < 0);
        assertEquals(0, PinyinUtils.getAscii(""));
    }

    @Test
    public void pagingSplitsItemsIntoPages() {
        PagingHelper paging = new PagingHelper(8, 18);
        // Pages are numbered from 1. 18 items at 8 a page make 3 pages. Page 3 covers indexes 16
        // to 18, because the end index is exclusive and is cut to the item count.
        assertEquals(3, paging.getPageCount());
        assertEquals(0, paging.getStartIndex());
        assertEquals(8, paging.getEndIndex());
        paging.setCurrentPage(3);
        assertEquals(16, paging.getStartIndex());
        assertEquals(18, paging.getEndIndex());
        paging.setCurrentPage(4);
        // Asking for page 4 of 3 leaves the current page at 3. An empty list still counts as one
        // page.
        assertEquals(3, paging.getCurrentPage());
        assertEquals(1, new PagingHelper(8, 0).getPageCount());
    }

    @Test
    public void urlsSplitIntoPathAndDecodedQuery() {
        String url = "http://a.example/p/q?op_code=1&name=%E5%8C%97+x&flag#frag";
        assertEquals("http://a.example/p/q", UrlUtil.getUrlPath(url));
        Map<String, String> query = UrlUtil.parseQuery(url);
        assertEquals("1", query.get("op_code"));
        // The value is percent-decoded with '+' read as a space. A key without '=' maps to an
        // empty string.
        assertEquals("北 x", query.get("name"));
        assertEquals("", query.get("flag"));
        assertTrue(UrlUtil.parseQuery("http://a.example/").isEmpty());
    }

    @Test
    public void timesSizesAndDurationsFormat() {
        assertEquals("07:05", TimeFormatter.getInstance().formatTime(7, 5));
        assertEquals("200M", StorageUtil.formatSize(200L * 1024 * 1024));
        // 1536 MiB is 1.5 GiB and is shown with one decimal; 512 bytes stay in the B unit.
        assertEquals("1.5G", StorageUtil.formatSize(1536L * 1024 * 1024));
        assertEquals("512B", StorageUtil.formatSize(512));
        assertEquals("01:15", StorageUtil.formatDuration(75));
        // 3725 s is 1 h 2 min 5 s. The 75 s case above shows no hour field and keeps its minutes
        // at two digits.
        assertEquals("1:02:05", StorageUtil.formatDuration(3725));
    }
}
