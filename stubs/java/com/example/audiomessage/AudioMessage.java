// Stand-in for the voice message codec (com.example.audiomessage.AudioMessage, native library
// audiomessage-jni). It records through Android's MediaRecorder into a file and, when recording
// stops, hands the recorded bytes to the callback in packets (onReceivePacket) followed by
// onEndRecord; it plays files through MediaPlayer and reports onEndPlay when a file has played
// to its end. Nothing is encoded beyond what MediaRecorder writes.
package com.example.audiomessage;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.baidu.navisdk.fellow.callback.AudioCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioMessage {

    private static final int PACKET_SIZE = 320;

    private static AudioMessage sInstance;

    private AudioCallback mCallback;
    private boolean mInitialized;
    private MediaRecorder mRecorder;
    private File mRecordFile;
    private MediaPlayer mPlayer;

    private AudioMessage() {
    }

    public static synchronized AudioMessage getInstance() {
        if (sInstance == null) {
            sInstance = new AudioMessage();
        }
        return sInstance;
    }

    public synchronized void setAudioCallback(AudioCallback callback) {
        mCallback = callback;
    }

    public synchronized void initAudio() {
        mInitialized = true;
    }

    public synchronized void destroyAudio() {
        releaseRecorder();
        stop();
        mInitialized = false;
    }

    /** Starts recording; the data is delivered when stopRecord() is called. */
    public synchronized void record() {
        if (!mInitialized || mRecorder != null) {
            return;
        }
        try {
            mRecordFile = File.createTempFile("audiomsg", ".amr");
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mRecordFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            releaseRecorder();
        }
    }

    /** Stops recording, delivers the recorded bytes in packets, then reports the end. */
    public void stopRecord() {
        AudioCallback callback;
        File file;
        synchronized (this) {
            callback = mCallback;
            file = mRecordFile;
            if (mRecorder != null) {
                try {
                    mRecorder.stop();
                } catch (RuntimeException e) {
                    // stopped before any data was written
                }
            }
            mRecordFile = null;
            releaseRecorder();
        }
        if (file != null && callback != null) {
            deliver(file, callback);
        }
        if (file != null) {
            file.delete();
        }
        if (callback != null) {
            callback.onEndRecord();
        }
    }

    /** Plays the file; false when it cannot be opened. */
    public synchronized boolean play(String path, int mode) {
        stop();
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    AudioCallback callback;
                    synchronized (AudioMessage.this) {
                        callback = mCallback;
                    }
                    if (callback != null) {
                        callback.onEndPlay();
                    }
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            player.release();
            return false;
        }
        mPlayer = player;
        return true;
    }

    public synchronized void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public synchronized void resume() {
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    public synchronized void stop() {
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

    private void deliver(File file, AudioCallback callback) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] packet = new byte[PACKET_SIZE];
            int len;
            while ((len = in.read(packet)) > 0) {
                callback.onReceivePacket(packet, len);
            }
        } catch (IOException e) {
            // what was read so far has been delivered
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mRecordFile != null) {
            mRecordFile.delete();
            mRecordFile = null;
        }
    }
}
