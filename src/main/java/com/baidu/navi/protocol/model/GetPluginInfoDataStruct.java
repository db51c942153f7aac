package com.baidu.navi.protocol.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "getPluginInfo": name, version, summary and running state of a plugin.
 */
public class GetPluginInfoDataStruct extends DataStruct {

    public int pluginId;

    public GetPluginInfoDataStruct(String cmd) {
        super(cmd);
    }

    @Override
    public void readParams(JSONObject params) throws JSONException {
        pluginId = params.optInt("pluginId", pluginId);
    }
}
