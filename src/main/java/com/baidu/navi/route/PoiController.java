package com.baidu.navi.route;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.init.MapInitializer;
import com.baidu.navi.logic.CommandManager;
import com.baidu.navi.logic.commandparser.poishare.AppCmdPoiShareGetShortUrl;
import com.baidu.navi.logic.commandparser.poishare.AppCmdPoiShareParseShortUrl;
import com.baidu.navi.util.ShareDialog;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * The POIs of the POI detail and search result screens: which are listed and focused, their marks
 * on the map (the background layer 4), moving the map to them, and what can be done with one
 * (reverse geocoding, favourites, sharing, street view, phone, nearby search, a route to it).
 */
public class PoiController {

    /** The map layer the marks are drawn on. */
    public static final int POI_LAYER = 4;
    /** Reverse geocoding gives up after this long. */
    public static final int ANTI_GEO_TIMEOUT = 10000;

    public interface FavCallback {
        void onFavStart();

        void onFavChecked(boolean favorite);

        void onAddFavResult(boolean success);

        void onRemoveFavResult(boolean success);
    }

    public interface ShareCallback {
        void onShareFinish();
    }

    /** Further callbacks of the detail view; none so far. */
    public interface ExtraCallback {
    }

    private static PoiController instance;

    private ContentFragmentManager fragmentManager;
    private ShareDialog shareDialog;

    private ArrayList<SearchPoi> mainPoiList = new ArrayList<SearchPoi>();
    private ArrayList<SearchPoi> poiList = new ArrayList<SearchPoi>();
    private int focusIndex = -1;
    private SearchPoi focusPoi;
    private SearchPoi currentPoi;
    private GeoPoint currentPoint;
    private int searchNetMode;
    private int districtId = -1;
    private String searchKey;

