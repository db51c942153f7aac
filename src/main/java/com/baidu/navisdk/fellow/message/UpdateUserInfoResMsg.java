/*
 * Response for the update-user-info socket command. It decodes the protobuf reply and copies the
 * server's error number onto this response, plus the error text when that number is nonzero.
 */
package com.baidu.navisdk.fellow.message;

import com.baidu.navisdk.fellow.protobuf.Navi;
import com.baidu.navisdk.fellow.protobuf.UpdateUserInfo.UpdateUserInfoRes;
import com.baidu.navisdk.fellow.socket.framework.message.SocketResponsedMessage;

public class UpdateUserInfoResMsg extends SocketResponsedMessage {

    public UpdateUserInfoResMsg(int cmd) {
        super(cmd);
    }

    /**
     * 反序列化
     * @param data
     */
    @Override
    public void decodeInBackGround(int cmd, byte[] data) throws Exception {
        // parseFrom throws on malformed bytes, and MessageManager turns that exception into a
        // decode error.
        final UpdateUserInfoRes.UpdateUserInfoResIdl resDataIdl = UpdateUserInfoRes.UpdateUserInfoResIdl.parseFrom(data);
        final Navi.Error mErrorData = resDataIdl.getError();
        //数据解析错误信息
        setError(mErrorData.getErrno());
        if (getError() != 0) {
            //网络错误信息
            setErrorString(mErrorData.getErrmsg());
        }
    }
}
