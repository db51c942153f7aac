package com.baidu.navi.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import com.baidu.navi.pluginframework.logic.drawable.UrlDrawable;
import com.baidu.navisdk.BNaviModuleManager;

/**
 * The app's resources (package com.baidu.navi) with the day/night style applied. In night style a
 * color or drawable named X is replaced by X_night of the same type when the app has one; ids that
 * name a night resource already, or that have no night twin, are used as given.
 */
public class ResourceUtils {

    private static boolean sDayStyle = true;

    /** Resource id to its night twin, 0 when there is none. */
    private static final SparseIntArray sNightIds = new SparseIntArray();

    private static Resources getResources() {
        return BNaviModuleManager.getContext().getResources();
    }

    public static boolean isDayStyle() {
        return sDayStyle;
    }

    public static void setDayStyle(boolean dayStyle) {
        sDayStyle = dayStyle;
    }

    /**
     * Back to the day style, the one a fresh start uses.
     */
    public static void resetStyle() {
        sDayStyle = true;
    }

    private static int styled(int id) {
        if (sDayStyle) {
            return id;
        }
        int index = sNightIds.indexOfKey(id);
        if (index >= 0) {
            int night = sNightIds.valueAt(index);
            return night != 0 ? night : id;
        }
        Resources res = getResources();
        int night = res.getIdentifier(res.getResourceEntryName(id) + "_night",
                res.getResourceTypeName(id), res.getResourcePackageName(id));
        sNightIds.put(id, night);
        return night != 0 ? night : id;
    }

    public static int getColor(int id) {
        return getResources().getColor(styled(id));
    }

    public static Drawable getDrawable(int id) {
        return getResources().getDrawable(styled(id));
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    public static String formatString(int id, Object... args) {
        return getResources().getString(id, args);
    }

    /**
     * The plugin list gives one icon per plugin, shown in both orientations.
     */
    public static String getIconUrl(String url, boolean landscape) {
        return url;
    }

    /**
     * Without loading from the network, an icon already in the icon cache is read from there.
     */
    public static String resolveIconUrl(String url, boolean loadFromNetwork) {
        if (!loadFromNetwork && url != null) {
            String cached = UrlDrawable.getCachedFile(url);
            if (cached != null) {
                return cached;
            }
        }
        return url;
    }

    /**
     * Ids looked up by name, for code that ships its layouts with the app (the wallet pages).
     */
    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static String getString(Context context, String name) {
        return context.getString(getId(context, name, "string"));
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
