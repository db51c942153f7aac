/*
 * Stand-in for the navigation SDK's BNUserMileageAndScore (com.baidu.navisdk.comapi.userdata): the
 * engine's record of driven mileage not yet sent to the user center, kept in the module's
 * preferences. Guidance adds a record at the end of each real navigation; the records belong to the
 * user named by updateUserInfo ("-1" when nobody is logged in, as at each start of the app). Told
 * that a user is logged in (state 1), it syncs: the user's records go to the user center
 * (usercenter/calPoint, whole km, with the user's BDUSS), which adds them to that user; the
 * records it took are synced and go. Without a network they wait for the next sync.
 */
package com.baidu.navisdk.comapi.userdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.util.common.HttpUtils;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BNUserMileageAndScore {

    private static SharedPreferences sPrefs;
    private static String sUid = "-1";
    private static String sBduss = "-1";
    private static int sLoginState;

    /** The preferences of this start of the app; a new start begins with nobody logged in. */
    private static SharedPreferences prefs() {
        Context context = BNaviModuleManager.getContext();
        SharedPreferences prefs = context == null ? null
                : context.getSharedPreferences("navisdk_mileage", Context.MODE_PRIVATE);
        if (prefs != sPrefs) {
            sPrefs = prefs;
            sUid = "-1";
            sBduss = "-1";
            sLoginState = 0;
        }
        return prefs;
    }

    private static JSONArray records(String uid) {
        SharedPreferences prefs = prefs();
        try {
            return new JSONArray(prefs == null ? "[]" : prefs.getString("records:" + uid, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** The current user's records: Bundles of "distance" (metres) and "create_time" (seconds). Answers 1. */
    public static synchronized int getNotSynchMileageFromEngine(String bduss, String uid, ArrayList<Bundle> out) {
        JSONArray records = records(uid);
        for (int i = 0; out != null && i < records.length(); i++) {
            JSONObject r = records.optJSONObject(i);
            Bundle b = new Bundle();
            b.putInt("distance", r.optInt("distance"));
            b.putLong("create_time", r.optLong("create_time"));
            out.add(b);
        }
        return 1;
    }

    public static synchronized void updateUserInfo(String bduss, String uid, int loginState) {
        prefs();
        sBduss = bduss;
        sUid = uid == null ? "-1" : uid;
        sLoginState = loginState;
        JSONArray records = records(sUid);
        if (loginState == 1 && !"-1".equals(sBduss) && records.length() > 0) {
            StringBuilder distances = new StringBuilder();
            StringBuilder times = new StringBuilder();
            for (int i = 0; i < records.length(); i++) {
                distances.append(i > 0 ? "|" : "").append(records.optJSONObject(i).optInt("distance") / 1000);
                times.append(i > 0 ? "|" : "").append(records.optJSONObject(i).optLong("create_time"));
            }
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("bduss", sBduss));
            params.add(new BasicNameValuePair("distances", distances.toString()));
            params.add(new BasicNameValuePair("create_times", times.toString()));
            params.add(new BasicNameValuePair("sign", HttpUtils.calcUrlSign(params)));
            try {
                HttpPost post = new HttpPost("http://usercenter.navi.baidu.com/usercenter/calPoint");
                post.setEntity(new UrlEncodedFormEntity(params));
                if (new JSONObject(HttpUtils.getContent(new DefaultHttpClient().execute(post))).optInt("errno", -1) == 0) {
                    sPrefs.edit().remove("records:" + sUid).commit();
                }
            } catch (Exception e) {
                // no network or no answer: the records wait for the next sync
            }
        }
    }

    /** Records a trip of the given length for the current user. */
    public static synchronized void addMileage(int distanceMetres) {
        SharedPreferences prefs = prefs();
        JSONArray records = records(sUid);
        try {
            records.put(new JSONObject().put("distance", distanceMetres)
                    .put("create_time", System.currentTimeMillis() / 1000));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (prefs != null) {
            prefs.edit().putString("records:" + sUid, records.toString()).commit();
        }
    }
}
