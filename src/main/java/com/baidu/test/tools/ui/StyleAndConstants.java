/*
 * Wraps text in HTML for Html.fromHtml: highlight gives bold colored text and page a paragraph,
 * both formatted with the default locale.
 */
package com.baidu.test.tools.ui;

import java.util.Locale;

public class StyleAndConstants {
    public static final String HIGHLIGHT_HTML_PATTERN = "<font color=\"#aabb00\"><b>%s</b></font>";
    public static final String PAGE_HTML_PATTERN = "<p>%s</p>";
    public static String format(String format, String str) {
        return String.format(Locale.getDefault(), format, str);
    }
    public static String highlight(String str) {
        return format(HIGHLIGHT_HTML_PATTERN, str);
    }
    public static String page(String str) {
        return format(PAGE_HTML_PATTERN, str);
    }
}
