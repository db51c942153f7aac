package com.baidu.navisdk.ui.voice.controller;

import android.media.MediaPlayer;

import com.baidu.navisdk.util.common.LogUtil;

import java.io.File;

/** Plays back one recorded prompt of an own voice pack; a new playback stops the last one. */
public class VoicePlayController {

    private static VoicePlayController sInstance;
    private MediaPlayer mPlayer;

    public static synchronized VoicePlayController getInstance() {
        if (sInstance == null) {
            sInstance = new VoicePlayController();
        }
        return sInstance;
    }

    /** Readies playback for a recording page; anything still playing stops. */
    public void initPlayer() {
        releasePlayer();
    }

    /** Plays the task's recording of the prompt word; false when there is none or it fails. */
    public boolean playVoice(String taskId, String word) {
        stopPlayVoice();
        File file = VoiceHelper.getInstance().getRecordFile(taskId, word);
        if (!file.isFile()) {
            return false;
        }
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(file.getAbsolutePath());
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            mPlayer.prepare();
            mPlayer.start();
            return true;
        } catch (Exception e) {
            LogUtil.e("VoicePlay", "play failed: " + e);
            stopPlayVoice();
            return false;
        }
    }

    public void stopPlayVoice() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                // never started
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void releasePlayer() {
        stopPlayVoice();
    }
}
