package com.baidu.navi.pluginframework.logic.drawable;

import android.graphics.drawable.Drawable;

import com.baidu.navisdk.BNaviModuleManager;

/**
 * Images from the app's resources, the same in day and night style.
 */
public class ResDrawable {

    public static Drawable getDrawable(int resId) {
        return BNaviModuleManager.getContext().getResources().getDrawable(resId);
    }
}
