package com.baidu.navisdk.ui.util;

import android.os.SystemClock;

/**
 * Drops the second tap of a fast double tap, across the whole app: a tap counts as a repeat when
 * it comes within the window after the last accepted tap. A dropped tap does not move the window.
 * A clock that reads earlier than the last accepted tap has been set back: the tap is a new one.
 */
public class ForbidDaulClickUtils {

    /** Window used by {@link #isFastDoubleClick()}, in milliseconds. */
    public static final long DEFAULT_WINDOW_MILLIS = 1000;

    /** Time of the last accepted tap; negative until the first one. */
    private static long sLastClickTime = -1;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(DEFAULT_WINDOW_MILLIS);
    }

    public static synchronized boolean isFastDoubleClick(long windowMillis) {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime >= 0 && now >= sLastClickTime && now - sLastClickTime < windowMillis) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
