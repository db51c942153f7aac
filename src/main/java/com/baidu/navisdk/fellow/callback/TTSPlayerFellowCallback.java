/*
 * Listener notified when TTS playback starts and ends.
 */
package com.baidu.navisdk.fellow.callback;

/**
 * TTS播报开始、结束，小队语音据此暂停、恢复播放
 */
public interface TTSPlayerFellowCallback {
    public void onTTSPlayStart();

    public void onTTSPlayEnd();
}
