/*
 * Presents the navigation settings screen: it inflates a map-mode or car-mode layout, finds its
 * StatusButton switches and broadcast checkboxes, and keeps each one in step with a value stored
 * through BNSettingManager. Data flows both ways: syncButtonStates reads the stored values into
 * the controls after the entry animation, and only then does bindListeners attach the two
 * listeners, which write user choices back and trigger side effects such as day/night restyling,
 * push start or stop, the POI search mode and a GPS hot-start broadcast. The lists statusButtons,
 * checkBoxes and labelViews are filled by initViews and shared by styling and listener binding.
 * Logout goes through a confirmation dialog whose handler message runs doLogout, while
 * loginStateHandler shows or hides the logout button; voice commands that change settings make the
 * screen re-read them.
 */
package com.baidu.navi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navi.R;
import com.baidu.navi.route.ShareManager;
import com.baidu.navi.util.AccountManager;
import com.baidu.navi.service.TimerPickerBroadReceive;
import com.baidu.navi.util.LoginManager;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.LogoutDialog;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.debug.NavSDKDebug;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;
import com.baidu.navisdk.ui.widget.StatusButton;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面
 */
public class SettingFragment extends ContentFragment {
    /**
     * Root of whichever layout onCreateContentView inflated; every findViewById in initViews
     * searches under it, so it must be set before initViews runs.
     */
    private ViewGroup contentView;
    // 启动方式按钮
    private StatusButton launchModeButton;
    // 日夜模式按钮
    private StatusButton dayNightModeButton;
    // 省电模式按钮
    private StatusButton powerSaveModeButton;
    // 语音唤醒按钮
    private StatusButton voiceWakeupButton;
    // 推送按钮
    private StatusButton pushModeButton;
    // 语音模式按钮
    private StatusButton speakModeButton;
    // 屏幕常亮按钮
    private StatusButton screenAlwaysOnButton;
    // 自动更新按钮
    private StatusButton autoUpdateButton;
    // 路线规划模式按钮
    private StatusButton routePlanModeButton;
    // POI搜索模式按钮
    private StatusButton searchModeButton;
    // 目的地停车场搜索按钮
    private StatusButton parkSearchButton;
    // 路线引导到达提醒
    private StatusButton routeGuideEndButton;
    // 一起走开关 Button
    private StatusButton fellowSwitchButton;

    /**
     * Shown or hidden from three places: refreshLogoutButton, loginStateHandler and, through
     * refreshLogoutButton, doLogout; a click opens the confirmation flow in confirmLogout.
     */
    private Button logoutButton;
    // GPS热启动按钮
    private StatusButton gpsHotStartButton;
    // UGC开关按钮
    private StatusButton ugcShowButton;

    // log, crash, debug 开关，仅地图模式
    private StatusButton nativeLogButton;
    /**
     * Like nativeLogButton, these are looked up and added to statusButtons only inside the
     * map-mode branch of initViews, so they stay null in car mode; setButtonTexts and
     * syncButtonStates touch them only under the same isUsingMapMode check.
     */
    private StatusButton javaLogButton;
    private StatusButton nativeCrashButton;
    private StatusButton showLocationButton;
    private StatusButton userAccountButton;

    // 系统设置大标题
    private TextView systemCategoryText;
    // 语音设置大标题
    private TextView speakCategoryText;
    // 其他设置大标题
    private TextView otherCategoryText;
    // debug模式大标题
    private TextView debugCategoryText;

    // 标题栏
    private CommonTitleBar titleBar;

    /**
     * Every StatusButton found by initViews, used by onUpdateStyle to restyle them together and by
     * bindListeners to give each the same statusButtonListener, which then tells them apart by
     * reference.
     */
    private List<StatusButton> statusButtons = new ArrayList<StatusButton>();
    /**
     * The five broadcast checkboxes; bindListeners gives each checkedChangeListener and
     * onUpdateStyle sets their text colour and button drawable in one loop.
     */
    private List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
    /**
     * Label TextViews beside the switches, kept only so onUpdateStyle can recolour them; in map
     * mode the five debug labels are added first, ahead of the common labels.
     */
    private List<TextView> labelViews = new ArrayList<TextView>();

    // 播报设置部分
    private CheckBox elecCameraCheck; // 电子眼
    private CheckBox speedCameraCheck; // 超速提醒
    private CheckBox safeDriveCheck; // 安全行车
    private CheckBox roadConditionCheck; // 路况播报
    private CheckBox straightDirectCheck; // 直行提示

    /**
     * Section containers whose direct children are scanned by updateDividers in map mode;
     * debugModeLayout is also shown or hidden by onResume.
     */
    private LinearLayout systemSettingLayout;
    private LinearLayout speakSettingLayout;
    private LinearLayout otherSettingLayout;
    private LinearLayout debugModeLayout;

    // 关于
    private RelativeLayout aboutLayout;

