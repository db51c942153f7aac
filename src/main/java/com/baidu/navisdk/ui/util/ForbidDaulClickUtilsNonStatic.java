package com.baidu.navisdk.ui.util;

import android.os.SystemClock;

/**
 * The same double-tap rule as {@link ForbidDaulClickUtils}, but each instance keeps its own last
 * tap, so one control's taps do not block another's.
 */
public class ForbidDaulClickUtilsNonStatic {

    private long mLastClickTime = -1;

    public boolean isFastDoubleClick() {
        return isFastDoubleClick(ForbidDaulClickUtils.DEFAULT_WINDOW_MILLIS);
    }

    public boolean isFastDoubleClick(long windowMillis) {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime >= 0 && now - mLastClickTime < windowMillis) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }
}
