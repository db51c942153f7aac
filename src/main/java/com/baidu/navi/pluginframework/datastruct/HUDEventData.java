/*
 * Plain mutable bag of HUD values written through public fields, with no validation. Int fields
 * default to 0, the boolean to false and strings to null until the producer fills them.
 */
package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;

/**
 * 提供HUD数据
 * 
 */
public class HUDEventData implements IPluginAccessible {
    /**
     * 当前道路剩余总时间
     */
    public int mTotalTime;
    /**
     * 当前道路总里程
     */
    public int mTotalDistance;
    /**
     * 收费站里程
     */
    public int mStartDistance;
    /**
     * 是否有电子眼，true为有，false为无
     */
    public boolean mSpeedCam;
    /**
     * 电子眼距离
     */
    public int mCamRemainDistance;
    /**
     * 电子眼限速值
     */
    public int mSpeedLimit;
    /**
     * GPS是否丢失
     */
    public String mGPSLost;
    /**
     * 当前车速
     */
    public int mSpeed;
    /**
     * 当前道路方向
     */
    public String mDirection;
    /**
     * 下个路口剩余时间
     */
    public int mRemainTime;
    /**
     * 下个路口剩余距离
     */
    public int mRemainDistance;
    /**
     * 下个路口名字
     */
    public String mNextRoadName;
    /**
     * 下个路口图标
     */
    public int mResId;

    /**
     * Icon identified by name; it is printed by toString alongside the other route fields.
     */
    public String mIconName;
    

    /**
     * Prints only six fields: total distance, remaining time, icon name, remaining distance, next
     * road name and direction. Time totals, camera and speed fields are left out, and null strings
     * print as "null".
     */
    @Override
    public String toString() {
        return "HUDEventData" + 
                ": totalDist " + mTotalDistance +
                ", remainTime " + mRemainTime +
                ", icon " + mIconName + 
                ", remainDist " + mRemainDistance +
                ", nextRoad " + mNextRoadName +
                ", direction " + mDirection;
    }
}
