package com.baidu.navi.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.baidu.navisdk.BNaviModuleManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Redirects of the plugin store's links. The links the store list gives (packages, icons, detail
 * pages) are rewritten through a redirect table: a host named in the preferences file
 * "app_store_redirect" is replaced by the base ("scheme://host[:port]") stored for it, keeping path
 * and query. The table is read again each time a store page is shown (handle), so a changed
 * setting applies from the next list on. With no entry, links stay as given.
 */
public class AppStoreRedirect {

    private static final String PREFS_NAME = "app_store_redirect";

    /** Host to base; null until first read. */
    private static Map<String, String> sRedirects;

    /**
     * Called when a store page comes to the front: loads the redirect table.
     */
    public static void handle(Activity activity, Context context) {
        load(context);
    }

    private static void load(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Map<String, String> redirects = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                redirects.put(entry.getKey(), (String) entry.getValue());
            }
        }
        synchronized (AppStoreRedirect.class) {
            sRedirects = redirects;
        }
    }

    public static String transform(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String base;
        synchronized (AppStoreRedirect.class) {
            if (sRedirects == null) {
                load(BNaviModuleManager.getContext());
            }
            base = host == null ? null : sRedirects.get(host);
        }
        if (base == null) {
            return url;
        }
        String authority = uri.getEncodedAuthority();
        int start = url.indexOf(authority) + authority.length();
        return base + url.substring(start);
    }

    /**
     * Opens this app's page in the device's app store.
     */
    public static void openStore() {
        Context context = BNaviModuleManager.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes an image from the stream; null when the bytes are no image.
     */
    public static Bitmap decodeBitmap(InputStream in) {
        return BitmapFactory.decodeStream(in);
    }
}