    /**
     * Single click handler shared by all StatusButtons: it finds the button by reference
     * comparison with the fields, then turns the pressed child (LEFT, MID or RIGHT) into a stored
     * value. The value written for a position is not always the position index, so each branch
     * here must stay the inverse of the matching branch in syncButtonStates.
     */
    private StatusButton.onStatusButtonClickListener statusButtonListener = new StatusButton.onStatusButtonClickListener() {
        @Override
        public void onClick(
                StatusButton sButton, StatusButton.StatusButtonChild child) {
            // LEFT, MID and RIGHT store 0, 1 and 2, matching the order of the three labels set in
            // setButtonTexts.
            if (sButton == launchModeButton) {
                if (child == StatusButton.StatusButtonChild.LEFT) {
                    BNSettingManager.setDefaultLaunchMode(0);
                } else if (child == StatusButton.StatusButtonChild.MID) {
                    BNSettingManager.setDefaultLaunchMode(1);
                } else {
                    BNSettingManager.setDefaultLaunchMode(2);
                }
            } else if (sButton == dayNightModeButton) {
                // The stored value does not follow button order: LEFT stores 2, MID stores 3 and
                // RIGHT stores 1; syncButtonStates maps 1 back to RIGHT, 2 to LEFT and every other
                // value, 3 included, to MID.
                if (child == StatusButton.StatusButtonChild.LEFT) {
                    BNSettingManager.setNaviDayAndNightMode(2);
                } else if (child == StatusButton.StatusButtonChild.MID) {
                    BNSettingManager.setNaviDayAndNightMode(3);
                } else {
                    BNSettingManager.setNaviDayAndNightMode(1);
                }
                // Runs after the new mode is stored, so the activity restyles from the value just
                // written rather than the previous one.
                mActivity.refreshDayNightStyle();
            } else if (sButton == powerSaveModeButton) {
                // LEFT stores 1, MID stores 2 and RIGHT stores 0; syncButtonStates undoes this by
                // showing 0 on RIGHT, 1 on LEFT and anything else on MID.
                if (child == StatusButton.StatusButtonChild.LEFT) {
                    BNSettingManager.setPowerSaveMode(1);
                } else if (child == StatusButton.StatusButtonChild.MID) {
                    BNSettingManager.setPowerSaveMode(2);
                } else {
                    BNSettingManager.setPowerSaveMode(0);
                }
            } else if (sButton == voiceWakeupButton) {
                // Branches are tested LEFT, RIGHT, MID, and RIGHT stores 1 while MID stores 2; a
                // child that is none of the three leaves the stored mode unchanged.
                if (child == StatusButton.StatusButtonChild.LEFT) {
                    BNSettingManager.setAsrWakupMode(0);
                } else if (child == StatusButton.StatusButtonChild.RIGHT) {
                    BNSettingManager.setAsrWakupMode(1);
                } else if (child == StatusButton.StatusButtonChild.MID) {
                    BNSettingManager.setAsrWakupMode(2);
                }
            } else if (sButton == speakModeButton) {
                // Modes 0 and 1 also reset their voice-mode parameters, while mode 2 (RIGHT)
                // stores the mode only, so the per-item broadcast flags are kept for a later
                // switch back.
                if (child == StatusButton.StatusButtonChild.LEFT) {
                    BNSettingManager.setVoiceMode(0);
                    BNSettingManager.resetVoiceModeParams(0);
                } else if (child == StatusButton.StatusButtonChild.MID) {
                    BNSettingManager.setVoiceMode(1);
                    BNSettingManager.resetVoiceModeParams(1);
                } else {
                    BNSettingManager.setVoiceMode(2);
                }

                // Reads the mode back instead of using the branch taken, so the checkboxes follow
                // what BNSettingManager holds. Example: choosing RIGHT stores 2, so the boxes are
                // cleared and disabled; since the mode is already 2 when setChecked(false) fires
                // checkedChangeListener, the guard there stops the stored flags from being
                // overwritten.
                updateSpeakCheckBoxes(BNSettingManager.getVoiceMode());
            } else if (sButton == screenAlwaysOnButton) {
                if (child == StatusButton.StatusButtonChild.LEFT) {
                    BNSettingManager.setAlwaysBright(true);
                } else if (child == StatusButton.StatusButtonChild.RIGHT) {
                    BNSettingManager.setAlwaysBright(false);
                }

            } else if (sButton == pushModeButton) {
                // The button has two labels, so LEFT is on and RIGHT is off; any other child
                // stores nothing but still reaches the start/stop step below with the current
                // value.
                if (child == StatusButton.StatusButtonChild.LEFT) {
                    BNSettingManager.setPushMode(true);
                } else if (child == StatusButton.StatusButtonChild.RIGHT) {
                    BNSettingManager.setPushMode(false);
                }

                // The push service is driven from the stored value read back here, not from the
                // child pressed, so it always matches what BNSettingManager holds.
                boolean isPushOpen = BNSettingManager.getPushMode();
                if (isPushOpen) {
                    // Start is requested with the login BDUSS as channel id only when a user is
                    // logged in; without a login the start call is skipped, but listTags below
                    // still runs.
                    if (LoginManager.getInstance().isLogin()) {
                        String channelid = LoginManager.getInstance().getBduss();
                        PushManager
                                .startWork(BaiduNaviApplication.getInstance()
                                        .getApplicationContext(),
                                        "YOUR_PUSH_APP_ID", channelid);
                    }
                    PushManager.listTags(BaiduNaviApplication.getInstance()
                            .getApplicationContext());
                } else {
                    // Turning push off stops the service regardless of login state.
                    PushManager
                            .stopWork(BaiduNaviApplication.getInstance()
                                    .getApplicationContext());
                }
            } else if (sButton == autoUpdateButton) {
                if (child == StatusButton.StatusButtonChild.LEFT) {
                    BNSettingManager.setAutoUpdateNewData(true);
                } else if (child == StatusButton.StatusButtonChild.RIGHT) {
                    BNSettingManager.setAutoUpdateNewData(false);
                }

            } else if (sButton == routePlanModeButton) {
                // Only two choices: LEFT stores 2 and RIGHT stores 3; syncButtonStates shows 2 on
                // LEFT and any other value on RIGHT.
                if (child == StatusButton.StatusButtonChild.LEFT) {
                    BNSettingManager
                            .setPrefRoutePlanMode(2);
                } else if (child == StatusButton.StatusButtonChild.RIGHT) {
                    BNSettingManager
                            .setPrefRoutePlanMode(3);
                }

            } else if (sButton == searchModeButton) {
                // Each branch writes the same value to the stored preference and to the live POI
                // searcher, so searches made during this session use the new mode without
                // re-reading settings.
                if (child == StatusButton.StatusButtonChild.LEFT) {
                    BNSettingManager
                            .setPrefSearchMode(2);
                    BNPoiSearcher.getInstance().setNetMode(
                            2);
                } else if (child == StatusButton.StatusButtonChild.RIGHT) {
                    BNSettingManager
                            .setPrefSearchMode(3);
                    BNPoiSearcher.getInstance().setNetMode(
                            3);
                }
            } else if (sButton == parkSearchButton) {
                if (child == StatusButton.StatusButtonChild.LEFT) {
                    BNSettingManager.setPrefParkSearch(true);
                } else if (child == StatusButton.StatusButtonChild.RIGHT) {
                    BNSettingManager.setPrefParkSearch(false);
                }
            } else if (sButton == routeGuideEndButton) {
                if (child == StatusButton.StatusButtonChild.LEFT) {
                    BNSettingManager.setRouteGuideEnd(true);
                } else if (child == StatusButton.StatusButtonChild.RIGHT) {
                    BNSettingManager.setRouteGuideEnd(false);
                }
            } else if (sButton == fellowSwitchButton) {
                // Any child other than LEFT, not just RIGHT, switches the feature off.
                if (child == StatusButton.StatusButtonChild.LEFT) {
                    BNSettingManager.setFellowSwitchStatus(true);
                } else {
                    BNSettingManager.setFellowSwitchStatus(false);
                }
            } else if (sButton == gpsHotStartButton) {
                // Enabling also sends an explicit broadcast to TimerPickerBroadReceive with the
                // hot-start alarm action; disabling only stores false and sends nothing.
                if (child == StatusButton.StatusButtonChild.LEFT) {
                    BNSettingManager.setGPSHotStart(true);
                    Intent alermReceiver = new Intent(mActivity,
                            TimerPickerBroadReceive.class);
                    alermReceiver.setAction("com.baidu.navi.GPSHostStart.alarm");
                    // 发送广播
                    mActivity.sendBroadcast(alermReceiver);
                } else {
                    BNSettingManager.setGPSHotStart(false);
                }
            }else if (sButton == ugcShowButton) {
                if (child == StatusButton.StatusButtonChild.LEFT) {
                    BNSettingManager.setUgcShow(true);
                } else if (child == StatusButton.StatusButtonChild.RIGHT) {
                    BNSettingManager.setUgcShow(false);
                }
            } else if(sButton == nativeLogButton) {
                // These debug switches store true only for LEFT, so any other child stores false;
                // the buttons exist only in the map-mode layout.
                BNSettingManager.setShowNativeLog(child == StatusButton.StatusButtonChild.LEFT);
            } else if(sButton == javaLogButton) {
                BNSettingManager.setShowJavaLog(child == StatusButton.StatusButtonChild.LEFT);
            } else if(sButton == nativeCrashButton) {
                BNSettingManager.setReportNativeCrash(child == StatusButton.StatusButtonChild.LEFT);
            } else if(sButton == showLocationButton) {
                BNSettingManager.setShowLocationEnable(child == StatusButton.StatusButtonChild.LEFT);
            } else if(sButton == userAccountButton) {
                BNSettingManager.setUserAccountOnline(child == StatusButton.StatusButtonChild.LEFT);
            }
        }
    };

