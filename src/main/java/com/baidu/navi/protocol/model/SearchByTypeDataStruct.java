package com.baidu.navi.protocol.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "searchByType": places of a category around the current location.
 */
public class SearchByTypeDataStruct extends DataStruct {

    public int type;

    public SearchByTypeDataStruct(String cmd) {
        super(cmd);
    }

    @Override
    public void readParams(JSONObject params) throws JSONException {
        type = params.optInt("type", type);
    }
}
