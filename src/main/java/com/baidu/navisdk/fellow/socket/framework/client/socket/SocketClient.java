/*
 * Every transport event either goes to the ConnStateCallback, when one is set, or routes data.
 * Pushes go to dispatchPush, replies are matched by request id through DataSendManager, and send
 * errors and timeouts share failOrRetry. The callback field is read into a local before each use.
 */
package com.baidu.navisdk.fellow.socket.framework.client.socket;

import com.baidu.navisdk.fellow.socket.framework.MessageManager;
import com.baidu.navisdk.fellow.socket.framework.client.socket.link.ConnStateCallback;
import com.baidu.navisdk.fellow.socket.framework.message.SocketResponsedMessage;
import com.baidu.navisdk.fellow.socket.transfer.DataSendManager;
import com.baidu.navisdk.fellow.socket.transfer.DataTransferCallback;
import com.baidu.navisdk.fellow.socket.transfer.DataTransferCenter;
import com.baidu.navisdk.fellow.socket.transfer.IWebSocketDataGenerator;

/**
 * 数据传输层的回调：响应交给MessageManager分发，发送失败和超时的请求先按任务配置重试，
 * 仍失败时以带错误码的响应返回；连接状态转给ConnStateCallback。
 */
public class SocketClient implements DataTransferCallback {

    /**
     * Optional; may be null, in which case connection events are ignored here.
     */
    private ConnStateCallback mConnStateCallback;

    public void setConnStateCallback(ConnStateCallback callback) {
        mConnStateCallback = callback;
    }

    @Override
    public void onSendStart(IWebSocketDataGenerator data) {
    }

    @Override
    public void onSendError(int code, IWebSocketDataGenerator data) {
        failOrRetry(data, SocketResponsedMessage.ERROR_SEND_FAILED);
    }

    @Override
    public void onSendFinish(IWebSocketDataGenerator data) {
    }

    @Override
    public void onIdle(IWebSocketDataGenerator data) {
        ConnStateCallback callback = mConnStateCallback;
        if (callback != null) {
            callback.onIdle(data);
        }
    }

    @Override
    public void onSendTimeOut(IWebSocketDataGenerator data) {
        failOrRetry(data, SocketResponsedMessage.ERROR_TIMEOUT);
    }

    @Override
    public void onClose(int code, String reason) {
        ConnStateCallback callback = mConnStateCallback;
        if (callback != null) {
            callback.onClose(code, reason);
        }
    }

    @Override
    public void onBinaryMessage(byte[] payload, int reqId, int isPush) {
        ConnStateCallback callback = mConnStateCallback;
        if (callback != null) {
            callback.onBinaryMesssage(payload, reqId, isPush);
        }
        // Pushes do not use the request id and go straight to PushManager through MessageManager.
        if (isPush != 0) {
            MessageManager.getInstance().dispatchPush(payload);
            return;
        }
        // The pending entry is read, not removed: DataTransferCenter leaves it for clear().
        IWebSocketDataGenerator data = DataSendManager.getInstance().get(reqId);
        // An unknown request id, or a pending entry that is not a SenderData, is dropped.
        if (data instanceof SenderData) {
            MessageManager.getInstance().dispatchResponse((SenderData) data, payload, 0);
        }
    }

    @Override
    public void onDisconnect() {
        ConnStateCallback callback = mConnStateCallback;
        if (callback != null) {
            callback.onDisconnect();
        }
    }

    @Override
    public void onReConnect() {
        ConnStateCallback callback = mConnStateCallback;
        if (callback != null) {
            callback.onReConnect();
        }
    }

    private void failOrRetry(IWebSocketDataGenerator data, int error) {
        // Only SenderData carries a task and retry count; other generators get neither a retry nor
        // an error response.
        if (!(data instanceof SenderData)) {
            return;
        }
        SenderData sender = (SenderData) data;
        // Example: with a task retry of 1, the first timeout resends the same SenderData, and a
        // second one delivers an ERROR_TIMEOUT response.
        if (sender.retry()) {
            DataTransferCenter.getInstance().sendMessage(sender);
        } else {
            MessageManager.getInstance().dispatchResponse(sender, null, error);
        }
    }
}
