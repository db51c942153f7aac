/*
 * Requests the detail record of one plugin by its id and turns the returned data object into a
 * PluginContext stored in pluginContext.
 */
package com.baidu.navi.logic.commandparser.plugin;

import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navisdk.logic.ReqData;

import org.json.JSONObject;

public class AppCmdPluginDetail extends HttpPluginBase {
	Integer pluginId;
	Integer versionCode;
	PluginContext pluginContext;

	@Override
	protected String getUrl() {
		return "https://app.navi.example/plugin/detail";
	}

	@Override
	protected void unpacketParams(ReqData reqdata) {
		pluginId = (Integer) reqdata.mParams.get("appparam.plugin.id");
		versionCode = (Integer) reqdata.mParams.get("appparam.plugin.versioncode");
		requestParams.addParam("plugin_id", String.valueOf(pluginId));
	}

	@Override
	protected void parseResult() {
		// data is an array when the server sent one instead of an object, so both missing data and
		// an array end as app error 4 and pluginContext is left unset.
		if (responseData == null || !(responseData instanceof JSONObject)) {
			mRet.setAppError(4);
			return;
		}

		pluginContext = PluginContext.valueOf((JSONObject) responseData);
		mRet.setSuccess();
	}
	
}
