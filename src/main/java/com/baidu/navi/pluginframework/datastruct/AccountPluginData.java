/*
 * Plugin-visible holder for account data; getUserName returns null on every call, so callers must
 * cope with a null user name.
 */
package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;

/**
 * 提供获取百度账号信息
 * 
 */
public class AccountPluginData implements IPluginAccessible {
    /**
     * 账号
     */
    public String getUserName() {
        return null;
    }
}
