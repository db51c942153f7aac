/*
 * Base for HTTP tasks against the plugin server: subclasses supply only a path, and responses
 * become a JsonResult.
 */
package com.baidu.navi.pluginframework.utils.protocol;

import com.baidu.navi.net.http.BaseHttpTask;

import org.json.JSONObject;

public abstract class PluginTaskBase extends BaseHttpTask {

    public static final String SERVER_BASE_URL = "http://plugins.example/plugin/";

    /**
     * get sub server url, appended to SERVER_BASE_URL
     */
    public abstract String getSubServerUrl();

    @Override
    protected String getServerUrl() {
        // The subclass path is appended directly after SERVER_BASE_URL, which already ends in a
        // slash.
        return SERVER_BASE_URL + getSubServerUrl();
    }

    @Override
    protected JsonResult parseBaseTaskJsonReslut(JSONObject retJson) {
        JsonResult result = null;
        // A response lacking errno or data yields null; data is read as an object, else as an
        // array, else left null.
        if (retJson != null
                && retJson.has("errno")
                && retJson.has("data")) {
            result = new JsonResult();
            result.errno = retJson.optInt("errno", -1);
            result.data = retJson.optJSONObject("data");
            if (result.data == null) {
                // try array
                result.data = retJson.optJSONArray("data");
            }
        }
        return result;
    }

}
