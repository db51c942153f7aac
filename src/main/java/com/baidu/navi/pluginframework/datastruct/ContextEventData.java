/*
 * Carries an Activity to plugins in a public mutable field; the no-argument constructor leaves it
 * null until mContext is assigned.
 */
package com.baidu.navi.pluginframework.datastruct;

import android.app.Activity;

import com.baidu.navi.pluginframework.IPluginAccessible;

/**
 * 提供Context上下文
 * 
 * 
 */
public class ContextEventData implements IPluginAccessible {
    /**
     * 传递的Context
     */
    public Activity mContext;

    /**
     * 创建对象
     */
    public ContextEventData() {
    }

    /**
     * 创建对象并传递Context
     * 
     * @param context
     *            上下文
     */
    public ContextEventData(Activity context) {
        // Stores the reference as given; null is accepted.
        mContext = context;
    }

    /**
     * 获取Context
     * 
     * @return Context
     */
    public Activity getContext() {
        // Returns the field directly, so it reflects any later assignment to mContext.
        return mContext;
    }
}
