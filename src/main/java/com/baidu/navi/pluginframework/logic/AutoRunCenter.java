/*
 * Keeps two plugin lists used at startup and shutdown. The list of downloaded auto-run plugins is
 * fixed when the singleton is first created; the list of running ones is changed by callers
 * through add and remove. onInit loads the downloaded ones through PluginController, onExit
 * unloads the running ones, and getPluginIsEnabled checks whether an id is in the running list.
 */
package com.baidu.navi.pluginframework.logic;

import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.base.PluginRunningContext;

import java.util.ArrayList;
import java.util.List;

public class AutoRunCenter {

    /// 记录当前开机自启动的列表
    private List<PluginRunningContext> mAutoRunRunningList = new ArrayList<PluginRunningContext>();
    /// 开机自启动的插件
    private List<PluginContext> mAutoRunDownloadedList = null;

    private static AutoRunCenter mInstance = null;

    private AutoRunCenter(List<PluginContext> autoRunList) {
        mAutoRunDownloadedList = autoRunList;
    }

    /**
     * Only the first call's list is kept; later calls return the existing instance and ignore
     * their argument.
     */
    static AutoRunCenter getInstance(List<PluginContext> autoRunList) {
        if (mInstance == null) {
            mInstance = new AutoRunCenter(autoRunList);
        }
        return mInstance;
    }

    /** 
     *开机启动所有需要自动启动的插件 
     */
    void onInit(PluginController pluginController) {
        if (null == mAutoRunDownloadedList) {
            return;
        }

        // Each entry is cast to PluginDownloadedContext, so the list must hold only that type; the
        // entry with the listed main class is skipped.
        for (PluginContext ctx : mAutoRunDownloadedList) {
            // 过滤掉违章插件
            if ("com.baidu.navi.plugin.violation.PluginMain".equals(ctx.mMainClass)) {
                continue;
            }
            pluginController.loadPlugin((PluginDownloadedContext) ctx);
        }
    }

    void onExit(PluginController pluginController) {
        if (null == mAutoRunRunningList) {
            return;
        }

        for (PluginContext ctx : mAutoRunRunningList) {
            pluginController.unloadPlugin((PluginRunningContext) ctx);
        }
    }

    void addToAutoRunList(PluginRunningContext ctx) {
        mAutoRunRunningList.add(ctx);
    }

    void delInAutoRunList(PluginRunningContext ctx) {
        mAutoRunRunningList.remove(ctx);
    }

    /**
     * An id counts as enabled only while a context with that mID is in the running list.
     */
    boolean getPluginIsEnabled(int pluginId) {

        if (null != mAutoRunRunningList) {
            for (PluginRunningContext ctx : mAutoRunRunningList) {
                if (ctx.mID == pluginId) {
                    return true;
                }
            }
        }
        return false;
    }
}
