/*
 * Read-only view over a SensorData snapshot. The three acceleration getters return 0 when the
 * snapshot is null. Heading, pitch and roll read the snapshot directly.
 */
package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navisdk.model.datastruct.SensorData;

/**
 * 提供gps传感数据，包含三轴加速度、偏移角和镜头pitch数据
 * 
 */
public class SensorEventData implements IPluginAccessible {
    /**
     * May be null only if callers stick to the acceleration getters.
     */
    private SensorData mSensorData;

    /**
     * Keeps the reference, not a copy, so later changes to the SensorData show through.
     */
    public SensorEventData(SensorData sensorData) {
        this.mSensorData = sensorData;
    }

    /**
     * 以手机屏幕正中心为原点, x轴向右为正向, 单位为米，数据均为正值，但方向不定.
     * 
     * @return x轴三轴加速度
     */
    public double getXAcceleration() {
        return mSensorData == null ? 0 : mSensorData.accx;
    }

    /**
     * 以手机屏幕正中心为原点, y轴向上为正向, 单位为米，数据均为正值，但方向不定.
     * 
     * @return y轴三轴加速度
     */
    public double getYAcceleration() {
        return mSensorData == null ? 0 : mSensorData.accy;
    }

    /**
     * 以手机屏幕正中心为原点，z轴指向天方向为正向，单位为米，数据均为正值，但方向不定.
     * 
     * @return z轴三轴加速度
     */
    public double getZAcceleration() {
        return mSensorData == null ? 0 : mSensorData.accz;
    }

    /**
     * 方向传感器的方向角(0~360）
     * 
     * @return 方向传感器
     */
    public double getHeadingAngle() {
        // Needs a non-null SensorData. Unlike the acceleration getters, this one has no zero
        // fallback; the same holds for getPitch and getRoll.
        return mSensorData.heading;
    }

    /**
     * 加速度传感器器:绕X轴旋转的角度 范围为：-90~90度,当平面Y轴向下为-90度，Y轴向上为90度。
     * 
     * @return 加速度传感器pitch数据
     */
    public double getPitch() {
        return mSensorData.pitch;
    }

    /**
     * 加速度传感器:绕Y轴旋转的角度 范围为：-180~180度,当平面X轴方向向P端为-180度
     * 
     * @return 加速度传感器roll数据
     */
    public double getRoll() {
        return mSensorData.roll;
    }
}
