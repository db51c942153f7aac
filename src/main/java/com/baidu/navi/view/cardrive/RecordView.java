/*
 * Builds the dash-camera recording screen, connects its record, back and menu buttons to
 * DashCamManager, and turns recording events into on-screen text and dialogs. createView must run
 * first. It inflates the layout, starts the camera preview, registers recordListener and binds the
 * clicks. Until then the view fields are null, so startRecord, stopRecord and applyTheme do
 * nothing. Click checks and failures post message codes to a main-looper Handler, which shows the
 * matching dialog. The recycle path deletes the oldest record on a worker thread and posts back a
 * message that starts recording. isRecording is the flag the record button toggles on.
 */
package com.baidu.navi.view.cardrive;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.logic.news.report.RecordInfo;
import com.baidu.navi.logic.video.DashCamManager;
import com.baidu.navi.logic.video.RecordListener;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.util.camera.StorageUtil;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 行车记录视图.
 */
public class RecordView {

    private static final String TAG = RecordView.class.getSimpleName();

    /**
     * Message codes for the Handler built in createHandler. Codes 1 and 2 report camera and
     * storage problems. Codes 3 and 4 answer a full record folder, depending on whether recycling
     * is enabled. Code 5 marks the end of the background deletion and triggers the recording
     * start.
     */
    private static final int MSG_RECORD_CAMERA_GET_FAILED = 1;
    private static final int MSG_RECORD_STORAGE_DEFICIENT = 2;
    private static final int MSG_RECORD_IS_RECYCLED_SET = 3;
    private static final int MSG_RECORD_IS_RECYCLED_UNSET = 4;
    private static final int MSG_RECORD_RECYCLE_SET_DELETE_FINISH = 5;

    /**
     * Host activity. The back button, the menu button and the camera-failure dialog cast it to
     * NaviActivity, so it must be one.
     */
    private Activity activity;
    /** 根视图 */
    private ViewGroup rootView;
    /** 字幕的父布局 */
    private RelativeLayout subtitleLayout;
    /** 录制图标 */
    private ImageView recordImageView;
    /** 返回图标 */
    private ImageView backImageView;
    /** 列表更多图标 */
    private ImageView listMoreImageView;
    /** 渲染录制画面的SurfaceView */
    private SurfaceView surfaceView;
    /** 显示行车记录时间 */
    private TextView timeTextView;
    /** 显示行车记录时长 */
    private TextView timeLengthTextView;
    /** 显示时速 */
    private TextView speedTextView;
    /** 按钮点击与文件删除通知消息处理 */
    private Handler handler;
    /** 是否正在录制 */
    private boolean isRecording = false;
    /**开始记录失败的dialog*/
    private CommonDialog startFailedDialog = null;

    /**
     * Progress dialog shown while the oldest record is deleted. It is created on the first recycle
     * confirmation, reused afterwards, and dismissed when MSG_RECORD_RECYCLE_SET_DELETE_FINISH is
     * handled.
     */
    private  LoadingDialog recycleDialog;

    /**
     * Only stores the activity and builds the Handler; no view exists until createView runs.
     */
    public RecordView(Activity activity) {
        this.activity = activity;

        // 按钮点击与文件删除通知消息处理结果
        handler = createHandler(activity);
    }

