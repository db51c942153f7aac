/*
 * Stand-in for the navigation SDK's BNTTSPlayer (com.baidu.navisdk.comapi.tts), the SDK's TTS
 * facade. It drives the SDK's own TTS wrapper, BdTTSPlayer, one for each start of
 * the app (application context), started when the engine starts or on first use, and passes the
 * wrapper's play events on: to the plugin handler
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

    private BdTTSPlayer mPlayer = new BdTTSPlayer();
    /** The application the wrapper was started for. */
    private Context mContext;
    private Handler mPluginHandler;
    private TTSPlayerFellowCallback mFellowCallback;
    private boolean mFellowAudioPlaying;

    public static synchronized BNTTSPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new BNTTSPlayer();
        }
        return sInstance;
    }

    private final BdTTSPlayer.OnTTSStateChangedListener mStateListener = new BdTTSPlayer.OnTTSStateChangedListener() {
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
    };

    /**
     * Starts the wrapper once the module has a context, once a start of the app: it copies its
     * voice data and licence from the SDK's assets and starts the engine. A failed start stays
     * failed until the app starts again.
     */
    public synchronized void initPlayer() {
        Context context = BNaviModuleManager.getContext();
        if (context != null && context != mContext) {
            mContext = context;
            mPlayer = new BdTTSPlayer();
            mPlayer.setOnTTSStateChangedListener(mStateListener);
            mPlayer.initPlayer(context, R.raw.ding);
        }
    }

    private BdTTSPlayer player() {
        initPlayer();
        return mPlayer;
    }

    private void sendToPlugin(int what) {
        Handler h = mPluginHandler;
        if (h != null) {
            h.obtainMessage(what).sendToTarget();
        }
    }

    /** bPreempt 1 interrupts the current text, 0 is low priority. */
    public int playTTSText(String speech, int bPreempt) {
        if (mFellowAudioPlaying) {
            return 0;
        }
        return player().playTTSText(speech, bPreempt);
    }

    /** 1 idle, 2 speaking. */
    public int getTTSState() {
        return player().getTTSState();
    }

    public void setPluginTTSHandler(Handler handler) {
        mPluginHandler = handler;
    }

    public String getCurrentTTSVoiceDataPath() {
        return player().getCurrentTTSVoiceDataPath();
    }

    public boolean setTTSVoiceDataPath(String path) {
        return player().setTTSVoiceDataPath(path);
    }

    public boolean loadCustomResource(String path) {
        return player().loadCustomResource(path);
    }

    public boolean setCustomParams(boolean custom) {
        return player().setCustomParams(custom);
    }

    public boolean switchTTSVoiceData(String path, OnTTSVoiceDataSwitchListener listener) {
        return player().switchTTSVoiceData(path, listener);
    }

    public void writeLogToFile(String log) {
        LogUtil.e("TTS", log);
    }

    void pauseTTS() {
        player().pauseTTS();
    }

    void resumeTTS() {
        player().resumeTTS();
    }

    void stopTTS() {
        player().stopTTS();
    }

    void setFellowCallback(TTSPlayerFellowCallback callback) {
        mFellowCallback = callback;
    }

    void setFellowAudioPlaying(boolean playing) {
        mFellowAudioPlaying = playing;
    }
}
