/*
 * Drives a screen that records the user's voice for a series of phrases, one phrase at a time.
 * onInitView returns an empty frame, and onUpdateOrientation inflates the portrait or landscape
 * layout into it and binds the widgets through findViews. initValues then picks the task id and
 * phrase index and calls initView to fill the texts. initView uses widgets that only findViews
 * assigns, so the layout must be inflated first. A long press on the record button starts
 * recording through VoiceRecordController, lifting the finger stops it, and handleStopRecordView
 * updates the UI from the result code. The shared isLongClick flag blocks back, play and next
 * while a recording runs.
 */
package com.baidu.navisdk.ui.voice.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.ui.voice.BNVoiceParams;
import com.baidu.navisdk.ui.voice.controller.VoiceHelper;
import com.baidu.navisdk.ui.voice.controller.VoicePlayController;
import com.baidu.navisdk.ui.voice.controller.VoiceRecordController;
import com.baidu.navisdk.ui.voice.model.VoiceInfo;
import com.baidu.navisdk.ui.widget.BNCommonTitleBar;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.TimeZone;

/**
 * 录音界面
 */
public class VoiceRecordView extends VoiceBaseView {

    private static final String TAG = "VoiceRecordView";
    /**
     * Outer frame returned to the host; its children are replaced on every orientation change.
     */
    private FrameLayout mRootView;

    private ViewGroup mVoiceRecordView = null;

    private VoiceInfo mVoiceInfo = null;

    private TextView record_org;
    private TextView record_org_detail;
    private TextView record_org_status;
    private TextView record_org_btn_again;
    private TextView record_org_btn_end;
    private ImageView record_org_btn_record;
    private TextView record_org_save_tips;
    private TextView record_org_time;

    /**
     * True from a successful recording start until the stop is handled; while true, back, play and
     * next clicks are ignored and the touch listener watches for the finger lift.
     */
    private boolean isLongClick = false;

    // 显示的位置
    private int position = 0;


    // 录音的详细信息
    private Map<String, String> mRecordVoiceDetailInfo = null;

    private BNCommonTitleBar mBNCommonTitleBar = null;
    private VoiceWaveView mVoiceWaveView = null;
    /**
     * Read once when the view is constructed; it picks the landscape title format and the detail
     * text colour.
     */
    private boolean mMapMode = BNSettingManager.isUsingMapMode();

    // 录音原词的详细信息
    private static String[] VOICE_RECORD_ORGWORD_DETAIL = null;

    // 录音最大的录音时间
    private static final long MAX_TIME_MILLIS = 10 * 1000;
    // 录音时间8s时候提醒，变红色
    private static final long ALERT_TIME_MILLIS = 8 * 1000;

    /**
     * Set by inflateRecordViewByOrientation; initView uses it to choose between the portrait and
     * landscape title and word display.
     */
    private boolean mIsVertical = false;

    /**
     * Portrait format receives the 1-based phrase number and 8; the landscape format also receives
     * the phrase word.
     */
    private String mTitleFormatter = null;

    @Override
    protected View onInitView(Bundle configBundle) {
        // The static array is reassigned on each init; its length decides which index is the last
        // phrase.
        VOICE_RECORD_ORGWORD_DETAIL = BNVoiceParams.VOICE_RECORD_ORGWORD_DETAIL_FORNAVI;

        // The orientation is only logged here; the layout is inflated later, in
        // onUpdateOrientation.
        int orientation = mActivity.getResources().getConfiguration().orientation;
        LogUtil.e("BNVoice", "onInitView ori = " + orientation);

        // Inflated with no parent; the actual record layout is added into this frame later.
        mRootView = (FrameLayout) JarUtils.inflate(mActivity, R.layout.nsdk_layout_voice_record_view_outline, null);
        return mRootView;
    }

