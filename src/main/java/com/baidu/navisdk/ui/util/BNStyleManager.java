package com.baidu.navisdk.ui.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import com.baidu.navisdk.util.jar.JarUtils;

/**
 * Day and night styling of the navisdk views. A resource given by its day id is drawn at night by
 * its "_night" twin of the same type and package (nsdk_drawable_common_dialog_top ->
 * nsdk_drawable_common_dialog_top_night) when the package has one, else by the day resource.
 * Resources are resolved through JarUtils, whose Resources hold the navisdk package and the app's.
 */
public class BNStyleManager {

    private static final String NIGHT_SUFFIX = "_night";

    /** Day or night as last set by the activity (NaviActivity.updateDayNightStyle). */
    private static boolean sDayStyle = true;

    /** Day id to night id; 0 marks a resource that has no night twin. */
    private static final SparseIntArray sNightIds = new SparseIntArray();

    public static void setDayStyle(boolean dayStyle) {
        sDayStyle = dayStyle;
    }

    /** The style the navisdk views are drawn with. */
    public static boolean getDayStyle() {
        return sDayStyle;
    }

    /** The day or night state itself, for callers that set the map style from it. */
    public static boolean getRealDayStyle() {
        return sDayStyle;
    }

    public static String getString(int id) {
        return JarUtils.getResources().getString(id);
    }

    public static int getColor(int id) {
        return JarUtils.getResources().getColor(styledId(id, !sDayStyle));
    }

    public static Drawable getDrawable(int id) {
        return getDrawable(id, !sDayStyle);
    }

    /** The day drawable, or its night twin when night is true. */
    public static Drawable getDrawable(int id, boolean night) {
        return JarUtils.getResources().getDrawable(styledId(id, night));
    }

    /** The drawable for the real day or night state. */
    public static Drawable getRealDrawable(int id) {
        return getDrawable(id, !getRealDayStyle());
    }

    /** The id to use for id in the given style. */
    static int styledId(int id, boolean night) {
        if (!night) {
            return id;
        }
        synchronized (sNightIds) {
            int index = sNightIds.indexOfKey(id);
            if (index >= 0) {
                int nightId = sNightIds.valueAt(index);
                return nightId != 0 ? nightId : id;
            }
            Resources res = JarUtils.getResources();
            int nightId = res.getIdentifier(res.getResourceEntryName(id) + NIGHT_SUFFIX,
                    res.getResourceTypeName(id), res.getResourcePackageName(id));
            sNightIds.put(id, nightId);
            return nightId != 0 ? nightId : id;
        }
    }
}
