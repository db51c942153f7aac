/*
 * Reads the wanted image width and height; each one absent from "params" keeps its current value,
 * which is 0 in a new struct.
 */
package com.baidu.navi.protocol.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "setImageSize": the size of the images the plugin wants.
 */
public class SetImageSizeDataStruct extends DataStruct {

    public int width;
    public int height;

    public SetImageSizeDataStruct(String cmd) {
        super(cmd);
    }

    @Override
    public void readParams(JSONObject params) throws JSONException {
        width = params.optInt("width", width);
        height = params.optInt("height", height);
    }
}
