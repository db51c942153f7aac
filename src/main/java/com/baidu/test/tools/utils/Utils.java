package com.baidu.test.tools.utils;

import java.util.regex.Pattern;

/**
 * Text checks and formatting of the road-test tool.
 */
public class Utils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** Text with something in it: not null, not empty and not only blanks. */
    public static boolean isValid(String text) {
        return text != null && text.trim().length() > 0;
    }

    public static boolean isValidEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /** Text for display: missing text shows as "-". */
    public static String format(String text) {
        return isValid(text) ? text : "-";
    }
}
