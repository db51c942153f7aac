package com.baidu.navi.protocol.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "startNavi": start guidance on the planned route; useCarGPS guides by the car's GPS.
 */
public class StartNaviDataStruct extends DataStruct {

    public boolean useCarGPS;

    public StartNaviDataStruct(String cmd) {
        super(cmd);
    }

    @Override
    public void readParams(JSONObject params) throws JSONException {
        useCarGPS = params.optBoolean("useCarGPS", useCarGPS);
    }
}
