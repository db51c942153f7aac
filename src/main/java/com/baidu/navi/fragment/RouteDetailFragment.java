/*
 * Shows the route details screen over the map and carries out what the user does on it. The
 * RGRouteDetailsView built in onCreateContentView reports actions through detailsListener, which
 * starts navigation, switches or leaves an alternative route, asks for car plate and car type
 * data, or searches for parking near the destination. Replies to those requests come back on the
 * main-looper handler made by initHandler, which writes them into the view. The map observer is
 * added when the view is created and removed in onDestroyView; BNRouteDetail is set up again in
 * onResume only for an alternative route and is torn down in both onPause and onDestroyView.
 * Starting real navigation first records a trajectory, then either reports the route task to the
 * app framework or reports GPS status and opens fragment 113.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navi.R;
import com.baidu.navi.logic.CommandManager;
import com.baidu.navi.logic.news.model.ContactInfo;
import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.datastruct.RoutePlanEventData;
import com.baidu.navi.pluginframework.javascript.NaviJavascriptInterface;
import com.baidu.navi.route.TrackSyncController;
import com.baidu.navi.util.LoginManager;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeguide.BNRouteDetail;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchParkPoi;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.routedetails.IBNRouteDetailsListener;
import com.baidu.navisdk.ui.routedetails.RGRouteDetailsView;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGParkPointModel;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.db.DBManager;
import com.baidu.test.tools.AppFramework;

import java.util.ArrayList;

/**
 * mContext, mActivity, mNaviFragmentManager, mShowBundle, mOrientation and zoomControlPanel are
 * not declared here and come from the superclass chain.
 */
public class RouteDetailFragment extends MapContentFragment {

    private static final String TAG = RouteDetailFragment.class.getName();
    /**
     * Nothing in this class assigns it, so startTrajectoryRecord always takes the
     * background-thread branch.
     */
    private boolean useNewThread = true;
    private ViewGroup rootView;
    /**
     * Fetched in onAttach before super.onAttach, so it is set before the view or the listener can
     * use it.
     */
    private RoutePlanModel routePlanModel = null;
    private RGRouteDetailsView detailsView = null;
    /**
     * Taken from the show bundle key is_other_route_detail and false otherwise. It decides whether
     * onResume sets up BNRouteDetail again and whether going back passes isSwitch=true.
     */
    private boolean isOtherRoute = false;
    /**
     * Built lazily by showGpsDisabledDialog on first use and reused afterwards, so the buttons are
     * wired only once.
     */
    private MessageDialog gpsDialog;
    /**
     * Set true in onResume and false only in onDestroyView. The handler's 1006 case ignores
     * parking results while it is false.
     */
    private boolean isResumed = false;
    /**
     * Made in initHandler during onCreateContentView. Every ReqData and the parking search pass it
     * as their reply target.
     */
    private Handler handler;
    /**
     * Holds the most recent parking results read from PoiSearchModel by the handler.
     */
    private ArrayList<SearchParkPoi> parkPoiList;


