/*
 * Collects the OS name, device model, cuid, channel and app version code once at construction. It
 * turns them into the request parameters os, mobile, cuid, channel and appvercode, either raw or
 * with model and cuid URL-encoded as UTF-8.
 */
package com.baidu.navi.http;

import android.os.Build;

import com.baidu.navisdk.util.common.PackageUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DeviceInfo {

    public String os;
    public String model;
    public String cuid;
    public String channel;
    public int versionCode;

    public DeviceInfo() {
        os = "android";
        model = Build.MODEL;
        cuid = PackageUtil.getCuid();
        channel = PackageUtil.getChannel();
        versionCode = PackageUtil.getVersionCode();
    }

    public List<BasicNameValuePair> toPairs() {
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>(5);
        pairs.add(new BasicNameValuePair("os", os));
        pairs.add(new BasicNameValuePair("mobile", model));
        // A missing cuid is sent as an empty value instead of null.
        pairs.add(new BasicNameValuePair("cuid", cuid == null ? "" : cuid));
        pairs.add(new BasicNameValuePair("channel", channel));
        pairs.add(new BasicNameValuePair("appvercode", versionCode + ""));
        return pairs;
    }

    public List<BasicNameValuePair> toEncodedPairs() {
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>(5);
        pairs.add(new BasicNameValuePair("os", os));
        try {
            pairs.add(new BasicNameValuePair("mobile", URLEncoder.encode(model, "utf-8")));
            // If encoding throws, the failing pair and any after it in this try block are skipped,
            // so the list can hold fewer than five entries.
            pairs.add(new BasicNameValuePair("cuid", cuid == null ? "" : URLEncoder.encode(cuid, "utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        pairs.add(new BasicNameValuePair("channel", channel));
        pairs.add(new BasicNameValuePair("appvercode", versionCode + ""));
        return pairs;
    }
}
