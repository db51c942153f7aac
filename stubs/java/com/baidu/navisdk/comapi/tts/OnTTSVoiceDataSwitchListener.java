/*
 * Stand-in for the navigation SDK's OnTTSVoiceDataSwitchListener (com.baidu.navisdk.comapi.tts):
 * told when a switch of the TTS voice data file has finished.
 */
package com.baidu.navisdk.comapi.tts;

public interface OnTTSVoiceDataSwitchListener {

    void onTTSVoiceDataSwitched(boolean successed);
}
