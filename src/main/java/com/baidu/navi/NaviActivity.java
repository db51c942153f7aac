/*
 * Main screen activity. It inflates the root layout, builds a ContentFragmentManager that switches
 * content screens by integer type, and adds one shared MapFragment under them once the home screen
 * reports it was created. It ties SDK singletons to its lifecycle: the day/night, offline data and
 * route plan observers, a sensor listener active between resume and pause, and an offline-data
 * version check that repeats on mainHandler every 12 hours. Voice commands come in through
 * voiceFuncCallback and route results through routeResultHandler, and both act on screens through
 * naviFragmentManager. Orientation and style changes go to the map fragment and the current screen
 * before the cached field is updated.
 */
package com.baidu.navi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.baidu.navi.init.MapInitializer;
import com.baidu.navi.fragment.BaseFragment;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.fragment.MapContentFragment;
import com.baidu.navi.fragment.MapFragment;
import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.route.FavoriteManager;
import com.baidu.navi.route.IntentHelper;
import com.baidu.navi.route.OfflineDataManager;
import com.baidu.navi.route.PoiController;
import com.baidu.navi.route.ShareManager;
import com.baidu.navi.route.TrackSyncController;
import com.baidu.navi.route.UserCenterMsgManager;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.util.VoiceCommandHelper;
import com.baidu.navi.view.CarModeSideBar;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.DownloadNotifier;
import com.baidu.navi.view.FloatClickDialog;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navi.view.SlidingMenu;
import com.baidu.navi.view.XiaoduFloatWindow;
import com.baidu.navi.login.WalletListenerImpl;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.commontool.BNAutoDayNightHelper;
import com.baidu.navisdk.comapi.commontool.BNDayNightChangedObserver;
import com.baidu.navisdk.comapi.geolocate.ISensorChangeListener;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataObserver;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.voicecommand.APPVoiceFuncCallback;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.fellow.socket.transfer.LongConnectManager;
import com.baidu.navisdk.jni.nativeif.JNIOfflineDataControl;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.OfflineDataModel;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PackageUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.SensorAlgoFilter;
import com.baidu.navisdk.util.logic.BNSysSensorManager;
import com.baidu.navisdk.vi.VDeviceAPI;
import com.baidu.wallet.api.BaiduWallet;

/**
 * 主页面
 */
public class NaviActivity extends BaseActivity {
    /**
     * Day (true) or night (false) style last applied. updateDayNightStyle writes it only after the
     * map and the current screen have been updated.
     */
    protected boolean dayStyle;
    /**
     * Last known Configuration orientation. sensorListener reads it to decide whether the heading
     * needs the landscape correction, and updateOrientation writes it after the fragments are
     * told.
     */
    private int orientation;
    /**
     * Created in onCreate and set to null in onDestroy. The version check only reposts itself
     * while this is non-null, so nulling it stops further checks.
     */
    private Handler mainHandler = null;
    /**
     * Created once by initMapFragment. It stays null until the home screen is created, so
     * orientation and style updates skip the map before then.
     */
    private MapFragment mapFragment;

    /**
     * Created in onCreate just after the first layout work. Most methods below dereference it
     * without a null check, so they rely on onCreate having run.
     */
    private ContentFragmentManager naviFragmentManager;
    /**
     * True between onResume and onPause; exposed through isActivityResumed.
     */
    private boolean resumed = false;
    /**
     * Built with the launch intent in onCreate. Later intents are passed to handleIntent by
     * onNewIntent.
     */
    private IntentHelper mainController;
    /**
     * At most one loading dialog is held. The show methods dismiss and replace a showing one.
     */
    private LoadingDialog loadingDialog;
    /**
     * Non-null while a quit confirmation exists. The dismiss listener resets it, which is what
     * isQuitDialogShowing relies on.
     */
    private MessageDialog quitDialog = null;
    /**
     * Built on the first showTipDialog call and reused afterwards.
     */
    private MessageDialog dataVersionDialog = null;
    private FloatClickDialog voiceHelpDialog;
    /**
     * Inflated layout root. initSlidingMenu looks the menu up in it.
     */
    private ViewGroup rootView;
    /**
     * Created in onCreate but only registered with BNRoutePlaner in onHomeFragmentCreated; removed
     * in onDestroy.
     */
    private RoutePlanObserver routePlanObserver = null;
    /**
     * Holds the activity itself. It is used for preferences, the network check, notifications and
     * the POI and share result handlers.
     */
    private Context appContext = null;
    /**
     * Backs the isDestroyed override. It is set at the very end of onDestroy and cleared in
     * onCreate.
     */
    private boolean destroyed = false;
    /**
     * Null until initSlidingMenu runs. onBackPressed and animateSlidingMenu check for null.
     */
    private SlidingMenu slidingMenu;
    /**
     * When set, its float view is removed in onDestroy.
     */
    private XiaoduFloatWindow mapPanel;
    // 全屏触摸HomeFragment以及其他CarModeSideBarFragment页面，控制禁止交互
    private View forbidTouchView;
    private View launchView;// 启动遮罩
    private AbsoluteLayout animCanvas;// 动画canvas
    private ImageView animMaskImage;// 动画遮罩
    /**
     * Background behind animMaskImage. Both are bound to the sliding menu and hidden together by
     * hideMapMask.
     */
    private ViewGroup animMaskBgContainer;
    private ViewGroup containerFrame;// 所有fragment container
    /**
     * Sees every touch in dispatchTouchEvent before normal dispatch. It is called with a null
     * view, and its return value is ignored.
     */
    private View.OnTouchListener touchListener;

