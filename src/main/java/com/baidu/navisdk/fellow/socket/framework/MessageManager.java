/*
 * Singleton at the center of the socket layer. registerTask maps a command number to the response
 * class to build, registerListener files listeners under their command number, and sendMessage
 * hands requests to DataTransferCenter. SocketClient calls back into dispatchResponse for replies,
 * send errors and timeouts, and into dispatchPush for pushes. Both maps are guarded by the
 * instance lock. dispatchResponse copies what it needs under the lock and calls listeners outside
 * it, so a listener may register or unregister while being called.
 */
package com.baidu.navisdk.fellow.socket.framework;

import com.baidu.navisdk.fellow.push.PushManager;
import com.baidu.navisdk.fellow.socket.framework.client.socket.SenderData;
import com.baidu.navisdk.fellow.socket.framework.client.socket.SocketClient;
import com.baidu.navisdk.fellow.socket.framework.listener.SocketMessageListener;
import com.baidu.navisdk.fellow.socket.framework.message.SocketMessage;
import com.baidu.navisdk.fellow.socket.framework.message.SocketResponsedMessage;
import com.baidu.navisdk.fellow.socket.framework.task.SocketMessageTask;
import com.baidu.navisdk.fellow.socket.transfer.DataTransferCenter;
import com.baidu.navisdk.util.common.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 长连接消息的收发中心：按命令号登记任务（响应类型）和监听，发送请求，
 * 把响应解析成任务的响应类型后交给该命令号的监听，把服务端推送交给PushManager。
 */
public class MessageManager {
    private static final String TAG = "fellow_module";

    private static MessageManager mInstance = null;

    private final SocketClient mSocketClient = new SocketClient();
    /**
     * One task per command number; registering another task for the same command replaces the
     * earlier one.
     */
    private final HashMap<Integer, SocketMessageTask> mTasks = new HashMap<Integer, SocketMessageTask>();
    private final HashMap<Integer, List<SocketMessageListener>> mListeners = new HashMap<Integer, List<SocketMessageListener>>();
    private PushManager mPushManager;

    private MessageManager() {
    }

    public static synchronized MessageManager getInstance() {
        if (mInstance == null) {
            mInstance = new MessageManager();
        }
        return mInstance;
    }

    public SocketClient getSocketClient() {
        return mSocketClient;
    }

    public synchronized void registerListener(SocketMessageListener listener) {
        List<SocketMessageListener> list = mListeners.get(listener.getCmd());
        if (list == null) {
            list = new ArrayList<SocketMessageListener>();
            mListeners.put(listener.getCmd(), list);
        }
        // Adding the same listener twice has no effect, so it receives each response once.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unRegisterListener(SocketMessageListener listener) {
        List<SocketMessageListener> list = mListeners.get(listener.getCmd());
        if (list != null) {
            list.remove(listener);
        }
    }

    public synchronized void registerTask(SocketMessageTask task) {
        mTasks.put(task.getCmd(), task);
    }

    public synchronized void unRegisterTask(int cmd) {
        mTasks.remove(cmd);
    }

    public void setPushManager(PushManager pushManager) {
        mPushManager = pushManager;
    }

    /**
     * 发送请求；结果以响应的形式交给该命令号的监听
     */
    public void sendMessage(SocketMessage message, SocketMessageTask task) {
        DataTransferCenter.getInstance().sendMessage(new SenderData(message, task));
    }

    /**
     * 把一次请求的结果交给监听：error为0时解析payload，否则只带错误码。
     * 命令号没有登记任务时丢弃。
     */
    public void dispatchResponse(SenderData sender, byte[] payload, int error) {
        int cmd = sender.getCmd();
        SocketMessageTask task;
        List<SocketMessageListener> listeners;
        synchronized (this) {
            task = mTasks.get(cmd);
            List<SocketMessageListener> list = mListeners.get(cmd);
            // Listeners are iterated over a copy, so changes made during onMessage do not affect
            // this dispatch.
            listeners = list == null ? null : new ArrayList<SocketMessageListener>(list);
        }
        // Without a task no response object can be built, so the listeners are not called, even
        // for errors.
        if (task == null || task.getResponsedClass() == null) {
            LogUtil.e(TAG, "no task for cmd " + cmd);
            return;
        }
        SocketResponsedMessage response;
        try {
            // The response class needs a public constructor taking an int command number;
            // otherwise reflection fails and the response is logged and dropped.
            response = task.getResponsedClass().getConstructor(int.class).newInstance(cmd);
        } catch (Exception e) {
            LogUtil.e(TAG, "cannot create response for cmd " + cmd + ": " + e);
            return;
        }
        // The request is attached, so listeners can tell which request this response answers.
        response.setOrginalMessage(sender.getMessage());
        // Transport errors such as ERROR_TIMEOUT from SocketClient come with a null payload, so
        // decoding is skipped.
        if (error != 0) {
            response.setError(error);
        } else {
            try {
                response.decodeInBackGround(cmd, payload);
            } catch (Exception e) {
                // A decode exception becomes ERROR_DECODE; String.valueOf turns a null exception
                // message into "null".
                response.setError(SocketResponsedMessage.ERROR_DECODE);
                response.setErrorString(String.valueOf(e.getMessage()));
            }
        }
        if (listeners != null) {
            for (SocketMessageListener listener : listeners) {
                // Every listener receives the same response object.
                listener.onMessage(response);
            }
        }
    }

    /**
     * 服务端推送
     */
    public void dispatchPush(byte[] payload) {
        // The field is read once into a local before the null check.
        PushManager pushManager = mPushManager;
        if (pushManager != null) {
            pushManager.onPush(payload);
        }
    }
}
