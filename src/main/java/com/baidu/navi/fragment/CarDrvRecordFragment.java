/*
 * Builds the recording screen by wrapping the view that RecordView creates in a RelativeLayout.
 * When createView gives null, it shows a no-camera toast and returns the empty layout instead.
 * Resume calls release then applyTheme on the RecordView and may force landscape, and pause calls
 * reset. Stop hands orientation back to the user unless the show bundle marks carmodecarlife as 1.
 */
package com.baidu.navi.fragment;

import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.navi.R;
import com.baidu.navi.view.cardrive.RecordView;
import com.baidu.navisdk.ui.util.TipTool;

public class CarDrvRecordFragment extends ContentFragment {
    
    private RecordView recordView;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        recordView = new RecordView(mActivity);
        View drivingView = recordView.createView();
        RelativeLayout.LayoutParams cameraLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is the value of RelativeLayout.TRUE, which switches on the align-to-parent-top rule.
        cameraLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        RelativeLayout rgView = new RelativeLayout(mContext);
        if (drivingView != null) {
            rgView.addView(drivingView, cameraLP);
        } else {
            TipTool.onCreateToastDialog(mActivity.getApplicationContext(), R.string.car_drv_no_camera);
        }
        return rgView;
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        if (recordView != null) {
            recordView.applyTheme();
        }
    }
    
    @Override
    public void onResume() {
        // recordView is null until onCreateContentView has run, so the release and theme calls are
        // skipped before then.
        if (recordView != null) {
            recordView.release();
            recordView.applyTheme();
        }
        super.onResume();
        if (OrientationHelper.shouldUseLandscape()) {   // 竖屏-->横屏
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
    
    @Override
    public void onPause() {
        if (recordView != null) {
            recordView.reset();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        // Under carmodecarlife 1 the requested orientation is left as it is; in both branches
        // super.onStop still runs.
        if (mShowBundle != null && mShowBundle.getInt("carmodecarlife") == 1) {
            super.onStop();
        } else {
            if (OrientationHelper.shouldUseLandscape()) {   // 恢复为用户方向
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
            super.onStop();
        }
    }
}
