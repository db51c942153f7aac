/*
 * Holds the day/night flag in a public field. The no-argument constructor leaves it false, which
 * getDayStyle reports as night.
 */
package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;

/**
 * 提供白天黑夜信息
 * 
 */
public class StyleEventData implements IPluginAccessible {
    /**
     * 是否为白天模式
     */
    public boolean mDayStyle;

    /**
     * 创建对象
     */
    public StyleEventData() {
    }

    /**
     * 构造函数
     * 
     * @param dayStyle
     *            当前是否为白天模式
     */
    public StyleEventData(boolean dayStyle) {
        // true means day mode and false means night mode.
        this.mDayStyle = dayStyle;
    }

    /**
     * 获取当前是否为白天模式
     * 
     * @return 白天/黑夜
     */
    public boolean getDayStyle() {
        // Returns the field as last written, either by a constructor or directly.
        return mDayStyle;
    }
}
