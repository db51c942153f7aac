/*
 * Stand-in for the navigation SDK's BNaviEngineManager (com.baidu.navisdk), which starts the native
 * navigation engine; the engine is not available here. initEngine makes the app's data folder the
 * engine would work in, opens the track recorder there, starts the speech player with it
 * (BNTTSPlayer) and reports the result to the given handler with message 1301: arg1 0 when the
 * folder is there, 1 when it cannot be made.
 */
package com.baidu.navisdk;

import android.os.Handler;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;
import com.baidu.navisdk.model.datastruct.EngineCommonConfig;

import java.io.File;

public class BNaviEngineManager {

    public static final int MSG_ENGINE_INIT_RESULT = 1301;

    private static BNaviEngineManager sInstance;

    public static synchronized BNaviEngineManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNaviEngineManager();
        }
        return sInstance;
    }

    public void initEngine(EngineCommonConfig config, Handler handler) {
        boolean ok = false;
        if (config != null && config.mStrAppFolderName != null) {
            File folder = new File(config.mStrAppFolderName);
            ok = folder.isDirectory() || folder.mkdirs();
        }
        if (ok) {
            JNITrajectoryControl.sInstance.init(config.mStrAppFolderName);
            BNTTSPlayer.getInstance().initPlayer();
        }
        if (handler != null) {
            handler.obtainMessage(MSG_ENGINE_INIT_RESULT, ok ? 0 : 1, 0).sendToTarget();
        }
    }
}