    /**
     * Writes a checkbox change to the matching per-item broadcast flag, telling boxes apart by
     * reference.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(
                CompoundButton buttonView, boolean isChecked) {

            // Changes are ignored while the voice mode is 2, because updateSpeakCheckBoxes clears
            // every box in that mode and, without this guard, those programmatic setChecked(false)
            // calls would erase the flags the user chose.
            if (BNSettingManager.getVoiceMode() != 2) {
                if (buttonView == elecCameraCheck) {
                    BNSettingManager.setElecCameraSpeakEnable(isChecked);
                } else if (buttonView == speedCameraCheck) {
                    BNSettingManager.setSpeedCameraSpeakEnable(isChecked);
                } else if (buttonView == safeDriveCheck) {
                    BNSettingManager.setSaftyDriveSpeakEnable(isChecked);
                } else if (buttonView == roadConditionCheck) {
                    BNSettingManager.setRoadConditionpeakEnable(isChecked);
                } else if (buttonView == straightDirectCheck) {
                    BNSettingManager.setStraightDirectSpeakEnable(isChecked);
                }
            }
        }
    };

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // 根据是否是地图模式加载不同的布局
        if (BNSettingManager.isUsingMapMode()) {
            contentView = (ViewGroup) inflater.inflate(R.layout.frag_setting, null);
        } else {
            contentView = (ViewGroup) inflater.inflate(R.layout.carmode_frag_setting, null);
        }
        // initViews has to run after inflation because it reads every child view from contentView;
        // the debug and about lookups it makes depend on which layout was chosen here.
        initViews();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The debug section is shown or hidden on each resume from NavSDKDebug.sAboutSevenClick,
        // so a change made on another screen appears when the user returns; in car mode the
        // visibility is left untouched.
        if (BNSettingManager.isUsingMapMode()) {
            if (NavSDKDebug.sAboutSevenClick) {
                debugModeLayout.setVisibility(View.VISIBLE);
            } else {
                debugModeLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with registerHandler in refreshLogoutButton, first called once from onInitView.
        LoginManager.getInstance().unregisterHandler(loginStateHandler);
        super.onDestroy();
    }

    /**
     * Fills the view fields and the three shared lists in one pass. The StatusButton and CheckBox
     * references it stores are the ones the listeners compare against, and the debug and about
     * branches follow the same isUsingMapMode test that the later methods use.
     */
    private void initViews() {
        titleBar = (CommonTitleBar) contentView.findViewById(R.id.title_bar);

        systemSettingLayout = (LinearLayout) contentView.findViewById(R.id.system_setting);
        speakSettingLayout = (LinearLayout) contentView.findViewById(R.id.speak_setting);
        otherSettingLayout = (LinearLayout) contentView.findViewById(R.id.other_setting);
        debugModeLayout = (LinearLayout) contentView.findViewById(R.id.debug_mode);

        systemCategoryText = (TextView) contentView.findViewById(R.id.system_setting_category);
        speakCategoryText = (TextView) contentView.findViewById(R.id.speak_category);
        otherCategoryText = (TextView) contentView.findViewById(R.id.other_setting_category);
        debugCategoryText = (TextView) contentView.findViewById(R.id.debug_mode_category);

        launchModeButton = (StatusButton) contentView.findViewById(R.id.bt_launch_mode);
        statusButtons.add(launchModeButton);
        dayNightModeButton = (StatusButton) contentView.findViewById(R.id.bt_day_night_mode);
        statusButtons.add(dayNightModeButton);
        powerSaveModeButton = (StatusButton) contentView.findViewById(R.id.bt_power_save_mode);
        statusButtons.add(powerSaveModeButton);
        voiceWakeupButton = (StatusButton) contentView.findViewById(R.id.bt_voice_mode);
        statusButtons.add(voiceWakeupButton);
        pushModeButton = (StatusButton) contentView.findViewById(R.id.bt_push_mode);
        statusButtons.add(pushModeButton);
        speakModeButton = (StatusButton) contentView.findViewById(R.id.bt_speak_mode);
        statusButtons.add(speakModeButton);
        screenAlwaysOnButton = (StatusButton) contentView.findViewById(R.id.bt_screen_always_on);
        statusButtons.add(screenAlwaysOnButton);
        autoUpdateButton = (StatusButton) contentView.findViewById(R.id.bt_wifi_auto_update);
        statusButtons.add(autoUpdateButton);
        routePlanModeButton = (StatusButton) contentView.findViewById(R.id.bt_routplan_mode);
        statusButtons.add(routePlanModeButton);
        searchModeButton = (StatusButton) contentView.findViewById(R.id.bt_search_mode);
        statusButtons.add(searchModeButton);
        parkSearchButton = (StatusButton) contentView.findViewById(R.id.bt_dest_park_search);
        statusButtons.add(parkSearchButton);
        routeGuideEndButton = (StatusButton) contentView.findViewById(R.id.st_route_guide_end);
        statusButtons.add(routeGuideEndButton);
        fellowSwitchButton = (StatusButton) contentView.findViewById(R.id.fellow_switch_btn);
        statusButtons.add(fellowSwitchButton);
        gpsHotStartButton = (StatusButton) contentView.findViewById(R.id.bt_gps_hotstart);
        statusButtons.add(gpsHotStartButton);
        ugcShowButton = (StatusButton) contentView.findViewById(R.id.bt_ugc_show);
        statusButtons.add(ugcShowButton);

        // 调试开关仅在地图模式的布局中存在
        if (BNSettingManager.isUsingMapMode()) {
            // Debug switches and their labels are looked up only here, under the map-mode check,
            // because the comment above says they exist only in that layout.
            nativeLogButton = (StatusButton) contentView.findViewById(R.id.bt_nativelog_switch);
            statusButtons.add(nativeLogButton);
            javaLogButton = (StatusButton) contentView.findViewById(R.id.bt_javalog_switch);
            statusButtons.add(javaLogButton);
            nativeCrashButton = (StatusButton) contentView.findViewById(R.id.bt_nativecrash_switch);
            statusButtons.add(nativeCrashButton);

            showLocationButton = (StatusButton) contentView.findViewById(R.id.bt_showlocationtoast_switch);
            statusButtons.add(showLocationButton);
            userAccountButton = (StatusButton) contentView.findViewById(R.id.bt_user_account);
            statusButtons.add(userAccountButton);

            // The debug labels go into labelViews so onUpdateStyle recolours them with the other
            // labels.
            labelViews.add((TextView) contentView.findViewById(R.id.tv_nativelog_switch));
            labelViews.add((TextView) contentView.findViewById(R.id.tv_javalog_switch));
            labelViews.add((TextView) contentView.findViewById(R.id.tv_nativecrash_switch));
            labelViews.add((TextView) contentView.findViewById(R.id.tv_showlocationtoast_switch));
            labelViews.add((TextView) contentView.findViewById(R.id.tv_user_account));
        }

        // Each checkbox is looked up inside its own container rather than from contentView
        // directly.
        LinearLayout bobao = (LinearLayout) contentView.findViewById(R.id.ll_bobao_setting);
        speedCameraCheck = (CheckBox) bobao.findViewById(R.id.cb_over_speed);
        checkBoxes.add(speedCameraCheck);
        straightDirectCheck = (CheckBox) bobao.findViewById(R.id.cb_straight);
        checkBoxes.add(straightDirectCheck);

        LinearLayout condition = (LinearLayout) contentView.findViewById(R.id.ll_road_condition);
        roadConditionCheck = (CheckBox) condition.findViewById(R.id.cb_road_condition);
        checkBoxes.add(roadConditionCheck);
        elecCameraCheck = (CheckBox) condition.findViewById(R.id.cb_elec_eye);
        checkBoxes.add(elecCameraCheck);

        LinearLayout safeSetting = (LinearLayout) contentView.findViewById(R.id.ll_safe_setting);
        safeDriveCheck = (CheckBox) safeSetting.findViewById(R.id.cb_safe_drive);
        checkBoxes.add(safeDriveCheck);

        logoutButton = (Button) contentView.findViewById(R.id.tv_lougout);
        labelViews.add((TextView) contentView.findViewById(R.id.tv_launch_mode));
        labelViews.add((TextView) contentView.findViewById(R.id.tv_day_night_mode));
        labelViews.add((TextView) contentView.findViewById(R.id.tv_power_save_mode));
        labelViews.add((TextView) contentView.findViewById(R.id.tv_voice_mode));
        labelViews.add((TextView) contentView.findViewById(R.id.tv_push_mode));
        labelViews.add((TextView) contentView.findViewById(R.id.tv_speak_mode));
        labelViews.add((TextView) contentView.findViewById(R.id.tv_speak_content));
        labelViews.add((TextView) contentView.findViewById(R.id.tv_screen_always_on));
        labelViews.add((TextView) contentView.findViewById(R.id.tv_wifi_auto_update));
        labelViews.add((TextView) contentView.findViewById(R.id.tv_routplan_mode));
        labelViews.add((TextView) contentView.findViewById(R.id.tv_search_mode));
        labelViews.add((TextView) contentView.findViewById(R.id.tv_dest_park_search));
        labelViews.add((TextView) contentView.findViewById(R.id.tv_route_guide_end));
        labelViews.add((TextView) contentView.findViewById(R.id.fellow_switch_tv));
        labelViews.add((TextView) contentView.findViewById(R.id.tv_gps_hotstart));
        labelViews.add((TextView) contentView.findViewById(R.id.tv_ugc_show));

        if (!BNSettingManager.isUsingMapMode()) {
            // Only the car-mode layout's about row is used, and bindListeners attaches its click
            // handler under the same non-map-mode test, so the field is read only in that mode.
            aboutLayout = (RelativeLayout) contentView.findViewById(R.id.rl_about);
        }

        // After these calls the five checkboxes carry five consecutive fixed ids, and a later
        // findViewById with their layout ids no longer finds them; the fields already hold the
        // references, so the listener and updateSpeakCheckBoxes are not affected.
        elecCameraCheck.setId(2147483632);
        speedCameraCheck.setId(2147483633);
        safeDriveCheck.setId(2147483634);
        roadConditionCheck.setId(2147483635);
        straightDirectCheck.setId(2147483636);
    }

