/*
 * Connects the navigation host's plugin events and commands to the test-task tools. A lazily
 * created singleton loads cached session and task lists into AppDataCenter and points
 * AppHTTPManager at its server. onCommand either plans a route for a chosen task, whose "route
 * ready" message on mRPHandler starts guidance, or opens route creation for a task bundle. onEvent
 * forwards GPS, sensor, NMEA and navigator data to AppDataCollector while a task is running, and
 * shows capture, camera and audio dialogs. The isAppCMD flag links a command to the later
 * route-plan or road-test-end event it caused.
 */
package com.baidu.test.tools;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.datastruct.ContextEventData;
import com.baidu.navi.pluginframework.datastruct.GPSLocationEventData;
import com.baidu.navi.pluginframework.datastruct.GPSStatusEventData;
import com.baidu.navi.pluginframework.datastruct.NavigatorEventData;
import com.baidu.navi.pluginframework.datastruct.NmeaEventData;
import com.baidu.navi.pluginframework.datastruct.RoutePlanEventData;
import com.baidu.navi.pluginframework.datastruct.SensorEventData;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.test.tools.data.AppUserSession;
import com.baidu.test.tools.data.BaseTaskInfo;
import com.baidu.test.tools.data.FixedTask;
import com.baidu.test.tools.data.GPSPoint;
import com.baidu.test.tools.data.TaskBundle;
import com.baidu.test.tools.ui.AudioViewDialog;
import com.baidu.test.tools.ui.CameraViewDialog;
import com.baidu.test.tools.ui.CaptureViewDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class AppFramework implements IPluginAccessible {

    /**
     * isAppAvilable returns this constant, so while it is false, isAppCMD() is false and
     * runTestApp does not start the UI.
     */
    public static final boolean TESTAPP_ENABLE = false;

    public static final int K_PLUGIN_COMMAND_START_NAVI = 1;
    public static final int K_PLUGIN_COMMAND_CREATE_NAVI = 2;

    /**
     * Set by every onCommand call, even for unknown IDs, and cleared by the ROADTEST_END or
     * ROUTEPLAN_TASKINFO event that follows. It decides whether those events return to the main
     * dialog.
     */
    private boolean isAppCMD = false;

    private Activity mActivity;
    private AudioViewDialog mAudio;
    private CameraViewDialog mCamera;
    private CaptureViewDialog mCapture;

    public boolean isAppAvilable() {
        return AppFramework.TESTAPP_ENABLE;
    }

    public boolean isAppCMD() {
        return isAppAvilable() && isAppCMD;
    }

    private static AppFramework mInstance;

    /**
     * Synchronized, so only the first caller creates the instance and runs initDataCenter, once
     * per process.
     */
    public static synchronized AppFramework getInstance() {
        if (mInstance == null) {
            mInstance = new AppFramework();
            initDataCenter();
        }
        return mInstance;
    }

    /**
     * Each key is loaded from disk only when it is absent, so values already in memory are not
     * overwritten. The session is stored only when non-null, because the map rejects null values.
     * The list readers never return null.
     */
    private static synchronized void initDataCenter() {
        // 读取缓存信息.

        // 设置用户Session数据.
        if (!AppDataCenter.has(AppDataCenter.APP_USER_SESSION)) {
            AppUserSession session = AppCacheManager.readCachedUserSession();
            if (session != null) {
                AppDataCenter.put(AppDataCenter.APP_USER_SESSION, session);
            }
        }

        // 设置任务列表数据.
        if (!AppDataCenter.has(AppDataCenter.APP_TASKLIST)) {
            AppDataCenter.put(AppDataCenter.APP_TASKLIST, AppCacheManager.readCachedTaskList());
        }

        // 设置我的任务列表数据.
        if (!AppDataCenter.has(AppDataCenter.APP_MY_TASKLIST)) {
            AppDataCenter.put(AppDataCenter.APP_MY_TASKLIST, AppCacheManager.readCachedMyTaskList());
        }

        // 初始化AppHttpManager
        AppHTTPManager.getInstance().setServer("https://navi.example/navi_task/");

    }

    /**
     * The activity is stored even when the app is disabled, so later dialogs and fragment calls
     * have a context.
     */
    public void runTestApp(Activity activity) {
        mActivity = activity;
        if (isAppAvilable()) {
            AppUIManager.getInstance().init(activity);
            AppUIManager.getInstance().start();
        }
    }

    /**
     * When either argument is null, onEvent receives a null map. Cases that read params then need
     * a non-null map.
     */
    public void notifyAppEventCenter(int eventID, String paramName, IPluginAccessible paramObj) {
        HashMap<String, IPluginAccessible> params = null;
        if (paramName != null && paramObj != null) {
            params = new HashMap<String, IPluginAccessible>();
            params.put(paramName, paramObj);
        }
        onEvent(eventID, params);
    }

    public void onEvent(int eventID, Map<String, IPluginAccessible> params) {

        switch (eventID) {
            case IPluginAccessible.K_PLUGIN_EVENT_CONTEXT_DATA: {
                ContextEventData ctxData = (ContextEventData) params
                        .get("navi.context");
                // An activity already set through runTestApp is kept, and the context event only
                // fills it in when it is missing.
                if (mActivity == null) {
                    mActivity = ctxData.mContext;
                }
                break;
            }
            case IPluginAccessible.K_PLUGIN_EVENT_ROADTEST_START: {
                // A task created through onCommand has already initialised the collector, so only
                // navigation started elsewhere builds a new task here from the route-plan event.
                // In that case the observer is attached, which caches the task when it changes.
                if (!AppDataCollector.getInstance().isInit()) {
                    RoutePlanEventData rpData = (RoutePlanEventData) params
                            .get("navi.routeplan.taskinfo");
                    FixedTask task = AppDataCollector.getInstance().createTask(rpData);
                    task.addObserver(mRunningTaskObserver);
                    AppDataCollector.getInstance().init(task);
                }
                AppUIManager.getInstance().dismiss();
                break;
            }
            case IPluginAccessible.K_PLUGIN_EVENT_ROADTEST_END: {
                if (AppDataCollector.getInstance().isInit()) {
                    // Commits the collected records before the collector state is reset below.
                    AppDataCollector.getInstance().commite();
                }

                if (isAppCMD) {
                    isAppCMD = false;
                    AppUIManager.getInstance().jump("AppMainDialog");   // Jump to main page.
                } else {
                    // For non-command runs, the observer is detached before init(null), so the
                    // finished task no longer updates the cache.
                    FixedTask task = AppDataCollector.getInstance().getRunningTask();
                    if (task != null) {
                        task.deleteObserver(mRunningTaskObserver);
                    }
                    AppDataCollector.getInstance().init(null);
                }
                break;
            }
            case IPluginAccessible.K_PLUGIN_EVENT_ROUTEPLAN_TASKINFO: {
                // This event is handled only after a CREATE_NAVI command. Outside that flow the
                // route-plan info is ignored.
                if (isAppCMD) {
                    isAppCMD = false;
                    RoutePlanEventData srpData = (RoutePlanEventData) params
                            .get("navi.routeplan.taskinfo");
                    FixedTask mCreatedTask = AppDataCollector.getInstance().createTask(srpData);

                    // The new task takes the bundle's deadline and ID and is appended to the
                    // bundle's task list, so the bundle and the task refer to each other.
                    if (mParentBundle != null) {  // 属于TaskBundle的Task需要补充数据.
                        mCreatedTask.mDeadline = mParentBundle.mDeadline;
                        mCreatedTask.mRefBundleID = mParentBundle.mID;
                        mParentBundle.mTasks.add(mCreatedTask);
                    }

                    AppDataCenter.addTaskToMyTaskList(mCreatedTask);

                    AppUIManager.getInstance().jump("AppMainDialog");  //Jump to main page.
                }
                break;
            }
            case IPluginAccessible.K_PLUGIN_EVENT_GPS_STATUS: {
                // Each data case below records only while the collector holds a running task;
                // otherwise the event is dropped.
                if (AppDataCollector.getInstance().isInit()) {
                    GPSStatusEventData gpsStatusData = (GPSStatusEventData) params
                            .get("navi.gps.status");
                    AppDataCollector.getInstance().collectGPSStatusRecord(gpsStatusData);
                }
                break;
            }
            case IPluginAccessible.K_PLUGIN_EVENT_GPS_LOCATION: {
                if (AppDataCollector.getInstance().isInit()) {
                    GPSLocationEventData gpsLocData = (GPSLocationEventData) params
                            .get("navi.gps.location");
                    AppDataCollector.getInstance().collectGPSRecord(gpsLocData);
                }
                break;
            }
            case IPluginAccessible.K_PLUGIN_EVENT_SENSOR_DATA: {
                if (AppDataCollector.getInstance().isInit()) {
                    SensorEventData sensorData = (SensorEventData) params
                            .get("navi.sensor");
                    AppDataCollector.getInstance().collectSensorRecord(sensorData);
                }
                break;
            }
            case IPluginAccessible.K_PLUGIN_EVENT_NMEA_DATA: {
                if (AppDataCollector.getInstance().isInit()) {
                    NmeaEventData nmeaData = (NmeaEventData) params
                            .get("navi.nmea");
                    AppDataCollector.getInstance().collectNmeaRecord(nmeaData);
                }
                break;
            }
            case IPluginAccessible.K_PLUGIN_EVENT_NAVIGATOR_INFO: {
                if (AppDataCollector.getInstance().isInit()) {
                    NavigatorEventData naviData = (NavigatorEventData) params
                            .get("navi.navigator");
                    AppDataCollector.getInstance().collectRouteRecord(naviData);
                }
                break;
            }
            case IPluginAccessible.K_PLUGIN_EVENT_SCREENSAVE_DATA: {
                if (AppDataCollector.getInstance().isInit()) {
                    // The dialogs are created once with the current activity and reused after
                    // that, so mActivity must be set before the first such event.
                    if (mCapture == null) {
                        mCapture = new CaptureViewDialog(mActivity);
                    }
                    mCapture.showCaptureView();
                }
                break;
            }
            case IPluginAccessible.K_PLUGIN_EVENT_TAKEPHOTO_START: {
                if (AppDataCollector.getInstance().isInit()) {
                    if (mCamera == null) {
                        mCamera = new CameraViewDialog(mActivity);
                    }
                    mCamera.showCameraView();
                }
                break;
            }
            case IPluginAccessible.K_PLUGIN_EVENT_RECORD_START: {
                if (AppDataCollector.getInstance().isInit()) {
                    if (mAudio == null) {
                        mAudio = new AudioViewDialog(mActivity);
                    }
                    mAudio.showAudioView();
                }
                break;
            }
            default:
                break;
        }
    }

    public void onCommand(int commandID, BaseTaskInfo data) {
        isAppCMD = true;
        switch (commandID) {
            case K_PLUGIN_COMMAND_START_NAVI:
                if (data instanceof FixedTask) {
                    FixedTask task = (FixedTask) data;
                    startNavigate(task);
                }
                break;
            case K_PLUGIN_COMMAND_CREATE_NAVI:
                if (data instanceof TaskBundle) {
                    TaskBundle bundle = (TaskBundle) data;
                    createNavigateTask(bundle);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The collector is initialised even when task is null; route planning runs only for a real
     * task.
     */
    private void startNavigate(FixedTask task) {

        AppDataCollector.getInstance().init(task);

        if (task != null) {
            StartRoutePlan(task);
        }

    }

    /**
     * Each policy value takes the default branch, which builds nodes in the order start, each via
     * point in list order, then end. Each node gets converted latitude and longitude in E6 units.
     */
    private void StartRoutePlan(FixedTask task) {
        switch (task.mPolicy) {
            default:
                ArrayList<RoutePlanNode> navNodeList = new ArrayList<RoutePlanNode>();
                GeoPoint startPoint = transformCoordinate(task.mStartPoint.mLon, task.mStartPoint.mLat);
                navNodeList.add(new RoutePlanNode(startPoint.getLatitudeE6(), startPoint.getLongitudeE6(),
                        0, task.mStartPoint.mName, null));
                if (task.mViaPoints != null) {
                    for (int i = 0; i < task.mViaPoints.size(); i++) {
                        GPSPoint gpsPoint = task.mViaPoints.get(i);
                        GeoPoint viaPoint = transformCoordinate(gpsPoint.mLon, gpsPoint.mLat);
                        navNodeList.add(new RoutePlanNode(viaPoint.getLatitudeE6(), viaPoint.getLongitudeE6(),
                                0, gpsPoint.mName, null));
                    }
                }
                GeoPoint endPoint = transformCoordinate(task.mEndPoint.mLon, task.mEndPoint.mLat);
                navNodeList.add(new RoutePlanNode(endPoint.getLatitudeE6(), endPoint.getLongitudeE6(),
                        0, task.mEndPoint.mName, null));

                // Removing before adding keeps mRPHandler registered once, even when route
                // planning is started again.
                BNRoutePlaner.getInstance().removeRouteResultHandler(mRPHandler);
                BNRoutePlaner.getInstance().addRouteResultHandler(mRPHandler);
                BNRoutePlaner.getInstance().setPointsToCalcRoute(navNodeList);
                break;
        }
    }

    /**
     * @param x 坐标经度.
     * @param y 坐标纬度.
     * @return 转换后的坐标
     */
    private GeoPoint transformCoordinate(float x, float y) {
        // Per the parameter docs, x is longitude and y is latitude. The result is read through
        // getLatitudeE6 and getLongitudeE6.
        return CoordinateTransformUtil.coordSysChangeByType(
                8, x, y);
    }

    /**
     * Reads the start and end nodes that the route planner stored in its model. It unregisters the
     * handler so later route results do not start guidance again, then opens the guidance
     * fragment. mActivity must be a NaviActivity for the cast to work.
     */
    private void startRealNavigate() {
        RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel(
                "RoutePlanModel");
        RoutePlanNode startNode = routePlanModel.getStartNode();
        RoutePlanNode endNode = routePlanModel.getEndNode();
        BNRoutePlaner.getInstance().removeRouteResultHandler(mRPHandler);
        if (startNode != null && endNode != null) {
            Bundle arge = new Bundle();
            // 以下为路线参数
            arge.putInt("routeguide_view_mode", 1);
            arge.putInt("calroute_done", 0);
            // The bundle's x values are longitudes and its y values are latitudes, taken from the
            // planned nodes.
            arge.putInt("start_x", startNode.getLongitudeE6());
            arge.putInt("start_y", startNode.getLatitudeE6());
            arge.putInt("end_x", endNode.getLongitudeE6());
            arge.putInt("end_y", endNode.getLatitudeE6());
            arge.putString("start_name",
                    routePlanModel.getStartName(mActivity, false));
            arge.putString("end_name",
                    routePlanModel.getEndName(mActivity, false));
            arge.putInt("locate_mode", 1);

            // run task
            ((NaviActivity) mActivity).getNaviFragmentManager().showFragment(113, arge);
        }
    }

    /**
     * Remembers the bundle so that the ROUTEPLAN_TASKINFO event can attach the created task to it,
     * then shows the host's route-planning fragment and hides the app UI.
     */
    private void createNavigateTask(TaskBundle bundle) {
        mParentBundle = bundle;

        ((NaviActivity) mActivity).getNaviFragmentManager().showFragment(50, null);

        // Dismiss AppUI.
        AppUIManager.getInstance().dismiss();
    }


    private TaskBundle mParentBundle;

    /**
     * Runs whenever the running task notifies observers. It re-reads the task from the collector
     * rather than using the observable, and for a valid task it adds the task to My Tasks in
     * memory and writes the whole list to the disk cache.
     */
    private Observer mRunningTaskObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            FixedTask task = AppDataCollector.getInstance().getRunningTask();

            // TODO 任务状态改变了.

            if (task != null && task.isValid()) {
                AppDataCenter.addTaskToMyTaskList(task);

                AppCacheManager.writeCache(
                        AppCacheManager.NAVITEST_APP_MYTASKLIST,
                        AppDataCenter.getMyTaskList()
                );
            }
        }
    };

    /**
     * Bound to the main looper, so route results are handled on the UI thread. The what code 4
     * starts guidance, and code 7 only unregisters the handler.
     */
    private Handler mRPHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    startRealNavigate();
                    break;
                case 7:
                    BNRoutePlaner.getInstance().removeRouteResultHandler(mRPHandler);
                    break;
                default:
                    break;
            }
        }
    };

}
