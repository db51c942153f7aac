/*
 * Plays recorded drive videos full-screen on top of the shared VideoPlayer singleton, and lets the
 * user export or delete the current video. The constructor builds a main-thread Handler and starts
 * a background search for the camera folder. createView inflates the layout, wires every listener
 * and binds the surface and seek bar to the player, so it must run before setPlayIndex or any
 * button is used. The play, previous and next buttons move currentIndex and the isPlaying,
 * isResumable and lastPlayedIndex flags, while the player's PlaybackListener callbacks fill the
 * date, speed, length and remaining-time labels. Export and delete run on worker threads that
 * report to the Handler with message codes 1 to 5; it shows a toast, closes the shared
 * LoadingDialog and, after a delete, navigates back.
 */
package com.baidu.navi.view.cardrive;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.adapter.PlayMoreAdapter;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.logic.news.report.RecordInfo;
import com.baidu.navi.logic.news.report.TimedRecord;
import com.baidu.navi.logic.video.PlaybackListener;
import com.baidu.navi.logic.video.VideoPlayer;
import com.baidu.navi.util.camera.StorageUtil;
import com.baidu.navi.view.BaseListDialog;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.SysOSAPI;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Every view field stays null until createView runs, which is why refreshViews, the hide/show
 * helpers and the listener callbacks check views for null before touching them.
 */
public class CarDrivePlayPanel {
    /**
     * Set true only when showPlayingState's resume succeeds. Pause, stop, setPlayIndex and video
     * end set it false. It picks the play/pause icon in refreshViews and the action of the play
     * button.
     */
    private boolean isPlaying = false;
    /**
     * Playlist position shown now; changed by setPlayIndex and the previous/next buttons, and
     * passed to VideoPlayer.play.
     */
    private int currentIndex;
    /**
     * Built on the activity's main looper so the copy and delete threads can post UI work to it;
     * it also runs the delayed hideControlsTask.
     */
    private Handler handler = null; // 当前页的Handler
    /**
     * Created on first export or delete and then reused by both; the handler dismisses it for
     * every message code 1 to 5.
     */
    private LoadingDialog progressDialog = null; // 导出或删除视频时弹出dialog
    private Activity activity;

    /**
     * Filled in by the background thread from locateCameraDirectory; if it is still null when an
     * export runs, CopyVideoThread falls back to DCIM/camera under external storage. Both
     * assignments end in "/", so a file name can be appended directly.
     */
    private String cameraPath; // 相机文件地址

    /**
     * Together with lastPlayedIndex, marks that the video at that index played to its end.
     * onVideoEnd sets both and setPlayIndex clears them; when both match the current index, the
     * play button restarts the video instead of resuming it.
     */
    private boolean isResumable = false;
    private int lastPlayedIndex = -1;

    private LinearLayout topLayout;
    private RelativeLayout playPanel;
    private ImageView prevImageView;
    private ImageView playImageView;
    private ImageView nextImageView;
    private ImageView backImageView;
    private ImageView moreImageView;
    private SurfaceView surfaceView;
    private SeekBar seekBar;
    private TextView timeTextView;
    private TextView timeLengthTextView;
    private TextView speedTextView;
    private TextView remainTimeTextView;
    private View lineLeft;
    private View lineRight;

    // view或者surfaceview外层容器view
    private ViewGroup rootView;

    /**
     * The handler needs the activity's main looper, and the camera-folder search starts here so it
     * runs in the background while the view is being built.
     */
    public CarDrivePlayPanel(Activity activity) {
        this.activity = activity;
        handler = createHandler(activity);
        locateCameraDirectory();
    }

