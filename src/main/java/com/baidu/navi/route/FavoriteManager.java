/*
 * Keeps the user's favorite places and a short list of "going to" shortcuts, and drives syncing of
 * favorites through the engine's BNFavoriteManager. One shared instance holds the sync state.
 * startSync records the caller's Handler, checks network and login, then hands syncListener to the
 * engine. That listener and cancelSync report through notifyResult, which posts to the recorded
 * Handler and marks the sync finished on any 8194 message. Going-to keys are kept as a
 * comma-joined preference string that every read first prunes against the current favorites, while
 * renames and bulk deletes run in AsyncTasks that post start and finish messages to their own
 * Handler.
 */
package com.baidu.navi.route;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.navi.R;
import com.baidu.navi.logic.news.AddressShortcutHelper;
import com.baidu.navi.util.LoginManager;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.comapi.userdata.IBNFavUpdateListener;
import com.baidu.navisdk.comapi.userdata.IBNSyncDataListener;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.datastruct.FavoritePoiInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.modelfactory.FavoriteModel;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class FavoriteManager {

    /**
     * Display names given to the home and company entries built by getHomeItem and getCompanyItem;
     * they are public and mutable, so a change affects every item built afterwards.
     */
    public static String homeName = "家";
    public static String companyName = "公司";

    /**
     * Private so that the only instance is the one created inside Holder.
     */
    private FavoriteManager() {}

    /**
     * Only stores the item for getCurrentItem; nothing else in this class reads it.
     */
    public void setCurrentItem(FavoriteItem data) {
        currentItem = data;
    }

    public FavoriteItem getCurrentItem() {
        return currentItem;
    }

    public static FavoriteManager getInstance() {
        return Holder.instance;
    }

    /**
     * The engine reloads favorites asynchronously and, when its listener fires, message 4102 is
     * sent to the given handler, so it arrives on the handler's thread rather than the engine's;
     * handler must not be null.
     */
    public void loadFavoriteList(final Handler handler) {
        BNFavoriteManager.getInstance().asyncLoadFavListData(new IBNFavUpdateListener() {

            @Override
            public void onFavUpdateComplete() {
                Message msg = handler.obtainMessage(4102);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Returns at once while a sync is running. prepareSync stores the handler and clears the
     * cancel flag before canSync runs, so any network or login failure is delivered to this caller
     * as an 8194 message and leaves syncing false. On success, 8193 with arg 0 is posted, syncing
     * is set, and the engine starts with the shared syncListener, whose callback ends the sync.
     */
    public void startSync(Handler handler) {
        if (syncing) {
            return;
        }

        prepareSync(handler);

        // 判断用户登陆与当前网络环境
        if (!canSync()) {
            return;
        }

        notifyResult(8193, 0);
        syncing = true;

        if (!syncCancelled) {
            // 调用收藏夹同步方法
            BNFavoriteManager.getInstance().startSyncFavoritePoi(syncListener);
        }

    }

    /**
     * Does nothing unless a sync is running and not yet cancelled. The 8194 message with arg 7,
     * which getMessageResId maps to fav_sync_cancel, is posted only when the engine reports that
     * the cancel took effect. Both flags are updated either way, so a later startSync can begin a
     * new sync.
     */
    public void cancelSync() {
        if (!syncing) {
            return;
        }

        if (syncCancelled) {
            return;
        }

        // 调用同步接口
        if (BNFavoriteManager.getInstance().cancelDataSync()) {
            notifyResult(8194, 7);
        }

        syncCancelled = true;
        syncing = false;
    }

    public void updateFavorite(FavoriteUpdateParams body, Handler handler) {
        // body.key and body.name become params[0] and params[1] of the task, in that order.
        new UpdateFavoriteTask(handler).execute(body.key, body.name);
    }

    public void deleteFavorites(Set<String> keys, Handler handler) {
        // Removal runs on a background thread; see DeleteFavoritesTask for the messages it posts.
        new DeleteFavoritesTask(handler).execute(keys);
    }

    public boolean removeFavorite(String key) {
        return BNFavoriteManager.getInstance().removePoiFromFavorite(key);
    }

    // Keeps only the stored keys that still exist in the favorites and writes them back.
    private Set<String> getGoingToKeys() {
        PreferenceHelper helper = PreferenceHelper.getInstance(BNaviModuleManager.getContext());
        String defValue = new String();
        String str = helper.getString("sp_i_goingto_set", defValue);
        FavoriteModel favMode = FavoriteModel.getInstance();
        ArrayList<FavoritePoiInfo> favDataList = favMode.getFavDataList();
        // Loads the model from the engine cache when it is empty, since filtering against an empty
        // list would drop every stored key and write that empty result back.
        if (favDataList.isEmpty()) {
            BNFavoriteManager.getInstance().getAllFavPoisFromEngineCache();
            favDataList = favMode.getFavDataList();
        }

        Set<String> set = new HashSet<String>();

        // Example: a stored "a,b,c" with favorites a and c gives the set {a, c}, and b is gone for
        // good once the value is rewritten below.
        String[] keys = str.split(",");

        for (String key : keys) {
            for (FavoritePoiInfo data : favDataList) {
                if (key.equals(data.mFavKey)) {
                    set.add(key);
                    break;
                }
            }
        }

        // Rejoins the kept keys with commas and cuts the trailing one; the order follows HashSet
        // iteration, not the stored order.
        StringBuffer sb = new StringBuffer();
        for (Iterator<String> iterator = set.iterator();iterator.hasNext();) {
            sb.append(iterator.next()).append(",");
        }
        String value = new String();
        if (sb.length() > 0) {
            value = sb.substring(0, sb.length() - 1);
        }
        helper.putString("sp_i_goingto_set", value);

        return set;
    }

    /**
     * Appends favkey to the pruned list only when it is absent, so duplicates are never stored. No
     * size limit applies here, so a caller that caps the list at three must check isGoingToFull
     * first. Returns true in every case.
     */
    private boolean addGoingToKey(String favkey) {
        Set<String> set = getGoingToKeys();
        boolean put = true;
        if (!set.contains(favkey)) {
            StringBuffer sb = new StringBuffer();
            for (Iterator<String> iterator = set.iterator();iterator.hasNext();) {
                sb.append(iterator.next()).append(",");
            }
            sb.append(favkey);

            PreferenceHelper helper = PreferenceHelper.getInstance(BNaviModuleManager.getContext());
            helper.putString("sp_i_goingto_set", sb.toString());
        }
        return put;
    }

    private boolean removeGoingToKey(String favkey) {
        Set<String> set = getGoingToKeys();
        boolean put = true;
        // When favkey is absent, only the pruning already saved by getGoingToKeys takes effect;
        // removing the last key stores an empty value.
        if (set.contains(favkey)) {
            set.remove(favkey);
            String value = "";
            if (!set.isEmpty()) {
                StringBuffer sb = new StringBuffer();
                for (Iterator<String> iterator = set.iterator();iterator.hasNext();) {
                    sb.append(iterator.next()).append(",");
                }
                if (sb.length() > 0) {
                    value = sb.substring(0, sb.length() - 1);
                }
            }
            PreferenceHelper helper = PreferenceHelper.getInstance(BNaviModuleManager.getContext());
            helper.putString("sp_i_goingto_set", value);
        }
        return put;
    }

    public void addGoingTo(FavoritePoiInfo favData) {
        addGoingToKey(favData.mFavKey);
    }

    public void removeGoingTo(FavoritePoiInfo favData) {
        removeGoingToKey(favData.mFavKey);
    }

    /**
     * Removes by raw key, for callers that hold the favorite key but no FavoritePoiInfo.
     */
    public void dropGoingToKey(String key) {
        removeGoingToKey(key);
    }

    /**
     * True once three or more marked keys still match favorites; each call also rewrites the
     * pruned preference.
     */
    public boolean isGoingToFull() {
        Set<String> set = getGoingToKeys();
        return set.size() >= 3;
    }

    public boolean isGoingTo(FavoritePoiInfo favData) {
        Set<String> set = getGoingToKeys();
        if (set.contains(favData.mFavKey)) {
            return true;
        }
        return false;
    }

    /**
     * Builds route nodes for marked favorites in favorites-list order, not in stored key order. A
     * favorite for which the engine returns no SearchPoi is left out, so the result can be shorter
     * than the key set. Each node takes the favorite's name and address plus the POI's view point
     * and original UID.
     */
    public ArrayList<RoutePlanNode> getGoingToNodes() {
        FavoriteModel favMode = FavoriteModel.getInstance();
        ArrayList<FavoritePoiInfo> favDataList = favMode.getFavDataList();
        if (favDataList.isEmpty()) {
            BNFavoriteManager.getInstance().getAllFavPoisFromEngineCache();
            favDataList = favMode.getFavDataList();
        }

        Set<String> set = getGoingToKeys();

        ArrayList<RoutePlanNode> goingToList = new ArrayList<RoutePlanNode>();
        RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel(
                "RoutePlanModel");

        for (FavoritePoiInfo favData : favDataList) {
            if (set.contains(favData.mFavKey)) {
                RoutePlanNode node = routePlanModel.getRoutePlanNode();
                SearchPoi poi = BNFavoriteManager.getInstance().getSearchPoibyKey(favData.mFavKey);
                if (null != poi) {
                    node.mFrom = 6;
                    node.mName = favData.mFavName;
                    node.mDescription = favData.mFavAddr;
                    node.mGeoPoint = poi.mViewPoint;
                    node.mUID = poi.mOriginUID;
                    goingToList.add(node);
                }
            }
        }

        return goingToList;
    }

    /**
     * Returns null when no home address is set; getHomeItem relies on this to leave data null.
     */
    public RoutePlanNode getHomeNode() {
        RoutePlanNode family = null;
        if (AddressSettingModel.hasSetHomeAddr(BNaviModuleManager.getContext())) {
            family = AddressSettingModel.getHomeAddrNode(BNaviModuleManager.getContext());
        }
        return family;
    }

    public RoutePlanNode getCompanyNode() {
        RoutePlanNode company = null;
        if (AddressSettingModel.hasSetCompAddr(BNaviModuleManager.getContext())) {
            company = AddressSettingModel.getCompAddrNode(BNaviModuleManager.getContext());
        }
        return company;
    }

    /**
     * Type 1 puts company and then home first, even when unset, with data null; type 2 puts home
     * and then company, but only those that are set; any other type adds no address entries. Every
     * favorite in the model follows, in model order. Example: type 2 with only home set and two
     * favorites gives three items.
     */
    public ArrayList<FavoriteItem> getFavoriteItems(int type) {
        FavoriteModel userDataModel = FavoriteModel.getInstance();
        ArrayList<FavoritePoiInfo> listDatas = userDataModel.getFavDataList();

        ArrayList<FavoriteItem> favs = new ArrayList<FavoriteManager.FavoriteItem>();
        switch (type) {
            case 1:
                favs.add(getCompanyItem());
                favs.add(getHomeItem());
                break;

            case 2:
                FavoriteItem faimly = getHomeItem();
                if (faimly.data != null) {
                    favs.add(faimly);
                }
                FavoriteItem company = getCompanyItem();
                if (company.data != null) {
                    favs.add(company);
                }
                break;
        }

        if (listDatas.size() > 0) {
            for (FavoritePoiInfo listData : listDatas) {
                favs.add(toFavoriteItem(listData));
            }
        }

        return favs;
    }

    /**
     * Wraps a favorite as a TYPE_FAVORITE item whose data is the FavoritePoiInfo itself.
     */
    public FavoriteItem toFavoriteItem(FavoritePoiInfo listData) {
        FavoriteItem fav = new FavoriteItem();
        fav.type = FavoriteItem.TYPE_FAVORITE;
        fav.name = listData.mFavName;
        fav.address = listData.mFavAddr;
        fav.cityName = listData.mFavCityName;
        fav.data = listData;
        return fav;
    }

    /**
     * The item always has the home name; address and data stay null when no home is set, and
     * getFavoriteItems tests that through data.
     */
    public FavoriteItem getHomeItem() {
        RoutePlanNode family = getHomeNode();
        FavoriteItem fav = new FavoriteItem();
        fav.type = FavoriteItem.TYPE_ADDRESS;
        fav.name = FavoriteManager.homeName;
        if (family != null) {
            fav.address = family.mDescription;
        }
        fav.cityName = null;
        fav.data = family;
        return fav;
    }

    public FavoriteItem getCompanyItem() {
        RoutePlanNode company = getCompanyNode();
        FavoriteItem fav = new FavoriteItem();
        fav.type = FavoriteItem.TYPE_ADDRESS;
        fav.name = FavoriteManager.companyName;
        if (company != null) {
            fav.address = company.mDescription;
        }
        fav.cityName = null;
        fav.data = company;
        return fav;
    }

    /**
     * Network is checked before login, so when both are missing only code 1 is reported. Each
     * failure posts 8194, which also clears syncing.
     */
    private boolean canSync() {

        // 当前网络环境不可用
        if (!NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
            notifyResult(8194, 1);
            return false;
        }

        // 未登录用户
        if (!LoginManager.getInstance().isLogin()) {
            notifyResult(8194, 2);
            return false;
        }

        return true;
    }

    private void prepareSync(Handler handler) {
        // Must run before canSync so that its failure messages reach this caller's handler.
        this.handler = handler;
        syncCancelled = false;
    }

    /**
     * Posts what with arg as arg1 to the handler from the latest startSync; an 8194 message also
     * ends the sync, which is what lets a new startSync proceed.
     */
    private void notifyResult(int what, int arg) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what, arg, 0);
            msg.sendToTarget();
        }

        if (what == 8194) {
            syncing = false;
        }
    }

    /**
     * Turns the arg of an 8194 message into a string resource id; codes with no case, such as 3
     * and 4, give 0.
     */
    public int getMessageResId(int arg) {
        int resId = 0;
        switch (arg) {
            case 0:
                resId = R.string.sync_success;
                break;
            case 1:
                resId = R.string.network_unconnected;
                break;
            case 2:
                resId = R.string.sync_login_fail;
                break;
            case 5:
                resId = R.string.sync_failed;
                break;
            case 6:
                resId = R.string.sync_full;
                break;
            case 7:
                resId = R.string.fav_sync_cancel;
                break;
        }
        return resId;
    }

    /**
     * Passes the POI to the shortcut helper with select_point_action 4 for home (5 in
     * selectPoiAsCompany), using the module's current activity.
     */
    public void selectPoiAsHome(SearchPoi poi) {
        Bundle bundle = new Bundle();
        bundle.putInt("select_point_action", 4);
        AddressShortcutHelper.setAddressFromPoi(poi, BNaviModuleManager.getActivity(), bundle);
    }

    public void selectPoiAsCompany(SearchPoi poi) {
        Bundle bundle = new Bundle();
        bundle.putInt("select_point_action", 5);
        AddressShortcutHelper.setAddressFromPoi(poi, BNaviModuleManager.getActivity(), bundle);
    }

    /**
     * Unlike getFavoriteItems, this treats a null list as 0.
     */
    public int getFavoriteCount() {
        FavoriteModel userDataModel = FavoriteModel.getInstance();
        ArrayList<FavoritePoiInfo> data = userDataModel.getFavDataList();
        return data != null ? data.size() : 0;
    }

    /**
     * Turns engine sync results into 8194 messages, mapping result 1 to arg 4, 2 to 0, 3 to 6, 4
     * to 2 and 5 to 5. Any other result posts nothing, and syncing stays true until cancelSync.
     */
    private class SyncListener implements IBNSyncDataListener {

        @Override
        public void onSyncFavPoiResult(int result) {
            switch (result) {
                case 1:
                    notifyResult(8194, 4);
                    break;
                case 2:
                    // the lists show when they were last synced
                    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
                    // The time is saved only on success and before the success message, so a
                    // handler that reads it on that message sees the new value.
                    PreferenceHelper.getInstance(BNaviModuleManager.getContext())
                            .putString("FAVORITY_SYN_TIME", time);
                    notifyResult(8194, 0);
                    break;
                case 3:
                    notifyResult(8194, 6);
                    break;
                case 4:
                    notifyResult(8194, 2);
                    break;
                case 5:
                    notifyResult(8194, 5);
                    break;
            }
        }
    }

    /**
     * Posts 4097 before the engine call and 4098 after it. arg1 is 0 when the engine returns 1, 2
     * when it returns -1, and 1 for any other value.
     */
    private class UpdateFavoriteTask extends AsyncTask<String, Void, Void> {
        private Handler handler;

        UpdateFavoriteTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        protected Void doInBackground(String... params) {
            handler.sendEmptyMessage(4097);

            String key = params[0];
            String name = params[1];
            int flag = BNFavoriteManager.getInstance().updateFavoritePoi(key, name);
            int arg = 0;
            if (flag == 1) {
                arg = 0;
            } else if (flag == -1) {
                arg = 2;
            } else {
                arg = 1;
            }
            Message msg = handler.obtainMessage(4098, arg, 0);
            msg.sendToTarget();

            return null;
        }
    }

    /**
     * Posts 4100, removes each key in a private copy of the set through removeFavorite, then posts
     * 4101 with arg1 3 whatever the individual results.
     */
    private class DeleteFavoritesTask extends AsyncTask<Set<String>, Void, Void> {
        private Handler handler;

        DeleteFavoritesTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        protected Void doInBackground(Set<String>... params) {
            handler.sendEmptyMessage(4100);

            Set<String> delFavKeys = new HashSet<String>(params[0]);
            for (Iterator<String> iterator = delFavKeys.iterator();iterator.hasNext();) {
                String favkey = iterator.next();
                removeFavorite(favkey);
            }

            Message msg = handler.obtainMessage(4101, 3, 0);
            msg.sendToTarget();

            return null;
        }
    }

    /**
     * Carries a favorite key and its new name into updateFavorite.
     */
    public static class FavoriteUpdateParams {
        public String name;
        public String key;
    }

    /**
     * data holds a RoutePlanNode for TYPE_ADDRESS items (null when that address is unset) and a
     * FavoritePoiInfo for TYPE_FAVORITE items, so readers must check type before casting.
     */
    public static class FavoriteItem {
        public static int TYPE_ADDRESS = 1;
        public static int TYPE_FAVORITE = 2;

        public Object data;
        public int type;
        public String name;
        public String address;
        public String cityName;
    }

    private FavoriteItem currentItem = null;

    /**
     * True from a started sync until its 8194 message or a cancel; it blocks overlapping syncs.
     */
    private boolean syncing = false;
    /**
     * Set by cancelSync and cleared again by each startSync.
     */
    private boolean syncCancelled = false;

    /**
     * Handler from the most recent startSync; every sync message goes here.
     */
    private Handler handler;

    /**
     * A single listener serves every sync.
     */
    private SyncListener syncListener = new SyncListener();

    /**
     * The JVM initializes Holder on the first getInstance call, which creates the instance exactly
     * once.
     */
    private static class Holder {
        private static FavoriteManager instance = new FavoriteManager();
    }
}
