/*
 * Stand-in for the navigation SDK's BNPoiSearcher (com.baidu.navisdk.comapi.poisearch), the facade of
 * the native place search, which cannot be had here.
 *
 * It searches the small POI table shipped beside it (poi_table.txt on the class path: districts of
 * four cities and a few dozen places). Online searches (net mode 1, 2) see the whole table;
 * offline ones (0, and 3 where the data is downloaded) only provinces whose offline data
 * BNOfflineDataManager holds. Results reach the caller's handler as Message(what, arg1 0 = found /
 * else failed, obj RspData(request, data)) and are kept in PoiSearchModel:
 *  1001 name search (poi list), 1002 catalog search (poi list), 1003 reverse geocode (SearchPoi,
 *  the model's anti-geo poi) or district of a point (Bundle "city", "LongitudeE6", "LatitudeE6"),
 *  1004 input suggestions (sug list), 1005 paged search (the filled SearchPoiPager, added to the
 *  model's pager list when it holds places; RspData.mReq.mParams "param.search.pager" is the pager
 *  asked for),
 *  1006 car parks around a point (park list).
 */
package com.baidu.navisdk.comapi.poisearch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchParkPoi;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.datastruct.SearchPoiPager;
import com.baidu.navisdk.model.datastruct.SearchSugData;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class BNPoiSearcher {

    private static final int CITY_RANGE = 80000;
    private static final String BKG_UID_PREFIX = "bkg_";

    private static BNPoiSearcher sInstance;

    private final LinkedHashMap<Integer, District> mDistricts = new LinkedHashMap<Integer, District>();
    private final ArrayList<Place> mPlaces = new ArrayList<Place>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<Runnable> mPending = new ArrayList<Runnable>();

    private int mNetMode = 1;
    private int mNetModeOfLastResult = 1;
    private DistrictInfo mSugDistrict;
    private int mSugNetMode = 1;
    private final ArrayList<GeoPoint> mBkgCache = new ArrayList<GeoPoint>();
    private int mBkgType;

    private static class District {
        int id;
        int parent;
        int type;
        String name;
        GeoPoint center;
    }

    private static class Place {
        int index;
        String uid;
        String name;
        String address;
        String phone;
        int catalog;
        GeoPoint point;
        int districtId;
        int spaces;
        double priceDay;
        double priceNight;
        String openTime;
    }

    public static synchronized BNPoiSearcher getInstance() {
        if (sInstance == null) {
            sInstance = new BNPoiSearcher();
        }
        return sInstance;
    }

    private BNPoiSearcher() {
        loadTable();
    }

    private void loadTable() {
        InputStream in = BNPoiSearcher.class.getResourceAsStream("poi_table.txt");
        if (in == null) {
            return;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t", -1);
                if ("D".equals(f[0]) && f.length >= 7) {
                    District d = new District();
                    d.id = Integer.parseInt(f[1]);
                    d.parent = Integer.parseInt(f[2]);
                    d.type = Integer.parseInt(f[3]);
                    d.name = f[4];
                    d.center = toPoint(f[5], f[6]);
                    mDistricts.put(d.id, d);
                } else if ("P".equals(f[0]) && f.length >= 8) {
                    Place p = new Place();
                    p.index = mPlaces.size();
                    p.uid = f[1];
                    p.name = f[2];
                    p.address = f[3];
                    p.phone = f[4];
                    p.catalog = Integer.decode(f[5]);
                    p.point = toPoint(f[6], f[7]);
                    if (f.length > 8 && f[8].length() > 0) {
                        String[] park = f[8].split(";");
                        p.spaces = Integer.parseInt(park[0]);
                        p.priceDay = Double.parseDouble(park[1]);
                        p.priceNight = Double.parseDouble(park[2]);
                        p.openTime = park[3];
                    }
                    mPlaces.add(p);
                }
            }
            reader.close();
        } catch (Exception e) {
            // A broken table leaves what was read so far.
        }
        for (Place p : mPlaces) {
            District d = findDistrict(p.point, false);
            p.districtId = d == null ? 0 : d.id;
        }
    }

    private static GeoPoint toPoint(String lon, String lat) {
        return new GeoPoint((int) Math.round(Double.parseDouble(lon) * 1e5),
                (int) Math.round(Double.parseDouble(lat) * 1e5));
    }

    // ------------------------------------------------------------------ districts

    /** The nearest city within 80 km of the point, or with cityOnly false its nearest urban district. */
    private District findDistrict(GeoPoint point, boolean cityOnly) {
        if (point == null || !point.isValid()) {
            return null;
        }
        District city = nearest(point, 3, -1);
        if (city == null || distance(point, city.center) > CITY_RANGE) {
            return null;
        }
        if (cityOnly) {
            return city;
        }
        District part = nearest(point, 4, city.id);
        return part == null ? city : part;
    }

    private District nearest(GeoPoint point, int type, int parent) {
        District best = null;
        double bestDist = Double.MAX_VALUE;
        for (District d : mDistricts.values()) {
            if (d.type != type || (parent >= 0 && d.parent != parent)) {
                continue;
            }
            double dist = distance(point, d.center);
            if (dist < bestDist) {
                bestDist = dist;
                best = d;
            }
        }
        return best;
    }

    private DistrictInfo toInfo(District d) {
        if (d == null) {
            return null;
        }
        int cityId = 0;
        if (d.type == 3) {
            cityId = d.id;
        } else if (d.type == 4) {
            cityId = d.parent;
        }
        return new DistrictInfo(d.id, d.name, d.type, cityId);
    }

    /** True when the district with this id is the given one or lies inside it. */
    private boolean isInside(int districtId, int containerId) {
        District d = mDistricts.get(districtId);
        while (d != null) {
            if (d.id == containerId) {
                return true;
            }
            d = mDistricts.get(d.parent);
        }
        return false;
    }

    private int provinceOf(int districtId) {
        District d = mDistricts.get(districtId);
        while (d != null && d.type > 2) {
            d = mDistricts.get(d.parent);
        }
        return d == null ? -1 : d.id;
    }

    /** level 0: the city the point lies in; any other level: its urban district. Null outside the table. */
    public DistrictInfo getDistrictByPoint(GeoPoint point, int level) {
        return toInfo(findDistrict(point, level == 0));
    }

    public DistrictInfo getDistrictById(int id) {
        return toInfo(mDistricts.get(id));
    }

    public DistrictInfo getParentDistrict(int id) {
        District d = mDistricts.get(id);
        return d == null ? null : toInfo(mDistricts.get(d.parent));
    }

    /** The districts directly inside the given one (0: the provinces), in table order. */
    public ArrayList<DistrictInfo> getSubDistricts(int id) {
        ArrayList<DistrictInfo> list = new ArrayList<DistrictInfo>();
        for (District d : mDistricts.values()) {
            if (d.parent == id && d.id != id) {
                list.add(toInfo(d));
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ net mode

    public void setNetMode(int netMode) {
        mNetMode = netMode;
    }

    public int getNetModeOfLastResult() {
        return mNetModeOfLastResult;
    }

    /**
     * The mode a search runs in: 1 online, 0 offline. Mode 2 prefers online; mode 3 prefers offline
     * and goes online when the district's offline data is missing.
     */
    private int effectiveMode(int netMode, int districtId) {
        if (netMode == 3) {
            return hasOfflineData(districtId) ? 0 : 1;
        }
        return netMode == 0 ? 0 : 1;
    }

    private boolean hasOfflineData(int districtId) {
        int province = provinceOf(districtId);
        return province > 0 && BNOfflineDataManager.getInstance().isProvinceDataDownload(province);
    }

    /** Whether a place can be found in the mode: offline only where its province is downloaded. */
    private boolean reachable(Place p, int mode) {
        return mode != 0 || hasOfflineData(p.districtId);
    }

    // ------------------------------------------------------------------ searches

    public boolean asynSearchWithPager(final SearchPoiPager pager, Handler handler) {
        if (pager == null || handler == null) {
            return false;
        }
        final ReqData req = request(handler, 1005);
        req.mParams.put("param.search.pager", pager);
        DistrictInfo district = pager.getDistrct();
        final int mode = effectiveMode(pager.getNetMode(), district == null ? 0 : district.mId);
        post(new Runnable() {
            @Override
            public void run() {
                mNetModeOfLastResult = mode;
                List<Place> found = match(pager.getSearchKey(), pager.getCatalogId(), pager.getDistrct(),
                        pager.getCircle(), mode);
                if (mode == 0 && found.isEmpty() && !hasAnyOfflineData()) {
                    reply(req, 1, null);
                    return;
                }
                GeoPoint center = pager.getCircle() == null ? null : pager.getCircle().mCenter;
                sort(found, pager.getSortType() == 2 ? center : null, pager.getSearchKey());
                int from = pager.getPagerNum() * pager.getCountPerPager();
                ArrayList<SearchPoi> page = new ArrayList<SearchPoi>();
                for (int i = from; i < found.size() && page.size() < pager.getCountPerPager(); i++) {
                    page.add(toPoi(found.get(i)));
                }
                pager.setPoiList(page);
                PoiSearchModel model = model();
                // A page with no places is answered, not kept among the search's pages.
                if (model != null && !page.isEmpty()) {
                    model.getSearchPoiPagerList().add(pager);
                    model.setPoiList(page);
                }
                reply(req, 0, pager);
            }
        });
        return true;
    }

    public void asynNameSearchByKey(final String key, final int districtId, final int maxCount, int netMode,
            int timeout, Handler handler) {
        final ReqData req = request(handler, 1001);
        final int mode = effectiveMode(netMode, districtId);
        post(new Runnable() {
            @Override
            public void run() {
                mNetModeOfLastResult = mode;
                List<Place> found = match(key, 0, getDistrictById(districtId), null, mode);
                sort(found, null, key);
                replyList(req, found, maxCount);
            }
        });
    }

    public void asynSpaceSearchByCatalog(int catalog, SearchCircle circle, int maxCount, int netMode,
            int timeout, Handler handler) {
        asynSpaceSearchByCatalog(catalog, 0, circle, maxCount, netMode, timeout, handler);
    }

    public void asynSpaceSearchByCatalog(final int catalog, final int districtId, final SearchCircle circle,
            final int maxCount, int netMode, int timeout, Handler handler) {
        final ReqData req = request(handler, 1002);
        final int mode = effectiveMode(netMode, districtId);
        post(new Runnable() {
            @Override
            public void run() {
                mNetModeOfLastResult = mode;
                List<Place> found = match(null, catalog, getDistrictById(districtId), circle, mode);
                sort(found, circle == null ? null : circle.mCenter, null);
                replyList(req, found, maxCount);
            }
        });
    }

    /** The place of the table nearest the point (what the map shows there), or null. */
    public SearchPoi getNearestPoi(GeoPoint point) {
        Place best = null;
        for (Place p : mPlaces) {
            if (point != null && (best == null || distance(point, p.point) < distance(point, best.point))) {
                best = p;
            }
        }
        return best == null ? null : toPoi(best);
    }

    /** Names the nearest place of the table; the answer sits at the asked point. */
    public boolean asynGetPoiByPoint(final GeoPoint point, int timeout, Handler handler) {
        if (point == null || !point.isValid() || handler == null) {
            return false;
        }
        final ReqData req = request(handler, 1003);
        post(new Runnable() {
            @Override
            public void run() {
                Place best = null;
                double bestDist = Double.MAX_VALUE;
                for (Place p : mPlaces) {
                    double d = distance(point, p.point);
                    if (d < bestDist) {
                        bestDist = d;
                        best = p;
                    }
                }
                if (best == null) {
                    reply(req, 1, null);
                    return;
                }
                // The nearest place names the point (the app words it as "near" the place).
                SearchPoi poi = toPoi(best);
                if (bestDist > 50) {
                    poi.mOriginUID = null;
                }
                District d = findDistrict(point, false);
                poi.mDistrictId = d == null ? 0 : d.id;
                poi.mAddress = addressOf(d, best.address);
                poi.mViewPoint = new GeoPoint(point);
                poi.mGuidePoint = new GeoPoint(point);
                PoiSearchModel model = model();
                if (model != null) {
                    model.setAntiGeoPoi(poi);
                }
                reply(req, 0, poi);
            }
        });
        return true;
    }

    public boolean asynGetDistrictByPoint(final GeoPoint point, int timeout, Handler handler) {
        if (point == null || handler == null) {
            return false;
        }
        final ReqData req = request(handler, 1003);
        post(new Runnable() {
            @Override
            public void run() {
                District city = findDistrict(point, true);
                if (city == null) {
                    reply(req, 1, null);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("city", city.id);
                bundle.putInt("LongitudeE6", point.getLongitudeE6());
                bundle.putInt("LatitudeE6", point.getLatitudeE6());
                reply(req, 0, bundle);
            }
        });
        return true;
    }

    /** Car parks within the circle, nearest first; netMode 2 searches offline. */
    public boolean asynSearchAroudPark(String name, final SearchCircle circle, final int netMode,
            final int maxCount, int timeout, Handler handler) {
        if (circle == null || circle.mCenter == null || handler == null) {
            return false;
        }
        final ReqData req = request(handler, 1006);
        post(new Runnable() {
            @Override
            public void run() {
                int mode = netMode == 2 ? 0 : 1;
                mNetModeOfLastResult = mode;
                List<Place> found = match(null, 0x4040, null, circle, mode);
                sort(found, circle.mCenter, null);
                ArrayList<SearchParkPoi> parks = new ArrayList<SearchParkPoi>();
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                double occupied = hour >= 9 && hour < 19 ? 0.9 : 0.5;
                for (int i = 0; i < found.size() && parks.size() < maxCount; i++) {
                    Place p = found.get(i);
                    SearchParkPoi park = new SearchParkPoi();
                    park.mName = p.name;
                    park.mAddress = p.address;
                    park.mDistance = (int) distance(circle.mCenter, p.point);
                    park.mLeftCnt = (int) (p.spaces * (1 - occupied));
                    park.mDbPriceDay = p.priceDay;
                    park.mDbPriceNight = p.priceNight;
                    park.mTollText = String.format(Locale.CHINA, "白天%.0f元/小时，夜间%.0f元/小时", p.priceDay, p.priceNight);
                    park.mOpenTime = p.openTime;
                    park.mViewPoint = new GeoPoint(p.point);
                    park.mGuidePoint = new GeoPoint(p.point);
                    parks.add(park);
                }
                PoiSearchModel model = model();
                if (model != null) {
                    model.getSearchParkPoi().clear();
                    model.getSearchParkPoi().addAll(parks);
                }
                reply(req, parks.isEmpty() ? 1 : 0, parks);
            }
        });
        return true;
    }

    // ------------------------------------------------------------------ input suggestions

    public void initInputSug(DistrictInfo district) {
        mSugDistrict = district;
    }

    public void initInputSug(int districtId, int netMode) {
        mSugDistrict = getDistrictById(districtId);
        mSugNetMode = netMode;
    }

    public void releaseInputSug(int netMode) {
        mSugDistrict = null;
    }

    /** Up to ten names that start with, then contain, the key, in the district given to initInputSug. */
    public void asynGetInputSug(final String key, int netMode, int timeout, Handler handler) {
        final ReqData req = request(handler, 1004);
        final DistrictInfo district = mSugDistrict;
        final int mode = effectiveMode(netMode, district == null ? 0 : district.mId);
        post(new Runnable() {
            @Override
            public void run() {
                List<Place> found = match(key, 0, district, null, mode);
                sort(found, null, key);
                ArrayList<SearchSugData> sugs = new ArrayList<SearchSugData>();
                for (int i = 0; i < found.size() && sugs.size() < 10; i++) {
                    sugs.add(new SearchSugData(found.get(i).name, found.get(i).address));
                }
                PoiSearchModel model = model();
                if (model != null) {
                    model.getSugList().clear();
                    model.getSugList().addAll(sugs);
                }
                reply(req, key == null || key.length() == 0 ? 1 : 0, sugs);
            }
        });
    }

    public void cancelQuery() {
        synchronized (mPending) {
            for (Runnable r : mPending) {
                mHandler.removeCallbacks(r);
            }
            mPending.clear();
        }
    }

    // ------------------------------------------------------------------ background layer

    /** The points the map shows on its background layer (4), tapped items carry uid "bkg_<index>". */
    public void updateBkgCache(ArrayList<GeoPoint> points, int type) {
        mBkgCache.clear();
        if (points != null) {
            mBkgCache.addAll(points);
        }
        mBkgType = type;
    }

    public void clearBkgCache() {
        mBkgCache.clear();
    }

    public void clearPoiCache() {
        PoiSearchModel model = model();
        if (model != null) {
            model.getSearchPoiPagerList().clear();
        }
    }

    /** The index a background-layer item stands for, -1 when the uid is not one of them. */
    public int parseBkgLayerId(String uid) {
        if (uid == null || !uid.startsWith(BKG_UID_PREFIX)) {
            return -1;
        }
        try {
            return Integer.parseInt(uid.substring(BKG_UID_PREFIX.length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ------------------------------------------------------------------ helpers

    private List<Place> match(String key, int catalog, DistrictInfo district, SearchCircle circle, int mode) {
        ArrayList<Place> found = new ArrayList<Place>();
        // Words apart: each is to be in the name or the address ("故宫博物院 景山前街4号").
        String[] words = key == null ? null : key.trim().toLowerCase(Locale.ROOT).split("\\s+");
        for (Place p : mPlaces) {
            if (!reachable(p, mode)) {
                continue;
            }
            if (words != null && !hasWords(p, words)) {
                continue;
            }
            if (catalog != 0 && !catalogMatches(catalog, p.catalog)) {
                continue;
            }
            if (district != null && district.mId != 0 && !isInside(p.districtId, district.mId)) {
                continue;
            }
            if (circle != null && circle.mCenter != null && circle.mRadius > 0
                    && distance(circle.mCenter, p.point) > circle.mRadius) {
                continue;
            }
            found.add(p);
        }
        return found;
    }

    private static boolean hasWords(Place p, String[] words) {
        for (String w : words) {
            if (w.length() == 0 || !(p.name.toLowerCase(Locale.ROOT).contains(w)
                    || p.address.toLowerCase(Locale.ROOT).contains(w))) {
                return false;
            }
        }
        return true;
    }

    private static boolean catalogMatches(int asked, int code) {
        if (asked == code) {
            return true;
        }
        return (asked & 0xFF) == 0 && (code & 0xFF00) == asked;
    }

    /** By distance from the center when given, else names starting with the key first. */
    private static void sort(List<Place> places, final GeoPoint center, final String key) {
        Collections.sort(places, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                if (center != null) {
                    return Double.compare(distance(center, a.point), distance(center, b.point));
                }
                if (key != null) {
                    boolean pa = a.name.startsWith(key);
                    boolean pb = b.name.startsWith(key);
                    if (pa != pb) {
                        return pa ? -1 : 1;
                    }
                }
                return a.index - b.index;
            }
        });
    }

    private boolean hasAnyOfflineData() {
        for (District d : mDistricts.values()) {
            if (d.type == 2 && BNOfflineDataManager.getInstance().isProvinceDataDownload(d.id)) {
                return true;
            }
        }
        return false;
    }

    private String addressOf(District d, String fallback) {
        if (d == null) {
            return fallback;
        }
        District city = d.type == 4 ? mDistricts.get(d.parent) : d;
        return (city != null && city != d ? city.name : "") + d.name;
    }

    private SearchPoi toPoi(Place p) {
        SearchPoi poi = new SearchPoi();
        poi.mId = p.index;
        poi.mName = p.name;
        poi.mAddress = p.address;
        poi.mPhone = p.phone;
        poi.mOriginUID = p.uid;
        poi.mType = 0;
        poi.mDistrictId = p.districtId;
        poi.mViewPoint = new GeoPoint(p.point);
        poi.mGuidePoint = new GeoPoint(p.point);
        return poi;
    }

    private void replyList(ReqData req, List<Place> found, int maxCount) {
        ArrayList<SearchPoi> list = new ArrayList<SearchPoi>();
        for (int i = 0; i < found.size() && (maxCount <= 0 || list.size() < maxCount); i++) {
            list.add(toPoi(found.get(i)));
        }
        PoiSearchModel model = model();
        if (model != null) {
            model.setPoiList(list);
        }
        reply(req, list.isEmpty() ? 1 : 0, list);
    }

    private static ReqData request(Handler handler, int what) {
        return new ReqData("stub.poisearch", 0, handler, what, 0);
    }

    private static void reply(ReqData req, int result, Object data) {
        if (req.mHandler != null) {
            Message.obtain(req.mHandler, req.mHandlerMsgWhat, result, 0, new RspData(req, data)).sendToTarget();
            req.mHasMsgSent = true;
        }
    }

    private void post(final Runnable work) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                synchronized (mPending) {
                    if (!mPending.remove(this)) {
                        return;
                    }
                }
                work.run();
            }
        };
        synchronized (mPending) {
            mPending.add(r);
        }
        mHandler.post(r);
    }

    private static PoiSearchModel model() {
        return (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
    }

    private static double distance(GeoPoint a, GeoPoint b) {
        return BNRoutePlaner.distance(a, b);
    }
}