    @Override
    protected void afterAnimationIn(int animationType) {
        super.afterAnimationIn(animationType);
        /*
         * 1 同步按钮状态 2 绑定事件
         */
        syncButtonStates();
        // Listeners are attached after syncButtonStates, so on the first entry the programmatic
        // check changes made while syncing do not run the write-back listeners.
        bindListeners();
    }

    @Override
    protected void onInitView() {
        /*
         * 1 初始化标题栏 2 设置各个 StatusButton 的标签文字 3 配置 logoutButton
         */
        initTitleBar();
        // Button labels are set here, so every button that setButtonTexts touches, the map-mode
        // debug buttons included, must already have been found by initViews.
        setButtonTexts();
        // Decides the first visibility of the logout button and registers loginStateHandler for
        // later login and logout messages.
        refreshLogoutButton();
    }

    private void refreshLogoutButton() {
        // The boolean returned by registerHandler decides visibility: true shows the button, false
        // hides it. The call registers loginStateHandler each time, both from onInitView and after
        // doLogout.
        if (LoginManager.getInstance().registerHandler(loginStateHandler)) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onUpdateOrientation(int or) {

    }

    /**
     * Scans only the direct children of the given layout, so a divider nested inside a child
     * container is not restyled; each child with the setting_divider id gets the divide_list
     * drawable fetched again through ResourceUtils.
     */
    private void updateDividers(LinearLayout parentLayout) {
        int count = parentLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View subSystemView = parentLayout.getChildAt(i);
            if (subSystemView != null) {
                if (subSystemView.getId() == R.id.setting_divider) {
                    subSystemView.setBackgroundDrawable(com.baidu.navi.resource.ResourceUtils.getDrawable(R.drawable.divide_list));
                }
            }
        }
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        // In map mode every section, header, label, checkbox and StatusButton is restyled from
        // ResourceUtils colours and drawables and the three main headers are shown; in car mode
        // nothing is recoloured and those three headers are hidden.
        if (BNSettingManager.isUsingMapMode()) {
            updateDividers(systemSettingLayout);
            updateDividers(speakSettingLayout);
            updateDividers(otherSettingLayout);
            updateDividers(debugModeLayout);
            contentView.setBackgroundColor(com.baidu.navi.resource.ResourceUtils.getColor(R.color.common_list_bg_color));
            titleBar.updateStyle();
            systemCategoryText.setTextColor(com.baidu.navi.resource.ResourceUtils.getColor(R.color.setting_category_text_color));
            speakCategoryText.setTextColor(com.baidu.navi.resource.ResourceUtils.getColor(R.color.setting_category_text_color));
            otherCategoryText.setTextColor(com.baidu.navi.resource.ResourceUtils.getColor(R.color.setting_category_text_color));
            debugCategoryText.setTextColor(com.baidu.navi.resource.ResourceUtils.getColor(R.color.setting_category_text_color));
            systemCategoryText.setBackgroundColor(com.baidu.navi.resource.ResourceUtils.getColor(R.color.setting_category_text_bg_color));
            speakCategoryText.setBackgroundColor(com.baidu.navi.resource.ResourceUtils.getColor(R.color.setting_category_text_bg_color));
            otherCategoryText.setBackgroundColor(com.baidu.navi.resource.ResourceUtils.getColor(R.color.setting_category_text_bg_color));
            debugCategoryText.setBackgroundColor(com.baidu.navi.resource.ResourceUtils.getColor(R.color.setting_category_text_bg_color));
            // Relies on statusButtons, so a StatusButton left out of that list in initViews keeps
            // its old style.
            for (StatusButton bt : statusButtons) {
                bt.updateDayStyle();
            }
            systemCategoryText.setVisibility(View.VISIBLE);
            speakCategoryText.setVisibility(View.VISIBLE);
            otherCategoryText.setVisibility(View.VISIBLE);
            for (TextView tv : labelViews) {
                tv.setTextColor(com.baidu.navi.resource.ResourceUtils.getColor(R.color.common_list_main_text_color));
            }
            for (CheckBox cb : checkBoxes) {
                cb.setTextColor(com.baidu.navi.resource.ResourceUtils.getColor(R.color.common_list_main_text_color));
                cb.setButtonDrawable(com.baidu.navi.resource.ResourceUtils.getDrawable(R.drawable.common_checkbox_selector));
            }
        } else {
            // The debug header is not hidden here; its section is handled by onResume only in map
            // mode.
            systemCategoryText.setVisibility(View.GONE);
            speakCategoryText.setVisibility(View.GONE);
            otherCategoryText.setVisibility(View.GONE);
        }

    }

