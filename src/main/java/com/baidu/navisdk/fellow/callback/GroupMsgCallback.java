/*
 * Groups the callback interfaces for group messaging: a push notice, a pull of new messages, the
 * outcome of sending a message with its uin and timestamps, and the success or failure of a voice
 * upload.
 */
package com.baidu.navisdk.fellow.callback;

public class GroupMsgCallback {
    // 推送push消息的回调
    public interface PushCallBack {

        public void onPush();

    }

    // 拉取消息的回调
    public interface PullGroupMsgCallback {

        public void onPullNewMsg();

    }

    // 发送消息的回调
    public interface SendGroupMsgCallback {

        public void onSendMsgSuccess(long uin, long msgId, long timeStamp);
        public void onSendMsgFailed(long uin, long timeStamp);

    }

    // 录音上传的回调
    public interface UpdateVoiceMsgCallback {

        public void onUploadSuccess();
        public void onUploadFail(Exception e);

    } 
}