    /**
     * 根据横竖屏加载录制界面
     */
    private void inflateRecordViewByOrientation(boolean isVertical) {
        LogUtil.e("BNVoice", "inflateRecordViewByOrientation isVertical : " + isVertical);
        // Clears the previous layout so only one orientation's widgets exist in the frame.
        if (mRootView != null) {
            mRootView.removeAllViews();
        }
        if (isVertical) {
            mVoiceRecordView = (ViewGroup) JarUtils.inflate(mActivity, R.layout.nsdk_layout_voice_record_view, mRootView);
            mTitleFormatter = JarUtils.getResources().getString(R.string.nsdk_string_voice_record_title_format_vertical);
        } else {
            mVoiceRecordView = (ViewGroup) JarUtils.inflate(mActivity, R.layout.nsdk_layout_voice_record_view_land, mRootView);
            if (mMapMode) {
                mTitleFormatter = JarUtils.getResources().getString(R.string.nsdk_string_voice_record_title_format_horizontial);
            } else {
                //车机模式标题格式
                mTitleFormatter = JarUtils.getResources().getString(R.string.nsdk_string_voice_record_title_format_horizontial_carmode);
            }
        }
        mIsVertical = isVertical;
        // Rebinds every widget field and listener to the newly inflated layout.
        findViews();
    }

    @Override
    public void onResume() {
        LogUtil.e(TAG, "  MyClickListener isLongClick onResume");
        // Recorder and player are prepared on each resume because onPause releases both.
        VoiceRecordController.getInstance().initRecord();
        VoicePlayController.getInstance().initPlayer();

        // The wave view becomes visible one second after resume; onPause cancels this so it cannot
        // appear after pausing.
        mHandler.postDelayed(mSetWaveViewRunnable, 1000);
    }

    @Override
    public void onPause() {
        mHandler.removeCallbacks(mSetWaveViewRunnable);
        if (mVoiceWaveView != null) {
            mVoiceWaveView.setVisibility(View.INVISIBLE);
        }
        // 如果正在录音，则停止录音
        if (VoiceRecordController.getInstance().isRecord()) {
            // A recording in progress is stopped and its result handled before the recorder is
            // released, so the UI and isLongClick are reset.
            int ret = VoiceRecordController.getInstance().stopRecord();
            handleStopRecordView(ret);
        }
        VoiceRecordController.getInstance().releaseRecord();
        VoicePlayController.getInstance().releasePlayer();
    }

    @Override
    public void onDestory() {
    }

    @Override
    public void initValues(Bundle bundle) {
        // An existing VoiceInfo is reused, so a taskId from an earlier call persists.
        if (mVoiceInfo == null) {
            mVoiceInfo = new VoiceInfo();
        }
        if (bundle != null) {
            if (bundle.containsKey("TASK_ID")) {
                mVoiceInfo.taskId = bundle
                        .getString("TASK_ID");
            }
            if (bundle.containsKey("ORG_POSITION")) {
                position = bundle
                        .getInt("ORG_POSITION");
            }

        }
        // Without a TASK_ID a new random task is created and position is forced to 0, overriding
        // any ORG_POSITION.
        if (mVoiceInfo.taskId == null) {
            mVoiceInfo.taskId = VoiceHelper.getInstance().generateRandTaskId();
            position = 0;
        }
        initView(position);
    }

