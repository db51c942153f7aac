/*
 * Stand-in for the navigation engine's JNIUgcRoadControl (com.baidu.navisdk.jni.nativeif), the JNI
 * facade of the engine's user road reports, which is not available here. selectLink takes the road
 * at a point (1/100000 degree): the road is the one Android's Geocoder names there (no name where
 * the device has no geocoder); add keeps a report of the given kind on the selected road, and the
 * reports are listed (getReports) for the user's report list. A sync sends the reports not sent
 * yet to the report service, which keeps them for the account whose BDUSS (token) the sign-in SDK
 * holds as its session, one store per account (in the module's preferences); it fails when there
 * is no network or the token is no signed-in account's.
 */
package com.baidu.navisdk.jni.nativeif;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JNIUgcRoadControl {

    public static final JNIUgcRoadControl sInstance = new JNIUgcRoadControl();

    /** One report: the kind (1 road gone, 2 road too narrow ...) on the road at a point. */
    public static class Report {
        public final int type;
        public final int longitude;
        public final int latitude;
        public final String roadName;
        boolean sent;

        Report(int type, int longitude, int latitude, String roadName) {
            this.type = type;
            this.longitude = longitude;
            this.latitude = latitude;
            this.roadName = roadName;
        }
    }

    private final List<Report> mReports = new ArrayList<Report>();
    private boolean mSelected;
    private int mLongitude;
    private int mLatitude;
    private String mRoadName = "";

    /** Selects the road at the point; false for a point outside the map. */
    public synchronized boolean selectLink(int longitude, int latitude) {
        mSelected = Math.abs(longitude) <= 180 * 100000 && Math.abs(latitude) <= 90 * 100000
                && (longitude != 0 || latitude != 0);
        mLongitude = longitude;
        mLatitude = latitude;
        mRoadName = mSelected ? lookUpRoadName(longitude / 100000.0, latitude / 100000.0) : "";
        return mSelected;
    }

    private static String lookUpRoadName(double longitude, double latitude) {
        Context context = BNaviModuleManager.getContext();
        if (context == null || !Geocoder.isPresent()) {
            return "";
        }
        try {
            List<Address> found = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            if (found != null && !found.isEmpty() && found.get(0).getThoroughfare() != null) {
                return found.get(0).getThoroughfare();
            }
        } catch (Exception e) {
            // no geocoding service: the road has no name
        }
        return "";
    }

    public synchronized String getCurSelectLinkName() {
        return mSelected ? mRoadName : "";
    }

    /** Reports the selected road; false when no road is selected or the kind is unknown. */
    public synchronized boolean add(int type) {
        if (!mSelected || type <= 0) {
            return false;
        }
        mReports.add(new Report(type, mLongitude, mLatitude, mRoadName));
        return true;
    }

    /** The reports made, oldest first. */
    public synchronized List<Report> getReports() {
        return new ArrayList<Report>(mReports);
    }

    /** Sends the reports not sent yet to the report service for the signed-in user (token). */
    public synchronized boolean syncReports(String token) {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        Context context = BNaviModuleManager.getContext();
        if (token == null || session == null || !token.equals(session.bduss) || context == null
                || !NetworkUtils.isNetworkAvailable(context)) {
            return false;
        }
        SharedPreferences store = context.getSharedPreferences("navisdk_ugc_reports", Context.MODE_PRIVATE);
        try {
            JSONArray reports = new JSONArray(store.getString("reports:" + session.uid, "[]"));
            for (Report report : mReports) {
                if (!report.sent) {
                    reports.put(new JSONObject().put("type", report.type).put("x", report.longitude)
                            .put("y", report.latitude).put("road", report.roadName));
                }
            }
            store.edit().putString("reports:" + session.uid, reports.toString()).commit();
        } catch (JSONException e) {
            return false;
        }
        for (Report report : mReports) {
            report.sent = true;
        }
        return true;
    }
}
