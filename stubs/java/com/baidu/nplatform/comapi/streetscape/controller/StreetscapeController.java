/*
 * Stand-in for the map renderer's StreetscapeController (com.baidu.nplatform.comapi.streetscape
 * .controller), the street view of the native map SDK, which is not available here. It keeps the
 * street view's mode and panorama and moves the map controller to it. The show bundle may give the
 * place ("x", "y" in Mercator metres, "panoid") and what to show of it ("source_view_name",
 * "title", "address"); without one the street view opens at the map centre. Once started, it sends
 * the engine's street view message (4202, arg1 70 = panorama data ready; arg2 0 on the first show,
 * when the street info is to be read) through VMsgDispatcher.
 */
package com.baidu.nplatform.comapi.streetscape.controller;

import android.os.Bundle;

import com.baidu.navisdk.vi.VMsgDispatcher;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comapi.map.MapAnimation;
import com.baidu.nplatform.comapi.map.MapController;
import com.baidu.nplatform.comapi.map.base.StreetscapeMode;

public class StreetscapeController {

    public static final int MSG_STREETSCAPE = 4202;
    public static final int STREETSCAPE_DATA_READY = 70;

    private MapController mMapController;
    private Bundle mShowBundle;
    private StreetscapeMode mMode = StreetscapeMode.DEFAULT;
    private String mCurrentPanoId;
    private String mLoadedPanoId;
    private boolean mPrepared;
    private boolean mShown;

    public void setMapController(MapController mapController) {
        mMapController = mapController;
    }

    public void setShowBundle(Bundle showBundle) {
        mShowBundle = showBundle;
    }

    public void init() {
        mMode = StreetscapeMode.DEFAULT;
        mCurrentPanoId = null;
        mLoadedPanoId = null;
        mPrepared = false;
        mShown = false;
    }

    public void setMode(StreetscapeMode mode) {
        mMode = mode;
        if (mMapController != null) {
            mMapController.setStreetscape(mode == StreetscapeMode.STREET);
        }
        if (mode == StreetscapeMode.DEFAULT) {
            mShown = false;
        }
    }

    /** Moves the map to the panorama to show; false when there is no map to show it on. */
    public boolean startStreetscape(boolean firstShow) {
        if (mMapController == null) {
            return false;
        }
        MapStatus status = mMapController.getMapStatus();
        if (mShowBundle != null && mShowBundle.containsKey("x") && mShowBundle.containsKey("y")) {
            status._CenterPtX = mShowBundle.getInt("x");
            status._CenterPtY = mShowBundle.getInt("y");
        }
        String panoId = mShowBundle != null ? mShowBundle.getString("panoid") : null;
        status._panoId = panoId != null ? panoId : status._CenterPtX + "_" + status._CenterPtY;
        mMapController.setMapStatus(status, MapAnimation.AnimationType.eAnimationNone);
        mCurrentPanoId = status._panoId;
        VMsgDispatcher.sendMessage(MSG_STREETSCAPE, STREETSCAPE_DATA_READY, firstShow ? 0 : 1, null);
        return true;
    }

    public void prepareStreet() {
        loadPanoData(mCurrentPanoId);
        mPrepared = mLoadedPanoId != null;
    }

    public void showStreet() {
        mShown = mPrepared;
    }

    public void setCurrentPanoId(String panoId) {
        mCurrentPanoId = panoId;
    }

    public void loadPanoData(String panoId) {
        mLoadedPanoId = panoId;
    }

    public String getSourceViewName() {
        return mShowBundle != null ? mShowBundle.getString("source_view_name") : null;
    }

    public String getTitle() {
        return mShowBundle != null ? mShowBundle.getString("title") : null;
    }

    public String getAddress() {
        return mShowBundle != null ? mShowBundle.getString("address") : null;
    }
}
