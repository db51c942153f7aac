package com.baidu.navi.pluginframework.datastruct;

import android.graphics.Bitmap;

import com.baidu.navi.pluginframework.IPluginAccessible;

/**
 * 提供转为Bitmap的底图和组合图
 * 
 */
public class ScreenSaveEventData implements IPluginAccessible {

    /**
     * 传递的底图
     */
    public Bitmap mPicturePath;
    /**
     * 传递底图和组合图
     */
    public Bitmap mViewPicturePath;
}
