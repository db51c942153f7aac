/*
 * Base listener bound to one command number at construction. MessageManager files it under getCmd
 * and calls onMessage for each response, including error responses.
 */
package com.baidu.navisdk.fellow.socket.framework.listener;

import com.baidu.navisdk.fellow.socket.framework.message.SocketResponsedMessage;

/**
 * 监听某个命令号的响应
 */
public abstract class SocketMessageListener {
    private final int mCmd;

    public SocketMessageListener(int cmd) {
        mCmd = cmd;
    }

    public int getCmd() {
        return mCmd;
    }

    public abstract void onMessage(SocketResponsedMessage responsedMessage);
}
