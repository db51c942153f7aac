/*
 * Shows a route-planning summary panel: a driving-time chart, a distance and duration line and a
 * departure suggestion for route 0, and starts guidance when the start button is tapped. On each
 * orientation change, the layout for that orientation is inflated into the same root, and then the
 * views, listeners, route data, map framing, title button and colors are rebuilt in that order.
 * The route planner singleton returns a status code from getRouteInfo. When it returns 1,
 * loadRouteResult, startNavigation and startRouteGuide each register a one-shot main-looper
 * handler and call themselves again once the guide route is built. Other codes decide whether
 * parsing continues. Guidance may also be handed off to the app framework as an event instead of
 * being started here.
 */
package com.baidu.navi.fragment;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.route.RouteCustomManager;
import com.baidu.navi.route.TrackSyncController;
import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.datastruct.RoutePlanEventData;
import com.baidu.navi.util.LoginManager;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.MapTitleBar;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.model.params.MsgDefine;
import com.baidu.navisdk.ui.routedetails.DrivingTimeView;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.statistic.NaviStatItem;
import com.baidu.test.tools.AppFramework;

import java.util.ArrayList;

/**
 * 行程参考面板
 */
public class DrivingReferenceFragment extends MapContentFragment {

    /**
     * Container that every inflated layout goes into; onUpdateOrientation empties and refills it,
     * so the other view fields must be looked up again afterwards.
     */
    private ViewGroup rootView;
    // 顶部title
    private MapTitleBar titleBar;
    // 信息面板
    private LinearLayout infoLayout;
    // 分割线
    private View lineView;
    // 开始导航按钮
    private LinearLayout startNaviLayout;
    // 驾车时间示意图
    RelativeLayout drivingTimeContainer;
    // 行车建议
    private TextView suggestionText;
    /**
     * Shows the "全程<distance>，耗时约<time>" line built in refreshRouteData.
     */
    private TextView routeInfoText;
    /**
     * Fetched again from NaviDataEngine on every refreshRouteData call; setupRightButton,
     * startNavigation and the click listener read it, so it must be refreshed before they run.
     */
    private RoutePlanModel routePlanModel;

    /**
     * Index copied from the driving-time chart in refreshRouteData and read by getSuggestion, so
     * it must be set before the suggestion is computed.
     */
    private int minTimeArrPoint;

