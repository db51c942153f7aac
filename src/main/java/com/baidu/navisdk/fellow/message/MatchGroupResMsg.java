/*
 * Decodes the reply to a group-match request and, on success, writes the returned user id and
 * group id list into two shared singleton models.
 */
package com.baidu.navisdk.fellow.message;

import com.baidu.navisdk.fellow.group.GroupInfoModel;
import com.baidu.navisdk.fellow.group.JoinGroupInfoModel;
import com.baidu.navisdk.fellow.protobuf.MatchGroup.MatchGroupRes;
import com.baidu.navisdk.fellow.protobuf.Navi;
import com.baidu.navisdk.fellow.socket.framework.message.SocketResponsedMessage;

public class MatchGroupResMsg extends SocketResponsedMessage {
    
    public MatchGroupResMsg(int cmd) {
        super(cmd);
    }

    /**
     * 反序列化
     * @param data
     */
    @Override
    public void decodeInBackGround(int cmd, byte[] data) throws Exception {
        //不同命令字不往下执行
        if (getCmd() == cmd) {
            // Parsing runs only when the command passed in equals the one this message was built
            // with; for any other command nothing is parsed and the error state is left as it was.
            final MatchGroupRes.MatchGroupResIdl resDataIdl = MatchGroupRes.MatchGroupResIdl.parseFrom(data);
            final Navi.Error mErrorData = resDataIdl.getError();
            //数据解析错误信息
            setError(mErrorData.getErrno());
            if (getError() != 0) {
                //网络错误信息
                setErrorString(mErrorData.getErrmsg());
            } else {
                // The user id goes to the join model and the group id list to the group model;
                // neither model is written when the error number is nonzero.
                final MatchGroupRes.DataRes resData = resDataIdl.getData();
                //提交用户Id
                JoinGroupInfoModel.getInstance().setUserId(resData.getUserId());
                GroupInfoModel.getInstance().setGroupIdList(resData.getGroupIdsList());
                
            }
        }
    }
}
