package com.baidu.navi.fragment;

import android.content.res.Configuration;

/**
 * Screen orientation and style facts the screens branch on. In map mode the screen turns with the
 * device (gravity mode); car mode keeps a fixed landscape screen.
 */
public class OrientationHelper {

    /** Map mode, the normal (non-car) screens and layouts. */
    public static boolean isNormalMode() {
        return ContentFragmentManager.isMapMode();
    }

    /** The screen follows the device's orientation: map mode. */
    public static boolean isGravityMode() {
        return ContentFragmentManager.isMapMode();
    }

    /** The orientation is fixed (car mode, always landscape). */
    public static boolean isOrientationFixed() {
        return !ContentFragmentManager.isMapMode();
    }

    /** Screens that need landscape (the dash cam) must ask for it only where it is not fixed. */
    public static boolean shouldUseLandscape() {
        return !isOrientationFixed();
    }

    public static boolean isPortrait() {
        if (BaseFragment.mActivity != null) {
            return BaseFragment.mActivity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT;
        }
        return true;
    }

    public static boolean isDayStyle() {
        return BaseFragment.mActivity == null || BaseFragment.mActivity.isDayStyle();
    }
}
