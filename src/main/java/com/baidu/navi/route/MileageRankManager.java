/*
 * Fetches two mileage leaderboards (all-time and weekly) and the user's own mileage summary over
 * HTTP on background threads, and parses the JSON into lists of row maps kept in one shared
 * instance. loadRank starts a RankTask thread. On success the raw response is written to a private
 * cache file and then parsed. On failure the cached text is parsed instead, so the lists show the
 * last good response. Each path ends by posting a Handler message, after which callers read the
 * results through the getters. The valid flag, set by a successful rank fetch or by setValid,
 * decides whether the user's own entries in the rank response are kept.
 */
package com.baidu.navi.route;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.navi.util.LoginManager;
import com.baidu.navisdk.util.common.HttpUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PackageUtil;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.vi.VDeviceAPI;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MileageRankManager {

    /**
     * Created lazily by getInstance and then reused, so all callers share the parsed lists and
     * maps below.
     */
    private static MileageRankManager instance;
    /**
     * Holds distance_total, rank_total and rank_week from the personal request; it stays null
     * until the first successful personal fetch.
     */
    private Map<String, Object> personalMileage;
    /**
     * The user's own all-time row, with the same keys as the list rows but with user_rank as text;
     * it is null when the response has no person or valid is false.
     */
    private Map<String, Object> personTotal;
    private Map<String, Object> personWeek;
    /**
     * Each row maps user_rank (an Integer counting from 1), user_name and user_mileage (already
     * formatted); the list stays null until the first loadRank finishes.
     */
    private List<Map<String, Object>> totalRanks;
    private List<Map<String, Object>> weekRanks;
    /**
     * Once true, it stays true until setValid(false), so cached data parsed after a network error
     * also keeps its person block.
     */
    private boolean valid = false;
    
    private MileageRankManager() {

    }

    public static MileageRankManager getInstance() {
        if (instance == null) {
            instance = new MileageRankManager();
        }
        return instance;
    }

    /**
     * The callbacks run on the worker thread, so parsing and field writes finish before the
     * message is posted: -1 means fresh data, and -2 means cache or nothing.
     */
    public void loadRank(final Context context, final Handler handler) {

        final RankTask task = new RankTask(new RequestCallback() {

            @Override
            public void onSuccess(String result) {
                // 成功调用后，总排行、周排行必定有正常数据，可以保存为缓存。
                // 如果网络出错，加载缓存，将解析的数据callback返回。
                valid = true;
                // The cache is written before parsing, so even a response that later fails to
                // parse replaces the previous cached text.
                saveRankCache(context, result);
                parseRanks(result);
                Message message = handler.obtainMessage(-1);
                handler.sendMessage(message);
            }

            @Override
            public void onError(Exception e) {
                // 当前开启为如果有缓存，显示缓存中的数据。
                String result = loadRankCache(context);
                parseRanks(result);
                Message message = handler.obtainMessage(-2);
                handler.sendMessage(message);
            }
        });
        Thread thread = new Thread(task, this.getClass().getSimpleName() + "_requestForRank");
        thread.start();
    }
    
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Posts -5 after parsing and -6 on any error; on error personalMileage keeps whatever the
     * previous call left.
     */
    public void loadPersonalMileage(final Handler handler) {
        final PersonalMileageTask task = new PersonalMileageTask(new RequestCallback() {

            @Override
            public void onSuccess(String result) {
                parsePersonalMileage(result);
                Message message = handler.obtainMessage(-5);
                handler.sendMessage(message);
            }

            @Override
            public void onError(Exception e) {
                Message message = handler.obtainMessage(-6);
                handler.sendMessage(message);
            }
        });
        Thread thread = new Thread(task, this.getClass().getSimpleName() + "_requestForPersonalMileage");
        thread.start();
    }

    /**
     * Both lists are replaced once parsing ends, so callers never see the previous lists after this
     * runs. On a JSON error, rows parsed before the failure stay and the person maps keep their
     * earlier values.
     */
    private void parseRanks(String result) {

        // The rows are built in new lists and swapped in at the end, so readers never see a
        // half-filled current list.
        List<Map<String, Object>> newTotalRanks = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> newWeekRanks = new ArrayList<Map<String, Object>>();

        try {
            JSONObject obj = new JSONObject(result);
            JSONObject data = obj.getJSONObject("data");
            JSONObject list = data.getJSONObject("list");
            JSONArray total = list.getJSONArray("total");
            JSONArray week = list.getJSONArray("week");
            int totalLen = total.length();
            
            for (int i = 0; i < totalLen; i++) {

                JSONObject allRank = total.getJSONObject(i);
                Map<String, Object> allRankData = new HashMap<String, Object>();
                // The rank is the array position, not a field from the server: index 0 becomes
                // rank 1.
                allRankData.put("user_rank", i + 1);
                String name = allRank.getString("name");
                // Android's JSONObject.getString returns a JSON null as the text "null", so that
                // text is turned into an empty name.
                if (name.equals("null")) {
                    name = "";
                }
                allRankData.put("user_name", name);
                String mileage = allRank.getString("distance");
                if (mileage.equals("null")) {
                    mileage = "";
                }
                // An empty or non-numeric distance comes back from formatMileage as "".
                allRankData.put("user_mileage", formatMileage(mileage));
                newTotalRanks.add(allRankData);
            }

            for (int j = 0; j < week.length(); j++) {

                JSONObject weekRank = week.getJSONObject(j);
                Map<String, Object> weekRankData = new HashMap<String, Object>();
                weekRankData.put("user_rank", j + 1);
                String name = weekRank.getString("name");
                if (name.equals("null")) {
                    name = "";
                }
                weekRankData.put("user_name", name);
                String mileage = weekRank.getString("distance");
                if (mileage.equals("null")) {
                    mileage = "";
                }
                weekRankData.put("user_mileage", formatMileage(mileage));
                newWeekRanks.add(weekRankData);
            }

            // Both a non-null person object and a valid state are needed; otherwise the else
            // branch clears both maps.
            if (!data.isNull("person") && valid) {
                // Both maps are assigned before any field is read, so a JSONException inside this
                // block leaves these fields holding new, partly filled maps.
                personTotal = new HashMap<String, Object>();
                personWeek = new HashMap<String, Object>();
                JSONObject person = data.getJSONObject("person");
                JSONObject totalPerson = person.getJSONObject("total");
                JSONObject weekPerson = person.getJSONObject("week");
                // Person ranks are stored as strings from the server, whereas list rows use the
                // computed Integer position.
                String rankTotal = totalPerson.getString("rank");
                if (rankTotal.equals("null")) {
                    rankTotal = "";
                }
                personTotal.put("user_rank", rankTotal);
                String nameTotal = totalPerson.getString("name");
                if (nameTotal.equals("null")) {
                    nameTotal = "";
                }
                personTotal.put("user_name", nameTotal);
                String distanceTotal = totalPerson.getString("distance");
                if (distanceTotal.equals("null")) {
                    distanceTotal = "";
                }
                personTotal.put("user_mileage", formatMileage(distanceTotal));
                String rankWeek = weekPerson.getString("rank");
                if (rankWeek.equals("null")) {
                    rankWeek = "";
                }
                personWeek.put("user_rank", rankWeek);
                String nameWeek = weekPerson.getString("name");
                if (nameWeek.equals("null")) {
                    nameWeek = "";
                }
                personWeek.put("user_name", nameWeek);
                String distanceWeek = weekPerson.getString("distance");
                if (distanceWeek.equals("null")) {
                    distanceWeek = "";
                }
                personWeek.put("user_mileage", formatMileage(distanceWeek));
            } else {
                // The getters then return null, which is how callers see that there is no personal
                // row.
                personTotal = null;
                personWeek = null;
            }

        } catch (JSONException e) {

        }
        // This runs after the catch, so even on a parse error the lists are replaced by whatever
        // rows were parsed before the failure.
        totalRanks = newTotalRanks;
        weekRanks = newWeekRanks;
    }

    /**
     * A fresh map is installed before parsing, so a JSON error leaves it empty or partly filled
     * rather than keeping the old values.
     */
    private void parsePersonalMileage(String result) {

        personalMileage = new HashMap<String, Object>();

        try {

            JSONObject obj = new JSONObject(result);
            JSONObject data = obj.getJSONObject("data");
            String distanceTotal = data.getString("distance_total");
            if (distanceTotal.equals("null")) {
                // A missing total distance becomes "0" while missing ranks become "", and the
                // distance is kept raw, not passed through formatMileage.
                distanceTotal = "0";
            }
            personalMileage.put("distance_total", distanceTotal);
            String rankTotal = data.getString("rank_total");
            if (rankTotal.equals("null")) {
                rankTotal = "";
            }
            personalMileage.put("rank_total", rankTotal);
            String rankWeek = data.getString("rank_week");
            if (rankWeek.equals("null")) {
                rankWeek = "";
            }
            personalMileage.put("rank_week", rankWeek);

        } catch (JSONException e) {

        }
    }

    /**
     * The file is opened in private mode, replacing earlier content, and the string is encoded
     * with the platform default charset; any failure is swallowed so the success path goes on.
     */
    private void saveRankCache(Context context, String result) {

        FileOutputStream fout = null;
        try {
            fout = context.openFileOutput("rank.json", Context.MODE_PRIVATE);
            byte[] bytes = result.getBytes();
            fout.write(bytes);
        } catch (Exception e) {
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns "" when the file is missing or unreadable; otherwise it reads available() bytes in a
     * single read and decodes them as UTF-8.
     */
    private String loadRankCache(Context context) {

        String result = "";
        FileInputStream fin = null;
        try {
            fin = context.openFileInput("rank.json");
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception e) {
                }
            }
        }

        return result;
    }

    /**
     * Null, empty or unparsable input gives "". Otherwise the value is parsed as a float, grouped
     * in thousands, rounded to at most one decimal and suffixed with 公里. For example, "12345.67"
     * becomes "12,345.7公里", and the grouping and decimal symbols follow the default locale.
     */
    public static String formatMileage(String distance) {

        if (distance == null) {
            return "";
        } else if (StringUtils.isEmpty(distance)) {
            return "";
        } else {

            try {
                float mileage = Float.parseFloat(distance);
                DecimalFormat fnum = new DecimalFormat("###,###,###.#");
                if (fnum == null) {
                    return "";
                }
                return fnum.format(mileage) + "公里";

            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * The getters hand out the live field objects, so a later parse swaps what later calls return.
     */
    public Map<String, Object> getPersonalMileage() {
        return personalMileage;
    }

    public Map<String, Object> getTotalPerson() {
        return personTotal;
    }

    public Map<String, Object> getWeekPerson() {
        return personWeek;
    }

    public List<Map<String, Object>> getTotalRanks() {

        return totalRanks;
    }

    public List<Map<String, Object>> getWeekRanks() {

        return weekRanks;
    }

    /**
     * Both methods are called on the task's worker thread, not on the handler's thread.
     */
    public interface RequestCallback {
        void onSuccess(String result);

        void onError(Exception e);
    }

    /**
     * Each task builds its own client and shuts its connection manager down at the end of run, so
     * an instance serves one request; connection attempts time out after 3 s and reads after 5 s.
     */
    private class PersonalMileageTask implements Runnable {

        private int connectTimeout = 3000;
        private int socketTimeout = 5000;
        private HttpParams httpParams;
        private DefaultHttpClient httpClient;
        private RequestCallback callback;

        public PersonalMileageTask(final RequestCallback callback) {
            this.callback = callback;
            this.httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
            httpClient = new DefaultHttpClient(httpParams);
        }

        @Override
        public void run() {

            // The token is sent as-is, with no login check, unlike RankTask.
            String bduss = LoginManager.getInstance().getBduss();

            String url = buildPersonUrl(bduss);

            HttpGet httpGet = new HttpGet(url);

            try {

                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity entity = httpResponse.getEntity();
                // With a null entity neither callback fires, so the caller's handler gets no
                // message.
                if (entity != null) {
                    String result = EntityUtils.toString(entity);
                    LogUtil.e("debug3.2_personTask", result);
                    if (TextUtils.isEmpty(result)) {
                        callback.onError(null);
                    } else {
                        try {
                            JSONObject obj = new JSONObject(result);
                            // A missing errno throws JSONException and goes to onError with that
                            // exception; a non-zero value is reported with a null exception.
                            int errno = obj.getInt("errno");
                            if (errno != 0) {
                                callback.onError(null);
                                return;
                            }

                            callback.onSuccess(result);
                        } catch (JSONException e) {
                            callback.onError(e);
                        }
                    }
                }

            } catch (Exception e) {
                // Network and HTTP failures all arrive here and are reported without the
                // exception.
                callback.onError(null);
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    private class RankTask implements Runnable {

        private int connectTimeout = 3000;
        private int socketTimeout = 5000;
        private HttpParams httpParams;
        private DefaultHttpClient httpClient;
        private RequestCallback callback;

        public RankTask(final RequestCallback callback) {
            this.callback = callback;
            this.httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
            httpClient = new DefaultHttpClient(httpParams);
        }

        @Override
        public void run() {

            String bduss = LoginManager.getInstance().getBduss();

            // 未登陆用户不显示个人排行信息
            if (!LoginManager.getInstance().isLogin()) {
                // A placeholder token replaces the real one when the user is logged out.
                bduss = "0";
            }

            String url = buildRankUrl(bduss);

            HttpGet httpGet = new HttpGet(url);

            try {

                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity entity = httpResponse.getEntity();
                if (entity != null) {
                    String result = EntityUtils.toString(entity);
                    LogUtil.e("debug3.2_RankTask", result);
                    if (TextUtils.isEmpty(result)) {
                        callback.onError(null);
                    } else {
                        try {
                            JSONObject obj = new JSONObject(result);
                            int errno = obj.getInt("errno");
                            if (errno != 0) {
                                callback.onError(null);
                                return;
                            }
                            callback.onSuccess(result);
                        } catch (JSONException e) {
                            callback.onError(e);
                        }
                    }
                }

            } catch (Exception e) {
                callback.onError(null);
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Collects six device and app parameters in a fixed order, URL-encodes them with HttpUtils and
     * appends them to the rank-list endpoint.
     */
    public String buildRankUrl(String bduss) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        String strOs = VDeviceAPI.getOsVersion();
        String strMobile = VDeviceAPI.getPhoneType();
        String strCuid = PackageUtil.getCuid();
        String strChannel = VDeviceAPI.getChannelID();
        // The integer version code is sent as its decimal text.
        String intAppvercode = Integer.toString(VDeviceAPI.getAppVersionCode());
        String strBduss = bduss;

        // os
        NameValuePair os = new BasicNameValuePair("os", strOs);
        params.add(os);

        // mobile
        NameValuePair mobile = new BasicNameValuePair("mobile", strMobile);
        params.add(mobile);

        // cuid
        NameValuePair cuid = new BasicNameValuePair("cuid", strCuid);
        params.add(cuid);

        // channel
        NameValuePair channel = new BasicNameValuePair("channel", strChannel);
        params.add(channel);

        // appvercode
        NameValuePair appvercode = new BasicNameValuePair("appvercode", intAppvercode);
        params.add(appvercode);

        // bduss
        NameValuePair bduss4Nv = new BasicNameValuePair("bduss", strBduss);
        params.add(bduss4Nv);

        String paramsUrl = HttpUtils.buildParamListInHttpRequestUrlEncode(params);

        String url = "https://navi-api.example/distance/ranklist?" + paramsUrl;

        // the query carries the login token, so only the endpoint is logged
        LogUtil.e("debug3.2_RankTask", "https://navi-api.example/distance/ranklist");

        return url;
    }

    /**
     * Builds the same six parameters as buildRankUrl; only the endpoint path differs.
     */
    public String buildPersonUrl(String bduss) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        String strOs = VDeviceAPI.getOsVersion();
        String strMobile = VDeviceAPI.getPhoneType();
        String strCuid = PackageUtil.getCuid();
        String strChannel = VDeviceAPI.getChannelID();
        String intAppvercode = Integer.toString(VDeviceAPI.getAppVersionCode());
        String strBduss = bduss;

        // os
        NameValuePair os = new BasicNameValuePair("os", strOs);
        params.add(os);

        // mobile
        NameValuePair mobile = new BasicNameValuePair("mobile", strMobile);
        params.add(mobile);

        // cuid
        NameValuePair cuid = new BasicNameValuePair("cuid", strCuid);
        params.add(cuid);

        // channel
        NameValuePair channel = new BasicNameValuePair("channel", strChannel);
        params.add(channel);

        // appvercode
        NameValuePair appvercode = new BasicNameValuePair("appvercode", intAppvercode);
        params.add(appvercode);

        // bduss
        NameValuePair bduss4Nv = new BasicNameValuePair("bduss", strBduss);
        params.add(bduss4Nv);

        String paramsUrl = HttpUtils.buildParamListInHttpRequestUrlEncode(params);

        String url = "https://navi-api.example/distance/disInfo?" + paramsUrl;

        // the query carries the login token, so only the endpoint is logged
        LogUtil.e("debug3.2_personTask", "https://navi-api.example/distance/disInfo");

        return url;
    }

}
