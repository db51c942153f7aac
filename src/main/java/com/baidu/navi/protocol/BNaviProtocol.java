package com.baidu.navi.protocol;

import android.os.Bundle;

import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.DataStructFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON of the plugin command protocol.
 * <p>
 * A command: {"cmd": name, "params": {fields of the command}}; "params" may be left out.
 * <p>
 * A result: {"module": this app's module name, "cmd": name, "errCode": 0 on success,
 * "params": {the result's values}}. Nested bundles become nested objects; byte arrays are left
 * out (images go beside the JSON).
 */
public class BNaviProtocol {

    private static final BNaviProtocol sInstance = new BNaviProtocol();

    private String mModuleName;

    public static BNaviProtocol getInstance() {
        return sInstance;
    }

    public void setModuleName(String name) {
        mModuleName = name;
    }

    /**
     * The command's struct with its fields read, or null for text that is no command JSON, an
     * unknown command or a field of the wrong type.
     */
    public DataStruct unpack(String json) {
        try {
            JSONObject root = new JSONObject(json);
            DataStruct ds = DataStructFactory.createDataStruct(root.optString("cmd", null));
            if (ds != null) {
                JSONObject params = root.optJSONObject("params");
                ds.readParams(params == null ? new JSONObject() : params);
            }
            return ds;
        } catch (JSONException e) {
            return null;
        }
    }

    public String packResult(DataStruct ds) {
        JSONObject root = new JSONObject();
        try {
            root.putOpt("module", mModuleName);
            root.put("cmd", ds.mCmd);
            root.put("errCode", ds.commandResult.errCode);
            root.put("params", toJSON(ds.commandResult.params));
        } catch (JSONException e) {
            // only names, numbers and strings are put
        }
        return root.toString();
    }

    private static JSONObject toJSON(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        if (bundle == null) {
            return json;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                json.put(key, toJSON((Bundle) value));
            } else if (!(value instanceof byte[])) {
                json.put(key, JSONObject.wrap(value));
            }
        }
        return json;
    }
}
