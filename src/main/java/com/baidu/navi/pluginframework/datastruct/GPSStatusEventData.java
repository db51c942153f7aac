/*
 * Immutable carrier for one GPS state code set at construction. It is meant to be compared against
 * GPS_LOST (0) or GPS_NORMAL (1).
 */
package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;

/**
 * 提供GPS是否搜到的状态
 * 
 */
public class GPSStatusEventData implements IPluginAccessible {
    /**
     * GPS失锁
     */
    public static final int GPS_LOST = 0;
    /**
     * GPS搜到
     */
    public static final int GPS_NORMAL = 1;
    /**
     * 事件
     */
    private int mEvent;

    /**
     * 构造函数
     * 
     * @param event
     *            GPS状态
     */
    public GPSStatusEventData(int event) {
        // No range check is made: any int, including values other than GPS_LOST and GPS_NORMAL, is
        // stored and returned unchanged.
        this.mEvent = event;
    }

    /**
     * 获取GPS搜到状态
     * 
     * @return GPS搜到
     */
    public int getGpsEvent() {
        return this.mEvent;
    }
}
