/*
 * Decodes the reply to a join-group request and keeps only its error state; a failed join also
 * resets the group id held by the shared join model.
 */
package com.baidu.navisdk.fellow.message;

import com.baidu.navisdk.fellow.group.JoinGroupInfoModel;
import com.baidu.navisdk.fellow.protobuf.JoinGroup.JoinGroupRes;
import com.baidu.navisdk.fellow.protobuf.Navi;
import com.baidu.navisdk.fellow.socket.framework.message.SocketResponsedMessage;

public class JoinGroupResMsg extends SocketResponsedMessage {
    
    public JoinGroupResMsg(int cmd) {
        super(cmd);
    }

    /**
     * 反序列化
     * @param data
     */
    @Override
    public void decodeInBackGround(int cmd, byte[] data) throws Exception {
        final JoinGroupRes.JoinGroupResIdl resDataIdl = JoinGroupRes.JoinGroupResIdl.parseFrom(data);
        final Navi.Error mErrorData = resDataIdl.getError();
        //数据解析错误信息
        setError(mErrorData.getErrno());
        
        // A zero error number is success, and nothing else is read from the reply. On failure the
        // server's message becomes the error string and the shared model's group id is set to -1.
        if (getError() != 0) {
            //网络错误信息
            setErrorString(mErrorData.getErrmsg());
            //重置加入的群组Id
            JoinGroupInfoModel.getInstance().setGroupId(-1L);
        }
    }
}
