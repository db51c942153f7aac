/*
 * Shows a car-mode route preview: on creation it fills a summary of distance, estimated time,
 * address and a driving-time view from the route planner, then fits the map to the planned route.
 * The start-navigation button may begin track recording, then either hands the route to the app
 * event center in AppCmd mode or reports GPS status and opens the guidance fragment.
 * loadRouteResult, startNavigation and launchGuideView follow one pattern: query route info for
 * index 0 and, while the planner is still planning, register a one-shot main-looper handler that
 * re-runs the same method after a successful build. routePlanModel is set in refreshRouteInfo,
 * which onCreateContentView calls before anything else reads it.
 */
package com.baidu.navi.fragment.carmode;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.route.RouteLauncher;
import com.baidu.navi.route.TrackSyncController;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.fragment.MapContentFragment;
import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.datastruct.RoutePlanEventData;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.util.LoginManager;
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
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.test.tools.AppFramework;

import java.util.ArrayList;

public class CarModeDrivingReferenceFragment extends MapContentFragment {

    private LinearLayout startNaviLayout;

    private TextView addrText;

    private TextView routeInfoText;

    private ImageView zoomButton;

    /**
     * Selects whether track recording runs on a new thread or on the calling thread; this private
     * field is never reassigned, so the background path is always taken.
     */
    private boolean recordInBackground = true;

    /**
     * Starts false while the info panel is visible, so the first zoom tap hides the panel;
     * toggleZoom flips it on each accepted tap.
     */
    private boolean panelExpanded = false;

    /**
     * Null until refreshRouteInfo first runs; updateMapViewport and startNavigation dereference
     * it, so they rely on that earlier call.
     */
    private RoutePlanModel routePlanModel;

    private RelativeLayout drivingTimeLayout;

    private RelativeLayout drivetimeInfoLayout;

    /**
     * Inflated content view; findViews looks up every child view inside it.
     */
    private ViewGroup rootView;

    @Override
    protected void onInitData() {

    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_driving_reference_carmode, null);
        // Views must be found before listeners are attached and before refreshRouteInfo writes to
        // them, and refreshRouteInfo must set routePlanModel before loadRouteResult can fit the
        // map.
        findViews();
        setListeners();
        refreshRouteInfo();
        BNMapController.getInstance().setLayerMode(5);
        BNRoutePlaner.getInstance().SetRouteSpec(false);
        loadRouteResult();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads route info on each resume so the summary follows the planner's current route
        // rather than the one seen at creation.
        refreshRouteInfo();
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onUpdateOrientation(int orientation) {

    }