    private void initView(int position) {
        if (mVoiceInfo != null) {
            // Map keyed by phrase from VOICE_RECORD_ORGWORD; a key being present means that phrase
            // already has a recording.
            mRecordVoiceDetailInfo = VoiceHelper.getInstance().getRecordVoiceDetailInfo(mVoiceInfo.taskId);
        }

        if (mIsVertical) {
            // For position 2 the formatter receives 3 and 8.
            String middleText = String.format(mTitleFormatter, (position + 1), 8);
            mBNCommonTitleBar.setMiddleText(Html.fromHtml(middleText));
            record_org.setText(BNVoiceParams.VOICE_RECORD_SHOWWORD[position]);
            record_org.setVisibility(View.VISIBLE);
        } else {
            // Landscape puts the phrase word, prefixed with a space, into the title, so the
            // separate word view is hidden.
            String middleText = String.format(mTitleFormatter, position + 1, 8, " " + BNVoiceParams.VOICE_RECORD_SHOWWORD[position]);
            mBNCommonTitleBar.setMiddleText(Html.fromHtml(middleText));
            record_org.setVisibility(View.GONE);
        }
        record_org_detail.setText(VOICE_RECORD_ORGWORD_DETAIL[position]);
        // With an 8-entry array, position 7 shows the finish label and positions 0 to 6 show next.
        record_org_btn_end.setText(position == VOICE_RECORD_ORGWORD_DETAIL.length - 1 ? BNStyleManager.getString(R.string.nsdk_string_voice_Record_view_finish) :
                BNStyleManager.getString(R.string.nsdk_string_voice_Record_view_next));
        // An already recorded phrase shows the re-record state with play and next visible;
        // otherwise both are hidden, so the user must record before moving on.
        if (mRecordVoiceDetailInfo != null && mRecordVoiceDetailInfo.containsKey(BNVoiceParams.VOICE_RECORD_ORGWORD[position])) {
            record_org_status.setText(BNStyleManager.getString(R.string.nsdk_string_voice_Record_view_status_rerecord));
            record_org_btn_again.setVisibility(View.VISIBLE);
            record_org_btn_end.setVisibility(View.VISIBLE);
            record_org_save_tips.setVisibility(View.VISIBLE);
            record_org_save_tips.setText(BNStyleManager.getString(R.string.nsdk_string_voice_Record_view_save_tips));
            record_org_detail.setTextColor(JarUtils.getResources().getColor(R.color.common_list_bg_color));
            record_org_time.setVisibility(View.INVISIBLE);
        } else {
            record_org_status.setText(BNStyleManager.getString(R.string.nsdk_string_voice_Record_view_status_record));
            record_org_btn_again.setVisibility(View.INVISIBLE);
            record_org_btn_end.setVisibility(View.INVISIBLE);
            record_org_save_tips.setVisibility(View.VISIBLE);
            record_org_save_tips.setText(BNStyleManager.getString(R.string.nsdk_string_voice_Record_view_save_tips_default));
            record_org_time.setVisibility(View.INVISIBLE);
            if (mMapMode) {
                record_org_detail.setTextColor(JarUtils.getResources().getColor(R.color.nsdk_voice_main_progress_percent_color));
            } else {
                record_org_detail.setTextColor(JarUtils.getResources().getColor(R.color.nsdk_carmode_voice_main_bootom_newrecord_bg));
            }
        }
    }

