/*
 * Reports details of one downloaded plugin, looked up by the id in the request: whether the plugin
 * controller lists it as running, plus its name, version and summary. An unknown id gives an
 * unsuccessful callback with no bundle, and both replies echo the incoming command name.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.os.Bundle;

import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.GetPluginInfoDataStruct;

public class GetPluginInfoCmdDispatcher implements ICommandExecutor {

    @Override
    public void exeCommand(DataStruct ds, ICommandCallback cb, CommandExecutor enviroment) {
        if (ds != null) {
            GetPluginInfoDataStruct gpiDs = (GetPluginInfoDataStruct) ds;
            PluginController controller = PluginController.getInstance();
            // Null when no downloaded plugin has this id.
            PluginDownloadedContext pluginContext = controller.getDownloadedPluginById(gpiDs.pluginId);
            if (pluginContext != null) {
                boolean isRunning = false;
                // The running state is checked with the context's own id, not the id from the
                // request.
                if (controller.checkPluginInRunningList(pluginContext.mID)) {
                    isRunning = true;
                }

                Bundle params = new Bundle();
                params.putBoolean("isRunning", isRunning);
                params.putString("name", pluginContext.mName);
                params.putString("version", pluginContext.mVersion);
                params.putString("summary", pluginContext.mSummary);

                if (cb != null) {
                    // ds.mCmd is the command name from the request, so a getPluginInfo request is
                    // answered as getPluginInfo.
                    cb.callback(0, CmdDispatcherUtil.getParams(ds.mCmd, true, params));
                }
            } else {
                if (cb != null) {
                    cb.callback(0, CmdDispatcherUtil.getParams(ds.mCmd, false, null));
                }
            }
        }
    }
}
