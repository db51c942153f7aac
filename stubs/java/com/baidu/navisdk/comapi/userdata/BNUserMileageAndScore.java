/*
 * Stand-in for the navigation SDK's BNUserMileageAndScore (com.baidu.navisdk.comapi.userdata): the
 * engine's record of driven mileage not yet sent to the user center. Guidance adds a record at the
 * end of each real navigation; the records belong to the user named by updateUserInfo ("-1" when
 * nobody is logged in).
 */
package com.baidu.navisdk.comapi.userdata;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

public class BNUserMileageAndScore {

    private static final HashMap<String, ArrayList<Bundle>> sRecords = new HashMap<String, ArrayList<Bundle>>();
    private static String sUid = "-1";
    private static String sBduss = "-1";
    private static int sLoginState;

    /** The current user's records: Bundles of "distance" (metres) and "create_time" (seconds). Answers 1. */
    public static synchronized int getNotSynchMileageFromEngine(String bduss, String uid, ArrayList<Bundle> out) {
        ArrayList<Bundle> records = sRecords.get(uid);
        if (records != null && out != null) {
            for (Bundle b : records) {
                out.add(new Bundle(b));
            }
        }
        return 1;
    }

    public static synchronized void updateUserInfo(String bduss, String uid, int loginState) {
        sBduss = bduss;
        sUid = uid == null ? "-1" : uid;
        sLoginState = loginState;
    }

    /** Records a trip of the given length for the current user. */
    public static synchronized void addMileage(int distanceMetres) {
        Bundle b = new Bundle();
        b.putInt("distance", distanceMetres);
        b.putLong("create_time", System.currentTimeMillis() / 1000);
        ArrayList<Bundle> records = sRecords.get(sUid);
        if (records == null) {
            records = new ArrayList<Bundle>();
            sRecords.put(sUid, records);
        }
        records.add(b);
    }
}
