package com.baidu.navi.util;

import java.util.Locale;

/**
 * Clock times as the app shows them: 24-hour "HH:mm", e.g. 7 h 5 min gives "07:05".
 */
public class TimeFormatter {

    private static final TimeFormatter sInstance = new TimeFormatter();

    public static TimeFormatter getInstance() {
        return sInstance;
    }

    public String formatTime(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }
}
