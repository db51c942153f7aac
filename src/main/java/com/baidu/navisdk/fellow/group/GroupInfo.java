/*
 * Mutable record of one group: its id, member count, title, content, member list, last message id,
 * pull flag and report time. resetGroup sets the unset defaults, and copy makes this object match
 * another.
 */
package com.baidu.navisdk.fellow.group;

import java.util.ArrayList;

/**
 * 组信息结构体
 */
public class GroupInfo {
    public long mGroupId; // 组id 唯一标识
    public int mGroupMemNum; // 成员个数
    public String mGroupTitle; // 标题
    public String mGroupContent; // 内容
    public ArrayList<GroupMemberInfo> mGroupMemInfoList; // 成员信息
    public long mLastMsgId; // 群内最后一条消息ID
    public int mPullMsgFlag; // 是否需要单独请求群内消息标志位
    public int mReportTime; // 上报时间

    /**
     * Calling resetGroup here means mGroupMemInfoList is never null after construction, which both
     * copy and resetGroup depend on.
     */
    public GroupInfo() {
        resetGroup();
    }

    /**
     * 复制一个组
     */
    public void copy(GroupInfo group) {
        this.mGroupId = group.mGroupId;
        this.mGroupMemNum = group.mGroupMemNum;
        // Clears and refills the existing list rather than sharing the source's list, so later
        // changes to either list stay separate; the GroupMemberInfo objects inside are still
        // shared.
        this.mGroupMemInfoList.clear();
        this.mGroupMemInfoList.addAll(group.mGroupMemInfoList);
        this.mGroupTitle = group.mGroupTitle;
        this.mGroupContent = group.mGroupContent;
        this.mLastMsgId = group.mLastMsgId;
        this.mPullMsgFlag = group.mPullMsgFlag;
        this.mReportTime = group.mReportTime;
    }

    /**
     * 重置组信息
     */
    public void resetGroup() {
        // Ids and member count reset to -1 and the strings to empty rather than null, so readers
        // need no null checks on the title or content.
        mGroupId = -1;
        mGroupMemNum = -1;
        if (mGroupMemInfoList == null) {
            mGroupMemInfoList = new ArrayList<GroupMemberInfo>();
        } else {
            mGroupMemInfoList.clear();
        }

        mGroupTitle = "";
        mGroupContent = "";
        mLastMsgId = -1;
        mPullMsgFlag = 0;
        mReportTime = 0;
    }
}
