/*
 * Routes plugin commands by type. dispatch hands JSON commands to a new JsonCmdDispatcher on each
 * call and drops any other type without effect. Subclasses implement onCommand, which receives the
 * context and named parameters.
 */
package com.baidu.navi.pluginframework.logic;

import android.content.Context;

import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.logic.cmddispatcher.JsonCmdDispatcher;

import java.util.Map;

public abstract class CmdDispatcher implements IPluginAccessible {

    protected Map<String, IPluginAccessible> mParams;

    public static void dispatch(Context ctx, int cmdType, Map<String, IPluginAccessible> params) {
        switch (cmdType) {
        case K_CMD_TYPE_JSON:
            new JsonCmdDispatcher().onCommand(ctx, cmdType, params);
            break;

        default:
            break;
        }
    }

    /**
     * 插件命令处理接口
     */
    public abstract void onCommand(Context ctx, int cmdType, Map<String, IPluginAccessible> params);
}