    /**
     * true if currently in dataUpdate state
     */
    private boolean dataUpdating = false;
    /**
     * Plain flag with no logic here. The setter and getter below are its only access in this
     * class.
     */
    private boolean dataVersionMismatch = false;
    private boolean mapEnterAnimationNeeded = false;
    /**
     * With orientationBeforeLock, it lets setOrientationLocked restore the orientation that was
     * requested before the first lock.
     */
    private boolean orientationLocked = false;
    private int orientationBeforeLock = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * Created lazily by getCarModeSideBar, and only when the current using mode is not 1.
     */
    private CarModeSideBar carModeSideBar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BNAutoDayNightHelper.getInstance().addObserver(dayNightObserver);
        refreshDayNightStyle();
        // 设置各个模块功能的上下文
        appContext = this;
        // 初始化主页面的带消息机制的Handler
        mainHandler = new Handler();

        // ScreenUtil is initialised before the layout is inflated and the fragments are created.
        ScreenUtil.getInstance().init(this);

        // 设置Activity的上下文
        BNaviModuleManager.setActivity(this); // 储存当前Activity实例
        // 获取主界面的整体装载容器
        rootView = (ViewGroup) getLayoutInflater().inflate(
                R.layout.activity_main, null);

        // 设置logo
        ImageView mAnzhiIv = (ImageView) rootView
                .findViewById(R.id.iv_anzhi_logo);
        // The logo appears only for that channel, and only if the layout contains the view;
        // otherwise it keeps its layout visibility.
        if (PackageUtil.isChannelAnzhi() && mAnzhiIv != null) {
            mAnzhiIv.setVisibility(View.VISIBLE);
        }

        setContentView(rootView);

        // 设置当前启动模式
        updateUsingMode();

        forbidTouchView = findViewById(R.id.forbid_touch_view);
        launchView = findViewById(R.id.launch_view);
        animMaskBgContainer = (ViewGroup) findViewById(R.id.animImageMask_bg);
        animMaskImage = (ImageView) findViewById(R.id.animImageMask);
        animCanvas = (AbsoluteLayout) findViewById(R.id.animCanvas);
        containerFrame = (ViewGroup) findViewById(R.id.contain_frame);

        forbidTouchView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The touch blocker starts hidden. Screens turn it on through setForbidTouch.
        setForbidTouch(false);

        // 初始化fragment管理者
        naviFragmentManager = new ContentFragmentManager(this);
        PoiController.getInstance().setNaviFragmentManager(naviFragmentManager);

        // 设置当前的屏幕方向
        orientation = getResources().getConfiguration().orientation;

        // Registered before the first screen is shown, so offline events raised while that screen
        // starts are observed.
        registerOfflineObserver();

        // First screen shown at start: type 257.
        naviFragmentManager.showFragment(257, null);
        // 线路规划观察者，需要下载离线数据时跳转到下载页
        routePlanObserver = new RoutePlanObserver(
                this,
                new RoutePlanObserver.IJumpToDownloadListener() {

                    @Override
                    public void onJumpToDownloadOfflineData() {
                        ContentFragmentManager manager = NaviActivity.this
                                .getNaviFragmentManager();
                        // The callback can arrive while the activity is finishing, or before the
                        // manager exists; in either case it does nothing. Otherwise it opens type
                        // 97, the same screen the OpenDownloadManager intent opens.
                        if (NaviActivity.this.isFinishing() || null == manager) {
                            return;
                        }
                        manager.showFragment(97, null);
                    }
                });

        BaseFragment.initBeforeAll(this);

        // Activity接收处理外界调起的intent
        mainController = new IntentHelper(this,
                NaviActivity.this.naviFragmentManager,
                this.getIntent());

        // 注册语音指令回调
        BNVoiceCommandController.getInstance().setAPPVoiceFuncCallback(voiceFuncCallback);

        // 初始化百度钱包
        WalletListenerImpl listener = new WalletListenerImpl(NaviActivity.this);
        BaiduWallet.getInstance().initWallet(listener);

        destroyed = false;

