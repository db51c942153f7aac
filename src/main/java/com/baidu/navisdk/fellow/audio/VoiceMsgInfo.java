/*
 * Data holder whose fields UploadVoiceFileTask sends as form parts.
 */
package com.baidu.navisdk.fellow.audio;

/**
 * 上传一条语音消息时带的信息
 */
public class VoiceMsgInfo {
    public long mUserId;
    public long mRecordId;
    public long mGroupId;
    /** 语音时长，秒 */
    public int mVoiceDuration;
    public long mCreateTime;
}
