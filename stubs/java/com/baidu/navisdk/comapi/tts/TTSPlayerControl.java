/*
 * Stand-in for the navigation SDK's TTSPlayerControl (com.baidu.navisdk.comapi.tts): static
 * controls of the navigation voice, used when a call comes in or fellow voice messages play.
 * They act on BNTTSPlayer.
 */
package com.baidu.navisdk.comapi.tts;

import com.baidu.navisdk.fellow.callback.TTSPlayerFellowCallback;

public class TTSPlayerControl {

    public static void pauseVoiceTTSOutput() {
        BNTTSPlayer.getInstance().pauseTTS();
    }

    public static void resumeVoiceTTSOutput() {
        BNTTSPlayer.getInstance().resumeTTS();
    }

    public static void stopVoiceTTSOutput() {
        BNTTSPlayer.getInstance().stopTTS();
    }

    /** True while a text is being spoken. */
    public static boolean getTTSPlayStatus() {
        return BNTTSPlayer.getInstance().getTTSState() == 2;
    }

    public static void setTTSPlayFellowCallback(TTSPlayerFellowCallback callback) {
        BNTTSPlayer.getInstance().setFellowCallback(callback);
    }

    /** While true, BNTTSPlayer starts no text. */
    public static void setFellowAudioPlayStatus(boolean playing) {
        BNTTSPlayer.getInstance().setFellowAudioPlaying(playing);
    }
}
