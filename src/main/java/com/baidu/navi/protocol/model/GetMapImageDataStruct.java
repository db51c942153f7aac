package com.baidu.navi.protocol.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "getMapImage": a screenshot of the map, scaled to width x height.
 */
public class GetMapImageDataStruct extends DataStruct {

    public int width;
    public int height;

    public GetMapImageDataStruct(String cmd) {
        super(cmd);
    }

    @Override
    public void readParams(JSONObject params) throws JSONException {
        width = params.optInt("width", width);
        height = params.optInt("height", height);
    }
}