    private void findViews() {
        startNaviLayout = (LinearLayout) rootView.findViewById(R.id.ll_start_navi);
        addrText = (TextView) rootView.findViewById(R.id.tv_drive_addr);
        routeInfoText = (TextView) rootView.findViewById(R.id.tv_route_info);
        drivingTimeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_driving_time_view);
        zoomButton = (ImageView) rootView.findViewById(R.id.iv_trigger_zoom);
        drivetimeInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_drivetime_info);
    }

    private void setListeners() {
        startNaviLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The statistics event is logged before startNavigation runs, so it is counted
                // even when navigation stops early.
                StatisticManager.onEvent(mContext, "410165", "410165");
                startNavigation();
            }
        });

        zoomButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so the icon, panel visibility and panelExpanded are
                // not flipped twice by one double tap.
                if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                    toggleZoom();
                }
            }
        });
    }

    /**
     * Collapsed state hides the info panel and fits the route to the full screen height; expanded
     * state shows the panel and reserves 200dp at the bottom.
     */
    private void toggleZoom() {
        if (!panelExpanded) {
            zoomButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_icon_zoom_in));
            drivetimeInfoLayout.setVisibility(View.GONE);
            updateMapViewport(false);
        } else {
            zoomButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_icon_zoom_out));
            drivetimeInfoLayout.setVisibility(View.VISIBLE);
            updateMapViewport(true);
        }
        // Flipped last so the branch above acts on the state before the tap.
        panelExpanded = !panelExpanded;
    }

    /**
     * Parses the main info of route 0 so getTotalDistance has a value, then builds the panel only
     * when getDriveInfo returns a bundle; a null bundle hides both the driving-time view and the
     * info panel.
     */
    private void refreshRouteInfo() {
        Bundle bundle = new Bundle();
        BNRoutePlaner.getInstance().getRouteInfo(0, bundle);
        routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        routePlanModel.parseRouteResultMainInfo(bundle);
        Bundle db_bundle = BNRoutePlaner.getInstance().getDriveInfo(0);
        if (db_bundle != null) {
            drivingTimeLayout.setVisibility(View.VISIBLE);
            DrivingTimeView mDrivingTimeView = new DrivingTimeView(mActivity, 0, db_bundle);
            // Without clearing, each onResume would stack another DrivingTimeView in the same
            // layout.
            drivingTimeLayout.removeAllViews();
            drivingTimeLayout.addView(mDrivingTimeView);
            String distance = routePlanModel.getTotalDistance();
            String time = mDrivingTimeView.getCurrentTime();
            // The summary joins the model's total distance with the time the new DrivingTimeView
            // reports, so both come from the same refresh.
            String infoStr = "全程" + distance + "，耗时约" + time;
            routeInfoText.setText(infoStr);
            addrText.setText(RouteLauncher.getInstance().getDriveAddress());
            drivetimeInfoLayout.setVisibility(View.VISIBLE);
        } else {
            drivingTimeLayout.setVisibility(View.GONE);
            drivetimeInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses by the getRouteInfo return code: 0 and unknown codes do nothing, 1 waits for the
     * planner, 2 refreshes the summary, parses the full result and fits the map.
     */
    private void loadRouteResult() {
        Bundle bundle = new Bundle();
        int routeError = BNRoutePlaner.getInstance().getRouteInfo(0, bundle);
        switch (routeError) {
            case 0:
                break;
            /* Route is planning, register handler to get call back */
            case 1:
                // The handler is bound to the main looper so the retry touches views on the UI
                // thread; clearing it first makes it fire once, and a build failure leaves the
                // screen as it is.
                BNRoutePlaner.getInstance().setRouteInfoHandler(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        BNRoutePlaner.getInstance().clearRouteInfoHandler();
                        if (msg.what == MsgDefine.MSG_NAVI_Success_BuildGuideRoute) {
                            loadRouteResult();
                        } else if (msg.what == MsgDefine.MSG_NAVI_Fail_BuildGuideRoute) {
                        }
                    }
                });
                break;
            /* Route exists, complete route result */
            case 2:
                // Runs first so routePlanModel is fetched and the summary filled before the full
                // result is parsed into that model.
                refreshRouteInfo();
                // first parse routeplan data
                routePlanModel.parseRouteResult(BNaviModuleManager.getContext(), bundle);
                // Uses the layout that keeps the bottom 200dp clear, matching the panel that
                // refreshRouteInfo shows when drive info exists.
                updateMapViewport(true);
                break;
            default:
                break;
        }
    }

    private void updateMapViewport(boolean expand) {
        // Route items come from the last parse into routePlanModel, so the fit follows whatever
        // route was parsed most recently.
        ArrayList<RoutePlanResultItem> routeitems = routePlanModel.getRouteNodeData();
        if (expand) {
            // t is read from the screen width and r from the screen height; the Rect is built as
            // (left 60dp, top 0, right t, bottom r minus 200dp). If dip2px(60) is 120, dip2px(200)
            // is 400 and the screen is 720 high and 1280 wide, the Rect is (120, 0, 1280, 320).
            int t = ScreenUtil.getInstance().getWidthPixels();// Right
            int r = ScreenUtil.getInstance().getHeightPixels();// Bottom
            Rect rect = new Rect(ScreenUtil.getInstance().dip2px(60), 0, t,
                    r - ScreenUtil.getInstance().dip2px(200));
            BNMapController.getInstance().updateMapViewForRP(routeitems, rect, false);
        } else {
            int t = ScreenUtil.getInstance().getWidthPixels();// Right
            int r = ScreenUtil.getInstance().getHeightPixels();// Bottom
            // Same 60dp left inset but full height: with the numbers above the Rect is (120, 0,
            // 1280, 720).
            Rect rect = new Rect(ScreenUtil.getInstance().dip2px(60), 0, t, r);
            BNMapController.getInstance().updateMapViewForRP(routeitems, rect, false);
        }
    }

    /**
     * Return code 0 does nothing; 1 notifies observers and retries after a successful build; any
     * other code parses the route, may start track recording, then hands off or launches guidance.
     */
    private void startNavigation() {
        Bundle bundle = new Bundle();
        int iResult = BNRoutePlaner.getInstance().getRouteInfo(0, bundle);

        switch (iResult) {
            case 0:
                break;
            case 1:
                BNRoutePlaner.getInstance().notifyObservers(1, 1, null);

                // One-shot retry on the main looper; on success the whole method runs again, and
                // then getRouteInfo no longer returns 1.
                BNRoutePlaner.getInstance().setRouteInfoHandler(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        BNRoutePlaner.getInstance().clearRouteInfoHandler();
                        if (msg.what == MsgDefine.MSG_NAVI_Success_BuildGuideRoute) {
                            startNavigation();
                        } else if (msg.what == MsgDefine.MSG_NAVI_Fail_BuildGuideRoute) {
                        }
                    }
                });
                break;
            default:
                // Parsing the full result first gives the recording and guidance steps below
                // current start and end nodes and names.
                routePlanModel.parseRouteResult(mActivity.getApplicationContext(), bundle);
                // start track record
                if (BNSettingManager.isRecordTrackEnable()) {
                    if (recordInBackground) {
                        // Record in background
                        new Thread(this.getClass().getSimpleName()) {
                            @Override
                            public void run() {
                                RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel(
                                        "RoutePlanModel");
                                String startName = model.getStartName(mContext, false);
                                // The UUID is read right after startRecord so the later start-name
                                // update is tied to this record even if the lookup below finishes
                                // late.
                                com.baidu.navisdk.jni.nativeif.JNITrajectoryControl.sInstance
                                        .startRecord(LoginManager.getInstance().getUid(), startName, 0);
                                /**
                                 * 保护UUID,使更新start name 的UUID和当前UUID保持一致。
                                 */
                                String protectUUID = JNITrajectoryControl.sInstance.getCurrentUUID();
                                // 若start name为“我的位置”，主动去拿
                                if (mActivity != null && !mActivity.isFinishing()) {
                                    // Skipped once the activity is gone or finishing; when the
                                    // short start name equals the my-position string resource, the
                                    // name is resolved by a search from the start point's geo
                                    // point.
                                    if (mContext.getResources().getString(R.string.route_plan_start_my_pos)
                                            .equals(startName)) {
                                        RoutePlanNode nodeStart = model.getStartNode();
                                        // A null start node skips the lookup, leaving the record
                                        // with the short start name.
                                        if (nodeStart != null) {
                                            TrackSyncController.getInstance().searchStartName(nodeStart.getGeoPoint(),
                                                    protectUUID);
                                        }
                                    } else {
                                        // Otherwise the recorded name is replaced by getStartName
                                        // called with true, keyed by the captured UUID.
                                        JNITrajectoryControl.sInstance.updateStartName(protectUUID,
                                                model.getStartName(mContext, true));
                                    }
                                }
                            }
                        }.start(); // start inner Thread
                    } else {
                        // Record in main thread
                        RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel(
                                "RoutePlanModel");
                        // Same steps as the thread path, run on the caller's thread and without
                        // the activity check.
                        String startName = model.getStartName(mContext, false);
                        JNITrajectoryControl.sInstance.startRecord(LoginManager.getInstance().getUid(),
                                model.getStartName(mContext, false), 0);
                        String protectUUID = JNITrajectoryControl.sInstance.getCurrentUUID();
                        // 若start name为“我的位置”，主动去拿
                        if (mContext.getResources().getString(R.string.route_plan_start_my_pos).equals(startName)) {
                            RoutePlanNode nodeStart = model.getStartNode();
                            if (nodeStart != null) {
                                TrackSyncController.getInstance().searchStartName(nodeStart.getGeoPoint(), protectUUID);
                            }
                        } else {
                            JNITrajectoryControl.sInstance.updateStartName(protectUUID,
                                    model.getStartName(mContext, true));
                        }
                    }
                }

                // start navigation
                if (null == mActivity) {
                    // Without an activity navigation stops here, though track recording may
                    // already have begun.
                    break;
                }

                // 优先检查AppCmd模式，不需要做任何UI操作
                if (sendTaskInfoIfAppCmd() == true) {
                    // In AppCmd mode the route is handed to the event center instead, and guidance
                    // is not opened.
                    break;
                }

                // GPS status is 0 when GPS is off, 1 when on with a valid location and 2 when on
                // without one, and it is sent before guidance opens.
                int gpsNoSignalStatus;
                if (BNGeoLocateManager.getInstance().isGpsEnabled()) {
                    if (BNGeoLocateManager.getInstance().isGPSLocationValid()) {
                        gpsNoSignalStatus = 1;
                    } else {
                        gpsNoSignalStatus = 2;
                    }
                } else {
                    gpsNoSignalStatus = 0;
                }
                BNRoutePlaner.getInstance().triggerGPSStatus(gpsNoSignalStatus);

                // False selects real navigation, so launchGuideView uses locate mode 1 and removes
                // fragment 258.
                launchGuideView(false);
                break;
        }
    }

    /**
     * 终端AppCmd模式，完成cmd导航任务
     * 
     * @return 是否为AppCmd模式
     */
    private boolean sendTaskInfoIfAppCmd() {
        // Returns the AppCmd flag at once; the task info goes out later through a Handler on the
        // calling thread's looper, so it is sent after startNavigation has returned.
        boolean bTaskInfoCmdMode = AppFramework.getInstance().isAppCMD();
        if (bTaskInfoCmdMode) {
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    RoutePlanEventData routePlanEventData = new RoutePlanEventData();
                    RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel(
                            "RoutePlanModel");
                    // A null model skips the notification, yet the method still returns true, so
                    // guidance is still not launched.
                    if (routePlanModel != null) {
                        routePlanEventData.mStart = routePlanModel.getStartNode();
                        routePlanEventData.mStart.mName = routePlanModel.getStartName(mContext, false);
                        routePlanEventData.mEnd = routePlanModel.getEndNode();
                        routePlanEventData.mEnd.mName = routePlanModel.getEndName(mContext, false);
                        routePlanEventData.mVia = routePlanModel.getRouteInput();
                        int iRoutePlanMode = routePlanModel.getRoutePlanMode();
                        // Mode 4 maps to strategy 1, 8 to 2 and 16 to 3, and any other mode to 0;
                        // for example mode 8 sends strategy 2.
                        switch (iRoutePlanMode) {
                            case 4:
                                routePlanEventData.mStrategy = 1;
                                break;
                            case 8:
                                routePlanEventData.mStrategy = 2;
                                break;
                            case 16:
                                routePlanEventData.mStrategy = 3;
                                break;
                            default:
                                routePlanEventData.mStrategy = 0;
                                break;
                        }
                        // The start and end nodes, the via input and the strategy travel together
                        // in one RoutePlanEventData under the route-plan task-info plugin event.
                        AppFramework.getInstance().notifyAppEventCenter(IPluginAccessible.K_PLUGIN_EVENT_ROUTEPLAN_TASKINFO,
                                "navi.routeplan.taskinfo", routePlanEventData);
                    }
                }
            });
        }
        return bTaskInfoCmdMode;
    }

    /**
     * Launch guide view, entry of navigation
     * 
     * @param isAnologNavi
     */
    private void launchGuideView(boolean isAnologNavi) {
        // Both the activity and the fragment manager are needed to show the guide fragment, so the
        // method returns early without either.
        if (null == mActivity || null == mNaviFragmentManager) {
            return;
        }

        Bundle bundle = new Bundle();
        int retRouteGuideInfo = BNRoutePlaner.getInstance().getRouteInfo(0, bundle);
        switch (retRouteGuideInfo) {
            case 0: {
                break;
            }
            /* Route is planning, register handler to get call back */
            case 1: {
                BNRoutePlaner.getInstance().notifyObservers(1, 1, null);
                // The retry passes isAnologNavi through unchanged, so simulated and real modes
                // survive the wait for planning.
                BNRoutePlaner.getInstance().setRouteInfoHandler(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        BNRoutePlaner.getInstance().clearRouteInfoHandler();
                        if (msg.what == MsgDefine.MSG_NAVI_Success_BuildGuideRoute) {
                            launchGuideView(isAnologNavi);
                        } else if (msg.what == MsgDefine.MSG_NAVI_Fail_BuildGuideRoute) {
                        }
                    }
                });
                break;
            }
            /* Route exists, enter guide page */
            default:
                // A missing start or end node ends the method without opening guidance and without
                // any message.
                routePlanModel.parseRouteResult(mActivity.getApplicationContext(), bundle);
                RoutePlanNode startNode = routePlanModel.getStartNode();
                RoutePlanNode endNode = routePlanModel.getEndNode();
                if (startNode == null || endNode == null) {
                    break;
                }
                // The bundle already filled by getRouteInfo is reused and gains the guide keys,
                // with longitude as x and latitude as y for both ends.
                bundle.putInt("routeguide_view_mode", 1);
                bundle.putInt("calroute_done", 0);
                bundle.putInt("start_x", startNode.getLongitudeE6());
                bundle.putInt("start_y", startNode.getLatitudeE6());
                bundle.putInt("end_x", endNode.getLongitudeE6());
                bundle.putInt("end_y", endNode.getLatitudeE6());
                bundle.putString("start_name", routePlanModel.getStartName(mActivity, false));
                bundle.putString("end_name", routePlanModel.getEndName(mActivity, false));
                bundle.putInt("menu_type", 0);
                // Locate mode is 2 for analog navigation and 1 for real navigation.
                if (isAnologNavi) {
                    bundle.putInt("locate_mode", 2);
                } else {
                    bundle.putInt("locate_mode", 1);
                }

                // Fragment 258 is removed only for real navigation; analog navigation leaves it in
                // place.
                if (!isAnologNavi) {
                    mNaviFragmentManager.removeFragment(258);
                }
                // The activity is checked again because it may have begun finishing while the
                // bundle was being built.
                if (mActivity != null && !mActivity.isFinishing() && mNaviFragmentManager != null) {
                    mNaviFragmentManager.showFragment(113, bundle);
                }
                break;
        }
    }

}
