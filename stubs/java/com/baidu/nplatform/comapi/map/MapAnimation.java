/*
 * Stand-in for the map renderer's MapAnimation (com.baidu.nplatform.comapi.map), part of the native
 * map SDK that is not available here: the kinds of camera animation a map status change may use.
 */
package com.baidu.nplatform.comapi.map;

public class MapAnimation {

    public enum AnimationType {
        eAnimationNone, eAnimationInelligent, eAnimationLevel, eAnimationRotate, eAnimationAll
    }
}
