/*
 * Reports the navigation state: whether guidance has begun and the names of the planned start and
 * end points, read from the route-plan model. A missing model or node leaves the matching name as
 * an empty string, and the reply always reports success under the incoming command name.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.os.Bundle;

import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.BNavigator;

public class GetStatusCmdDispatcher implements ICommandExecutor {

    @Override
    public void exeCommand(DataStruct ds, ICommandCallback cb, CommandExecutor enviroment) {
        if (ds != null) {
            Bundle params = new Bundle();

            BNavigator mBNavaitor = BNavigator.getInstance();

            boolean isNaviBegin = mBNavaitor.isNaviBegin();
            String strStartName = "";
            String strEndName = "";

            // The model is looked up by name and may be null, which the check below allows for.
            RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel(
                    "RoutePlanModel");

            if (routePlanModel != null) {
                RoutePlanNode start = routePlanModel.getStartNode();
                RoutePlanNode end = routePlanModel.getEndNode();

                // Each end point is checked separately, so a plan with only a start node still
                // reports the start name.
                if (start != null) {
                    strStartName = start.getName();
                }

                if (end != null) {
                    strEndName = end.getName();
                }
            }

            params.putBoolean("isNaviBegin", isNaviBegin);
            params.putString("start", strStartName);
            params.putString("end", strEndName);

            if (cb != null) {
                cb.callback(0, CmdDispatcherUtil.getParams(ds.mCmd, true, params));
            }
        }
    }
}