        // The first check runs 12 * 60 * 60 * 1000 = 43,200,000 ms (12 hours) after creation.
        // onDestroy removes the pending post.
        if (mainHandler != null) {
            // 开启定时检测离线数据新版本
            mainHandler.postDelayed(checkNewVersionTask,
                    12 * 60 * 60 * 1000);
        }

    }

    public void releaseMapController() {
        // Releases the IntentHelper built in onCreate, if there is one.
        if (mainController != null) {
            mainController.release();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.e("NaviActivity", "~~~ onRestart");

        // 通知插件框架切回前台
        PluginController.getInstance().notifyPluginFramework(
                IPluginAccessible.K_PLUGIN_EVENT_ROUTE_GUIDE_FOREGROUND, "navi.foreground", null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The foreground service, the background event and the clearing of sEnabled all depend on
        // the application having finished initialising. The run environment below is set to 0
        // regardless; onResume sets it back to 1.
        if (BaiduNaviApplication.getInstance().isInitialized()) {
            // 启动前台服务
            ForegroundService.start(this);
            // 通知插件框架切到后台
            PluginController.getInstance().notifyPluginFramework(
                    IPluginAccessible.K_PLUGIN_EVENT_ROUTE_GUIDE_BACKGROUND, "navi.background", null);

            if (BaiduNaviApplication.sEnabled) {
                BaiduNaviApplication.sEnabled = false;
            }

        }

        LongConnectManager.getInstance().setPhoneRunEnviroment(0);
    }

    protected void onDestroy() {
        // Teardown undoes onCreate in roughly reverse order. The pending version check is removed
        // and mainHandler nulled first, so a check thread already running cannot repost. The
        // module activity is cleared, route plan events stop, and the foreground service is
        // stopped before super.onDestroy. Afterwards the float view, side bar, notifications and
        // offline observer are released, and destroyed is set last.
        BNAutoDayNightHelper.getInstance().deleteObserver(dayNightObserver);
        if (mainHandler != null) {
            mainHandler.removeCallbacks(checkNewVersionTask);
            mainHandler = null;
        }

        BNaviModuleManager.setActivity(null);
        // after removeRoutePlanObserver, no longer receive statechange messages
        removeRoutePlanObserver();
        // 停止前台服务
        ForegroundService.stop(this);
        super.onDestroy();

        if (mapPanel != null) {
            mapPanel.removeFloatView();
        }
        if (carModeSideBar != null) {
            carModeSideBar.onDestroy();
        }
        DownloadNotifier.getInstance(appContext).cancelAll();
        unregisterOfflineObserver();
        destroyed = true;
    }

    @Override
    protected void onResume() {
        // Sensor updates flow only while resumed, and onPause removes the listener. The foreground
        // service started in onStop is stopped here.
        super.onResume();

        // 添加传感器监听器
        BNSysSensorManager
                .getInstance()
                .addSensorChangeListener(sensorListener);

        ForegroundService.stop(this);

        resumed = true;

        LongConnectManager.getInstance().setPhoneRunEnviroment(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Counterpart of the registration in onResume, so no headings reach BNRoutePlaner while
        // paused.
        BNSysSensorManager
                .getInstance()
                .removeSensorChangeListener(sensorListener);
        resumed = false;
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    /**
     * Back is offered first to an open sliding menu, then to the current screen. Only if neither
     * handles it is one back-stack entry popped. With an empty back stack nothing happens; the
     * activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        // 如果menu页面处于显示状态，则先关闭
        ContentFragment currentFragment = naviFragmentManager.getCurrentFragment();
        if ((null != slidingMenu && slidingMenu.closeIfShown())
                || (null != currentFragment
                && currentFragment.onBackPressed())) {
            // its event was handled
        } else {
            // 退栈
            if (naviFragmentManager.getBackStackCount() > 0) {
                naviFragmentManager.back(null);
            }

        }
    }

    /**
     * The current screen gets the first chance at the touch; only if it returns false does the
     * activity handle it.
     */
    public boolean onTouchEvent(MotionEvent event) {

        ContentFragment currentFragment = naviFragmentManager.getCurrentFragment();
        if (currentFragment != null && currentFragment.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same fan-out as a programmatic updateOrientation call: map, then current screen, then
        // the cached field.
        updateOrientation(newConfig.orientation);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent is ignored. The extra OpenDownloadManager equal to "open" shows type 97
        // unless type 97 is already current, which avoids opening it twice. Every other intent
        // goes to the IntentHelper.
        if (intent != null) {
            String isOpenOfflineDownload = intent.getStringExtra("OpenDownloadManager");
            if (isOpenOfflineDownload != null && isOpenOfflineDownload.equals("open")) {
                int taskId = naviFragmentManager.getCurrentFragmentType();
                if (taskId != 97) {
                    naviFragmentManager.showFragment(97, null);
                }
            } else {
                mainController.handleIntent(intent);
            }
        }
    }

    public void setRequestedOrientation(int requestedOrientation) {
        // Repeated requests for the orientation already requested are dropped, so
        // setOrientationLocked can call this freely.
        if (getRequestedOrientation() != requestedOrientation) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    public void setForbidTouch(boolean forbid) {
        if (forbid) {
            forbidTouchView.setVisibility(View.VISIBLE);
        } else {
            forbidTouchView.setVisibility(View.GONE);
        }
    }

    public View getLaunchCoverView() {
        return launchView;
    }

    /**
     * Removes the cover from the content frame, drops its background and nulls the field, so any
     * later call is a no-op. Exceptions during removal are swallowed. If the cover is not a direct
     * child of android.R.id.content, removeView leaves it in place.
     */
    public void onLaunchCoverHidden() {
        if (launchView != null) {
            try {
                ViewGroup vg = (ViewGroup) getWindow().getDecorView()
                        .findViewById(android.R.id.content);
                if (vg != null) {
                    vg.removeView(launchView);
                }
            } catch (Exception e) {
            }
            launchView.setBackgroundDrawable(null);
            launchView = null;
        }
    }

    /**
     * 获取当前Fragment管理类
     */
    public ContentFragmentManager getNaviFragmentManager() {
        return naviFragmentManager;
    }

    /**
     * Returns a new dialog on each call, not the held loadingDialog; the show methods store the
     * result.
     */
    public LoadingDialog getLoadingDialog() {
        return new LoadingDialog(this);
    }

    public void handleBackPressed() {
        // The message depends on the offline download status. Status 1 and status 2 each replace
        // the default resource text with their own fixed string, and any other status keeps the
        // default. Confirming calls exitApp(true), and dismissal resets quitDialog. Failures while
        // showing are swallowed.
        String showMsg = ResourceUtils
                .getString(R.string.alert_quit_app_content);
        OfflineDataModel offlineDataModel = (OfflineDataModel) NaviDataEngine
                .getInstance().getModel("OfflineDataModel");
        int status = offlineDataModel.getOfflineDataDownloadStatus();
        if (status == 1) {
            showMsg = "\u9000\u51fa\u5c06\u6682\u505c\u6570\u636e\u4e0b\u8f7d\uff0c\u786e\u5b9a\u9000\u51fa\u767e\u5ea6\u5bfc\u822a?";
        } else if (status == 2) {
            showMsg = "\u9000\u51fa\u5c06\u5bfc\u81f4\u6570\u636e\u66f4\u65b0\u5931\u8d25\uff0c\u786e\u5b9a\u9000\u51fa\u767e\u5ea6\u5bfc\u822a?";
        }

        quitDialog = new MessageDialog(this)
                .updateTitle(R.string.alert_quit)
                .setMessage(showMsg)
                .updateFirstBtn(R.string.alert_cancel)
                .highlightSecondBtnText()
                .updateSecondBtnListener(
                        new CommonDialog.ButtonClickListener() {

                            @Override
                            public void onClick() {
                                exitApp(true);
                            }
                        }).updateSecondBtn(R.string.alert_confirm);
        quitDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        quitDialog = null;
                    }
                });

        if (!quitDialog.isShowing()) {
            try {
                quitDialog.show();
            } catch (Exception e) {
            }
        }

    }

    /**
     * The home screen (either mode) is up: the shared map goes in under the screens, the sliding
     * menu is built and route plan events start to arrive.
     */
    public void onHomeFragmentCreated() {
        // Both init calls return early once their object exists, so a home screen created again
        // does not add a second map fragment or menu.
        initMapFragment();
        initSlidingMenu();
        addRoutePlanObserver();
    }

    /** The car-mode home finished its entry: the launch cover goes if it is still there. */
    public void onHomeReady() {
        onLaunchCoverHidden();
    }

    /**
     * The car-mode side bar, once the car-mode home has brought it up, shows in home mode while
     * the home is showing.
     */
    public void setHomeShowing(boolean showing) {
        // Unlike showCarModeSideBar, this never creates the bar; before the car-mode home brings
        // it up, the call does nothing.
        if (carModeSideBar != null) {
            carModeSideBar.setHomeMode(showing);
        }
    }

    /** The first map screen shown after the launch fades in once. */
    public void setMapEnterAnimationNeeded() {
        mapEnterAnimationNeeded = true;
    }

    /** Returns whether the map fade-in is still due, and marks it done. */
    public boolean takeMapEnterAnimation() {
        // Read-and-clear: after setMapEnterAnimationNeeded, the first call returns true and every
        // later call returns false until the flag is set again.
        boolean needed = mapEnterAnimationNeeded;
        mapEnterAnimationNeeded = false;
        return needed;
    }

    public void hideMapMask() {
        if (animMaskImage != null) {
            animMaskImage.setVisibility(View.GONE);
        }
        if (animMaskBgContainer != null) {
            animMaskBgContainer.setVisibility(View.GONE);
        }
    }

    /** Set when the offline data does not match the app; the home shows the tip once. */
    public boolean isDataVersionMismatch() {
        return dataVersionMismatch;
    }

    public void setDataVersionMismatch(boolean mismatch) {
        dataVersionMismatch = mismatch;
    }

    /** Guard mode keeps the screen on (car mode, outside route planning and route detail). */
    public void updateGuardMode(boolean on) {
        // Passed straight to VDeviceAPI. The caller decides when guard mode applies.
        VDeviceAPI.setScreenAlwaysOn(on);
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            // Toggles the window fullscreen flag; nothing else tracks this state.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Locking keeps the present orientation whatever the device does; unlocking gives back the
     * orientation requested before.
     */
    public void setOrientationLocked(boolean locked) {
        // Only the first lock saves the earlier request. A second lock call re-requests the
        // current orientation but keeps the saved value. Example: requested UNSPECIFIED, device in
        // landscape; locking saves UNSPECIFIED and requests LANDSCAPE, and unlocking requests
        // UNSPECIFIED again. Unlocking when not locked does nothing.
        if (locked) {
            if (!orientationLocked) {
                orientationBeforeLock = getRequestedOrientation();
                orientationLocked = true;
            }
            setRequestedOrientation(getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientationLocked) {
            orientationLocked = false;
            setRequestedOrientation(orientationBeforeLock);
        }
    }

    public boolean isQuitDialogShowing() {
        return quitDialog != null && quitDialog.isShowing();
    }

    public void exitApp(boolean afterEgineInit) {
        // Reports one statistics bucket by favourite count: counts below 6 give the first label, 6
        // to 11 the second, 12 or more the third. For example, 8 favourites report
        // "6<=favCount<12".
        int favoriteCount = FavoriteManager.getInstance().getFavoriteCount();
        if (favoriteCount < 6) {
            StatisticManager.onEvent(BaiduNaviApplication.getInstance()
                    .getApplicationContext(), "410319",
                    "1<=favCount<6");
        } else if (favoriteCount >= 6 && favoriteCount < 12) {
            StatisticManager.onEvent(BaiduNaviApplication.getInstance()
                    .getApplicationContext(), "410319",
                    "6<=favCount<12");
        } else if (favoriteCount >= 12) {
            StatisticManager.onEvent(BaiduNaviApplication.getInstance()
                    .getApplicationContext(), "410319",
                    "favCount>=12");
        }

        // With the engine initialised, the voice callback is cleared, the map cache is saved and
        // download notifications are cancelled before finishing. Both paths post the application
        // shutdown 100 ms after finish, and pass the flag to it.
        if (afterEgineInit) {
            BNVoiceCommandController.getInstance()
                    .setAPPVoiceFuncCallback(null);

            // 在应用结束前执行cache重写
            BNMapController.getInstance().SaveCache();

            DownloadNotifier.getInstance(this).cancelAll();
            finish();

            // new Handler() binds to the calling thread's Looper, so exitApp has to be called on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((BaiduNaviApplication) getApplication())
                            .shutdown(true);
                }
            }, 100);
        } else {
            finish();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((BaiduNaviApplication) getApplication())
                            .shutdown(false);
                }
            }, 100);
        }
    }

    // sensor changed listener

    private ISensorChangeListener sensorListener = new ISensorChangeListener() {
        @Override
        public void onSensorChange(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                SensorAlgoFilter sensorAlgoFilter = new SensorAlgoFilter();
                sensorAlgoFilter.execute(event.values[0]);

                float angle_x = event.values[0]; // 绕z轴
                float angle_y = event.values[1]; // 绕x轴
                float angle_z = event.values[2]; // 绕y轴
                int accuracy = event.accuracy;

                // In landscape the heading is shifted 90 degrees, in the direction set by the sign
                // of values[2], then wrapped into 0 to under 360. Example: 300 with a positive
                // values[2] becomes 390 and then 30; 20 with a non-positive values[2] becomes -70
                // and then 290.
                if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                    if (angle_z > 0) {
                        angle_x += 90;
                    } else {
                        angle_x -= 90;
                    }
                    if (angle_x >= 360) {
                        angle_x -= 360;
                    } else if (angle_x < 0) {
                        angle_x += 360;
                    }
                }

                // Readings with accuracy 0 or below are dropped and not passed on.
                if (accuracy > 0) {
                    BNRoutePlaner.getInstance().triggerSensorAngle(angle_x,
                            accuracy);
                }
            }
        }
    };


    /**
     * The map is told first, then the current screen, and the cached orientation used by
     * sensorListener is written last.
     */
    public void updateOrientation(int orientation) {

        // 更新MapFragment的横竖屏模式
        if (mapFragment != null) {
            mapFragment.updateOrientation(orientation);
        }

        ContentFragment currentFragment = naviFragmentManager.getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.updateOrientation(orientation);
        }

        this.orientation = orientation;
    }

    /**
     * 更新整套图面白天黑夜的风格
     *
     * @param dayMode true为白天风格
     */
    public void updateDayNightStyle(boolean dayMode) {
        // 更新资源
        ResourceUtils.setDayStyle(dayMode);
        // 更新各个模块样式
        BNStyleManager.setDayStyle(dayMode);

        // 更新地图
        if (mapFragment != null) {
            mapFragment.updateStyle(dayMode);
        }

        // Only the map and the current screen are told directly. Screens further down the back
        // stack are not updated here.
        ContentFragment currentFragment = naviFragmentManager.getCurrentFragment();

        // 更新当前Fragment
        if (currentFragment != null) {
            currentFragment.updateStyle(dayMode);
        }

        dayStyle = dayMode;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isDayStyle() {
        return dayStyle;
    }

    public void initMapFragment() {
        // The fragment is built once and added to map_frame. commitAllowingStateLoss lets the add
        // go through even after the activity state has been saved, where commit would throw.
        if (mapFragment == null) {
            mapFragment = new MapFragment();
            if (!mapFragment.isAdded()) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(R.id.map_frame, mapFragment);
                ft.commitAllowingStateLoss();
            }

        }

    }

    public void addRoutePlanObserver() {
        // Called from onHomeFragmentCreated, so route plan events, including the jump to the
        // download page, arrive only after the home screen exists.
        BNRoutePlaner.getInstance().addObserver(routePlanObserver);
    }

    /**
     * 删除线路规划的观察者，该方法目前只在onDestroy中使用
     */
    private void removeRoutePlanObserver() {
        // onDestroy calls this before super.onDestroy, so no state-change events reach the
        // observer after that point.
        BNRoutePlaner.getInstance().deleteObserver(routePlanObserver);
    }

    public void registerOfflineObserver() {
        // Called from onCreate and paired with unregisterOfflineObserver in onDestroy.
        BNOfflineDataManager.getInstance().addObserver(offlineDataObserver);
        // The update log records finished updates from now on.
        OfflineDataManager.getInstance();
    }

    public void unregisterOfflineObserver() {
        BNOfflineDataManager.getInstance()
                .deleteObserver(offlineDataObserver);
    }

    public void setDataUpdating(boolean flag) {
        // offlineDataObserver sets this to true. Anything that clears it has to call this with
        // false.
        dataUpdating = flag;
    }

    public boolean isDataUpdating() {
        return dataUpdating;
    }

    /**
     * 检查离线数据新版本Runnable
     */
    private Runnable checkNewVersionTask = new Runnable() {
        public void run() {

            try {
                Thread thread = new Thread("checkNewVersionForyunhe") {
                    public void run() {

                        try {
                            if (NetworkUtils
                                    .isNetworkAvailable(appContext)) {
                                JNIOfflineDataControl jniOffData = JNIOfflineDataControl
                                        .getInstance();
                                Bundle detail = new Bundle();
                                // Output buffer of 35 ints filled by the native check, together
                                // with the detail bundle.
                                int[] param = new int[35];
                                boolean checked = jniOffData.checkNewVer(
                                        detail, param);
                                if (checked) {
                                    return;
                                }

                            }

                            // 注册下次的检测
                            if (mainHandler != null) {
                                mainHandler
                                        .postDelayed(checkNewVersionTask,
                                                12 * 60 * 60 * 1000);
                            }
                        } catch (Throwable e) {

                        }

                    }
                };
                thread.start();
            } catch (Throwable e) {

            }
        }
    };

    /**
     * The dialog is built only on the first call, so its message stays the first dialogTitle given
     * even if later calls pass another. The back key is disabled. Both buttons set
     * NAVI_SHOW_ONLINE_USE to false and dismiss the dialog; the first one also opens type 97. It
     * is shown only if it is not already showing and the activity is not finishing.
     */
    public void showTipDialog(String dialogTitle) {
        if (dataVersionDialog == null) {
            dataVersionDialog = new MessageDialog(this)
                    .setMessage(dialogTitle)
                    .updateBackKey(false)
                    .updateFirstBtn(
                            R.string.data_ver_not_match_download)
                    .highlightFirstBtnText()
                    .updateFirstBtnListener(
                            new CommonDialog.ButtonClickListener() {

                                @Override
                                public void onClick() {
                                    PreferenceHelper
                                            .getInstance(
                                                    NaviActivity.this.appContext)
                                            .putBoolean(
                                                    "NAVI_SHOW_ONLINE_USE",
                                                    false);

                                    if (dataVersionDialog != null) {
                                        dataVersionDialog.dismiss();
                                    }

                                    naviFragmentManager
                                            .showFragment(97,
                                                    null);
                                }
                            })
                    .updateSecondBtn(
                            R.string.data_ver_not_match_online)
                    .updateSecondBtnListener(
                            new CommonDialog.ButtonClickListener() {

                                @Override
                                public void onClick() {
                                    PreferenceHelper
                                            .getInstance(
                                                    NaviActivity.this.appContext)
                                            .putBoolean(
                                                    "NAVI_SHOW_ONLINE_USE",
                                                    false);

                                    if (dataVersionDialog != null) {
                                        dataVersionDialog.dismiss();
                                    }
                                }
                            });
        }
        if (dataVersionDialog != null && !dataVersionDialog.isShowing()
                && !isFinishing()) {
            dataVersionDialog.show();
        }
    }

    /**
     * Only message 3 with error code 277 has an effect here, and it sets dataUpdating. All other
     * messages are ignored.
     */
    private BNOfflineDataObserver offlineDataObserver = new BNOfflineDataObserver() {

        @Override
        public void update(BNSubject subject, int message, int errorCode,
                           Object obj) {
            switch (message) {
                case 3:
                    if (errorCode == 277) {
                        setDataUpdating(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    public void refreshDayNightStyle() {
        // The helper re-evaluates the mode; any change comes back through dayNightObserver.
        BNAutoDayNightHelper.getInstance().updateDayNightMode();
    }

    /**
     * On message 1, errorCode carries the mode. It always goes to the map controller; 2 and 4 also
     * switch the UI to day, and 3 and 5 switch it to night. Any other value changes only the map
     * style.
     */
    private BNDayNightChangedObserver dayNightObserver = new BNDayNightChangedObserver() {
        @Override
        public void update(BNSubject subject, int message, int errorCode, Object obj) {
            if (message == 1) {

                BNMapController.getInstance().setStyleMode(errorCode);
                // 切换daynight样式
                switch (errorCode) {
                    case 2:
                    case 4:
                        updateDayNightStyle(true);
                        break;
                    case 3:
                    case 5:
                        updateDayNightStyle(false);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the current screen first; an unhandled key falls back to the default Activity
        // handling.
        if (naviFragmentManager.getCurrentFragment() != null
                && naviFragmentManager.getCurrentFragment().onKeyDown(keyCode,
                event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns mainController, which is null only before onCreate has built it.
     */
    public IntentHelper getIntentHelper() {

        if (mainController != null) {

            return mainController;
        }

        return null;
    }

    public void refreshCurrentFragment() {
        // Only screen type 260 is refreshed, and it is refreshed by calling its onResume directly,
        // outside the fragment lifecycle.
        int fragmentType = naviFragmentManager.getCurrentFragmentType();
        if (fragmentType == 260) {
            ContentFragment fragment = naviFragmentManager.getCurrentFragment();
            if (fragment != null) {
                fragment.onResume();
            }
        }
    }

    /**
     * Holds a single listener; a new one replaces the old, and null removes it.
     */
    public void setTouchListener(View.OnTouchListener l) {
        touchListener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener only observes: it gets a null view and cannot stop dispatch.
        if (touchListener != null) {
            touchListener.onTouch(null, ev);
        }
        // ret starts true, so if dispatch throws, the exception is printed and the event counts as
        // consumed.
        boolean ret = true;
        try {
            ret = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Handles voice commands from BNVoiceCommandController. Each boolean method returns whether
     * the command was handled, and several also send a reply code back through
     * commonVoiceCommandResponse.
     */
    private APPVoiceFuncCallback voiceFuncCallback = new APPVoiceFuncCallback() {

        // At most one dialog is kept; poiDataNotNew dismisses a showing one before building the
        // next.
        private MessageDialog poiDataDialog = null;

        @Override
        public boolean exitAPP() {
            exitApp(true);
            return true;
        }

        @Override
        public boolean switchDayNightMode(int mode) {
            // The new mode is saved first, so the refresh that follows evaluates it.
            BNSettingManager.setNaviDayAndNightMode(mode);
            refreshDayNightStyle();
            return true;
        }

        @Override
        public boolean nameSearch(String key) {

            // Opens screen type 34 in name-search mode with the spoken key and the latest voice
            // command types. It returns false, leaving the command unhandled, when there is no
            // fragment manager.
            boolean handle = false;
            Bundle bundle = new Bundle();
            bundle.putInt("incoming_type", 3);
            bundle.putBoolean("poi_center_mode", false);
            bundle.putString("voice_key", key);
            bundle.putInt("Key_Bundle_VC_Top_Type", BNVoiceCommandController.getInstance().getLastestVCTopType());
            bundle.putInt("Key_Bundle_VC_Sub_Type", BNVoiceCommandController.getInstance().getLastestVCSubType());
            if (naviFragmentManager != null) {
                naviFragmentManager.showFragment(34, bundle);
                handle = true;
            }
            return handle;
        }

        @Override
        public boolean spaceSearch(String key) {

            // Same as nameSearch except poi_center_mode is true.
            boolean handle = false;
            Bundle bundle = new Bundle();
            bundle.putInt("incoming_type", 3);
            bundle.putBoolean("poi_center_mode", true);
            bundle.putString("voice_key", key);
            bundle.putInt("Key_Bundle_VC_Top_Type", BNVoiceCommandController.getInstance().getLastestVCTopType());
            bundle.putInt("Key_Bundle_VC_Sub_Type", BNVoiceCommandController.getInstance().getLastestVCSubType());
            if (naviFragmentManager != null) {
                naviFragmentManager.showFragment(34, bundle);
                handle = true;
            }
            return handle;
        }

        // Always returns true. The voice reply code is 1 when a route plan starts, 2 when it cannot
        // (no location fix), and 5 when no home address is set; goOffice uses 6 for a missing
        // company address.
        @Override
        public boolean goHome() {
            // 发起算路请求
            if (AddressSettingModel.hasSetHomeAddr(appContext)) {
                // routeResultHandler receives the plan result; on message 4 it opens type 52.
                boolean planned = MapInitializer.getInstance().startRoutePlan(AddressSettingModel.getHomeAddrNode(appContext), routeResultHandler);
                BNVoiceCommandController.getInstance().commonVoiceCommandResponse(BNVoiceCommandController.getInstance().getLastestVCTopType(), planned ? 1 : 2);
            } else {
                BNVoiceCommandController.getInstance().commonVoiceCommandResponse(BNVoiceCommandController.getInstance().getLastestVCTopType(), 5);
            }
            return true;
        }

        @Override
        public boolean goOffice() {
            // 发起算路请求
            if (AddressSettingModel.hasSetCompAddr(appContext)) {
                boolean planned = MapInitializer.getInstance().startRoutePlan(AddressSettingModel.getCompAddrNode(appContext), routeResultHandler);
                BNVoiceCommandController.getInstance().commonVoiceCommandResponse(BNVoiceCommandController.getInstance().getLastestVCTopType(), planned ? 1 : 2);
            } else {
                BNVoiceCommandController.getInstance().commonVoiceCommandResponse(BNVoiceCommandController.getInstance().getLastestVCTopType(), 6);
            }
            return true;
        }


        @Override
        public boolean onFullview() {
            // The zoom argument depends on orientation: portrait passes 1, and any other
            // orientation passes 3.
            RGEngineControl.getInstance().enableManualSound();
            BNRouteGuider.getInstance().SetFullViewState(true);
            BNRouteGuider.getInstance().setBrowseStatus(true);
            if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
                BNRouteGuider.getInstance().ZoomToFullView(1);
            } else {
                BNRouteGuider.getInstance().ZoomToFullView(3);
            }
            return true;
        }

        @Override
        public String myLoc() {
            // The reply code is 1 when the current screen is a MapContentFragment and has been
            // asked to locate; otherwise it is 3. The returned string is "done" in both cases.
            int answerType = 3;
            ContentFragment fragment = naviFragmentManager.getCurrentFragment();
            if (fragment instanceof MapContentFragment) {
                ((MapContentFragment) fragment).locateMyPosition();
                answerType = 1;
            }
            BNVoiceCommandController.getInstance().commonVoiceCommandResponse(BNVoiceCommandController.getInstance().getLastestVCTopType(), answerType);
            return "done";
        }

        @Override
        public boolean changeLocationMode(int locationMode) {
            return VoiceCommandHelper.applyLocationMode(locationMode);
        }

        @Override
        public boolean washCar() {
            return VoiceCommandHelper.replyTextVoice();
        }

        @Override
        public boolean weather() {
            return VoiceCommandHelper.replyWeatherVoice();
        }

        @Override
        public boolean limitLine() {
            return VoiceCommandHelper.replyTrafficRestrictionVoice();
        }

        @Override
        public void poiDataNotNew() {
            if (poiDataDialog != null && poiDataDialog.isShowing()) {
                poiDataDialog.dismiss();
            }
            // The dialog cannot be cancelled by back or an outside touch. Only its buttons close
            // it: the first just dismisses, and the second opens type 97 and dismisses.
            poiDataDialog = new MessageDialog(NaviActivity.this);
            poiDataDialog
                    .setMessage(ResourceUtils
                            .getString(R.string.voicecommand_poi_data_not_new_tips));
            poiDataDialog
                    .updateFirstBtn(ResourceUtils
                            .getString(R.string.voicecommand_poi_data_not_new_cancel_btn));
            poiDataDialog
                    .updateSecondBtn(ResourceUtils
                            .getString(R.string.voicecommand_poi_data_not_new_go_download_btn));
            poiDataDialog
                    .updateFirstBtnListener(new CommonDialog.ButtonClickListener() {

                        @Override
                        public void onClick() {
                            if (poiDataDialog != null) {
                                poiDataDialog.dismiss();
                            }
                        }
                    });
            poiDataDialog
                    .updateSecondBtnListener(new CommonDialog.ButtonClickListener() {

                        @Override
                        public void onClick() {
                            if (naviFragmentManager != null) {
                                naviFragmentManager
                                        .showFragment(97,
                                                null);
                                poiDataDialog.dismiss();
                            }

                        }
                    });
            poiDataDialog.setCancelable(false);
            poiDataDialog.show();
        }

        @Override
        public int getPageType() {
            // Reports the current screen type, or 0 when there is no fragment manager.
            return naviFragmentManager != null ? naviFragmentManager.getCurrentFragmentType()
                    : 0;
        }

        @Override
        public boolean onOtherVoiceFunc(int value0, int value1, int value2,
                                        int value3) {
            // Every other voice function is reported as not handled.
            return false;
        }

        @Override
        public void showVoiceHelp() {
            showVoiceHelpDialog();
        }
    };

    /**
     * 算路结果的handler
     */
    private Handler routeResultHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    if (naviFragmentManager != null) {
                        naviFragmentManager
                                .showFragment(52,
                                        null);
                    }
                    BNRoutePlaner.getInstance().removeRouteResultHandler(
                            routeResultHandler);
                    break;
                case 7:
                    BNRoutePlaner.getInstance().removeRouteResultHandler(
                            routeResultHandler);
                    break;
                case 32:
                    BNRoutePlaner.getInstance().removeRouteResultHandler(
                            routeResultHandler);
                    break;
                default:
                    break;
            }
        }
    };

    public void dismissLoadingDialog() {
        // The field is cleared only when the dialog was showing; a dialog that is not showing
        // stays referenced.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showLoadingDialog() {
        // Any showing dialog is replaced. Cancelling the new one cancels the running POI query.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        loadingDialog = getLoadingDialog();
        loadingDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        BNPoiSearcher.getInstance().cancelQuery();
                    }
                });

        loadingDialog.show();
    }

    public void showLoadingDialog(
            final DialogInterface.OnCancelListener cancelListener) {
        // Like showLoadingDialog(), but cancelling calls the given listener instead; with a null
        // listener, cancelling does nothing more.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        loadingDialog = getLoadingDialog();
        loadingDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (cancelListener != null) {
                            cancelListener.onCancel(loadingDialog);
                        }
                    }
                });

        loadingDialog.show();
    }

    public boolean isLoadingDialogShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void showVoiceHelpDialog() {
        // Nothing happens before appContext is set in onCreate. Any previous help dialog is closed
        // before a new one is shown.
        if (appContext == null)
            return;

        dismissVoiceHelpDialog();
        voiceHelpDialog = new FloatClickDialog(appContext);
        if (voiceHelpDialog.isShowing()) {
            voiceHelpDialog.dismiss();
        }

        if (!voiceHelpDialog.isShowing() && appContext != null) {
            voiceHelpDialog.show();
        }
    }

    public void dismissVoiceHelpDialog() {
        // The field is cleared even when the dialog was not showing.
        if (voiceHelpDialog == null || appContext == null) {
            return;
        }

        if (voiceHelpDialog.isShowing()) {
            voiceHelpDialog.dismiss();
        }

        voiceHelpDialog = null;
    }




    /**
     * A default launch mode of 1 selects using mode 1 and 2 selects 2. With 0 (ask) the start is
     * in using mode 1 until the mode choice answers; once screens run, the answer stays.
     */
    public void updateUsingMode() {
        int launchMode = BNSettingManager.getDefaultLaunchMode();
        if (launchMode == 0) {
            // naviFragmentManager is null only until onCreate creates it, so in ask mode the reset
            // to 1 happens only on the onCreate call. Later calls keep the chosen mode.
            if (naviFragmentManager == null) {
                BNSettingManager
                        .setCurrentUsingMode(1);
            }
        } else {
            if (1 == launchMode) {
                BNSettingManager
                        .setCurrentUsingMode(1);
            } else {
                BNSettingManager
                        .setCurrentUsingMode(2);
            }
        }
    }

    /**
     * Returns null in using mode 1. In any other mode it builds the bar once from
     * layout_carmode_side_bar and makes that view visible; it stays null if the layout lacks the
     * view.
     */
    private CarModeSideBar getCarModeSideBar() {
        if (1 == BNSettingManager
                .getCurrentUsingMode()) {
            return null;
        } else {
            if (carModeSideBar == null) {
                View barView = findViewById(R.id.layout_carmode_side_bar);
                if (barView != null) {
                    barView.setVisibility(View.VISIBLE);
                    carModeSideBar = new CarModeSideBar(this, barView,
                            naviFragmentManager);
                }
            }
            return carModeSideBar;
        }
    }

    public void showCarModeSideBar(boolean ishome) {
        // May create the bar on first use, then sets its home mode and makes it visible.
        CarModeSideBar sideBar = getCarModeSideBar();
        if (sideBar != null) {
            sideBar.setHomeMode(ishome);
            sideBar.getBarView().setVisibility(View.VISIBLE);
        }
    }

    public void hideCarModeSideBar() {
        // Going through getCarModeSideBar can create the bar, and make its view visible, just
        // before it is hidden.
        CarModeSideBar sideBar = getCarModeSideBar();
        if (sideBar != null) {
            sideBar.getBarView().setVisibility(View.GONE);
        }
    }

    public void addCarModeSideBarView(View barView) {
        // Only outside using mode 1. The view is first detached by clearing all children of its
        // old parent, siblings included. The side bar container is then emptied and receives the
        // view with wrap-content width and full height.
        if (1 != BNSettingManager
                .getCurrentUsingMode()) {
            if (barView != null) {
                if (barView.getParent() != null
                        && barView.getParent() instanceof ViewGroup) {
                    ViewGroup tempRoot = (ViewGroup) barView.getParent();
                    tempRoot.removeAllViews();
                }
                ViewGroup parentView = (ViewGroup) findViewById(R.id.layout_carmode_side_bar);
                if (parentView != null) {
                    parentView.removeAllViews();
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    parentView.addView(barView, lp);
                }
            }

        }
    }

    /**
     * Built once: the inflated right bar and tap-to-close frame become the menu's centre and right
     * views, and the menu is given the animation canvas, the container, both mask views and the
     * fragment manager.
     */
    public void initSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = (SlidingMenu) rootView.findViewById(R.id.right_menu);
            View contentCenter = getLayoutInflater().inflate(
                    R.layout.slide_right_bar, null);
            // 右侧空白点击取消view
            View emptyView = getLayoutInflater().inflate(
                    R.layout.slide_right_frame, null);
            emptyView.setFocusable(false);
            slidingMenu.setRightView(emptyView);
            slidingMenu.setCenterView(contentCenter);
            slidingMenu.setAnimCanvas(animCanvas);
            slidingMenu.setContainer(containerFrame);
            slidingMenu.bindMask(animMaskImage, animMaskBgContainer);
            slidingMenu.setFragManager(naviFragmentManager);
            slidingMenu.invalidate();
        }
    }

    public void animateSlidingMenu(boolean openMenu, View[] hideExceptView) {
        // Does nothing before initSlidingMenu has run.
        if (slidingMenu != null) {
            slidingMenu.openMenu(openMenu, hideExceptView);
        }
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("hlq",
                "requestCode:  " + requestCode + " resultCode:  "
                        + resultCode + "  data: " + data);
        // Results are routed by the current screen type: 258 and 33 go to PoiController, 87 and
        // 115 to TrackSyncController, 289 to UserCenterMsgManager, and 321 to 323 to ShareManager.
        // Any other type, or no manager, falls back to PoiController. Example: with screen 322
        // current, ShareManager gets the result.
        if (naviFragmentManager != null) {
            int fragmentType = naviFragmentManager.getCurrentFragmentType();
            LogUtil.e("hlq", "onActivityResult:1111 " + requestCode
                    + " currentFragmentType " + fragmentType);
            if (fragmentType == 258
                    || fragmentType == 33) {
                PoiController.getInstance().onActivityResult(appContext, requestCode, resultCode,
                        data);
            } else if (fragmentType == 87
                    || fragmentType == 115) {
                TrackSyncController.getInstance().onActivityResult(appContext, requestCode,
                        resultCode, data);
            } else if (fragmentType == 289) {
                UserCenterMsgManager.getInstance().onActivityResult(appContext, requestCode,
                        resultCode, data);
            } else if (fragmentType == 321
                    || fragmentType == 322
                    || fragmentType == 323) {
                ShareManager.getInstance().onActivityResult(appContext, requestCode,
                        resultCode, data);
            } else {
                PoiController.getInstance().onActivityResult(appContext, requestCode, resultCode,
                        data);
            }
        } else {
            PoiController.getInstance().onActivityResult(appContext, requestCode, resultCode,
                    data);
        }
    }
}
