/*
 * Process-wide singleton holding the joined group's user and group ids, the message pull cursor,
 * the more-messages flag and a cached GroupInfo. Every accessor locks the instance, so each call
 * reads or writes these fields atomically. Changing the group id resets the cursor, the flag and
 * the cached info. resetGroupInfo returns everything to the not-joined state, with both ids at -1
 * and the cursor at 0.
 */
package com.baidu.navisdk.fellow.group;

import java.util.ArrayList;

/**
 * 当前加入的小队：用户id、小队id、小队信息，以及拉取消息的位置。
 * 最后拉取的消息id为0时由服务端按该用户已读的位置返回消息。
 */
public class JoinGroupInfoModel {
    private static JoinGroupInfoModel mInstance = null;

    /**
     * -1 means not joined; checkNeedPullNewMsg treats any id at or below 0 as not joined.
     */
    private long mGroupId = -1;
    private long mUserId = -1;
    private long mGroupLastMsgId = 0;
    private boolean mHasMoreMsg = false;
    private final GroupInfo mGroupInfo = new GroupInfo();

    private JoinGroupInfoModel() {
    }

    public static synchronized JoinGroupInfoModel getInstance() {
        if (mInstance == null) {
            mInstance = new JoinGroupInfoModel();
        }
        return mInstance;
    }

    public synchronized long getGroupId() {
        return mGroupId;
    }

    /**
     * 换到另一个小队时，拉取位置和小队信息从头开始
     */
    public synchronized void setGroupId(long groupId) {
        // Setting the same id again keeps the cursor and the cached info, so pulling continues
        // where it stopped.
        if (groupId != mGroupId) {
            mGroupLastMsgId = 0;
            mHasMoreMsg = false;
            mGroupInfo.resetGroup();
        }
        mGroupId = groupId;
    }

    public synchronized long getUserId() {
        return mUserId;
    }

    public synchronized void setUserId(long userId) {
        mUserId = userId;
    }

    public synchronized long getGroupLastMsgId() {
        return mGroupLastMsgId;
    }

    public synchronized void setGroupLastMsgId(long lastMsgId) {
        mGroupLastMsgId = lastMsgId;
    }

    public synchronized void resetLastPullMsgId() {
        mGroupLastMsgId = 0;
        mHasMoreMsg = false;
    }

    /**
     * 已加入小队时才拉取消息
     */
    public synchronized boolean checkNeedPullNewMsg() {
        return mGroupId > 0;
    }

    /**
     * @param hasMore 非0表示服务端还有更多消息
     */
    public synchronized void setHasMoreMsg(int hasMore) {
        // Example: a value of 2 sets the flag to true, and 0 clears it.
        mHasMoreMsg = hasMore != 0;
    }

    public synchronized boolean isHasMoreMsg() {
        return mHasMoreMsg;
    }

    /**
     * 只接受当前小队的信息
     */
    public synchronized void updateGroupInfo(GroupInfo groupInfo) {
        // Info for any other group is dropped; for example, info with id 5 is ignored while
        // mGroupId is 6.
        if (groupInfo != null && groupInfo.mGroupId == mGroupId) {
            mGroupInfo.copy(groupInfo);
        }
    }

    public synchronized String getGroupTopic() {
        return mGroupInfo.mGroupTitle;
    }

    /**
     * @return 成员个数，未查询到时为-1
     */
    public synchronized int getGroupMemNum() {
        return mGroupInfo.mGroupMemNum;
    }

    public synchronized ArrayList<GroupMemberInfo> getGroupMemInfoList() {
        // Returns a copy, so callers can iterate it without holding the lock and cannot change the
        // cached list.
        return new ArrayList<GroupMemberInfo>(mGroupInfo.mGroupMemInfoList);
    }

    public synchronized void resetGroupInfo() {
        // Restores the same defaults the fields start with.
        mGroupId = -1;
        mUserId = -1;
        mGroupLastMsgId = 0;
        mHasMoreMsg = false;
        mGroupInfo.resetGroup();
    }
}
