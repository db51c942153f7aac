/*
 * Drives the group protocol over the socket layer for five commands: match, join, query, update
 * own info and quit. Each command pairs a listener with a task, both built in the constructor and
 * registered with MessageManager through registerListener. Requests are protobuf messages
 * serialized to bytes and sent with the matching task. Responses come back to the process*
 * handlers, which report through GroupCallback and chain the next step by posting to
 * FellowSocketCenter. A successful match leads to join, a successful join leads to update and
 * pulling group messages, and a successful update leads to query. JoinGroupInfoModel carries the
 * joined group id and user id between steps.
 */
package com.baidu.navisdk.fellow.group;

import android.os.Bundle;

import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.fellow.FellowConfigUtil;
import com.baidu.navisdk.fellow.FellowSocketCenter;
import com.baidu.navisdk.fellow.callback.GroupCallback;
import com.baidu.navisdk.fellow.config.FellowConstants;
import com.baidu.navisdk.fellow.message.JoinGroupResMsg;
import com.baidu.navisdk.fellow.message.MatchGroupResMsg;
import com.baidu.navisdk.fellow.message.QueryGroupInfoResMsg;
import com.baidu.navisdk.fellow.message.QuitGroupResMsg;
import com.baidu.navisdk.fellow.message.UpdateUserInfoResMsg;
import com.baidu.navisdk.fellow.protobuf.JoinGroup.JoinGroupReq;
import com.baidu.navisdk.fellow.protobuf.MatchGroup.MatchGroupReq;
import com.baidu.navisdk.fellow.protobuf.Navi;
import com.baidu.navisdk.fellow.protobuf.QueryGroupInfo.QueryGroupInfoReq;
import com.baidu.navisdk.fellow.protobuf.QuitGroup.QuitGroupReq;
import com.baidu.navisdk.fellow.protobuf.UpdateUserInfo.UpdateUserInfoReq;
import com.baidu.navisdk.fellow.socket.framework.MessageManager;
import com.baidu.navisdk.fellow.socket.framework.listener.SocketMessageListener;
import com.baidu.navisdk.fellow.socket.framework.message.SocketMessage;
import com.baidu.navisdk.fellow.socket.framework.message.SocketResponsedMessage;
import com.baidu.navisdk.fellow.socket.framework.task.SocketMessageTask;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.util.logic.BNLocationManagerProxy;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * 结伴组包括匹配，加入组等关于组的操作
 */
public class GroupManager {

    private SocketMessageListener mMatchGroupListener = null; // 组匹配的监听
    private SocketMessageTask mMatchGroupTask = null; // 组匹配的任务
    private SocketMessageListener mJoinGroupListener = null; // 加入组监听
    private SocketMessageTask mJoinGroupTask = null; // 加入组任务
    private SocketMessageListener mQueryGroupListener = null; // 查询单个组的监听
    private SocketMessageTask mQueryGroupTask = null; // 查询单个组的任务
    private SocketMessageListener mUpdateUserInfoListener = null; // 更新自己信息的监听
    private SocketMessageTask mUpdateUserInfoTask = null; // 更新自己信息的任务
    private SocketMessageListener mQuitListener = null; // 退出的监听
    private SocketMessageTask mQuitTask = null; // 退出的任务

    private GroupCallback mGroupCallback = null; // 组回调接口

    private static GroupManager mInstance = null;
    /**
     * Looked up once in the constructor and read each time getOriginalPoint and getDstPoint build
     * a match request.
     */
    private RoutePlanModel mRoutePlanModel = null;

