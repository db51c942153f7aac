/*
 * Carries a screen orientation value as a plain int. The no-argument constructor leaves it at 0
 * until mOrientation is assigned.
 */
package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;

/**
 * 提供横竖屏方向
 * 
 */
public class OrientationEventData implements IPluginAccessible {
    /**
     * 横竖屏
     */
    public int mOrientation;

    /**
     * 创建对象
     */
    public OrientationEventData() {
    }

    /**
     * 传递横竖屏信息
     * 
     * @param orientation
     *            横竖屏
     */
    public OrientationEventData(int orientation) {
        // Stored without checking, so any int, not only the platform orientation constants, is
        // passed through.
        mOrientation = orientation;
    }

    /**
     * 获取横竖屏信息
     * 
     * @return 横竖屏
     */
    public int getOrientation() {
        // Returns the public field, so it reflects any direct writes to mOrientation.
        return mOrientation;
    }
}
