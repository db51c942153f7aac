/*
 * Stand-in for the navigation SDK's BNOfflineDataManager (com.baidu.navisdk.comapi.offlinedata), the
 * facade of the native offline map data store, which cannot be had here.
 *
 * It lists the provinces of the POI table ("O" rows of poi_table.txt, province 0 = the data common
 * to the whole country) with their package sizes and the data version the app ships, and downloads
 * one at a time, ten percent a step, the others waiting in line; the version downloaded of each
 * province, and a newer one the update check found, are kept in the module's preferences and read
 * again at each start of the app (a new application context), as the engine reads its data folder.
 * Observers (BNOfflineDataObserver), told on the main thread, hear type 1 when the lists change and
 * type 2 with a DownloadArg for each download event (see BNOfflineDataObserver). Task states
 * (OfflineDataInfo.mTaskStatus): 1 not downloaded, 2 downloading, 3 waiting, 4 suspended,
 * 5 downloaded, 10 downloaded with a newer version, 11 updating, 12 update waiting, 13 MD5 error.
 * The update check offers a downloaded province whose version is older than the shipped one (state
 * 10); its update downloads as a download does and reports the roads and places the shipped
 * version changed; with the setting "auto update on Wi-Fi" on and the device on Wi-Fi it starts
 * by itself. The newest app is the line of app_version.txt beside the POI table (version code, name,
 * size, what is new, the address of its package), or of its copy in the engine's data folder; the
 * check offers it when its version code is above the app's own. Its package downloads from that
 * address into the engine's data folder as BaiduNavi.apk, a tenth at a time, with progress
 * (type 2, 273) and completion (274); pause stops it, remove deletes the file; no network, no
 * address or a failed transfer is type 3, 275.
 */