    /**
     * Builds every listener and task once. Nothing reaches MessageManager until registerListener
     * is called, so constructing the instance alone neither sends nor receives anything.
     */
    private GroupManager() {
        mRoutePlanModel = (RoutePlanModel) NaviDataEngine
                .getInstance().getModel("RoutePlanModel");
        // 初始化监听
        mMatchGroupListener = new SocketMessageListener(FellowConstants.SocketCenterCmd.CMD_MATCH_GROUP) {

            @Override
            public void onMessage(SocketResponsedMessage responsedMessage) {
                // Each listener only forwards to its handler. The command passed to its
                // constructor decides which responses it receives.
                processMatchGroupRes(responsedMessage);
            }
        };

        mJoinGroupListener = new SocketMessageListener(FellowConstants.SocketCenterCmd.CMD_JOIN_GROUP) {

            @Override
            public void onMessage(SocketResponsedMessage responsedMessage) {
                processJoinGroupRes(responsedMessage);
            }
        };

        mQueryGroupListener = new SocketMessageListener(FellowConstants.SocketCenterCmd.CMD_QUERY_GROUP_INFO) {

            @Override
            public void onMessage(SocketResponsedMessage responsedMessage) {
                processQueryGroupRes(responsedMessage);
            }
        };

        mUpdateUserInfoListener = new SocketMessageListener(FellowConstants.SocketCenterCmd.CMD_UPDATE_USER_INFO) {
            @Override
            public void onMessage(SocketResponsedMessage responsedMessage) {
                processUpdateUserInfoRes(responsedMessage);
            }
        };

        mQuitListener = new SocketMessageListener(FellowConstants.SocketCenterCmd.CMD_QUITE_GROUP) {
            @Override
            public void onMessage(SocketResponsedMessage responsedMessage) {
                processQuitGroupRes(responsedMessage);
            }
        };

        // 初始化任务
        mMatchGroupTask = new SocketMessageTask(FellowConstants.SocketCenterCmd.CMD_MATCH_GROUP);
        mJoinGroupTask = new SocketMessageTask(FellowConstants.SocketCenterCmd.CMD_JOIN_GROUP);
        mQueryGroupTask = new SocketMessageTask(FellowConstants.SocketCenterCmd.CMD_QUERY_GROUP_INFO);
        mUpdateUserInfoTask = new SocketMessageTask(FellowConstants.SocketCenterCmd.CMD_UPDATE_USER_INFO);
        mQuitTask = new SocketMessageTask(FellowConstants.SocketCenterCmd.CMD_QUITE_GROUP);
        // 配置任务
        mMatchGroupTask.setResponsedClass(MatchGroupResMsg.class);
        // The response class set here must match the cast in the handler for the same command, or
        // that handler's cast fails when a response arrives.
        FellowConfigUtil.configSocketTask(mMatchGroupTask);

        mJoinGroupTask.setResponsedClass(JoinGroupResMsg.class);
        FellowConfigUtil.configSocketTask(mJoinGroupTask);

        mQueryGroupTask.setResponsedClass(QueryGroupInfoResMsg.class);
        FellowConfigUtil.configSocketTask(mQueryGroupTask);

        mUpdateUserInfoTask.setResponsedClass(UpdateUserInfoResMsg.class);
        FellowConfigUtil.configSocketTask(mUpdateUserInfoTask);

        mQuitTask.setResponsedClass(QuitGroupResMsg.class);
        FellowConfigUtil.configSocketTask(mQuitTask);
    }

    /**
     * Lazy singleton; the first call runs the constructor, which also fetches RoutePlanModel.
     */
    public static GroupManager getInstance() {
        if (mInstance == null) {
            mInstance = new GroupManager();
        }
        return mInstance;
    }

    /**
     * 注册监听
     */
    public void registerListener() {
        // Registers each command's listener and task together. All five pairs must be registered
        // before the send methods are used, or their responses have no handler.
        MessageManager.getInstance().registerListener(mJoinGroupListener);
        MessageManager.getInstance().registerTask(mJoinGroupTask);

        MessageManager.getInstance().registerListener(mMatchGroupListener);
        MessageManager.getInstance().registerTask(mMatchGroupTask);

        MessageManager.getInstance().registerListener(mQueryGroupListener);
        MessageManager.getInstance().registerTask(mQueryGroupTask);

        MessageManager.getInstance().registerListener(mUpdateUserInfoListener);
        MessageManager.getInstance().registerTask(mUpdateUserInfoTask);

        MessageManager.getInstance().registerListener(mQuitListener);
        MessageManager.getInstance().registerTask(mQuitTask);
    }

    /**
     * 取消监听
     */
    public void unregisterListener() {
        // Listeners are removed by object and tasks by command id. After this the instance and its
        // objects remain and can be registered again.
        MessageManager.getInstance().unRegisterListener(mMatchGroupListener);
        MessageManager.getInstance().unRegisterTask(FellowConstants.SocketCenterCmd.CMD_MATCH_GROUP);

        MessageManager.getInstance().unRegisterListener(mJoinGroupListener);
        MessageManager.getInstance().unRegisterTask(FellowConstants.SocketCenterCmd.CMD_JOIN_GROUP);

        MessageManager.getInstance().unRegisterListener(mQueryGroupListener);
        MessageManager.getInstance().unRegisterTask(FellowConstants.SocketCenterCmd.CMD_QUERY_GROUP_INFO);

        MessageManager.getInstance().unRegisterListener(mUpdateUserInfoListener);
        MessageManager.getInstance().unRegisterTask(FellowConstants.SocketCenterCmd.CMD_UPDATE_USER_INFO);

        MessageManager.getInstance().unRegisterListener(mQuitListener);
        MessageManager.getInstance().unRegisterTask(FellowConstants.SocketCenterCmd.CMD_QUITE_GROUP);
    }

