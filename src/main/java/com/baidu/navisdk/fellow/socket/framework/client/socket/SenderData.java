/*
 * Wraps one request with its task, so that the transfer layer can send the bytes and SocketClient
 * can resend or dispatch the request. The retry count lives in this object, so resending the same
 * instance keeps counting toward the task's limit.
 */
package com.baidu.navisdk.fellow.socket.framework.client.socket;

import com.baidu.navisdk.fellow.socket.framework.message.SocketMessage;
import com.baidu.navisdk.fellow.socket.framework.task.SocketMessageTask;
import com.baidu.navisdk.fellow.socket.transfer.IWebSocketDataGenerator;

/**
 * 交给数据传输层的一次发送，记录请求、任务配置和已重试的次数
 */
public class SenderData implements IWebSocketDataGenerator {
    private final SocketMessage mMessage;
    private final SocketMessageTask mTask;
    private int mRetryTimes = 0;

    public SenderData(SocketMessage message, SocketMessageTask task) {
        mMessage = message;
        mTask = task;
    }

    public int getCmd() {
        return mMessage.getCmd();
    }

    @Override
    public byte[] getBinaryData() {
        // SocketMessage stores a byte[], which is exposed as Object and cast back here.
        return (byte[]) mMessage.getData();
    }

    public SocketMessage getMessage() {
        return mMessage;
    }

    public SocketMessageTask getTask() {
        return mTask;
    }

    /**
     * 还能重试时计数加一并返回true
     */
    public boolean retry() {
        // Example: with a task retry of 2, calls return true, true and then false; with no task,
        // this always returns false.
        if (mTask == null || mRetryTimes >= mTask.getRetry()) {
            return false;
        }
        mRetryTimes++;
        return true;
    }
}
