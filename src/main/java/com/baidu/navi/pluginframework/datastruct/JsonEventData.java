package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;

/**
 * 提供自定义json格式数据
 * 
 */
public class JsonEventData implements IPluginAccessible {
    /**
     * json格式数据
     */
    public String mJson;
}
