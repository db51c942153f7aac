package com.baidu.navi.protocol.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A point in the plugin protocol: x (longitude) and y (latitude) in GeoPoint units, 1e-5 degrees
 * (the commands take them into GeoPoints and give GeoPoints out as they are), a name, and, for
 * list entries, a 1-based index, an address and a distance text; home and company carry a
 * description instead. JSON keys: x, y, name, index, addr, desc, distance.
 */
public class GeoPointInfo {

    public int x;
    public int y;
    public String name;
    public int index;
    public String addr;
    public String desc;
    public String distance;

    public GeoPointInfo() {
    }

    public GeoPointInfo(int x, int y, String name, int index, String addr) {
        this(x, y, name, index, addr, null);
    }

    public GeoPointInfo(int x, int y, String name, int index, String addr, String distance) {
        this.x = x;
        this.y = y;
        this.name = name;
        this.index = index;
        this.addr = addr;
        this.distance = distance;
    }

    public GeoPointInfo(int x, int y, String name, String desc) {
        this.x = x;
        this.y = y;
        this.name = name;
        this.desc = desc;
    }

    /**
     * A point on the earth other than (0, 0): |x| up to 180e5 and |y| up to 90e5.
     */
    public boolean isValid() {
        return (x != 0 || y != 0) && Math.abs(x) <= 18000000 && Math.abs(y) <= 9000000;
    }

    /**
     * Reads x, y and name (and the optional fields); x and y must be present.
     */
    public static GeoPointInfo valueOf(JSONObject json) throws JSONException {
        GeoPointInfo info = new GeoPointInfo();
        info.x = json.getInt("x");
        info.y = json.getInt("y");
        info.name = json.optString("name", null);
        info.index = json.optInt("index", 0);
        info.addr = json.optString("addr", null);
        info.desc = json.optString("desc", null);
        info.distance = json.optString("distance", null);
        return info;
    }

    /**
     * x, y and name always; the index when withIndex; addr, desc and distance when withDetails and
     * set.
     */
    public static JSONObject toJSONObject(GeoPointInfo info, boolean withIndex, boolean withDetails) {
        JSONObject json = new JSONObject();
        try {
            json.put("x", info.x);
            json.put("y", info.y);
            json.put("name", info.name);
            if (withIndex) {
                json.put("index", info.index);
            }
            if (withDetails) {
                json.putOpt("addr", info.addr);
                json.putOpt("desc", info.desc);
                json.putOpt("distance", info.distance);
            }
        } catch (JSONException e) {
            // only finite numbers and strings are put
        }
        return json;
    }

    public static JSONArray toJSONArray(List<GeoPointInfo> list, boolean withIndex,
            boolean withDetails) {
        JSONArray array = new JSONArray();
        for (GeoPointInfo info : list) {
            array.put(toJSONObject(info, withIndex, withDetails));
        }
        return array;
    }
}
