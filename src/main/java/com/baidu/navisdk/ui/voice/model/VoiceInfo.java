package com.baidu.navisdk.ui.voice.model;

/** A voice pack the user records: its task id names the folder its recordings live in. */
public class VoiceInfo {
    public String taskId;
}
