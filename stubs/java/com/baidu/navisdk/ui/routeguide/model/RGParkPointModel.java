/*
 * Stand-in for the navigation SDK's RGParkPointModel (com.baidu.navisdk.ui.routeguide.model):
 * whether car parks near the destination may be shown and whether their search is done.
 */
package com.baidu.navisdk.ui.routeguide.model;

public class RGParkPointModel {

    private static RGParkPointModel sInstance;

    private boolean mCanParkPoiShow = true;
    private boolean mDoneWithParkSearch;

    public static synchronized RGParkPointModel getInstance() {
        if (sInstance == null) {
            sInstance = new RGParkPointModel();
        }
        return sInstance;
    }

    public void reset() {
        mCanParkPoiShow = true;
        mDoneWithParkSearch = false;
    }

    public boolean getCanParkPoiShow() {
        return mCanParkPoiShow;
    }

    public void setCanParkPoiShow(boolean canShow) {
        mCanParkPoiShow = canShow;
    }

    public void setDoneWithParkSearch(boolean done) {
        mDoneWithParkSearch = done;
    }
}