    /**
     * Inflates the layout without a parent and returns the root for the caller to attach. The view
     * fields must be looked up before initListeners, which registers listeners on them.
     */
    public View createView() {
        LayoutInflater inflater = activity.getLayoutInflater();
        rootView = (ViewGroup) inflater.inflate(R.layout.car_drv_play_view, null);

        topLayout = (LinearLayout) rootView.findViewById(R.id.top_layout);
        playPanel = (RelativeLayout) rootView.findViewById(R.id.play_panel);
        seekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
        prevImageView = (ImageView) rootView.findViewById(R.id.prev_imageview);
        playImageView = (ImageView) rootView.findViewById(R.id.play_imageview);
        nextImageView = (ImageView) rootView.findViewById(R.id.next_imageview);
        backImageView = (ImageView) rootView.findViewById(R.id.back_imageview);
        moreImageView = (ImageView) rootView.findViewById(R.id.list_more_imageview);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.surfaceview);
        timeTextView = (TextView) rootView.findViewById(R.id.time_textview);
        timeLengthTextView = (TextView) rootView.findViewById(R.id.time_legth_textview);
        speedTextView = (TextView) rootView.findViewById(R.id.speed_textview);
        remainTimeTextView = (TextView) rootView.findViewById(R.id.remain_time_textview);
        lineLeft = rootView.findViewById(R.id.line_left);
        lineRight = rootView.findViewById(R.id.line_right);
        initListeners();
        // Hands the surface and seek bar to the player; this has to happen before any play call
        // draws video.
        VideoPlayer.getInstance().bindView(surfaceView, seekBar, activity.getApplicationContext());
        // Starts the five-second auto-hide if the top bar is visible in the inflated layout.
        scheduleHideControls();
        return rootView;
    }

    /**
     * 设置播放的索引，通过索引从视频播放器里取出要播放的视频。
     * 
     * @param index 选中的视频索引
     */
    public void setPlayIndex(int index) {
        // A new selection drops any end-of-video state, so the next play tap resumes instead of
        // restarting.
        currentIndex = index;
        isResumable = false;
        lastPlayedIndex = -1;
        // Sets up the previous/next buttons from the playlist size and index. Example: with 3
        // videos, index 0 disables only previous, index 2 disables only next, and index 1 enables
        // both. A playlist of 0 or 1 disables both.
        if (VideoPlayer.getInstance().getPlaylistSize() <= 1) { // 全部图标置灰
            prevImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_car_drv_prev_disable));
            nextImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_car_drv_next_disable));
            prevImageView.setEnabled(false);
            nextImageView.setEnabled(false);
        } else if (currentIndex == 0) { // 第一个
            prevImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_car_drv_prev_disable));
            nextImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_car_drv_next));
            prevImageView.setEnabled(false);
            nextImageView.setEnabled(true);
        } else if (currentIndex == VideoPlayer.getInstance().getPlaylistSize() - 1) { // 最后一个
            prevImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_car_drv_prev));
            nextImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_car_drv_next_disable));
            prevImageView.setEnabled(true);
            nextImageView.setEnabled(false);
        } else { // 其他按钮全部可点
            prevImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_car_drv_prev));
            nextImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_car_drv_next));
            prevImageView.setEnabled(true);
            nextImageView.setEnabled(true);
        }

        // isPlaying is left false after play(), so the first tap on the play button goes through
        // showPlayingState (a resume), which switches the icon to pause.
        VideoPlayer.getInstance().play(currentIndex);
        isPlaying = false;
    }

    /**
     * Restarts the current index without touching the button states or the play flags.
     */
    public void playCurrent() {
        VideoPlayer.getInstance().play(currentIndex);
    }

    /**
     * Stops the player and shows the start icon when the host pauses.
     */
    public void onPause() {
        showStoppedState();
    }

    /**
     * Changes the icon and flags only when resume reports success. Clearing isResumable here also
     * stops onVideoProgress from calling this method again after a restart.
     */
    private void showPlayingState() {
        if (VideoPlayer.getInstance().resume()) {
            playImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_car_drv_pause));
            isPlaying = true;
            isResumable = false;
        }
    }

    /**
     * Like showPlayingState: the start icon and isPlaying=false are applied only if pause
     * succeeds.
     */
    private void showPausedState() {
        if (VideoPlayer.getInstance().pause()) {
            playImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_car_drv_start));
            isPlaying = false;
        }
    }

    /**
     * Used by onPause, previous/next, delete and video end. The icon changes only if stop reports
     * success.
     */
    private void showStoppedState() {
        if (VideoPlayer.getInstance().stop()) {
            playImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_car_drv_start));
            isPlaying = false;
        }
    }

    /**
     * Fetches every button background and icon again from ResourceUtils. The play icon follows
     * isPlaying and the arrow icons follow each button's enabled state, not the index. It does
     * nothing before createView has run.
     */
    public void refreshViews() {
        if (lineLeft == null || lineRight == null || playImageView == null || nextImageView == null
                || prevImageView == null || backImageView == null || moreImageView == null) {
            return;
        }
        playImageView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_common_bg_prj_card_middle_selector));
        nextImageView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_common_bg_prj_card_right_selector));
        prevImageView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_common_bg_prj_card_left_selector));

        backImageView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_common_bg_prj_card_selector));
        moreImageView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_common_bg_prj_card_selector));

        if (isPlaying) {
            playImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_car_drv_pause));
        } else {
            playImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_car_drv_start));
        }

        if (nextImageView.isEnabled()) {
            nextImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_car_drv_next));
        } else {
            nextImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_car_drv_next_disable));
        }
        if (prevImageView.isEnabled()) {
            prevImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_car_drv_prev));
        } else {
            prevImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_car_drv_prev_disable));
        }
        backImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_car_drv_back));
        moreImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_car_drv_more));

        lineLeft.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_common_line_vertical));
        lineRight.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_common_line_vertical));
    }

    /**
     * Hides the top bar, play panel, more button and back button. INVISIBLE keeps their layout
     * space, and showControls makes them VISIBLE again.
     */
    final Runnable hideControlsTask = new Runnable() {

        @Override
        public void run() {
            if (topLayout == null || playPanel == null || moreImageView == null || backImageView == null) {
                return;
            }
            topLayout.setVisibility(View.INVISIBLE);
            playPanel.setVisibility(View.INVISIBLE);
            moreImageView.setVisibility(View.INVISIBLE);
            backImageView.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * The pending task is removed before it is posted again, so each interaction restarts a full
     * 5000 ms wait instead of queuing several hides. Nothing is scheduled while the top bar is
     * already hidden.
     */
    private void scheduleHideControls() {
        if (topLayout == null || playPanel == null || moreImageView == null || backImageView == null) {
            return;
        }
        if (topLayout.getVisibility() == View.VISIBLE) {
            int delay = 5000;
            handler.removeCallbacks(hideControlsTask);
            handler.postDelayed(hideControlsTask, delay);
        }
    }

    private void showControls() {
        if (topLayout == null || playPanel == null || moreImageView == null || backImageView == null) {
            return;
        }
        topLayout.setVisibility(View.VISIBLE);
        playPanel.setVisibility(View.VISIBLE);
        moreImageView.setVisibility(View.VISIBLE);
        backImageView.setVisibility(View.VISIBLE);
    }

    private void initListeners() {
        // Any touch on the root brings the controls back and restarts the hide timer. Returning
        // false leaves the event unconsumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showControls();
                scheduleHideControls();
                return false;
            }
        });

        backImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resets the shared player before leaving the screen, then goes back through the
                // activity's fragment manager.
                VideoPlayer.getInstance().reset();
                ((NaviActivity)activity).getNaviFragmentManager().back((Bundle) null);
            }
        });

        playImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The hide timer restarts even when the double-tap guard below swallows the tap.
                scheduleHideControls();
                if (ForbidDaulClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (activity == null) { // activity为null，直接返回
                    return;
                }
                // Three cases. If nothing is playing and this index ended, the video restarts from
                // play(). If nothing is playing otherwise, it resumes. If it is playing, it
                // pauses.
                if (!isPlaying) {
                    // 如果是恢复播放状态，则运行play(currentIndex)，否则resume
                    if (lastPlayedIndex == currentIndex && isResumable) {
                        // isPlaying stays false here and the end flags are kept, so the first
                        // onVideoProgress callback calls showPlayingState, which sets the pause
                        // icon and clears isResumable.
                        VideoPlayer.getInstance().play(currentIndex);
                    } else {
                        showPlayingState();
                    }
                } else {
                    showPausedState();
                }
            }
        });
        // Stops the current video first; the stop happens even when the double-tap guard then
        // returns. With more than one video, next is enabled because moving back always leaves a
        // later video.
        prevImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scheduleHideControls();
                showStoppedState();
                if (ForbidDaulClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (activity == null) {
                    return;
                }
                if (VideoPlayer.getInstance().getPlaylistSize() > 1) {
                    nextImageView.setEnabled(true);
                    nextImageView.setImageDrawable(ResourceUtils
                            .getDrawable(R.drawable.bnav_car_drv_next));
                }
                // Moves back only from a valid index above 0. Example: with 3 videos, index 2
                // becomes 1 and plays; at index 0 nothing moves.
                if (currentIndex > 0 && currentIndex < VideoPlayer.getInstance().getPlaylistSize()) {
                    currentIndex--;
                    VideoPlayer.getInstance().play(currentIndex);
                }
                // When the move reaches the first video, the previous button is disabled.
                if (currentIndex == 0) { // 已经是最初视频，前一个灰
                    prevImageView.setEnabled(false);
                    prevImageView.setImageDrawable(ResourceUtils
                            .getDrawable(R.drawable.bnav_car_drv_prev_disable));
                }
            }
        });
        // Mirrors the previous button: it stops playback, enables previous when there is more than
        // one video, then moves forward.
        nextImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scheduleHideControls();
                showStoppedState();
                if (ForbidDaulClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (activity == null) {
                    return;
                }
                if (VideoPlayer.getInstance().getPlaylistSize() > 1) {
                    prevImageView.setEnabled(true);
                    prevImageView.setImageDrawable(ResourceUtils
                            .getDrawable(R.drawable.bnav_car_drv_prev));
                }
                // Example: with 3 videos, index 1 becomes 2 and plays, and the check below then
                // disables next because 2 equals size - 1.
                if (currentIndex < VideoPlayer.getInstance().getPlaylistSize()) {
                    currentIndex++;
                    VideoPlayer.getInstance().play(currentIndex);
                }
                if (currentIndex == VideoPlayer.getInstance().getPlaylistSize() - 1) { // 已是最后一个
                                                                                        // 后一个灰

                    nextImageView.setEnabled(false);
                    nextImageView.setImageDrawable(ResourceUtils
                            .getDrawable(R.drawable.bnav_car_drv_next_disable));
                }
            }
        });

        // A new adapter and list dialog are built on every tap. Position 0 exports the current
        // video and position 1 asks to delete it.
        moreImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scheduleHideControls();
                PlayMoreAdapter adapter = new PlayMoreAdapter(activity.getApplicationContext());
                final BaseListDialog moreDialog = new BaseListDialog(activity).setListAdapter(adapter);
                moreDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        switch (position) {
                            case 0: // 导出视频
                                // Playback is paused while the file is copied.
                                showPausedState();
                                // One LoadingDialog is shared by export and delete. Its tip text
                                // is set each time it is shown.
                                if (progressDialog == null) {
                                    progressDialog = new LoadingDialog(activity);
                                }
                                // A copy starts only if the shared dialog is not already showing,
                                // so an export or delete that is still running blocks a new one.
                                if ((progressDialog != null) && !progressDialog.isShowing()) {
                                    progressDialog.setTipText(activity.getResources().getString(
                                            R.string.car_drv_copy_file));
                                    progressDialog.show();
                                    // CopyVideoThread reports the result to the handler with
                                    // message codes 1 to 4.
                                    new CopyVideoThread(handler).start(); // 开启子线程，拷备文件
                                }
                                break;
                            case 1: // 删除
                                TextView content = new TextView(activity);
                                content.setText(R.string.car_drv_play_remove_video);

                                // An opaque ARGB color; setTextSize(float) takes scaled pixels.
                                content.setTextColor(0xff3f484b);
                                content.setTextSize(18.0f);
                                new CommonDialog(activity)
                                        .setTitleText(R.string.alert_notification)
                                        .setContent(content)
                                        .setFirstBtnText(R.string.alert_confirm)
                                        .setOnFirstBtnClickListener(
                                                new CommonDialog.ButtonClickListener() {

                                                    @Override
                                                    public void onClick() {
                                                        // Stops playback before the file is deleted.
                                                        showStoppedState();
                                                        if (progressDialog == null) {
                                                            progressDialog = new LoadingDialog(
                                                                    activity);
                                                        }
                                                        if ((progressDialog != null)
                                                                && !progressDialog.isShowing()) {
                                                            progressDialog.setTipText(activity
                                                                    .getResources().getString(
                                                                            R.string.car_drv_delete_file));
                                                            progressDialog.show();
                                                            // Deletion runs off the main thread. deleteCurrent
                                                            // and reset run in that order, then message 5 tells
                                                            // the handler to close the dialog and navigate back.
                                                            new Thread(getClass().getSimpleName()
                                                                    + "_mMoreImageView.setOnClickListener") {

                                                                @Override
                                                                public void run() {
                                                                    VideoPlayer.getInstance()
                                                                            .deleteCurrent();
                                                                    VideoPlayer.getInstance()
                                                                            .reset();
                                                                    // 删除视频完成
                                                                    Message msg = Message.obtain(
                                                                            handler, 5,
                                                                            0, 0, null);
                                                                    msg.sendToTarget();
                                                                }
                                                            }.start();
                                                        }
                                                    }
                                                }).setSecondBtnText(R.string.alert_cancel).show();
                                break;
                            default:
                                break;
                        }
                        // The list dialog closes after any item; the delete confirmation is a
                        // separate CommonDialog that is already showing by then.
                        moreDialog.dismiss();
                    }
                });
                moreDialog.show();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the finger lifts, not on every progress change, and passes the
                // raw progress value to seekToPercent.
                scheduleHideControls();
                VideoPlayer.getInstance().seekToPercent(seekBar.getProgress());
            }
        });

        // The player's callbacks fill the labels. currentTime is shown as a date-time through
        // Date, duration and remaining time go through StorageUtil.formatDuration, and remaining
        // time gets a "-" prefix.
        VideoPlayer.getInstance().setListener(new PlaybackListener() {

            @Override
            public void onVideoProgress(TimedRecord info, long currentTime, long duration, long remainingtime) {
                if (info != null && timeTextView != null && seekBar != null
                        && speedTextView != null && timeLengthTextView != null
                        && speedTextView != null) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale
                            .getDefault());
                    String time = dateFormat.format(new Date(currentTime));
                    timeTextView.setText(time);

                    time = StorageUtil.formatDuration(duration);
                    timeLengthTextView.setText(time);

                    time = StorageUtil.formatDuration(remainingtime);
                    remainTimeTextView.setText("-" + time);
                }

                // After the play button restarts an ended video, the first progress callback lands
                // here and switches the UI to the playing state.
                if (lastPlayedIndex == currentIndex && isResumable) { // 如果是播放结束停留状态
                    showPlayingState();
                }
            }

            @Override
            public void onSubtitleChange(RecordInfo info, long currentTime, long duration, long remainingtime) {
                if (speedTextView == null || timeTextView == null
                        || timeLengthTextView == null) {
                    return;
                }
                if (info != null) {
                    // Speed comes from the record's type field with "km/h" appended; a null record
                    // shows "0km/h".
                    speedTextView.setText(info.type + "km/h");
                } else {
                    speedTextView.setText("0" + "km/h");
                }
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale
                        .getDefault());
                String time = dateFormat.format(new Date(currentTime));
                timeTextView.setText(time);

                time = StorageUtil.formatDuration(duration);
                timeLengthTextView.setText(time);

                time = StorageUtil.formatDuration(remainingtime);
                remainTimeTextView.setText("-" + time);
            }

            @Override
            public void onVideoEnd(TimedRecord info, long currentTime, long duration, long remainingtime) {
                // Marks this index as ended and resumable so the next play tap restarts it. The
                // start icon is also set directly below, because showStoppedState changes it only
                // when stop returns true.
                isPlaying = false;
                showStoppedState();
                lastPlayedIndex = currentIndex;
                isResumable = true;

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale
                        .getDefault());
                String time = dateFormat.format(new Date(currentTime));
                timeTextView.setText(time);

                time = StorageUtil.formatDuration(duration);
                timeLengthTextView.setText(time);

                time = StorageUtil.formatDuration(remainingtime);
                remainTimeTextView.setText("-" + time);
                playImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_car_drv_start));
            }
        });
    }

    /**
     * Runs on the main thread. Codes 1 to 4 come from CopyVideoThread and code 5 from the delete
     * thread; each shows its toast or navigation and then closes the loading dialog.
     */
    private Handler createHandler(final Activity activity) {
        return new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Codes 1 (camera folder missing), 2 (copy failed or no current video), 3
                    // (copied) and 4 (not enough free space) each show their toast and then close
                    // the dialog.
                    case 1: // 相机文件夹不存在
                        TipTool.onCreateToastDialog(activity, R.string.car_drv_copy_file_no_folder);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 2: { // copy文件失败
                        TipTool.onCreateToastDialog(activity, R.string.car_drv_copy_file_failed);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                        break;
                    case 3: // copy成功
                    {
                        TipTool
                                .onCreateToastDialog(activity, R.string.car_drv_copy_file_success);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                        break;
                    case 4: { // copy文件失败：没内存
                        TipTool.onCreateToastDialog(activity, R.string.car_drv_copy_file_memory_not_enough);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                        break;
                    // Sent only after deleteCurrent and reset have run, so the screen is left once
                    // the current video has been removed.
                    case 5: { // 删除视频完成
                        ((NaviActivity)activity).getNaviFragmentManager().back((Bundle) null);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Copies the current video into the camera folder and reports one message code to the panel's
     * handler. It reads and may set the panel's cameraPath.
     */
    public class CopyVideoThread extends Thread {
        private Handler handler = null; // 当前页的Handler

        public CopyVideoThread(Handler handler) {
            // Posts to the enclosing panel's handler field.
            this.handler = CarDrivePlayPanel.this.handler;
        }

        @Override
        public void run() {
            // If the background search found no DCIM folder (or has not finished yet), the default
            // external-storage camera path is used.
            if (cameraPath == null) { // 为空，使用系统默认值
                cameraPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/camera/";
            }
            File file = new File(cameraPath);
            if (file.isDirectory() && !file.exists()) { // 相机目录文件是文件夹，但是不存在，则发送失败的消息
                Message msg = Message.obtain(handler, 1, 0, 0,
                        null);
                msg.sendToTarget();
                return;
            }
            // With no current video there is nothing to copy, so failure code 2 is reported.
            String filePath = VideoPlayer.getInstance().getCurrentVideoPath();
            if (filePath == null) // 当前视频为空
            {
                Message msg = Message.obtain(handler, 2, 0, 0, null);
                msg.sendToTarget();
                return;
            }
            // If the video's length in bytes is greater than the free size that StorageUtil
            // reports, code 4 is sent and nothing is copied.
            long sdcardFreeSize = StorageUtil.getSdcardFreeSize();
            long fileSzie = new File(filePath).length();
            if (fileSzie > sdcardFreeSize) {
                Message msg = Message.obtain(handler, 4, 0, 0,
                        null);
                msg.sendToTarget();
                return;
            }

            // The copy keeps the source file name; cameraPath already ends in "/".
            String fileName = new File(filePath).getName();
            int result = StorageUtil.copyFile(filePath, cameraPath + fileName);
            // copyFile returning 0 sends success code 3; any other result sends code 2.
            if (result == 0) {// copy文件没有问题
                Message msg = Message.obtain(handler, 3, 0, 0, null);
                msg.sendToTarget();
            } else {
                Message msg = Message.obtain(handler, 2, 0, 0, null);
                msg.sendToTarget();
            }
        }
    }

	/**
	 * 定位相机目录地址.
	 * 
	 */
    private void locateCameraDirectory() {
        // Lists the SD card root given by SysOSAPI on a background thread and points cameraPath at
        // the camera subfolder of a DCIM entry. A null listing leaves cameraPath as it was, so
        // export then uses the default path.
        new Thread(getClass().getSimpleName() + "_findCameraPath") {
			@Override
			public void run() {
                final String appPath = SysOSAPI.getInstance().GetSDCardPath();
                File pathFile = new File(appPath);
                final File[] flist = pathFile.listFiles();
                if (flist == null) {
                    return;
                }
                for (int index = 0; index < flist.length; index++) {
                    File file = flist[index];

                    // The name match ignores case, so "dcim" also matches. The loop does not stop,
                    // so the last match in the listing wins.
                    if (file.getName().equalsIgnoreCase("DCIM")) {
                        cameraPath = file.getAbsolutePath() + "/camera/";
                    }
                }
            }
        }.start();
    }

}
