/*
 * Checks that PluginContext.valueOf rewrites the host of a store entry's links through the
 * redirect table, which AppStoreRedirect.handle loads from the app_store_redirect preferences. The
 * table is read only when handle runs, so editing the preferences changes nothing until handle is
 * called again. Links on hosts that are not in the table are left as they are.
 */
package com.baidu.navi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.baidu.navi.pluginframework.base.PluginContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plugin store entries: their links go through the redirect table set up for the store; broken entries are dropped. */
@RunWith(RobolectricTestRunner.class)
public class StoreRedirectJobTest {

    /**
     * Builds a complete store entry. Its links use dl.navi.example, except icon1_url, which is on
     * another host.
     */
    private static JSONObject entry() throws Exception {
        return new JSONObject().put("plugin_id", 12).put("plugin_name", "Weather").put("vendor", "navi")
                .put("pkg_size", 2048).put("version_name", "1.2").put("version_code", 3).put("summary", "Forecasts")
                .put("pkg_url", "https://dl.navi.example/p/weather.jar?v=3").put("icon_url", "https://dl.navi.example/i/w.png")
                .put("icon1_url", "https://img.other.example/w.png").put("pkg_md5", "abc").put("type", 0)
                .put("mainclass", "com.example.Weather").put("detail", "https://dl.navi.example/d/12").put("is_html5", 0);
    }

    @Test
    public void storeLinksFollowTheRedirectTableFromTheNextStorePageOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppStoreRedirect.handle(null, app);
        assertEquals("https://dl.navi.example/p/weather.jar?v=3", PluginContext.valueOf(entry()).mDownloadUrl);

        app.getSharedPreferences("app_store_redirect", Context.MODE_PRIVATE).edit()
                .putString("dl.navi.example", "http://localhost:8080").commit();
        assertEquals("https://dl.navi.example/p/weather.jar?v=3", PluginContext.valueOf(entry()).mDownloadUrl);
        AppStoreRedirect.handle(null, app);
        PluginContext plugin = PluginContext.valueOf(entry());
        // The scheme and host are replaced by the stored value, while the path and query are kept.
        assertEquals("http://localhost:8080/p/weather.jar?v=3", plugin.mDownloadUrl);
        assertEquals("http://localhost:8080/i/w.png", plugin.mIconUrl);
        assertEquals("http://localhost:8080/d/12", plugin.mDetails);
        // icon1_url becomes mIconUrlHome untouched, because its host has no entry in the table.
        assertEquals("https://img.other.example/w.png", plugin.mIconUrlHome);

        // An entry that lacks a required field is no plugin.
        JSONObject broken = entry();
        broken.remove("is_html5");
        // Without is_html5, valueOf returns null instead of a plugin.
        assertNull(PluginContext.valueOf(broken));
        // Clearing the preferences and calling handle again leaves an empty table for any test
        // that runs later in the same process.
        app.getSharedPreferences("app_store_redirect", Context.MODE_PRIVATE).edit().clear().commit();
        AppStoreRedirect.handle(null, app);
    }
}
