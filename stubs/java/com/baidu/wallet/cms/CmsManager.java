// Stand-in for the wallet SDK's CMS client (com.baidu.wallet.cms.CmsManager). There is no CMS
// server: the "server" is the configuration built in below (the seven native services and no focus
// images). Configurations are cached in preferences; with nothing cached the built-in service
// list is what the cache holds. A server request answers through the caller's handler with the
// codes the wallet screen switches on: 100 when a newer service list was stored, 101 with the focus
// image JSON.
package com.baidu.wallet.cms;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmsManager {

    public static final int MSG_SERVICE_REFRESH = 100;
    public static final int MSG_FOCUS_IMAGE_REFRESH = 101;

    private static final String PREFS = "bd_wallet_cms";
    private static final String KEY_SERVICE = "service_config";
    private static final String KEY_FOCUS = "focus_image_config";

    private static final String SERVICE_VERSION = "1";
    private static final String[] SERVICE_NAMES = { "My bank cards", "Transactions", "Security", "Transfer",
            "Top-up", "Balance", "Coupons" };

    private final SharedPreferences mPrefs;

    public CmsManager(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The cached service configuration JSON. */
    public String getServiceConfig() {
        return mPrefs.getString(KEY_SERVICE, serverServiceConfig());
    }

    /** Asks for a configuration newer than version; sends 100 after storing one. */
    public void getServiceConfigFromServer(String version, Handler handler) {
        if (SERVICE_VERSION.equals(version)) {
            return;
        }
        mPrefs.edit().putString(KEY_SERVICE, serverServiceConfig()).commit();
        if (handler != null) {
            handler.sendEmptyMessage(MSG_SERVICE_REFRESH);
        }
    }

    /** The cached focus image configuration JSON, or null. */
    public String getFocusImageConfig() {
        return mPrefs.getString(KEY_FOCUS, null);
    }

    /** Stores the server's focus image configuration and sends it as 101. */
    public void getFocusImageConfigFromServer(Handler handler) {
        String json = "{\"content\":[]}";
        mPrefs.edit().putString(KEY_FOCUS, json).commit();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_FOCUS_IMAGE_REFRESH, json));
        }
    }

    private static String serverServiceConfig() {
        try {
            JSONArray content = new JSONArray();
            for (int i = 0; i < SERVICE_NAMES.length; i++) {
                JSONObject item = new JSONObject();
                item.put("id", i + 1);
                item.put("name", SERVICE_NAMES[i]);
                item.put("jump_type", 0);
                item.put("action_data", "");
                content.put(item);
            }
            JSONObject config = new JSONObject();
            config.put("style", 1);
            config.put("version", SERVICE_VERSION);
            config.put("content", content);
            return config.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
