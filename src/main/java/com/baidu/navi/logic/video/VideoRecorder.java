/*
 * Records back-camera video with audio into a timestamped file under saveDir while showing a
 * camera preview on a SurfaceView. The constructor opens the camera once to pick a preview size
 * for the screen and to build a list of fallback sizes, then releases it; the surface callbacks
 * reopen the camera and run the preview. startRecord names the output file and prepareRecorder
 * configures a MediaRecorder on the unlocked camera. A failed start or a recorder error goes to
 * retryStart, which deletes the partial file and prepares again without the camcorder profile,
 * reporting onStartFailed once its attempts run out. stopRecord releases the recorder, relocks the
 * camera and restarts voice recognition if recording paused it.
 */
package com.baidu.navi.logic.video;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.baidu.navi.util.camera.CameraSizeUtil;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.util.common.LogUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VideoRecorder implements MediaRecorder.OnErrorListener,
        MediaRecorder.OnInfoListener, SurfaceHolder.Callback {

    /**
     * Built anew by each prepareRecorder and set to null by releaseRecorder.
     */
    private MediaRecorder recorder;

    private SurfaceView surfaceView;

    private SurfaceHolder surfaceHolder;

    /**
     * Joined to the timestamp with no separator, so it must end with one for files to land inside
     * it: "rec/" gives "rec/<timestamp>-video.mp4".
     */
    private String saveDir;

    /**
     * Opened when null by surfaceCreated, prepareRecorder or startPreview; released by
     * surfaceDestroyed or when binding the preview fails.
     */
    private Camera camera;

    private String outputBase;

    private String outputFile;

    /**
     * Set only by startPreview; the preview started in surfaceCreated leaves it false.
     */
    private boolean previewing = false;

    /**
     * Lets stopRecord restart voice recognition only when prepareRecorder stopped it; cleared
     * after the restart.
     */
    private boolean asrWasStarted = false;

    /**
     * Set only when startRecord's first attempt starts; a start that succeeds inside retryStart
     * leaves it false.
     */
    private boolean recording = false;
    /**
     * camera是否可以用false:不可用 true:可用
     */
    boolean cameraAvailable = true;
    /**
     * 重试录像时在分辨率列表中的索引，-1 表示尚未重试
     */
    private int sizeIndex = -1;

    /**
     * Preview size applied in surfaceCreated, taken from setupCamera and replaced by retryStart;
     * zero when setupCamera failed, which also skips the focus setup in prepareRecorder.
     */
    private int previewWidth = 0;

    private int previewHeight = 0;

    /**
     * Set only in prepareRecorder's manual branch, to the widest supported preview size.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * Camera preview sizes sorted widest first, with the chosen size and 640x480 inserted at
     * positions 0 and 1 so retryStart tries those two first; null if setupCamera failed before
     * reading them.
     */
    private List<Camera.Size> supportedSizes = null;

    private Context context;

    private RecorderListener listener = null;

    private Camera.Size selectedSize = null;

    /**
     * Told when recording could not begin, either because preparing failed or because the retries
     * ran out.
     */
    public interface RecorderListener {
        
        public void onStartFailed();
    }

    /**
     * setupCamera opens and releases the camera right away, so the preview size and fallback list
     * exist before any surface is created.
     */
    public VideoRecorder(String saveDir, Context context, RecorderListener listener) {
        this.context = context;
        this.saveDir = saveDir;
        this.listener = listener;

        setupCamera();
    }

    /**
     * 打开后置摄像头并设置预览参数
     */
    @SuppressWarnings("deprecation")
    public Camera openCamera() {
        // Uses the first back-facing camera and falls back to index 0 when none is found;
        // getNumberOfCameras and indexed open need API level 9. Any exception is logged and
        // returns whatever was opened so far: null if open failed, or an open but partly
        // configured camera if a parameter step threw.
        Camera camera = null;
        try {
            if (Build.VERSION.SDK_INT >= 9) {
                int numberOfCameras = Camera.getNumberOfCameras();
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                int effectiveCameraIndex = 0;
                for (int i = 0; i < numberOfCameras; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        effectiveCameraIndex = i;
                        break;
                    }
                }
                camera = Camera.open(effectiveCameraIndex);
            } else {
                camera = Camera.open();
            }

            Camera.Parameters params = camera.getParameters();

            // The first entries of the supported frame-rate and format lists are taken as they
            // are.
            params.setPreviewFrameRate(params.getSupportedPreviewFrameRates().get(0));
            params.setPreviewFormat(params.getSupportedPreviewFormats().get(0));

            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            camera.setParameters(params);
        } catch (Exception e) {
            LogUtil.e("BNVideoRecorder", e.toString());
        }
        return camera;
    }

    private void setupCamera() {
        try {
            Camera camera = openCamera();

            if(camera == null) {
                cameraAvailable = false;
            }
            supportedSizes = camera.getParameters().getSupportedPreviewSizes();
            // Target size used when no context or display is available.
            int screenWidth = 640;
            int screenHeight = 480;
            
            if (this.context != null) {
                WindowManager wm = (WindowManager) (this.context.getSystemService(Context.WINDOW_SERVICE));
                if(wm!=null){
                    Display mCurrDisplay = wm.getDefaultDisplay();
                    if(mCurrDisplay!=null){
                        screenWidth = mCurrDisplay.getWidth();
                        screenHeight = mCurrDisplay.getHeight();
                    }
                }
            }
            // Sizes are ordered by width only, widest first; Collections.sort is stable, so equal
            // widths keep the camera's order.
            Collections.sort(supportedSizes, new SizeComparator());

            selectedSize = CameraSizeUtil.findOptimalPreviewSize(supportedSizes, screenWidth,
                    screenHeight);
            LogUtil.e("BNVideoRecorder", "Optimal screen width(" + selectedSize.width + ") height("
                    + selectedSize.height + ")");

            // Copied out for the preview setup.
            previewWidth = selectedSize.width;
            previewHeight = selectedSize.height;

            // camera.new Size builds the inner Size instance; the two insertions push the camera's
            // own sizes down, so from index 2 on the list is the widest-first camera list.
            supportedSizes.add(0, camera.new Size(selectedSize.width, selectedSize.height));
            supportedSizes.add(1, camera.new Size(640, 480));

            // The camera is released here because the surface callbacks open their own; any
            // exception skips the remaining steps silently.
            camera.release();

        } catch (Exception e) {
        }
    }

    /**
     * 设置预览界面
     */
    public boolean setPreview(SurfaceView surfaceView) {
        // The result is the flag set at construction, not a fresh probe; registering the callback
        // hands camera opening and preview to the surface events.
        boolean available = cameraAvailable;
        if (surfaceView != null) {
            this.surfaceView = surfaceView;
            this.surfaceView.setZOrderMediaOverlay(true);
            this.surfaceHolder = this.surfaceView.getHolder();
            this.surfaceHolder.addCallback(this);
            this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        return available;
    }

    public boolean prepareOutput(Date date) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
                Locale.getDefault());
        // Names follow saveDir + "yyyy-MM-dd-HH-mm-ss" + "-video.mp4" in the default locale; the
        // directory is created if missing, and the result is that of prepareRecorder.
        outputBase = saveDir + fmt.format(date);
        outputFile = outputBase + "-video.mp4";
        File fout = new File(saveDir);
        if (!fout.exists()) {
            fout.mkdirs();
        }
        return prepareRecorder();
    }

    public void startRecord(Date date) {
        try {
        	// A false prepare reports failure at once without retrying, while an exception from
        	// start goes to retryStart.
        	if( prepareOutput(date) ){
        		 recorder.start();
        		 recording = true;
        	}else{
        		// 录像的时候使用prepareOutput来prepare出错，等于没开始，通知外面
                if (this.listener != null) {
                    this.listener.onStartFailed();
                }
        	}

        } catch (Exception e) {
            e.printStackTrace();
            this.retryStart();
        }
    }

    /**
     * 重新开始录像
     */
    private void retryStart() {
        // 删除无效文件
        try {
            // A failed start may leave a partial file at outputFile, which is removed before the
            // next attempt.
            File temp = new File(outputFile);
            if (temp.exists()) {
                temp.delete();
            }
        } catch (Exception e) {
        }
        // With no size list, the first retry uses 640x480, and a second failure reports
        // onStartFailed and resets sizeIndex to -1.
        if (supportedSizes == null || supportedSizes.size() == 0) {
            if (sizeIndex == -1) {
                previewWidth = 640;
                previewHeight = 480;
                sizeIndex++;
                releaseRecorder();
                try {
                    prepareRecorder();
                    // A false result from prepareRecorder leaves recorder null, so start throws
                    // and the catch handles it like any other failure.
                    recorder.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    retryStart();
                }
            } else {
                sizeIndex = -1;
                if (listener != null) {
                    listener.onStartFailed();
                }
            }
        } else {
            // 获取列表索引，
            sizeIndex++;
            LogUtil.e("BNVideoRecorder", "RetryStart mSizeIndex= " + sizeIndex);
            if (sizeIndex >= 0 && sizeIndex < supportedSizes.size()) {
                previewWidth = supportedSizes.get(sizeIndex).width;
                previewHeight = supportedSizes.get(sizeIndex).height;
                releaseRecorder();
                // 降级还是发生exception，返回
                try {
                    prepareRecorder();
                    recorder.start();
                } catch (Exception e) {
                    if (sizeIndex >= 1) {
                        listener.onStartFailed();
                        releaseRecorder();
                        LogUtil.e("BNVideoRecorder", "RetryStart 大于2次,return");
                    } else {
                        retryStart();
                    }
                }
            } else {
                sizeIndex = -1;
                if (listener != null) {
                    LogUtil.e("BNVideoRecorder", "RetryStart startRecordFail");
                    listener.onStartFailed();
                }
            }
        }
    }

    public void stopRecord() {
        LogUtil.e("BNVideoRecorder", "stopRecord()");
        try {
            if (recorder != null) {
                try {
                    // MediaRecorder.stop throws a RuntimeException when no valid data was
                    // recorded, so it is caught here and the release still happens.
                    recorder.stop();
                } catch (RuntimeException e) {
                    LogUtil.e("BNVideoRecorder", "stop failed " + e.toString());
                }
                // Listeners are detached before release so no late error callback reaches
                // retryStart.
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                releaseRecorder();
                if (recording) {
                    recording = false;
                }
            }
        } catch (Exception e) {
        }
        // This runs even when no recorder existed, so voice recognition paused by a prepare is
        // restored after any stopRecord.
        if (asrWasStarted) {
            BNVoiceCommandController.getInstance().startASR();
            asrWasStarted = false;
        }
    }

    public String getFileSuffix() {
        return "-video.mp4";
    }

    public void deleteOutput() {
        File fileSrc = new File(outputBase + "-video.mp4");
        if (fileSrc.exists()) {
            fileSrc.delete();
        }

    }

    private void releaseRecorder() {
        try {
            if (recorder != null) {
                recorder.reset();
                recorder.release();
                recorder = null;
                // prepareRecorder unlocked the camera for the recorder; lock takes it back so
                // preview and parameter calls work again. All exceptions are swallowed.
                camera.lock();
            }
        } catch (Exception e) {
        }
    }

    private void releaseCamera() {
        try {
            if (camera != null) {
                // The preview is stopped before release, and the field becomes null so the next
                // user reopens the camera.
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.e("BNVideoRecorder", "surfaceCreated");
        try {

            // Reopens only when the camera was released, then applies the size picked in
            // setupCamera; failures are swallowed and the holder is still kept for the recorder's
            // preview surface.
            if (camera == null) {
                camera = openCamera();
            }

            if (camera != null) {
                Camera.Parameters param = camera.getParameters();
                param.setPreviewSize(previewWidth, previewHeight);
                camera.setParameters(param);
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (Exception e) {

        }
        this.surfaceHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtil.e("BNVideoRecorder", "surfaceChanged");
        // Acts only when surfaceCreated has stored a holder that still has a Surface. While the
        // surface is still being created only the display is rebound; a later change stops any
        // recording and restarts the preview.
        if (this.surfaceHolder != null && this.surfaceHolder.getSurface() != null) {
            this.surfaceHolder = holder;
            if (camera != null) {

                if (holder.isCreating()) {
                    try {
                        bindPreviewDisplay(holder);
                    } catch (Exception e) {
                    	
                    }

                } else {
                    stopRecord();
                    try {
                        startPreview();
                    } catch (Exception e) {
                    	
                    }
                }
            }

        } else {
            LogUtil.e("BNVideoRecorder", "surfaceChanged mSurfaceHolder == null ");
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.e("BNVideoRecorder", "surfaceDestroyed");
        this.surfaceHolder = null;
        // Recording is stopped before the camera is released, because the recorder holds the
        // unlocked camera.
        if (camera != null) {
            stopRecord();
            releaseCamera();
        }

    }

    private void bindPreviewDisplay(SurfaceHolder holder) {
        try {
            camera.getParameters();

            camera.setPreviewDisplay(holder);
        } catch (Throwable caught) {
            releaseCamera();
            LogUtil.e("BNVideoRecorder", "setPreviewDisplay failed");
        }
    }

    private void startPreview() throws Exception {
        LogUtil.e("BNVideoRecorder", "startPreview");
        if (camera == null) {
            camera = openCamera();
        }
        // A running preview is stopped before the display is rebound. If binding released the
        // camera, startPreview then throws and the catch leaves the camera null.
        if (previewing) {
            camera.stopPreview();
            previewing = false;
        }
        bindPreviewDisplay(surfaceHolder);
        try {
            camera.startPreview();
            previewing = true;
        } catch (Throwable e) {
            releaseCamera();
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        LogUtil.e("BNVideoRecorder", "onError what=" + what + " extra =" + extra);
        // A recorder error takes the same retry path as a failed start.
        retryStart();
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        LogUtil.e("BNVideoRecorder", "onInfo what=" + what + " extra =" + extra);
    }

    private boolean prepareRecorder() {
        boolean p = false;
        CamcorderProfile profile = null;
        // On API 11 and up the first of 1080p, 720p and 480p the device has is taken; otherwise
        // QUALITY_HIGH, reached only when hasProfile is found by reflection. Any exception leaves
        // profile null, which selects the manual settings below.
        if (Build.VERSION.SDK_INT >= 9) {
            try {
                if (Build.VERSION.SDK_INT >= 11
                        && CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)) {
                    profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
                    LogUtil.e("BNVideoRecorder", "find profile CamcorderProfile.QUALITY_1080P");
                } else if (Build.VERSION.SDK_INT >= 11
                        && CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
                    profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
                    LogUtil.e("BNVideoRecorder", "find profile CamcorderProfile.QUALITY_720P");
                } else if (Build.VERSION.SDK_INT >= 11
                        && CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
                    profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
                    LogUtil.e("BNVideoRecorder", "find profile CamcorderProfile.QUALITY_480P");
                } else {
                    Method hasProfileMethod = CamcorderProfile.class.getDeclaredMethod("hasProfile",
                            int.class);
                    if (hasProfileMethod != null) {
                        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH)) {
                            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
                            LogUtil.e("BNVideoRecorder",
                                    "find profile CamcorderProfile.QUALITY_HIGH");
                        }
                    }
                }

            } catch (Exception e) {
                profile = null;
                LogUtil.e("BNVideoRecorder", "find profile exception profile==null");
            }
        }
        LogUtil.e("BNVideoRecorder", "Build.model " + Build.MODEL);
        recorder = new MediaRecorder();
        if (camera == null) {
            camera = this.openCamera();
        }
        // 先设置valuefocus
        Camera.Parameters camParam = camera.getParameters();
        if (camParam != null && previewWidth > 0 && previewHeight > 0) {
            if (Build.VERSION.SDK_INT >= 9) {
                camParam.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            try {
                camera.setParameters(camParam);
            } catch (Exception e) {
            }
        }
        if (camera != null) {
            // The camera must be unlocked before setCamera so the recorder can drive it;
            // releaseRecorder locks it again.
            camera.unlock();
            recorder.setCamera(camera);
        }

        // Voice recognition is stopped before the recorder claims the microphone source, and the
        // flag lets stopRecord restart it.
        if (BNVoiceCommandController.getInstance().isStarted()) {
            BNVoiceCommandController.getInstance().stopASR();
            asrWasStarted = true;
        }

        // Sources are set before the profile or output format, the order MediaRecorder's state
        // machine requires.
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // The profile is used only on the first attempt; retries and a missing profile take the
        // manual path.
        if (profile != null && sizeIndex == -1) {
            recorder.setProfile(profile);
            LogUtil.e("BNVideoRecorder", "setVideoSize with profile setVideoSize width="
                    + previewWidth + ",height=" + previewHeight);
            
        } else {
            // Output format comes before the encoders and video size, again per MediaRecorder
            // ordering. The 640x480 defaults are overwritten by the widest supported preview size,
            // e.g. 1920x1080 when the list holds 1920x1080 and 1280x720.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
            videoWidth = 640;
            videoHeight = 480;
            List<Camera.Size> pictureSizeList = camParam.getSupportedPreviewSizes();
            Collections.sort(pictureSizeList, new SizeComparator());
            videoWidth = pictureSizeList.get(0).width;
            videoHeight = pictureSizeList.get(0).height;
            recorder.setVideoSize(videoWidth, videoHeight);

            LogUtil.e("BNVideoRecorder", "setVideoSize width=" + videoWidth + ",height="
                    + videoHeight);
        }

        // Without a holder, as after surfaceDestroyed, no preview surface is given to the
        // recorder.
        if (surfaceHolder != null) {
            recorder.setPreviewDisplay(surfaceHolder.getSurface());
        }
        recorder.setOutputFile(outputFile);
        recorder.setOnErrorListener(this);
        recorder.setOnInfoListener(this);
        try {
            // Returns true only when prepare succeeds; otherwise the recorder is released and left
            // null.
            recorder.prepare();
            p = true;
        } catch (IllegalStateException e) {
            releaseRecorder();
        } catch (IOException e) {
            releaseRecorder();
        }
        return p;
    }
    /**
     * Orders sizes by width only, widest first; heights are ignored, so 640x480 and 640x360
     * compare equal. The raw Comparator casts both arguments, so a non-Size element throws
     * ClassCastException.
     */
    public class SizeComparator implements Comparator {
        public int compare(Object lhs, Object rhs) {
            return compareSizes((Camera.Size) lhs, (Camera.Size) rhs);
        }

        public int compareSizes(Camera.Size lhs, Camera.Size rhs) {
            int lhsWidth = lhs.width;
            int rhsWidth = rhs.width;
            if (lhsWidth > rhsWidth) {
                return -1;
            }
            if (lhsWidth < rhsWidth) {
                return 1;
            }
            return 0;
        }
    }
}
