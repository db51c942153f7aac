package com.baidu.navisdk.ui.voice.controller;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.navisdk.util.common.LogUtil;

import java.io.File;

/**
 * Records one prompt of an own voice pack with MediaRecorder. A take goes to a temporary file and
 * replaces the prompt's recording only when it is good: at least MIN_RECORD_MILLIS long and
 * written by the recorder. A take stops by itself after MAX_RECORD_MILLIS. While recording, the
 * listener hears the elapsed time every REFRESH_MILLIS.
 */
public class VoiceRecordController {

    public static final int RESULT_OK = 0;
    public static final int RESULT_UNKNOWN = 1;
    public static final int RESULT_TOO_SHORT = 2;
    public static final int RESULT_ERROR = 3;

    static final long MIN_RECORD_MILLIS = 1000;
    static final long MAX_RECORD_MILLIS = 10 * 1000;
    static final long REFRESH_MILLIS = 200;
    static final String TEMP_EXT = ".tmp";

    /** Told on the main thread while recording and when a take stops by itself. */
    public interface OnRecordListener {
        void onRecordTimeRefresh(long elapsedMillis);

        void onRecordTimeout(int result);
    }

    private static VoiceRecordController sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder mRecorder;
    private File mTempFile;
    private File mTargetFile;
    private long mStartTime;
    private boolean mIsRecording = false;
    private OnRecordListener mListener;

    public static synchronized VoiceRecordController getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceRecordController();
        }
        return sInstance;
    }

    public void setRecordListener(OnRecordListener listener) {
        mListener = listener;
    }

    /** Readies the controller for a recording page; any take left over is dropped. */
    public void initRecord() {
        releaseRecord();
    }

    public boolean isRecord() {
        return mIsRecording;
    }

    /** Starts a take of the prompt word of the task; false when it could not start. */
    public boolean startRecord(String taskId, String word) {
        if (mIsRecording || taskId == null || word == null) {
            return false;
        }
        File dir = VoiceHelper.getInstance().getRecordDir(taskId);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        mTargetFile = VoiceHelper.getInstance().getRecordFile(taskId, word);
        mTempFile = new File(dir, word + TEMP_EXT);
        mTempFile.delete();
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mTempFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            LogUtil.e("VoiceRecord", "start failed: " + e);
            releaseRecorder();
            mTempFile.delete();
            return false;
        }
        mIsRecording = true;
        mStartTime = SystemClock.elapsedRealtime();
        mHandler.postDelayed(mRefreshRunnable, REFRESH_MILLIS);
        mHandler.postDelayed(mTimeoutRunnable, MAX_RECORD_MILLIS);
        return true;
    }

    /**
     * Ends the take: RESULT_OK when it replaced the prompt's recording, RESULT_TOO_SHORT when it was
     * shorter than MIN_RECORD_MILLIS, RESULT_ERROR when the recorder failed or wrote nothing, and
     * RESULT_UNKNOWN when no take was running. Only a good take changes the recording.
     */
    public int stopRecord() {
        if (!mIsRecording) {
            return RESULT_UNKNOWN;
        }
        mIsRecording = false;
        mHandler.removeCallbacks(mRefreshRunnable);
        mHandler.removeCallbacks(mTimeoutRunnable);
        long duration = SystemClock.elapsedRealtime() - mStartTime;
        int result = RESULT_OK;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            result = RESULT_ERROR;
        }
        releaseRecorder();
        if (result == RESULT_OK && duration < MIN_RECORD_MILLIS) {
            result = RESULT_TOO_SHORT;
        } else if (result == RESULT_OK && !(mTempFile.isFile() && mTempFile.length() > 0)) {
            result = RESULT_ERROR;
        } else if (result == RESULT_OK) {
            mTargetFile.delete();
            if (!mTempFile.renameTo(mTargetFile)) {
                result = RESULT_ERROR;
            }
        }
        mTempFile.delete();
        return result;
    }

    /** Drops a running take and frees the recorder. */
    public void releaseRecord() {
        if (mIsRecording) {
            mIsRecording = false;
            mHandler.removeCallbacks(mRefreshRunnable);
            mHandler.removeCallbacks(mTimeoutRunnable);
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // nothing was recorded
            }
            mTempFile.delete();
        }
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsRecording) {
                if (mListener != null) {
                    mListener.onRecordTimeRefresh(SystemClock.elapsedRealtime() - mStartTime);
                }
                mHandler.postDelayed(this, REFRESH_MILLIS);
            }
        }
    };

    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsRecording) {
                int result = stopRecord();
                if (mListener != null) {
                    mListener.onRecordTimeout(result);
                }
            }
        }
    };
}
