package com.baidu.navi.protocol.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A favourite as the favourites file of the plugin protocol holds it. JSON keys: key, name, addr,
 * phone, cityName, cityId, addTime, x, y (x and y in the favourite's own map coordinates).
 */
public class FavoriteDataInfo {

    public String mFavKey;
    public String mFavName;
    public String mFavAddr;
    public String mPhone;
    public String mFavCityName;
    public int mFavCityId;
    public long mFavTime;
    public int mLongtitude;
    public int mLatitude;

    public FavoriteDataInfo(String key, String name, String addr, String phone, String cityName,
            int cityId, long addTime, int x, int y) {
        mFavKey = key;
        mFavName = name;
        mFavAddr = addr;
        mPhone = phone;
        mFavCityName = cityName;
        mFavCityId = cityId;
        mFavTime = addTime;
        mLongtitude = x;
        mLatitude = y;
    }

    public static JSONObject toJsonObject(FavoriteDataInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("key", info.mFavKey);
            json.putOpt("name", info.mFavName);
            json.putOpt("addr", info.mFavAddr);
            json.putOpt("phone", info.mPhone);
            json.putOpt("cityName", info.mFavCityName);
            json.put("cityId", info.mFavCityId);
            json.put("addTime", info.mFavTime);
            json.put("x", info.mLongtitude);
            json.put("y", info.mLatitude);
        } catch (JSONException e) {
            // only finite numbers and strings are put
        }
        return json;
    }

    /**
     * Null when an entry is not an object or lacks name, x or y.
     */
    public static List<FavoriteDataInfo> valueOf(JSONArray array) {
        List<FavoriteDataInfo> list = new ArrayList<FavoriteDataInfo>(array.length());
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                list.add(new FavoriteDataInfo(json.optString("key", null), json.getString("name"),
                        json.optString("addr", null), json.optString("phone", null),
                        json.optString("cityName", null), json.optInt("cityId", 0),
                        json.optLong("addTime", 0L), json.getInt("x"), json.getInt("y")));
            }
        } catch (JSONException e) {
            return null;
        }
        return list;
    }
}