    private final Handler routeResultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    BNRoutePlaner.getInstance().removeRouteResultHandler(this);
                    if (fragmentManager != null) {
                        fragmentManager.showFragment(52, null);
                    }
                    break;
                case 7:
                case 32:
                    BNRoutePlaner.getInstance().removeRouteResultHandler(this);
                    break;
                default:
                    break;
            }
        }
    };

    private PoiController() {
    }

    public static synchronized PoiController getInstance() {
        if (instance == null) {
            instance = new PoiController();
        }
        return instance;
    }

    public void setNaviFragmentManager(ContentFragmentManager manager) {
        fragmentManager = manager;
    }

    // ---------------------------------------------------------------- the POIs in hand

    public void setCurrentPoi(SearchPoi poi) {
        currentPoi = poi;
    }

    public SearchPoi getCurrentPoi() {
        return currentPoi;
    }

    public void setCurrentPoint(GeoPoint point) {
        currentPoint = point;
    }

    public GeoPoint getCurrentPoint() {
        return currentPoint;
    }

    /** The list the detail screen was opened with (search results, favourites ...). */
    public void setMainPoiList(List<SearchPoi> list) {
        mainPoiList = list == null ? new ArrayList<SearchPoi>() : new ArrayList<SearchPoi>(list);
    }

    public ArrayList<SearchPoi> getMainPoiList() {
        return mainPoiList;
    }

    public void setSearchNetMode(int netMode) {
        searchNetMode = netMode;
    }

    public int getSearchNetMode() {
        return searchNetMode;
    }

    public void setDistrictId(int id) {
        districtId = id;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setSearchKey(String key) {
        searchKey = key;
    }

    public String getSearchKey() {
        return searchKey;
    }

    // ---------------------------------------------------------------- marks on the map

    /** The POIs marked on the map, the one at focusIndex (-1: none) highlighted. */
    public void updatePoiList(List<SearchPoi> list, int focusIndex) {
        poiList = list == null ? new ArrayList<SearchPoi>() : new ArrayList<SearchPoi>(list);
        this.focusIndex = focusIndex;
        focusPoi = focusIndex >= 0 && focusIndex < poiList.size() ? poiList.get(focusIndex) : null;
        refreshPoiLayer();
    }

    public void setFocusPoi(SearchPoi poi) {
        focusPoi = poi;
        focusIndex = poiList.indexOf(poi);
    }

    public SearchPoi getFocusPoi() {
        return focusPoi;
    }

    /** Draws the marked POIs again, with the focus. */
    public void refreshPoiLayer() {
        ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
        int markFocus = -1;
        for (int i = 0; i < poiList.size(); i++) {
            SearchPoi poi = poiList.get(i);
            if (poi != null && poi.mViewPoint != null) {
                if (i == focusIndex) {
                    markFocus = points.size();
                }
                points.add(poi.mViewPoint);
            }
        }
        BNMapController map = BNMapController.getInstance();
        BNPoiSearcher.getInstance().updateBkgCache(points, 0);
        map.showLayer(POI_LAYER, !points.isEmpty());
        if (markFocus >= 0) {
            map.focusItem(POI_LAYER, markFocus, true);
        }
        map.updateLayer(POI_LAYER);
    }

    /** Marks the list on the map, none focused. */
    public void showPois(List<SearchPoi> list) {
        updatePoiList(list, -1);
    }

    /** Marks the list and focuses the POI with the given index. */
    public void showPoiList(List<SearchPoi> list, int focusIndex) {
        updatePoiList(list, focusIndex);
    }

    /** Takes every mark off the map. */
    public void clearPois() {
        poiList = new ArrayList<SearchPoi>();
        focusIndex = -1;
        focusPoi = null;
        BNPoiSearcher.getInstance().clearBkgCache();
        BNMapController.getInstance().showLayer(POI_LAYER, false);
        BNMapController.getInstance().updateLayer(POI_LAYER);
    }

    /** Shows one POI alone on the map, focused, in the centre. */
    public void showPoi(SearchPoi poi) {
        showPoiMarker(poi);
        moveMapToPoi(poi, 0, 0);
    }

    /** Focuses one POI of the marked list. */
    public void refreshPoi(SearchPoi poi) {
        setFocusPoi(poi);
        refreshPoiLayer();
    }

    /** A POI picked from the list: it becomes the current one and is focused. */
    public void onPoiSelected(SearchPoi poi) {
        setCurrentPoi(poi);
        refreshPoi(poi);
    }

    /** Marks a single POI, replacing the other marks. */
    public void showPoiMarker(SearchPoi poi) {
        if (poi == null || poi.mViewPoint == null) {
            return;
        }
        ArrayList<SearchPoi> single = new ArrayList<SearchPoi>();
        single.add(poi);
        updatePoiList(single, 0);
    }

    public void clearPoiMarker() {
        clearPois();
    }

    /** Marks the point and centres the map on it. */
    public void focusPoint(GeoPoint point) {
        if (point == null || !point.isValid()) {
            return;
        }
        SearchPoi poi = new SearchPoi();
        poi.mViewPoint = point;
        poi.mGuidePoint = point;
        showPoiMarker(poi);
        moveMapToPoint(point, 0, 0);
    }

    // ---------------------------------------------------------------- moving the map

    /**
     * Centres the map so the point shows xOffset, yOffset pixels off the centre (left of and above
     * it for positive offsets: the room of a panel).
     */
    public void moveMapToPoint(GeoPoint point, long xOffset, long yOffset) {
        if (point == null || !point.isValid()) {
            return;
        }
        BNMapController map = BNMapController.getInstance();
        map.locate(point.getLongitudeE6(), point.getLatitudeE6());
        if (xOffset == 0 && yOffset == 0) {
            return;
        }
        Point center = map.getScreenPosByGeoPos(point);
        if (center == null) {
            return;
        }
        GeoPoint shifted = map.getGeoPosByScreenPos((int) (center.x - xOffset), (int) (center.y - yOffset));
        if (shifted != null && shifted.isValid()) {
            map.locate(shifted.getLongitudeE6(), shifted.getLatitudeE6());
        }
    }

    public void moveMapToPoi(SearchPoi poi, long xOffset, long yOffset) {
        if (poi != null) {
            moveMapToPoint(poi.mViewPoint, xOffset, yOffset);
        }
    }

    /** As moveMapToPoint, at the given map level. */
    public void moveMapTo(GeoPoint point, int xOffset, int yOffset, int level) {
        if (point == null || !point.isValid()) {
            return;
        }
        BNMapController.getInstance().setLevel(level);
        moveMapToPoint(point, xOffset, yOffset);
    }

    public void centerPoiAtLevel(SearchPoi poi, int xOffset, int yOffset, int level) {
        if (poi != null) {
            moveMapTo(poi.mViewPoint, xOffset, yOffset, level);
        }
    }

    // ---------------------------------------------------------------- facts about a POI

    /**
     * Net mode for looking up the point: 0 offline data, 1 online; -1 when neither is possible
     * (no data for it and no network).
     */
    public int getNetMode(GeoPoint point) {
        Context context = BaiduNaviApplication.getInstance();
        int netMode = OfflineDataHelper.getInstance(context).getNetModeForPoint(point);
        if (netMode == 1 && !NetworkUtils.isNetworkAvailable(context)) {
            return -1;
        }
        return netMode;
    }

    /** Distance from my position to the POI, as text ("" when either is unknown). */
    public String getDistanceText(SearchPoi poi) {
        GeoPoint here = BNGeoLocateManager.getInstance().getLastValidLocation();
        if (poi == null || poi.mViewPoint == null || here == null || !here.isValid()) {
            return "";
        }
        int meters = (int) StringUtils.geoSphereDistance(here.getLongitudeE6(), here.getLatitudeE6(),
                poi.mViewPoint.getLongitudeE6(), poi.mViewPoint.getLatitudeE6());
        StringBuffer text = new StringBuffer();
        StringUtils.formatDistance(meters, StringUtils.UnitLangEnum.ZH, text);
        return text.toString();
    }

    /**
     * Reverse geocodes the POI's point; the answer (message 1003) goes to handler and the found
     * place to PoiSearchModel.getAntiGeoPoi(). False when the query could not start.
     */
    public boolean startAntiGeoSearch(SearchPoi poi, int netMode, Handler handler) {
        if (poi == null || poi.mViewPoint == null || netMode < 0) {
            return false;
        }
        BNPoiSearcher.getInstance().setNetMode(netMode);
        return BNPoiSearcher.getInstance().asynGetPoiByPoint(poi.mViewPoint, ANTI_GEO_TIMEOUT, handler);
    }

    // ---------------------------------------------------------------- favourites

    public void checkFavorite(SearchPoi poi, FavCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onFavStart();
        callback.onFavChecked(poi != null && BNFavoriteManager.getInstance().isPoiExistInFavByPoint(poi));
    }

    public void addFavorite(SearchPoi poi, FavCallback callback) {
        if (callback != null) {
            callback.onFavStart();
        }
        boolean added = BNFavoriteManager.getInstance().addNewPoiToFavorite(poi) == 1;
        if (added) {
            BNMapController.getInstance().updateLayer(16);
        }
        if (callback != null) {
            callback.onAddFavResult(added);
        }
    }

    public void removeFavorite(SearchPoi poi, FavCallback callback) {
        if (callback != null) {
            callback.onFavStart();
        }
        boolean removed = poi != null && BNFavoriteManager.getInstance().removePoiFromFavorite(poi);
        if (removed) {
            BNMapController.getInstance().updateLayer(16);
        }
        if (callback != null) {
            callback.onRemoveFavResult(removed);
        }
    }

    // ---------------------------------------------------------------- sharing

    /** Asks the server for a short link to the POI; the answer is message 1002001 (RspData: url). */
    public void requestShareUrl(SearchPoi poi, Handler handler) {
        if (poi == null || poi.mViewPoint == null) {
            return;
        }
        ReqData reqData = new ReqData("appcmd.share.getshorturl", 5, handler, 1002001, 10000);
        Point point = new Point(poi.mViewPoint.getLongitudeE6(), poi.mViewPoint.getLatitudeE6());
        AppCmdPoiShareGetShortUrl.putShareParams(reqData, poi.mName, point);
        CommandManager.getInstance().getCommandCenter().sendRequest(reqData);
    }

    /** Resolves a shared short link to its point; the answer is message 1002003. */
    public void resolveShortUrl(String shortUri, Handler handler) {
        ReqData reqData = new ReqData("appcmd.share.parseshorturl", 5, handler, 1002003, 10000);
        AppCmdPoiShareParseShortUrl.putShortUri(reqData, shortUri);
        CommandManager.getInstance().getCommandCenter().sendRequest(reqData);
    }

    /** Shares the POI's name and address. */
    public void sharePoi(SearchPoi poi) {
        sharePoi(poi, null, null, null);
    }

    /** Shares the POI's name, address and link through the share panel. */
    public void sharePoi(SearchPoi poi, String url, Activity activity, ShareCallback callback) {
        if (poi == null) {
            return;
        }
        Context context = activity != null ? activity : BaiduNaviApplication.getInstance();
        Bundle bundle = new Bundle();
        bundle.putString("subject", poi.mName);
        bundle.putString("title", poi.mName);
        StringBuilder content = new StringBuilder();
        if (!TextUtils.isEmpty(poi.mName)) {
            content.append(poi.mName);
        }
        if (!TextUtils.isEmpty(poi.mAddress)) {
            content.append(' ').append(poi.mAddress);
        }
        bundle.putString("content", content.toString());
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("share_short_url", url);
        }
        shareDialog = new ShareDialog(context, 2);
        shareDialog.share(bundle);
        if (callback != null) {
            callback.onShareFinish();
        }
    }

    /** The share app's result, routed here by NaviActivity. */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ---------------------------------------------------------------- doing something with a POI

    /** Street view of the POI (screen 20, which shows the current POI). */
    public void openStreetView(SearchPoi poi, Context context) {
        if (poi == null || fragmentManager == null) {
            return;
        }
        setCurrentPoi(poi);
        fragmentManager.showFragment(20, null);
    }

    /** Opens the dialer with the POI's first phone number. */
    public void callPhone(SearchPoi poi) {
        if (poi == null || TextUtils.isEmpty(poi.mPhone)) {
            return;
        }
        String number = poi.mPhone.split("[,;，；]")[0].trim();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            BaiduNaviApplication.getInstance().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No dialer on the device.
        }
    }

    /** Searches around the POI (screen 34, centred on the POI). */
    public void searchNearby(SearchPoi poi) {
        if (poi == null || fragmentManager == null) {
            return;
        }
        PoiSearchModel model = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
        if (model != null) {
            model.setSpaceSearchPoi(poi);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("incoming_type", 1);
        bundle.putBoolean("poi_center_mode", true);
        fragmentManager.showFragment(34, bundle);
    }

    /** The trip reference of the POI: travel times from my position by departure time (273). */
    public void showTripRef(SearchPoi poi) {
        RoutePlanNode start = BNGeoLocateManager.getInstance().getCurLocationNode();
        if (poi == null || poi.mViewPoint == null || start == null) {
            return;
        }
        setCurrentPoi(poi);
        ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>();
        nodes.add(start);
        nodes.add(RoutePlanModel.changeToRoutePlanNode(poi));
        RouteLauncher.getInstance().startRoutePlan(nodes, fragmentManager, null);
    }

    /** Plans a route from my position to the POI; the route detail screen (52) follows. */
    public boolean startNavi(SearchPoi poi) {
        BNRoutePlaner.getInstance().addRouteResultHandler(routeResultHandler);
        if (!startCalcRoute(poi)) {
            BNRoutePlaner.getInstance().removeRouteResultHandler(routeResultHandler);
            return false;
        }
        return true;
    }

    /**
     * Starts planning a route from my position to the POI; the caller's own route result handler
     * gets the result. False when no plan could start.
     */
    public boolean startCalcRoute(SearchPoi poi) {
        if (poi == null || poi.mViewPoint == null) {
            return false;
        }
        setCurrentPoi(poi);
        RoutePlanNode end = RoutePlanModel.changeToRoutePlanNode(poi);
        return MapInitializer.getInstance().startRoutePlan(end, null);
    }
}
