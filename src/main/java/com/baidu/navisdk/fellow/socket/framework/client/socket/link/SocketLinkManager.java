/*
 * Singleton wrapper over DataTransferCenter. Starting passes MessageManager's SocketClient as the
 * transport callback, so send results, replies and pushes reach MessageManager.
 */
package com.baidu.navisdk.fellow.socket.framework.client.socket.link;

import com.baidu.navisdk.fellow.socket.framework.MessageManager;
import com.baidu.navisdk.fellow.socket.transfer.DataTransferCenter;

/**
 * 启动、停止长连接的数据传输，传输层的回调交给MessageManager的SocketClient
 */
public class SocketLinkManager {
    private static SocketLinkManager mInstance = null;

    private SocketLinkManager() {
    }

    public static synchronized SocketLinkManager getInstance() {
        if (mInstance == null) {
            mInstance = new SocketLinkManager();
        }
        return mInstance;
    }

    public void startDataTransferThread() {
        DataTransferCenter.getInstance().startDataTransferThread(MessageManager.getInstance().getSocketClient());
    }

    public void stopDataTransferThread() {
        DataTransferCenter.getInstance().stopDataTransferThread(0);
    }
}
