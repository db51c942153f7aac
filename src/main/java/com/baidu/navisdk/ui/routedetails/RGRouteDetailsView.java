/*
 * Runs the route-detail page shown after route planning. It inflates a portrait or landscape
 * layout and lists each planned route as an outline item. The user picks a route by tapping an
 * item, tapping the map or by voice, then starts real or simulated navigation; otherwise a
 * countdown starts navigation unless the page is touched first. Route data comes from
 * BNRoutePlaner.getRouteInfo, and when that returns 1 a one-shot main-thread handler waits for the
 * guide route build and repeats the call. Shared flags (mCurrentRouteIndex, mIsDetailOpen,
 * mIsNodeBrowse, mIsSeeOtherRoute) steer onUpdateOrientation, the common rebuild path used after
 * rotation, replanning and leaving node browse. onShow registers the planner handler and map
 * observer and onHide removes them, while parking points from PoiSearchModel are drawn on map
 * layer 4 and shown in a ParkDetailView.
 */
package com.baidu.navisdk.ui.routedetails;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.RoutePlanOutlineItem;
import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;
import com.baidu.navisdk.model.datastruct.SearchParkPoi;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.model.params.MsgDefine;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMRouteItemView;
import com.baidu.navisdk.ui.routeguide.model.RGParkPointModel;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.navisdk.ui.routeguide.subview.RGBaseView;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtilsNonStatic;
import com.baidu.navisdk.ui.widget.RouteDetailLayout;
import com.baidu.navisdk.ui.widget.RoutePlanPreferenceDialog;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.statistic.NaviStatItem;
import com.baidu.navisdk.util.statistic.RoutePlanStatItem;
import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Page view for choosing among planned routes; all child view fields stay null until
 * onUpdateOrientation runs initViews and findView, so callers must trigger that rebuild before the
 * page is used.
 */
public class RGRouteDetailsView extends RGBaseView {
    /**
     * Seconds NaviCountDownTask counts before calling startRealNavi on its own; both initViews and
     * the replan-success case pass this value.
     */
    private static final int NAVI_COUNT_DOWN_TIME = 10;
    private static final String TAG = "RoutePlan";
    /**
     * Milliseconds the car guide text stays visible before mGuideTextGone hides it again.
     */
    private static final int GUIDE_SHOW_TIME = 5 * 1000;

    /**
     * Hosting activity, used for inflation, for reading the current orientation and as context for
     * child views; the countdown task checks it is non-null before touching the UI.
     */
    private Activity mActivity = null;
    /**
     * Non-null only after showParkDetail created a parking panel; onUpdateOrientation rebuilds the
     * panel from it, while onBackPressed and clearParkDetailAfterReCalc set it back to null so
     * later rebuilds skip it.
     */
    private ParkDetailView mParkDetailView = null;
    /**
     * Receives page events such as start navigation, page jumps and side panel show/hide; every
     * call site checks it for null, so with no listener those actions do nothing.
     */
    private IBNRouteDetailsListener mBNRouteDetailsListener = null;
    /**
     * 路线的大纲数据->大纲->小结小结
     */
    private ArrayList<RoutePlanOutlineItem> mRoutePlanOutlineItemList;
    /**
     * Fetched once from NaviDataEngine in initData; the parse methods refill it for whichever
     * route was queried last, so getters such as getTrafficLightCnt always describe the most
     * recently parsed bundle.
     */
    private RoutePlanModel mRoutePlanModel = null;
    /**
     * Gate for startNaviCountDown: a task is created only while this is true and it is cleared
     * right after, so rotations and other rebuilds do not restart the countdown; the
     * replan-success case sets it back to true.
     */
    private boolean mIsFisrtCountDown = true;

    /**
     * Root view; the constructor inflates it once and initViews re-inflates children into the same
     * group, so getRootView returns the same object across rotations.
     */
    private ViewGroup mGroupView;
    /**
     * 大纲条目视图列表
     */
    ArrayList<RGRouteDetailsOutlineItemView> mViewList;
    /**
     * 手势监听
     */
    private GestureDetector mGestureDetector;
    /**
     * 是否打开了路线详情
     */
    private boolean mIsDetailOpen = false;
    /**
     * 当前选中路线的下标
     */
    private int mCurrentRouteIndex = 0;

    /**
     * 规划结合所在的表格布局 ll->linearLayout,tv->textView,iv->imageView
     */
    private LinearLayout mRouteDetailLL, mRouteDetailInnerLL, mRouteOutlineLL, mStartNaviLL,
            mStartNaviLLInner, mRouteNodeLL;
    /**
     * Node list for the selected route, replaced by a new instance each time setupRouteNode runs.
     */
    private RouteDetailLayout mRouteNodeView;

    /**
     * 限行信息
     */
    private RelativeLayout mRouteAvoidLL, mRLStartNaviParent;
    /**
     * The plain and New fee views are separate sets: updateLightTollOilUI writes only the New
     * ones, while showRouteDetail writes both.
     */
    private TextView mRouteAvoidTv, mViaTv, mViaTitle, mGuideText, mLights, mOilCost,
            mTollTv, mLightsNew, mOilCostNew, mTollTvNew;
    private ImageView mAvoidCloseIv, mBtnBack, mBtnOpenPreference;
    /**
     * Shows the countdown text; made visible when a countdown task starts, hidden by
     * cancleCountDownTask and kept hidden in see-other-route mode.
     */
    private TextView mStartNaviTextView;
    private View mDrivingDividerLine;
    private View mSeparateLine, mRouteSeparateSpace;
    private RelativeLayout mDrivingTimeViewRL, mRouteNodeBrowserRL, mPreferenceLayout;
    /**
     * Node browser created by setupRouteNodeBrowser; onUpdateOrientation asks it for the node
     * currently showing so browsing resumes at the same node after rotation.
     */
    private RGMMRouteItemView mRouteItemView;
    /**
     * Handle area whose touches are fed to mGestureDetector; a tap or fling on it opens or closes
     * the inner detail panel.
     */
    private View mLocker;
    /**
     * Recreated and re-added every time showRouteDetail receives a non-null drive-info bundle.
     */
    private DrivingTimeView mDrivingTimeView;
    private LinearLayout mRLLigtsFeesNew;
    private TextView mTvInnerStartNavi, mTvInnerAnalogStartNavi;
    /**
     * Starts as portrait, so the constructor always inflates the portrait layout; initViews and
     * onUpdateStyle later overwrite it with the real configuration.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * True while the node browser replaces the route detail panel; onUpdateOrientation reopens the
     * browser when set, and the back, close and landscape back handlers clear it before
     * rebuilding.
     */
    private boolean mIsNodeBrowse = false;
    /**
     * Set through setIsSeeOtherRoute; when true the preference button is hidden, the countdown
     * never starts, outline items show a time difference, start navigation switches route instead,
     * and parking points are not shown.
     */
    private boolean mIsSeeOtherRoute = false;

    /**
     * Running countdown task, or null after cancleCountDownTask cancelled it.
     */
    private NaviCountDownTask mCountDownTask;
    /**
     * When true the map observer ignores route clicks (event 278); set while parking points are
     * focused or the parking panel is open, and cleared by onUpdateOrientation and
     * initRouteDetailMapDisplayOnce.
     */
    private boolean mForbidRouteMapClick = false;
    /**
     * True from startNaviCountDown until cancleCountDownTask runs; while false,
     * cancleCountDownTask returns at once, so the many touch handlers that call it cost nothing
     * after the first cancel.
     */
    private boolean mIsCountDowning;
    /**
     * 路线规划统计信息
     */
    private RoutePlanStatItem mStatItem;
    /**
     * 车辆显示配置
     */
    private boolean mIsCarMode = false;

    /**
     * 停车场View
     */
    private View mParkFocuseBtn;
    /**
     * Whether the map is currently zoomed onto parking points; the park button uses it to toggle
     * between focusParkMap and the route overview.
     */
    private boolean mIsParkPoiFocus = false;

    /**
     * Set by showParkButton and cleared after a replan; onUpdateOrientation shows the button again
     * after a rebuild when it is set.
     */
    private boolean mHasParkPoi = false;
    /**
     * 是否显示交通灯、路桥费、油费一栏
     */
    private boolean mIsNewFeeSHow = false;
    /**
     * 偏好设置对话框
     */
    RoutePlanPreferenceDialog mPrefDialog;
    /**
     * 停车场按钮动画
     */
    TranslateAnimation anim;
    /**
     * Assigned only in checkGuideShow, and only while the remaining guide count is above zero;
     * otherwise it keeps its earlier value (null at first) and is passed to
     * RoutePlanPreferenceDialog as is.
     */
    private Bundle preferenceBundle;

