/*
 * Starts a route calculation between a start and an end point and reports the outcome through the
 * command callback. exeCommand builds the node list with getNavNodeList; with at least two nodes
 * it registers a new MyRouteHandler with the route planner and then submits the nodes, otherwise
 * it replies with failure at once. On message 4 the handler may show fragment 52 when a map or
 * plugin screen is current, and replies with total time and distance from the shared
 * RoutePlanModel. It unregisters itself on messages 4, 7 and 32.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.fragment.MapHomeFragment;
import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.pluginframework.fragment.PluginContentFragment;
import com.baidu.navi.pluginframework.fragment.PluginDetailsFragment;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.GeoPointInfo;
import com.baidu.navi.protocol.model.RoutePlanDataStruct;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * 发起算路
 */
public class RoutePlanCmdDispatcher implements ICommandExecutor {
    private static final String TAG = RoutePlanCmdDispatcher.class.getSimpleName();
    CommandExecutor mEnviroment;

    @Override
    public void exeCommand(DataStruct ds, ICommandCallback cb, CommandExecutor enviroment) {
        // The handler reaches the activity's fragment manager through this field, so it has to be
        // set before the handler can receive a result.
        mEnviroment = enviroment;
        RoutePlanDataStruct routeDS = (RoutePlanDataStruct) ds;
        ArrayList<RoutePlanNode> nodeList = getNavNodeList(routeDS);

        if (nodeList != null && nodeList.size() > 1) {
            // The handler is registered before the points are submitted, so it is in place when
            // the planner posts results.
            BNRoutePlaner.getInstance().addRouteResultHandler(new MyRouteHandler(ds.mCmd, cb));
            BNRoutePlaner.getInstance().setPointsToCalcRoute(nodeList);
        } else if (cb != null) {
            cb.callback(0, CmdDispatcherUtil.getParams(ds.mCmd, false, new Bundle()));
        }
    }

    /**
     * Returns the start node first and the end node second, so the list holds 0 to 2 nodes. A
     * missing or invalid start falls back to the current location node, while the end has no
     * fallback. Example: a valid end and no start, with a known location, gives [current location,
     * end] and a route is planned; if the location lookup yields null, only the end is added and
     * exeCommand reports failure.
     */
    public ArrayList<RoutePlanNode> getNavNodeList(RoutePlanDataStruct ds) {
        ArrayList<RoutePlanNode> navNodeList = new ArrayList<RoutePlanNode>();

        RoutePlanDataStruct sds = ds;
        GeoPointInfo startPoint = sds.startPoint;
        GeoPointInfo endPoint = sds.endPoint;

        RoutePlanNode startNode = null;
        RoutePlanNode endNode = null;

        if (startPoint != null && startPoint.isValid()) {
            startNode = new RoutePlanNode();
            startNode.mName = startPoint.name;
            // x and y are copied into the GeoPoint as given, with no conversion.
            startNode.mGeoPoint = new GeoPoint(startPoint.x, startPoint.y);
        } else {
            startNode = BNGeoLocateManager.getInstance().getCurLocationNode();
        }

        if (endPoint != null && endPoint.isValid()) {
            endNode = new RoutePlanNode();
            endNode.mName = endPoint.name;
            endNode.mGeoPoint = new GeoPoint(endPoint.x, endPoint.y);
        }

        if (startNode != null) {
            navNodeList.add(startNode);
        }

        if (endNode != null) {
            navNodeList.add(endNode);
        }

        return navNodeList;
    }

    /**
     * Returns null when no RoutePlanModel is registered, in which case the success callback
     * carries null params; both values are stored as the strings the model returns.
     */
    private Bundle getRoutePlanResultParams() {
        Bundle bundle = null;

        RoutePlanModel mRoutePlanModel = (RoutePlanModel) NaviDataEngine
                .getInstance().getModel("RoutePlanModel");
        if (mRoutePlanModel != null) {
            bundle = new Bundle();

            mRoutePlanModel.getDistance();
            bundle.putString("totalTime", mRoutePlanModel.getTotalTime());
            bundle.putString("distance", mRoutePlanModel.getDistance());
        }
        return bundle;
    }

    /**
     * Inner class so it can use the outer mEnviroment and getRoutePlanResultParams; each
     * exeCommand creates its own instance, capturing that command's name and callback.
     */
    class MyRouteHandler extends Handler {
        private ICommandCallback mCallback;
        private String mCmd;

        public MyRouteHandler(String cmd, ICommandCallback callback) {
            mCmd = cmd;
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 算路成功
                case 4:
                    LogUtil.e(TAG, "onRoutePlanSuccess.");
                    ContentFragmentManager fragmentManager = mEnviroment.getActivity()
                            .getNaviFragmentManager();
                    // A null fragment manager skips the screen change but the caller still gets
                    // its reply.
                    if (fragmentManager != null) {
                        ContentFragment currentContentFragment = fragmentManager
                                .getCurrentFragment();
                        // Only these three screens trigger the switch; any other current screen is
                        // left as it is.
                        if (currentContentFragment instanceof MapHomeFragment
                                || currentContentFragment instanceof PluginDetailsFragment
                                || currentContentFragment instanceof PluginContentFragment) {
                            fragmentManager.showFragment(52, null);
                        }
                    }

                    if (mCallback != null) {
                        Bundle params = getRoutePlanResultParams();
                        mCallback.callback(0, CmdDispatcherUtil.getParams(mCmd, true, params));
                    }
                    // Removed after replying so later route results do not reach this command's
                    // callback a second time.
                    BNRoutePlaner.getInstance().removeRouteResultHandler(this);
                    break;
                case 7:
                    if (mCallback != null) {
                        mCallback.callback(0, CmdDispatcherUtil.getParams(mCmd, false, null));
                    }
                    BNRoutePlaner.getInstance().removeRouteResultHandler(this);
                    break;
                // Message 32 detaches the handler without sending any reply.
                case 32:
                    BNRoutePlaner.getInstance().removeRouteResultHandler(this);
                    break;
                // Message 36 reports failure but leaves the handler registered, so a later message
                // can still produce another reply to the same callback.
                case 36:
                    if (mCallback != null) {
                        mCallback.callback(0, CmdDispatcherUtil.getParams(mCmd, false, null));
                    }
                    break;
                default:
                    break;
            }

        }
    };

}
