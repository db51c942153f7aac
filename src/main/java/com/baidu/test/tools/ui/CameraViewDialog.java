/*
 * Hosts a camera preview in a dialog with a take-picture button and a cancel button, and keeps the
 * preview's orientation in step with the device through an OrientationEventListener. A captured
 * image is handed to AppDataCollector on a new thread, and the result toast and the dismissal are
 * posted back through mHandler. Each path that dismisses the dialog in this class also disables
 * the orientation listener.
 */
package com.baidu.test.tools.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.navi.R;
import com.baidu.navisdk.ui.routeguide.subview.ar.RGCameraView;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.test.tools.AppDataCollector;

public class CameraViewDialog {
    private Button mPicture;
    private Button mCancel;
    private RGCameraView mCameraView;

    private Dialog mDialog;
    private Activity mContext;
    /**
     * Degrees passed to the preview: 0 or 270 from the configuration at start, then the raw angle
     * reported by the orientation sensor.
     */
    private int mLastOrientation = 0;
    /**
     * Bound to the looper of the thread that builds this object, which then runs the toast and the
     * dismissal posted from the save thread.
     */
    private Handler mHandler = new Handler();
    private OrientationEventListener mOrientationEventListener;

    public CameraViewDialog(final Activity context) {
        mContext = context;
        // With ORIENTATION_PORTRAIT being 1 and ORIENTATION_LANDSCAPE 2, portrait gives (1-1)*270
        // = 0 and landscape gives (2-1)*270 = 270.
        mLastOrientation = (mContext.getResources().getConfiguration().orientation - Configuration.ORIENTATION_PORTRAIT) * 270;
        mOrientationEventListener = new OrientationEventListener(mContext) {
            public void onOrientationChanged(int orientation) {
                mLastOrientation = orientation;
                if (mCameraView != null)
                    mCameraView.setOrientation(mLastOrientation);
            }
        };
        mOrientationEventListener.enable();
        mDialog = new Dialog(mContext, com.baidu.navi.R.style.Dialog_Fullscreen);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.tools_cameraview, null);
        // The camera view starts with the configuration-based angle, and later sensor readings
        // reach it through setOrientation.
        mCameraView = new RGCameraView(mContext, mLastOrientation);
        RelativeLayout container = (RelativeLayout) view.findViewById(R.id.app_container);
        container.addView(mCameraView);

        mPicture = (Button) view.findViewById(R.id.app_takepicture);
        mPicture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    if (mCameraView != null)
                        mCameraView.takePicture(mPictureCallback);
                } catch (Exception e) {
                    TipTool.onCreateToastDialog(mContext, "拍照失败！");
                    // The listener is disabled and nulled whenever the dialog closes;
                    // showCameraView rebuilds it only when it is null.
                    if (mOrientationEventListener != null) {
                        mOrientationEventListener.disable();
                        mOrientationEventListener = null;
                    }
                    mDialog.dismiss();
                }
            }
        });
        mCancel = (Button) view.findViewById(R.id.app_cancelpicture);
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mOrientationEventListener != null) {
                    mOrientationEventListener.disable();
                    mOrientationEventListener = null;
                }
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        // Clearing fullscreen and forcing non-fullscreen keeps the status bar shown, while the
        // layout-in-screen and inset-decor flags lay the content out against the whole screen with
        // room left for the decor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        window.setWindowAnimations(android.R.style.Animation_Translucent);
    }


    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            // Saving runs on a new thread so the camera callback returns at once; any exception,
            // including one from a null path returned by the collector, is caught and reported as
            // a failure.
            new Thread() {
                public void run() {
                    try {
                        String path = AppDataCollector.getInstance().collectPictureRecord(data);
                        // The name is the text after the last slash, so "/pic/p7.jpg" gives
                        // "p7.jpg".
                        String name = path.substring(path.lastIndexOf("/") + 1);
                        toastAndDismissDialog(true, name);
                    } catch (Exception e) {
                        toastAndDismissDialog(false, null);
                    }
                }
            }.start();
        }
    };

    private void toastAndDismissDialog(final boolean succ, final String name) {
        // Posting moves the toast and the dismissal onto the handler's thread, since this method
        // is called from the save thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(succ) {
                    if (name != null)
                        TipTool.onCreateToastDialog(mContext, name + "拍照完成");
                } else {
                    TipTool.onCreateToastDialog(mContext, "拍照失败！");
                }
                if (mOrientationEventListener != null) {
                    mOrientationEventListener.disable();
                    mOrientationEventListener = null;
                }
                mDialog.dismiss();
            }
        });
    }

    public void showCameraView() {
        if (!mDialog.isShowing()) {
            // Before building the replacement listener, mLastOrientation is reset from the current
            // configuration, so the preview does not start from the angle left over from the last
            // session.
            if (mOrientationEventListener == null) {
                mLastOrientation = (mContext.getResources().getConfiguration().orientation - Configuration.ORIENTATION_PORTRAIT) * 270;
                mOrientationEventListener = new OrientationEventListener(mContext) {
                    public void onOrientationChanged(int orientation) {
                        mLastOrientation = orientation;
                        if (mCameraView != null)
                            mCameraView.setOrientation(mLastOrientation);
                    }
                };
                mOrientationEventListener.enable();
            }
            mDialog.show();
        }
    }
}
