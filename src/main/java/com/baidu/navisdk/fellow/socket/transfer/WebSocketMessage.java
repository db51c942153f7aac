/*
 * Event holders that the transfer layer posts to the master thread, one class per kind of event.
 * Each constructor only copies its arguments into public mutable fields, with no checks. Receivers
 * therefore read the fields directly and get back exactly what the sender passed, null included.
 */
package com.baidu.navisdk.fellow.socket.transfer;

/**
 * 数据传输层投递到master线程的消息
 */
public class WebSocketMessage {

    /** 收到的二进制数据，mIsPush非0表示服务端推送 */
    public static class ReceiveBinaryMessage {
        public byte[] mPayload;
        public int mReqId;
        public int mIsPush;

        public ReceiveBinaryMessage(byte[] payload, int reqId, int isPush) {
            mPayload = payload;
            mReqId = reqId;
            mIsPush = isPush;
        }
    }

    /** 发送失败，mData为发送的数据，请求未找到时为null */
    public static class SendError {
        public IWebSocketDataGenerator mData;

        public SendError(IWebSocketDataGenerator data) {
            mData = data;
        }
    }

    /** 发送超时 */
    public static class SendTimeout {
        public IWebSocketDataGenerator mData;

        public SendTimeout(IWebSocketDataGenerator data) {
            mData = data;
        }
    }

    /** 长连接断开 */
    public static class ConnectionLost {
        /**
         * The cause is typed as a plain Exception, not WebSocketException, so any failure can be
         * reported as a lost connection.
         */
        public Exception mException;

        public ConnectionLost(Exception exception) {
            mException = exception;
        }
    }

    /** 服务器错误 */
    public static class ServerError {
        /**
         * Code and text are stored as the sender gave them; this class attaches no meaning to
         * either value.
         */
        public int mStatusCode;
        public String mStatusMessage;

        public ServerError(int statusCode, String statusMessage) {
            mStatusCode = statusCode;
            mStatusMessage = statusMessage;
        }
    }

    /** 重新连接 */
    public static class ReConnect {
    }

    /** 协议错误 */
    public static class ProtocolViolation {
        public WebSocketException mException;

        public ProtocolViolation(WebSocketException exception) {
            mException = exception;
        }
    }
}
