/*
 * Loads a plugin's main class from its file through a DexClassLoader, or through the host's own
 * class loader in debug mode. It then makes one instance with the no-argument constructor and
 * caches reflective handles to the lifecycle methods. The constructor does all of this
 * synchronously and records the outcome, which isLoadedSuccess reports. The class loader is built
 * on a worker thread that hands it back through mLock, with a bounded wait and one retry. Every
 * forwarding method swallows exceptions and calls the cached method on the caller's thread, except
 * onEvent, which posts the call to the CommandManager looper.
 */
package com.baidu.navi.pluginframework.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.baidu.navi.logic.CommandManager;
import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.IPluginFramework;
import com.baidu.navi.pluginframework.logic.DexCenter;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navisdk.util.common.LogUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * component 装载类
 * 
 */
public class Plugin {
    private static final String K_DIR_PATH = "";

    /**
     * Set either by LoadPluginThread under mLock or directly in debug mode.
     */
    private ClassLoader mClassLoader;
    /**
     * Stays null if loading fails before the constructor call; the forwarding methods check it and
     * do nothing while it is null.
     */
    private Object mPluginInstance;

    private Method mMethodInit;
    private Method mMethodExit;
    private Method mMethodOnCreate;
    private Method mMethodOnDestroy;
    private Method mMethodOnResume;
    private Method mMethodOnPause;
    private Method mMethodOnEvent;
    /**
     * Stays null when the main class declares no onBackPressed.
     */
    private Method mMethodOnBackPressed;
    private Method mMethodGetView;

    private String mDir = K_DIR_PATH;
    private Handler mHandler;

    /**
     * Guards mClassLoader and mIsCreateClassLoaderSuccess shared between the loader thread and the
     * thread running the constructor.
     */
    private Object mLock = new Object();
    private boolean mIsLoadedSuccess = false;   // 是否加载完成
    /**
     * Set to true by the loader thread under mLock; the waiting side checks it before waiting, so
     * a notify sent before the wait is not missed.
     */
    private boolean mIsCreateClassLoaderSuccess = false;    // 是否加载完成，线程同步使用
    
    private Context mApplicationContext;

    /**
     * 构造函数
     */
    public Plugin(Context context, PluginDownloadedContext pluginContext) {
    	mApplicationContext = context;
        // Handler on the CommandManager looper, used only by onEvent to run plugin events off the
        // caller's thread.
        mHandler = new Handler(CommandManager.getInstance().getLooper());
        if (ensureSDPath(K_DIR_PATH)) {

        	mApplicationContext = context;
            // mApplicationContext must already be set here because the loader thread reads it to
            // find the optimized dex directory.
            mIsLoadedSuccess = loadPlugin(context, pluginContext);
        }
    }

    public boolean isLoadedSuccess() {
        return this.mIsLoadedSuccess;
    }