    /**
     * 设置组的回调
     *
     * @param callback 回调接口
     */
    public void setGroupCallback(GroupCallback callback) {
        mGroupCallback = callback;
    }

    /**
     * 加入组
     */
    public void joinGroup() {
        JoinGroupReq.DataReq.Builder dataReq = JoinGroupReq.DataReq.newBuilder();
        JoinGroupReq.JoinGroupReqIdl.Builder dataReqBuilder = JoinGroupReq.JoinGroupReqIdl
                .newBuilder();
        // Uses the first id from GroupInfoModel, so that list must be non-empty beforehand or
        // get(0) throws. The same id is also recorded in JoinGroupInfoModel below.
        dataReq.setGroupId(GroupInfoModel.getInstance().getGroupIdList().get(0));
        dataReq.setName("");
        dataReqBuilder.setData(dataReq);
        dataReqBuilder.setCuid(FellowConfigUtil.getCuid());
        JoinGroupReq.JoinGroupReqIdl dataReqValue = dataReqBuilder.build();
        byte[] msg = dataReqValue.toByteArray();
        SocketMessage message = new SocketMessage(FellowConstants.SocketCenterCmd.CMD_JOIN_GROUP, msg);
        MessageManager.getInstance().sendMessage(message, mJoinGroupTask);

        // Records the chosen group id right after sending, without waiting for the response;
        // quitGroup later reads this value as the group to leave.
        JoinGroupInfoModel.getInstance().setGroupId(GroupInfoModel.getInstance().getGroupIdList().get(0));
    }

    /**
     * 匹配组
     */
    public void matchGroup() {
        // getCurPoint always returns a point, falling back to a default. The start or end point is
        // null when RoutePlanModel has no such node, and then the callback gets false and nothing
        // is sent.
        Navi.Point curPoint = getCurPoint();
        Navi.Point startPoint = getOriginalPoint();
        Navi.Point endPoint = getDstPoint();
        if (curPoint == null || startPoint == null || endPoint == null) {
            if (mGroupCallback != null) {
                mGroupCallback.onMatchGroupResult(false);
            }
            return;
        }

        MatchGroupReq.DataReq.Builder dataReq = MatchGroupReq.DataReq.newBuilder();
        MatchGroupReq.MatchGroupReqIdl.Builder dataReqBuilder = MatchGroupReq.MatchGroupReqIdl
                .newBuilder();

        String msrl = "";
        String naviSession = "";
        Bundle bundle = new Bundle();
        // When the call returns anything other than 0, the session and mrsl stay as empty strings
        // and the request is still sent with them.
        if (BNRoutePlaner.getInstance().getRoutePlanSessionIDAndMrsl(bundle) == 0) {
            msrl = bundle.getString("mrsl");
            naviSession = bundle.getString("session");
        }

        dataReq.setSessionId(naviSession);
        dataReq.setMrsl(msrl);
        // 城市编码
        dataReq.setAreaCode(FellowConfigUtil.getAreaCode());
        dataReq.setCurPoint(curPoint);
        dataReq.setOriPoint(startPoint);
        dataReq.setDstPoint(endPoint);

        dataReqBuilder.setData(dataReq);
        dataReqBuilder.setCuid(FellowConfigUtil.getCuid());
        MatchGroupReq.MatchGroupReqIdl dataReqValue = dataReqBuilder.build();
        byte[] msg = dataReqValue.toByteArray();
        SocketMessage message = new SocketMessage(FellowConstants.SocketCenterCmd.CMD_MATCH_GROUP, msg);
        // 发送消息
        MessageManager.getInstance().sendMessage(message, mMatchGroupTask);
    }

    /**
     * 通过组id查询组信息
     *
     * @param groupId 组id
     */
    public void queryGroupInfoById(long groupId) {
        // addGroupIds appends to a repeated field, but exactly one id is sent per call.
        QueryGroupInfoReq.QueryGroupInfoReqIdl.Builder dataReqBuilder = QueryGroupInfoReq.
                QueryGroupInfoReqIdl.newBuilder();
        QueryGroupInfoReq.DataReq.Builder dataReq = QueryGroupInfoReq.DataReq.newBuilder();
        // 需要查询的组信息
        dataReq.addGroupIds(groupId);
        dataReqBuilder.setData(dataReq);

        dataReqBuilder.setCuid(FellowConfigUtil.getCuid());
        QueryGroupInfoReq.QueryGroupInfoReqIdl dataReqValue = dataReqBuilder.build();
        byte[] msg = dataReqValue.toByteArray();
        SocketMessage message = new SocketMessage(FellowConstants.SocketCenterCmd.CMD_QUERY_GROUP_INFO, msg);
        // 发送消息
        MessageManager.getInstance().sendMessage(message, mQueryGroupTask);
    }

