package com.baidu.navi.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.baidu.navi.logic.CommandManager;
import com.baidu.navi.logic.commandparser.usercenter.AppCmdUserCenterCalcScore;
import com.baidu.navi.logic.commandparser.usercenter.AppCmdUserCenterLoginAndExit;
import com.baidu.navi.logic.news.AddressShortcutHelper;
import com.baidu.navi.util.AccountManager;
import com.baidu.navi.util.ShareDialog;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.trajectory.MileageInfo;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.util.common.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * What the user center shows about the signed-in user, and its requests to the user-center server:
 * points and mileage (message 1000007), the score shop (1000008), points for mileage not yet
 * synced (1000009), that mileage itself (1000010), the mileage sync for a sign-in (0). Also the
 * counts of the home badges (unread and news messages) and the state of voice sharing.
 */
public class ShareManager {

    private static final String PREF_SHARE_STATE = "share_state";
    private static final String PREF_SHARE_MODE = "share_mode";
    private static final String PREF_SHARE_CONTENT = "share_content";
    private static final String PREF_SCORE_SHOP_URL = "score_shop_url";

    private static ShareManager instance;

    private Handler pageHandler;
    private ShareDialog shareDialog;

    private int unreadCount;
    private int newsCount;
    private String rankWeek;
    private int mileage;
    private int score;
    private String scoreShopUrl;
    private String scoreShopTips;

    private ShareManager() {
    }

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    // ---------------------------------------------------------------- counts of the badges

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int count) {
        unreadCount = count;
    }

    public int getNewsCount() {
        return newsCount;
    }

    public void setNewsCount(int count) {
        newsCount = count;
    }

    /** Unread or new messages are waiting. */
    public boolean hasNewMessage() {
        return unreadCount > 0 || newsCount > 0;
    }

    public int getFavoriteCount() {
        return FavoriteManager.getInstance().getFavoriteCount();
    }

    /** The recorded tracks of the user (all local ones when signed out). */
    public int getTrackCount() {
        ArrayList<NaviTrajectory> tracks = new ArrayList<NaviTrajectory>();
        AccountManager account = AccountManager.getInstance();
        if (account.isLogin()) {
            JNITrajectoryControl.sInstance.getTrajectoryList(account.getUid(), account.getBduss(), tracks);
        } else {
            JNITrajectoryControl.sInstance.getTrajectoryList("", "", tracks);
        }
        return tracks.size();
    }

    /** New offline map data is ready. */
    public boolean hasOfflineUpdate() {
        return AddressShortcutHelper.getInstance().isDataReady();
    }

    public String getRankWeek() {
        return rankWeek;
    }

    public void setRankWeek(String rankWeek) {
        this.rankWeek = rankWeek;
    }

    // ---------------------------------------------------------------- points and mileage

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /** Metres as kilometres, one decimal: 12345 gives "12.3公里". */
    public String formatMileage(int meters) {
        return String.format(Locale.US, "%.1f公里", meters / 1000f);
    }

    public String formatScore(int score) {
        return score + "分";
    }

    /** Sum of the distances of the list (whole km, as the unsynced mileage comes), in metres. */
    public int getTotalMileage(List<MileageInfo> list) {
        int total = 0;
        if (list != null) {
            for (MileageInfo info : list) {
                if (info != null) {
                    total += info.mDistance * 1000;
                }
            }
        }
        return total;
    }

    /** The page that gets the answers of requestMileageData. */
    public void registerHandler(Handler handler) {
        pageHandler = handler;
    }

    /** The page registered with registerHandler went away. */
    public void onPageEnd(String pageName) {
        pageHandler = null;
    }

    /** Points and mileage again, for the registered page. */
    public void requestMileageData() {
        if (pageHandler != null) {
            requestUserPoint(pageHandler);
        }
    }

    /** Points and mileage of the user: message 1000007, Bundle errno, point, distance. */
    public void requestUserPoint(Handler handler) {
        send(new ReqData("appcmd.usercenter.score", 5, handler, 1000007, 100000));
    }

    /** The score shop: message 1000008, Bundle errno, open, link, tips. */
    public void requestScoreShopInfo(Handler handler) {
        send(new ReqData("appcmd.usercenter.shop", 5, handler, 1000008, 100000));
    }

    /** Mileage recorded but not synced yet: message 1000010, ArrayList of MileageInfo. */
    public void requestUnsyncMileage(Handler handler) {
        send(new ReqData("appcmd.usercenter.get.nosyncmileage", 5, handler, 1000010, 100000));
    }

    /** Points earned by the given mileage: message 1000009, Bundle errno, point. */
    public void requestUnsyncPoint(ArrayList<MileageInfo> mileageList, Handler handler) {
        ReqData reqData = new ReqData("appcmd.usercenter.calc.score", 5, handler, 1000009, 100000);
        AppCmdUserCenterCalcScore.putMileageInfo(reqData, mileageList);
        send(reqData);
    }

    /**
     * Tells the mileage engine who is signed in (loginState 1) or that nobody is (0), so the
     * mileage is synced for that user; message 0 when done.
     */
    public void syncMileage(int loginState, Handler handler) {
        ReqData reqData = new ReqData("appcmd.usercenter.login", 5, handler, 0, 100000);
        AppCmdUserCenterLoginAndExit.setLoginParam(reqData, loginState);
        send(reqData);
    }

    // ---------------------------------------------------------------- score shop

    public String getScoreShopUrl() {
        if (scoreShopUrl == null) {
            scoreShopUrl = prefs().getString(PREF_SCORE_SHOP_URL, null);
        }
        return scoreShopUrl;
    }

    public void setScoreShopUrl(String url) {
        scoreShopUrl = url;
        prefs().putString(PREF_SCORE_SHOP_URL, url);
    }

    public void setScoreShopTips(String tips) {
        scoreShopTips = tips;
    }

    public String getTips() {
        return scoreShopTips;
    }

    /** The user-center header page for the sign-in state; signed in, it shows the account name. */
    public String getHeadUrl() {
        if (!AccountManager.getInstance().isLogin()) {
            return "file:///android_asset/usercenter_h5/before_login.html";
        }
        String name = AccountManager.getInstance().getUserName();
        return "file:///android_asset/usercenter_h5/login.html" + (name == null ? "" : "#" + Uri.encode(name));
    }

    // ---------------------------------------------------------------- sharing

    /** The share panel opened last; it gets the share app's result. */
    public void setShareDialog(ShareDialog dialog) {
        shareDialog = dialog;
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setShareContent(String content) {
        prefs().putString(PREF_SHARE_CONTENT, content);
    }

    public void setShareState(int state) {
        prefs().putInt(PREF_SHARE_STATE, state);
    }

    public void setShareMode(int mode) {
        prefs().putInt(PREF_SHARE_MODE, mode);
    }

    public int getShareState() {
        return prefs().getInt(PREF_SHARE_STATE, 0);
    }

    /** Keeps the sharing state; handler gets message 0 once it is stored. */
    public void syncShareState(int state, Handler handler) {
        setShareState(state);
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    private PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(BNaviModuleManager.getContext());
    }

    private void send(ReqData reqData) {
        CommandManager.getInstance().getCommandCenter().sendRequest(reqData);
    }
}
