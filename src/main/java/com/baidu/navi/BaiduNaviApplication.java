/*
 * Starts the process by initializing settings, loading native libraries, enabling StrictMode
 * logging, then setting up navigation modules, login and statistics before installing itself as
 * the default uncaught-exception handler. A native-library failure or any uncaught exception leads
 * to shutdown, which tears down the database and remote server and kills the process; only the
 * crash path also releases modules. The static instance and the initialized flag are set by a
 * successful onCreate and cleared by shutdown.
 */
package com.baidu.navi;

import android.app.Activity;
import android.os.Build;
import android.os.StrictMode;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.navi.util.LoginManager;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.hudsdk.socket.server.BNRemoteServer;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.AudioUtils;
import com.baidu.navisdk.util.common.FileUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.SystemInfoUtils;
import com.baidu.navisdk.util.db.DBManager;
import com.baidu.navisdk.vi.VDeviceAPI;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 全局Application，非必要的初始化在此类中处理。
 */
public class BaiduNaviApplication extends FrontiaApplication implements Thread.UncaughtExceptionHandler{

    private static BaiduNaviApplication instance = null;
    private boolean initialized = false;

    public static boolean sEnabled = false;
    
    @Override
    public void onCreate() {
        super.onCreate();
        BNSettingManager.init(this);
        // Modules are not initialized yet at this point, so shutdown is called without releasing
        // them.
        if (!loadNativeLibraries()) {
            shutdown(false);
            return;
        }
        // StrictMode exists only from API level 9; both policies only log violations and never
        // crash the app.
        if (Build.VERSION.SDK_INT >= 9) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectActivityLeaks()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .build());
        }
        initialized = true;
        BNaviModuleManager.initContext(this);
        LoginManager.getInstance().init(this);
        StatisticManager.setAppChannel(this);
        // 采集异常信息
        Thread.setDefaultUncaughtExceptionHandler(this);

        // getInstance returns null until this assignment, and again after shutdown.
        instance = this;

        FrontiaApplication.a(getApplicationContext());
    }
    
    /**
     * 加载NativeLibrary资源
     *
     * @return true if success, false if fail.
     */
    public boolean loadNativeLibraries() {
        String cpuFeatures = SystemInfoUtils.getCpuFeature();
        try {
            // On neon CPUs the library is loaded by name; otherwise the non-neon build is copied
            // from the app's lib directory into the cache directory as libmmtScore.so, loaded by
            // absolute path, and a statistics event is recorded.
            if ("neon".equals(cpuFeatures)) {
                System.loadLibrary("mmtScore"); // neon目录里的
            } else {
                String cacheDir = getCacheDir().getAbsolutePath();
                String libMMTScorePath = cacheDir + "/libmmtScore.so";
                String pkgName = getApplicationContext().getFilesDir().getParent();
                String nonNeonLibPath = pkgName + "/lib/libmmtScoreNonNeon.so";

                FileUtils.copyFileSmart(new File(nonNeonLibPath), new File(libMMTScorePath));
                // 加载绝对路径
                System.load(libMMTScorePath);
                StatisticManager.onEvent(getApplicationContext(), "10405", "10405");
            }
            // The remaining libraries load in this order; the first one that fails stops the list,
            // and those loaded before it stay loaded.
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("app_BaiduVIlib");
            System.loadLibrary("curl");
            System.loadLibrary("BDVoiceRecognitionClient_V1");
            System.loadLibrary("BDASRClient");
            System.loadLibrary("bdEASRAndroid");
            System.loadLibrary("BDSpeechDecoder_V1");
            System.loadLibrary("etts_domain_data_builder");
            System.loadLibrary("app_BaiduNaviApplib");
            System.loadLibrary("bd_etts");
            System.loadLibrary("bds");
            System.loadLibrary("audiomessage-jni");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            TipTool.onCreateToastDialog(this, "您的手机暂不支持，启动不了，小度退出了");
            return false;
        }
        return true;
    }

    public static BaiduNaviApplication getInstance() {
        return instance;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    //捕获未处理异常
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Failures during this cleanup are swallowed so that shutdown(true) is still reached; the
        // previous default handler is never called.
        try {
            ex.printStackTrace();

            for (WeakReference<Activity> activityReference : ActivityTracker.getActivities()) {
                Activity activity = activityReference.get();
                // Cleared references are skipped; each still-live activity is logged and its task
                // moved to the back.
                if (activity != null) {
                    LogUtil.e("Common", activity.toString());
                    activity.moveTaskToBack(true);
                }
            }
            initialized = false;
            ForegroundService.stop(getApplicationContext());
        } catch(Exception e) {
        }
        shutdown(true);
    }

    /**
     * Never returns normally, since it ends by killing the process; in this class needRelease is
     * true only on the crash path, which runs after modules were set up.
     */
    public void shutdown(boolean needRelease) {
        initialized = false;
        if (needRelease) {
            // 释放各模块资源
            releaseModules();
        }
        instance = null;
        DBManager.destroy();
        BNRemoteServer.getInstance().unInit();
        killProcess();
    }

    // 释放各模块数据
    public void releaseModules() {
        BNaviModuleManager.destory();
        AudioUtils.unInit();
    }

    // 结束进程
    public void killProcess() {
        VDeviceAPI.setScreenAlwaysOn(false);
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    /**
     * True from the end of successful native loading in onCreate until shutdown or an uncaught
     * exception clears it.
     */
    public boolean isInitialized() {
        return initialized;
    }
}
