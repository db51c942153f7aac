/*
 * Immutable wrapper around one NMEA sentence string supplied at construction.
 */
package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;

/**
 * 提供GPS Nmea(WGS)数据字符串.<br>
 * 
 */
public class NmeaEventData implements IPluginAccessible {
    /**
     * Set once in the constructor; it may be null if the caller passes null.
     */
    private String mNmeaData;

    public NmeaEventData(String nmeaData) {
        this.mNmeaData = nmeaData;
    }

    /**
     * 获取GPS Nmea(WGS)数据字符串.<br>
     * 
     * @return Nmea数据字符串
     */
    public String getNmeaData() {
        // Returns the string exactly as passed in, with no parsing or validation.
        return this.mNmeaData;
    }
}
