/*
 * Drives the car-mode side bar: a home button that closes the sliding menu, a back button that
 * hands back presses to the current fragment, and a voice button pair that starts or stops speech
 * decoding. voiceActive decides which voice icons show; handleVoiceStatus sets it, both from
 * controller reports and straight from clicks. When speech recognition has to be started first,
 * the listener is taken off, and a Runnable kept in pendingDecode re-adds it and starts decoding
 * 800 ms later. voiceButton and onDestroy cancel that Runnable if it has not yet run.
 */
package com.baidu.navi.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.comapi.voicecommand.OnVoiceStatusListener;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.LogUtil;

/**
 * Car-mode side bar with home, back and voice-assistant buttons. It registers a voice status
 * listener at construction and switches its icons to follow the reported status; onDestroy, called
 * when its activity goes, removes the listener.
 */
public class CarModeSideBar {

    /**
     * True for any nonzero status given to handleVoiceStatus; it alone decides which of the voice
     * icons show.
     */
    private boolean voiceActive = false;
    /**
     * Written by setHomeMode and read only there, to hide the back button in home mode.
     */
    private boolean homeMode = true;

    private View barLayout;
    private ImageView homeButton;
    private ImageView backButton;
    private ImageView bearButton;
    private ImageView voiceButton;
    private ImageView circleButton;

    /**
     * Loaded once in initViews and reused: started on circleButton when voice turns active,
     * cancelled when it turns inactive.
     */
    private Animation activeAnimation;

    protected NaviActivity activity;
    protected ContentFragmentManager fragmentManager;

    /**
     * Bound to the looper of the thread that builds the bar, so the delayed decode start runs on
     * that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());

    /** The delayed decode start that has been posted and has not run yet, or null. */
    private Runnable pendingDecode;

    public CarModeSideBar(NaviActivity activity, View barView, ContentFragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        initViews(barView);
        setClickListeners();
        // The icons are set from the controller's last reported status before the listener is
        // added, so they match the current state even if no new report arrives.
        handleVoiceStatus(BNVoiceCommandController.getInstance().getLastestVoiceStatus());
        BNVoiceCommandController.getInstance().addOnVoiceStatusListener(voiceListener);
    }

