/*
 * Callback interfaces that report the end of playback, voice activity status, received packet data
 * with its size, and the end of recording. Nested UI callbacks report playback start and end,
 * recording progress and countdown, upload failure and download failure.
 */
package com.baidu.navisdk.fellow.callback;

// 音频数据回调
public interface AudioCallback {

    public void onEndPlay();
    public void onVadStatus();
    public void onReceivePacket(byte[] data, int size);
    public void onEndRecord();

    // 播放界面回调
    public interface AudioPlayCallback {

        public void onStartPlayAudioUI();
        public void onEndPlayAudioUI();

    }

    // 录音界面回调
    public interface AudioRecordUICallback {

        public void onReadyFinish();
        public void onRecordFinish(int res);
        public void onRecording();
        public void onReportRemainderMsg(int time);    // 告知界面录音倒计时

    }

    // 录音上传界面回调
    public interface AudioUploadUICallback {

        public void onUploadVoiceFailed();

    }

    // 下载界面回调
    public interface AudioDownloadUICallback {

        public void onDownloadFailed(int downLoadType);

    }
}