package com.baidu.navisdk.comapi.offlinedata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.model.datastruct.ApkInfo;
import com.baidu.navisdk.model.datastruct.CheckNewInfo;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.OfflineDataModel;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PackageUtil;
import com.baidu.navisdk.util.common.SysOSAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class BNOfflineDataManager extends BNSubject {

    private static final String DATA = "/com/baidu/navisdk/comapi/poisearch/";
    private static final String TABLE = DATA + "poi_table.txt";
    private static final String APP_VERSION = "app_version.txt";
    private static final String PREFS = "navisdk_offline_data";
    private static final int STEP_PERCENT = 10;
    private static final long STEP_MS = 300;

    private static BNOfflineDataManager sInstance;

    private final LinkedHashMap<Integer, OfflineDataInfo> mProvinces = new LinkedHashMap<Integer, OfflineDataInfo>();
    /** Per province the shipped version and the roads and places it changed. */
    private final HashMap<Integer, int[]> mShipped = new HashMap<Integer, int[]>();
    /** The application whose preferences the state was read from. */
    private Context mContext;
    private final LinkedList<Integer> mQueue = new LinkedList<Integer>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mActive = -1;
    /** The app package download that runs (each start and pause moves on), under mAppLock. */
    private final Object mAppLock = new Object();
    private int mAppDownload;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    public static synchronized BNOfflineDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNOfflineDataManager();
        } else if (sInstance.mContext != BNaviModuleManager.getContext()) {
            // A new start of the app: the engine reads its state again.
            sInstance.initDownloadInfoForfirst();
        }
        return sInstance;
    }

    private BNOfflineDataManager() {
        loadProvinces();
    }

    private void loadProvinces() {
        InputStream in = BNOfflineDataManager.class.getResourceAsStream(TABLE);
        if (in == null) {
            return;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("\t", -1);
                if ("O".equals(f[0]) && f.length >= 7) {
                    OfflineDataInfo info = new OfflineDataInfo();
                    info.mProvinceId = Integer.parseInt(f[1]);
                    info.mName = f[2];
                    info.mSize = Long.parseLong(f[3]);
                    info.mTaskStatus = 1;
                    mProvinces.put(info.mProvinceId, info);
                    mShipped.put(info.mProvinceId, new int[] {Integer.parseInt(f[4]),
                            Integer.parseInt(f[5]), Integer.parseInt(f[6])});
                }
            }
            reader.close();
        } catch (Exception e) {
            // A broken table leaves what was read so far.
        }
        mContext = BNaviModuleManager.getContext();
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            for (OfflineDataInfo info : mProvinces.values()) {
                int version = prefs.getInt("version_" + info.mProvinceId, 0);
                if (version > 0) {
                    info.mIsNewVer = prefs.getInt("offered_" + info.mProvinceId, 0) > version;
                    info.mTaskStatus = info.mIsNewVer ? 10 : 5;
                    info.mProgress = 100;
                }
            }
        }
    }

    private static SharedPreferences prefs() {
        Context context = BNaviModuleManager.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps the province's version on the device ("version_", 0: none) or the newer one on offer ("offered_"). */
    private void save(String key, OfflineDataInfo info, boolean shipped) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putInt(key + info.mProvinceId, shipped ? mShipped.get(info.mProvinceId)[0] : 0).commit();
        }
    }

    private static OfflineDataInfo copy(OfflineDataInfo info) {
        OfflineDataInfo c = new OfflineDataInfo();
        c.mProvinceId = info.mProvinceId;
        c.mName = info.mName;
        c.mSize = info.mSize;
        c.mProgress = info.mProgress;
        c.mTaskStatus = info.mTaskStatus;
        c.mIsNewVer = info.mIsNewVer;
        c.mIsRequest = info.mIsRequest;
        return c;
    }

    /** Run the first time the offline data page opens: the state kept from earlier runs is read again. */
    public synchronized void initDownloadInfoForfirst() {
        mProvinces.clear();
        mQueue.clear();
        mActive = -1;
        mHandler.removeCallbacks(mStep);
        loadProvinces();
    }

    public synchronized OfflineDataInfo getDataInfoByProvinceId(int provinceId) {
        OfflineDataInfo info = mProvinces.get(provinceId);
        return info == null ? null : copy(info);
    }

    public synchronized boolean isProvinceDataDownload(int provinceId) {
        OfflineDataInfo info = mProvinces.get(provinceId);
        return info != null && (info.mTaskStatus == 5 || info.mTaskStatus >= 10 && info.mTaskStatus <= 12);
    }

    public boolean isCommonDataDownload() {
        return isProvinceDataDownload(0);
    }

    /** The common data may go only when no province data rests on it. */
    public synchronized boolean isDeleteCommonDataVailid() {
        for (OfflineDataInfo info : mProvinces.values()) {
            if (info.mProvinceId != 0 && info.mTaskStatus != 1) {
                return false;
            }
        }
        return true;
    }

    /** Provinces not (completely) downloaded, in table order. */
    public synchronized ArrayList<OfflineDataInfo> getUndowloadList() {
        ArrayList<OfflineDataInfo> list = new ArrayList<OfflineDataInfo>();
        for (OfflineDataInfo info : mProvinces.values()) {
            if (!isProvinceDataDownload(info.mProvinceId)) {
                list.add(copy(info));
            }
        }
        return list;
    }

    /** Provinces whose data is here, in table order. */
    public synchronized ArrayList<OfflineDataInfo> getDownloadedList() {
        ArrayList<OfflineDataInfo> list = new ArrayList<OfflineDataInfo>();
        for (OfflineDataInfo info : mProvinces.values()) {
            if (isProvinceDataDownload(info.mProvinceId)) {
                list.add(copy(info));
            }
        }
        return list;
    }

    /** Ids of the suspended downloads. */
    public synchronized List<Integer> getSuspendDownloadDataInfo() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (OfflineDataInfo info : mProvinces.values()) {
            if (info.mTaskStatus == 4) {
                ids.add(info.mProvinceId);
            }
        }
        return ids;
    }

    /** Starts the download, or queues it behind the one running. */
    public synchronized boolean downloadProvinceData(int provinceId) {
        OfflineDataInfo info = mProvinces.get(provinceId);
        if (info == null || (info.mTaskStatus != 1 && info.mTaskStatus != 4 && info.mTaskStatus != 13)) {
            return false;
        }
        info.mIsRequest = true;
        if (mActive < 0) {
            start(info);
        } else {
            info.mTaskStatus = 3;
            mQueue.add(provinceId);
            notifyDownload(264, info);
        }
        post(1, 0, null);
        return true;
    }

    public synchronized boolean suspendDownloadProvinceData(int provinceId) {
        OfflineDataInfo info = mProvinces.get(provinceId);
        if (info == null || (info.mTaskStatus != 2 && info.mTaskStatus != 3)) {
            return false;
        }
        mQueue.remove(Integer.valueOf(provinceId));
        info.mTaskStatus = 4;
        info.mIsRequest = false;
        notifyDownload(263, info);
        if (mActive == provinceId) {
            mHandler.removeCallbacks(mStep);
            mActive = -1;
            startNext();
        }
        post(1, 0, null);
        return true;
    }

    /** Deletes the province's data (or cancels its download). */
    public synchronized boolean removeProvinceData(int provinceId) {
        OfflineDataInfo info = mProvinces.get(provinceId);
        if (info == null) {
            return false;
        }
        mQueue.remove(Integer.valueOf(provinceId));
        info.mTaskStatus = 1;
        info.mProgress = 0;
        info.mIsRequest = false;
        info.mIsNewVer = false;
        save("version_", info, false);
        save("offered_", info, false);
        if (mActive == provinceId) {
            mHandler.removeCallbacks(mStep);
            mActive = -1;
            startNext();
        }
        notifyDownload(269, info);
        post(1, 0, null);
        return true;
    }

    /** Fetches the newer version of a downloaded province (state 10), or lines it up. */
    public synchronized boolean updateProvinceData(int provinceId) {
        OfflineDataInfo info = mProvinces.get(provinceId);
        if (info == null || info.mTaskStatus != 10) {
            return false;
        }
        info.mIsRequest = true;
        info.mProgress = 0;
        if (mActive < 0) {
            start(info);
        } else {
            info.mTaskStatus = 12;
            mQueue.add(provinceId);
            post(1, 0, null);
        }
        return true;
    }

    /** Suspends a running update; the old data stays. */
    public synchronized boolean suspendUpdateProvinceData(int provinceId) {
        OfflineDataInfo info = mProvinces.get(provinceId);
        if (info == null || (info.mTaskStatus != 11 && info.mTaskStatus != 12)) {
            return false;
        }
        mQueue.remove(Integer.valueOf(provinceId));
        info.mTaskStatus = 10;
        info.mIsRequest = false;
        notifyDownload(268, info);
        if (mActive == provinceId) {
            mHandler.removeCallbacks(mStep);
            mActive = -1;
            startNext();
        }
        post(1, 0, null);
        return true;
    }

    /** Drops an update; the province keeps the data it has. */
    public synchronized boolean cancelUpdateData(int provinceId) {
        OfflineDataInfo info = mProvinces.get(provinceId);
        if (info == null || info.mTaskStatus < 10 || info.mTaskStatus > 12) {
            return false;
        }
        mQueue.remove(Integer.valueOf(provinceId));
        info.mTaskStatus = 5;
        info.mProgress = 100;
        info.mIsNewVer = false;
        info.mIsRequest = false;
        save("offered_", info, false);
        if (mActive == provinceId) {
            mHandler.removeCallbacks(mStep);
            mActive = -1;
            startNext();
        }
        post(1, 0, null);
        return true;
    }

    /** Downloads again every province whose data failed its MD5 check. */
    public synchronized void handleMd5ToRedownload() {
        for (OfflineDataInfo info : mProvinces.values()) {
            if (info.mTaskStatus == 13) {
                info.mProgress = 0;
                downloadProvinceData(info.mProvinceId);
            }
        }
    }

    public synchronized boolean isNewUpdateData() {
        for (OfflineDataInfo info : mProvinces.values()) {
            if (info.mIsNewVer) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isNewDataUpdating() {
        for (OfflineDataInfo info : mProvinces.values()) {
            if (info.mTaskStatus == 11 || info.mTaskStatus == 12) {
                return true;
            }
        }
        return false;
    }

    /** Puts in count[0] how many of the provinces hold data too old for this version: the data here is never older. */
    public void checkVer(int[] provinceIds, int[] count) {
        if (count != null && count.length > 0) {
            count[0] = 0;
        }
    }

    /**
     * Asks for a newer app (one whose version code is above the app's own fills apkInfo) and newer data: each downloaded province older than the
     * shipped version is offered its update; districtIds[province] is set to 1 for each province
     * with newer data. True when there is newer data. With the setting "auto update on Wi-Fi" on
     * and the device on Wi-Fi, the updates on offer start at once.
     */
    public synchronized boolean checkNewVer(CheckNewInfo checkInfo, ApkInfo apkInfo, int[] districtIds, boolean hasNewApp) {
        String[] app = newestApp();
        boolean newApp = app != null && Integer.parseInt(app[0]) > PackageUtil.getVersionCode();
        if (checkInfo != null) {
            checkInfo.mNewApp = newApp;
        }
        if (newApp && apkInfo != null) {
            apkInfo.mApkVer = app[1];
            apkInfo.mApkSize = Integer.parseInt(app[2]);
            apkInfo.mInfo = app[3];
        }
        SharedPreferences prefs = prefs();
        boolean found = false;
        for (OfflineDataInfo info : mProvinces.values()) {
            if (info.mTaskStatus == 5 && prefs != null
                    && prefs.getInt("version_" + info.mProvinceId, 0) < mShipped.get(info.mProvinceId)[0]) {
                info.mTaskStatus = 10;
                info.mIsNewVer = true;
                save("offered_", info, true);
            }
            if (info.mIsNewVer) {
                found = true;
                if (districtIds != null && info.mProvinceId < districtIds.length) {
                    districtIds[info.mProvinceId] = 1;
                }
            }
        }
        if (found) {
            post(1, 0, null);
            if (BNSettingManager.isAutoUpdateNewData() && NetworkUtils.isWifiConnected()) {
                for (OfflineDataInfo info : mProvinces.values()) {
                    updateProvinceData(info.mProvinceId);
                }
            }
        }
        return found;
    }

    /**
     * The newest app (version code, name, size in bytes, what is new) from app_version.txt: the copy
     * in the engine's data folder when there is one, else the one shipped beside the POI table.
     */
    private static String[] newestApp() {
        File copy = new File(SysOSAPI.getInstance().GetSDCardPath(), APP_VERSION);
        try (InputStream in = copy.isFile() ? new FileInputStream(copy)
                : BNOfflineDataManager.class.getResourceAsStream(DATA + APP_VERSION)) {
            String[] f = new BufferedReader(new InputStreamReader(in, "UTF-8")).readLine().split("\t", -1);
            return f.length >= 4 ? f : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Downloads the newer app's package on a thread of its own; a newer download or a pause ends it. */
    public void downLoadAppData() {
        final String[] app = newestApp();
        final int download;
        synchronized (mAppLock) {
            download = ++mAppDownload;
        }
        if (app == null || app.length < 5 || !NetworkUtils.getConnectStatus()) {
            post(3, 275, null);
            return;
        }
        new Thread("app download") {
            @Override
            public void run() {
                try {
                    if (fetchApp(app[4], download)) {
                        postApp(download, 2, 274, 100);
                    }
                } catch (IOException e) {
                    postApp(download, 3, 275, 0);
                }
            }
        }.start();
    }

    /**
     * Writes the package at the address into the app file a tenth at a time, reporting each step;
     * false when the download was stopped on the way. Each write checks under the lock that this
     * download still runs, so once a pause has returned it writes no more.
     */
    private boolean fetchApp(String address, int download) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try (InputStream in = connection.getInputStream()) {
            int length = connection.getContentLength();
            byte[] step = new byte[Math.max(1, length > 0 ? (length + 9) / 10 : 8192)];
            OutputStream out = null;
            long done = 0;
            try {
                for (int n; (n = in.readNBytes(step, 0, step.length)) > 0; ) {
                    synchronized (mAppLock) {
                        if (download != mAppDownload) {
                            return false;
                        }
                        if (out == null) {
                            out = new FileOutputStream(appFile());
                        }
                        out.write(step, 0, n);
                    }
                    done += n;
                    if (length > 0) {
                        postApp(download, 2, 273, (int) (done * 100 / length));
                    }
                }
            } finally {
                if (out != null) {
                    out.close();
                }
            }
            synchronized (mAppLock) {
                return download == mAppDownload;
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Tells the observers on the main thread what the download reports, unless it was stopped by then. */
    private void postApp(final int download, final int type, final int event, final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mAppLock) {
                    if (download != mAppDownload) {
                        return;
                    }
                }
                notifyObservers(type, event, type == 2 ? new BNOfflineDataObserver.DownloadArg(null, progress) : null);
            }
        });
    }

    private static File appFile() {
        return new File(SysOSAPI.getInstance().GetSDCardPath(), "BaiduNavi.apk");
    }

    public void pauseAppDataDownLoad() {
        synchronized (mAppLock) {
            mAppDownload++;
        }
    }

    public void removeAppData() {
        synchronized (mAppLock) {
            appFile().delete();
        }
    }

    private void start(OfflineDataInfo info) {
        mActive = info.mProvinceId;
        boolean update = info.mIsNewVer;
        info.mTaskStatus = update ? 11 : 2;
        notifyDownload(update ? 265 : 260, info);
        mHandler.postDelayed(mStep, STEP_MS);
    }

    private void startNext() {
        while (!mQueue.isEmpty()) {
            OfflineDataInfo next = mProvinces.get(mQueue.removeFirst());
            if (next != null && (next.mTaskStatus == 3 || next.mTaskStatus == 12)) {
                start(next);
                return;
            }
        }
    }

    private synchronized void step() {
        OfflineDataInfo info = mProvinces.get(mActive);
        if (info == null || (info.mTaskStatus != 2 && info.mTaskStatus != 11)) {
            return;
        }
        boolean update = info.mTaskStatus == 11;
        info.mProgress = Math.min(100, info.mProgress + STEP_PERCENT);
        if (info.mProgress < 100) {
            notifyDownload(update ? 266 : 261, info);
            mHandler.postDelayed(mStep, STEP_MS);
        } else {
            info.mTaskStatus = 5;
            info.mIsRequest = false;
            info.mIsNewVer = false;
            save("version_", info, true);
            save("offered_", info, false);
            mActive = -1;
            BNOfflineDataObserver.DownloadArg arg = new BNOfflineDataObserver.DownloadArg(info.mName, 100);
            if (update) {
                arg.mUpdateRouteCount = mShipped.get(info.mProvinceId)[1];
                arg.mUpdatePoiCount = mShipped.get(info.mProvinceId)[2];
            }
            post(2, update ? 267 : 262, arg);
            startNext();
        }
        post(1, 0, null);
    }

    /** OfflineDataModel's status: 1 while a download runs, 2 while an update runs, else 0. */
    private void updateModelStatus() {
        OfflineDataModel model = (OfflineDataModel) NaviDataEngine.getInstance().getModel("OfflineDataModel");
        if (model != null) {
            model.setOfflineDataDownloadStatus(isNewDataUpdating() ? 2 : mActive >= 0 ? 1 : 0);
        }
    }

    private void notifyDownload(int event, OfflineDataInfo info) {
        post(2, event, new BNOfflineDataObserver.DownloadArg(info.mName, info.mProgress));
    }

    /** Observers are told on the main thread, whichever thread changed the state. */
    private void post(final int type, final int event, final Object arg) {
        updateModelStatus();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyObservers(type, event, arg);
            }
        });
    }
}
