/*
 * Plain holder for one group message with public fields. Ids default to -1, the type defaults to 2
 * and the strings default to empty.
 */
package com.baidu.navisdk.fellow.groupmsg;

public class GroupMsgInfo {
    public long mUserId = -1;
    public long mMsgId = -1;
    public int mMsgType = 2;
    public String mMsgContent = "";
    public int mMsgStatus = 0;
    public long mMsgTime = 0;
    public long mMsgCreateTime = 0;

    // for audio msg
    public long mRecordId = 0;
    public String mAudioMsgLink = "";

    public String mStat = "";

    public long mTaskId = 0;
}
