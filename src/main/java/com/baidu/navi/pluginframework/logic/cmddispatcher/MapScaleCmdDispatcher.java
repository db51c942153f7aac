/*
 * Handles three map commands chosen by ds.mCmd: reporting the current zoom level with its scale
 * distance, zooming in, or zooming out. Every non-null command, an unrecognised name included,
 * gets a success reply carrying that command name, and only getMapScale puts values into the
 * bundle.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.os.Bundle;

import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;

public class MapScaleCmdDispatcher implements ICommandExecutor {

    @Override
    public void exeCommand(final DataStruct ds, final ICommandCallback cb, CommandExecutor enviroment) {
        if (ds != null) {
            Bundle params = new Bundle();
            if ("getMapScale".equals(ds.mCmd)) {
                int level = NMapControlProxy.getInstance().getZoomLevel();
                // The distance is derived from the level just read, so both values in the reply
                // describe the same zoom state.
                int dis = NMapControlProxy.getScaleDis(level);
                params.putInt("scaleLevel", level);
                params.putInt("scaleDis", dis);
            } else if ("mapZoomIn".equals(ds.mCmd)) {
                BNMapController.getInstance().zoomIn();
            } else if ("mapZoomOut".equals(ds.mCmd)) {
                BNMapController.getInstance().zoomOut();
            }

            if (cb != null) {
                cb.callback(0, CmdDispatcherUtil.getParams(ds.mCmd, true, params));
            }
        }

    }
}