    /**
     * Map events of type 2 with event 514 toggle the parking button: it is hidden if showing,
     * otherwise switchParkButton is called. All other events are ignored.
     */
    private BNMapObserver mapObserver = new BNMapObserver() {

        @Override
        public void update(BNSubject subject, int type, int event, Object data) {
            if (2 == type) {
                switch (event) {
                case 514:
                    if (detailsView != null) {
                        if (detailsView.isParkButtonShow()) {
                            detailsView.hideParkButton();
                        } else {
                            detailsView.switchParkButton();
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        }
    };

    /**
     * Single callback object for the details view and for BNRouteDetail.init in onResume, so both
     * routes of events reach the same handlers.
     */
    private IBNRouteDetailsListener detailsListener = new IBNRouteDetailsListener() {

        @Override
        public void onUpdate(int id, int type, int actionType, Object arg) {
            // The ids map to actions: 2 runs the parking search, 5 asks for the plate (reply what
            // 1003001), 6 asks for the car type (reply what 1003002), and 7 opens the given link.
            // Any other id does nothing.
            switch (id) {
                case 2:
                    searchParkPoi();
                    break;

                case 5:
                    // The reply arrives on handler with what 1003001, where its string is passed
                    // to detailsView.setCarNo.
                    ReqData reqdata = new ReqData("appcmd.car.getusercarnoinfo",
                            5, handler, 1003001,
                            100000);
                    CommandManager.getInstance().getCommandCenter().sendRequest(reqdata);
                    break;
                case 6:
                    // Same request form as case 5; the reply is handled by the handler's 1003002
                    // case.
                    ReqData reqdataCarType = new ReqData("appcmd.car.getusercartypeinfo",
                            5, handler, 1003002,
                            100000);
                    CommandManager.getInstance().getCommandCenter().sendRequest(reqdataCarType);
                    break;
                case 7:
                    handleCarInfoRequest((String) arg);
                    break;
                default:
                    break;
            }
        }

        // Checks run in order: no network shows a network toast; logged in with an empty link
        // shows the not-logged-in toast; logged in with a link opens fragment 289; not logged in
        // starts a login.
        private void handleCarInfoRequest(String link) {
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                if (LoginManager.getInstance().isLogin()) {
                    if (StringUtils.isEmpty(link)) {
                        TipTool.onCreateToastDialog(mContext, R.string.navi_pref_not_login);
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("about_title_key", "");
                    bundle.putString("about_url_key", link);
                    bundle.putInt("carlife", 1);
                    // An empty title is passed, and the carlife flag is 1, so fragment 289
                    // receives only the URL and that flag.
                    mNaviFragmentManager.showFragment(289, bundle);

                } else {
                    // After either login callback the car type is requested again (what 1003002)
                    // and the link itself is not opened, so the user must tap again to follow it.
                    LoginManager.getInstance().login(mActivity, new LoginManager.LoginCallback() {

                        @Override
                        public void onReloginSuccess(boolean auth) {
                            ReqData reqdata = new ReqData("appcmd.car.getusercartypeinfo",
                                    5, handler,
                                    1003002, 100000);
                            CommandManager.getInstance().getCommandCenter().sendRequest(reqdata);
                        }

                        @Override
                        public void onLoginSuccess() {
                            ReqData reqdata = new ReqData("appcmd.car.getusercartypeinfo",
                                    5, handler,
                                    1003002, 100000);
                            CommandManager.getInstance().getCommandCenter().sendRequest(reqdata);
                        }
                    });
                }
            } else {
                TipTool.onCreateToastDialog(mContext, R.string.travel_ref_network_exception);
            }
        }

        // Simulated and real starts both go through startNavigation; the flag only changes
        // locate_mode and which back-stack call runs first.
        @Override
        public void onStartNavi(boolean isAnologNavi) {
            startNavigation(isAnologNavi);
        }

        // startTrajectoryRecord normally ends by calling startNavigation(false), so the route
        // input is saved to the database after fragment 113 has been shown.
        @Override
        public void onStartRealNavi() {
            startTrajectoryRecord();

            DBManager.addLastNaviPointsToDB(routePlanModel.getRouteInput());
        }

        // The wait dialog opened here is closed in onNotifySwitchResult, which is where the
        // outcome of the switch is reported.
        @Override
        public void onSwitchOtherRoute(int routeIndex) {
            BNRouteDetail.getInstance().showWaitProgressDialog(mContext);
            BNRouteGuider.getInstance().switchingToAvoidRoute(true, routeIndex);
        }

        @Override
        public void onNotifySwitchResult(int nAvoidResult) {
            BNRouteDetail.getInstance().dismissWaitProgressDialog();
            // Result 0 goes back to fragment 113 with isSwitch=true and runs the guidance state
            // machine with the fixed message string. Result 1 shows a failure toast and backs out
            // of the view. Any other value only closes the wait dialog.
            if (nAvoidResult == 0) {
                //通知成功
                if (mActivity == null || mActivity.isFinishing() || mNaviFragmentManager == null) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putBoolean("isSwitch", true);
                mNaviFragmentManager.backTo(113, bundle);

                RouteGuideFSM.getInstance().run("收到偏航算路成功消息");

            } else if (nAvoidResult == 1) {
                //通知失败
                TipTool.onCreateToastDialog(mContext, R.string.switch_other_route_failed);
                if (detailsView != null) {
                    detailsView.onBackPressed();
                }
            }
        }

        @Override
        public void onHideSidePanel() {
        }

        @Override
        public void onShowSidePanel() {
        }

        // Jump type 1 goes back one step and adds isSwitch=true only for an alternative route;
        // type 2 goes back to fragment 258. Other types are ignored.
        @Override
        public void onPageJump(int jumpType, Object arg) {
            switch (jumpType) {
                case 1:
                    if (mActivity == null || mActivity.isFinishing() || mNaviFragmentManager == null) {
                        return;
                    }

                    Bundle bundle = null;

                    if (isOtherRoute) {
                        bundle = new Bundle();
                        bundle.putBoolean("isSwitch", true);
                    }

                    mNaviFragmentManager.back(bundle);
                    break;
                case 2:
                    if (mActivity == null || mActivity.isFinishing() || mNaviFragmentManager == null) {
                        return;
                    }

                    mNaviFragmentManager.backTo(258, null);
                    break;

                default:
                    break;
            }
        }

        // Zooms the panel first, then wires the zoom controls to the details view's root view
        // again; each step is skipped when its object is null.
        @Override
        public void onResetMapCtrlPanel() {
            if (zoomControlPanel != null) {
                zoomControlPanel.zoomIn2();
            }
            if (detailsView != null) {
                initZoomControllerPanel(detailsView.getRootView());
            }
        }

        // For an alternative route the current route's browse info is restored and the other route
        // is cancelled before going back, so the previous screen gets the original route plus
        // isSwitch=true. For the main route it goes back with a null bundle.
        @Override
        public void onYawingBackGuiding() {
            Bundle bundle = null;
            if (isOtherRoute) {
                routePlanModel.restoreCurRouteNaviBrowseInfo();

                BNRouteGuider.getInstance().cancelOtherRoute();

                bundle = new Bundle();
                bundle.putBoolean("isSwitch", true);
            }

            mNaviFragmentManager.back(bundle);
        }
    };

    @Override
    protected void onInitFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        // The shared model is looked up by its string key in NaviDataEngine.
        routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel(
                "RoutePlanModel");
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Undoes onCreateContentView and onResume: the view is hidden and destroyed, full screen is
     * left in landscape, isResumed is cleared, and the map style is set to 2 or 3 from the real
     * day style. Then BNRouteDetail is torn down and the observer is removed.
     */
    @Override
    public void onDestroyView() {
        if (detailsView != null) {
            detailsView.hide();
            detailsView.destory();
        }
        if (!OrientationHelper.isPortrait() && mActivity != null) {
            mActivity.setFullScreen(false);
        }
        isResumed = false;

        BNMapController.getInstance().setStyleMode(
                BNStyleManager.getRealDayStyle() ? 2 : 3);

        BNRouteDetail.getInstance().deInit();

        BNMapController.getInstance().deleteObserver(mapObserver);

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // onPause tears BNRouteDetail down every time, but here it is set up again only for an
        // alternative route, together with browse status.
        if (isOtherRoute) {
            BNRouteDetail.getInstance().init(detailsListener, mActivity);
            BNRouteGuider.getInstance().setBrowseStatus(true);
        }

        if (detailsView != null) {
            detailsView.onShow();
        }
        isResumed = true;
        if (!OrientationHelper.isPortrait() && mActivity != null) {
            mActivity.setFullScreen(true);
        }

        LogUtil.e("dbg", "detail fragment onResume");
        // The static carInfoChange flag is cleared before the refresh, so one change triggers one
        // refresh. The car type is requested at once and the plate 500 ms later, and both replies
        // come back on handler.
        if (detailsView != null
                && detailsView.getPreferenceDialog() != null && NaviJavascriptInterface.carInfoChange) {

            NaviJavascriptInterface.carInfoChange = false;
            detailsListener.onUpdate(6, 0, 0, null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //刷新车牌
                    ReqData reqdataCarNo = new ReqData("appcmd.car.getusercarnoinfo",
                            5, handler,
                            1003001, 100000);
                    CommandManager.getInstance().getCommandCenter().sendRequest(reqdataCarNo);
                }
            }, 500);

        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // The zoom listener is detached and the view hidden before BNRouteDetail is torn down, so
        // no panel events reach a paused screen.
        if (zoomControlPanel != null) {
            zoomControlPanel.setListener(null);
        }
        if (detailsView != null) {
            detailsView.onHide();
        }

        BNRouteDetail.getInstance().deInit();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the settings intent started by the GPS dialog. If GPS is still
        // off the dialog is shown again; if it is on, a dialog still showing is dismissed.
        switch (requestCode) {
            case 1:
                if (!BNGeoLocateManager.getInstance().isGpsEnabled()) {
                    showGpsDisabledDialog();
                } else {
                    if (mActivity != null && !mActivity.isFinishing() && gpsDialog != null
                            && gpsDialog.isShowing()) {
                        gpsDialog.dismiss();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Steps run in order: allow landscape, add the map observer, build the view and hook up
        // the listener, show map controls and gestures, read the bundle, set up login and the
        // handler, then schedule the parking search.
        enableLandscapse();

        BNMapController.getInstance().addObserver(mapObserver);

        // The third argument is true in landscape, so the view is built for the current
        // orientation.
        detailsView = new RGRouteDetailsView(mActivity, false, !OrientationHelper.isPortrait());
        detailsView.setBNRouteDetailsListener(detailsListener);
        rootView = (ViewGroup) detailsView.getRootView();
        mOrientation = mActivity.getResources().getConfiguration().orientation;
        showMapControls(true, true);
        setMapGesturesEnabled(true);

        // With no bundle or no key, isOtherRoute stays false and the view keeps its default mode.
        if (mShowBundle != null) {
            if (mShowBundle.containsKey("is_other_route_detail")) {
                isOtherRoute = mShowBundle.getBoolean("is_other_route_detail");
                detailsView.setIsSeeOtherRoute(isOtherRoute);
            }
        }

        LoginManager.getInstance().init(mContext);

        // Must run before the delayed search and before any listener event, since both pass
        // handler as the reply target.
        initHandler();
        // Parking state is reset before the search below is scheduled, so the result of this
        // search decides the done flag.
        RGParkPointModel.getInstance().reset();

        // 延迟1秒搜索终点附近停车场
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchParkPoi();
            }
        }, 1000);
        return rootView;
    }

    @Override
    protected void onInitView() {
        if (detailsView != null) {
            detailsView.onInitView();
        }
    }

    /**
     * mOrientation is read again from the resources configuration, while the view receives the
     * orientation passed in.
     */
    @Override
    protected void onUpdateOrientation(int orientation) {
        mOrientation = mActivity.getResources().getConfiguration().orientation;

        if (detailsView != null) {
            detailsView.onUpdateOrientation(orientation);
        }
    }

    @Override
    protected void onUpdateStyle(boolean isDayMode) {
        super.onUpdateStyle(isDayMode);
        // In landscape the view is always styled with false; in portrait it follows isDayMode. The
        // map then uses style 6 or 7 from the real day style, while onDestroyView sets 2 or 3 when
        // leaving.
        if (!OrientationHelper.isPortrait()) {
            if (detailsView != null) {
                detailsView.onUpdateStyle(false);
            }
        } else {
            if (detailsView != null) {
                detailsView.onUpdateStyle(isDayMode);
            }
        }
        LogUtil.e("dbg", "startTime");
        BNMapController.getInstance().setStyleMode(
                BNStyleManager.getRealDayStyle() ? 6 : 7);
        LogUtil.e("dbg", "EndTime");
    }

    /**
     * When the view exists its answer is final and super is never asked.
     */
    @Override
    public boolean onBackPressed() {
        if (detailsView != null) {
            return detailsView.onBackPressed();
        }

        return super.onBackPressed();
    }

    /**
     * When track recording is enabled a trajectory record is started. Then, unless mActivity is
     * null or an app command is active, GPS status is reported to the route planner and real
     * navigation starts.
     */
    private void startTrajectoryRecord() {
        // Default value; it is always replaced below before triggerGPSStatus is called.
        int gpsStatus = 1;
        if (BNSettingManager.isRecordTrackEnable()) {
            // Read on the calling thread before any thread starts; the start name is compared with
            // this text to decide how the record gets its start name.
            final String myPosition = mContext.getResources().getString(
                    R.string.route_plan_start_my_pos);
            if (useNewThread) {
                // The thread is named after the class and looks up the model itself instead of
                // using the field.
                new Thread(getClass().getSimpleName()) {
                    public void run() {
                        RoutePlanModel routePlanModel =
                                (RoutePlanModel) NaviDataEngine.getInstance().getModel(
                                        "RoutePlanModel");
                        // The record starts under the short start name. If that equals the
                        // my-position text, TrackSyncController looks up a name from the start
                        // node's geo point; otherwise the name from getStartName with true is
                        // stored on the record.
                        String startName = routePlanModel.getStartName(mContext, false);
                        JNITrajectoryControl.sInstance.startRecord(LoginManager.getInstance().getUid(),
                                startName, 0);
                        String currentUuid = JNITrajectoryControl.sInstance.getCurrentUUID();
                        // Checked after startRecord, so the record exists even when naming is
                        // skipped because the activity is gone.
                        if (mActivity == null || mActivity.isFinishing()) {
                            return;
                        }
                        if (myPosition.equals(startName)) {
                            RoutePlanNode routePlanNode = routePlanModel.getStartNode();
                            if (routePlanNode != null)
                                TrackSyncController.getInstance()
                                        .searchStartName(
                                                routePlanNode.getGeoPoint(), currentUuid);
                        } else {
                            JNITrajectoryControl.sInstance.updateStartName(currentUuid,
                                    routePlanModel.getStartName(mContext, true));
                        }
                    }
                }.start();
            } else {
                // Same steps as the thread branch but on the calling thread and with no activity
                // check.
                RoutePlanModel routePlanModel =
                        (RoutePlanModel) NaviDataEngine.getInstance().getModel(
                                "RoutePlanModel");
                String startName = routePlanModel.getStartName(mContext, false);
                JNITrajectoryControl.sInstance.startRecord(LoginManager.getInstance().getUid(),
                        routePlanModel.getStartName(mContext, false), 0);
                String currentUuid = JNITrajectoryControl.sInstance.getCurrentUUID();
                if (myPosition.equals(startName)) {
                    RoutePlanNode routePlanNode = routePlanModel.getStartNode();
                    if (routePlanNode != null)
                        TrackSyncController.getInstance().searchStartName(
                                routePlanNode.getGeoPoint(), currentUuid);
                } else {
                    JNITrajectoryControl.sInstance.updateStartName(currentUuid,
                            routePlanModel.getStartName(mContext, true));
                }
            }
        }
        if (mActivity == null) {
            return;
        }

        // When an app command is active the route task is reported instead, and GPS status and
        // navigation are skipped.
        boolean isRouteTask = notifyRoutePlanTaskInfo();
        if (isRouteTask) { // app cmd 请求算路
            return;
        }

        // GPS off gives 0, on with a valid fix gives 1, on without a valid fix gives 2. For
        // example, GPS enabled but isGPSLocationValid false gives gpsStatus 2.
        if (BNGeoLocateManager.getInstance().isGpsEnabled()) {
            gpsStatus = BNGeoLocateManager.getInstance().isGPSLocationValid() ? 1 : 2;
        } else {
            gpsStatus = 0;
        }
        BNRoutePlaner.getInstance().triggerGPSStatus(gpsStatus);
        startNavigation(false);
    }

    /**
     * Returns true as soon as an app command is active. The event itself is built later in a
     * posted Runnable, so callers never wait for it.
     */
    private boolean notifyRoutePlanTaskInfo() {
        boolean isRouteTask = false;
        if (AppFramework.getInstance().isAppCMD()) {
            isRouteTask = true;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    RoutePlanEventData routePlanEventData = new RoutePlanEventData();
                    RoutePlanModel mPlanModel =
                            (RoutePlanModel) NaviDataEngine.getInstance()
                                    .getModel("RoutePlanModel");
                    // Start and end nodes get their names from getStartName and getEndName with
                    // false before sending, and the route input list is passed as the via points.
                    if (mPlanModel != null) {
                        routePlanEventData.mStart = mPlanModel.getStartNode();
                        routePlanEventData.mStart.mName =
                                mPlanModel.getStartName(mContext, false);
                        routePlanEventData.mEnd = mPlanModel.getEndNode();
                        routePlanEventData.mEnd.mName =
                                mPlanModel.getEndName(mContext, false);
                        routePlanEventData.mVia = mPlanModel.getRouteInput();
                        // Plan mode is mapped to strategy: 4 gives 1, 8 gives 2, 16 gives 3, and
                        // any other value gives 0. For example, mode 16 is sent as strategy 3.
                        switch (mPlanModel.getRoutePlanMode()) {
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

                        AppFramework.getInstance().notifyAppEventCenter(
                                IPluginAccessible.K_PLUGIN_EVENT_ROUTEPLAN_TASKINFO,
                                "navi.routeplan.taskinfo", routePlanEventData);
                    }
                }
            });

        }
        return isRouteTask;
    }

    /**
     * Gives up quietly without an activity, fragment manager, start node or end node; otherwise it
     * builds the guidance bundle and shows fragment 113.
     */
    private void startNavigation(boolean isAnologNavi) {
        if (mActivity == null || mNaviFragmentManager == null) {
            return;
        }

        RoutePlanNode startNode = routePlanModel.getStartNode();
        RoutePlanNode endNode = routePlanModel.getEndNode();
        if (startNode == null || endNode == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // These two values and menu_type 0 are fixed for every start from this screen.
        bundle.putInt("routeguide_view_mode", 1);
        bundle.putInt("calroute_done", 0);
        // Coordinates go in GeoPoint units (1e-5 degrees), longitude as x and latitude as y. For
        // example, 116.404° becomes 11640400.
        bundle.putInt("start_x", startNode.getLongitudeE6());
        bundle.putInt("start_y", startNode.getLatitudeE6());
        bundle.putInt("end_x", endNode.getLongitudeE6());
        bundle.putInt("end_y", endNode.getLatitudeE6());
        bundle.putString("start_name", routePlanModel.getStartName(
                mActivity, false));
        bundle.putString("end_name", routePlanModel.getEndName(mActivity,
                false));
        bundle.putInt("menu_type", 0);

        // locate_mode is 2 for simulated navigation and 1 for real navigation.
        if (isAnologNavi) {
            bundle.putInt("locate_mode", 2);
        } else {
            bundle.putInt("locate_mode", 1);
        }

        // Real navigation first goes back to fragment 258; simulated navigation calls
        // removeFragment(113) instead. Either way fragment 113 is then shown with the new bundle.
        if (!isAnologNavi) {

            mNaviFragmentManager.backTo(258, null);

        } else if (mNaviFragmentManager != null) {
            mNaviFragmentManager.removeFragment(113);
        }

        // Checked again after the back-stack change and before fragment 113 is shown.
        if (mActivity == null || mActivity.isFinishing() || mNaviFragmentManager == null) {
            return;
        }

        mNaviFragmentManager.showFragment(113, bundle);
    }

    /**
     * The first button opens the system location settings with request code 1, which
     * onActivityResult handles; if that launch throws, a no-GPS toast is shown. The second button
     * only shows a toast asking the user to turn GPS on.
     */
    private void showGpsDisabledDialog() {
        if (gpsDialog == null) {
            gpsDialog = new MessageDialog(mActivity).setTitleText(R.string.alert_notification)
                    .setMessage(R.string.gps_not_open_and_set)
                    .updateFirstBtn(R.string.alert_setting)
                    .highlightFirstBtnText()
                    .updateFirstBtnListener(new CommonDialog.ButtonClickListener() {

                        @Override
                        public void onClick() {
                            // isAdded is checked because startActivityForResult needs the fragment
                            // attached.
                            if (mActivity != null && isAdded()) {
                                try {
                                    Intent intent =
                                            new Intent(
                                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    TipTool.onCreateToastDialog(
                                            mActivity.getApplicationContext(),
                                            R.string.navi_status_no_gps);
                                }
                            }
                        }
                    })
                    .updateSecondBtn(R.string.alert_cancel)
                    .updateSecondBtnListener(new CommonDialog.ButtonClickListener() {

                        @Override
                        public void onClick() {
                            if (mActivity != null && !mActivity.isFinishing()) {
                                TipTool.onCreateToastDialog(
                                        mActivity.getApplicationContext(),
                                        R.string.navi_status_open_gps);
                            }
                        }
                    });
        }
        gpsDialog.show();
    }

    public void onRouteDetailClosed() {
    }

    /**
     * The view handles the command first and super is asked only when it declines. With no view
     * the result is false and super is not asked.
     */
    @Override
    public boolean onVoiceCommand(int type, int index, int stepIndex, Object detailList,
            boolean isSimple) {
        boolean ret = false;
        if (detailsView != null) {
            ret = detailsView.onVoiceCommand(type, index, stepIndex, detailList, isSimple);
            if (ret) {
                return ret;
            } else {
                return super.onVoiceCommand(type, index, stepIndex, detailList, isSimple);
            }
        }

        return ret;
    }

    /**
     * 搜索终点附近停车场
     */
    private void searchParkPoi() {
        // Nothing is searched while BNavConfig.pRGLocateMode is 2 or while the park model says
        // parking may not be shown.
        if (BNavConfig.pRGLocateMode == 2) {
            return;
        }
        boolean canParkPoiShow = RGParkPointModel.getInstance().getCanParkPoiShow();
        if (!canParkPoiShow) {
            return;
        }
        NaviDataEngine naviEngine = NaviDataEngine.getInstance();
        RoutePlanModel routeModel = (RoutePlanModel) naviEngine
                .getModel("RoutePlanModel");

        // The last node of the route input is taken as the destination; a null or empty list means
        // no search.
        ArrayList<RoutePlanNode> list = routeModel.getRouteInput();

        RoutePlanNode endNode = null;
        if (list != null && list.size() > 0) {
            endNode = list.get(list.size() - 1);
        }
        // Destinations whose mFrom is 3 or 8 are skipped.
        if (endNode != null
                && (endNode.mFrom != 3)
                && (endNode.mFrom != 8)) {
            // Circle of radius 300 around the destination point.
            SearchCircle circle = new SearchCircle(endNode.mGeoPoint, 300);
            // Flag 3 is used with a network and 2 without one, so a search is still made offline.
            int poiFlag = 3;
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                poiFlag = 2;
            }
            String endPoiName = endNode.mName;
            // A destination with this fixed name is searched with an empty keyword, so only the
            // circle limits the results.
            if (endPoiName.equals("地图上的点")) {
                endPoiName = "";
            }
            // Results are read in the handler's 1006 case from PoiSearchModel.
            BNPoiSearcher.getInstance().asynSearchAroudPark(
                    endPoiName, circle, poiFlag, 3,
                    10000, handler);
        }
    }

    private void initHandler() {
        // Bound to the main looper, so replies are handled on the UI thread whatever thread sent
        // them, and view calls there are made from that thread.
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                case 1006:
                    // arg1 0 means success. Results count only while resumed, and only a non-empty
                    // list marks the search done and shows the points and the button. A successful
                    // empty result leaves the done flag as it was; a failure sets it to false.
                    if (msg.arg1 == 0) {
                        if (isResumed) {
                            PoiSearchModel poiModel = (PoiSearchModel) NaviDataEngine
                                    .getInstance().getModel("PoiSearchModel");
                            parkPoiList = poiModel.getSearchParkPoi();
                            if (parkPoiList != null && parkPoiList.size() != 0) {
                                RGParkPointModel.getInstance()
                                        .setDoneWithParkSearch(true);
                                if (detailsView != null) {
                                    detailsView.showParkPoiOnMap();
                                    detailsView.showParkButton();
                                }

                            }
                        }
                    } else {
                        RGParkPointModel.getInstance()
                                .setDoneWithParkSearch(false);
                        LogUtil.e(TAG, "search park fail");
                    }
                    break;

                case 1003001:
                    // The plate string is shown only when the request succeeded and both the
                    // string and the view are present.
                    if (msg.arg1 == 0) {
                        String car = (String) msg.obj;
                        if (car != null && detailsView != null) {
                            detailsView.setCarNo(car);
                        }
                    }
                    break;
                case 1003002:
                    // The index goes to the route planner as the car oil preference even when the
                    // view is gone; the view update needs the view.
                    if (msg.arg1 == 0) {
                        ContactInfo contactInfo = (ContactInfo) msg.obj;
                        if (contactInfo != null && detailsView != null) {
                            detailsView.setCarDisp(contactInfo.detail, contactInfo.region);
                        }
                        if (contactInfo != null) {
                            BNRoutePlaner.getInstance().setCalcPrefCarOilEnum(contactInfo.index);
                        }
                    }
                    break;
                default:
                    break;
                }
            }

        };
    }
}
