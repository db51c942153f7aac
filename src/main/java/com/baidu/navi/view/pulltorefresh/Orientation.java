package com.baidu.navi.view.pulltorefresh;

/**
 * Direction in which a pull-to-refresh view scrolls and is pulled.
 */
public enum Orientation {
    VERTICAL, HORIZONTAL
}
