/*
 * Stand-in for the navigation SDK's RGCameraView (com.baidu.navisdk.ui.routeguide.subview.ar): the
 * camera preview of the AR guidance view, a plain SurfaceView on the device's back camera.
 */
package com.baidu.navisdk.ui.routeguide.subview.ar;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class RGCameraView extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;
    private int mOrientation;

    public RGCameraView(Context context, int orientation) {
        super(context);
        mOrientation = orientation;
        getHolder().addCallback(this);
    }

    /** Turns the preview with the device, given in degrees (0 upright, 270 turned left). */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
        if (mCamera != null) {
            int quarter = Math.round(((90 + orientation) % 360) / 90f) % 4;
            mCamera.setDisplayOrientation(quarter * 90);
        }
    }

    /** Takes a picture; false when the camera is not open. */
    public boolean takePicture(Camera.PictureCallback callback) {
        if (mCamera == null) {
            return false;
        }
        mCamera.takePicture(null, null, callback);
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            if (mCamera == null) {
                return;
            }
            mCamera.setPreviewDisplay(holder);
            setOrientation(mOrientation);
            mCamera.startPreview();
        } catch (Exception e) {
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
