/*
 * Receives connection events and raw messages from the socket layer. SocketClient forwards only
 * idle, close, binary, disconnect and reconnect events to it.
 */
package com.baidu.navisdk.fellow.socket.framework.client.socket.link;

import com.baidu.navisdk.fellow.socket.transfer.IWebSocketDataGenerator;

import java.util.Map;

/**
 * 长连接状态回调
 */
public interface ConnStateCallback {

    void onTextMessage(String payload);

    void onIdle(IWebSocketDataGenerator data);

    void onConnected(Map<String, String> headers);

    /**
     * @return 是否已处理
     */
    boolean onClose(int code, String reason);

    void onBinaryMesssage(byte[] payload, int reqId, int isPush);

    void onDisconnect();

    void onReConnect();
}