    /**
     * A null barView leaves every view field null; the click setup checks each one, but
     * refreshVoiceState does not.
     */
    private void initViews(View barView) {
        if (barView != null) {
            barLayout = barView.findViewById(R.id.layout_carmode_bar);
            homeButton = (ImageView) barView.findViewById(R.id.img_carmode_bar_home);
            backButton = (ImageView) barView.findViewById(R.id.img_carmode_bar_back);
            bearButton = (ImageView) barView.findViewById(R.id.img_carmode_bar_bear);
            voiceButton = (ImageView) barView.findViewById(R.id.img_carmode_bar_voice);
            circleButton = (ImageView) barView.findViewById(R.id.img_carmode_bar_circle);
            activeAnimation = AnimationUtils.loadAnimation(activity,
                    R.anim.carmode_bar_voice_active);
            activeAnimation.setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * Uses the buttons and the animation without null checks, so it relies on initViews having
     * found them.
     */
    private void refreshVoiceState() {
        if (voiceActive) {
            bearButton.setVisibility(View.GONE);
            voiceButton.setVisibility(View.VISIBLE);
            circleButton.setVisibility(View.VISIBLE);
            circleButton.startAnimation(activeAnimation);
        } else {
            bearButton.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.GONE);
            circleButton.setVisibility(View.GONE);
            activeAnimation.cancel();
        }
    }

    private void setClickListeners() {
        if (homeButton != null) {
            homeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the home click checks fragmentManager, and it then asks the activity to
                    // close its sliding menu.
                    if (fragmentManager != null) {
                        CarModeSideBar.this.activity.animateSlidingMenu(false, null);
                    }
                }
            });
        }

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The statistic is sent before the back is handled, so it records the fragment
                    // that was showing when back was pressed.
                    reportFragmentEvent();

                    if (fragmentManager != null) {

                        // The current fragment handles the press first; the manager steps back
                        // only when there is no fragment or its onBackPressed returns false.
                        ContentFragment curFragment = fragmentManager.getCurrentFragment();

                        if (curFragment == null) {
                            // The cast picks the Bundle overload of back for a null argument.
                            fragmentManager.back((Bundle) null);
                            return;
                        }

                        if (!curFragment.onBackPressed()) {
                            fragmentManager.back((Bundle) null);
                        }
                    }
                }
            });
        }

        if (bearButton != null) {
            bearButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A repeated tap that the helper flags as a fast double click is dropped, so
                    // one tap cannot both start and stop decoding.
                    if (ForbidDaulClickUtils.isFastDoubleClick(800)) {
                        return;
                    }

                    // 点击语音助手按钮进行统计
                    StatisticManager.onEvent(activity, "410003", "410003");

                    // Read on every tap so a changed setting takes effect without rebuilding the
                    // bar.
                    int wakupMode = BNSettingManager.getAsrWakupMode();
                    if (voiceActive) {
                        int ret = BNVoiceCommandController.getInstance().stopVoiceRegDecode();
                        LogUtil.e("CarModeSideBar", "stop decode assistant, result " + ret);
                        // Icons switch to idle at once instead of waiting for the controller to
                        // report the stop.
                        handleVoiceStatus(0);
                    } else {
                        int ret;
                        // Decoding starts at once only when the mode equals 1 and the controller
                        // reports it has started; any other case goes through startASR and the
                        // delayed start.
                        if(wakupMode == 1 && BNVoiceCommandController.getInstance().isStarted()){
                            ret = BNVoiceCommandController.getInstance().startVoiceRegDecode();
                            LogUtil.e("CarModeSideBar", "start decode assistant, result " + voiceActive + ", ret=" + ret);
                        }else{
                            // detach the listener while ASR starts, re-attach and decode after a delay
                            BNVoiceCommandController.getInstance().removeOnVoiceStatusListener(voiceListener);
                            BNVoiceCommandController.getInstance().startASR();
                            pendingDecode = new Runnable() {
                                @Override
                                public void run() {
                                    // Cleared first so voiceButton and onDestroy no longer see a
                                    // pending start once it has begun running.
                                    pendingDecode = null;
                                    BNVoiceCommandController.getInstance().addOnVoiceStatusListener(voiceListener);
                                    int ret = BNVoiceCommandController.getInstance().startVoiceRegDecode();
                                    LogUtil.e("CarModeSideBar", "start asr assistant, result " + voiceActive + ", ret=" + ret);
                                }
                            };
                            // The decode start and the listener's return happen 800 ms after
                            // startASR, on the handler's thread.
                            handler.postDelayed(pendingDecode, 800);
                        }
                        // Both start branches show the active icons right away, before the
                        // controller reports anything.
                        handleVoiceStatus(1);
                    }
                }
            });
        }

        if (voiceButton != null) {
            voiceButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This stops decoding. Unless a delayed decode start is cancelled here, the
                    // icons change when the controller reports the new status through voiceListener.
                    int ret = BNVoiceCommandController.getInstance().stopVoiceRegDecode();
                    LogUtil.e("CarModeSideBar", "stop voice assistant, result " + ret );
                    // A tap during the 800 ms wait cancels the queued start; the listener is then
                    // re-added here, because only the cancelled Runnable would have done so, and
                    // the icons are reset by hand because no status report will come.
                    if (pendingDecode != null) {
                        handler.removeCallbacks(pendingDecode);
                        pendingDecode = null;
                        BNVoiceCommandController.getInstance().addOnVoiceStatusListener(voiceListener);
                        handleVoiceStatus(0);
                    }
                }
            });
        }

        // 消耗掉所有的非button的空间的触摸事件
        if (barLayout != null) {
            barLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

    }

    /**
     * Maps a few fragment type codes to their own statistic event; any other type sends nothing.
     * fragmentManager is used here without a null check.
     */
    private void reportFragmentEvent() {

        int type = fragmentManager.getCurrentFragmentType();

        switch (type) {
            case 20:
                StatisticManager.onEvent(BNaviModuleManager.getContext(),
                        "410144", "410144");
                break;
            case 33:
                StatisticManager.onEvent(BNaviModuleManager.getContext(),
                        "410138", "410138");
                break;
            case 34:
                StatisticManager.onEvent(BNaviModuleManager.getContext(),
                        "410043", "410043");
                break;
            case 35:
                StatisticManager.onEvent(BNaviModuleManager.getContext(),
                        "410132", "410132");
                break;
            case 38:
                StatisticManager.onEvent(BNaviModuleManager.getContext(),
                        "410057", "410057");
                break;
            case 50:
                StatisticManager.onEvent(BNaviModuleManager.getContext(),
                        "410166", "410166");
                break;
            case 82:
                StatisticManager.onEvent(BNaviModuleManager.getContext(),
                        "410217", "410217");
                break;
            default:
                break;
        }
    }

    /**
     * Routes every controller report through handleVoiceStatus, so reported and click-driven
     * changes update the icons the same way.
     */
    private OnVoiceStatusListener voiceListener = new OnVoiceStatusListener() {

        @Override
        public void onVoiceStatusChanged(int curStatus) {
            handleVoiceStatus(curStatus);
        }
    };

    public View getBarView() {
        return barLayout;
    }

    /** Stops listening to the controller, a delayed decode start included. */
    public void onDestroy() {
        // The queued start is removed first; if it ran after this method, it would add the
        // listener back and start decoding after the bar is gone.
        if (pendingDecode != null) {
            handler.removeCallbacks(pendingDecode);
            pendingDecode = null;
        }
        BNVoiceCommandController.getInstance().removeOnVoiceStatusListener(voiceListener);
    }

    /**
     * The home icon is given the same drawable whichever mode is passed; only the back button's
     * visibility depends on isHome.
     */
    public void setHomeMode(boolean isHome) {

        homeMode = isHome;

        if (homeButton != null) {
            homeButton
                    .setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_expand_small));
        }

        if (backButton != null) {
            backButton.setVisibility(homeMode ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Any nonzero status counts as active, e.g. 1 or 2 show the voice and circle icons, and only 0
     * shows the bear icon.
     */
    private void handleVoiceStatus(int nStatus) {

        voiceActive = nStatus != 0;

        refreshVoiceState();
    }

}
