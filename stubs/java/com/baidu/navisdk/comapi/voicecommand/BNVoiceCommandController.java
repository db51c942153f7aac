/*
 * Stand-in for the navigation SDK's BNVoiceCommandController (com.baidu.navisdk.comapi.voicecommand),
 * the facade of the native voice command engine (wake-up and recognition), which cannot be had here.
 *
 * It listens through Android's SpeechRecognizer when the device has one and the app may record
 * audio; otherwise, or when nothing is heard within eight seconds, listening ends. A heard sentence
 * is matched against a few command words and handed to the app's APPVoiceFuncCallback; the app's
 * answer (commonVoiceCommandResponse) is spoken through BNTTSPlayer. Listeners hear the status:
 * 0 idle, 1 listening, 2 speaking the answer, 3 recognising. Command top types: 1 exit, 2 day/night,
 * 3 name search, 4 search nearby, 5 go home, 6 go to the office, 7 full view, 8 my location,
 * 9 weather, 10 plate restrictions, 11 car wash, 12 help; -1 before the first command.
 */
package com.baidu.navisdk.comapi.voicecommand;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BNVoiceCommandController {

    private static final long LISTEN_MS = 8000;
    private static final long MS_PER_CHAR = 150;

    private static BNVoiceCommandController sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnVoiceStatusListener> mListeners = new CopyOnWriteArrayList<OnVoiceStatusListener>();
    private APPVoiceFuncCallback mCallback;
    private SpeechRecognizer mRecognizer;
    private boolean mInited;
    private boolean mStarted;
    private boolean mPaused;
    private int mStatus;
    private int mTopType = -1;
    private int mSubType = -1;
    private boolean mSettingHome;
    private boolean mSettingOffice;

    private final Runnable mListenTimeout = new Runnable() {
        @Override
        public void run() {
            stopVoiceRegDecode();
        }
    };

    private final Runnable mBackToIdle = new Runnable() {
        @Override
        public void run() {
            setStatus(0);
        }
    };

    public static synchronized BNVoiceCommandController getInstance() {
        if (sInstance == null) {
            sInstance = new BNVoiceCommandController();
        }
        return sInstance;
    }

    private BNVoiceCommandController() {
    }

    public void init() {
        mInited = true;
    }

    public void setAPPVoiceFuncCallback(APPVoiceFuncCallback callback) {
        mCallback = callback;
    }

    public void addOnVoiceStatusListener(OnVoiceStatusListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnVoiceStatusListener(OnVoiceStatusListener listener) {
        mListeners.remove(listener);
    }

    public int getLastestVoiceStatus() {
        return mStatus;
    }

    public int getLastestVCTopType() {
        return mTopType;
    }

    public int getLastestVCSubType() {
        return mSubType;
    }

    /** Starts the voice engine (wake-up listening in the original). */
    public void startASR() {
        // Only sets flags in this stub: no audio is captured and no wake word is listened for,
        // unlike the SDK's engine, which starts wake-up listening here; listening begins only when
        // startVoiceRegDecode is called.
        mInited = true;
        mStarted = true;
        mPaused = false;
    }

    public void stopASR() {
        stopVoiceRegDecode();
        mStarted = false;
    }

    public void pauseASR() {
        mPaused = true;
    }

    public void resumeASR() {
        mPaused = false;
    }

    public boolean isStarted() {
        return mStarted && !mPaused;
    }

    /** Starts listening for a command: 0 when listening, -1 when the engine is not started. */
    public int startVoiceRegDecode() {
        if (!isStarted()) {
            return -1;
        }
        mHandler.removeCallbacks(mBackToIdle);
        setStatus(1);
        mHandler.postDelayed(mListenTimeout, LISTEN_MS);
        Context context = BNaviModuleManager.getContext();
        if (context != null && SpeechRecognizer.isRecognitionAvailable(context)
                && context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            // One recognizer a listening session, on the context the app runs with now.
            if (mRecognizer != null) {
                mRecognizer.destroy();
            }
            mRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
            mRecognizer.setRecognitionListener(mRecognitionListener);
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
            mRecognizer.startListening(intent);
        }
        return 0;
    }

    /** Stops listening: 0 when it was listening, -1 when not. */
    public int stopVoiceRegDecode() {
        mHandler.removeCallbacks(mListenTimeout);
        if (mRecognizer != null) {
            mRecognizer.cancel();
        }
        if (mStatus != 1 && mStatus != 3) {
            return -1;
        }
        setStatus(0);
        return 0;
    }

    public void commonVoiceCommandResponse(int topType, int answerType) {
        commonVoiceCommandResponse(topType, answerType, null);
    }

    /** Speaks the app's answer to a command: the given text, or a sentence for the answer type. */
    public void commonVoiceCommandResponse(int topType, int answerType, String text) {
        String speech = text;
        if (speech == null) {
            switch (answerType) {
                case 1:
                    speech = "好的";
                    break;
                case 2:
                    speech = "没有找到相关结果";
                    break;
                case 5:
                    speech = "您还没有设置家的地址";
                    break;
                case 6:
                    speech = "您还没有设置公司的地址";
                    break;
                default:
                    speech = "抱歉，没有完成这个操作";
                    break;
            }
        }
        mHandler.removeCallbacks(mBackToIdle);
        setStatus(2);
        BNTTSPlayer.getInstance().playTTSText(speech, 1);
        mHandler.postDelayed(mBackToIdle, speech.length() * MS_PER_CHAR);
    }

    public boolean isSettingHome() {
        return mSettingHome;
    }

    public void setIsSettingHome(boolean settingHome) {
        mSettingHome = settingHome;
    }

    public boolean isSettingOffice() {
        return mSettingOffice;
    }

    public void setIsSettingOffice(boolean settingOffice) {
        mSettingOffice = settingOffice;
    }

    private void setStatus(int status) {
        mStatus = status;
        for (OnVoiceStatusListener l : mListeners) {
            l.onVoiceStatusChanged(status);
        }
    }

    /** Hands a heard sentence to the app as the command it names. */
    private void onHeard(String text) {
        mHandler.removeCallbacks(mListenTimeout);
        setStatus(3);
        APPVoiceFuncCallback cb = mCallback;
        String t = text == null ? "" : text.trim();
        mSubType = 0;
        if (cb == null || t.length() == 0) {
            mTopType = -1;
            commonVoiceCommandResponse(-1, 3, "没有听清，请再说一遍");
            return;
        }
        boolean handled;
        if (t.contains("退出")) {
            mTopType = 1;
            handled = cb.exitAPP();
        } else if (t.contains("白天") || t.contains("夜间") || t.contains("黑夜")) {
            mTopType = 2;
            handled = cb.switchDayNightMode(t.contains("白天") ? 2 : 3);
        } else if (t.contains("回家")) {
            mTopType = 5;
            handled = cb.goHome();
        } else if (t.contains("公司") || t.contains("上班")) {
            mTopType = 6;
            handled = cb.goOffice();
        } else if (t.contains("全览")) {
            mTopType = 7;
            handled = cb.onFullview();
        } else if (t.contains("我在哪")) {
            mTopType = 8;
            handled = cb.myLoc() != null;
        } else if (t.contains("天气")) {
            mTopType = 9;
            handled = cb.weather();
        } else if (t.contains("限行")) {
            mTopType = 10;
            handled = cb.limitLine();
        } else if (t.contains("洗车")) {
            mTopType = 11;
            handled = cb.washCar();
        } else if (t.contains("帮助")) {
            mTopType = 12;
            cb.showVoiceHelp();
            handled = true;
        } else if (t.startsWith("附近") || t.startsWith("周边")) {
            mTopType = 4;
            handled = cb.spaceSearch(t.replaceFirst("^(附近|周边)的?", ""));
        } else {
            mTopType = 3;
            handled = cb.nameSearch(t.replaceFirst("^(导航到|导航去|去|找|搜索)", ""));
        }
        if (!handled) {
            commonVoiceCommandResponse(mTopType, 3);
        } else if (mStatus == 3) {
            setStatus(0);
        }
    }

    private final RecognitionListener mRecognitionListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            setStatus(3);
        }

        @Override
        public void onError(int error) {
            stopVoiceRegDecode();
        }

        @Override
        public void onResults(Bundle results) {
            ArrayList<String> texts = results == null ? null
                    : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            onHeard(texts == null || texts.isEmpty() ? null : texts.get(0));
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    };
}
