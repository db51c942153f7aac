/*
 * Loads the plugin list for a city and feeds it into the shared PluginController. putListParams
 * stores the inputs, and unpacketParams sends the city, the install info and the query type.
 * parseResult reads the recommended list and the installed object's normal and upgrade lists, and
 * sets the controller's guide red point from is_new and a stored md5. It then rebuilds the
 * controller's lists, with query types 0 and 1 choosing which cache is flushed before the append
 * and saved after it.
 */
package com.baidu.navi.logic.commandparser.plugin;

import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.logic.ReqData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCmdPluginGetList extends HttpPluginBase {
	Integer page;
	Integer count;
	Integer cityId;
	Integer queryType;
	String installInfo;

	List<PluginContext> normalList;
	List<PluginContext> upgradeList;
	List<PluginContext> recommendList;

	/**
	 * The controller is a singleton, so everything parseResult writes into it is seen by other
	 * users of the controller.
	 */
	PluginController pluginController = PluginController.getInstance();

	public static void putListParams(ReqData reqdata, int pageindex, int pagesize, int cityid, String installinfo,
			int queryno) {
		reqdata.mParams.put("appparam.plugin.page", pageindex);
		reqdata.mParams.put("appparam.plugin.count", pagesize);
		reqdata.mParams.put("appparam.plugin.cityid", cityid);
		reqdata.mParams.put("appparam.plugin.versionlist", installinfo);
		reqdata.mParams.put("appparam.plugin.querytypenum", queryno);
	}

	@Override
	protected String getUrl() {
		return "https://app.navi.example/plugin/newlist";
	}

	@Override
	protected void unpacketParams(ReqData reqdata) {
		page = (Integer) reqdata.mParams.get("appparam.plugin.page");
		count = (Integer) reqdata.mParams.get("appparam.plugin.count");
		cityId = (Integer) reqdata.mParams.get("appparam.plugin.cityid");
		queryType = (Integer) reqdata.mParams.get("appparam.plugin.querytypenum");
		installInfo = (String) reqdata.mParams.get("appparam.plugin.versionlist");

		requestParams.addParam("city", String.valueOf(cityId));
		requestParams.addParam("install_info", installInfo);
		// A query type of -1 leaves is_html5 out of the request entirely.
		if (queryType != -1) {
			requestParams.addParam("is_html5", String.valueOf(queryType));
		}
	}

	/**
	 * Entries for which PluginContext.valueOf returns null are skipped, so the result can be
	 * shorter than the array.
	 */
	private ArrayList<PluginContext> parsePluginList(JSONArray list) {
		ArrayList<PluginContext> result = new ArrayList<PluginContext>();
		for (int i = 0; i < list.length(); i++) {
			PluginContext plugin = PluginContext.valueOf(list.optJSONObject(i));
			if (plugin != null) {
				result.add(plugin);
			}
		}
		return result;
	}

	@Override
	protected void parseResult() {
		if (responseData != null && responseData instanceof JSONObject) {
			JSONArray recommobj = ((JSONObject) responseData).optJSONArray("recommend_list");
			JSONObject installobj = ((JSONObject) responseData).optJSONObject("installed_list");
			// Without an installed_list object the controller is left untouched and the command
			// fails with app error 4.
			if (installobj == null) {
				mRet.setAppError(4);
				return;
			}
			JSONArray normalobj = installobj.optJSONArray("normal_list");
			JSONArray upgradeobj = installobj.optJSONArray("upgrade_list");
			try {
				pluginController.mGuideRedPoint = ((JSONObject) responseData).getInt("is_new");
				// an unchanged md5 means the list was already seen, so no red point
				String md5 = BNSettingManager.getPluginMD5();
				String newPluginMd5 = ((JSONObject) responseData).getString("md5");
				// Example: stored md5 "a" and new md5 "a" give a red point of 0 even when is_new
				// is 1; a new md5 "b" keeps is_new and stores "b". With no stored md5, the new one
				// is stored and is_new is kept.
				if (md5 != null) {
					if (md5.equals(newPluginMd5)) {
						pluginController.mGuideRedPoint = 0;
					} else {
						BNSettingManager.setPluginMD5(newPluginMd5);
					}
				} else {
					BNSettingManager.setPluginMD5(newPluginMd5);
				}
			} catch (JSONException e) {
				// A missing is_new or md5 clears the red point, but parsing of the lists goes on.
				pluginController.mGuideRedPoint = 0;
				e.printStackTrace();
			}

			normalList = parsePluginList(normalobj);
			upgradeList = parsePluginList(upgradeobj);
			recommendList = parsePluginList(recommobj);
			
			// Type 0 clears all lists and type 1 only the H5 list; any other type appends to what
			// the controller already holds.
			if (queryType == 0) {
				pluginController.flushAllList();
			} else if(queryType == 1) {
				pluginController.flushH5List();
			}
			// All three lists go into the full list in this order: normal, recommended, upgrade.
			pluginController.appendToAll(normalList);
			pluginController.appendToAll(recommendList);
			pluginController.appendToAll(upgradeList);
			if (queryType == 0) {
				pluginController.saveAllFirstPage();
			} else if(queryType == 1) {
				pluginController.saveH5List();
			}
			
			// The upgrade and recommend lists are set after the full list is saved, and the
			// download state refresh comes last of all.
			pluginController.updateUpgradePluginList(upgradeList);
			pluginController.updateRecommendPluginList(recommendList);
			pluginController.UpdateStateFromDownload();
			mRet.setSuccess();

		} else {
			mRet.setAppError(4);
		}
	}
}
