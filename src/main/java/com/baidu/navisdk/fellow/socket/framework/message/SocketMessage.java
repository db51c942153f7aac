/*
 * Holds a command number and payload bytes in final fields. getData returns the bytes as Object,
 * and SenderData casts them back to byte[].
 */
package com.baidu.navisdk.fellow.socket.framework.message;

/**
 * 发送给长连接服务端的一条请求：命令号和protobuf数据
 */
public class SocketMessage {
    private final int mCmd;
    private final byte[] mData;

    public SocketMessage(int cmd, byte[] data) {
        mCmd = cmd;
        mData = data;
    }

    public int getCmd() {
        return mCmd;
    }

    public Object getData() {
        return mData;
    }
}
