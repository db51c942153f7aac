package com.baidu.navi.route;

import com.baidu.navi.logic.news.model.CalogInfo;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataObserver;
import com.baidu.navisdk.util.common.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The offline data update log: each finished province update (event 267 of the offline data
 * manager) is recorded with its date and its counts of updated roads and POIs, newest first, and
 * kept in the preferences.
 */
public class OfflineDataManager implements BNOfflineDataObserver {

    /** The log keeps this many updates. */
    public static final int MAX_LOG_SIZE = 50;

    private static final String PREF_UPDATE_LOG = "offline_data_update_log";

    private static OfflineDataManager instance;

    private OfflineDataManager() {
        BNOfflineDataManager.getInstance().addObserver(this);
    }

    /** The first call starts recording. */
    public static synchronized OfflineDataManager getInstance() {
        if (instance == null) {
            instance = new OfflineDataManager();
        }
        return instance;
    }

    @Override
    public void update(BNSubject subject, int type, int event, Object arg) {
        if (type == 2 && event == 267 && arg instanceof DownloadArg) {
            DownloadArg download = (DownloadArg) arg;
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            addUpdateInfo(date, download.mName, download.mUpdateRouteCount, download.mUpdatePoiCount);
        }
    }

    /** Records one update at the head of the log. */
    public synchronized void addUpdateInfo(String date, String name, int roadCount, int poiCount) {
        JSONArray log = readLog();
        JSONArray updated = new JSONArray();
        try {
            JSONObject entry = new JSONObject();
            entry.put("date", date);
            entry.put("name", name == null ? "" : name);
            entry.put("road", roadCount);
            entry.put("poi", poiCount);
            updated.put(entry);
            for (int i = 0; i < log.length() && updated.length() < MAX_LOG_SIZE; i++) {
                updated.put(log.get(i));
            }
        } catch (JSONException e) {
            return;
        }
        prefs().putString(PREF_UPDATE_LOG, updated.toString());
    }

    /** The recorded updates, newest first. */
    public synchronized ArrayList<CalogInfo> getUpdateInfos() {
        ArrayList<CalogInfo> infos = new ArrayList<CalogInfo>();
        JSONArray log = readLog();
        for (int i = 0; i < log.length(); i++) {
            JSONObject entry = log.optJSONObject(i);
            if (entry != null) {
                infos.add(new CalogInfo(entry.optString("date"), entry.optString("name"),
                        entry.optInt("road"), entry.optInt("poi")));
            }
        }
        return infos;
    }

    private JSONArray readLog() {
        String text = prefs().getString(PREF_UPDATE_LOG, null);
        if (text != null) {
            try {
                return new JSONArray(text);
            } catch (JSONException e) {
                // A damaged log starts again empty.
            }
        }
        return new JSONArray();
    }

    private PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(BNaviModuleManager.getContext());
    }
}