    /**
     * 更新自己的信息
     */
    public void updateUserInfo() {
        // Sends this user's position, direction and speed. The null check never triggers in
        // practice, because getCurPoint always returns a point.
        Navi.Point curPoint = getCurPoint();
        if (curPoint == null) {
            return;
        }
        UpdateUserInfoReq.UpdateUserInfoReqIdl.Builder dataReqBuilder = UpdateUserInfoReq.
                UpdateUserInfoReqIdl.newBuilder();
        UpdateUserInfoReq.DataReq.Builder dataReq = UpdateUserInfoReq.
                DataReq.newBuilder();
        // The user id comes from JoinGroupInfoModel, so this request refers to whatever user that
        // model currently holds.
        dataReq.setUserId(JoinGroupInfoModel.getInstance().getUserId());
        dataReq.setUserName("");
        dataReq.setDir(FellowConfigUtil.getDirction());
        dataReq.setSpeed(FellowConfigUtil.getSpeed());
        dataReq.setCurPoint(curPoint);

        dataReqBuilder.setData(dataReq);
        dataReqBuilder.setCuid(FellowConfigUtil.getCuid());
        UpdateUserInfoReq.UpdateUserInfoReqIdl dataReqValue = dataReqBuilder.build();
        byte[] msg = dataReqValue.toByteArray();
        SocketMessage message = new SocketMessage(FellowConstants.SocketCenterCmd.CMD_UPDATE_USER_INFO, msg);
        // 发送消息
        MessageManager.getInstance().sendMessage(message, mUpdateUserInfoTask);
    }

    /**
     * 退出组
     */
    public void quitGroup() {
        QuitGroupReq.QuitGroupReqIdl.Builder dataReqBuilder = QuitGroupReq.
                QuitGroupReqIdl.newBuilder();
        QuitGroupReq.DataReq.Builder dataReq = QuitGroupReq.DataReq.newBuilder();
        // 需要退出的组
        dataReq.setGroupId(JoinGroupInfoModel.getInstance().getGroupId());
        dataReq.setNeedFreeze(1);
        dataReqBuilder.setData(dataReq);

        dataReqBuilder.setCuid(FellowConfigUtil.getCuid());
        QuitGroupReq.QuitGroupReqIdl dataReqValue = dataReqBuilder.build();
        byte[] msg = dataReqValue.toByteArray();
        SocketMessage message = new SocketMessage(FellowConstants.SocketCenterCmd.CMD_QUITE_GROUP, msg);
        // 发送消息
        MessageManager.getInstance().sendMessage(message, mQuitTask);
    }

    /**
     * @return 空的session会话id
     */
    @SuppressWarnings("unused")
    private String getNaviSession() {

        return "";
    }

    /**
     * @return 空的线路msrl
     */
    @SuppressWarnings("unused")
    private String getNaviMrsl() {

        return "";
    }

    /**
     * 获取当前位置
     */
    private Navi.Point getCurPoint() {
        // Prefers the last valid location from BNLocationManagerProxy, with X set from the
        // longitude getter and Y from the latitude getter. It never returns null.
        Navi.Point curPoint = null;
        Navi.Point.Builder curPointBuilder = Navi.Point.newBuilder();
        GeoPoint curGeoPoint = BNLocationManagerProxy.getInstance().getLastValidLocation();
        if (curGeoPoint != null) {
            curPointBuilder.setX(curGeoPoint.getLongitudeE6());
            curPointBuilder.setY(curGeoPoint.getLatitudeE6());
            curPoint = curPointBuilder.build();
        } else {
            // 无有效定位时使用默认坐标
            curPointBuilder.setX(1.0);
            curPointBuilder.setY(1.0);
            curPoint = curPointBuilder.build();
        }

        return curPoint;
    }
    /**
     * Returns null when RoutePlanModel has no start node; matchGroup treats that null as a reason
     * to report failure and skip the request.
     */
    private Navi.Point getOriginalPoint() {
        Navi.Point.Builder originalPointBuilder = Navi.Point.newBuilder();
        Navi.Point originalPoint = null;
        RoutePlanNode startPoint = mRoutePlanModel.getStartNode();
        if (startPoint != null) {
            originalPointBuilder.setX(startPoint.getLongitudeE6());
            originalPointBuilder.setY(startPoint.getLatitudeE6());
            originalPoint = originalPointBuilder.build();
        }

        return originalPoint;
    }

