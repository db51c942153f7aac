/*
 * Singleton queue filled by updateGroupMsgList and drained one message at a time by
 * getNextGroupMsg, all under the instance lock. Incoming messages are skipped when they are null,
 * are the current user's own, or have an id already seen. A seen id stays in mKnownMsgIds until
 * clearGroupMsg, so a message that was polled or trimmed is still rejected if it arrives again.
 * mNewMsgCount counts accepted messages since the last reset, including ones trimmed later.
 */
package com.baidu.navisdk.fellow.groupmsg;

import com.baidu.navisdk.fellow.audio.AudioMsgControlCenter;
import com.baidu.navisdk.fellow.config.FellowConstants;
import com.baidu.navisdk.fellow.group.JoinGroupInfoModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * 拉取到的小队消息队列：去掉重复的和自己发的消息，最多保留MAX_FELLOW_MSG_COUNT条，
 * 有新消息时通知语音线程开始下载。
 */
public class GroupMsgController {
    private static GroupMsgController mInstance = null;

    private final LinkedList<GroupMsgInfo> mMsgQueue = new LinkedList<GroupMsgInfo>();
    /**
     * Every message id accepted since the last clear, used to reject duplicates across pulls.
     */
    private final HashSet<Long> mKnownMsgIds = new HashSet<Long>();
    private int mNewMsgCount = 0;

    private GroupMsgController() {
    }

    public static synchronized GroupMsgController getInstance() {
        if (mInstance == null) {
            mInstance = new GroupMsgController();
        }
        return mInstance;
    }

    public void updateGroupMsgList(ArrayList<GroupMsgInfo> msgList) {
        int added = 0;
        long myUserId = JoinGroupInfoModel.getInstance().getUserId();
        synchronized (this) {
            for (GroupMsgInfo info : msgList) {
                // The own-message check runs before add, so the current user's ids are not
                // recorded; add returns false for an id already present.
                if (info == null || info.mUserId == myUserId || !mKnownMsgIds.add(info.mMsgId)) {
                    continue;
                }
                mMsgQueue.add(info);
                added++;
                // When the queue grows past the limit, the oldest message is dropped; its id
                // remains known.
                if (mMsgQueue.size() > FellowConstants.MAX_FELLOW_MSG_COUNT) {
                    mMsgQueue.removeFirst();
                }
            }
            mNewMsgCount += added;
        }
        // The audio thread is woken outside the lock, and only when at least one new message was
        // queued.
        if (added > 0) {
            AudioMsgControlCenter.getInstance().notifyAudioMsgThread(FellowConstants.MSG_START_DOWNLOAD_AUDIO_MSG);
        }
    }

    /**
     * 取出最早的一条消息，没有时返回null
     */
    public synchronized GroupMsgInfo getNextGroupMsg() {
        return mMsgQueue.poll();
    }

    public synchronized int getNewMsgCount() {
        return mNewMsgCount;
    }

    public synchronized void resetNewMsgCount() {
        mNewMsgCount = 0;
    }

    public synchronized void clearGroupMsg() {
        mMsgQueue.clear();
        mKnownMsgIds.clear();
        mNewMsgCount = 0;
    }
}
