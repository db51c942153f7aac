/*
 * Listener for the group feature's switch and speaking state.
 */
package com.baidu.navisdk.fellow.callback;

/**
 * 小队功能的开关和说话状态
 */
public interface FellowStatusCallback {
    public void onSwitch(boolean ifOn);

    public void onSpeakStatusChanged(boolean isSpeaking);
}
