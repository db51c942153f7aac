/*
 * Contract through which the data transfer layer reports send start, send results, incoming binary
 * frames and connection changes. The nested interface instead delivers every receive outcome
 * through one call carrying a result code, request id, buffer, length and push flag.
 */
package com.baidu.navisdk.fellow.socket.transfer;

/**
 * 数据传输层的回调，除onSendStart和发送结果外都在master线程中执行
 */
public interface DataTransferCallback {

    void onSendStart(IWebSocketDataGenerator data);

    /**
     * @param code 2为发送失败
     */
    void onSendError(int code, IWebSocketDataGenerator data);

    void onSendFinish(IWebSocketDataGenerator data);

    void onIdle(IWebSocketDataGenerator data);

    void onSendTimeOut(IWebSocketDataGenerator data);

    void onClose(int code, String reason);

    /**
     * @param isPush 非0表示服务端推送，此时reqId无对应请求
     */
    void onBinaryMessage(byte[] payload, int reqId, int isPush);

    void onDisconnect();

    void onReConnect();

    /**
     * 长连接服务的接收回调。result：0成功，6长连接断开，8超时，9服务器错误，11重连，其他为发送错误
     */
    public interface RecevieDataCallback {
        void onReceiveData(int result, int reqId, byte[] dataBuffer, int dataLen, int isPush);
    }
}
