package com.baidu.navi.route;

import android.os.Handler;

import com.baidu.navi.pluginframework.logic.PluginController;

/**
 * Runs the tasks put off until after the first screen: the plugin framework is set up once, then
 * each request asks for the count of unread messages, answered to the given handler (message
 * 1000001). Screens that need the plugin framework wait for isInitialized().
 */
public class DelayedTaskScheduler {

    private static DelayedTaskScheduler instance;

    private volatile boolean initialized = false;

    private DelayedTaskScheduler() {
    }

    public static synchronized DelayedTaskScheduler getInstance() {
        if (instance == null) {
            instance = new DelayedTaskScheduler();
        }
        return instance;
    }

    /** True once the delayed start-up has run. */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * After delayMillis, on the handler's thread: the start-up tasks (first time only), then the
     * unread-message request answered to handler.
     */
    public void postDelayed(final Handler handler, long delayMillis) {
        if (handler == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initialize();
                UserCenterMsgManager.getInstance().requestNewMessages(handler);
            }
        }, delayMillis);
    }

    private synchronized void initialize() {
        if (initialized) {
            return;
        }
        PluginController.getInstance().init();
        initialized = true;
    }
}
