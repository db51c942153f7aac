/*
 * Callback reporting a position and its new on or off state.
 */
package com.baidu.navi.view;

/**
 * 选中监听
 * 
 */
public interface OnToggleListener {
    void onToggle(int position, boolean state);
}
