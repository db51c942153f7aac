package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;

/**
 * 提供bitmap的byte[]和名称
 * 
 */
public class ImageEventData implements IPluginAccessible {
    /**
     * byte[]数据
     */
    public byte[] data;
    /**
     * 名称
     */
    public String name;
}
