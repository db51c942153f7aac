// Stand-in for the TTS engine (com.baidu.speechsynthesizer.SpeechSynthesizer). It speaks nothing
// aloud: each text given to speak() is queued and "played" for a time that grows with its length,
// and the listener hears the start and end of each text (and pause, resume, cancel) on the thread
// that created the engine, as the engine reports them. initEngine checks the data file set with
// setParam("tts_data_file", ...); without a readable one the engine stays uninitialised and
// speak() fails with ERROR_NOT_INIT.
package com.baidu.speechsynthesizer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.speechsynthesizer.publicutility.DataInfoUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

public class SpeechSynthesizer {

    public static final int ERROR_NOT_INIT = -1;
    public static final int ERROR_EMPTY_TEXT = -2;
    public static final int ERROR_DATA_FILE = -3;

    /** Time a character takes to "speak". */
    private static final long MS_PER_CHAR = 150;

    private final SpeechSynthesizerListener mListener;
    private final Handler mHandler;
    private final HashMap<String, String> mParams = new HashMap<String, String>();
    private final LinkedList<String> mQueue = new LinkedList<String>();
    private boolean mInitialized;
    private String mCustomResource;
    private String mSpeaking;
    private long mRemainingMs;
    private long mResumedAt;
    private boolean mPaused;

    private final Runnable mFinish = new Runnable() {
        @Override
        public void run() {
            mSpeaking = null;
            mListener.onSpeechFinish(SpeechSynthesizer.this);
            startNext();
        }
    };

    public SpeechSynthesizer(Context context, String appId, SpeechSynthesizerListener listener) {
        mListener = listener;
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public int setParam(String key, String value) {
        mParams.put(key, value);
        return 0;
    }

    public int initEngine() {
        return initEngine(false);
    }

    /** Loads the data file named by the tts_data_file parameter. */
    public int initEngine(boolean reload) {
        mInitialized = DataInfoUtils.verifyDataFile(mParams.get("tts_data_file"));
        return mInitialized ? 0 : ERROR_DATA_FILE;
    }

    /** A custom voice: a data file, or a folder of recorded prompts. */
    public int loadCustomResource(String path) {
        if (path == null || !new File(path).exists()) {
            return ERROR_DATA_FILE;
        }
        mCustomResource = path;
        return 0;
    }

    public synchronized int speak(final String text) {
        if (!mInitialized) {
            return ERROR_NOT_INIT;
        }
        if (text == null || text.length() == 0) {
            return ERROR_EMPTY_TEXT;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mQueue.add(text);
                if (mSpeaking == null) {
                    startNext();
                }
            }
        });
        return 0;
    }

    public void pause() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSpeaking != null && !mPaused) {
                    mPaused = true;
                    mHandler.removeCallbacks(mFinish);
                    mRemainingMs -= SystemClock.uptimeMillis() - mResumedAt;
                    mListener.onSpeechPause(SpeechSynthesizer.this);
                }
            }
        });
    }

    public void resume() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSpeaking != null && mPaused) {
                    mPaused = false;
                    mListener.onSpeechResume(SpeechSynthesizer.this);
                    schedule(Math.max(0, mRemainingMs));
                }
            }
        });
    }

    /** Drops the queue and stops the current text. */
    public void cancel() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mQueue.clear();
                mHandler.removeCallbacks(mFinish);
                mPaused = false;
                if (mSpeaking != null) {
                    mSpeaking = null;
                    mListener.onCancel(SpeechSynthesizer.this);
                }
            }
        });
    }

    public void releaseSynthesizer() {
        mInitialized = false;
        mCustomResource = null;
        cancel();
    }

    private void startNext() {
        String text = mQueue.poll();
        if (text == null) {
            return;
        }
        mSpeaking = text;
        mPaused = false;
        mListener.onStartWorking(this);
        mListener.onSynthesizeFinish(this);
        mListener.onSpeechStart(this);
        schedule(text.length() * MS_PER_CHAR);
    }

    private void schedule(long ms) {
        mRemainingMs = ms;
        mResumedAt = SystemClock.uptimeMillis();
        mHandler.postDelayed(mFinish, ms);
    }
}
