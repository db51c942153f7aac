/*
 * IOException carrying a numeric protocol error code along with its reason. The reason also goes
 * to the superclass, so getMessage and getExceptionReason return the same text.
 */
package com.baidu.navisdk.hudsdk.socket.client;

import java.io.IOException;

/**
 * socket数据不符合协议：1024协议错误，1025消息过长
 */
public class SocketChannelException extends IOException {
    private static final long serialVersionUID = 1L;

    private final int mCode;
    private final String mReason;

    public SocketChannelException(int code, String reason) {
        super(reason);
        mCode = code;
        mReason = reason;
    }

    public int getExceptionCode() {
        return mCode;
    }

    public String getExceptionReason() {
        return mReason;
    }
}
