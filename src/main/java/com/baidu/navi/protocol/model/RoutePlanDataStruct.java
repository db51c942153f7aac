/*
 * Reads both ends of the route as GeoPointInfo; a point that is absent, or is not a JSON object,
 * leaves its field null.
 */
package com.baidu.navi.protocol.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "route": plan a route from startPoint (the current location when absent) to endPoint.
 */
public class RoutePlanDataStruct extends DataStruct {

    public GeoPointInfo startPoint;
    public GeoPointInfo endPoint;

    public RoutePlanDataStruct(String cmd) {
        super(cmd);
    }

    @Override
    public void readParams(JSONObject params) throws JSONException {
        JSONObject start = params.optJSONObject("startPoint");
        // GeoPointInfo.valueOf throws when x or y is missing, so unpack returns null for the whole
        // command.
        startPoint = start == null ? null : GeoPointInfo.valueOf(start);
        JSONObject end = params.optJSONObject("endPoint");
        endPoint = end == null ? null : GeoPointInfo.valueOf(end);
    }
}
