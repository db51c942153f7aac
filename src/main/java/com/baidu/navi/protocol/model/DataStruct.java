package com.baidu.navi.protocol.model;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One command of the plugin protocol: its name (mCmd), the fields of the request, read by the
 * command's subclass from the request's "params", and the result the command gives back.
 */
public class DataStruct {

    public String mCmd;

    public CommandResult commandResult = new CommandResult();

    /**
     * errCode 0 is success; params are the result's named values.
     */
    public static class CommandResult {
        public int errCode;
        public Bundle params;
    }

    public DataStruct(String cmd) {
        mCmd = cmd;
    }

    /**
     * Reads the command's fields from the request's "params"; a field that is absent keeps its
     * default. A field of the wrong type throws.
     */
    public void readParams(JSONObject params) throws JSONException {
    }
}
