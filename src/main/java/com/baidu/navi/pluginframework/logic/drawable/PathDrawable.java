package com.baidu.navi.pluginframework.logic.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.baidu.navisdk.BNaviModuleManager;

import java.io.File;

/**
 * Images read from files: plugin icons unpacked from their packages, downloaded icons and other
 * pictures the app keeps in its image folder.
 */
public class PathDrawable {

    /**
     * The app's image folder ("images" in the cache folder), made when missing.
     */
    public static String getCachePath() {
        File dir = new File(BNaviModuleManager.getContext().getCacheDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The image in the file, or null when the path is null or the file holds no image.
     */
    public static Drawable getDrawable(String path) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null
                : new BitmapDrawable(BNaviModuleManager.getContext().getResources(), bitmap);
    }
}
