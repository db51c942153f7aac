/*
 * Runs team (fellow) socket requests one at a time on a single background HandlerThread. Callers
 * post a message code, and the handler calls the matching GroupManager or GroupMsgManager method
 * on that thread. startSocketThread must come before notifySocketThread, because messages sent
 * while no thread is running are dropped. stopSocketThread discards pending work, including the
 * repeating user-info report. Starting, stopping and posting share the instance lock, so a message
 * cannot be posted while the thread is being torn down. The remaining methods only pass listeners
 * and callbacks on to GroupManager, GroupMsgManager and MessageManager.
 */
package com.baidu.navisdk.fellow;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.baidu.navisdk.fellow.callback.GroupCallback;
import com.baidu.navisdk.fellow.callback.GroupMsgCallback;
import com.baidu.navisdk.fellow.config.FellowConstants;
import com.baidu.navisdk.fellow.group.GroupInfoModel;
import com.baidu.navisdk.fellow.group.GroupManager;
import com.baidu.navisdk.fellow.group.JoinGroupInfoModel;
import com.baidu.navisdk.fellow.groupmsg.AudioMsgSendInfo;
import com.baidu.navisdk.fellow.groupmsg.GroupMsgManager;
import com.baidu.navisdk.fellow.push.PushManager;
import com.baidu.navisdk.fellow.socket.framework.MessageManager;

/**
 * 小队的socket线程：按消息码依次发出小队请求。
 * 5匹配小队，6加入小队（还没有匹配到小队时先匹配），7退出，8查询当前小队信息，
 * 9提交语音消息（obj为AudioMsgSendInfo），16拉取消息，17上报自己的信息（之后每隔
 * UPDATE_USER_INFO_INTERVAL再上报一次，直到退出）。
 */
public class FellowSocketCenter {
    private static FellowSocketCenter mInstance = null;

    private HandlerThread mSocketThread;
    private Handler mSocketHandler;

    private FellowSocketCenter() {
    }

    public static synchronized FellowSocketCenter getInstance() {
        if (mInstance == null) {
            mInstance = new FellowSocketCenter();
        }
        return mInstance;
    }

    public synchronized void startSocketThread() {
        // A second start while the thread is running keeps the existing thread and its queued
        // messages.
        if (mSocketThread != null) {
            return;
        }
        mSocketThread = new HandlerThread("fellow socket thread");
        mSocketThread.start();
        // getLooper blocks until the new thread has prepared its looper, so the handler is always
        // bound to a live looper.
        mSocketHandler = new SocketHandler(mSocketThread.getLooper());
    }

    public synchronized void stopSocketThread() {
        if (mSocketThread == null) {
            return;
        }
        // Clears queued and delayed messages first, so the periodic user-info report does not fire
        // again.
        mSocketHandler.removeCallbacksAndMessages(null);
        // quit drops any messages still queued, while a request already running finishes on the
        // old thread.
        mSocketThread.quit();
        mSocketThread = null;
        // With the handler nulled, later notifySocketThread calls drop their messages until the
        // thread is started again.
        mSocketHandler = null;
    }

    /**
     * 线程未启动时丢弃
     */
    public void notifySocketThread(int what) {
        notifySocketThread(what, null);
    }

    public synchronized void notifySocketThread(int what, Object obj) {
        if (mSocketHandler != null) {
            // obtainMessage takes a Message from the pool. The handler reads obj only for
            // MSG_COMMIT.
            mSocketHandler.sendMessage(mSocketHandler.obtainMessage(what, obj));
        }
    }

    public void registerGroupListener() {
        GroupManager.getInstance().registerListener();
        GroupMsgManager.getInstance().registerListener();
    }

    public void unregisterGroupListener() {
        GroupManager.getInstance().unregisterListener();
        GroupMsgManager.getInstance().unregisterListener();
    }

    public void setGroupCallback(GroupCallback callback) {
        GroupManager.getInstance().setGroupCallback(callback);
    }

    public void setSendMsgCallback(GroupMsgCallback.SendGroupMsgCallback callback) {
        GroupMsgManager.getInstance().setSendCallback(callback);
    }

    public void setPullMsgCallback(GroupMsgCallback.PullGroupMsgCallback callback) {
        GroupMsgManager.getInstance().setPullCallback(callback);
    }

    public void setPushCallback(PushManager pushManager) {
        MessageManager.getInstance().setPushManager(pushManager);
    }

    private static class SocketHandler extends Handler {

        SocketHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case FellowConstants.SocketThreadMsgType.MSG_MATCH_GROUP:
                GroupManager.getInstance().matchGroup();
                break;
            case FellowConstants.SocketThreadMsgType.MSG_JOIN_GROUP:
                // With no group id matched yet there is nothing to join, so a match runs instead.
                if (GroupInfoModel.getInstance().getGroupIdList().isEmpty()) {
                    GroupManager.getInstance().matchGroup();
                } else {
                    GroupManager.getInstance().joinGroup();
                }
                break;
            case FellowConstants.SocketThreadMsgType.MSG_QUIT_GROUP:
                // Cancels the pending user-info report, so the reports stop once the group is
                // quit.
                removeMessages(FellowConstants.SocketThreadMsgType.MSG_UPDATE_USERIN_INFO);
                GroupManager.getInstance().quitGroup();
                break;
            case FellowConstants.SocketThreadMsgType.MSG_QUERY_GROUP_INFO:
                GroupManager.getInstance().queryGroupInfoById(JoinGroupInfoModel.getInstance().getGroupId());
                break;
            case FellowConstants.SocketThreadMsgType.MSG_COMMIT:
                // A missing obj, or one of another type, is ignored, so a commit without audio
                // info sends nothing.
                if (msg.obj instanceof AudioMsgSendInfo) {
                    GroupMsgManager.getInstance().commitGroupMsg("", (AudioMsgSendInfo) msg.obj);
                }
                break;
            case FellowConstants.SocketThreadMsgType.MSG_PULL_GROUP_MSG:
                GroupMsgManager.getInstance().pullGroupMsg();
                break;
            case FellowConstants.SocketThreadMsgType.MSG_UPDATE_USERIN_INFO:
                // Removing first leaves at most one pending report even when this code is sent
                // several times. The re-post then keeps reports going every
                // UPDATE_USER_INFO_INTERVAL milliseconds until a quit or stopSocketThread removes
                // it.
                removeMessages(FellowConstants.SocketThreadMsgType.MSG_UPDATE_USERIN_INFO);
                GroupManager.getInstance().updateUserInfo();
                sendEmptyMessageDelayed(FellowConstants.SocketThreadMsgType.MSG_UPDATE_USERIN_INFO,
                        FellowConstants.UPDATE_USER_INFO_INTERVAL);
                break;
            default:
                break;
            }
        }
    }
}
