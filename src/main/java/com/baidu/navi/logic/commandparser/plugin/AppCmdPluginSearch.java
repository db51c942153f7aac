/*
 * Searches plugins by name and collects the returned array into a list of PluginContext objects.
 */
package com.baidu.navi.logic.commandparser.plugin;

import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navisdk.logic.ReqData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCmdPluginSearch extends HttpPluginBase {
	String searchName;
	List<PluginContext> results;

	@Override
	protected String getUrl() {
		return "https://app.navi.example/plugin/search";
	}

	@Override
	protected void unpacketParams(ReqData reqdata) {
		searchName = (String) reqdata.mParams.get("appparam.plugin.searchname");
		requestParams.addParam("name", searchName);
	}

	@Override
	protected void parseResult() {
		// This command expects data to be an array; an object or missing data gives app error 4.
		if (responseData == null || !(responseData instanceof JSONArray)) {
			mRet.setAppError(4);
			return;
		}
		JSONArray jsonArray = (JSONArray) responseData;
		// Entries for which valueOf returns null are dropped, so results can hold fewer items than
		// the array has. An empty array succeeds with an empty list.
		results = new ArrayList<PluginContext>(jsonArray.length());
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObj = jsonArray.optJSONObject(i);
			PluginContext plugin = PluginContext.valueOf(jsonObj);
			if (plugin != null) {
				results.add(plugin);
			}
		}
		mRet.setSuccess();	
	}
}
