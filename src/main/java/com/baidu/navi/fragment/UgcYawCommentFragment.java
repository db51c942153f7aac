/*
 * Shows the UGC yaw comment view over the shared main map and manages screen orientation while it
 * is open. The view is built from the activity, the main map view, a back callback and the current
 * mOrientation. While shown, orientation is locked unless it is already fixed; on destroy it is
 * unlocked and, in map mode, reset to follow the user. Back from the view or the system runs the
 * view's back handling and then pops this page.
 */
package com.baidu.navi.fragment;

import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.navisdk.comapi.mapcontrol.BNMapViewFactory;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.ui.ugc.view.UgcYawCommentView;
import com.baidu.navisdk.util.common.LogUtil;

public class UgcYawCommentFragment extends MapContentFragment {

    private UgcYawCommentView yawCommentView;

    protected UgcYawCommentView.UgcYawCommentCallback yawCommentCallback = new UgcYawCommentView.UgcYawCommentCallback() {

        // Back requested inside the view goes through the fragment's own onBackPressed, so it also
        // pops the page.
        @Override
        public void onUgcBackPressed() {
            UgcYawCommentFragment.this.onBackPressed();
        }
    };

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        com.baidu.nplatform.comapi.map.MapGLSurfaceView mapView = BNMapViewFactory
                .getInstance().getMainMapView();
        // mOrientation is passed in so the view starts laid out for the current orientation.
        yawCommentView = new UgcYawCommentView(mActivity, null,mapView, yawCommentCallback, mOrientation);
        return yawCommentView != null ? yawCommentView.getParentView() : null;
    }

    @Override
    protected void onInitView() {
        LogUtil.e("UgcYawCommentFragment", "onInitView start");
    }

    @Override
    public boolean onBackPressed() {
        // Lets the view handle back first, then leaves the page; the press is always consumed
        // while the view exists.
        if (yawCommentView != null) {
            yawCommentView.onBackPressed();
            mNaviFragmentManager.back(null);
            return true;
        }
        return super.onBackPressed();

    }

    @Override
    public void onResume() {
        if (yawCommentView != null) {
            yawCommentView.onResume();
        }
        super.onResume();
        // Orientation is locked only when it is not already fixed, and undone in onDestroyView
        // under the same check.
        if (!OrientationHelper.isOrientationFixed() && mActivity!=null) {
            mActivity.setOrientationLocked(true);
        }
    }

    @Override
    public void onPause() {
        if (yawCommentView != null) {
            yawCommentView.onPause();
        }
        super.onPause();

    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (yawCommentView != null) {
            yawCommentView.onDestroyView();
        }
        super.onDestroyView();
        // In map mode the activity is set back to follow the user's rotation after the view is
        // torn down.
        if (BNSettingManager.isUsingMapMode()) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        if (!OrientationHelper.isOrientationFixed() && mActivity!=null) {
            mActivity.setOrientationLocked(false);
        }
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        LogUtil.e("UgcYawCommentFragment", "onUpdateOrientation orientation=" + orientation);
        if (yawCommentView != null) {
            yawCommentView.onUpdateOrientation(orientation);
        }
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        LogUtil.e("UgcYawCommentFragment", "onUpdateStyle dayStyle=" + isDay);
        if (yawCommentView != null) {
            yawCommentView.onUpdateStyle(isDay);
        }
    }

    @Override
    protected void onInitMap() {
        LogUtil.e("UgcYawCommentFragment", "onInitMap =" );
        if (yawCommentView != null) {
            yawCommentView.onInitMap();
        }
    }
}