    /**
     * Bound to the main looper; onShow registers it with the planner and onHide removes it, so
     * plan results only reach this page while it is shown.
     */
    private Handler mRPHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The case logged as onRoutePlanSuccess drops the park detail and park layer left
                // from the previous plan, then rebuilds the whole view through
                // onUpdateOrientation. After the rebuild it resets the countdown flag so a fresh
                // countdown can start.
                // mHasParkPoi is cleared only after the rebuild, so the rebuild may still show the
                // park button, and hideParkButton hides it again.
                case 4:
                    LogUtil.e(TAG, "onRoutePlanSuccess");
                    clearParkDetailAfterReCalc();
                    onUpdateOrientation(mOrientation);
                    mIsFisrtCountDown = true;
                    startNaviCountDown(NAVI_COUNT_DOWN_TIME);
                    mHasParkPoi = false;//先将停车场的按钮置为false
                    //停车场的按钮隐藏掉
                    hideParkButton();
                    if (mBNRouteDetailsListener != null) {
                        // Reported only after the view has been rebuilt for the new plan.
                        mBNRouteDetailsListener.onUpdate(2, 0, 0, null);
                    }
                    break;
                case 7:
                    LogUtil.e(TAG, "onRoutePlanFail");
                    // Both a failed and a cancelled plan ask the listener to jump to page 2 with
                    // no bundle.
                    backToHome(null);
                    break;
                case 32:
                    LogUtil.e(TAG, "onRoutePlanCanceled");
                    backToHome(null);
                    break;
            }
        }
    };

    /**
     * BNMapController观察者
     */
    private BNMapObserver mBNMapObserver = new BNMapObserver() {
        @Override
        public void update(BNSubject subject, int type, int event, Object data) {
            // Only map events of type 1 are handled; anything else is ignored.
            if (1 == type) { // 地图事件
                switch (event) {
                    // The MapItem's mItemID is used directly as the route index; the steps match
                    // tapping an outline item, but the detail panel's open or closed state is left
                    // as it is.
                    case 278:
                        if (!mForbidRouteMapClick) {
                            MapItem item = (MapItem)data;
                            int tag = item.mItemID;
                            // The index is stored before any range check; an out-of-range tag only
                            // skips focusing an item, the later steps still receive it.
                            mCurrentRouteIndex = tag;
                            cancleCountDownTask();
                            for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                                itemView.unfocusItem();
                            }
                            if (mViewList != null && tag >= 0 && tag < mViewList.size()) {
                                RGRouteDetailsOutlineItemView currentItem = mViewList.get(tag);
                                currentItem.focusItem();
                            }
                            setupAvoidInfo(tag);
                            BNRoutePlaner.getInstance().selectRoute(tag);
                            BNMapController.getInstance().updateLayer(13);
                            updateIndicator(mCurrentRouteIndex);
                        }
                        break;
                    // A tap on the parking background layer opens or pages the parking detail
                    // panel.
                    case 265:
                        handleClickPoiBkgLayer((MapItem)data);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 定时隐藏引导文字
     */
    private Runnable mGuideTextGone = new Runnable() {
        @Override
        public void run() {
            if (mGuideText != null) {
                mGuideText.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Only stores arguments, loads model data, sets map layer mode 5 and inflates the root;
     * content and listeners are added later by onUpdateOrientation.
     */
    public RGRouteDetailsView(Activity activity, boolean isForRoutePlan, boolean isCarmode) {
        mActivity = activity;
        mIsCarMode = isCarmode;
        initData();
        BNMapController.getInstance().setLayerMode(5);
        // mOrientation still holds its initial portrait value here, so this branch always inflates
        // the portrait layout; initViews inflates the layout for the real orientation.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mGroupView = (ViewGroup) JarUtils.inflate(mActivity, R.layout.nsdk_layout_rd_route_detail_new, null);
        } else {
            mGroupView = (ViewGroup) JarUtils.inflate(mActivity, R.layout.nsdk_layout_rd_route_detail_new_land, null);
        }
        BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
                "410364", "410364");
    }

    /**
     * Must run before statistics, which pairs the switch start time set here with an end time.
     */
    private void initData() {
        mRoutePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        mRoutePlanOutlineItemList = new ArrayList<>();
        mStatItem = RoutePlanStatItem.getInstance();
        // Start of the route-switch interval that statistics closes with mRouteSwitchEndTime.
        mStatItem.mRouteSwitchStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * 判断是否需要ui引导操作车辆显示设置显示提示信息
     */
    private void checkGuideShow() {
        // Remaining number of times the guide text may appear; each call with a positive count
        // decrements it whether or not the text ends up shown, and since findView calls this
        // method, every page rebuild uses up one.
        int hasShowTime = BNSettingManager.getRouteDetailGuideTextShowTimes();
        LogUtil.e("wywy", "checkGuideShow=" + hasShowTime);
        if (hasShowTime > 0) {
            hasShowTime--;
            BNSettingManager.setRouteDetailGuideTextShowTimes(hasShowTime);
            // With no known location, a 0,0 point is passed to getPreferenceOptions instead.
            GeoPoint point = BNGeoLocateManager.getInstance().getLastValidLocation();
            if (point == null) {
                point = new GeoPoint();
                point.setLatitudeE6(0);
                point.setLongitudeE6(0);
            }
            WeakReference<Context> weakContext = new WeakReference<Context>(mActivity);
            Context ctx = weakContext.get();
            int settingNetMode = PreferenceHelper.getInstance(ctx.getApplicationContext())
                    .getInt("NAVI_RP_NET_MODE", 3);
            preferenceBundle = BNRoutePlaner.getInstance().getPreferenceOptions(true, settingNetMode,
                    point.getLongitudeE6(), point.getLatitudeE6());
            int mCalcPreference = BNRoutePlaner.getInstance().getCalcPreference();
            String mCarNoStr = BNRoutePlaner.getInstance().getCalcPrefCarNo();
            boolean mHasCarNo = false;
            if (preferenceBundle != null) {
                //读取可显示的偏好项
                int[] mIdArr = preferenceBundle.getIntArray("preferenceID");
                // mHasCarNo turns true only if option id 32 is among the offered preference ids.
                if (mIdArr != null && mIdArr.length > 0) {
                    for (int i = 0; i < mIdArr.length; i++) {
                        if (mIdArr[i] == 32) {
                            mHasCarNo = true;
                            break;
                        }
                    }
                }
            }
            // Two ways to show the guide: option 32 offered and bit 0x20 of the calc preference
            // clear, or the bit set while no car number is stored. For example, preference 0x21
            // with an empty car number takes the second branch; 0x01 takes the first.
            if (mHasCarNo && ((mCalcPreference & 0x20) == 0) && mGuideText != null) {
                mGuideText.setVisibility(View.VISIBLE);
                // Posted on the main-thread handler, so the text is hidden 5 s later on the UI
                // thread.
                mRPHandler.postDelayed(mGuideTextGone, GUIDE_SHOW_TIME);
            }
            if (mHasCarNo && ((mCalcPreference & 0x20) != 0) && StringUtils.isEmpty(mCarNoStr) && mGuideText != null) {
                mGuideText.setVisibility(View.VISIBLE);
                mRPHandler.postDelayed(mGuideTextGone, GUIDE_SHOW_TIME);
            }
            LogUtil.e("wywy", "setRouteDetailGuideTextShowTimes=" + hasShowTime);
        }
    }

    /**
     * 初始化视图
     */
    private View initViews() {
        // Layer 13 is shown again on every rebuild, undoing showParkDetail hiding it.
        BNMapController.getInstance().showLayer(13, true);
        // Real orientation read here drives the layout choice and every later portrait or
        // landscape branch.
        mOrientation = mActivity.getResources().getConfiguration().orientation;
        // Each rebuild starts with the inner panel closed; onShow and triggerRouteDetailInnerOpen
        // reopen it.
        mIsDetailOpen = false;
        if (mGroupView != null)
            mGroupView.removeAllViews();
        // Children are inflated into the existing root, so the root object survives the rebuild
        // while every child view is new.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            JarUtils.inflate(mActivity, R.layout.nsdk_layout_rd_route_detail_new, mGroupView);
        } else {
            JarUtils.inflate(mActivity, R.layout.nsdk_layout_rd_route_detail_new_land, mGroupView);
        }
        // Must come before setupRouteOutline, which returns at once while mRouteOutlineLL is null.
        findView();
        setupRouteOutline();
        // Starts a task only while mIsFisrtCountDown is true, so after the first rebuild this call
        // only sets mIsCountDowning.
        startNaviCountDown(NAVI_COUNT_DOWN_TIME);
        // Hidden on every rebuild; onUpdateOrientation shows it again if mHasParkPoi is set.
        hideParkButton();
        // A new detector per rebuild feeds the locker's touch listener.
        mGestureDetector = new GestureDetector(mActivity, new MyOnGestureListener());
        return mGroupView;
    }

    public View getRootView() {
        return mGroupView;
    }

    /**
     * Rebinds every child field after a rebuild; a lookup gives null when the inflated layout
     * lacks that id, which is why most users of these fields check for null.
     */
    private void findView() {
        if (mGroupView != null) {
            mRouteDetailLL = (LinearLayout) mGroupView.findViewById(R.id.ll_route_detail);

            mRouteDetailInnerLL = (LinearLayout) mGroupView.findViewById(R.id.ll_route_detail_inner);
            mRouteOutlineLL = (LinearLayout) mGroupView.findViewById(R.id.ll_route_outline);
            mStartNaviLL = (LinearLayout) mGroupView.findViewById(R.id.ll_start_navi);

            mDrivingTimeViewRL = (RelativeLayout) mGroupView.findViewById(R.id.rl_driving_time_view);
            mSeparateLine = mGroupView.findViewById(R.id.route_separate_line);
            mRouteSeparateSpace = mGroupView.findViewById(R.id.route_separate_space);

            mRouteNodeLL = (LinearLayout) mGroupView.findViewById(R.id.ll_route_node_list);
            mRouteAvoidLL = (RelativeLayout) mGroupView.findViewById(R.id.rl_avoid_info);

            mViaTv = (TextView) mGroupView.findViewById(R.id.tv_via);
            mViaTitle = (TextView) mGroupView.findViewById(R.id.tv_via_title);

            mTollTv = (TextView) mGroupView.findViewById(R.id.tv_toll);

            mLights = (TextView) mGroupView.findViewById(R.id.tv_lights);
            mOilCost = (TextView) mGroupView.findViewById(R.id.tv_oilcost);

            mTollTvNew = (TextView) mGroupView.findViewById(R.id.tv_toll_new);
            mLightsNew = (TextView) mGroupView.findViewById(R.id.tv_lights_new);
            mOilCostNew = (TextView) mGroupView.findViewById(R.id.tv_oilcost_new);
            //后退键,以及设置
            mBtnBack = (ImageView) mGroupView.findViewById(R.id.left_imageview);
            mBtnOpenPreference = (ImageView) mGroupView.findViewById(R.id.right_imageview);
            // Runs after each inflation, because the new layout shows the preference button again.
            if (mIsSeeOtherRoute && mBtnOpenPreference != null) {
                //如果是查看其他路线,将偏好设置按钮隐藏
                mBtnOpenPreference.setVisibility(View.GONE);
            }
            mDrivingDividerLine = mGroupView.findViewById(R.id.driving_time_divider_line);

            mRouteAvoidTv = (TextView) mGroupView.findViewById(R.id.tv_avoid_info);
            mAvoidCloseIv = (ImageView) mGroupView.findViewById(R.id.iv_close_avoid);
            mStartNaviTextView = (TextView) mGroupView.findViewById(R.id.tv_start_navi);
            mStartNaviLLInner = (LinearLayout) mGroupView.findViewById(R.id.ll_start_navi_inner);

            mRouteNodeBrowserRL = (RelativeLayout) mGroupView.findViewById(R.id.rl_route_node_browser_bar);
            mLocker = mGroupView.findViewById(R.id.ll_route_locker);
            mPreferenceLayout = (RelativeLayout) mGroupView.findViewById(R.id.preference_list_layout);
            mRLLigtsFeesNew = (LinearLayout) mGroupView.findViewById(R.id.ll_route_info_ligts_fees_new);

            mTvInnerStartNavi = (TextView) mGroupView.findViewById(R.id.tv_start_navi_inner);
            mTvInnerAnalogStartNavi = (TextView) mGroupView.findViewById(R.id.tv_analog_start_navi_inner);

            mGuideText = (TextView) mGroupView.findViewById(R.id.guide_text);
            // Only the portrait layout's start-navigation parent is looked up.
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mRLStartNaviParent = (RelativeLayout) mGroupView.findViewById(R.id.rl_start_navi_parent);
            }
            // Called from every findView, so each rebuild consumes one guide showing.
            checkGuideShow();
        }
    }

    /**
     * Listeners must be attached again after every rebuild because the inflated views are new;
     * onUpdateOrientation calls this right after initViews.
     */
    private void setListner() {
        if (mStartNaviLL != null) {
            //开始导航
            mStartNaviLL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Fast double taps are dropped so navigation cannot be started twice.
                    if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                        BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
                                "410272", "410272");
                        // Cancelled first so the countdown cannot also call startRealNavi after
                        // this tap.
                        cancleCountDownTask();
                        startRealNavi();
                    }
                }
            });
        }

        if (mTvInnerStartNavi != null) {
            mTvInnerStartNavi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                        BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
                                "410272", "410272");
                        cancleCountDownTask();
                        startRealNavi();
                    }
                }
            });
        }

        if (mTvInnerAnalogStartNavi != null) {
            mTvInnerAnalogStartNavi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                        BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
                                "410270", "410270");
                        cancleCountDownTask();
                        // Simulated navigation; startNavi skips the route parse and statistics
                        // that startRealNavi performs.
                        startNavi(true);
                    }
                }
            });
        }

        if (mBtnBack != null) {
            mBtnBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ForbidDaulClickUtils.isFastDoubleClick()) {
                        return;
                    }
                    BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
                            "410268", "410268");
                    cancleCountDownTask();
                    // Reuses onBackPressed so the button follows the same close order as the
                    // system back key.
                    onBackPressed();
                }
            });
        }


        if (mBtnOpenPreference != null) {
            mBtnOpenPreference.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
                            "410269", "410269");
                    cancleCountDownTask();
                    // Cancels the countdown first so navigation cannot start while preferences are
                    // being edited.
                    setupPreferenceList();
                }
            });
        }

        if (mGroupView != null) {
            mGroupView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false lets child views still receive the touch; the only effect
                    // here is stopping the countdown.
                    cancleCountDownTask();
                    return false;
                }
            });
        }

        if (mAvoidCloseIv != null) {
            mAvoidCloseIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ForbidDaulClickUtils.isFastDoubleClick()) {
                        return;
                    }
                    // Hides the banner only until setupAvoidInfo runs for another route and may
                    // show it again.
                    mRouteAvoidLL.setVisibility(View.GONE);
                }
            });
        }

        if (mLocker != null) {
            mLocker.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 注意返回值
                    mGestureDetector.onTouchEvent(event);
                    // Consuming the touch is needed so the detector receives the whole gesture
                    // from down to up or fling.
                    return true;
                }
            });
        }
    }

    public void onInitView() {
    }

    /**
     * 刷新数据
     *
     * @param b
     */
    @Override
    public void updateData(Bundle b) {
    }

    /**
     * 销毁回调
     */
    @Override
    public void destory() {
        // Only stops the countdown; the handler and map observer are removed in onHide.
        cancleCountDownTask();
    }

    /**
     * 是否是查看其他路线
     *
     * @param isSeeOtherRoute 传入的参数
     */
    public void setIsSeeOtherRoute(boolean isSeeOtherRoute) {
        // Must be set before onUpdateOrientation, because findView, setupRouteOutline and
        // startNaviCountDown read it during the rebuild.
        mIsSeeOtherRoute = isSeeOtherRoute;
    }


    /**
     * 添加路线详情页面监听
     *
     * @param lis 事件监听
     */
    public void setBNRouteDetailsListener(final IBNRouteDetailsListener lis) {
        mBNRouteDetailsListener = lis;
    }

    /**
     * 移除路线详情页面监听
     */
    public void removeBNRouteDetailsListener() {
        mBNRouteDetailsListener = null;
    }

    /**
     * Rebuilds the whole page in a fixed order: views, listeners, colors, map fit, then parking
     * panel, park button and node browser restored from the flags that survived.
     */
    public void onUpdateOrientation(int orientation) {
        //横竖屏切换时恢复地图交互
        mForbidRouteMapClick = false;
        initViews();
        setListner();
        onUpdateStyle(BNStyleManager.getDayStyle());
        if (mBNRouteDetailsListener != null) {
            mBNRouteDetailsListener.onResetMapCtrlPanel();
        }
        // Fits the map to the selected route, fetching route data first when the model has no
        // nodes.
        initRouteDetailMapDisplay();

        int indext = 0;
        // showParkDetail creates a new panel, so the page index is read from the old panel first
        // to reopen it on the same parking entry.
        if (mParkDetailView != null) {
            indext = mParkDetailView.getCurrentIndex();
            showParkDetail(indext);
        }
        // Read again from the panel just created by showParkDetail.
        if (mParkDetailView != null) {
            indext = mParkDetailView.getCurrentIndex();
        }
        if (mHasParkPoi) {
            showParkButton();
        }
        // The node browser reopens at the node it was showing, and the park button is hidden again
        // since the code above may have shown it.
        if (mIsNodeBrowse) {
            int itemPosition = 0;
            if (mRouteItemView != null) {
                itemPosition = mRouteItemView.getCurShowingItem();
            }
            setupRouteNodeBrowser(itemPosition);
            hideParkButton();
        }
        // Restores the parking page index on the rebuilt panel when it is visible.
        if (getIsParkDetailViewVisible()) {
            mParkDetailView.setCurrentItem(indext);
        }
    }

    /**
     * Applies BNStyleManager colors and drawables to the views bound by findView; every view is
     * null-checked because a lookup can fail.
     */
    public void onUpdateStyle(boolean dayStyle) {
        if (mRouteDetailInnerLL != null) {
            mRouteDetailInnerLL
                    .setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_route_detial_panel));
        }
        if (mLightsNew != null) {
            mLightsNew.setTextColor(BNStyleManager
                    .getColor(R.color.nsdk_rg_park_detail_sub_title));
        }
        if (mOilCostNew != null) {
            mOilCostNew.setTextColor(BNStyleManager
                    .getColor(R.color.nsdk_rg_park_detail_sub_title));
        }
        if (mTollTvNew != null) {
            mTollTvNew.setTextColor(BNStyleManager
                    .getColor(R.color.nsdk_rg_park_detail_sub_title));
        }
        if (mViaTv != null) {
            mViaTv.setTextColor(BNStyleManager
                    .getColor(R.color.nsdk_route_detial_text_sub_unfocus));
        }
        if (mLights != null) {
            mLights.setTextColor(BNStyleManager
                    .getColor(R.color.nsdk_route_detial_text_sub_unfocus));
        }
        if (mOilCost != null) {
            mOilCost.setTextColor(BNStyleManager
                    .getColor(R.color.nsdk_route_detial_text_sub_unfocus));
        }
        if (mTollTv != null) {
            mTollTv.setTextColor(BNStyleManager
                    .getColor(R.color.nsdk_route_detial_text_sub_unfocus));
        }
        if (mViaTv != null) {
            mViaTv.setTextColor(BNStyleManager
                    .getColor(R.color.nsdk_route_detial_text_sub_unfocus));
        }
        if (mViaTitle != null) {
            mViaTitle.setTextColor(BNStyleManager
                    .getColor(R.color.nsdk_route_detial_text_sub_unfocus));
        }
        // Orientation is read again to pick the closed-panel locker drawable, pull-up in portrait
        // and pull-left in landscape; triggerRouteDetailInnerOpen switches to the pull-down or
        // pull-right drawable when the panel opens.
        mOrientation = mActivity.getResources().getConfiguration().orientation;
        if (mLocker != null) {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mLocker.setBackgroundDrawable(BNStyleManager
                        .getDrawable(R.drawable.nsdk_drawable_locker_pull_up));
            } else {
                mLocker.setBackgroundDrawable(BNStyleManager
                        .getDrawable(R.drawable.nsdk_drawable_locker_pull_left));
            }
        }
        if (mRouteOutlineLL != null) {
            mRouteOutlineLL.setBackgroundColor(BNStyleManager
                    .getColor(R.color.nsdk_route_detial_panel));
        }
        if (mRLLigtsFeesNew != null) {
            mRLLigtsFeesNew.setBackgroundColor(BNStyleManager
                    .getColor(R.color.nsdk_route_detial_panel));
        }
        if (mSeparateLine != null) {
            mSeparateLine.setBackgroundColor(BNStyleManager
                    .getColor(R.color.nsdk_route_detial_divider));
        }
        if (mRLStartNaviParent != null) {
            mRLStartNaviParent.setBackgroundColor(BNStyleManager
                    .getColor(R.color.nsdk_route_detial_panel));
        }
        if (mRouteSeparateSpace != null) {
            mRouteSeparateSpace.setBackgroundColor(BNStyleManager
                    .getColor(R.color.nsdk_route_detial_panel));
        }
        if (mStartNaviLLInner != null) {
            mStartNaviLLInner.setBackgroundColor(BNStyleManager
                    .getColor(R.color.nsdk_route_detial_panel));
        }
        // tv_inner_analog_start_navi_text
        if (mTvInnerAnalogStartNavi != null) {
            mTvInnerAnalogStartNavi.setTextColor(BNStyleManager
                    .getColor(R.color.nsdk_route_detial_analog_start_navi_text));
            mTvInnerAnalogStartNavi.setBackgroundDrawable(BNStyleManager
                    .getDrawable(R.drawable.nsdk_drawable_detail_frame));
        }
        if (mDrivingDividerLine != null) {
            mDrivingDividerLine.setBackgroundColor(BNStyleManager
                    .getColor(R.color.nsdk_route_detial_divider));
        }
    }

    @Override
    public void onShow() {
        // Asks the listener to show its side panel, matching the closed detail state.
        if (mBNRouteDetailsListener != null) {
            mBNRouteDetailsListener.onShowSidePanel();
        }
        // Registration is paired with removal in onHide; plan results and map taps are missed
        // while hidden.
        BNRoutePlaner.getInstance().addRouteResultHandler(mRPHandler);
        BNMapController.getInstance().addObserver(mBNMapObserver);
        // Any rebuild resets mIsDetailOpen, so this only refreshes the panel when it was opened
        // after the last rebuild.
        if (mIsDetailOpen) {
            showRouteDetail(mCurrentRouteIndex);
        }
    }

    @Override
    public void onHide() {
        // Removes both registrations made in onShow.
        BNRoutePlaner.getInstance().removeRouteResultHandler(mRPHandler);
        BNMapController.getInstance().deleteObserver(mBNMapObserver);
    }

    /**
     * 处理返回键
     *
     * @return 总是返回true
     */
    public boolean onBackPressed() {
        // Closes one layer per press in this priority: preference panel, node browser, parking
        // panel, then the page itself.
        if (mPreferenceLayout.getVisibility() == View.VISIBLE) {
            closePreferenceDialog();
        } else if (mIsNodeBrowse) {
            // Same exit steps as the node browser's close and back buttons. The rebuild leaves the
            // panel closed, so updateLightTollOil runs and the final triggerRouteDetailInnerOpen
            // opens the detail panel.
            mIsNodeBrowse = false;
            onUpdateOrientation(mOrientation);
            for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                itemView.unfocusItem();
            }
            if (mCurrentRouteIndex >= 0 && mCurrentRouteIndex < mViewList.size()) {
                RGRouteDetailsOutlineItemView itemView = mViewList.get(mCurrentRouteIndex);
                itemView.focusItem();
            }
            setupAvoidInfo(mCurrentRouteIndex);
            BNRoutePlaner.getInstance().selectRoute(mCurrentRouteIndex);
            BNMapController.getInstance().updateLayer(13);
            // 更新交通信息
            if (mIsDetailOpen) {
                showRouteDetail(mCurrentRouteIndex);
            } else {
                updateLightTollOil(mCurrentRouteIndex);
            }
            // 点击指示器
            updateIndicator(mCurrentRouteIndex);
            // 路线详情是否显示
            triggerRouteDetailInnerOpen(mCurrentRouteIndex);
            showParkPoiOnMap();
        } else {
            //查看其他路线时先恢复当前的路线
            if (mIsSeeOtherRoute) {
                // The current route is restored before the state machine is told about the back
                // action.
                mRoutePlanModel.restoreCurRouteNaviBrowseInfo();
                BNRouteGuider.getInstance().cancelOtherRoute();
                RouteGuideFSM.getInstance().run("[返回]按钮点击");
            }
            if (getIsParkDetailViewVisible()) {
                // Cleared before resetDetailsView so the rebuild inside it does not recreate the
                // parking panel.
                mParkDetailView = null;
                resetDetailsView();
                showParkPoiOnMap();
            } else {
                // Leaving the page re-enables parking display, marks the parking search as not
                // done and reports statistics with navigation not started.
                RGParkPointModel.getInstance().setCanParkPoiShow(true);
                RGParkPointModel.getInstance().setDoneWithParkSearch(false);
                cancelStampAnimation();
                statistics(false);
                if (mBNRouteDetailsListener != null) {
                    mBNRouteDetailsListener.onPageJump(1, null);
                }
            }
        }
        return true;
    }

    /**
     * 设置大纲信息
     */
    private void setupRouteOutline() {
        // Nothing is built until the model, the outline list and the outline container all exist.
        if (mRoutePlanModel == null || mRoutePlanOutlineItemList == null || mRouteOutlineLL == null) {
            return;
        }
        // The item view list is reused and emptied, so indexes keep matching route indexes.
        if (mViewList == null) {
            mViewList = new ArrayList<>();
        } else {
            mViewList.clear();
        }
        // When the model has no outline yet, one bundle per route is fetched from the planner and
        // parsed into it.
        if (mRoutePlanModel.getRouteOutlineData() == null
                || mRoutePlanModel.getRouteOutlineData().size() == 0) {
            int routeCnt = BNRoutePlaner.getInstance().getRouteCnt();
            ArrayList<Bundle> routeResultBundle = new ArrayList<>();
            for (int index = 0; index < routeCnt; index++) {
                Bundle outlineBundle = new Bundle();
                // 获取路线信息
                BNRoutePlaner.getInstance().getRouteInfo(index, outlineBundle);
                routeResultBundle.add(outlineBundle);
            }
            mRoutePlanModel.parseRouteResultOutline(routeResultBundle);
        }

        if (mRoutePlanModel.getRouteOutlineData().size() > 0) {
            mRoutePlanOutlineItemList.clear();
            mRoutePlanOutlineItemList.addAll(mRoutePlanModel.getRouteOutlineData());
            mRouteOutlineLL.removeAllViews();
            for (int i = 0; i < mRoutePlanOutlineItemList.size(); i++) {
                final int index = i;
                RoutePlanOutlineItem item = mRoutePlanOutlineItemList.get(i);
                final RGRouteDetailsOutlineItemView itemView = new RGRouteDetailsOutlineItemView(mActivity);
                mViewList.add(itemView);
                // In see-other-route mode the time column shows the difference against the current
                // guidance instead of the plain pass time.
                if (mIsSeeOtherRoute) {
                    itemView.setData(calcBackRouteTimeDiff(item.getPassTime()),
                            item.getLengthStr(), i, mRoutePlanOutlineItemList.size(),
                            item.isFiveStarRoute());
                } else {
                    itemView.setData(item.getPassTimeStr(), item.getLengthStr(), i,
                            mRoutePlanOutlineItemList.size(), item.isFiveStarRoute());
                }

                // Weight 1 for every item makes the routes share the row equally.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

                // A stored index past the end of the list (for example index 2 after a replan
                // returned 2 routes) falls back to route 0 and selects it; otherwise the stored
                // route is focused and selected again.
                if (mRoutePlanOutlineItemList.size() <= mCurrentRouteIndex) {
                    if (i == 0) {
                        mCurrentRouteIndex = i;
                        itemView.focusItem();
                        setupAvoidInfo(index);
                        BNRoutePlaner.getInstance().selectRoute(index);
                        BNMapController.getInstance().updateLayer(13);
                    } else {
                        itemView.unfocusItem();
                    }
                } else {
                    if (i == mCurrentRouteIndex) {
                        itemView.focusItem();
                        setupAvoidInfo(index);
                        BNRoutePlaner.getInstance().selectRoute(index);
                        BNMapController.getInstance().updateLayer(13);
                    } else {
                        itemView.unfocusItem();
                    }
                }
                //路线详情打开
                itemView.setOnOpenClick(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ForbidDaulClickUtils.isFastDoubleClick()) {
                            return;
                        }
                        mCurrentRouteIndex = index;
                        cancleCountDownTask();
                        for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                            itemView.unfocusItem();
                        }
                        itemView.focusItem();
                        setupAvoidInfo(index);
                        BNRoutePlaner.getInstance().selectRoute(index);
                        BNMapController.getInstance().updateLayer(13);
                        // 更新交通信息
                        if (mIsDetailOpen) {
                            showRouteDetail(index);
                        } else {
                            updateLightTollOil(index);
                        }
                        // 点击指示器
                        updateIndicator(index);

                        // 路线详情是否显示
                        triggerRouteDetailInnerOpen(index);
                    }
                });
                // onOpen matches the open click; onClick toggles the panel only when the item is
                // already selected and otherwise switches route, leaving the panel state
                // unchanged.
                itemView.setTragOpenListener(new RGRouteDetailsOutlineItemView.OnDragOpenListener() {

                    @Override
                    public void onOpen() {
                        ForbidDaulClickUtilsNonStatic forbidDaulClickUtils = new ForbidDaulClickUtilsNonStatic();
                        if (forbidDaulClickUtils.isFastDoubleClick()) {
                            return;
                        }
                        mCurrentRouteIndex = index;
                        cancleCountDownTask();
                        for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                            itemView.unfocusItem();
                        }
                        itemView.focusItem();
                        setupAvoidInfo(index);
                        BNRoutePlaner.getInstance().selectRoute(index);
                        BNMapController.getInstance().updateLayer(13);
                        // 更新交通信息
                        if (mIsDetailOpen) {
                            showRouteDetail(index);
                        } else {
                            updateLightTollOil(index);
                        }
                        // 点击指示器
                        updateIndicator(index);
                        // 路线详情是否显示
                        triggerRouteDetailInnerOpen(index);
                    }

                    @Override
                    public void onClick() {
                        ForbidDaulClickUtilsNonStatic forbidDaulClickUtils = new ForbidDaulClickUtilsNonStatic();
                        if (forbidDaulClickUtils.isFastDoubleClick()) {// 快速点击处理
                            return;
                        }
                        // Counts every item click, including repeated clicks on the route already
                        // selected.
                        mStatItem.mSwitchRouteCount++;
                        cancleCountDownTask();
                        // A second click on the selected route only toggles the detail panel.
                        if (mCurrentRouteIndex == index) { //当前的路线index,与点击的路线index相同,那么执行以下内容

                            mCurrentRouteIndex = index;
                            // 点击指示器
                            triggerRouteDetailInnerOpen(index);
                        } else {
                            mCurrentRouteIndex = index;
                            for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                                itemView.unfocusItem();
                            }
                            itemView.focusItem();
                            setupAvoidInfo(index);
                            BNRoutePlaner.getInstance().selectRoute(index);
                            BNMapController.getInstance().updateLayer(13);
                            // 更新交通信息
                            if (mIsDetailOpen) {
                                showRouteDetail(index);
                            } else {
                                updateLightTollOil(index);
                            }
                            // 点击指示器
                            updateIndicator(index);
                        }
                    }

                });

                mRouteOutlineLL.addView(itemView, params);
            }
            // Fills the fee row for the route focused above after all items exist.
            updateLightTollOil(mCurrentRouteIndex);
        }
    }

    /**
     * 更新路线的状态
     *
     * @param routeIndex 要更新的路线下标
     */
    private void updateLightTollOil(final int routeIndex) {
        LogUtil.e("wywy", "updateLightTollOil: start");
        Bundle bundle = new Bundle();
        //更新当前的路线
        int ret = BNRoutePlaner.getInstance().getRouteInfo(routeIndex, bundle);
        if (ret == 0) {
            //获取路线信息失败
            LogUtil.e(TAG, "updateLightTollOil: error");
        } else if (ret == 1) {
            // The handler clears itself first, so one build result causes at most one retry; it
            // retries the index captured at call time, and a build failure leaves the UI
            // unchanged.
            BNRoutePlaner.getInstance().setRouteInfoHandler(
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            BNRoutePlaner.getInstance().clearRouteInfoHandler();
                            if (msg.what == MsgDefine.MSG_NAVI_Success_BuildGuideRoute) {
                                // 更新UI(重新获取一下信息)
                                updateLightTollOil(routeIndex);
                            } else if (msg.what == MsgDefine.MSG_NAVI_Fail_BuildGuideRoute) {
                                // do nothing
                            }
                        }
                    });
        } else {
            if (ret == 2) {
                LogUtil.e(TAG, "updateLightTollOil: full");
            }
            updateLightTollOilUI(bundle);
            LogUtil.e("wywy", "updateLightTollOil: end");
        }
    }

    /**
     * 更新交通灯、路桥费、油耗
     */
    public void updateLightTollOilUI(Bundle bundle) {
        // Parses only the main route info, enough for the light, toll and fuel counts read next.
        mRoutePlanModel.parseRouteResultMainInfo(bundle);
        int lights = mRoutePlanModel.getTrafficLightCnt();
        // All three fee views are updated only when mLightsNew exists.
        if (mLightsNew != null) {
            // Each item is hidden when its count is zero; with lights 12, fees 0 and gasMoney 35,
            // lights and fuel are shown, toll is hidden and the row stays visible.
            if (lights > 0) {
                Spanned lightsSpan = Html.fromHtml("红绿灯" + lights + "个");
                mLightsNew.setText(lightsSpan);
                mLightsNew.setVisibility(View.VISIBLE);

            } else {
                mLightsNew.setVisibility(View.GONE);
            }
// 路桥费
            int fees = mRoutePlanModel.getTollFees();
            if (fees > 0) {
                Spanned tollSpan = Html.fromHtml("路桥费" + fees + "元");
                mTollTvNew.setText(tollSpan);
                mTollTvNew.setVisibility(View.VISIBLE);
            } else {
                mTollTvNew.setVisibility(View.GONE);
            }
// 油耗费
            int gasMoney = mRoutePlanModel.getGasMoney();
            if (gasMoney > 0) {
                Spanned oilcostSpan = Html.fromHtml("油费预估" + gasMoney + "元");
                mOilCostNew.setText(oilcostSpan);
                mOilCostNew.setVisibility(View.VISIBLE);
            } else {
                mOilCostNew.setVisibility(View.GONE);
            }
            LogUtil.e("mengna", "lights=" + lights + "fees=" + fees + "gasMoney=" + gasMoney + "mViewList =" + mViewList.size());
            // With all three at zero, the row and the separator line on every outline item are
            // hidden.
            if (lights == 0 && fees == 0 && gasMoney == 0) {
                mRLLigtsFeesNew.setVisibility(View.GONE);
                if (mViewList.size() > 0) {
                    for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                        itemView.SetDetailSeparateLineVisible(false);
                    }
                }
            } else {
                mRLLigtsFeesNew.setVisibility(View.VISIBLE);
                if (mViewList.size() > 0) {
                    for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                        itemView.SetDetailSeparateLineVisible(true);
                    }
                }
            }
        }
    }

    /**
     * 计算返回快慢时间差
     */
    private String calcBackRouteTimeDiff(int curCostTime) {
        //先计算返回途中时间差
        int remainTime = 0;
        // Remaining time of the current guidance, or 0 when the model has no totaltime entry.
        Bundle totalInfoBundle = RGSimpleGuideModel.getInstance().getTotalInfo();
        if (totalInfoBundle != null && totalInfoBundle.containsKey("totaltime")) {
            remainTime = totalInfoBundle.getInt("totaltime");
        }
        int diff = curCostTime - remainTime;
        // Any nonzero difference under 60 in size is widened to ±60, so a small gap still shows as
        // slower or faster: curCostTime 1830 against 1800 gives 30, widened to 60, and a slower
        // label is built from 60.
        if (Math.abs(diff) < 60) {
            if (diff > 0) {
                diff = 60;
            } else if (diff < 0) {
                diff = -60;
            }
        }
        String timeDiff;
        //处理时间差
        if (diff > 0) {
            timeDiff = "慢" + StringUtils.formatTime2(diff, 2);
        } else if (diff < 0) {
            timeDiff = "快" + StringUtils.formatTime2(Math.abs(diff), 2);
        } else {
            // An exact match shows the route's own time with no prefix.
            timeDiff = StringUtils.formatTime2(curCostTime, 2);
        }
        return timeDiff;
    }

    /**
     * 打开或者关闭路线详情
     *
     * @param routeIndex
     */
    private void triggerRouteDetailInnerOpen(int routeIndex) {
        // Requires both the driving-time container and the inner panel; otherwise neither the flag
        // nor the indicator changes.
        if (mDrivingTimeViewRL != null && mRouteDetailInnerLL != null) {
            // Closing: the outer panel wraps its content, the side panel returns, the outer start
            // button replaces the inner one, and the fee row returns only if the last
            // showRouteDetail found nonzero fees.
            if (mIsDetailOpen) {
                ViewGroup.LayoutParams params = mRouteDetailLL.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mRouteDetailLL.setLayoutParams(params);
                mRouteDetailInnerLL.setVisibility(View.GONE);
                mIsDetailOpen = false;
                if (mBNRouteDetailsListener != null) {
                    mBNRouteDetailsListener.onShowSidePanel();
                }
                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    mLocker.setBackgroundDrawable(BNStyleManager
                            .getDrawable(R.drawable.nsdk_drawable_locker_pull_up));
                } else {
                    mLocker.setBackgroundDrawable(BNStyleManager
                            .getDrawable(R.drawable.nsdk_drawable_locker_pull_left));
                }
                mStartNaviLL.setVisibility(View.VISIBLE);
                mStartNaviLLInner.setVisibility(View.GONE);
                mSeparateLine.setVisibility(View.GONE);
                if (mIsNewFeeSHow) {
                    mRLLigtsFeesNew.setVisibility(View.VISIBLE);
                    if (mViewList.size() > 0) {
                        for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                            itemView.SetDetailSeparateLineVisible(true);
                        }
                    }
                }


            } else {
                // Opening: the panel fills its parent, the detail is loaded (which sets
                // mIsNewFeeSHow), the side panel is hidden and the compact fee row gives way to
                // the inner start buttons.
                ViewGroup.LayoutParams params = mRouteDetailLL.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mRouteDetailLL.setLayoutParams(params);
                mRouteDetailInnerLL.setVisibility(View.VISIBLE);
                mIsDetailOpen = true;
                showRouteDetail(routeIndex);
                if (mBNRouteDetailsListener != null) {
                    mBNRouteDetailsListener.onHideSidePanel();
                }
                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    mLocker.setBackgroundDrawable(BNStyleManager
                            .getDrawable(R.drawable.nsdk_drawable_locker_pull_down));
                } else {
                    mLocker.setBackgroundDrawable(BNStyleManager
                            .getDrawable(R.drawable.nsdk_drawable_locker_pull_right));
                }
                mRLLigtsFeesNew.setVisibility(View.GONE);
                mStartNaviLL.setVisibility(View.GONE);
                mStartNaviLLInner.setVisibility(View.VISIBLE);
                mSeparateLine.setVisibility(View.VISIBLE);
            }
            // 更新指示器
            updateIndicator(routeIndex);
        }
    }

    /**
     * 展示路线详情
     *
     * @param routeIndex
     */
    private void showRouteDetail(int routeIndex) {
        //1、获取路线信息
        Bundle bundle = new Bundle();
        // Same return-code handling as updateLightTollOil, except the planner observers are
        // notified before waiting.
        int ret = BNRoutePlaner.getInstance().getRouteInfo(routeIndex, bundle);
        if (ret == 1) {
            BNRoutePlaner.getInstance().notifyObservers(1, 1, null);
            BNRoutePlaner.getInstance().setRouteInfoHandler(
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            BNRoutePlaner.getInstance().clearRouteInfoHandler();
                            // The retry uses mCurrentRouteIndex rather than the original argument,
                            // so a route picked while waiting is the one shown.
                            if (msg.what == MsgDefine.MSG_NAVI_Success_BuildGuideRoute) {
                                // 更新UI(重新获取一下信息)
                                showRouteDetail(mCurrentRouteIndex);
                            } else if (msg.what == MsgDefine.MSG_NAVI_Fail_BuildGuideRoute) {
                                // do nothing
                            }
                        }
                    });
        } else if (ret != 0) {
            if (ret == 2) {
                LogUtil.e("showRouteDetail", "step route info: full");
            }
            //更新RoutePlanModel,数据
            mRoutePlanModel.parseRouteResult(mActivity.getApplicationContext(), bundle);
            int lights = mRoutePlanModel.getTrafficLightCnt();
            //处理显示数据
            if (lights > 0) {
                // Each count is written to both a panel view and a compact-row view and hidden in
                // both when zero.
                Spanned tollSpan = Html.fromHtml("红绿灯" + lights + "个");
                mTollTv.setText(tollSpan);
                mTollTv.setVisibility(View.VISIBLE);
                mLightsNew.setText(tollSpan);
                mLightsNew.setVisibility(View.VISIBLE);
            } else {
                mTollTv.setVisibility(View.GONE);
                mLightsNew.setVisibility(View.GONE);
            }
            int fees = mRoutePlanModel.getTollFees();
            if (fees > 0) {
                Spanned lightsSpan = Html.fromHtml("路桥费" + fees + "元");
                mLights.setText(lightsSpan);
                mLights.setVisibility(View.VISIBLE);
                mTollTvNew.setText(lightsSpan);
                mTollTvNew.setVisibility(View.VISIBLE);
            } else {
                mLights.setVisibility(View.GONE);
                mTollTvNew.setVisibility(View.GONE);
            }
            int gasMoney = mRoutePlanModel.getGasMoney();
            if (gasMoney > 0) {
                Spanned oilcostSpan = Html.fromHtml("油费预估" + gasMoney + "元");
                mOilCost.setText(oilcostSpan);
                mOilCost.setVisibility(View.VISIBLE);
                mOilCostNew.setText(oilcostSpan);
                mOilCostNew.setVisibility(View.VISIBLE);

            } else {
                mOilCost.setVisibility(View.GONE);
                mOilCostNew.setVisibility(View.GONE);
            }
            // Main-road text and its title are shown or hidden together.
            String viaStr = mRoutePlanModel.getMainRoads();

            if (!StringUtils.isEmpty(viaStr)) {
                mViaTv.setText(viaStr);
                mViaTitle.setVisibility(View.VISIBLE);
                mViaTv.setVisibility(View.VISIBLE);
            } else {
                mViaTv.setVisibility(View.GONE);
                mViaTitle.setVisibility(View.GONE);
            }

            //如果交通灯个数为0,路桥费为0,油耗费都为0,那么不显示油耗费一栏
            if (lights == 0 && fees == 0 && gasMoney == 0) {
                mRLLigtsFeesNew.setVisibility(View.GONE);
                if (mViewList.size() > 0) {
                    for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                        itemView.SetDetailSeparateLineVisible(false);
                    }
                }
                mIsNewFeeSHow = false;
            } else {
                mIsNewFeeSHow = true;
            }
            // Must follow parseRouteResult, since the node list comes from the data just parsed.
            setupRouteNode(routeIndex);
            // No drive info hides the driving-time area instead of leaving an older view.
            Bundle dBbundle = BNRoutePlaner.getInstance().getDriveInfo(routeIndex);
            if (dBbundle != null) {
                mDrivingTimeViewRL.setVisibility(View.VISIBLE);
                mDrivingTimeView = new DrivingTimeView(mActivity, routeIndex, dBbundle);
                mDrivingTimeViewRL.removeAllViews();
                mDrivingTimeViewRL.addView(mDrivingTimeView);
            } else {
                mDrivingTimeViewRL.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置途经节点内容
     *
     * @param routeIndex
     */
    private void setupRouteNode(int routeIndex) {
        if (mRouteNodeLL != null) {
            mRouteNodeView = new RouteDetailLayout(mActivity);
            ArrayList<RoutePlanResultItem> routeDetailList = new ArrayList<>();
            // The list comes from the model as last parsed, so it describes the route most
            // recently passed to parseRouteResult.
            routeDetailList = mRoutePlanModel.getRouteNodeData();

            mOrientation = mActivity.getResources().getConfiguration().orientation;
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // setDetailInf returns the layout that is then used; the boolean tells it whether
                // the page is portrait.
                mRouteNodeView = mRouteNodeView.setDetailInf(routeDetailList, true);
            } else {
                mRouteNodeView = mRouteNodeView.setDetailInf(routeDetailList, false);
            }
            mRouteNodeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a node opens the node browser at that position.
                    setupRouteNodeBrowser(position);
                }
            });
            mRouteNodeLL.removeAllViews();
            mRouteNodeLL.addView(mRouteNodeView);
        }
    }

    /**
     * 偏好设置
     */
    private void setupPreferenceList() {
        // A new dialog is built each time the panel opens; its car number, car type and car-set
        // page requests go to the listener as update codes 5, 6 and 7, and the answers come back
        // through setCarNo and setCarDisp.
        mPreferenceLayout.setVisibility(View.VISIBLE);
        mPrefDialog = new RoutePlanPreferenceDialog(
                BNaviModuleManager.getContext(),
                new RoutePlanPreferenceDialog.OnPrefListener() {
                    @Override
                    public void onCloseClick(boolean isRPChanged) {
                        closePreferenceDialog();
                    }

                    @Override
                    public void onRequestCarNoInfo() {
                        if (mBNRouteDetailsListener != null) {
                            mBNRouteDetailsListener.onUpdate(5, 0, 0, null);
                        }
                    }

                    @Override
                    public void onRequestCarTypeInfo() {
                        if (mBNRouteDetailsListener != null) {
                            mBNRouteDetailsListener.onUpdate(6, 0, 0, null);
                        }
                    }

                    @Override
                    public void onOpenCarSetWebView(String carSetUrl) {
                        if (mBNRouteDetailsListener != null) {
                            mBNRouteDetailsListener.onUpdate(7, 0, 0, carSetUrl);
                        }
                    }
                }, mIsCarMode, true, mOrientation, preferenceBundle);

        // Any parent is emptied first so the dialog can be added to the preference container.
        ViewGroup parent = (ViewGroup) mPrefDialog.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        mPreferenceLayout.addView(mPrefDialog);

    }

    /**
     * 关闭偏好设置页面
     */
    private void closePreferenceDialog() {
        if (mPreferenceLayout != null) {
            // Removes the dialog's view, but mPrefDialog keeps the reference, so setCarNo and
            // setCarDisp still reach it.
            mPreferenceLayout.removeAllViews();
            mPreferenceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置车牌
     *
     * @param carno
     */
    public void setCarNo(String carno) {
        if (mPrefDialog != null) {
            mPrefDialog.setCarNo(carno);
        }
    }

    /**
     * 设置车型
     *
     * @param cardisp   车型描述
     * @param carSetUrl 车型设置页地址
     */
    public void setCarDisp(String cardisp, String carSetUrl) {
        if (mPrefDialog != null) {
            mPrefDialog.setCarDisp(cardisp, carSetUrl);
        }
    }

    static class CarNoViewHolder {
        EditText prefCarnoEt;
    }

    static class ItemViewHolder {
        CheckBox cb;
        TextView tv;
    }

    /**
     * 设置限行信息
     *
     * @param index
     */
    private void setupAvoidInfo(int index) {
        // The banner shows the route's avoid tips when the planner reports any for this index, and
        // is hidden otherwise.
        boolean isAvoidShow = BNRoutePlaner.getInstance().GetAvoidInfo(index);
        if (isAvoidShow) {
            String avoidInfo = BNRoutePlaner.getInstance().GetAvoidTips(index);
            mRouteAvoidLL.setVisibility(View.VISIBLE);
            mRouteAvoidTv.setText(avoidInfo);
        } else {
            mRouteAvoidLL.setVisibility(View.GONE);
        }
        String LocalRouteInfo = BNRoutePlaner.getInstance().GetLocalRouteInfo();
        // Non-empty local route info overrides the text and forces the banner visible whatever the
        // route.
        if (!StringUtils.isEmpty(LocalRouteInfo)) {
            mRouteAvoidLL.setVisibility(View.VISIBLE);
            mRouteAvoidTv.setText(LocalRouteInfo);
        }
    }

    /**
     * 途径点浏览
     */
    private void setupRouteNodeBrowser(int position) {
        BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
                "410271",
                "410271");

        // From here onUpdateOrientation will reopen the browser after a rebuild.
        mIsNodeBrowse = true;
        // 刷新之前的试图更新路线的layer
        BNRoutePlaner.getInstance().selectRoute(mCurrentRouteIndex);
        BNMapController.getInstance().updateLayer(13);
        // 当前展示view和操作
        mRouteItemView = new RGMMRouteItemView(mActivity, mGroupView, mSubViewListener, mOrientation);
        if (mRouteItemView != null) {
            mRouteItemView.show();
            mRouteItemView.requestToShowItem(position);
        }
        // The browser replaces the detail panel; the panel counts as closed and the avoid banner
        // and parking points are hidden.
        mRouteDetailLL.setVisibility(View.GONE);
        mIsDetailOpen = false;
        if (mRouteAvoidLL != null) {
            mRouteAvoidLL.setVisibility(View.GONE);
        }
        hideParkPoiOnMap();

        // In landscape the browser's own back view exits browsing, and the preference button is
        // hidden.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mStartNaviLL != null) {
                mStartNaviLL.setVisibility(View.GONE);
            }
            View backView = mRouteItemView.getBackView();
            if (backView != null) {
                backView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same exit steps as onBackPressed; the panel reopens at the end because
                        // the rebuild closed it.
                        mIsNodeBrowse = false;
                        onUpdateOrientation(mOrientation);
                        for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                            itemView.unfocusItem();
                        }
                        if (mCurrentRouteIndex >= 0 && mCurrentRouteIndex < mViewList.size()) {
                            RGRouteDetailsOutlineItemView itemView = mViewList
                                    .get(mCurrentRouteIndex);
                            itemView.focusItem();
                        }
                        setupAvoidInfo(mCurrentRouteIndex);
                        BNRoutePlaner.getInstance().selectRoute(mCurrentRouteIndex);
                        BNMapController.getInstance().updateLayer(13);
                        // 更新交通信息
                        if (mIsDetailOpen) {
                            showRouteDetail(mCurrentRouteIndex);
                        } else {
                            updateLightTollOil(mCurrentRouteIndex);
                        }
                        // 点击指示器
                        updateIndicator(mCurrentRouteIndex);
                        // 路线详情是否显示
                        triggerRouteDetailInnerOpen(mCurrentRouteIndex);
                        showParkPoiOnMap();
                    }
                });
            }
            if (mBtnOpenPreference != null) {
                mBtnOpenPreference.setVisibility(View.GONE);
            }

        } else {
            // In portrait a bar shows the route totals; INVISIBLE keeps the start button's space
            // so the layout does not shift.
            mRouteNodeBrowserRL.setVisibility(View.VISIBLE);
            if (mStartNaviLL != null) {
                mStartNaviLL.setVisibility(View.INVISIBLE);
            }
            mRouteNodeBrowserRL.setBackgroundDrawable(BNStyleManager
                    .getDrawable(R.drawable.nsdk_route_detial_panel));

            RelativeLayout nodeBroseBar = (RelativeLayout) mRouteNodeBrowserRL
                    .findViewById(R.id.rl_route_node_browser_bar);
            ImageView closeBtn = (ImageView) mRouteNodeBrowserRL
                    .findViewById(R.id.iv_close_route_browse);
            TextView distanceTv = (TextView) mRouteNodeBrowserRL.findViewById(R.id.tv_total_dist);
            TextView timeTv = (TextView) mRouteNodeBrowserRL.findViewById(R.id.tv_arrive_time);
            // 更新数据
            if (mRoutePlanOutlineItemList != null && mCurrentRouteIndex >= 0
                    && mCurrentRouteIndex < mRoutePlanOutlineItemList.size()) {
                RoutePlanOutlineItem item = mRoutePlanOutlineItemList.get(mCurrentRouteIndex);
                distanceTv.setText(item.getLengthStr());
                timeTv.setText(item.getPassTimeStr());
            }
            distanceTv.setTextColor(BNStyleManager
                    .getColor(R.color.nsdk_route_detial_text_main_unfocus));
            timeTv.setTextColor(BNStyleManager
                    .getColor(R.color.nsdk_route_detial_text_main_unfocus));

            if (nodeBroseBar != null) {
                // An empty click listener makes the bar consume taps so they do not reach the
                // views beneath it.
                nodeBroseBar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            // Same exit steps as the landscape back view, but parking points are not shown again.
            closeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mIsNodeBrowse = false;
                    onUpdateOrientation(mOrientation);
                    for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                        itemView.unfocusItem();
                    }
                    if (mCurrentRouteIndex >= 0 && mCurrentRouteIndex < mViewList.size()) {
                        RGRouteDetailsOutlineItemView itemView = mViewList
                                .get(mCurrentRouteIndex);
                        itemView.focusItem();
                    }
                    setupAvoidInfo(mCurrentRouteIndex);
                    BNRoutePlaner.getInstance().selectRoute(mCurrentRouteIndex);
                    BNMapController.getInstance().updateLayer(13);
                    // 更新交通信息
                    if (mIsDetailOpen) {
                        showRouteDetail(mCurrentRouteIndex);
                    } else {
                        updateLightTollOil(mCurrentRouteIndex);
                    }
                    // 点击指示器
                    updateIndicator(mCurrentRouteIndex);
                    // 路线详情是否显示
                    triggerRouteDetailInnerOpen(mCurrentRouteIndex);
                }

            });
        }
    }

    private void startRealNavi() {
        cancelStampAnimation();
        // Nothing happens without a listener. Code 1 waits for the guide route build and calls
        // this method again; code 2 or higher parses the route and then starts or switches
        // navigation.
        if (mBNRouteDetailsListener != null) {
            Bundle bundle = new Bundle();
            int ret = BNRoutePlaner.getInstance().getRouteInfo(mCurrentRouteIndex, bundle);
            if (ret == 0) {
                //获取路线信息失败
                LogUtil.e(TAG, "step route info: error");
            } else if (ret == 1) {
                LogUtil.e(TAG, "step route info: part");
                BNRoutePlaner.getInstance().notifyObservers(1, 1, null);
                BNRoutePlaner.getInstance().setRouteInfoHandler(
                        new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                BNRoutePlaner.getInstance().clearRouteInfoHandler();
                                if (msg.what == MsgDefine.MSG_NAVI_Success_BuildGuideRoute) {
                                    startRealNavi();
                                } else if (msg.what == MsgDefine.MSG_NAVI_Fail_BuildGuideRoute) {
                                    // do nothing
                                }
                            }
                        });
            } else {
                if (ret == 2) {
                    LogUtil.e(TAG, "step route info: all");
                }
                mRoutePlanModel.parseRouteResult(mActivity.getApplicationContext(), bundle);
                // In see-other-route mode the listener switches to the chosen route instead of
                // starting new navigation.
                if (mIsSeeOtherRoute) {
                    mBNRouteDetailsListener.onSwitchOtherRoute(mCurrentRouteIndex);
                } else {
                    mBNRouteDetailsListener.onStartRealNavi();
                }
                // Statistics are reported only once navigation was actually handed to the
                // listener.
                statistics(true);
            }
        }
    }

    private void startNavi(final boolean isAnologNavi) {
        cancelStampAnimation();
        if (isAnologNavi) {
            // The start source is set before the listener check, so it changes even when nothing
            // else happens.
            NaviStatItem.getInstance().setStartNaviFrom(9);
        }
        if (mBNRouteDetailsListener != null) {
            Bundle bundle = new Bundle();
            int ret = BNRoutePlaner.getInstance().getRouteInfo(mCurrentRouteIndex, bundle);
            if (ret == 0) {
                LogUtil.e(TAG, "step route info: error");
            } else if (ret == 1) {
                LogUtil.e(TAG, "step route info: part");
                BNRoutePlaner.getInstance().notifyObservers(1, 1, null);
                BNRoutePlaner.getInstance().setRouteInfoHandler(new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        BNRoutePlaner.getInstance().clearRouteInfoHandler();
                        if (msg.what == MsgDefine.MSG_NAVI_Success_BuildGuideRoute) {
                            startNavi(isAnologNavi);
                        } else if (msg.what == MsgDefine.MSG_NAVI_Fail_BuildGuideRoute) {
                            // do nothing
                        }
                    }
                });
            } else {
                if (ret == 2) {
                    LogUtil.e(TAG, "step route info: all");
                }
                // Unlike startRealNavi, the route bundle is not parsed into the model and no
                // statistics are sent.
                mBNRouteDetailsListener.onStartNavi(isAnologNavi);
            }
        }
    }

    public void initRouteDetailMapDisplay() {
        ArrayList<RoutePlanResultItem> routeitems = mRoutePlanModel.getRouteNodeData();

        // Existing node data is used at once; otherwise the current route's info is fetched first.
        if (routeitems != null && routeitems.size() != 0) {
            initRouteDetailMapDisplayOnce();
        } else {
            Bundle bundle = new Bundle();
            int ret = BNRoutePlaner.getInstance().getRouteInfo(mCurrentRouteIndex, bundle);
            // Code 0 does nothing, 1 waits for the build and then fetches and parses again, 2
            // parses at once; unlike the other callers, any other code does nothing here.
            if (ret == 0) {
                //获取路线信息失败
            } else if (ret == 1) {

                BNRoutePlaner.getInstance().setRouteInfoHandler(
                        new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                BNRoutePlaner.getInstance().clearRouteInfoHandler();
                                if (msg.what == MsgDefine.MSG_NAVI_Success_BuildGuideRoute) {
                                    Bundle b = new Bundle();
                                    BNRoutePlaner.getInstance().getRouteInfo(mCurrentRouteIndex, b);
                                    mRoutePlanModel.parseRouteResult(BNaviModuleManager.getContext(), b);
                                    initRouteDetailMapDisplayOnce();
                                } else if (msg.what == MsgDefine.MSG_NAVI_Fail_BuildGuideRoute) {
                                    // do nothing
                                }
                            }
                        });
            } else if (ret == 2) {
                mRoutePlanModel.parseRouteResult(BNaviModuleManager.getContext(), bundle);
                initRouteDetailMapDisplayOnce();
            }
        }
    }

    /**
     * 按路线调整地图显示区域
     */
    public void initRouteDetailMapDisplayOnce() {
        //允许地图点击
        mForbidRouteMapClick = false;
        // Returns to the route overview, so the parking focus flag is cleared and map route clicks
        // are allowed again.
        mIsParkPoiFocus = false;
        BNRoutePlaner.getInstance().SetRouteSpec(false);
        BNMapController.getInstance().focusItem(13, 0, false);
        //获取所有节点的坐标
        ArrayList<RoutePlanResultItem> routeitems = mRoutePlanModel.getRouteNodeData();

        // Portrait reserves 150 dp at the bottom for the panel: on a 1080×1920 screen where
        // dip2px(150) is 450 px, the routes are fitted into a 1080×1470 rectangle.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            int w = ScreenUtil.getInstance().getWidthPixels();
            int h = ScreenUtil.getInstance().getHeightPixels();
            h -= ScreenUtil.getInstance().dip2px(150);
            Rect rect = new Rect(0, 0, w, h);
            BNMapController.getInstance().updateMapViewForRP(routeitems, rect, true);

        } else {
            // 130 dp and 50 dp are taken off the width and height.
            int w = ScreenUtil.getInstance().getWidthPixels();
            int h = ScreenUtil.getInstance().getHeightPixels();
            // On a 1920×1080 screen where 130 dp is 390 px and 50 dp is 150 px, the fit rectangle
            // is 1530×930.
            w -= ScreenUtil.getInstance().dip2px(130);
            h -= ScreenUtil.getInstance().dip2px(50);
            Rect rect = new Rect(0, 0, w, h);
            BNMapController.getInstance().updateMapViewForRP(routeitems, rect, false);
        }
    }

    public void setAllInfoVisibilty(int visibilty) {
        // Only the route detail panel and outer start button are toggled, and only when the avoid
        // banner, panel and button were all found.
        if (mRouteAvoidLL != null && mRouteDetailLL != null && mStartNaviLL != null) {
            mRouteDetailLL.setVisibility(visibilty);
            mStartNaviLL.setVisibility(visibilty);
        }
    }

    public void setForbidRouteMapClick(boolean forbid) {
        LogUtil.e(TAG, "setForbidRouteMapClick  forbid = " + forbid);
        // Read by the map observer's route-click case.
        mForbidRouteMapClick = forbid;
    }

    private void backToHome(Bundle bd) {
        if (mBNRouteDetailsListener != null) {
            // Page jump 2 with the given bundle; the plan failure and cancel cases pass null.
            mBNRouteDetailsListener.onPageJump(2, bd);
        }
    }

    //自动进入导航的倒计时
    public void startNaviCountDown(int count) {
        // In see-other-route mode no task is created and the countdown text is hidden.
        if (!mIsSeeOtherRoute) {
            mIsCountDowning = true;
            // A running task is cancelled before a new one may start; mIsCountDowning becomes true
            // even when mIsFisrtCountDown stops a new task from starting.
            if (mCountDownTask != null && !mCountDownTask.isCancelled()) {
                mCountDownTask.cancelCountDown();
            }
            if (mIsFisrtCountDown) {
                mCountDownTask = new NaviCountDownTask();
                mCountDownTask.execute(count);
                if (mStartNaviTextView != null) {
                    mStartNaviTextView.setVisibility(View.VISIBLE);
                }
            }
            // Cleared whether or not a task started, so later rebuilds only start a countdown
            // after the replan-success case resets it.
            mIsFisrtCountDown = false;
        } else {
            //如果是浏览其他路线信息,那么隐藏倒计时按钮
            if (mStartNaviTextView != null) {
                mStartNaviTextView.setVisibility(View.GONE);
            }
        }
    }

    public void cancleCountDownTask() {
        // Does nothing unless a countdown was requested; otherwise it cancels the task, drops it
        // and hides its text.
        if (mIsCountDowning) {
            if (mCountDownTask != null && !mCountDownTask.isCancelled()) {
                mCountDownTask.cancelCountDown();
                mCountDownTask = null;
            }
            mIsCountDowning = false;
            if (mStartNaviTextView != null) {
                mStartNaviTextView.setVisibility(View.GONE);
            }
        }
    }

    public void updateIndicator(int index) {
        // Out-of-range indexes and a missing list are ignored.
        if (mViewList != null && index >= 0
                && index < mViewList.size()) {
            RGRouteDetailsOutlineItemView view = mViewList.get(index);
            if (view != null) {
                // The item's indicator follows the panel state.
                view.triggerOpen(mIsDetailOpen);
            }
            // With the panel closed, the map is fitted back to the route.
            if (!mIsDetailOpen) {
                initRouteDetailMapDisplay();
            }
        }
    }

    private boolean chooseRoute(int commandIndex) {
        boolean z = false;
        // Only voice indexes 0 to 2 are accepted.
        if (mViewList == null || commandIndex > 2 || commandIndex < 0) {
            return false;
        }
        int cnt = 0;
        while (true) {
            if (cnt < mViewList.size()) {
                RGRouteDetailsOutlineItemView view = mViewList.get(cnt);
                if (view == null) {
                    break;
                }
                // The chosen item is focused and navigation starts right away; the other items are
                // unfocused.
                if (cnt == commandIndex) {
                    cancleCountDownTask();
                    view.focusItem();
                    setupAvoidInfo(commandIndex);
                    BNRoutePlaner.getInstance().selectRoute(commandIndex);
                    BNMapController.getInstance().updateLayer(13);
                    if (mIsDetailOpen) {
                        showRouteDetail(commandIndex);
                    } else {
                        updateLightTollOil(commandIndex);
                    }
                    startRealNavi();
                } else {
                    view.unfocusItem();
                }
                cnt++;
            } else {
                z = true;
                break;
            }
        }
        return z;
    }

    public void resetDetailsView() {
        // Rebuilds the page and refocuses the stored route; unlike the node browser's exit it does
        // not toggle the detail panel.
        onUpdateOrientation(mOrientation);
        for (RGRouteDetailsOutlineItemView itemView : mViewList) {
            itemView.unfocusItem();
        }
        if (mCurrentRouteIndex >= 0 && mCurrentRouteIndex < mViewList.size()) {
            RGRouteDetailsOutlineItemView itemView = mViewList.get(mCurrentRouteIndex);
            itemView.focusItem();
        }
        setupAvoidInfo(mCurrentRouteIndex);
        BNRoutePlaner.getInstance().selectRoute(mCurrentRouteIndex);
        BNMapController.getInstance().updateLayer(13);
        // 更新交通信息
        if (mIsDetailOpen) {
            showRouteDetail(mCurrentRouteIndex);
        } else {
            updateLightTollOil(mCurrentRouteIndex);
        }
        // 更新指示器
        updateIndicator(mCurrentRouteIndex);
    }

    public boolean onVoiceCommand(int commandFrom, int commandState, int commandIndex,
                                  Object commandObj, boolean isFromMM) {
        // Only commands with source 3 and state 3 are handled; anything else returns false.
        if (commandFrom != 3 || commandState != 3) {
            return false;
        }
        // Voice indexes are offset by 21: 21 selects route 0, 23 route 2, and 24 gives 3, which
        // chooseRoute rejects.
        int index = commandIndex - 21;
        if (chooseRoute(index)) {
            // Response 1 is sent when chooseRoute succeeds and 2 otherwise; the method returns
            // true either way.
            BNVoiceCommandController.getInstance().commonVoiceCommandResponse(commandFrom, 1);
        } else {
            BNVoiceCommandController.getInstance().commonVoiceCommandResponse(commandFrom, 2);
        }
        return true;
    }

    /**
     * 手势监听
     */
    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap or fling on the locker stops the countdown and toggles the inner panel.
            cancleCountDownTask();
            triggerRouteDetailInnerOpen(mCurrentRouteIndex);
            // Returning false here does not stop handling, since the locker's own listener already
            // returns true.
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            cancleCountDownTask();
            triggerRouteDetailInnerOpen(mCurrentRouteIndex);
            return false;
        }
    }

    /**
     * 自动进入导航倒计时任务
     */
    private class NaviCountDownTask extends AsyncTask<Integer, Integer, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            // Publishes each remaining second and then sleeps: an argument of 10 publishes 10 down
            // to 1 and finishes after about 10 s unless cancelled.
            for (int secs = params[0]; secs > 0
                    && !isCancelled(); secs--) {
                publishProgress(secs);
                try {
                    // cancel(true) interrupts this sleep; the exception is swallowed and the loop
                    // condition sees isCancelled and stops.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the UI thread and formats the remaining seconds into the countdown string.
            if (mStartNaviTextView != null && mActivity != null) {
                mStartNaviTextView.setText(JarUtils.getResources().getString(
                        R.string.nsdk_string_start_navi_count_down, progress[0]));
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // A countdown that finishes uncancelled starts real navigation.
            if (!isCancelled()) {
                if (mActivity != null) {
                    startRealNavi();
                }
            }
        }

        public void cancelCountDown() {
            if (mStartNaviTextView != null && mActivity != null) {
                // The text is cleared before cancelling so no stale number stays visible.
                mStartNaviTextView.setText("");
            }
            cancel(true);
        }
    }



    /**
     * 统计
     *
     * @param startNavi 是否开始导航
     */
    private void statistics(boolean startNavi) {
        // Records the chosen route, the route count and the switch end time, and marks the start
        // source as 1 before sending.
        mStatItem.mStartNavi = startNavi;
        mStatItem.mRouteIndex = mCurrentRouteIndex;
        mStatItem.mRouteCount = mRoutePlanOutlineItemList.size();
        mStatItem.mRouteSwitchEndTime = SystemClock.elapsedRealtime();
        //这里需要设置开启导航的方式
        NaviStatItem.getInstance().setStartNaviFrom(1);
        if (mRoutePlanOutlineItemList != null && mCurrentRouteIndex >= 0
                && mCurrentRouteIndex < mRoutePlanOutlineItemList.size()) {
            RoutePlanOutlineItem item = mRoutePlanOutlineItemList.get(mCurrentRouteIndex);
            if (item != null) {
                // Planned time and length of the chosen route go to both statistics objects.
                NaviStatItem.getInstance().setRoutePlanTimeAndDist((long) item.getPassTime(), (long) item.getLength());
                mStatItem.setRoutePlanTimeAndDist((long) item.getPassTime(), (long) item.getLength());
            }
            for (int i = 0; i < mRoutePlanOutlineItemList.size(); i++) {
                RoutePlanOutlineItem tempItem = mRoutePlanOutlineItemList.get(i);
                if (tempItem != null && tempItem.isFiveStarRoute()) {
                    // The recommended position is one-based: the first five-star route at list
                    // index 1 is reported as 2.
                    mStatItem.setRecommendRoutePos(i + 1);
                    break;
                }
            }
        }
        mStatItem.onEvent();
    }
/*****************************************************************************************停车场*****************************************************************/
    /**
     * 显示停车场图标
     */
    public void showParkButton() {
        // In see-other-route mode the button stays hidden and mHasParkPoi is not set.
        if (!mIsSeeOtherRoute) {
            BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
                    "410321",
                    "410321");

            mHasParkPoi = true;
            // Looked up on every call because each rebuild inflates a new button.
            mParkFocuseBtn = mGroupView.findViewById(R.id.btn_park_focuse);
            if (mParkFocuseBtn != null) {
                mParkFocuseBtn.setVisibility(View.VISIBLE);
                mParkFocuseBtn.setBackgroundDrawable(BNStyleManager.getRealDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector));
                mParkFocuseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button toggles between the route overview and a parking-point zoom.
                        if (mIsParkPoiFocus) {
                            mIsParkPoiFocus = false;
                            initRouteDetailMapDisplayOnce();
                        } else {
                            BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
                                    "410322",
                                    "410322");

                            focusParkMap();
                        }
                        cancleCountDownTask();
                    }
                });
            }
        }
    }

    public void switchParkButton() {
        if (mHasParkPoi || (mParkFocuseBtn != null)) {
            // Slides the button in from 300 px to the left over 300 ms; fill-after keeps it at the
            // end position.
            anim = new TranslateAnimation(-300, 0, 0, 0);
            anim.setFillAfter(true);
            anim.setDuration(300);
            mParkFocuseBtn.startAnimation(anim);
            mParkFocuseBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏停车场图标
     */
    public void hideParkButton() {
        if (mParkFocuseBtn != null) {
            // Any running slide is cancelled so it cannot bring the button back after hiding.
            if (anim != null) {
                anim.cancel();
            }
            mParkFocuseBtn.setVisibility(View.GONE);
        }
    }

    public boolean isParkButtonShow() {
        // True only when the button exists and is marked visible.
        if ((mParkFocuseBtn != null) && (mParkFocuseBtn.getVisibility() == View.VISIBLE)) {
            return true;
        }
        return false;
    }

    /**
     * 聚焦停车场地图
     */
    private void focusParkMap() {
        PoiSearchModel pModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel(
                "PoiSearchModel");
        ArrayList<SearchParkPoi> mParkPoiList = pModel.getSearchParkPoi();
        // With no parking results nothing changes and the route map stays as it is.
        if (mParkPoiList != null && mParkPoiList.size() != 0) {
            // Route clicks on the map are blocked while parking points are in focus.
            setForbidRouteMapClick(true);
            mIsParkPoiFocus = true;
            BNMapController.getInstance().showLayer(4, true);
            ArrayList<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
            for (SearchParkPoi point : mParkPoiList) {
                geoPoints.add(point.mGuidePoint);
            }
            BNPoiSearcher.getInstance().updateBkgCache(geoPoints, 2);
            BNMapController.getInstance().showLayer(4, true);
            BNMapController.getInstance().updateLayer(4);
            // Guidance is told the map is in browse state while parking points are focused.
            BNRouteGuider.getInstance().setBrowseStatus(true);

            RoutePlanModel mRoutePlanModel = (RoutePlanModel) NaviDataEngine
                    .getInstance().getModel("RoutePlanModel");
            if (mRoutePlanModel != null) {
                // The last planned node is treated as the destination and added to the points to
                // fit.
                ArrayList<RoutePlanNode> list = mRoutePlanModel.getRouteInput();
                GeoPoint endPoint = null;
                if (list != null && list.size() > 0) {
                    RoutePlanNode n = list.get(list.size() - 1);
                    if (n != null) {
                        endPoint = n.mGeoPoint;
                    }
                }
                if (endPoint != null) {
                    geoPoints.add(endPoint);
                }
                // With exactly one parking point located at the destination, the two points are
                // equal and the map is not refitted.
                if (geoPoints.size() == 2) {
                    GeoPoint point1 = geoPoints.get(0);
                    GeoPoint point2 = geoPoints.get(1);
                    if (point1 != null && point2 != null) {
                        if (point1.getLatitudeE6() == point2.getLatitudeE6() && point1.getLongitudeE6() == point2.getLongitudeE6()) {
                            return;
                        }
                    }
                }

                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Portrait leaves 190 dp at the bottom for the panel. Landscape takes 250 dp
                    // off the width.
                    Rect rect = new Rect(0, 0, ScreenUtil.getInstance().getWidthPixels(),
                            ScreenUtil.getInstance().getHeightPixels()
                                    - ScreenUtil.getInstance().dip2px(190));
                    BNMapController.getInstance().updateMapViewWithGeoPoints(geoPoints, rect, true);
                } else {
                    // On a 1920×1080 screen where dip2px(250) is 750 px, the parking points are
                    // fitted into a 1170×1080 rectangle.
                    int w = ScreenUtil.getInstance().getWidthPixels();
                    int h = ScreenUtil.getInstance().getHeightPixels();
                    w -= ScreenUtil.getInstance().dip2px(250);
                    Rect rect = new Rect(0, 0, w, h);
                    BNMapController.getInstance().updateMapViewWithGeoPoints(geoPoints, rect, false);
                }
            }

        }
    }

    /**
     * 点击停车场
     *
     * @param arg
     */
    private void handleClickPoiBkgLayer(MapItem arg) {
        // Taps closer than 500 ms to the previous one are ignored.
        if (ForbidDaulClickUtils.isFastDoubleClick(500)) {
            return;
        }
        BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
                "410323",
                "410323");

        if (arg != null) {
            //id就是点击的停车场的下标
            int id = BNPoiSearcher.getInstance().parseBkgLayerId(arg.mUid);
            // A visible panel is just paged to the tapped parking entry; otherwise a new panel is
            // built.
            if (mParkDetailView != null && getIsParkDetailViewVisible()) {
                mParkDetailView.setCurrentItem(id);
            } else {
                showParkDetail(id);
            }
        }
    }

    private boolean getIsParkDetailViewVisible() {
        // isShown also requires every ancestor to be visible, so a panel inside a hidden container
        // counts as not visible.
        return (mParkDetailView != null)
                && (mParkDetailView.getVisibility() == View.VISIBLE)
                && mParkDetailView.isShown();
    }

    /**
     * 显示停车场详情页面
     *
     * @param id
     */
    private void showParkDetail(final int id) {
        if (mGroupView != null) {
            // Route clicks on the map stay blocked while the parking panel is open.
            setForbidRouteMapClick(true);
            final LinearLayout parkContainerLL = (LinearLayout) mGroupView
                    .findViewById(R.id.ll_park_detail_container);
            final ImageView prefenceBtn = (ImageView) mGroupView.findViewById(R.id.right_imageview);
            if (parkContainerLL != null) {
                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parkContainerLL
                            .getLayoutParams();
                    // Portrait panel height starts at 160 dp; the listener below switches between
                    // 205 dp and 160 dp as the info layout shows or hides.
                    params.height = ScreenUtil.getInstance().dip2px(160);
                    parkContainerLL.setLayoutParams(params);
                }
                if (prefenceBtn != null) {
                    prefenceBtn.setVisibility(View.GONE);
                }
                // The route layer is hidden and the map zooms to the parking points while the
                // route panels are hidden.
                BNMapController.getInstance().showLayer(13, false);
                focusParkMap();
                if (mParkFocuseBtn != null) {
                    mParkFocuseBtn.setVisibility(View.GONE);
                }
                parkContainerLL.setVisibility(View.VISIBLE);
                setAllInfoVisibilty(View.GONE);
                mParkDetailView = new ParkDetailView(mActivity, false, new ParkDetailView.IParkDetailViewListener() {
                    @Override
                    public void startCalcRoute() {
                        // Once a route is calculated from the panel, parking points are marked as
                        // not to be shown.
                        RGParkPointModel.getInstance().setCanParkPoiShow(false);
                    }

                    @Override
                    public void infoLayoutShow() {
                        if (parkContainerLL != null && mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            LogUtil.e("dtj", "infoLayoutShow");
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parkContainerLL
                                    .getLayoutParams();
                            params.height = ScreenUtil.getInstance().dip2px(205);
                            parkContainerLL.setLayoutParams(params);
                        }
                    }

                    @Override
                    public void infoLayoutHide() {
                        if (parkContainerLL != null && mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            LogUtil.e("dtj", "infoLayoutHide");
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parkContainerLL
                                    .getLayoutParams();
                            params.height = ScreenUtil.getInstance().dip2px(160);
                            parkContainerLL.setLayoutParams(params);
                        }
                    }
                });
                parkContainerLL.addView(mParkDetailView);
                // Opens the panel on the requested parking entry.
                mParkDetailView.setCurrentItem(id);

                BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
                        "410366",
                        "410366");

            }
        }

    }

    private void hideParkDetail() {
        final LinearLayout parkContainerLL = (LinearLayout) mGroupView
                .findViewById(R.id.ll_park_detail_container);
        if (parkContainerLL != null) {
            // Hides the container, brings the route panels back and detaches the panel view.
            parkContainerLL.setVisibility(View.GONE);
            setAllInfoVisibilty(View.VISIBLE);
            parkContainerLL.removeView(mParkDetailView);
        }

    }

    private void clearParkDetailAfterReCalc() {
        // After a replan the old parking panel, the background cache and layer 4 are all cleared.
        hideParkDetail();
        mParkDetailView = null;
        BNPoiSearcher.getInstance().clearBkgCache();
        BNMapController.getInstance().updateLayer(4);
        BNMapController.getInstance().showLayer(4, false);
    }

    public void showParkPoiOnMap() {
        // Nothing is drawn in see-other-route mode.
        if (!mIsSeeOtherRoute) {
            PoiSearchModel pModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel(
                    "PoiSearchModel");
            ArrayList<SearchParkPoi> mParkPoiList = pModel.getSearchParkPoi();
            if (mParkPoiList != null && mParkPoiList.size() != 0) {
                ArrayList<GeoPoint> list = new ArrayList<GeoPoint>();
                for (SearchParkPoi item : mParkPoiList) {
                    list.add(item.mGuidePoint);
                }
                // Parking guide points are pushed to the background cache with type 2, then layer
                // 4 is refreshed and shown.
                BNPoiSearcher.getInstance().updateBkgCache(list, 2);
                BNMapController.getInstance().updateLayer(4);
                BNMapController.getInstance().showLayer(4, true);

                int len = list.size();
                for (int i = 0; i < len; ++i) {
                    // Every parking index on layer 4 is passed to focusItem.
                    BNMapController.getInstance().focusItem(4, i, false);
                }
                // The park button only appears when there are parking results.
                showParkButton();
            } else {
                LogUtil.e(TAG, "searchAroundPark Result size is zero");
            }
        }
    }

    public void hideParkPoiOnMap() {
        // Clears the cache and hides layer 4 and the park button; showParkPoiOnMap reverses each
        // step.
        BNPoiSearcher.getInstance().clearBkgCache();
        BNMapController.getInstance().updateLayer(4);
        BNMapController.getInstance().showLayer(4, false);
        hideParkButton();
    }

    //将小结数据的展示动画停止
    private void cancelStampAnimation() {
        // Called before starting navigation and when leaving the page.
        if (mViewList != null) {
            for (RGRouteDetailsOutlineItemView itemView : mViewList) {
                itemView.cancelStampAnimation();
            }
        }
    }

    public RoutePlanPreferenceDialog getPreferenceDialog() {
        // May return a dialog whose view has already been removed by closePreferenceDialog.
        return mPrefDialog;
    }

}
