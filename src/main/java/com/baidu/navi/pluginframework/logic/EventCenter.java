/*
 * Routes framework events to running plugins. Two maps are kept in step: event id to the running
 * contexts subscribed to it, and plugin id to the event ids it registered. registerEvent and
 * unregisterEvent update both. HUD data collection starts when the HUD event's list is empty at
 * registration and stops when an unregistration empties it. onEvent, also reached through
 * notifyPluginFramework, calls each subscriber on the caller's thread.
 */
package com.baidu.navi.pluginframework.logic;

import android.content.Context;

import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.base.Plugin;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginRunningContext;
import com.baidu.navi.pluginframework.logic.eventcollection.HUDEventCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventCenter {

    /// 维护事件分发的HashMap
    private HashMap<Integer, List<PluginRunningContext>> mEventMap = new HashMap<Integer, List<PluginRunningContext>>();
    private HashMap<Integer, List<Integer>> mEventListenList = new HashMap<Integer, List<Integer>>();
    private static EventCenter mInstance;
    private PluginModel mPluginModel = null;

    private Context mContext = null;

    private EventCenter(Context ctx) {
        mContext = ctx;
        mPluginModel = PluginModel.getInstance(ctx);
    }

    /**
     * The first caller's Context is kept; later arguments are ignored.
     */
    static EventCenter getInstance(Context ctx) {
        if (null == mInstance) {
            mInstance = new EventCenter(ctx);
        }
        return mInstance;
    }

    /**
     * A one-entry map is built only when both key and param are non-null; otherwise plugins
     * receive a null map.
     */
    void notifyPluginFramework(int eventID, String paramKey, IPluginAccessible param) {
        HashMap<String, IPluginAccessible> notifyInterface = null;
        if (null != paramKey && null != param) {
            notifyInterface = new HashMap<String, IPluginAccessible>();
            notifyInterface.put(paramKey, param);
        }
        onEvent(eventID, notifyInterface);
    }

    /** 
     *注册监听的事件 
     */
    void registerEvent(int id, List<Integer> eventList) {
        if (null == eventList) {
            return;
        }

        // Registering an id again first removes its old subscriptions, so the new list replaces
        // them instead of adding to them.
        List<Integer> oldList = mEventListenList.get(id);
        if (null != oldList) {
            unregisterEvent(id);
        }
        mEventListenList.put(id, eventList);

        /// 注册监听的事件到map表
        for (int event : eventList) {
            List<PluginRunningContext> list = mEventMap.get(event);
            if (null == list) {
                list = new ArrayList<PluginRunningContext>();
                mEventMap.put(event, list);
            }

            /// 第一次监听该事件时初始化HUD事件收集
            if (event == IPluginAccessible.K_PLUGIN_EVENT_HUD_DATA && list.size() == 0) {
                HUDEventCollection.getInstance().initListener(mContext);
            }

            // For an id with no running plugin, the event list is recorded but nothing is
            // subscribed.
            PluginRunningContext running = (PluginRunningContext) mPluginModel.getRunningPluginById(id);
            if (null == running)
                continue;

            // Only plugins in state K_PLUGIN_STATE_INIT or later are added, and contains keeps one
            // entry per plugin, so a repeated event id adds it once.
            if (running.mRunningState >= PluginRunningContext.K_PLUGIN_STATE_INIT && !list.contains(running)) {
                list.add(running);
            }
        }
    }

    void unregisterEvent(int id) {
        // The id's entry in mEventListenList stays in place until the next registerEvent
        // overwrites it.
        List<Integer> eventList = mEventListenList.get(id);
        if (null == eventList) {
            return;
        }

        for (Integer i : eventList) {
            List<PluginRunningContext> list = mEventMap.get(i);
            if (null != list) {
                // Removal uses the running context currently found for the id.
                list.remove(mPluginModel.getRunningPluginById(id));
                if (i == IPluginAccessible.K_PLUGIN_EVENT_HUD_DATA && list.size() == 0) {
                    // 没有插件再监听该事件时反初始化HUD事件收集
                    HUDEventCollection.getInstance().unInitListener();
                }
            }

        }
    }

    /** 
     *  分发给订阅该事件的插件  
     */
    public void onEvent(int eventID, Map<String, IPluginAccessible> notifyInterface) {
        List<PluginRunningContext> list = mEventMap.get(eventID);
        if (null != list) {
            // Subscribers are called in the order they were added, one after another; each
            // context's mPlugin must be non-null.
            for (PluginContext listener : list) {
                PluginRunningContext l = (PluginRunningContext) listener;
                Plugin plugin = l.mPlugin;
                plugin.onEvent(eventID, notifyInterface);
            }
        }
    }
}
