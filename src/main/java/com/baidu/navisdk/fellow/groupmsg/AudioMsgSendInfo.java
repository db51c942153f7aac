/*
 * Holds one audio message waiting to be sent: its target group, its record id, its raw audio
 * bytes, a retry counter and the last send outcome. The group and record ids start at -1 until
 * they are set.
 */
package com.baidu.navisdk.fellow.groupmsg;

public class AudioMsgSendInfo {

    /**
     * The upper bound that callers compare with getRetryCount.
     */
    public static final int AUDIO_MSG_RETRY_MAX = 3;

    private long mGroupId = -1;
    private long mRecordId = -1;
    private byte[] mAudioData;

    private int mRetryCount = 0;
    private boolean mSendResult = false;

    public void setSendResult(boolean sendResult) {
        this.mSendResult = sendResult;
    }

    public boolean checkSendResult() {
        return mSendResult;
    }

    public void setGroupId(long mGroupId) {
        this.mGroupId = mGroupId;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public void setRecordId(long mReordId) {
        this.mRecordId = mReordId;
    }

    public long getRecordId() {
        return mRecordId;
    }

    public void setAudioData(byte[] mAudioData) {
        this.mAudioData = mAudioData;
    }

    public byte[] getAudioData() {
        return mAudioData;
    }

    public int getRetryCount() {
        // Post-increment, so each call returns the current count and then adds one. The first call
        // returns 0 and the next returns 1, which means only the calls that count a retry should
        // use this method.
        return mRetryCount++;
    }
}
