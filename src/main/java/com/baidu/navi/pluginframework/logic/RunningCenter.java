/*
 * Holds process-wide registries: loaded Plugin objects keyed by plugin id, and running contexts
 * keyed by a hash string. The running-context map is wrapped with Collections.synchronizedMap, but
 * the plugin map is a plain HashMap. The context methods treat a null hash as absent: put does
 * nothing, get returns null and remove returns false.
 */
package com.baidu.navi.pluginframework.logic;

import com.baidu.navi.pluginframework.base.Plugin;
import com.baidu.navi.pluginframework.base.PluginRunningContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RunningCenter {

    private HashMap<Integer, Plugin> mPluginCache = new HashMap<Integer, Plugin>();
    private Map<String, PluginRunningContext> mRunningCache = Collections.synchronizedMap(
            new HashMap<String, PluginRunningContext>());

    public static RunningCenter getInstance() {
        return LazyHolder.sInstance;
    }

    private static class LazyHolder {
        private static RunningCenter sInstance = new RunningCenter();
    }

    // plugins are cached by plugin id
    public Plugin getPlugin(int pluginId) {
        return mPluginCache.get(pluginId);
    }

    public void putPlugin(int pluginId, Plugin pluginObj) {
        mPluginCache.put(pluginId, pluginObj);
    }
    
    public void putRunningPluginContext(String hashCode, PluginRunningContext pluginContext) {
        if (hashCode != null) {
            mRunningCache.put(hashCode, pluginContext);
        }
    }


    public PluginRunningContext getRunningPluginContext(String hashCode) {
        return (hashCode == null) ? null : mRunningCache.get(hashCode);
    }


    /**
     * Returns true only when an entry for the hash existed and was removed.
     */
    public boolean removeRunningPluginContext(String hashCode) {
        return (hashCode != null) && (mRunningCache.remove(hashCode) != null);
    }
    
}
