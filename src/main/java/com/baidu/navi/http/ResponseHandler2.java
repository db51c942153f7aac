package com.baidu.navi.http;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * A response handler for JSON services: onSuccess gets the parsed body (a JSONObject or
 * JSONArray); a body that is no JSON object or array is a failure (JSONException).
 */
public abstract class ResponseHandler2 extends ResponseHandler {

    @Override
    public abstract void onSuccess(Object json);

    @Override
    public abstract void onFailure(Throwable error);

    @Override
    protected void handleSuccessMessage(String body) {
        Object json;
        try {
            json = body == null ? null : new JSONTokener(body).nextValue();
        } catch (JSONException e) {
            onFailure(e);
            return;
        }
        if (json instanceof org.json.JSONObject || json instanceof org.json.JSONArray) {
            onSuccess(json);
        } else {
            onFailure(new JSONException("not a JSON object or array: " + body));
        }
    }
}
