package com.baidu.navisdk.fellow.socket.transfer;

/**
 * 可通过长连接发送的数据
 */
public interface IWebSocketDataGenerator {

    /**
     * @return 要发送的二进制数据
     */
    byte[] getBinaryData();
}