    /**
     * 创建行车记录View
     *
     * @return 行车记录View根视图，摄像头不可用时为null
     */
    public View createView() {

        // Without the camera system feature nothing is inflated and the caller gets null, leaving
        // every view field null. This feature check does not open the camera; a failure to open is
        // reported separately through startPreview.
        if (!isCameraAvailable(activity.getApplicationContext())) {
            return null;
        }


        // Inflated without a parent, so the caller has to attach the returned root view itself.
        rootView = (ViewGroup) activity.getLayoutInflater().inflate(
                R.layout.car_drv_record_view, null);

        subtitleLayout = (RelativeLayout) rootView
                .findViewById(R.id.subtitle_layout);


        // 按钮图标
        recordImageView = (ImageView) rootView
                .findViewById(R.id.record_imageview);
        backImageView = (ImageView) rootView
                .findViewById(R.id.back_imageview);
        listMoreImageView =(ImageView)rootView.findViewById(R.id.list_more_imageview);

        surfaceView = (SurfaceView) rootView.findViewById(R.id.surfaceview);

        // 显示行车记录时间文字
        timeTextView = (TextView) rootView.findViewById(R.id.time_textview);
        // 显示行车记录的时长
        timeLengthTextView = (TextView) rootView.findViewById(R.id.time_legth_textview);
        //时速
        speedTextView = (TextView) rootView.findViewById(R.id.speed_textview);

        // A preview failure is posted to the Handler instead of handled inline, so its dialog is
        // shown on a later main-loop pass, after the view has been returned.
        boolean getCamera = true;
        getCamera = DashCamManager.getInstance().startPreview(surfaceView,
                                                                activity);
        if (!getCamera) {
            Message msg = Message.obtain(handler, MSG_RECORD_CAMERA_GET_FAILED, 0, 0, null);
            msg.sendToTarget();
        }

        // Registered after all text views are looked up, so the callbacks find them set.
        DashCamManager.getInstance().setRecordListener(recordListener);
        bindClickListeners();

        return rootView;
    }

    /**
     * 开始录制
     */
    public void startRecord() {
        // Does nothing before createView or when the camera is absent. A disabled GPS only shows a
        // toast; recording still starts and the button switches to the pause image.
        if (recordImageView != null) {
            if (!BNGeoLocateManager.getInstance().isGpsEnabled()) {
                TipTool.onCreateToastDialog(activity, R.string.car_drv_play_gps_not_set);
            }
            DashCamManager.getInstance().startRecording();
            recordImageView
                    .setImageResource(R.drawable.bnav_car_drv_suspend);
            isRecording = true;
        }
    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        // Same guard as startRecord. The icon and flag are reset before DashCamManager is told to
        // stop, so the UI shows the stopped state even if stopping takes time.
        if (recordImageView != null) {
            LogUtil.e("test", "==============stopRecord");
            recordImageView
                    .setImageResource(R.drawable.bnav_car_drv_record);
            isRecording = false;
            DashCamManager.getInstance().stopRecording();
        }
    }

    /**
     * 刷新夜间模式
     */
    public void applyTheme() {
        // Re-fetches the card backgrounds and the back and menu images through ResourceUtils so a
        // theme change is picked up. The record button's image is left to startRecord and
        // stopRecord.
        if (recordImageView != null && backImageView != null && listMoreImageView !=null) {
            recordImageView.setBackgroundDrawable(ResourceUtils
                    .getDrawable(R.drawable.bnav_common_bg_prj_card_selector));
            backImageView.setBackgroundDrawable(ResourceUtils
                    .getDrawable(R.drawable.bnav_common_bg_prj_card_selector));
            listMoreImageView.setBackgroundDrawable(ResourceUtils
                    .getDrawable(R.drawable.bnav_common_bg_prj_card_selector));
            backImageView.setImageDrawable(ResourceUtils
                    .getDrawable(R.drawable.bnav_car_drv_back));
            listMoreImageView.setImageDrawable((ResourceUtils
                    .getDrawable(R.drawable.bnav_car_drv_menu)));
        }
    }

