/*
 * Hosts the UGC manager view as a full page and routes its callbacks to navigation and login. The
 * view is built in onCreateContentView with a callback that pops the page, opens page 327 with a
 * given bundle, relogs in, or feeds the current login state back into the view's sync. Lifecycle,
 * back, orientation and style events are forwarded to the view whenever it exists.
 */
package com.baidu.navi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.navi.route.LoginController;
import com.baidu.navi.util.LoginManager;
import com.baidu.navisdk.ui.ugc.view.UgcManagerView;

public class UgcManagerFragment extends ContentFragment {

    private UgcManagerView ugcManagerView;

    protected UgcManagerView.UgcManagerViewCallback ugcManagerCallback = new UgcManagerView.UgcManagerViewCallback() {

        @Override
        public void onUgcBackPressed() {
        }

        @Override
        public void onUgcJumpBack() {
            if (mNaviFragmentManager != null) {
                mNaviFragmentManager.back(null);
            }

        }

        @Override
        public void onUgcJumpToPicklink(Bundle bundle) {
            if (mNaviFragmentManager != null) {
                // 327: pick link on map page
                mNaviFragmentManager.showFragment(327,
                        bundle);
            }
        }

        @Override
        public void onRelogin() {
            LoginController.getInstance().relogin();
        }

        // Answers the view's login check by starting its UGC sync with the current login flag and
        // BDUSS.
        @Override
        public void onChecklogin() {
            if (ugcManagerView != null) {
                ugcManagerView.doUgcSync(LoginManager.getInstance().isLogin(),
                        LoginManager.getInstance().getBduss());
            }
        }

        // Passes the sync outcome back together with the login state read at that moment.
        @Override
        public void onCheckloginOnSyncEnd(int bSuccess) {
            if (ugcManagerView != null) {
                ugcManagerView.doUgcSyncResult(LoginManager.getInstance().isLogin(), bSuccess);
            }
        }
    };

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        // The callback is a field initializer, so it exists before the view that calls it is
        // built.
        ugcManagerView = new UgcManagerView(null, mActivity, ugcManagerCallback);
        return ugcManagerView != null ? ugcManagerView.getParentView() : null;
    }

    @Override
    protected void onInitView() {

    }

    @Override
    public void onResume() {
        if (ugcManagerView != null) {
            ugcManagerView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (ugcManagerView != null) {
            ugcManagerView.onPause();
        }
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed once the view exists; leaving the page is up to the view, e.g.
        // through onUgcJumpBack.
        if (ugcManagerView != null) {
            ugcManagerView.onBackPressed();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        if (ugcManagerView != null) {
            ugcManagerView.onUpdateOrientation(orientation);
        }
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        if (ugcManagerView != null) {
            ugcManagerView.onUpdateStyle(isDay);
        }
    }
}
