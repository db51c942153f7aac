/*
 * Send configuration for one command number: the response class to build and a retry count. The
 * response class is null and the retry count is 0 until the setters are called.
 */
package com.baidu.navisdk.fellow.socket.framework.task;

import com.baidu.navisdk.fellow.socket.framework.message.SocketResponsedMessage;

/**
 * 一个命令号的发送配置：响应类型和发送失败后的重试次数
 */
public class SocketMessageTask {
    private final int mCmd;
    private Class<? extends SocketResponsedMessage> mResponsedClass;
    private int mRetry = 0;

    public SocketMessageTask(int cmd) {
        mCmd = cmd;
    }

    public int getCmd() {
        return mCmd;
    }

    public void setResponsedClass(Class<? extends SocketResponsedMessage> responsedClass) {
        mResponsedClass = responsedClass;
    }

    public Class<? extends SocketResponsedMessage> getResponsedClass() {
        return mResponsedClass;
    }

    public void setRetry(int retry) {
        mRetry = retry;
    }

    public int getRetry() {
        return mRetry;
    }
}