    /**
     * Left action goes back with a null bundle; right action, labelled "about", opens fragment
     * 261, the same fragment the car-mode about row opens in bindListeners.
     */
    private void initTitleBar() {
        titleBar.setRightText(R.string.about);
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNaviFragmentManager.back((Bundle) null);
            }
        });
        titleBar.setRightOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNaviFragmentManager.showFragment(261, null);
            }
        });
        // The bar is visible only when the current using mode is 1 and hidden for every other
        // value.
        if (BNSettingManager.getCurrentUsingMode() == 1) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Three-label buttons take LEFT, MID and RIGHT texts in that order, which is the order the
     * listener and syncButtonStates use when mapping positions to stored values.
     */
    private void setButtonTexts() {
        launchModeButton.setAllButtonText(R.string.launch_select,
                R.string.launch_map,
                R.string.launch_driver);
        dayNightModeButton.setAllButtonText(R.string.day_mode,
                R.string.nighg_mode,
                R.string.auto_mode);
        powerSaveModeButton.setAllButtonText(R.string.settings_open,
                R.string.settings_close,
                R.string.settings_auto);
        voiceWakeupButton.setAllButtonText(R.string.asrwakup_mode_close,
                R.string.asrwakup_mode_innavi,
                R.string.asrwakup_mode_whole);

        // Two-label buttons get a LEFT (open) and RIGHT (close) text, matching the listener
        // branches that write true for LEFT and false for RIGHT.
        pushModeButton.setAllButtonText(R.string.settings_open, R.string.settings_close);
        speakModeButton.setAllButtonText(R.string.speak_fresher,
                R.string.speak_professor,
                R.string.speak_silent);

        screenAlwaysOnButton.setAllButtonText(R.string.settings_open, R.string.settings_close);

        autoUpdateButton.setAllButtonText(R.string.settings_open, R.string.settings_close);

        routePlanModeButton.setAllButtonText(R.string.pref_offline, R.string.pref_online);
        searchModeButton.setAllButtonText(R.string.pref_offline, R.string.pref_online);
        parkSearchButton.setAllButtonText(R.string.settings_open, R.string.settings_close);
        routeGuideEndButton.setAllButtonText(R.string.settings_open, R.string.settings_close);
        fellowSwitchButton.setAllButtonText(R.string.settings_open, R.string.settings_close);
        gpsHotStartButton.setAllButtonText(R.string.settings_open, R.string.settings_close);
        ugcShowButton.setAllButtonText(R.string.settings_open, R.string.settings_close);

        // The debug buttons get labels only in map mode (onResume shows or hides their section).
        if (BNSettingManager.isUsingMapMode()) {
            nativeLogButton.setAllButtonText(R.string.settings_open, R.string.settings_close);
            javaLogButton.setAllButtonText(R.string.settings_open, R.string.settings_close);
            // Unlike the other switches, these two take literal strings instead of resource ids.
            nativeCrashButton.setAllButtonText("上报", "本地");

            showLocationButton.setAllButtonText(R.string.settings_open, R.string.settings_close);
            userAccountButton.setAllButtonText("线上", "线下");
        }
    }

    /**
     * Replaces each control's listener with the shared one; it is called on every
     * afterAnimationIn, so the about row and logout button get a fresh anonymous click listener
     * each time.
     */
    private void bindListeners() {
        for (StatusButton bt : statusButtons) {
            bt.setAllBtnClickListener(statusButtonListener);
        }

        for (CheckBox cb : checkBoxes) {
            cb.setOnCheckedChangeListener(checkedChangeListener);
        }

        logoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                confirmLogout();
            }
        });
        // 关于
        if (!BNSettingManager.isUsingMapMode()) {
            // aboutLayout is set only in car mode by initViews, so this registration sits behind
            // the same check.
            aboutLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mNaviFragmentManager.showFragment(261, null);
                }
            });
        }
    }

    /**
     * Counts the trajectories not yet synced for the current BDUSS and uid so the dialog can show
     * that number, then leaves the logout itself to the handler passed to the dialog.
     */
    public void confirmLogout() {
        String bduss = LoginManager.getInstance().getBduss();
        String userId = LoginManager.getInstance().getUid();
        int count = JNITrajectoryControl.sInstance.getUnSyncTrajectoryCnt(bduss, userId);

        // Built with the no-argument constructor, so it binds to the looper of the calling thread,
        // which must therefore have one; only a message with what == 100 runs doLogout, and all
        // other messages are dropped.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 100) {
                    doLogout();
                }
            }
        };
        new LogoutDialog(mActivity, count, handler).show();
    }

    /**
     * Clears the session in a fixed order: the account first, then web cookies, the news cache,
     * the logout button, share state, push and the stored car-route preferences.
     */
    private void doLogout() {
        AccountManager.getInstance().logout();
        // 删除Cookies
        CookieSyncManager cookieSyncManager = CookieSyncManager
                .createInstance(mActivity);

        // removeAllCookie clears cookies from memory, and the sync call afterwards writes that
        // cleared state out through CookieSyncManager, whose instance is created above so it
        // exists before sync is called.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        cookieSyncManager.sync();

        com.baidu.navi.logic.news.db.NewsManager.getInstance().clearCache();
        // Called after AccountManager.logout, so the button visibility is worked out once the
        // account has been cleared.
        refreshLogoutButton();

        // Share content, state and mode are reset locally, then syncShareState pushes state 0 with
        // a new Handler on the current thread.
        ShareManager.getInstance().setShareContent("");
        ShareManager.getInstance().setShareState(
                0);
        ShareManager.getInstance().setShareMode(
                0);
        ShareManager.getInstance().setShareContent("");
        ShareManager.getInstance().syncShareState(
                0,
                new Handler());

        // If push is on, it is restarted with the API key rather than with a login channel, since
        // the BDUSS is now gone.
        if (BNSettingManager.getPushMode()) {
            PushManager
                    .startWork(mContext,
                            0,
                            "YOUR_PUSH_API_KEY");
        }

        // The route planner's car oil setting is reset to 0 and the two stored car-info strings
        // are blanked, so the next user starts from empty values.
        BNRoutePlaner.getInstance().setCalcPrefCarOilEnum(
                0);
        
        PreferenceHelper.getInstance(mContext).putString(
                "calc_pref_carinfostr", "");
        PreferenceHelper.getInstance(mContext).putString(
                "calc_pref_carseturl", "");
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread and may touch logoutButton
     * whatever thread LoginManager sends from; login shows the button and logout hides it, other
     * message codes are ignored.
     */
    private Handler loginStateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LoginManager.MSG_LOGIN:
                    LogUtil.e("wywy", " NaviAccountUtils.LOGIN_BUDSS_NORMAL");
                    logoutButton.setVisibility(View.VISIBLE);
                    break;
                case LoginManager.MSG_LOGOUT:
                    LogUtil.e("wywy", " NaviAccountUtils.LOGIN_BUDSS_NORMAL");
                    logoutButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 同步开关状态
     */
    private void syncButtonStates() {
        // 启动方式
        int launchMode = BNSettingManager.getDefaultLaunchMode();
        // Each block below reads one stored value and checks the matching button, as the inverse
        // of statusButtonListener. A value outside the known cases falls to the last branch: for
        // example, a stored launch mode of 5 checks RIGHT.
        if (launchMode == 0) {
            launchModeButton.setLeftBtnChecked();
        } else if (launchMode == 1) {
            launchModeButton.setMidBtnChecked();
        } else {
            launchModeButton.setRightBtnChecked();
        }

        // 日夜模式
        int dayNightMode = BNSettingManager.getNaviDayAndNightMode();
        // Example: a stored value of 3 matches neither 1 nor 2, so the else branch checks MID, the
        // position that writes 3.
        if (dayNightMode == 1) {
            dayNightModeButton.setRightBtnChecked();
        } else if (dayNightMode == 2) {
            dayNightModeButton.setLeftBtnChecked();
        } else {
            dayNightModeButton.setMidBtnChecked();
        }

        // 省电模式
        int mode = BNSettingManager.getPowerSaveMode();
        // 0 shows on RIGHT, 1 on LEFT and any other value, such as 2, on MID, mirroring the
        // listener.
        if (mode == 0) {
            powerSaveModeButton.setRightBtnChecked();
        } else if (mode == 1) {
            powerSaveModeButton.setLeftBtnChecked();
        } else {
            powerSaveModeButton.setMidBtnChecked();
        }

        // 语音唤醒
        int asrWakupMode = BNSettingManager.getAsrWakupMode();
        // 0 is LEFT and 1 is RIGHT; every other value, 2 included, shows on MID.
        if (asrWakupMode == 0) {
            voiceWakeupButton.setLeftBtnChecked();
        } else if (asrWakupMode == 1) {
            voiceWakeupButton.setRightBtnChecked();
        } else {
            voiceWakeupButton.setMidBtnChecked();
        }

        // Unlike the other three-way switches, this one has no fallback: a voice mode other than
        // 0, 1 or 2 leaves the button's current check in place.
        int voiceMode = BNSettingManager.getVoiceMode();
        if (voiceMode == 0) {
            speakModeButton.setLeftBtnChecked();
        } else if (voiceMode == 1) {
            speakModeButton.setMidBtnChecked();
        } else if (voiceMode == 2) {
            speakModeButton.setRightBtnChecked();
        }

        // Keeps the checkboxes enabled or disabled in line with the mode just shown; it does
        // nothing for a voice mode outside 0, 1 and 2.
        updateSpeakCheckBoxes(voiceMode);

        // Every boolean switch below follows the same rule: true checks LEFT and false checks
        // RIGHT.
        boolean pushMode = BNSettingManager.getPushMode();
        if (pushMode) {
            pushModeButton.setLeftBtnChecked();
        } else if (!pushMode) {
            pushModeButton.setRightBtnChecked();
        }

        boolean screenOn = BNSettingManager.isAlwaysBright();
        if (screenOn) {
            screenAlwaysOnButton.setLeftBtnChecked();
        } else {
            screenAlwaysOnButton.setRightBtnChecked();
        }

        boolean autoUpdate = BNSettingManager.isAutoUpdateNewData();
        if (autoUpdate) {
            autoUpdateButton.setLeftBtnChecked();
        } else {
            autoUpdateButton.setRightBtnChecked();
        }

        // Only 2 maps to LEFT; 3 and any other value map to RIGHT. The search-mode block below
        // uses the same rule.
        int routplanMode = BNSettingManager.getPrefRoutPlanMode();
        if (routplanMode == 2) {
            routePlanModeButton.setLeftBtnChecked();
        } else {
            routePlanModeButton.setRightBtnChecked();
        }

        int SearchMode = BNSettingManager.getPrefSearchMode();
        if (SearchMode == 2) {
            searchModeButton.setLeftBtnChecked();
        } else {
            searchModeButton.setRightBtnChecked();
        }

        boolean parkSearch = BNSettingManager.getPrefParkSearch();
        if (parkSearch) {
            parkSearchButton.setLeftBtnChecked();
        } else {
            parkSearchButton.setRightBtnChecked();
        }

        boolean routeGuide = BNSettingManager.getRouteGuideEnd();
        if (routeGuide) {
            routeGuideEndButton.setLeftBtnChecked();
        } else {
            routeGuideEndButton.setRightBtnChecked();
        }

        boolean fellowSwitch = BNSettingManager.getFellowSwitchStatus();
        if (fellowSwitch) {
            fellowSwitchButton.setLeftBtnChecked();
        } else {
            fellowSwitchButton.setRightBtnChecked();
        }

        boolean isGpsHotStart = BNSettingManager.getGPSHotStart();
        if (isGpsHotStart) {
            gpsHotStartButton.setLeftBtnChecked();
        } else {
            gpsHotStartButton.setRightBtnChecked();
        }
        
        boolean ugcShow = BNSettingManager.getUgcShow();
        if(ugcShow){
            ugcShowButton.setLeftBtnChecked();
        }else{
            ugcShowButton.setRightBtnChecked();
        }

        // Debug switches exist only in the map-mode layout, so their fields are null in car mode
        // and must not be read outside this check.
        if(BNSettingManager.isUsingMapMode()) {
            boolean nativeLog = BNSettingManager.isShowNativeLog();
            if(nativeLog){
                nativeLogButton.setLeftBtnChecked();
            }else{
                nativeLogButton.setRightBtnChecked();
            }

            boolean javaLog = BNSettingManager.isShowJavaLog();
            if(javaLog){
                javaLogButton.setLeftBtnChecked();
            }else{
                javaLogButton.setRightBtnChecked();
            }

            boolean nativeCrash = BNSettingManager.isReportNativeCrash();
            if(nativeCrash){
                nativeCrashButton.setLeftBtnChecked();
            }else{
                nativeCrashButton.setRightBtnChecked();
            }

            boolean showLocation = BNSettingManager.isShowLocationEnable();
            if(showLocation){
                showLocationButton.setLeftBtnChecked();
            }else{
                showLocationButton.setRightBtnChecked();
            }

            boolean onlineLocation = BNSettingManager.isUserAccountOnline();
            if(onlineLocation){
                userAccountButton.setLeftBtnChecked();
            }else{
                userAccountButton.setRightBtnChecked();
            }
        }
    }

    /**
     * Modes 0 and 1 enable every box and load its stored flag; mode 2 clears and disables them
     * all, and any other mode leaves them as they are.
     */
    private void updateSpeakCheckBoxes(int voiceMode) {
        // setChecked here fires checkedChangeListener once listeners are bound, but only when the
        // state changes, and then it writes back the same value it just read.
        if (voiceMode == 0 || voiceMode == 1) {
            boolean otherCameraSpeak = BNSettingManager.isElecCameraSpeakEnable();
            elecCameraCheck.setEnabled(true);
            elecCameraCheck.setChecked(otherCameraSpeak);

            boolean overSpeedSpeak = BNSettingManager.isSpeedCameraSpeakEnable();
            speedCameraCheck.setEnabled(true);
            speedCameraCheck.setChecked(overSpeedSpeak);

            boolean safeDriveSpeak = BNSettingManager.isSaftyDriveSpeakEnable();
            safeDriveCheck.setEnabled(true);
            safeDriveCheck.setChecked(safeDriveSpeak);

            boolean roadCondSpeak = BNSettingManager.isRoadConditionSpeakEnable();
            roadConditionCheck.setEnabled(true);
            roadConditionCheck.setChecked(roadCondSpeak);

            boolean straightSpeak = BNSettingManager.isStraightDirectSpeakEnable();
            straightDirectCheck.setEnabled(true);
            straightDirectCheck.setChecked(straightSpeak);
        } else if (2 == voiceMode) {
            // Each box is unchecked before it is disabled; the listener guard on mode 2 keeps
            // these programmatic changes from reaching the stored flags.
            elecCameraCheck.setChecked(false);
            elecCameraCheck.setEnabled(false);
            speedCameraCheck.setChecked(false);
            speedCameraCheck.setEnabled(false);
            safeDriveCheck.setChecked(false);
            safeDriveCheck.setEnabled(false);
            roadConditionCheck.setChecked(false);
            roadConditionCheck.setEnabled(false);
            straightDirectCheck.setChecked(false);
            straightDirectCheck.setEnabled(false);
        }
    }

    /**
     * 语音命令修改设置后同步开关状态
     */
    @Override
    public boolean onVoiceCommand(int type, int subType, int arg, Object data, boolean needResponse) {
        // Only commands of type 2 with one of the listed subtypes are handled here; everything
        // else goes to the parent class.
        if (2 == type) {
            switch (subType) {
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 46:
                case 47:
                case 48:
                case 49:
                case 54:
                case 55:
                case 56:
                case 57:
                case 58:
                case 59:
                case 60:
                case 61:
                case 62:
                case 63:
                    // When no response is needed the screen re-reads every stored value and
                    // reports the command handled; when a response is needed it returns false at
                    // once without syncing and without asking the parent class.
                    if (!needResponse) {
                        syncButtonStates();
                        return true;
                    } else {
                        return false;
                    }
                default:
                    break;
            }
        }
        // Reached for other types and for type-2 subtypes that are not listed, through the default
        // branch's break.
        return super.onVoiceCommand(type, subType, arg, data, needResponse);
    }
}