    /**
     * Last orientation seen; onUpdateOrientation overwrites it and passes it on to map framing.
     */
    private int orientation = 0;
    /**
     * Chooses whether track-recording setup in startNavigation runs on a new thread or inline.
     */
    private boolean useBackgroundThread = true;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // The layout is chosen from the current configuration; it is inflated without a parent so
        // the fragment base can attach it.
        orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.rootView = (ViewGroup) inflater.inflate(
                    R.layout.frag_driving_reference, null);
        } else {
            this.rootView = (ViewGroup) inflater.inflate(
                    R.layout.frag_driving_reference_land, null);
        }
        return rootView;
    }

    private void initViews() {
        titleBar = (MapTitleBar) this.rootView.findViewById(R.id.title_bar);
        infoLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_info);
        lineView = this.rootView.findViewById(R.id.view_line);
        startNaviLayout = (LinearLayout) this.rootView
                .findViewById(R.id.ll_start_navi);
        suggestionText = (TextView) this.rootView
                .findViewById(R.id.tv_drive_suggestion);
        routeInfoText = (TextView) this.rootView
                .findViewById(R.id.tv_route_info);
        drivingTimeContainer = (RelativeLayout) this.rootView
                .findViewById(R.id.rl_driving_time_view);
    }

    private void initListeners() {
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // back
                mNaviFragmentManager.back((Bundle) null);
            }
        });
        startNaviLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticManager.onEvent(mContext, "410165", "410165");
                // 开始导航
                startNavigation();
                NaviStatItem.getInstance().setStartNaviFrom(2);
                NaviStatItem.getInstance().setRoutePlanTimeAndDist(routePlanModel.getTotalTimeInt(),
                        routePlanModel.getTotalDistanceInt());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshRouteData();
    }

    @Override
    protected void onInitView() {
        // 选中第一条路线
        BNRoutePlaner.getInstance().selectRoute(0);
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        this.orientation = orientation;
        // Old children are removed first so that the two layouts are never stacked inside the same
        // root.
        rootView.removeAllViews();
        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            LayoutInflater.from(mContext).inflate(
                    R.layout.frag_driving_reference, rootView);
        } else {
            // 横屏
            LayoutInflater.from(mContext).inflate(
                    R.layout.frag_driving_reference_land, rootView);
        }
        // Must come before everything below, because the later steps write into the newly inflated
        // views.
        initViews();
        initListeners();
        refreshRouteData();
        // Runs after refreshRouteData, which has already set routePlanModel for this call and for
        // setupRightButton.
        loadRouteResult(this.orientation);
        setupRightButton();
        // Called last so the freshly inflated views get the current theme colors.
        onUpdateStyle(ResourceUtils.isDayStyle());
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        // The isDay argument is not read; every color and drawable is resolved through
        // ResourceUtils.
        routeInfoText
                .setTextColor(ResourceUtils.getColor(R.color.bnav_drive_reference_main));
        infoLayout.setBackgroundColor(ResourceUtils
                .getColor(R.color.bnav_drive_reference_panel));
        lineView.setBackgroundDrawable(ResourceUtils
                .getDrawable(R.drawable.bnav_common_line_horizontal));
    }

    /**
     * 设置右侧按钮
     */
    private void setupRightButton() {
        // The last input node is the destination; its mFrom value decides whether the title bar
        // gets an extra button.
        ArrayList<RoutePlanNode> nodeList = routePlanModel.getRouteInput();
        if (nodeList == null || nodeList.size() == 0) {
            return;
        }
        RoutePlanNode node = nodeList.get(nodeList.size() - 1);
        if (node == null) {
            return;
        }
        // Values 3 and 8 both show the same icon; they differ only in the type code passed to
        // addCustomRoute (2 for 3, 1 for 8). For any other value the button is left as it is.
        if (node.mFrom == 3) {
            titleBar.setRightButtonVisible(true);
            titleBar.setRightButtonBackground(ResourceUtils
                    .getDrawable(R.drawable.ic_bnav_quickroute_alarm));
            titleBar.setRightOnClickedListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RouteCustomManager.getInstance().addCustomRoute((ArrayList) null,
                            2,
                            -1);
                    mNaviFragmentManager.showFragment(
                            294,
                            mShowBundle);
                }
            });
        } else if (node.mFrom == 8) {
            titleBar.setRightButtonVisible(true);
            titleBar.setRightButtonBackground(ResourceUtils
                    .getDrawable(R.drawable.ic_bnav_quickroute_alarm));
            titleBar.setRightOnClickedListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteCustomManager.getInstance().addCustomRoute((ArrayList) null,
                            1,
                            -1);
                    mNaviFragmentManager.showFragment(
                            294,
                            mShowBundle);
                }
            });
        }
    }

    private void refreshRouteData() {
        // The info bundle is filled by the planner for route 0, the route selected in onInitView.
        routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance()
                .getModel("RoutePlanModel");
        Bundle mResultMainInfo = new Bundle();
        BNRoutePlaner.getInstance().getRouteInfo(0,
                mResultMainInfo);
        routePlanModel.parseRouteResultMainInfo(mResultMainInfo);
        Bundle driveBundle = BNRoutePlaner.getInstance().getDriveInfo(0);
        // With no drive info, the chart is hidden and getSuggestion(null) returns null, so the
        // suggestion text becomes empty.
        if (driveBundle != null) {
            drivingTimeContainer.setVisibility(View.VISIBLE);
            DrivingTimeView mDrivingTimeView = new DrivingTimeView(mActivity,
                    0, driveBundle);
            // The previous chart is removed so that repeated refreshes replace it rather than add
            // another one.
            drivingTimeContainer.removeAllViews();
            drivingTimeContainer.addView(mDrivingTimeView);
            // Must be stored before getSuggestion below, which reads this field.
            minTimeArrPoint = mDrivingTimeView.getMinTimeArrPoint();
            String distanceStr = routePlanModel.getTotalDistance();
            String timeStr = mDrivingTimeView.getCurrentTime();
            String route_info = "全程" + distanceStr;
            route_info += "，耗时约" + timeStr;
            routeInfoText.setText(route_info);
            if (null != infoLayout) {
                infoLayout.setVisibility(View.VISIBLE);
            }
        } else {
            drivingTimeContainer.setVisibility(View.GONE);
        }

        String suggestion = getSuggestion(driveBundle);
        suggestionText.setText(suggestion);
    }

    private void loadRouteResult(final int orientation) {

        Bundle mResultMainInfo = new Bundle();
        // Code 1 means the result is not yet usable. The handler clears itself before acting, so
        // it fires once, and it retries only on the build-success message. The failure message
        // does nothing. Any code other than 1 or 2 stops without touching the map.
        int errorNum = BNRoutePlaner.getInstance().getRouteInfo(0,
                mResultMainInfo);
        if (errorNum == 1) {
            BNRoutePlaner.getInstance().setRouteInfoHandler(new Handler(Looper.getMainLooper()){
                public void handleMessage(Message msg) {
                    BNRoutePlaner.getInstance().clearRouteInfoHandler();
                    if (msg.what == MsgDefine.MSG_NAVI_Success_BuildGuideRoute) {
                        loadRouteResult(orientation);
                    } else if (msg.what == MsgDefine.MSG_NAVI_Fail_BuildGuideRoute) {
                    }
                };
            });
            return;
        } else if (errorNum != 2) {
            return;
        }
        routePlanModel.parseRouteResult(BNaviModuleManager
                .getContext(), mResultMainInfo);
        // refreshRouteData is called after the full result is parsed so the panel matches the map.
        updateMapView(orientation);
        refreshRouteData();
    }

    private void updateMapView(int orientation) {
        // The map area is the whole screen minus the panel. In portrait the panel takes 200dp at
        // the bottom; in landscape it takes 320dp at the side. For example, on a 1080x1920
        // portrait screen where dip2px(200) yields 600, the rect is 0,0,1080,1320.
        BNMapController.getInstance().setLayerMode(5);
        ArrayList<RoutePlanResultItem> routeitems = routePlanModel
                .getRouteNodeData();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            int width = ScreenUtil.getInstance().getWidthPixels();
            int height = ScreenUtil.getInstance().getHeightPixels();
            height -= ScreenUtil.getInstance().dip2px(200);

            Rect mapRect = new Rect(0, 0, width, height);
            BNMapController.getInstance().updateMapViewForRP(routeitems,
                    mapRect, true);
        } else {
            // 横屏
            int width = ScreenUtil.getInstance().getWidthPixels();
            int height = ScreenUtil.getInstance().getHeightPixels();
            width -= ScreenUtil.getInstance().dip2px(320);

            Rect mapRect = new Rect(0, 0, width, height);
            BNMapController.getInstance().updateMapViewForRP(routeitems,
                    mapRect, false);
        }
    }

    /** 开始导航 */
    private void startNavigation() {
        Bundle mResultMainInfo = new Bundle();
        int errorNum = BNRoutePlaner.getInstance().getRouteInfo(0,
                mResultMainInfo);
        // Code 0 aborts. Code 1 notifies observers and waits for the guide route to be built, then
        // retries. Every other code goes on to parse and start.
        if (errorNum == 0) {
            return;
        }
        if (errorNum == 1) {
            BNRoutePlaner.getInstance().notifyObservers(
                    1,
                    1, null);
            BNRoutePlaner.getInstance().setRouteInfoHandler(new Handler(Looper.getMainLooper()){
                public void handleMessage(Message msg) {
                    BNRoutePlaner.getInstance().clearRouteInfoHandler();
                    if (msg.what == MsgDefine.MSG_NAVI_Success_BuildGuideRoute) {
                        startNavigation();
                    } else if (msg.what == MsgDefine.MSG_NAVI_Fail_BuildGuideRoute) {
                    }
                };
            });
            return;
        }
        routePlanModel.parseRouteResult(mActivity.getApplicationContext(),
                mResultMainInfo);
        // 记录轨迹
        if (BNSettingManager.isRecordTrackEnable()) {
            if (useBackgroundThread) {
                // The thread is named after the fragment class. It looks up the model on its own
                // instead of using the field, and it stops before naming the track if the activity
                // has gone or is finishing.
                Thread thread = new Thread(this.getClass().getSimpleName()) {
                    @Override
                    public void run() {
                        RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine
                                .getInstance().getModel(
                                        "RoutePlanModel");
                        // 记录起始点
                        String startName = routePlanModel.getStartName(mContext,
                                false);
                        // startRecord must run before getCurrentUUID so that the ID belongs to
                        // this new track.
                        JNITrajectoryControl.sInstance.startRecord(LoginManager
                                .getInstance().getUid(), startName,
                                0);
                        String trackID = JNITrajectoryControl.sInstance
                                .getCurrentUUID();
                        if (mActivity == null || mActivity.isFinishing()) {
                            return;
                        }
                        // If the start is the "my position" placeholder, the real name is looked
                        // up from the start coordinates for this track ID. Otherwise the name from
                        // getStartName(..., true) is written into the track.
                        if (mContext.getResources().getString(
                                R.string.route_plan_start_my_pos)
                                .equals(startName)) {
                            // 如果起点是我的位置，则需要搜索地址
                            RoutePlanNode startNode = routePlanModel
                                    .getStartNode();
                            if (startNode != null) {
                                TrackSyncController.getInstance()
                                        .searchStartName(
                                                startNode.getGeoPoint(),
                                                trackID);
                            }
                        } else {
                            JNITrajectoryControl.sInstance.updateStartName(
                                    trackID, routePlanModel.getStartName(
                                    mContext, true));
                        }
                    }
                };
                thread.start();
            } else {
                // Same steps as the thread path, but run on the calling thread and without the
                // activity check.
                RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine
                        .getInstance().getModel("RoutePlanModel");
                // 记录起始点
                String startName = routePlanModel.getStartName(mContext, false);
                JNITrajectoryControl.sInstance.startRecord(LoginManager.getInstance()
                                .getUid(),
                        routePlanModel.getStartName(mContext, false),
                        0);
                String trackID = JNITrajectoryControl.sInstance
                        .getCurrentUUID();
                if (mContext.getResources().getString(
                        R.string.route_plan_start_my_pos).equals(startName)) {
                    // 如果起点是我的位置，则需要搜索地址
                    RoutePlanNode startNode = routePlanModel.getStartNode();
                    if (startNode != null) {
                        TrackSyncController.getInstance().searchStartName(
                                startNode.getGeoPoint(), trackID);
                    }
                } else {
                    JNITrajectoryControl.sInstance.updateStartName(
                            trackID,
                            routePlanModel.getStartName(mContext, true));
                }
            }
        }
        // Guidance is started here only when sendRoutePlanEvent did not hand the task to the app
        // framework.
        if (mActivity != null && !sendRoutePlanEvent()) {
            int statusCode;
            // Status code: 0 means GPS is off, 1 means GPS is on with a valid fix, and 2 means GPS
            // is on without a valid fix.
            if (BNGeoLocateManager.getInstance().isGpsEnabled()) {
                if (!BNGeoLocateManager.getInstance().isGPSLocationValid()) {
                    statusCode = 2;
                } else {
                    statusCode = 1;
                }
            } else {
                statusCode = 0;
            }
            BNRoutePlaner.getInstance().triggerGPSStatus(statusCode);

            startRouteGuide(false);
        }
    }

    private boolean sendRoutePlanEvent() {
        // In app-command mode this returns true at once, and the event is built later on the
        // looper of the calling thread, so the caller does not start guidance.
        if (AppFramework.getInstance().isAppCMD()) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // send route plan task info to AppFramework
                    RoutePlanEventData evData = new RoutePlanEventData();

                    RoutePlanModel mRoutePlanModel = (RoutePlanModel) NaviDataEngine
                            .getInstance().getModel("RoutePlanModel");
                    if (mRoutePlanModel != null) {
                        // set start point
                        evData.mStart = mRoutePlanModel.getStartNode();
                        // The names come from getStartName/getEndName with false and are written
                        // onto the node objects returned by the model.
                        evData.mStart.mName = mRoutePlanModel.getStartName(
                                mContext, false);

                        // set end point
                        evData.mEnd = mRoutePlanModel.getEndNode();
                        evData.mEnd.mName = mRoutePlanModel.getEndName(
                                mContext, false);

                        // set via points
                        evData.mVia = mRoutePlanModel.getRouteInput();

                        // Maps the plan mode to a strategy code: 16→3, 8→2, 4→1, and any other
                        // mode→0.
                        switch (mRoutePlanModel.getRoutePlanMode()) {
                            case 16:
                                evData.mStrategy = 3;
                                break;
                            case 8:
                                evData.mStrategy = 2;
                                break;
                            case 4:
                                evData.mStrategy = 1;
                                break;
                            default:
                                evData.mStrategy = 0;
                                break;
                        }
                        // notify to APP by event
                        AppFramework.getInstance().notifyAppEventCenter(
                                IPluginAccessible.K_PLUGIN_EVENT_ROUTEPLAN_TASKINFO,
                                "navi.routeplan.taskinfo",
                                evData);
                    }
                }
            });
            return true;
        }
        return false;
    }

    private void startRouteGuide(final boolean isAnologNavi) {
        // Requires both the activity and the fragment manager; otherwise nothing happens.
        if (mActivity != null && mNaviFragmentManager != null) {
            Bundle mResultMainInfo = new Bundle();
            int errorNum = BNRoutePlaner.getInstance().getRouteInfo(0,
                    mResultMainInfo);
            if (errorNum == 0) {
                return;
            }
            // Same retry-on-build-success pattern as startNavigation; the retry keeps the
            // simulated-navigation flag.
            if (errorNum == 1) {
                BNRoutePlaner.getInstance().notifyObservers(
                        1,
                        1,
                        null);
                BNRoutePlaner.getInstance().setRouteInfoHandler(new Handler(Looper.getMainLooper()){
                    public void handleMessage(Message msg) {
                        BNRoutePlaner.getInstance().clearRouteInfoHandler();
                        if (msg.what == MsgDefine.MSG_NAVI_Success_BuildGuideRoute) {
                            startRouteGuide(isAnologNavi);
                        } else if (msg.what == MsgDefine.MSG_NAVI_Fail_BuildGuideRoute) {
                        }
                    };
                });
                return;
            }
            routePlanModel.parseRouteResult(
                    mActivity.getApplicationContext(), mResultMainInfo);
            RoutePlanNode startNode = routePlanModel.getStartNode();
            RoutePlanNode endNode = routePlanModel.getEndNode();
            // Without both endpoints the guidance bundle cannot be filled, so the call stops here.
            if (startNode == null || endNode == null) {
                return;
            }
            // 触发引导诱导, 传递必要参数
            mResultMainInfo.putInt("routeguide_view_mode", 1);
            mResultMainInfo.putInt("calroute_done", 0);
            // Coordinates are stored as E6 integers, with longitude as x and latitude as y.
            mResultMainInfo.putInt("start_x",
                    startNode.getLongitudeE6());
            mResultMainInfo.putInt("start_y",
                    startNode.getLatitudeE6());
            mResultMainInfo.putInt("end_x", endNode.getLongitudeE6());
            mResultMainInfo.putInt("end_y", endNode.getLatitudeE6());
            mResultMainInfo.putString("start_name",
                    routePlanModel.getStartName(mActivity, false));
            mResultMainInfo.putString("end_name",
                    routePlanModel.getEndName(mActivity, false));
            mResultMainInfo.putInt("menu_type",
                    0);
            // locate_mode is 2 for simulated navigation and 1 for real navigation.
            if (isAnologNavi) {
                mResultMainInfo.putInt("locate_mode",
                        2);
            } else {
                mResultMainInfo.putInt("locate_mode",
                        1);
            }

            // Fragment 258 is removed only for real navigation, before guidance fragment 113 is
            // shown.
            if (!isAnologNavi) {
                mNaviFragmentManager.removeFragment(258);
            }

            // This rechecks the activity because removeFragment runs between the first check and
            // showing the guidance fragment.
            if (mActivity == null || mActivity.isFinishing()
                    || mNaviFragmentManager == null) {
                return;
            }
            mNaviFragmentManager.showFragment(113, mResultMainInfo);
        }
    }

    @Override
    protected void onReset() {

    }

    /**
     * Only checks the bundle for null. The text comes from minTimeArrPoint: 0 gives "现在就出发吧", 1
     * gives "过会儿再走吧", 2 or 3 give "可以稍晚点再走哦", and 4 or any other value keeps the default
     * "安排好出行时间哦".
     */
    public String getSuggestion(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        String suggestion = "安排好出行时间哦";
        switch (minTimeArrPoint) {
            case 0:
                suggestion = "现在就出发吧";
                break;
            case 1:
                suggestion = "过会儿再走吧";
                break;
            case 2:
            case 3:
                suggestion = "可以稍晚点再走哦";
                break;
            case 4:
            default:
                break;
        }

        return suggestion;
    }

}
