/*
 * Stand-in for the navigation SDK's BNFavoriteManager (com.baidu.navisdk.comapi.userdata), the
 * facade of the native favourites store, which cannot be had here.
 *
 * It keeps the favourite places (kept in the module's preferences between runs, at most 100), hands
 * them to FavoriteModel sorted by name (1) or newest first (2), and answers adds with 1 added,
 * -1 already there or no place, -2 full, 0 failed. The favourites cloud keeps each account's places
 * (in the same preferences): a sync, for the account signed in with the sign-in SDK, drops from its
 * cloud the favourites removed here, brings down the cloud's places that are not here and puts up
 * the rest, then ends with 2 (done), or 3 when the places would not all fit here; with nobody
 * signed in it ends with 5 (failed). It answers after a short wait, unless it is cancelled first.
 */
package com.baidu.navisdk.comapi.userdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.FavoritePoiInfo;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.modelfactory.FavoriteModel;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class BNFavoriteManager {

    private static final String PREFS = "navisdk_favorites";
    private static final int MAX_COUNT = 100;
    /** Two favourites closer than this are the same place. */
    private static final int SAME_PLACE_METRES = 10;
    private static final long SYNC_MS = 1500;

    private static BNFavoriteManager sInstance;

    private final ArrayList<FavoritePoiInfo> mFavorites = new ArrayList<FavoritePoiInfo>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mSortType = 2;
    private Runnable mSync;
    /** The preferences the list was loaded from: those of the current start of the app. */
    private SharedPreferences mLoaded;

    public static synchronized BNFavoriteManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNFavoriteManager();
        }
        return sInstance;
    }

    private BNFavoriteManager() {
    }

    private static SharedPreferences prefs() {
        Context context = BNaviModuleManager.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void ensureLoaded() {
        SharedPreferences prefs = prefs();
        if (prefs == null || prefs == mLoaded) {
            return;
        }
        mLoaded = prefs;
        mFavorites.clear();
        mFavorites.addAll(parse(prefs.getString("list", "[]")));
    }

    private static ArrayList<FavoritePoiInfo> parse(String json) {
        ArrayList<FavoritePoiInfo> list = new ArrayList<FavoritePoiInfo>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                FavoritePoiInfo info = new FavoritePoiInfo();
                info.mFavKey = o.getString("key");
                info.mFavName = o.optString("name");
                info.mFavAlias = o.optString("alias");
                info.mFavAddr = o.optString("addr");
                info.mPhone = o.optString("phone");
                info.mFavCityName = o.optString("city");
                info.mFavCityId = o.optInt("cityId");
                info.mFavAddTime = o.optLong("time");
                info.mViewPoint = new GeoPoint(o.getInt("x"), o.getInt("y"));
                list.add(info);
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    private static String toJson(List<FavoritePoiInfo> list) {
        JSONArray array = new JSONArray();
        try {
            for (FavoritePoiInfo info : list) {
                JSONObject o = new JSONObject();
                o.put("key", info.mFavKey);
                o.put("name", info.mFavName);
                o.put("alias", info.mFavAlias);
                o.put("addr", info.mFavAddr);
                o.put("phone", info.mPhone);
                o.put("city", info.mFavCityName);
                o.put("cityId", info.mFavCityId);
                o.put("time", info.mFavAddTime);
                o.put("x", info.mViewPoint.getLongitudeE6());
                o.put("y", info.mViewPoint.getLatitudeE6());
                array.put(o);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }

    private void save() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString("list", toJson(mFavorites)).commit();
        }
    }

    private static FavoritePoiInfo copy(FavoritePoiInfo info) {
        FavoritePoiInfo c = new FavoritePoiInfo();
        c.mFavKey = info.mFavKey;
        c.mFavName = info.mFavName;
        c.mFavAlias = info.mFavAlias;
        c.mFavAddr = info.mFavAddr;
        c.mPhone = info.mPhone;
        c.mFavCityName = info.mFavCityName;
        c.mFavCityId = info.mFavCityId;
        c.mFavAddTime = info.mFavAddTime;
        c.mViewPoint = info.mViewPoint == null ? null : new GeoPoint(info.mViewPoint);
        return c;
    }

    /** Puts the favourites into FavoriteModel in the current sort order and answers them. */
    public synchronized ArrayList<FavoritePoiInfo> getAllFavPoisFromEngineCache() {
        ensureLoaded();
        ArrayList<FavoritePoiInfo> list = new ArrayList<FavoritePoiInfo>();
        for (FavoritePoiInfo info : mFavorites) {
            list.add(copy(info));
        }
        if (mSortType == 1) {
            final Collator collator = Collator.getInstance(Locale.CHINA);
            Collections.sort(list, new Comparator<FavoritePoiInfo>() {
                @Override
                public int compare(FavoritePoiInfo a, FavoritePoiInfo b) {
                    return collator.compare(String.valueOf(a.mFavName), String.valueOf(b.mFavName));
                }
            });
        } else {
            // newest first; of two stamped in one millisecond the one added later (later in the store)
            Collections.reverse(list);
            Collections.sort(list, new Comparator<FavoritePoiInfo>() {
                @Override
                public int compare(FavoritePoiInfo a, FavoritePoiInfo b) {
                    return a.mFavAddTime == b.mFavAddTime ? 0 : a.mFavAddTime > b.mFavAddTime ? -1 : 1;
                }
            });
        }
        ArrayList<FavoritePoiInfo> modelList = FavoriteModel.getInstance().getFavDataList();
        modelList.clear();
        modelList.addAll(list);
        return list;
    }

    /** Loads the favourites into FavoriteModel and tells the listener on the main thread. */
    public void asyncLoadFavListData(final IBNFavUpdateListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getAllFavPoisFromEngineCache();
                if (listener != null) {
                    listener.onFavUpdateComplete();
                }
            }
        });
    }

    public synchronized void setFavSortType(int sortType) {
        mSortType = sortType;
    }

    public synchronized int getCurFavSortType() {
        return mSortType;
    }

    public int addNewPoiToFavorite(SearchPoi poi) {
        return addNewPoiToFavorite(poi, null);
    }

    /** Adds the place; on 1 the stored record is copied into out. */
    public synchronized int addNewPoiToFavorite(SearchPoi poi, FavoritePoiInfo out) {
        ensureLoaded();
        if (poi == null || poi.mViewPoint == null || !poi.mViewPoint.isValid()) {
            return -1;
        }
        if (find(poi.mViewPoint) != null) {
            return -1;
        }
        if (mFavorites.size() >= MAX_COUNT) {
            return -2;
        }
        FavoritePoiInfo info = new FavoritePoiInfo();
        info.mFavAddTime = System.currentTimeMillis();
        info.mFavKey = "fav_" + info.mFavAddTime + "_" + mFavorites.size();
        info.mFavName = poi.mName;
        info.mFavAddr = poi.mAddress;
        info.mPhone = poi.mPhone;
        info.mViewPoint = new GeoPoint(poi.mViewPoint);
        DistrictInfo city = BNPoiSearcher.getInstance().getDistrictByPoint(poi.mViewPoint, 0);
        if (city != null) {
            info.mFavCityName = city.mName;
            info.mFavCityId = city.mId;
        }
        mFavorites.add(info);
        save();
        if (out != null) {
            FavoritePoiInfo c = copy(info);
            out.mFavKey = c.mFavKey;
            out.mFavName = c.mFavName;
            out.mFavAddr = c.mFavAddr;
            out.mPhone = c.mPhone;
            out.mFavCityName = c.mFavCityName;
            out.mFavCityId = c.mFavCityId;
            out.mFavAddTime = c.mFavAddTime;
            out.mViewPoint = c.mViewPoint;
        }
        return 1;
    }

    /** Adds the places that are not there yet; answers how many were added. */
    public synchronized int addNewPoiListToFavorite(List<FavoritePoiInfo> list) {
        ensureLoaded();
        int added = 0;
        if (list == null) {
            return 0;
        }
        for (FavoritePoiInfo item : list) {
            if (item == null || item.mViewPoint == null || !item.mViewPoint.isValid()
                    || find(item.mViewPoint) != null || mFavorites.size() >= MAX_COUNT) {
                continue;
            }
            FavoritePoiInfo info = copy(item);
            if (info.mFavAddTime == 0) {
                info.mFavAddTime = System.currentTimeMillis();
            }
            info.mFavKey = "fav_" + info.mFavAddTime + "_" + mFavorites.size();
            mFavorites.add(info);
            added++;
        }
        save();
        return added;
    }

    public synchronized boolean removePoiFromFavorite(String key) {
        ensureLoaded();
        for (int i = 0; i < mFavorites.size(); i++) {
            if (mFavorites.get(i).mFavKey.equals(key)) {
                mFavorites.remove(i);
                save();
                // syncs remove it from the cloud too
                Set<String> removed = new HashSet<String>(prefs().getStringSet("removed", new HashSet<String>()));
                removed.add(key);
                prefs().edit().putStringSet("removed", removed).commit();
                return true;
            }
        }
        return false;
    }

    public synchronized boolean removePoiFromFavorite(SearchPoi poi) {
        ensureLoaded();
        FavoritePoiInfo info = poi == null ? null : find(poi.mViewPoint);
        return info != null && removePoiFromFavorite(info.mFavKey);
    }

    /** Renames the favourite: 1 done, -1 another favourite has the name, 0 no such favourite. */
    public synchronized int updateFavoritePoi(String key, String name) {
        ensureLoaded();
        FavoritePoiInfo target = null;
        for (FavoritePoiInfo info : mFavorites) {
            if (info.mFavKey.equals(key)) {
                target = info;
            } else if (name != null && name.equals(info.mFavName)) {
                return -1;
            }
        }
        if (target == null) {
            return 0;
        }
        target.mFavName = name;
        save();
        return 1;
    }

    public synchronized boolean isPoiExistInFavByPoint(SearchPoi poi) {
        ensureLoaded();
        return poi != null && find(poi.mViewPoint) != null;
    }

    public synchronized FavoritePoiInfo getFavPoiInfoByGeoPoint(GeoPoint point) {
        ensureLoaded();
        FavoritePoiInfo info = find(point);
        return info == null ? null : copy(info);
    }

    public synchronized SearchPoi getSearchPoibyKey(String key) {
        ensureLoaded();
        for (FavoritePoiInfo info : mFavorites) {
            if (info.mFavKey.equals(key)) {
                return favPoiToSearchPoi(info);
            }
        }
        return null;
    }

    public SearchPoi favPoiToSearchPoi(FavoritePoiInfo info) {
        if (info == null || info.mViewPoint == null) {
            return null;
        }
        SearchPoi poi = new SearchPoi();
        poi.mName = info.mFavName;
        poi.mAddress = info.mFavAddr;
        poi.mPhone = info.mPhone;
        poi.mOriginUID = info.mFavKey;
        poi.mDistrictId = info.mFavCityId;
        poi.mViewPoint = new GeoPoint(info.mViewPoint);
        poi.mGuidePoint = new GeoPoint(info.mViewPoint);
        return poi;
    }

    /** The engine keeps places in the same coordinates it hands out, so the point comes back as it is. */
    public GeoPoint MCTogcjPoint(GeoPoint point) {
        return point == null ? null : new GeoPoint(point);
    }

    private FavoritePoiInfo find(GeoPoint point) {
        if (point == null) {
            return null;
        }
        for (FavoritePoiInfo info : mFavorites) {
            if (info.mViewPoint != null && BNRoutePlaner.distance(info.mViewPoint, point) < SAME_PLACE_METRES) {
                return info;
            }
        }
        return null;
    }

    /** Starts a cloud sync of the signed-in account's favourites; the listener hears its end. */
    public synchronized void startSyncFavoritePoi(final IBNSyncDataListener listener) {
        if (mSync != null) {
            return;
        }
        mSync = new Runnable() {
            @Override
            public void run() {
                int result;
                synchronized (BNFavoriteManager.this) {
                    mSync = null;
                    result = sync();
                }
                getAllFavPoisFromEngineCache();
                if (listener != null) {
                    listener.onSyncFavPoiResult(result);
                }
            }
        };
        mHandler.postDelayed(mSync, SYNC_MS);
    }

    private int sync() {
        SapiAccount user = SapiAccountManager.getInstance().getSession();
        SharedPreferences prefs = prefs();
        if (user == null || user.uid == null || prefs == null) {
            return 5;
        }
        ensureLoaded();
        int result = 2;
        Set<String> removed = prefs.getStringSet("removed", new HashSet<String>());
        ArrayList<FavoritePoiInfo> cloud = new ArrayList<FavoritePoiInfo>();
        for (FavoritePoiInfo info : mFavorites) {
            cloud.add(copy(info));
        }
        for (FavoritePoiInfo info : parse(prefs.getString("cloud:" + user.uid, "[]"))) {
            if (removed.contains(info.mFavKey) || hasKey(info.mFavKey) || find(info.mViewPoint) != null) {
                continue;
            }
            if (mFavorites.size() >= MAX_COUNT) {
                result = 3;
            } else {
                mFavorites.add(copy(info));
            }
            cloud.add(info);
        }
        save();
        prefs.edit().putString("cloud:" + user.uid, toJson(cloud)).commit();
        return result;
    }

    private boolean hasKey(String key) {
        for (FavoritePoiInfo info : mFavorites) {
            if (info.mFavKey.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /** True when a sync was running and is now stopped. */
    public synchronized boolean cancelDataSync() {
        if (mSync == null) {
            return false;
        }
        mHandler.removeCallbacks(mSync);
        mSync = null;
        return true;
    }
}
