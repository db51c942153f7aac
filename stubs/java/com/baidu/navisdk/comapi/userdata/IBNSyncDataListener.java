/*
 * Stand-in for the navigation SDK's IBNSyncDataListener (com.baidu.navisdk.comapi.userdata): told
 * the result of a favourites cloud sync (1 not logged in, 2 done, 3 cloud full, 4 login failed,
 * 5 failed).
 */
package com.baidu.navisdk.comapi.userdata;

public interface IBNSyncDataListener {

    void onSyncFavPoiResult(int result);
}
