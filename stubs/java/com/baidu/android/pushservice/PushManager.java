// Stand-in for the push service client (com.baidu.android.pushservice.PushManager). There is no
// push server here: startWork binds this install to a channel kept in preferences, the tags set
// are kept there too, and every call answers through the same broadcast the real service sends to
// the app's FrontiaPushMessageReceiver (action RECEIVE), so the receiver's callbacks run with what
// was set.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class PushManager {

    private static final String PREFS = "push_service_standin";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_CHANNEL = "channel_id";

    private PushManager() {
    }

    /** Starts push with an app id and the login's channel key (BDUSS). */
    public static void startWork(Context context, String appId, String key) {
        bind(context, appId, key);
    }

    /** Starts push with a login type (0: api key) and the api key. */
    public static void startWork(Context context, int loginType, String apiKey) {
        bind(context, apiKey, apiKey);
    }

    public static void stopWork(Context context) {
        Intent intent = result(FrontiaPushMessageReceiver.METHOD_UNBIND, 0);
        send(context, intent);
    }

    public static void setTags(Context context, List<String> tags) {
        Set<String> kept = new TreeSet<String>(prefs(context).getStringSet(KEY_TAGS, new HashSet<String>()));
        ArrayList<String> success = new ArrayList<String>();
        ArrayList<String> fail = new ArrayList<String>();
        if (tags != null) {
            for (String tag : tags) {
                if (tag == null || tag.length() == 0) {
                    fail.add(tag);
                } else {
                    kept.add(tag);
                    success.add(tag);
                }
            }
        }
        prefs(context).edit().putStringSet(KEY_TAGS, kept).commit();
        Intent intent = result(FrontiaPushMessageReceiver.METHOD_SET_TAGS, 0);
        intent.putStringArrayListExtra(FrontiaPushMessageReceiver.EXTRA_SUCCESS_TAGS, success);
        intent.putStringArrayListExtra(FrontiaPushMessageReceiver.EXTRA_FAIL_TAGS, fail);
        send(context, intent);
    }

    public static void delTags(Context context, List<String> tags) {
        Set<String> kept = new TreeSet<String>(prefs(context).getStringSet(KEY_TAGS, new HashSet<String>()));
        ArrayList<String> success = new ArrayList<String>();
        ArrayList<String> fail = new ArrayList<String>();
        if (tags != null) {
            for (String tag : tags) {
                if (kept.remove(tag)) {
                    success.add(tag);
                } else {
                    fail.add(tag);
                }
            }
        }
        prefs(context).edit().putStringSet(KEY_TAGS, kept).commit();
        Intent intent = result(FrontiaPushMessageReceiver.METHOD_DEL_TAGS, 0);
        intent.putStringArrayListExtra(FrontiaPushMessageReceiver.EXTRA_SUCCESS_TAGS, success);
        intent.putStringArrayListExtra(FrontiaPushMessageReceiver.EXTRA_FAIL_TAGS, fail);
        send(context, intent);
    }

    /** Answers with the kept tags, or with no list when none are set. */
    public static void listTags(Context context) {
        Set<String> kept = new TreeSet<String>(prefs(context).getStringSet(KEY_TAGS, new HashSet<String>()));
        Intent intent = result(FrontiaPushMessageReceiver.METHOD_LIST_TAGS, 0);
        if (!kept.isEmpty()) {
            intent.putStringArrayListExtra(FrontiaPushMessageReceiver.EXTRA_TAGS, new ArrayList<String>(kept));
        }
        send(context, intent);
    }

    private static void bind(Context context, String appId, String key) {
        SharedPreferences prefs = prefs(context);
        String channel = prefs.getString(KEY_CHANNEL, null);
        if (channel == null) {
            // A random channel is made only when none is stored; later binds reuse the stored one.
            channel = UUID.randomUUID().toString().replace("-", "");
        }
        // The user id is made locally from the key's hash code, so the same key always gives the
        // same id, whereas the real push service gets the ids it reports from its server.
        String userId = key == null ? "" : Integer.toHexString(key.hashCode());
        prefs.edit().putString(KEY_CHANNEL, channel).commit();
        Intent intent = result(FrontiaPushMessageReceiver.METHOD_BIND, 0);
        intent.putExtra(FrontiaPushMessageReceiver.EXTRA_APP_ID, appId);
        intent.putExtra(FrontiaPushMessageReceiver.EXTRA_USER_ID, userId);
        intent.putExtra(FrontiaPushMessageReceiver.EXTRA_CHANNEL_ID, channel);
        send(context, intent);
    }

    private static Intent result(String method, int errorCode) {
        Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE);
        intent.putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, method);
        intent.putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR_CODE, errorCode);
        intent.putExtra(FrontiaPushMessageReceiver.EXTRA_REQUEST_ID, Long.toString(System.currentTimeMillis()));
        return intent;
    }

    private static void send(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
