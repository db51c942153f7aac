package com.baidu.navi.protocol.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "updateDeviceStatus": a device of the car ("GPS") was switched on or off.
 */
public class UpdateDeviceStatusDataStruct extends DataStruct {

    public String device;
    public boolean enabled;

    public UpdateDeviceStatusDataStruct(String cmd) {
        super(cmd);
    }

    @Override
    public void readParams(JSONObject params) throws JSONException {
        device = params.optString("device", device);
        enabled = params.optBoolean("enabled", enabled);
    }
}