    /**
     * Same as getOriginalPoint but for the end node; a null result also stops matchGroup.
     */
    private Navi.Point getDstPoint() {
        Navi.Point.Builder dstPointBuilder = Navi.Point.newBuilder();
        Navi.Point dstPoint = null;
        RoutePlanNode endPoint = mRoutePlanModel.getEndNode();
        if (endPoint != null) {
            dstPointBuilder.setX(endPoint.getLongitudeE6());
            dstPointBuilder.setY(endPoint.getLatitudeE6());
            dstPoint = dstPointBuilder.build();
        }

        return dstPoint;
    }

    // 以下为处理响应的函数
    // ==========================================================
    private void processMatchGroupRes(SocketResponsedMessage responsedMessage) {
        // The cast holds because mMatchGroupTask was given MatchGroupResMsg as its response class.
        MatchGroupResMsg resMsg = (MatchGroupResMsg) responsedMessage;

        // 没有错误，并且组id列表数量大于零，则有组，否则 没有组
        if (!resMsg.hasError()) {
            // Success is judged by the id list in GroupInfoModel, not by anything read from
            // resMsg. The callback runs first, then the socket thread is asked for the join step,
            // which leads to joinGroup reading the first id from that list.
            if (GroupInfoModel.getInstance().getGroupIdList().size() > 0) {
                if (mGroupCallback != null) {
                    mGroupCallback.onMatchGroupResult(true);
                }
                FellowSocketCenter.getInstance().notifySocketThread(FellowConstants.SocketThreadMsgType.MSG_JOIN_GROUP);
            } else {
                if (mGroupCallback != null) {
                    mGroupCallback.onMatchGroupResult(false);
                }
            }
        } else {
            if (mGroupCallback != null) {
                mGroupCallback.onMatchGroupResult(false);
            }
        }
    }

    private void processJoinGroupRes(SocketResponsedMessage responsedMessage) {
        JoinGroupResMsg resMsg = (JoinGroupResMsg) responsedMessage;

        // On success, the update-user-info and pull-group-message steps are posted in that order,
        // after the callback.
        if (!resMsg.hasError()) {
            if (mGroupCallback != null) {
                mGroupCallback.onJoinGroupResult(true);
            }
            FellowSocketCenter.getInstance().notifySocketThread(FellowConstants.SocketThreadMsgType.MSG_UPDATE_USERIN_INFO);
            FellowSocketCenter.getInstance().notifySocketThread(FellowConstants.SocketThreadMsgType.MSG_PULL_GROUP_MSG);
        } else {
            // Error code -1 does not report failure to the callback; it sends the flow back to the
            // match step instead. Any other error reports false.
            if (resMsg.getError() == -1) {
                FellowSocketCenter.getInstance().notifySocketThread(FellowConstants.SocketThreadMsgType.MSG_MATCH_GROUP);
            } else {
                if (mGroupCallback != null) {
                    mGroupCallback.onJoinGroupResult(false);
                }
            }
        }
    }

    private void processQueryGroupRes(SocketResponsedMessage responsedMessage) {
        QueryGroupInfoResMsg resMsg = (QueryGroupInfoResMsg) responsedMessage;

        if (!resMsg.hasError()) {
            if (mGroupCallback != null) {
                mGroupCallback.onQueryGroupInfoResult(true);
            }
        } else {
            if (mGroupCallback != null) {
                mGroupCallback.onQueryGroupInfoResult(false);
            }
        }
    }

    private void processUpdateUserInfoRes(SocketResponsedMessage responsedMessage) {
        UpdateUserInfoResMsg resMsg = (UpdateUserInfoResMsg) responsedMessage;

        // Only success is acted on, by posting the query step. Errors are dropped without a
        // callback.
        if (!resMsg.hasError()) {
            FellowSocketCenter.getInstance().notifySocketThread(FellowConstants.SocketThreadMsgType.MSG_QUERY_GROUP_INFO);
        }
    }

    private void processQuitGroupRes(SocketResponsedMessage responsedMessage) {
        QuitGroupResMsg resMsg = (QuitGroupResMsg) responsedMessage;

        if (!resMsg.hasError()) {
            if (mGroupCallback != null) {
                mGroupCallback.onQuitGroupResult(true);
            }
        } else {
            if (mGroupCallback != null) {
                mGroupCallback.onQuitGroupResult(false);
            }
        }
    }
}
