/*
 * Decodes the reply to a quit-group request. Only the error number and, on failure, the server's
 * error message are kept, and no shared model is changed.
 */
package com.baidu.navisdk.fellow.message;

import com.baidu.navisdk.fellow.protobuf.Navi;
import com.baidu.navisdk.fellow.protobuf.QuitGroup.QuitGroupRes;
import com.baidu.navisdk.fellow.socket.framework.message.SocketResponsedMessage;

public class QuitGroupResMsg extends SocketResponsedMessage {
    
    public QuitGroupResMsg(int cmd) {
        super(cmd);
    }

    /**
     * 反序列化
     * @param data
     */
    @Override
    public void decodeInBackGround(int cmd, byte[] data) throws Exception {
        final QuitGroupRes.QuitGroupResIdl resDataIdl = QuitGroupRes.QuitGroupResIdl.parseFrom(data);
        final Navi.Error mErrorData = resDataIdl.getError();
        //数据解析错误信息
        setError(mErrorData.getErrno());
        
        // A zero error number means the quit succeeded; the reply carries nothing else that this
        // class reads.
        if (getError() != 0) {
            //网络错误信息
            setErrorString(mErrorData.getErrmsg());
        }
    }
}
