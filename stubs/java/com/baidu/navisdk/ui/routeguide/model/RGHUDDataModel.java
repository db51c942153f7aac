/*
 * Stand-in for the navigation SDK's RGHUDDataModel (com.baidu.navisdk.ui.routeguide.model): the
 * head-up display data guidance last reported: "hud_head_angle" (heading of the car, degrees, as
 * text).
 */
package com.baidu.navisdk.ui.routeguide.model;

import android.os.Bundle;

public class RGHUDDataModel {

    private static RGHUDDataModel sInstance;

    private final Bundle mData = new Bundle();

    public static synchronized RGHUDDataModel getInstance() {
        if (sInstance == null) {
            sInstance = new RGHUDDataModel();
        }
        return sInstance;
    }

    public Bundle getData() {
        return mData;
    }
}
