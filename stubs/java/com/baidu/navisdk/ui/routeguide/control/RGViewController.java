/*
 * Stand-in for the navigation SDK's RGViewController (com.baidu.navisdk.ui.routeguide.control), the
 * controller of the guidance screen's sub views. It holds the fellow (group drive) panel,
 * FellowControlView, which it adds to the guidance screen over the map when the fellow switch is on,
 * and passes the guidance page's requests to it (tips, close, group info). There are no enlarged
 * junction maps in the stand-in guidance data, so none is ever shown.
 */
package com.baidu.navisdk.ui.routeguide.control;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.fellow.callback.FellowStatusCallback;
import com.baidu.navisdk.fellow.ui.FellowControlView;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class RGViewController {

    private static RGViewController sInstance;

    private FellowControlView mFellowView;
    private boolean mFellowOpen;
    private boolean mIsFellowTipsShow;
    private boolean mFellowExpanded;

    private final OnRGSubViewListener mSubViewListener = new OnRGSubViewListener() {
    };

    public static synchronized RGViewController getInstance() {
        if (sInstance == null) {
            sInstance = new RGViewController();
        }
        return sInstance;
    }

    /** Adds the sub views to the guidance screen. */
    public void initViews(Activity activity, ViewGroup root, MapGLSurfaceView mapView) {
        release();
        // The panel shows the group's members on the map, so it needs the map view.
        if (mapView != null && BNSettingManager.getFellowSwitchStatus()) {
            // The panel's buttons and texts are part of the guidance screen, as in the SDK's layout.
            JarUtils.inflate(activity, R.layout.bnav_rg_fellow_panel, root);
            mFellowView = new FellowControlView(activity, root, mapView, mSubViewListener);
            mFellowView.setFellowStatusCallback(new FellowStatusCallback() {
                @Override
                public void onSwitch(boolean ifOn) {
                    mFellowOpen = ifOn;
                }

                @Override
                public void onSpeakStatusChanged(boolean isSpeaking) {
                }
            });
            mFellowView.showFellowEnter();
        }
    }

    public void release() {
        if (mFellowView != null) {
            mFellowView.dispose();
            mFellowView = null;
        }
        mFellowOpen = false;
        mIsFellowTipsShow = false;
    }

    public boolean ismIsFellowTipsShow() {
        return mIsFellowTipsShow;
    }

    public void setmIsFellowTipsShow(boolean show) {
        mIsFellowTipsShow = show;
    }

    public void hideFellowTips() {
        if (mFellowView != null) {
            mFellowView.hideFellowTips();
        }
        mIsFellowTipsShow = false;
    }

    /** True while the fellow panel is open. */
    public boolean getFellowStatus() {
        return mFellowOpen;
    }

    public void closeFellow() {
        if (mFellowView != null) {
            mFellowView.hide();
        }
    }

    public void showFellowGroupInfoView() {
        if (mFellowView != null) {
            mFellowView.showFellowGroupInfoView();
        }
    }

    /** A sub view (4: the fellow panel) asks for room on the screen or gives it back. */
    public void requestShowExpendView(int viewType, boolean show) {
        if (viewType == 4) {
            mFellowExpanded = show;
        }
    }

    /** The home key leaves the screen: open dialogs close. */
    public void onProcessHomeKey() {
        BNavigator.getInstance().dismissDialogs();
    }

    public boolean isEnlargeRoadMapViewShow() {
        return false;
    }

    public Bitmap getEnlargeBitmap() {
        return null;
    }
}
