/*
 * Stand-in for the navigation SDK's BNTTSPlayer (com.baidu.navisdk.comapi.tts), the SDK's TTS
 * facade. It drives the SDK's own TTS wrapper, BdTTSPlayer (first commit), which it starts on first
 * use with the module's context, and passes the wrapper's play events on: to the plugin handler
 * (what 301 a text finished, 302 a text was cancelled) and to the fellow callback
 * (TTSPlayerControl). While fellow voice messages play, no text is started.
 */
package com.baidu.navisdk.comapi.tts;

import android.content.Context;
import android.os.Handler;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.tts.ttsplayer.BdTTSPlayer;
import com.baidu.navisdk.fellow.callback.TTSPlayerFellowCallback;
import com.baidu.navisdk.util.common.LogUtil;

public class BNTTSPlayer {

    private static BNTTSPlayer sInstance;

    private final BdTTSPlayer mPlayer = new BdTTSPlayer();
    private Handler mPluginHandler;
    private TTSPlayerFellowCallback mFellowCallback;
    private boolean mFellowAudioPlaying;
    private boolean mInitRequested;

    public static synchronized BNTTSPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new BNTTSPlayer();
        }
        return sInstance;
    }

    private BNTTSPlayer() {
        mPlayer.setOnTTSStateChangedListener(new BdTTSPlayer.OnTTSStateChangedListener() {
            @Override
            public void onPlayStart() {
                TTSPlayerFellowCallback cb = mFellowCallback;
                if (cb != null) {
                    cb.onTTSPlayStart();
                }
            }

            @Override
            public void onPlayEnd() {
                TTSPlayerFellowCallback cb = mFellowCallback;
                if (cb != null) {
                    cb.onTTSPlayEnd();
                }
                sendToPlugin(301);
            }

            @Override
            public void onPlayCancelled() {
                TTSPlayerFellowCallback cb = mFellowCallback;
                if (cb != null) {
                    cb.onTTSPlayEnd();
                }
                sendToPlugin(302);
            }
        });
    }

    /**
     * Starts the wrapper once the module has a context: it copies its voice data and licence from
     * the SDK's assets and starts the engine. It is asked once; a failed start stays failed.
     */
    private void ensureInit() {
        Context context = BNaviModuleManager.getContext();
        if (!mInitRequested && context != null && mPlayer.getInitState() == BdTTSPlayer.INIT_STATE_NO) {
            mInitRequested = true;
            mPlayer.initPlayer(context, R.raw.ding);
        }
    }

    private void sendToPlugin(int what) {
        Handler h = mPluginHandler;
        if (h != null) {
            h.obtainMessage(what).sendToTarget();
        }
    }

    /** bPreempt 1 interrupts the current text, 0 is low priority. */
    public int playTTSText(String speech, int bPreempt) {
        ensureInit();
        if (mFellowAudioPlaying) {
            return 0;
        }
        return mPlayer.playTTSText(speech, bPreempt);
    }

    /** 1 idle, 2 speaking. */
    public int getTTSState() {
        return mPlayer.getTTSState();
    }

    public void setPluginTTSHandler(Handler handler) {
        mPluginHandler = handler;
    }

    public String getCurrentTTSVoiceDataPath() {
        return mPlayer.getCurrentTTSVoiceDataPath();
    }

    public boolean setTTSVoiceDataPath(String path) {
        ensureInit();
        return mPlayer.setTTSVoiceDataPath(path);
    }

    public boolean loadCustomResource(String path) {
        return mPlayer.loadCustomResource(path);
    }

    public boolean setCustomParams(boolean custom) {
        return mPlayer.setCustomParams(custom);
    }

    public boolean switchTTSVoiceData(String path, OnTTSVoiceDataSwitchListener listener) {
        ensureInit();
        return mPlayer.switchTTSVoiceData(path, listener);
    }

    public void writeLogToFile(String log) {
        LogUtil.e("TTS", log);
    }

    void pauseTTS() {
        mPlayer.pauseTTS();
    }

    void resumeTTS() {
        mPlayer.resumeTTS();
    }

    void stopTTS() {
        mPlayer.stopTTS();
    }

    void setFellowCallback(TTSPlayerFellowCallback callback) {
        mFellowCallback = callback;
    }

    void setFellowAudioPlaying(boolean playing) {
        mFellowAudioPlaying = playing;
    }
}