    public void init(PluginDownloadedContext pluginContext, IPluginFramework controller) {
        if (null != this.mPluginInstance) {
            try {
                this.mMethodInit.invoke(this.mPluginInstance, pluginContext, controller);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void exit() {
        if (null != this.mPluginInstance) {
            try {
                // A null argument array is accepted by invoke for a method without parameters.
                this.mMethodExit.invoke(this.mPluginInstance, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onCreate(Activity activityContext) {
        if (null != this.mPluginInstance) {
            try {
                this.mMethodOnCreate.invoke(this.mPluginInstance, activityContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean onDestroy() {
        // Starts true, so a missing instance or a call that throws still reports success.
        boolean result = true; // 实际为 释放所有资源完成后会调掉Exit
        if (null == this.mPluginInstance) {
            return result;
        }

        try {
            result = (Boolean) this.mMethodOnDestroy.invoke(this.mPluginInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void onResume() {
        if (null != this.mPluginInstance) {
            try {
                this.mMethodOnResume.invoke(this.mPluginInstance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onPause() {
        if (null != this.mPluginInstance) {
            try {
                this.mMethodOnPause.invoke(this.mPluginInstance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onEvent(final int eventType, final Map<String, IPluginAccessible> params) {
        if (null != this.mPluginInstance) {
            // Queued, not run inline, so the plugin receives events later on the CommandManager
            // thread, in posting order.
            this.mHandler.post(new Runnable() {
                public void run() {
                    try {
                        Plugin.this.mMethodOnEvent.invoke(Plugin.this.mPluginInstance, eventType, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public boolean onBackPressed() {
        boolean result = false;
        if (null != this.mPluginInstance) {
            try {
                // With no onBackPressed in the plugin the handle is null, the call throws and is
                // caught, and the result stays false.
                result = (Boolean) this.mMethodOnBackPressed.invoke(this.mPluginInstance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public View getView() {
        View result = null;
        if (null != this.mPluginInstance) {
            try {
                result = (View) this.mMethodGetView.invoke(this.mPluginInstance, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 确认插件保存路径可用，当前始终返回true
     * 
     * @return
     */
    private boolean ensureSDPath(String dir) {
    	return true;
    }

    /**
     * 加载插件主类并通过反射获取其生命周期方法
     * 
     * @return 是否加载成功
     */
    private boolean loadPlugin(Context context, PluginDownloadedContext pluginContext) {
        String path = pluginContext.mSDCardPath;
        String mainClass = pluginContext.mMainClass;
        File f = new File(path);
        // A missing plugin file fails at once, before any thread is started.
        if (!f.exists()) {
            return false;
        } else if (PluginController.sDebug != 1) { // 不适用安装包中的功能点
            mIsCreateClassLoaderSuccess = false;
            LoadPluginThread tThread = null;
            // At most two rounds. Each round starts a loader thread unless the previous one is
            // still alive, then waits up to 1500 ms for it to publish the loader, so loading can
            // block for about 3 seconds.
            for(int i = 0; i < 2; i ++){
            	LogUtil.e("plugin", "try to load plugin, time " + i);
	            if (tThread == null || !tThread.isAlive()) {
	                tThread = new LoadPluginThread(path);
	                tThread.start();
	            }

	            // 等待线程结束
	            synchronized (mLock) {
	                try {
	                    // Skipping the wait when the flag is already set covers a thread that
	                    // finished before this point.
	                    if (!mIsCreateClassLoaderSuccess) {
	                        mLock.wait(1500);
	                    }
	                } catch (InterruptedException e) {
	                    e.printStackTrace();
	                    mIsCreateClassLoaderSuccess = false;
	                }
	                // 载入线程仍在运行时不删除其正在使用的dex，也不再启动新线程，下一轮继续等它
	                if (!mIsCreateClassLoaderSuccess && tThread.isAlive()) {
	                    continue;
	                }
	            }

	            // 判断插件是否载入成功
	            if ((mClassLoader != null) && (mIsCreateClassLoaderSuccess == true)) {
	                break;
	            } else if ((mClassLoader == null) || (mIsCreateClassLoaderSuccess == false)) {
	                // After a failed round whose thread has ended, the cached optimized dex named
	                // after the plugin's name and id is deleted, so the next round rebuilds it.
	                File file = new File(DexCenter.getInstance(context).getOptimizedDir() 
	                		+ File.separator
	                		+ pluginContext.mName 
	                		+ "-"
	                		+ pluginContext.mID 
	                		+ ".dex");

	                file.delete();
	            }
            }
            
            if ((mClassLoader != null) && (mIsCreateClassLoaderSuccess == true)) {
                ;
            } else {
                // Neither round produced a class loader.
                return false;
            }
        } else {
            this.mClassLoader = getClass().getClassLoader();
        }

        try {
            // Any failure from here on (missing class, constructor or required method) makes the
            // load fail; only onBackPressed is optional.
            Class<?> pluginClass = this.mClassLoader.loadClass(mainClass);

            // The main class needs a public no-argument constructor, since getConstructor finds
            // only public ones.
            Constructor<?> localConstructor = pluginClass.getConstructor(new Class[0]);

            this.mPluginInstance = localConstructor.newInstance(new Object[0]);

            // getDeclaredMethod finds only methods declared on the main class itself, not
            // inherited ones; setAccessible also allows non-public ones.
            this.mMethodInit = pluginClass.getDeclaredMethod("init", new Class[] { PluginDownloadedContext.class,
                    IPluginFramework.class });
            this.mMethodInit.setAccessible(true);

            this.mMethodExit = pluginClass.getDeclaredMethod("exit");
            this.mMethodExit.setAccessible(true);

            this.mMethodOnCreate = pluginClass.getDeclaredMethod("onCreate", new Class[] { Activity.class });
            this.mMethodOnCreate.setAccessible(true);

            this.mMethodOnDestroy = pluginClass.getDeclaredMethod("onDestroy");
            this.mMethodOnDestroy.setAccessible(true);

            this.mMethodOnResume = pluginClass.getDeclaredMethod("onResume");
            this.mMethodOnResume.setAccessible(true);

            this.mMethodOnPause = pluginClass.getDeclaredMethod("onPause");
            this.mMethodOnPause.setAccessible(true);

            this.mMethodOnEvent = pluginClass.getDeclaredMethod("onEvent", new Class[] { Integer.TYPE, Map.class });
            this.mMethodOnEvent.setAccessible(true);

            this.mMethodGetView = pluginClass.getDeclaredMethod("getView");
            this.mMethodGetView.setAccessible(true);
            // onBackPressed 为可选方法，插件可能未实现
            try {
                this.mMethodOnBackPressed = pluginClass.getDeclaredMethod("onBackPressed");
                this.mMethodOnBackPressed.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }
    
    // 载入Plugin的线程
    private class LoadPluginThread extends Thread {
        private String mPath = null;

        public LoadPluginThread(String path) {
            mPath = path;
        }

        @Override
        public void run() {
            try {
                // The optimized output goes to the DexCenter directory, and the parent is the
                // host's class loader, so plugin classes can resolve host types through it.
                ClassLoader loader = 
                        new DexClassLoader(this.mPath,
                        		DexCenter.getInstance(Plugin.this.mApplicationContext).getOptimizedDir(), null, 
                                getClass().getClassLoader());
                
                // Publishes the loader and the flag together under mLock and wakes the waiting
                // constructor. If DexClassLoader throws, nothing is published and the waiter runs
                // out its 1500 ms.
                synchronized(mLock) {
                    Plugin.this.mClassLoader = loader;
                    mIsCreateClassLoaderSuccess = true;
                    mLock.notify();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
