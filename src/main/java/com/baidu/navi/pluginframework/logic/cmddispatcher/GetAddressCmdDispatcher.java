/*
 * Answers the home-and-company request by reading the saved addresses and turning each one that is
 * set into a JSON point under the keys home and company. It calls back with success even when
 * neither address is set, leaving the bundle empty.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.os.Bundle;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.GeoPointInfo;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import org.json.JSONObject;

public class GetAddressCmdDispatcher implements ICommandExecutor {

    @Override
    public void exeCommand(DataStruct ds, ICommandCallback cb, CommandExecutor enviroment) {
        Bundle params = new Bundle();

        NaviActivity naviActivity = enviroment.getActivity();
        // Read before the check but used only if a home address is set; the company branch reads
        // its own node.
        RoutePlanNode rpn = AddressSettingModel.getHomeAddrNode(naviActivity);
        if (AddressSettingModel.hasSetHomeAddr(naviActivity)) {
            GeoPointInfo geoPointInfo = new GeoPointInfo(rpn.getLongitudeE6(), rpn.getLatitudeE6(),
                    rpn.mName, rpn.mDescription);
            JSONObject home = GeoPointInfo.toJSONObject(geoPointInfo, false, true);
            params.putString("home", home.toString());
        }
        if (AddressSettingModel.hasSetCompAddr(naviActivity)) {
            rpn = AddressSettingModel.getCompAddrNode(naviActivity);
            GeoPointInfo geoPointInfo = new GeoPointInfo(rpn.getLongitudeE6(), rpn.getLatitudeE6(),
                    rpn.mName, rpn.mDescription);
            JSONObject company = GeoPointInfo.toJSONObject(geoPointInfo, false, true);
            params.putString("company", company.toString());
        }
        if (cb != null) {
            // Result code 0 and success true are always sent, so callers detect a missing address
            // by the absent key.
            cb.callback(0, CmdDispatcherUtil.getParams("getHomeAndCompany",
                    true, params));
        }
    }
}
