/*
 * Stand-in for the navigation SDK's BNRouteGuider (com.baidu.navisdk.comapi.routeguide), the facade
 * of the native route guidance engine, which cannot be had here. It holds the guidance listeners
 * and passes on what the guidance stand-in (BNavigator) reports: guidance info (OnRGInfoListener)
 * and sub states (OnRGSubStatusListener: yawing, re-planned, near and at the destination). It also
 * switches guidance to another planned route, answering through BNRouteDetail's listener
 * (onNotifySwitchResult 0 switched, 1 no such route).
 */
package com.baidu.navisdk.comapi.routeguide;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.ui.routedetails.IBNRouteDetailsListener;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BNRouteGuider {

    /** Kinds of guidance info, one per OnRGInfoListener call used. */
    public static final int INFO_SIMPLE_GUIDE_SHOW = 1;
    public static final int INFO_SIMPLE_GUIDE_UPDATE = 2;
    public static final int INFO_SIMPLE_GUIDE_HIDE = 3;
    public static final int INFO_REMAIN_DIST_TIME = 4;
    public static final int INFO_CUR_ROAD_NAME = 5;
    public static final int INFO_HUD = 6;
    public static final int INFO_OTHER = 7;

    /** Sub states, one per OnRGSubStatusListener call. */
    public static final int SUB_YAWING = 1;
    public static final int SUB_REROUTE_COMPLETE = 2;
    public static final int SUB_ARRIVE_DEST_NEAR = 3;
    public static final int SUB_ARRIVE_DEST = 4;

    public interface OnRGSubStatusListener {
        void onRoutePlanYawing(Message msg);

        void onReRouteComplete(Message msg);

        void onReRouteCarFree(Message msg);

        void onArriveDestNear(Message msg);

        void onArriveDest(Message msg);
    }

    private static BNRouteGuider sInstance;

    private final List<OnRGInfoListener> mInfoListeners = new CopyOnWriteArrayList<OnRGInfoListener>();
    private final List<OnRGSubStatusListener> mSubStatusListeners = new CopyOnWriteArrayList<OnRGSubStatusListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mBrowsing;
    private boolean mFullView;
    private int mFullViewMode;
    private int mGuidedRoute;

    public static synchronized BNRouteGuider getInstance() {
        if (sInstance == null) {
            sInstance = new BNRouteGuider();
        }
        return sInstance;
    }

    private BNRouteGuider() {
    }

    public void addRGInfoListeners(OnRGInfoListener listener) {
        if (listener != null && !mInfoListeners.contains(listener)) {
            mInfoListeners.add(listener);
        }
    }

    public void removeRGInfoListeners(OnRGInfoListener listener) {
        mInfoListeners.remove(listener);
    }

    public void addRGSubStatusListener(OnRGSubStatusListener listener) {
        if (listener != null && !mSubStatusListeners.contains(listener)) {
            mSubStatusListeners.add(listener);
        }
    }

    public void removeRGSubStatusListener(OnRGSubStatusListener listener) {
        mSubStatusListeners.remove(listener);
    }

    /** Passes one piece of guidance info to the guidance listeners. */
    public void notifyRGInfo(int kind, Message msg) {
        dispatch(mInfoListeners, kind, msg);
    }

    /** Passes guidance info to the given listeners (the guider's or the cruiser's). */
    public static void dispatch(List<OnRGInfoListener> listeners, int kind, Message msg) {
        for (OnRGInfoListener l : listeners) {
            switch (kind) {
                case INFO_SIMPLE_GUIDE_SHOW:
                    l.onSimpleGuideInfoShow(msg);
                    break;
                case INFO_SIMPLE_GUIDE_UPDATE:
                    l.onSimpleGuideInfoUpdate(msg);
                    break;
                case INFO_SIMPLE_GUIDE_HIDE:
                    l.onSimpleGuideInfoHide(msg);
                    break;
                case INFO_REMAIN_DIST_TIME:
                    l.onTotalRemainDistTimeUpdate(msg);
                    break;
                case INFO_CUR_ROAD_NAME:
                    l.onCurRoadNameUpdate(msg);
                    break;
                case INFO_HUD:
                    l.onHUDUpdate(msg);
                    break;
                default:
                    l.onOtherRGInfo(msg);
                    break;
            }
        }
    }

    /** Passes a sub state of guidance to the sub state listeners. */
    public void notifySubStatus(int kind, Message msg) {
        for (OnRGSubStatusListener l : mSubStatusListeners) {
            switch (kind) {
                case SUB_YAWING:
                    l.onRoutePlanYawing(msg);
                    break;
                case SUB_REROUTE_COMPLETE:
                    l.onReRouteComplete(msg);
                    break;
                case SUB_ARRIVE_DEST_NEAR:
                    l.onArriveDestNear(msg);
                    break;
                case SUB_ARRIVE_DEST:
                    l.onArriveDest(msg);
                    break;
                default:
                    l.onReRouteCarFree(msg);
                    break;
            }
        }
    }

    /** The planned route guidance follows. */
    public void setGuidedRoute(int index) {
        mGuidedRoute = index;
    }

    /** Switches guidance to another planned route; the answer goes to BNRouteDetail's listener. */
    public void switchingToAvoidRoute(boolean isSwitch, final int routeIndex) {
        final boolean ok = routeIndex >= 0 && routeIndex < BNRoutePlaner.getInstance().getRouteCnt();
        if (ok && isSwitch) {
            mGuidedRoute = routeIndex;
            BNRoutePlaner.getInstance().selectRoute(routeIndex);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IBNRouteDetailsListener l = BNRouteDetail.getInstance().getListener();
                if (l != null) {
                    l.onNotifySwitchResult(ok ? 0 : 1);
                }
            }
        });
    }

    /** Goes back to the route guidance follows after another one was looked at. */
    public void cancelOtherRoute() {
        BNRoutePlaner.getInstance().selectRoute(mGuidedRoute);
        mBrowsing = false;
    }

    /** While browsing, the map stops following the car. */
    public void setBrowseStatus(boolean browsing) {
        mBrowsing = browsing;
    }

    public boolean isBrowsing() {
        return mBrowsing;
    }

    public void SetFullViewState(boolean fullView) {
        mFullView = fullView;
    }

    /** Fits the guided route into the screen: mode 1 in portrait, 3 in landscape. */
    public void ZoomToFullView(int mode) {
        mFullViewMode = mode;
        mFullView = true;
        Bundle shape = new Bundle();
        BNRoutePlaner.getInstance().getRouteData(shape);
        int[] x = shape.getIntArray("ptX");
        int[] y = shape.getIntArray("ptY");
        if (x == null || y == null) {
            return;
        }
        ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
        for (int i = 0; i < x.length && i < y.length; i++) {
            points.add(new GeoPoint(x[i], y[i]));
        }
        ScreenUtil screen = ScreenUtil.getInstance();
        BNMapController.getInstance().updateMapViewWithGeoPoints(points,
                new Rect(0, 0, screen.getWidthPixels(), screen.getHeightPixels()), mode == 1);
    }
}
