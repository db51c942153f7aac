/*
 * Decodes the server's reply to a committed group message. The protobuf error number is stored
 * first, and only when it is zero are the message, group and record ids copied into fields that
 * callers then read through the getters.
 */
package com.baidu.navisdk.fellow.message;

import com.baidu.navisdk.fellow.protobuf.CommitGroupMsg.CommitGroupMsgRes;
import com.baidu.navisdk.fellow.protobuf.Navi;
import com.baidu.navisdk.fellow.socket.framework.message.SocketResponsedMessage;

public class CommitGroupMsgResMsg extends SocketResponsedMessage {
    /** 提交消息Id*/
    private long mCommitMsgId = 0;
    
    /** 群Id*/
    private long mGroupId = 0;
    /** 音频索引Id*/
    private long mRecordId = 0;
    
    public CommitGroupMsgResMsg(int cmd) {
        super(cmd);
    }

    /**
     * 反序列化
     * @param data
     */
    @Override
    public void decodeInBackGround(int cmd, byte[] data) throws Exception {
        final CommitGroupMsgRes.CommitGroupMsgResIdl resDataIdl = CommitGroupMsgRes.CommitGroupMsgResIdl.parseFrom(data);
        final Navi.Error mErrorData = resDataIdl.getError();
        //数据解析错误信息
        setError(mErrorData.getErrno());
        // On a nonzero error the three ids are not touched, so the getters return whatever they
        // held before, which is 0 unless an earlier decode on this object filled them.
        if (getError() == 0) {
            final CommitGroupMsgRes.DataRes resData = resDataIdl.getData();
            mCommitMsgId = resData.getMsgId();
            mGroupId = resData.getGroupId();
            mRecordId = resData.getRecordId();
        }
    }

    public long getCommitMsgId() {
        return mCommitMsgId;
    }
    
    public long getGroupId() {
        return mGroupId;
    }
    
	public long getRecordId() {
		return mRecordId;
	}
}