    private void findViews() {
        mBNCommonTitleBar = (BNCommonTitleBar) mVoiceRecordView.findViewById(R.id.record_title_bar);
        record_org = (TextView) mVoiceRecordView.findViewById(R.id.record_org);
        record_org_detail = (TextView) mVoiceRecordView.findViewById(R.id.record_org_detail);
        record_org_status = (TextView) mVoiceRecordView.findViewById(R.id.record_org_status);
        record_org_btn_again = (TextView) mVoiceRecordView.findViewById(R.id.record_org_btn_again);
        record_org_btn_end = (TextView) mVoiceRecordView.findViewById(R.id.record_org_btn_end);
        record_org_btn_record = (ImageView) mVoiceRecordView.findViewById(R.id.record_org_btn_record);
        record_org_save_tips = (TextView) mVoiceRecordView.findViewById(R.id.record_org_save_tips);
        record_org_time = (TextView) mVoiceRecordView.findViewById(R.id.record_org_time);
        mVoiceWaveView = (VoiceWaveView) mVoiceRecordView.findViewById(R.id.record_wave);

        // Shows the detail text of the current phrase as soon as widgets are rebound, for example
        // after an orientation change.
        if (position >= 0) {
            record_org_detail.setText(VOICE_RECORD_ORGWORD_DETAIL[position]);
        }

        mBNCommonTitleBar.setTitleBarBackgroundColor(JarUtils.getResources()
                .getColor(R.color.nsdk_voice_color_record_title_bar_bg));
        mBNCommonTitleBar.setLeftIcon(BNStyleManager.getDrawable(R.drawable.voice_title_back_icon));
        // Checks the setting again here rather than using mMapMode.
        if (!BNSettingManager.isUsingMapMode()) {//车机模式下隐藏左侧内容
            mBNCommonTitleBar.setLeftContenVisible(false);
        }
        mBNCommonTitleBar.setLeftOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back is ignored while a recording is in progress.
                if (!isLongClick) {
                    if (mJumpListener != null) {
                        mJumpListener.onBack(null);
                    }
                }
            }
        });

        // Returning true consumes the long press even when startRecord fails.
        record_org_btn_record.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                LogUtil.e(TAG, "  setOnLongClickListener isLongClick " + isLongClick);
                // 如果正在播放，停止播放，并开始录音
                VoicePlayController.getInstance().stopPlayVoice();
                boolean ret = VoiceRecordController.getInstance().startRecord(mVoiceInfo.taskId, BNVoiceParams.VOICE_RECORD_ORGWORD[position]);
                if (ret) {
                    if (mJumpListener != null) {
                        mJumpListener.onVoiceUserBehaviour("voice_record");
                    }
                    // 记录录音次数
                    if (!mVoiceInfo.taskId.equals(BNVoice.getInstance().getLastTaskId())) {
                        BNVoice.getInstance().setLastTaskId(mVoiceInfo.taskId);
                        BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(), "410354", "410354");
                    }
                    // 记录录音字条
                    BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(), "410355", BNVoiceParams.VOICE_RECORD_ORGWORD[position]);

                    // Set only after startRecord succeeds; after a failed start the flag stays
                    // false, so the touch listener ignores the finger lift.
                    isLongClick = true;
                    record_org_save_tips.setVisibility(View.INVISIBLE);
                    record_org_time.setVisibility(View.VISIBLE);
                    record_org_time.setText("00:00");
                    record_org_time.setTextColor(JarUtils.getResources().getColor(R.color.nsdk_voice_record_time_color));
                    record_org_status.setText(BNStyleManager.getString(R.string.nsdk_string_voice_Record_view_status_recording));
                    if (mVoiceWaveView != null) {
                        mVoiceWaveView.start();
                    }
                }

                return true;
            }
        });
        // The touch listener returns false, so long-press detection still receives the events.
        MyClickListener listener = new MyClickListener();
        record_org_btn_record.setOnTouchListener(listener);

        record_org_btn_again.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Plays this phrase's recording only when no recording is running.
                if (!isLongClick&&mVoiceInfo!=null) {
                    // 开始播放
                    VoicePlayController.getInstance().playVoice(mVoiceInfo.taskId, BNVoiceParams.VOICE_RECORD_ORGWORD[position]);
                }
            }
        });

        record_org_btn_end.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isLongClick) {
                    VoicePlayController.getInstance().stopPlayVoice();
                    // On the last phrase, next leaves the screen; otherwise position advances and
                    // initView refreshes texts and button states for the new phrase.
                    if (position == VOICE_RECORD_ORGWORD_DETAIL.length - 1) {
                        if (mJumpListener != null) {
                            mJumpListener.onBack(null);
                        }
                        return;
                    } else {
                        position += 1;
                        initView(position);
                        return;
                    }
                }
            }
        });

    }

    /**
     * 0 shows the recorded state with play and next; 2, 3 and 1 each show a different toast; any
     * other value only resets. In every case the wave stops, the timer hides and isLongClick is
     * cleared.
     */
    private void handleStopRecordView(int ret) {
        LogUtil.e(TAG, "  MyClickListener isLongClick ret " + ret);
        // 停止录音
        if (ret == 0) {
            record_org_btn_again.setVisibility(View.VISIBLE);
            record_org_btn_end.setVisibility(View.VISIBLE);
            record_org_save_tips.setVisibility(View.VISIBLE);
            record_org_save_tips.setText(BNStyleManager.getString(R.string.nsdk_string_voice_Record_view_save_tips));
            record_org_status.setText(BNStyleManager.getString(R.string.nsdk_string_voice_Record_view_status_rerecord));
            record_org_detail.setTextColor(JarUtils.getResources().getColor(R.color.common_list_bg_color));
        } else if (ret == 2) {
            TipTool.onCreateToastDialog(mActivity, JarUtils.getResources().getString(R.string.nsdk_string_voice_Record_too_short));
        } else if (ret == 3) {
            TipTool.onCreateToastDialog(mActivity, JarUtils.getResources().getString(R.string.nsdk_string_voice_Record_result_error));
        } else if (ret == 1) {
            TipTool.onCreateToastDialog(mActivity, JarUtils.getResources().getString(R.string.nsdk_string_voice_Record_unknowm_error));
        }
        if (mVoiceWaveView != null) {
            mVoiceWaveView.end();
        }

        // Hidden with GONE here, while initView uses INVISIBLE for the same view.
        record_org_time.setVisibility(View.GONE);

        isLongClick = false;
    }

    @Override
    public void onUpdateStyle(boolean isDay) {
    }

    /**
     * Stops recording when the finger lifts after a long press that started recording.
     */
    private class MyClickListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogUtil.e(TAG, "  MyClickListener isLongClick " + isLongClick);
            // Acts only after a successful long press; ordinary taps pass through untouched.
            if (isLongClick) {
                LogUtil.e(TAG, "  MyClickListener isLongClick " + isLongClick + " event.getAction() " + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // The isRecord check skips a recording that was already stopped elsewhere,
                        // such as by a timeout, so it is not stopped twice.
                        if (VoiceRecordController.getInstance().isRecord()) {
                            int ret = VoiceRecordController.getInstance().stopRecord();
                            handleStopRecordView(ret);
                        }
                        // Cleared even when no recording was active, so later clicks work again.
                        isLongClick = false;
                        break;
                    default:
                        break;
                }
            }

            // Returning false lets the button keep processing the event, including long-press
            // detection.
            return false;
        }

    }

    /**
     * Reuses the normal stop handling for a result code passed in from outside the view.
     */
    public void handleRecordTimeout(int ret) {
        handleStopRecordView(ret);
    }

    public void handleRecordRefreshTime(long time) {
        // Clamps to 10 s, so 12000 ms displays as 00:10.
        if (time >= MAX_TIME_MILLIS) {
            time = MAX_TIME_MILLIS;
        }
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        // UTC makes the millisecond count format as elapsed time without a local offset.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timeStr = formatter.format(date);
        // Strictly greater than 8 s: 8000 ms shows 00:08 in the normal colour, 8500 ms shows 00:08
        // in the alert colour.
        if (time > ALERT_TIME_MILLIS) {
            record_org_time.setTextColor(BNStyleManager.getColor(R.color.nsdk_voice_record_time_alert_color));
        } else {
            record_org_time.setTextColor(BNStyleManager.getColor(R.color.nsdk_voice_record_time_color));
        }
        record_org_time.setVisibility(View.VISIBLE);
        record_org_time.setText(timeStr);
    }

    /**
     * Posted from onResume with a one-second delay and removed in onPause.
     */
    private Runnable mSetWaveViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (mVoiceWaveView != null) {
                mVoiceWaveView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onUpdateOrientation(int ori) {
        // 切换之前，新判断是否处于录音中，处于就要停止掉录音
        if (VoiceRecordController.getInstance().isRecord()) {
            // The recording is stopped while the old widgets still exist, so handleStopRecordView
            // updates them before they are replaced.
            int ret = VoiceRecordController.getInstance().stopRecord();
            handleStopRecordView(ret);
        }

        LogUtil.e("BNVoice", "onConfiguationChanged ori = " + ori);
        // Every orientation value other than portrait, including undefined, loads the landscape
        // layout.
        inflateRecordViewByOrientation(ori == Configuration.ORIENTATION_PORTRAIT);
    }

}
