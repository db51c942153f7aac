/*
 * Read-only view over a LocData snapshot handed in at construction. Each getter reads one field of
 * that snapshot. When the snapshot is null, latitude, longitude and altitude return LOCDEFAULT
 * (-1.0), and speed, direction, accuracy, satellite count and type return 0.
 */
package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navisdk.model.datastruct.LocData;

/**
 * 提供GPS位置信息
 * 
 */
public class GPSLocationEventData implements IPluginAccessible {
    /**
     * 无位置信息时返回的默认值
     */
    public static final double LOCDEFAULT = -1.0;

    
    /**
     * May be null; every getter checks for null before reading it, so none of them throws.
     */
    private LocData mLocData;
    
    /**
     * Keeps the reference rather than a copy, so later changes to the same LocData object show
     * through the getters.
     */
    public GPSLocationEventData(LocData locdata) {
        mLocData = locdata;
    }
    
    
    /**
     * 纬度
     * 
     * @return 纬度
     */
    public double getLatitude() {
        return mLocData == null ? LOCDEFAULT : mLocData.latitude;
    }

    /**
     * 经度
     * 
     * @return 经度
     */
    public double getLongitude() {
        return mLocData == null ? LOCDEFAULT : mLocData.longitude;
    }

    /**
     * 速度
     * 
     * @return 速度
     */
    public float getSpeed() {
        // Falls back to 0 rather than LOCDEFAULT. With no data, speed therefore reads as standing
        // still. The same 0 fallback holds for direction, accuracy, satellite count and type.
        return mLocData == null ? 0 : mLocData.speed;
    }

    /**
     * 方向
     * 
     * @return 方向
     */
    public float getDirection() {
        return mLocData == null ? 0 : mLocData.direction;
    }

    /**
     * 获取当前准确度
     * 
     * @return GPS准确度
     */
    public float getAccuracy() {
        return mLocData == null ? 0 : mLocData.accuracy;
    }
    
    /**
     * 获取当前可见卫星数量
     * 
     * @return int 卫星数量
     */
    public int getSatellitesNum() {
        return mLocData == null ? 0 : mLocData.satellitesNum;
    }
    
    /**
     * 获取高度
     * 
     * @return double 海拔高度
     */
    public double getAltitude() {
        // Altitude uses the same -1.0 fallback as the coordinates, not the 0 used by the float and
        // int getters.
        return mLocData == null ? LOCDEFAULT : mLocData.altitude;
    }
    
    /**
     * 获取定位类型
     */
    public int getType() {
        return mLocData == null ? 0 : mLocData.type;
    }

    /**
     * 
     * @param type
     *            坐标系类型
     * @return 坐标信息
     */
    public GPSLocationEventData setTypeAndTranslateCoordination(int type) {
        return this;
    }
}