    /**
     * 绑定按钮点击事件监听
     */
    private void bindClickListeners() {
        // 录制按钮
        recordImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rapid repeated taps are dropped before any state is read.
                if (ForbidDaulClickUtils.isFastDoubleClick()) {
                    return;
                }

                if(activity == null){
                    return ;
                }

                // Starting needs two checks in order, free space first and then a full record
                // folder; stopping needs neither.
                if (!isRecording) {
                    long capacity = StorageUtil.getSdcardFreeSize();
                    // The threshold is 5 * 1024 * 1024 = 5,242,880, in the units getSdcardFreeSize
                    // returns. Below it a warning dialog appears and recording does not start.
                    if (activity != null && capacity < 5 * 1024 * 1024) {
                        Message msg = Message.obtain(handler, MSG_RECORD_STORAGE_DEFICIENT, 0, 0, null);
                        msg.sendToTarget();
                        return;
                    }
                    // A full folder never starts recording directly. With recycling enabled, the
                    // dialog offers to delete the oldest record and start afterwards. Otherwise
                    // the dialog only informs.
                    if (DashCamManager.getInstance().isFolderFull()) {
                        if (DashCamManager.getInstance().isRecycleEnabled()) {
                            Message msg = Message.obtain(handler, MSG_RECORD_IS_RECYCLED_SET, 0, 0, null);
                            msg.sendToTarget();
                        } else {
                            Message msg = Message.obtain(handler, MSG_RECORD_IS_RECYCLED_UNSET, 0, 0, null);
                            msg.sendToTarget();
                        }
                    }else {
                        LogUtil.e("test", "==============startRecord");
                        startRecord();
                    }
                } else {
                    stopRecord();
                }
            }
        });
        // 返回按钮
        backImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Recording is stopped before the fragment manager navigates back.
                stopRecord();
                ((NaviActivity) activity).getNaviFragmentManager()
                        .back((Bundle) null);
            }
        });

       listMoreImageView.setOnClickListener(new View.OnClickListener(){
           @Override
           public void onClick(View view){
               // Also stops recording before asking the NaviActivity fragment manager to show
               // fragment 131.
               stopRecord();
               ((NaviActivity) activity).getNaviFragmentManager().showFragment(131, null);
           }
       });


    }

    /**
     * 判断摄像头是否可用
     */
    private boolean isCameraAvailable(Context context) {
        if (context == null) {
            return false;
        }
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            return true;
        }
        return false;
    }

    /**
     * Reloads DashCamManager's configuration and clears the flag. It does not call stopRecording
     * and does not change the record icon.
     */
    public void  release() {
        DashCamManager.getInstance().loadConfig();
        isRecording = false;
    }

    /**
     * Clears the flag and then runs the full stopRecord. When the views exist, that also resets
     * the icon and stops DashCamManager.
     */
    public void reset() {
        isRecording = false;
        stopRecord();
    }

    /**
     * 创建按钮点击与文件删除通知处理的Handler
     *
     * @param activity
     *            处理结果在主线程中显示
     * @return 按钮点击与文件删除通知处理的Handler
     */
    private Handler createHandler(Activity activity) {
        // Bound to the main looper so messages sent from the deletion thread are handled on the UI
        // thread, where dialogs can be shown.
        return new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A fresh TextView with the shared text color and an 18 sp size is built for every
                // message, including message 5, which shows no dialog.
                TextView tv = new TextView(activity);
                tv.setTextColor(Color.rgb(0x3f, 0x48, 0x4b));
                tv.setTextSize(18);
                switch (msg.what) {
                    case MSG_RECORD_CAMERA_GET_FAILED:

                        /*
                         * 获取摄像头失败
                         */
                        tv.setText(R.string.car_drv_init_get_camera_failed);
                        CommonDialog dialog =
                                new CommonDialog(activity)
                                        .setTitleText(R.string.alert_notification)
                                        .setContent(tv)
                                        .setFirstBtnText(R.string.alert_confirm)
                                        .setOnFirstBtnClickListener(new CommonDialog.ButtonClickListener() {

                                            @Override
                                            public void onClick() {
                                                ((NaviActivity) activity).getNaviFragmentManager()
                                                        .back((Bundle)null);

                                            }
                                        });

                        if (dialog != null && !dialog.isShowing()) {
                            // Not cancelable, so the only way out is the confirm button, which
                            // navigates back from this screen.
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                        break;
                    case MSG_RECORD_STORAGE_DEFICIENT:

                        /*
                         * 存储器存储容量不足无法启动
                         */

                        tv.setText(R.string.car_drv_sdcard_storage_deficient);

                        // The confirm listener is empty, so recording stays off until the user
                        // taps record again.
                        new CommonDialog(activity)
                                .setTitleText(R.string.alert_notification)
                                .setContent(tv)
                                .setFirstBtnText(R.string.alert_confirm)
                                .setOnFirstBtnClickListener(new CommonDialog.ButtonClickListener() {

                                    @Override
                                    public void onClick() {
                                    }
                                }).show();
                        break;
                    case MSG_RECORD_IS_RECYCLED_SET:
                        tv.setText(R.string.car_drv_record_check_is_recycle_set);

                        // Confirm starts the recycle path. The second button has no listener set
                        // here, so nothing is deleted through it.
                        new CommonDialog(activity)
                                .setTitleText(R.string.alert_notification)
                                .setContent(tv)
                                .setFirstBtnText(R.string.alert_confirm)
                                .setOnFirstBtnClickListener(new CommonDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick() {
                                        // The isShowing check stops a second confirmation from
                                        // starting another deletion thread while one is still
                                        // running.
                                        if (recycleDialog == null) {
                                            recycleDialog = new LoadingDialog(activity);
                                            recycleDialog.setTipText(activity.getResources()
                                                    .getString(R.string.car_drv_delete_file));
                                        }
                                        if (recycleDialog != null && !recycleDialog.isShowing()) {
                                            recycleDialog.show();
                                            Thread deleteThread = new Thread(getClass()
                                                    .getSimpleName()
                                                    + "_initMainLooperHandler") {
                                                @Override
                                                public void run() {
                                                    // On the worker thread the record files are
                                                    // rescanned before the oldest one is deleted.
                                                    // Completion is then posted back to the main-looper
                                                    // handler.
                                                    DashCamManager.getInstance()
                                                            .scanRecordFiles(null);
                                                    DashCamManager.getInstance()
                                                            .deleteOldestRecord();
                                                    Message msg = Message.obtain(handler,
                                                            MSG_RECORD_RECYCLE_SET_DELETE_FINISH,
                                                            0, 0, null);
                                                    msg.sendToTarget();
                                                }
                                            };
                                            deleteThread.start();
                                        }
                                    }
                                }).setSecondBtnText(R.string.alert_cancel).show();
                        break;
                    case MSG_RECORD_IS_RECYCLED_UNSET:
                        // Recycling is off, so this dialog only informs; nothing is deleted and
                        // recording stays off.
                        tv.setText(R.string.car_drv_record_check_is_recycle_unset);

                        new CommonDialog(activity)
                                .setTitleText(R.string.alert_notification)
                                .setContent(tv)
                                .setFirstBtnText(R.string.alert_confirm)
                                .setOnFirstBtnClickListener(new CommonDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick() {
                                    }
                                }).show();
                        break;
                    case MSG_RECORD_RECYCLE_SET_DELETE_FINISH:
                        LogUtil.e("test", "==============MSG_RECORD_RECYCLE_SET_DELETE_FINISH");
                        // Recording starts before the progress dialog is dismissed; startRecord
                        // still needs createView to have run.
                        startRecord();
                        if (recycleDialog != null && recycleDialog.isShowing()) {
                            recycleDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Created during field initialization, before the constructor body runs, so it exists when
     * createView registers it. Callbacks that end recording call stopRecord, which keeps the icon
     * and flag in step with DashCamManager.
     */
    private RecordListener recordListener = new RecordListener() {

        @Override
        public void onRecordInfoUpdated(RecordInfo info) {
            // Skips the update when info is null or the views are not created. The time line shows
            // info.endTime in year/month/day hour:minute form. The speed line shows info.type
            // followed by km/h. The length line passes info.startTime divided by 1000 to
            // StorageUtil.formatDuration.
            if (info != null && timeTextView != null && speedTextView != null) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm",
                        Locale.getDefault());
                String endRecordTime = df.format(new Date(info.endTime));
                timeTextView.setText(endRecordTime);
                speedTextView.setText(info.type + "km/h");
                timeLengthTextView.setText((StorageUtil
                        .formatDuration((info.startTime / 1000))));
            }
        }

        @Override
        public void onStorageFull() {
            // Stops recording and shows a dialog with only a confirm button; recording is not
            // restarted here.
            stopRecord();
            TextView tv = new TextView(activity);
            tv.setText(R.string.car_drv_storage_full);
            tv.setTextColor(Color.rgb(0x3f, 0x48, 0x4b));
            tv.setTextSize(18);
            new CommonDialog(activity)
                    .setTitleText(R.string.alert_notification)
                    .setContent(tv)
                    .setFirstBtnText(R.string.alert_confirm).show();
        }

        @Override
        public void onStorageFullRecycle() {
            // This callback does not stop recording. It only removes the oldest record on a
            // separate thread.
            Thread deleteThread = new Thread(getClass().getSimpleName() + "_storageFullDoRecycleRecord") {
                @Override
                public void run() {
                    // 存储空间空间不足，删除最旧的
                    DashCamManager.getInstance().deleteOldestRecord();
                }
            };
            deleteThread.start();
        }

        @Override
        public void onRecordLengthFinish() {
            LogUtil.e("test", "==============recordLengthFinish");
            // Stops and immediately restarts, so reaching the length limit begins a new recording.
            stopRecord();
            startRecord();
        }

        @Override
        public void onRecordStopped() {
            // Only brings the icon and flag in line with the stopped recorder; no dialog is shown.
            stopRecord();
        }

        @Override
        public void onSDCardChanged() {
            // Stops first, then reports the card error in a dialog and logs it.
            stopRecord();

            TextView tv = new TextView(activity);
            tv.setText(R.string.car_drv_sdcard_error);
            tv.setTextColor(Color.rgb(0x3f, 0x48, 0x4b));
            tv.setTextSize(18);
            new CommonDialog(activity)
                    .setTitleText(R.string.alert_notification)
                    .setContent(tv)
                    .setFirstBtnText(R.string.alert_confirm).show();
            LogUtil.e(TAG, "handleSDcardChange");
        }

        @Override
        public void onSDCardFull() {
            // Same sequence as onSDCardChanged, with the card-full message.
            stopRecord();
            TextView tv = new TextView(activity);
            tv.setText(R.string.car_drv_sdcard_full);
            tv.setTextColor(Color.rgb(0x3f, 0x48, 0x4b));
            tv.setTextSize(18);

            new CommonDialog(activity)
                    .setTitleText(R.string.alert_notification)
                    .setContent(tv)
                    .setFirstBtnText(R.string.alert_confirm).show();
            LogUtil.e(TAG, "handleSDcardFull");

        }

        @Override
        public void onRecordFilesChanged() {
        }

        @Override
        public void onStartRecordFailed() {
            LogUtil.e("test", "==============++++++++++++");
            stopRecord();
            TextView tv = new TextView(activity);
            tv.setText(R.string.car_drv_start_failed);
            tv.setTextColor(Color.rgb(0x3f, 0x48, 0x4b));
            tv.setTextSize(18);
            // The dialog is built once and reused, so the TextView made here becomes its content
            // only on the first failure.
            if (startFailedDialog == null) {
                startFailedDialog = new CommonDialog(activity)
                        .setTitleText(R.string.alert_notification).setContent(tv)
                        .setFirstBtnText(R.string.alert_confirm);
            }
            // Shown only while the activity is not finishing and the dialog is not already
            // visible, so repeated failures do not stack dialogs.
            if (activity != null && !activity.isFinishing() && startFailedDialog != null
                    && !startFailedDialog.isShowing()) {
                startFailedDialog.show();
            }
        }
    };
}
