/*
 * Decodes a pulled batch of group messages. The reply may list several groups, but only the last
 * one is read: its messages are converted in order into GroupMsgInfo objects and handed to the
 * message controller, then the shared join model gets the server's has-more flag and the id of the
 * batch's last message. An error, an empty group list or an empty message list instead resets the
 * model's last pulled message id, so none of those cases reaches the controller.
 */
package com.baidu.navisdk.fellow.message;

import com.baidu.navisdk.fellow.group.JoinGroupInfoModel;
import com.baidu.navisdk.fellow.groupmsg.GroupMsgController;
import com.baidu.navisdk.fellow.groupmsg.GroupMsgInfo;
import com.baidu.navisdk.fellow.protobuf.GetGroupMsg.GetGroupMsgRes;
import com.baidu.navisdk.fellow.protobuf.Navi;
import com.baidu.navisdk.fellow.socket.framework.message.SocketResponsedMessage;

import java.util.ArrayList;

public class PullGroupMsgResMsg extends SocketResponsedMessage {
    
    public PullGroupMsgResMsg(int cmd) {
        super(cmd);
    }

    /**
     * 反序列化
     * @param data
     */
    @Override
    public void decodeInBackGround(int cmd, byte[] data) throws Exception {
        final GetGroupMsgRes.GetGroupMsgResIdl resDataIdl = GetGroupMsgRes.GetGroupMsgResIdl.parseFrom(data);
        final Navi.Error mErrorData = resDataIdl.getError();
        //数据解析错误信息
        setError(mErrorData.getErrno());
        // Along with the error string, the error path resets the last pulled message id, the same
        // reset the two empty cases below use.
        if (getError() != 0) {
            //网络错误信息
            setErrorString(mErrorData.getErrmsg());
            //重置最后拉取的消息Id
            JoinGroupInfoModel.getInstance().resetLastPullMsgId();
        } else {
            final GetGroupMsgRes.DataRes resDataValue = resDataIdl.getData();
            final int count = resDataValue.getGroupMsgCount();
            // With no groups there is no message to take an id from, so the reset is the only
            // effect.
            if (count == 0) {
                JoinGroupInfoModel.getInstance().resetLastPullMsgId();
            } else {
                // Only index count - 1 is read; with three groups in the reply, groups 0 and 1 are
                // ignored.
                final GetGroupMsgRes.GroupMsg resGroupMsg = resDataValue.getGroupMsg(count - 1);
                final int msgCount = resGroupMsg.getMsgsCount();
                if (msgCount == 0) {
                    JoinGroupInfoModel.getInstance().resetLastPullMsgId();
                } else {
                    //是否还包含更多消息
                    final int hasMore = resGroupMsg.getHasMore();
                    
                    //返回的消息最后一个消息Id
                    final long lastMsgId = resGroupMsg.getMsgs(msgCount - 1).getMsgId();
                    
                    // The last id is taken from the final message in server order, so ids 5, 6, 9
                    // give 9. The list is filled completely before the controller receives it, and
                    // the has-more flag and last id are written to the join model only after that
                    // update.
                    final ArrayList<GroupMsgInfo> groupMsgList = new ArrayList<GroupMsgInfo>();
                    for (int index = 0; index < msgCount; index++) {
                        //消息队列
                        final GetGroupMsgRes.MsgInfo msgInfoProto = resGroupMsg.getMsgs(index);
                        final GroupMsgInfo msgInfo = new GroupMsgInfo();
                        //消息Id
                        msgInfo.mMsgId = msgInfoProto.getMsgId();
                        //类型
                        msgInfo.mMsgType = msgInfoProto.getMsgType();
                        //用户Id
                        msgInfo.mUserId = msgInfoProto.getUserId();
                        //消息内容
                        msgInfo.mMsgContent = msgInfoProto.getContent();
                        //消息状态
                        msgInfo.mMsgStatus = msgInfoProto.getStatus();
                        //语音时长
                        msgInfo.mMsgTime = msgInfoProto.getDuration();
                        //消息创建时间
                        msgInfo.mMsgCreateTime = msgInfoProto.getCreateTime();
                        // 语音音频Id
                        msgInfo.mRecordId = msgInfoProto.getRecordId();
                        //当音频消息时为音频链接，非音频消息是为图片链接
                        msgInfo.mAudioMsgLink = msgInfoProto.getLink();
						// 任务完成状态
						msgInfo.mStat = msgInfoProto.getStat();
						// 任务Id
						msgInfo.mTaskId = msgInfoProto.getTaskId();
                        // Messages keep the server's order in the list, one GroupMsgInfo per
                        // message.
                        groupMsgList.add(msgInfo);
                    }
                    
                    //更新到消息模块
                    GroupMsgController.getInstance().updateGroupMsgList(groupMsgList);
                    
                    //设置是否还有更多消息
                    JoinGroupInfoModel.getInstance().setHasMoreMsg(hasMore);
                    
                    //更新最后一条消息Id
                    JoinGroupInfoModel.getInstance().setGroupLastMsgId(lastMsgId);
                }
            }
        }
    }
}
