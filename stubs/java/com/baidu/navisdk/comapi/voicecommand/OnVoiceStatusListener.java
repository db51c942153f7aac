/*
 * Stand-in for the navigation SDK's OnVoiceStatusListener (com.baidu.navisdk.comapi.voicecommand):
 * told when the voice assistant changes status (0 idle, 1 listening, 2 speaking, 3 recognising).
 */
package com.baidu.navisdk.comapi.voicecommand;

public interface OnVoiceStatusListener {

    void onVoiceStatusChanged(int curStatus);
}
