package com.baidu.navi.route;

import com.baidu.navi.logic.news.model.CalogInfo;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataObserver;
import com.baidu.navisdk.util.common.SysOSAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The offline data update log: each finished province update (event 267 of the offline data
 * manager) is recorded with its date and its counts of updated roads and POIs, newest first, and
 * kept in updatelog.txt of the data folder (the file the offline data page looks for).
 */
public class OfflineDataManager implements BNOfflineDataObserver {

    /** The log keeps this many updates. */
    public static final int MAX_LOG_SIZE = 50;

    private static final String LOG_FILE = "updatelog.txt";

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
        File file = logFile();
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(updated.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // The update stays unlogged.
        }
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
        File file = logFile();
        if (file.isFile()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    byte[] bytes = new byte[(int) file.length()];
                    int read = 0;
                    while (read < bytes.length) {
                        int n = in.read(bytes, read, bytes.length - read);
                        if (n < 0) {
                            break;
                        }
                        read += n;
                    }
                    return new JSONArray(new String(bytes, 0, read, "UTF-8"));
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // An unreadable log starts again empty.
            } catch (JSONException e) {
                // A damaged log starts again empty.
            }
        }
        return new JSONArray();
    }

    private static File logFile() {
        return new File(SysOSAPI.getInstance().GetSDCardPath(), LOG_FILE);
    }
}
