/*
 * Turns plugin JSON events into command calls. onCommand takes the JSON text and the callback out
 * of the parameter map and passes them to onReceiveCommand. onReceiveCommand unpacks the text with
 * the protocol module and routes on the command name to the matching CommandExecutor method. Empty
 * text, a failed unpack or an unknown command name end the call without any callback.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.datastruct.JsonEventData;
import com.baidu.navi.pluginframework.logic.CmdDispatcher;
import com.baidu.navi.protocol.BNaviProtocol;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.RerouteDataStruct;
import com.baidu.navi.protocol.model.RoutePlanDataStruct;

import java.util.Map;

public class JsonCmdDispatcher extends CmdDispatcher {
    @Override
    public void onCommand(Context context, int cmdId, Map<String, IPluginAccessible> paramValues) {
        // The keys navi.json and navi.callback must hold a JsonEventData and an ICommandCallback,
        // because any other type throws ClassCastException here. A missing callback arrives as
        // null, and the handlers check for null before replying.
        JsonEventData eventData = (JsonEventData) paramValues.get("navi.json");
        ICommandCallback callback = (ICommandCallback) paramValues.get("navi.callback");
        if (eventData != null) {
            onReceiveCommand(eventData.mJson, callback);
        }
    }

    public void onReceiveCommand(String json, ICommandCallback cb) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Unpacking picks the data struct subtype, and the route and reRoute branches cast to it,
        // so each of those names must unpack to its matching type.
        DataStruct ds = BNaviProtocol.getInstance().unpack(json);
        if (ds != null) {
            String cmd = ds.mCmd;
            // Names are compared case-sensitively, and any name not listed falls through and is
            // ignored; getPluginInfo is routed to getPluginStatus.
            if (("route").equals(cmd)) {
                // The first command to arrive creates the CommandExecutor singleton and binds it
                // to the navigation activity.
                CommandExecutor.getInstance().route((RoutePlanDataStruct) ds, cb);
            } else if (("reRoute").equals(cmd)) {
                CommandExecutor.getInstance().reRoute((RerouteDataStruct) ds, cb);
            } else if (("stopNavi").equals(cmd)) {
                // stopNavi, getFavorite and getHomeAndCompany receive null instead of the unpacked
                // data, so their handlers cannot rely on it.
                CommandExecutor.getInstance().stopNavi(null, cb);
            } else if (("getFavorite").equals(cmd)) {
                CommandExecutor.getInstance().getFavorite(null, cb);
            } else if (("getHomeAndCompany").equals(cmd)) {
                CommandExecutor.getInstance().getHomeAndCompany(null, cb);
            } else if (("setImageSize").equals(cmd)) {
                CommandExecutor.getInstance().setImageSize(ds, cb);
            } else if (("startNavi").equals(cmd)) {
                CommandExecutor.getInstance().startNavi(ds, cb);
            } else if (("getMapImage").equals(cmd)) {
                CommandExecutor.getInstance().getMapImage(ds, cb);
            } else if (("keywordSuggest").equals(cmd)) {
                CommandExecutor.getInstance().keywordSuggest(ds, cb);
            } else if (("searchByKeyword").equals(cmd)) {
                CommandExecutor.getInstance().searchByKeyword(ds, cb);
            } else if (("searchByType").equals(cmd)) {
                CommandExecutor.getInstance().searchByType(ds, cb);
            } else if (("voiceRecognise").equals(cmd)) {
                CommandExecutor.getInstance().voiceRecognise(ds, cb);
            } else if (("getMapScale").equals(cmd)) {
                CommandExecutor.getInstance().getMapScale(ds, cb);
            } else if (("mapZoomIn").equals(cmd)) {
                CommandExecutor.getInstance().mapZoomIn(ds, cb);
            } else if (("mapZoomOut").equals(cmd)) {
                CommandExecutor.getInstance().mapZoomOut(ds, cb);
            } else if (("getStatus").equals(cmd)) {
                CommandExecutor.getInstance().getStatus(ds, cb);
            } else if (("getPluginInfo").equals(cmd)) {
                CommandExecutor.getInstance().getPluginStatus(ds, cb);
            } else if (("updateDeviceStatus").equals(cmd)) {
                CommandExecutor.getInstance().updateDeviceStatus(ds,cb);
            }else if (("updateLocation").equals(cmd)) {
                CommandExecutor.getInstance().updateLocation(ds,cb);
            }
        }
    }

}
