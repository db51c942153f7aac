/*
 * Plays dashcam recordings in a CarDrivePlayPanel, or shows a no-camera toast if the panel returns
 * no view. When the fragment is opened from the list fragment, onResume reads the wrapped playlist
 * and start index from the show bundle, hands the playlist to the shared VideoPlayer and clears
 * the bundle. Later resumes replay the current item instead. The activity is locked to landscape
 * on resume and set back to user orientation in onStop.
 */
package com.baidu.navi.fragment;

import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.navi.R;
import com.baidu.navi.logic.news.report.TimedRecord;
import com.baidu.navi.logic.video.VideoPlayer;
import com.baidu.navi.view.cardrive.CarDrivePlayPanel;
import com.baidu.navisdk.ui.util.TipTool;

import java.util.ArrayList;

public class CarDrvPlayFragment extends ContentFragment {

    private CarDrivePlayPanel cameraView;
    private int videoIndex = 0;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        cameraView = new CarDrivePlayPanel(mActivity);
        View drivingView = cameraView.createView();
        RelativeLayout.LayoutParams cameraLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so the panel view is pinned to the top of its parent.
        cameraLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        RelativeLayout rgView = new RelativeLayout(mContext);
        if (drivingView != null) {
            rgView.addView(drivingView, cameraLP);
        } else {
            // 无法获取摄像头，提示无摄像头
            TipTool.onCreateToastDialog(mActivity.getApplicationContext(),
                    R.string.car_drv_no_camera);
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
    protected void onUpdateStyle(boolean isDayStyle) {
        if (cameraView != null) {
            cameraView.refreshViews();
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void onResume() {
        if (cameraView != null
                && mShowBundle != null
                && mShowBundle.containsKey("KEY_BUNDLE_VIDEO_LIST")
                && mShowBundle.containsKey("KEY_BUNDLE_VIDEO_INDEX")) {
            // 更新list和index
            ArrayList list = mShowBundle
                    .getParcelableArrayList("KEY_BUNDLE_VIDEO_LIST");
            // The bundled list holds one element, the record list itself, as packed by
            // CarDrvListFragment's click listener.
            ArrayList<TimedRecord> videoList = (ArrayList<TimedRecord>) list.get(0);
            VideoPlayer.getInstance().setPlaylist(videoList);
            videoIndex = mShowBundle.getInt(
                    "KEY_BUNDLE_VIDEO_INDEX", 0);
            cameraView.setPlayIndex(videoIndex);
            // Clearing the bundle sends the next resume to the else branch, which continues the
            // current item instead of restarting from the bundled index.
            mShowBundle = null;
            cameraView.refreshViews();
        } else {
            // 更新一下界面
            cameraView.playCurrent();
            cameraView.refreshViews();
        }
        super.onResume();
        mActivity.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onPause() {
        if (cameraView != null) {
            // The panel pauses before the fragment's own onPause runs.
            cameraView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        // Releases the landscape lock set in onResume.
        mActivity.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_USER);
        super.onStop();
    }

}
