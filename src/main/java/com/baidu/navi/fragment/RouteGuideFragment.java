/*
 * Runs the turn-by-turn guidance screen. It builds the navigator view, starts guidance, and turns
 * the navigator's callbacks into page changes, trajectory recording and events for a debug plugin
 * or a test app framework. onCreateContentView rewrites the launch bundle, assigns
 * pluginController, registers navigatorListener and only then starts navigation, so the listener
 * callbacks can use pluginController without checking it. Location, GPS status, NMEA and sensor
 * callbacks are forwarded only while the locate mode is 1, and isPluginLocateEnabled is false
 * whenever the app path qualifies, so the paired plugin and app branches never both fire. The
 * lifecycle methods pass resume, pause, stop and destroy on to the BNavigator singleton, and
 * resume and pause move elsewhere when a car network connection is flagged in preferences.
 */
package com.baidu.navi.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.route.TrackSyncController;
import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.PluginConst;
import com.baidu.navi.pluginframework.datastruct.ContextEventData;
import com.baidu.navi.pluginframework.datastruct.GPSLocationEventData;
import com.baidu.navi.pluginframework.datastruct.GPSStatusEventData;
import com.baidu.navi.pluginframework.datastruct.NavigatorEventData;
import com.baidu.navi.pluginframework.datastruct.NmeaEventData;
import com.baidu.navi.pluginframework.datastruct.OrientationEventData;
import com.baidu.navi.pluginframework.datastruct.RoutePlanEventData;
import com.baidu.navi.pluginframework.datastruct.SensorEventData;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.service.TimerPickerBroadReceive;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navisdk.comapi.commontool.BNAutoDayNightHelper;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapViewFactory;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.trajectory.MileageInfo;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SensorData;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.routedetails.ParkDetailView;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.IBNavigatorListener;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMCommentRouteDialog;
import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.logic.BNExtGPSLocationManager;
import com.baidu.navisdk.util.logic.BNSysLocationManager;
import com.baidu.navisdk.util.statistic.CpuStat;
import com.baidu.navisdk.util.statistic.MemStat;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.baidu.test.tools.AppFramework;
import com.baidu.test.tools.ui.AppFeedbackView;

import java.util.ArrayList;

public class RouteGuideFragment extends MapContentFragment {

    /**
     * Route-comment dialog now on screen. showCommentDialog replaces it and dismissCommentDialog
     * clears it, so at most one exists at a time.
     */
    private RGMMCommentRouteDialog commentRouteDialog;
    /**
     * Last orientation passed to onUpdateOrientation. It starts at 0, so the first update never
     * matches a 1-to-2 or 2-to-1 transition and logs nothing.
     */
    private int screenOrientation ;
    /**
     * Handler built with the fragment. It runs the route-info work and the delayed GPS warm-up
     * prompt on the thread that created the fragment.
     */
    private Handler uiHandler = new Handler();

    /**
     * Mileage summary handed to the guide-end page. It is replaced only when the mileage lookup
     * succeeds.
     */
    private ArrayList<MileageInfo> mTrackMileageList;

    /**
     * When true, each location fix is written to the trajectory recorder on a new thread rather
     * than on the callback's own thread. Nothing in this class sets it to false.
     */
    private boolean recordInBackground = true;

    private boolean pendingFlag = false;

    private OnRGSubViewListener subViewListener;
    private ParkDetailView parkDetailView = null;
    
    /**
     * Assigned in onCreateContentView before the listener is registered. The listener callbacks
     * and onConfigurationChanged use it without a null check.
     */
    private PluginController pluginController;
    
    /**
     * Time of the back press that showed the fellow exit tip. onBackPressed uses it for its
     * two-second double-press rule.
     */
    private long lastBackPressTime = 0;

    // is used to manage both rg and other areas in app
    private IBNavigatorListener navigatorListener = new IBNavigatorListener() {

        // Leaves guidance or opens another page, chosen by jumpTiming. Value 1 closes any track
        // recording, returns to a page chosen by arg (which must be a non-null Integer) and sends
        // a finish event. Value 2 returns to fragment 258 and sends the finish event. Values 3 and
        // 4 open other pages on top of guidance, and value 5 returns to 258 and then opens 82.
        @Override
        public void onPageJump(int jumpTiming, Object arg) {
            if (1 == jumpTiming) {

    			// Closing the track runs on its own thread, so the trajectory calls don't block
    			// this callback.
    			if(BNSettingManager.isRecordTrackEnable()){
                    new Thread(getClass().getSimpleName()+"_QuitRouteGuide") {
                        public void run() {
                        	
                    		// Fallback end name, used when the current location node is missing or
                    		// its name is null or empty.
                    		String tName = "未知路";
                			RoutePlanNode node = BNGeoLocateManager.getInstance().getCurLocationNode();
                			
                        	if (null != node 
                        			&& null != node.mName 
                        			&& node.mName.length() > 0) {
                        		tName = node.mName;
                        	}
                        	
                    		JNITrajectoryControl.sInstance.endRecord(tName);
                    		
                    		// The end-name search is skipped when either the location point or the
                    		// track id is missing.
                    		String trackId = JNITrajectoryControl.sInstance.getCurrentUUID();
                    		if(null != node && null != node.mGeoPoint && null != trackId) {
                    			TrackSyncController.getInstance().searchEndName(node.mGeoPoint, trackId);
                    		}
                        }
                     }.start();
        		}
    			
                // arg picks how guidance ended. 2 takes the simulation path back to fragment 52
                // with the multi-route demo flag, 1 takes the real-navigation path, and any other
                // value takes the plain return to 258.
                if (((Integer) arg).intValue() == 2) {
                    // simulation
                    LogUtil.e("RouteGuide", "模拟导航");
                    if (mActivity != null && !mActivity.isFinishing()) {
                        // Guard mode is switched off before going to the route page and switched
                        // on in the other exit paths, in each case only when the using mode is 2.
                        if (2 == BNSettingManager.getCurrentUsingMode() && null != mActivity) {
                            mActivity.updateGuardMode(false);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("from_multi_route_demo", true);
                        mNaviFragmentManager.backTo(52, bundle);
                    }
                } else if (((Integer) arg).intValue() == 1) {
                    LogUtil.e("RouteGuide", "真实导航");
                    // A real drive ends the road test for whichever debug receiver is active.
                    if (isPluginLocateEnabled()) {
                        pluginController.notifyPluginFramework(IPluginAccessible.K_PLUGIN_EVENT_ROADTEST_END, null, null);
                    }
                    if (isAppLocateEnabled()){
                        AppFramework.getInstance().notifyAppEventCenter(IPluginAccessible.K_PLUGIN_EVENT_ROADTEST_END, null, null);
                    }
                    // In app command mode no page change is made here; only the finish event below
                    // is sent.
                    if (!isAppCmdMode()) {
                        if (2 == BNSettingManager.getCurrentUsingMode() && null != mActivity) {
                            mActivity.updateGuardMode(true);
                        }
                    
                        if (mActivity != null && !mActivity.isFinishing()) {
                            // show the guide end page when the trip is at least 2 km and the setting is on
                            NaviTrajectory mNaviTrajectory = new NaviTrajectory();
                            // Looks up the trajectory by the current id and parses its distance
                            // field. Any parse failure leaves 0, which takes the plain return
                            // path. For example, "3500" passes the check when the end-page setting
                            // is on, and "1999" does not.
                            mNaviTrajectory.mUUID = JNITrajectoryControl.sInstance.getCurrentUUID();
                            JNITrajectoryControl.sInstance.getTrajectoryById(mNaviTrajectory.mUUID, mNaviTrajectory);
                            int guideDistance = 0;
                            try {
                                guideDistance = Integer.valueOf(mNaviTrajectory.mDistance);
                            } catch (Exception ex) {
                            }
                
                            if (guideDistance >= 2000 && BNSettingManager.getRouteGuideEnd()) {
                                // Returning to 258 first means the end page is shown on top of
                                // that page.
                                mNaviFragmentManager.backTo(258, null);
                                //统计行驶的里程
                                MileageInfo mMileageInfo = new MileageInfo();
                                // A result of 0 means success. mDistance is then divided by 1000,
                                // the same factor that turns the 2000 threshold into the 2 km of
                                // the comment above. On a non-zero result the field keeps whatever
                                // list it held before (null on first use), and that value goes
                                // into the bundle.
                                int type = JNITrajectoryControl.sInstance.getMileageDataById(JNITrajectoryControl.sInstance.getCurrentUUID(), mMileageInfo);
                                if (type == 0) {
                                    mTrackMileageList = new ArrayList<MileageInfo>();
                                    mMileageInfo.mDistance /= 1000;
                                    mTrackMileageList.add(mMileageInfo);
                                    Log.e("tracklog", "tracklog getMileageDataById success");
                                }
                                Bundle mBundle = new Bundle();
                                mBundle.putParcelableArrayList("guide_end_track", mTrackMileageList);
                                //添加导航结束页面
                                mNaviFragmentManager.showFragment(115, mBundle);
                            } else {
                                mNaviFragmentManager.backTo(258, null);
                            }
                        }
                    }

                } else if (mActivity != null && !mActivity.isFinishing()) {

                    if (2 == BNSettingManager.getCurrentUsingMode() && null != mActivity) {
                        mActivity.updateGuardMode(true);
                    }
                    mNaviFragmentManager.backTo(258, null);

                }
                // Sent for every value of arg, app command mode included.
                pluginController.notifyPluginFramework(IPluginAccessible.K_PLUGIN_EVENT_ROUTE_GUIDE_FINISH, "navi.finish", null);
            } else if (4 == jumpTiming) {
            	// Value 4 opens fragment 52 flagged as another route's detail, leaving guidance
            	// underneath instead of returning from it.
            	if (2 == BNSettingManager.getCurrentUsingMode() && null != mActivity) {
					mActivity.updateGuardMode(false);
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_other_route_detail", true);
                if (mActivity != null && !mActivity.isFinishing()) {
                    mNaviFragmentManager.showFragment(52, bundle);
                }
            } else if (3 == jumpTiming) {
                LogUtil.e("RouteGuide", "onPageJump");
                // Value 3 opens fragment 50 with a flag saying it came from route guidance.
                Bundle bundle = new Bundle();
                if (2 == BNSettingManager.getCurrentUsingMode() && null != mActivity) {
					mActivity.updateGuardMode(false);
                }
                bundle.putBoolean("from_route_guide", true);
                if (mActivity != null && !mActivity.isFinishing()) {
                    mNaviFragmentManager.showFragment(50, bundle);
                }
            } else if (2 == jumpTiming) {
                // Value 2 ends guidance without closing the track recording or notifying the
                // road-test receivers, unlike value 1.
                if (2 == BNSettingManager.getCurrentUsingMode() && null != mActivity) {
                    mActivity.updateGuardMode(true);
                }
                
                if (mActivity != null && !mActivity.isFinishing()) {
                    mNaviFragmentManager.backTo(258, null);
                }
                
                pluginController.notifyPluginFramework(IPluginAccessible.K_PLUGIN_EVENT_ROUTE_GUIDE_FINISH, "navi.finish", null);
            } else if (5 == jumpTiming && mActivity != null && !mActivity.isFinishing()) {
                mNaviFragmentManager.backTo(258, null);
                mNaviFragmentManager.showFragment(82, null);
            }

        }

        @Override
        public void onYawingRequestStart() {

        };

        // Publishes the newly planned route to the active debug receiver: start, end, via points
        // and the route polyline. The work is posted to uiHandler. Nothing is sent if no
        // route-plan model exists, or if the coordinate arrays are missing or differ in length.
        @Override
        public void onYawingRequestSuccess() {
            if (isAppLocateEnabled() || isPluginLocateEnabled()) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NavigatorEventData data = new NavigatorEventData();
                        RoutePlanModel rpModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel(
                                "RoutePlanModel");
                        if (rpModel != null) {
                            data.mStart = rpModel.getStartNode();
                            data.mStart.mName = rpModel.getStartName(mContext, false);
                            data.mEnd = rpModel.getEndNode();
                            data.mEnd.mName = rpModel.getEndName(mContext, false);
                            data.mVia = rpModel.getRouteInput();
                            Bundle extras = new Bundle();
                            BNRoutePlaner.getInstance().getRouteData(extras);
                            // ptX and ptY are parallel arrays, and entry i becomes point i with
                            // longitude and latitude in E6 units. For example, ptX[0]=1234567
                            // gives a longitude of 1.234567 degrees.
                            int[] paramX = extras.getIntArray("ptX");
                            int[] paramY = extras.getIntArray("ptY");
                            if (paramX != null && paramY != null && paramX.length == paramY.length) {
                                ArrayList<GeoPoint> track = new ArrayList<GeoPoint>();
                                int N = paramX.length;
                                for (int i = 0; i < N; i++) {
                                    GeoPoint pt = new GeoPoint();
                                    pt.setLongitudeE6(paramX[i]);
                                    pt.setLatitudeE6(paramY[i]);
                                    track.add(pt);
                                }
                                data.mTrack = track;
                                if (isPluginLocateEnabled()) {
                                    pluginController.notifyPluginFramework(IPluginAccessible.K_PLUGIN_EVENT_NAVIGATOR_INFO, "navi.navigator",
                                            data);
                                }
                                if (isAppLocateEnabled()){
                                    AppFramework.getInstance().notifyAppEventCenter(IPluginAccessible.K_PLUGIN_EVENT_NAVIGATOR_INFO,
                                            "navi.navigator", data);
                                }
                            }
                        }
                    }
                });
            }
        };

        @Override
        public void notifyViewModeChanged(int viewMode) {

        }

        @Override
        public void notifyGPSStatusData(int status) {
            // The status is wrapped once and given to whichever receiver is active.
            if (isAppLocateEnabled() || isPluginLocateEnabled()) {
                GPSStatusEventData data = new GPSStatusEventData(status);
                if (isPluginLocateEnabled()) {
                    pluginController.notifyPluginFramework(IPluginAccessible.K_PLUGIN_EVENT_GPS_STATUS, "navi.gps.status", data);
                }
                if (isAppLocateEnabled()){
                    AppFramework.getInstance().notifyAppEventCenter(IPluginAccessible.K_PLUGIN_EVENT_GPS_STATUS, "navi.gps.status",
                        data);
                }
            }
        }

        // Each fix is used twice: it is recorded into the trajectory when track recording is
        // enabled, and it is forwarded as a GPS location event when a debug receiver is active.
        @Override
        public void notifyLoacteData(LocData data) {  
        	if(BNSettingManager.isRecordTrackEnable()){
	            // The recorder, on either path, reads this clone rather than the object passed to
	            // the callback.
	            final LocData locData = data.clone();
	
	            if (recordInBackground) {
	            	
	                new Thread(getClass().getSimpleName()) {
	                    public void run() {
	                        JNITrajectoryControl.sInstance.recording(locData.longitude, locData.latitude, locData.speed,
	                                locData.direction, locData.accuracy, locData.time);
	                     }
	                }.start();
	            	
	            } else {
	                JNITrajectoryControl.sInstance.recording(locData.longitude, locData.latitude, locData.speed,
	                        locData.direction, locData.accuracy, locData.time);
	            }
        	}
        	
            if (isAppLocateEnabled() || isPluginLocateEnabled()) {
                // A separate clone is wrapped for the receivers, so they don't share the object
                // given to the recorder.
                GPSLocationEventData locData = new GPSLocationEventData(data.clone());
                if (isPluginLocateEnabled()) {
                    pluginController.notifyPluginFramework(IPluginAccessible.K_PLUGIN_EVENT_GPS_LOCATION, "navi.gps.location", locData);
                }
                if (isAppLocateEnabled()){
                    AppFramework.getInstance().notifyAppEventCenter(IPluginAccessible.K_PLUGIN_EVENT_GPS_LOCATION, "navi.gps.location",
                        locData);
                }
            }
        }

        @Override
        public void notifyNmeaData(String data) {
            // NMEA sentences are passed along unchanged, wrapped once for the active receiver.
            if (isAppLocateEnabled() || isPluginLocateEnabled()) {
                NmeaEventData nmeaData = new NmeaEventData(data);
                if (isPluginLocateEnabled()) {
                    pluginController.notifyPluginFramework(IPluginAccessible.K_PLUGIN_EVENT_NMEA_DATA, "navi.nmea", nmeaData);
                }
                if (isAppLocateEnabled()){
                    AppFramework.getInstance().notifyAppEventCenter(IPluginAccessible.K_PLUGIN_EVENT_NMEA_DATA, "navi.nmea", nmeaData);
                }
            }
        }

        @Override
        public void notifySensorData(SensorData data) {
            if (isAppLocateEnabled() || isPluginLocateEnabled()) {
                // The sensor data is cloned before wrapping, as with location fixes.
                SensorEventData sensorData = new SensorEventData(data.clone());
                if (isPluginLocateEnabled()) {
                    pluginController.notifyPluginFramework(IPluginAccessible.K_PLUGIN_EVENT_SENSOR_DATA, "navi.sensor", sensorData);
                }
                if (isAppLocateEnabled()){
                    AppFramework.getInstance().notifyAppEventCenter(IPluginAccessible.K_PLUGIN_EVENT_SENSOR_DATA, "navi.sensor", sensorData);
                }
            }
        }

        // The route-guide start event always goes to the plugin controller. Task info is then
        // posted for the active debug receiver, and onYawingRequestSuccess posts the route
        // polyline. Both runnables go to the same handler in that order, so receivers get the task
        // info before the track.
        @Override
        public void notifyStartNav() {
            pluginController.notifyPluginFramework(IPluginAccessible.K_PLUGIN_EVENT_ROUTE_GUIDE_START, "navi.start", null);
            if (isAppLocateEnabled() || isPluginLocateEnabled()) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RoutePlanEventData data = new RoutePlanEventData();
                        // use model to get info
                        RoutePlanModel rpModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel(
                                "RoutePlanModel");
                        if (rpModel != null) {
                            data.mStart = rpModel.getStartNode();
                            data.mStart.mName = rpModel.getStartName(mContext, false);
                            data.mEnd = rpModel.getEndNode();
                            data.mEnd.mName = rpModel.getEndName(mContext, false);
                            data.mVia = rpModel.getRouteInput();

                            // Maps the route-plan mode to the strategy number: 4 becomes 1, 8
                            // becomes 2, 16 becomes 3, and any other value becomes 0. That
                            // includes combined bits such as 12, since the cases match exact
                            // values only.
                            switch (rpModel.getRoutePlanMode()) {
                                case 4:
                                    data.mStrategy = 1;
                                    break;
                                case 8:
                                    data.mStrategy = 2;
                                    break;
                                case 16:
                                    data.mStrategy = 3;
                                    break;
                                default:
                                    data.mStrategy = 0;
                                    break;
                            }
                            if (isPluginLocateEnabled()) {
                                pluginController.notifyPluginFramework(
                                        IPluginAccessible.K_PLUGIN_EVENT_ROADTEST_START,
                                        "navi.routeplan.taskinfo", data);
                            }
                            if(isAppLocateEnabled()){
                                AppFramework.getInstance().notifyAppEventCenter(
                                    IPluginAccessible.K_PLUGIN_EVENT_ROADTEST_START,
                                    "navi.routeplan.taskinfo", data);
                            }
                        }
                    }
                });
            }
            // also send the current route track
            onYawingRequestSuccess();
        }

        // Handles other navigator requests by actionType. 100 refreshes the day/night style. 101
        // shows the route-comment dialog (arg1 4, with arg2 as its type) or dismisses it (arg1 5).
        // 6 opens fragment 20 with the Bundle in arg3. Other types are only logged.
        @Override
        public void notifyOtherAction(final int actionType, final int arg1, final int arg2, final Object arg3) {
            LogUtil.e("RGAction", "notifyOtherAction==actionType  " + actionType + "   arg1  " + arg1 + "   arg2  " + arg2
                    + "   arg3  ");
            if (100 == actionType) {
                // change day night mode
                BNAutoDayNightHelper.getInstance().updateDayNightMode();
            } else if (101 == actionType) {
            	if(null==mActivity){
            	    return;
            	}
                // The listener is stored even when arg1 is neither 4 nor 5.
                subViewListener = (OnRGSubViewListener) arg3;
                if (4 == arg1) {
                    showCommentDialog(arg2);
                } else if (5 == arg1) {
                    dismissCommentDialog();
                }
            } else if (6 == actionType) {
            	
            	if(mActivity == null || mActivity.isFinishing()){
                    return ;
                }
            	
                Bundle bundle = (Bundle) arg3;
             
                if (bundle != null) {
                    if (mNaviFragmentManager != null){
                        mNaviFragmentManager.showFragment(20, bundle);
                    }
                }
            }
        }
    };

    /**
     * True only when the test app framework is available and the locate mode is 1.
     */
    private boolean isAppLocateEnabled() {
        boolean isApp = AppFramework.getInstance().isAppAvilable();
        return isLocateModeEnabled() && isApp;
    }
    
    private boolean isAppCmdMode() {
        boolean isAppCmd = AppFramework.getInstance().isAppCMD();
        
        return isAppCmd;
    }

    private boolean isLocateModeEnabled() {
        return BNavConfig.pRGLocateMode == 1;
    }

    /**
     * The debug-mode plugin counts if it is set to auto-run or is already running. The result is
     * still false whenever the app framework qualifies, so the app and plugin paths exclude each
     * other.
     */
    private boolean isPluginLocateEnabled() {
        boolean isApp = PluginController.getInstance().checkAutoRunPluginIsEnabled(PluginConst.K_DEBUG_MODE_PLUGIN);
        if (!isApp) {
            isApp = PluginController.getInstance().checkPluginInRunningList(PluginConst.K_DEBUG_MODE_PLUGIN);
        }
        return isLocateModeEnabled() && !isAppLocateEnabled() && isApp;
    }

    @Override
    protected void onInitView() {
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        enableLandscapse();

        // pause voice command
        BNVoiceCommandController.getInstance().pauseASR();

        // Must run before BNavigator.init, which receives mShowBundle with the locate_mode this
        // may rewrite.
        adjustLocateMode();

        MapGLSurfaceView mapView = BNMapViewFactory.getInstance().getMainMapView();
        View view = BNavigator.getInstance().init(mActivity, mShowBundle, mapView);

        // Assigned before setListener and startNav below, because notifyStartNav uses it without a
        // null check.
        pluginController = PluginController.getInstance();
        pluginController.notifyInitialHUDData();
        // When a debug receiver is active, it receives the activity as context. The guidance view
        // is also wrapped in the feedback overlay, whose picture, capture and audio buttons become
        // receiver events.
        if (isAppLocateEnabled() || isPluginLocateEnabled()) {
            ContextEventData contextEventData = new ContextEventData();
            contextEventData.mContext = mActivity;
        	if (isPluginLocateEnabled()) {
	            pluginController.notifyPluginFramework(IPluginAccessible.K_PLUGIN_EVENT_CONTEXT_DATA, "navi.context",
	                    contextEventData);
        	}
        	if (isAppLocateEnabled()){
                AppFramework.getInstance().notifyAppEventCenter(IPluginAccessible.K_PLUGIN_EVENT_CONTEXT_DATA, "navi.context",
                        contextEventData);
        	}
        	
        	AppFeedbackView.getInstance().init(mActivity);
            AppFeedbackView.getInstance().updateStyle(mActivity.isDayStyle());
            // attach returns the view to show, so the wrapped view replaces the navigator's view
            // as this method's result.
            view = AppFeedbackView.getInstance().attach(view);
            AppFeedbackView.getInstance().register(new AppFeedbackView.IFeedbackEvent() {

                @Override
                public void onEvent(int type) {
                    switch (type) {
                        case AppFeedbackView.IFeedbackEvent.FEEDBACK_EVENT_PICTURE:
                            if (isPluginLocateEnabled()) {
                                pluginController.notifyPluginFramework(IPluginAccessible.K_PLUGIN_EVENT_TAKEPHOTO_START, null, null);
                            }
                            if (isAppLocateEnabled()){
                                AppFramework.getInstance().notifyAppEventCenter(IPluginAccessible.K_PLUGIN_EVENT_TAKEPHOTO_START, null, null);
                            }
                            break;
                        case AppFeedbackView.IFeedbackEvent.FEEDBACK_EVENT_CAPTURE:
                            if (isPluginLocateEnabled()) {
                                pluginController.notifyPluginFramework(IPluginAccessible.K_PLUGIN_EVENT_SCREENSAVE_DATA, null, null);
                            }
                            if (isAppLocateEnabled()){
                                AppFramework.getInstance().notifyAppEventCenter(IPluginAccessible.K_PLUGIN_EVENT_SCREENSAVE_DATA, null,
                                    null);
                            }
                            break;
                        case AppFeedbackView.IFeedbackEvent.FEEDBACK_EVENT_AUDIO:
                            if (isPluginLocateEnabled()) {
                                // Voice command recognition is stopped before plugin audio
                                // recording starts, on the plugin path only.
                                if (BNVoiceCommandController.getInstance().isStarted()) {
                                    BNVoiceCommandController.getInstance().stopASR();
                                }
                                pluginController.notifyPluginFramework(IPluginAccessible.K_PLUGIN_EVENT_RECORD_START, null, null);
                            }
                            if (isAppLocateEnabled()){
                                AppFramework.getInstance().notifyAppEventCenter(IPluginAccessible.K_PLUGIN_EVENT_RECORD_START, null, null);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        // With a car network connection flagged, the navigator is resumed here once, because
        // onResume and onPause skip resume and pause in that case.
        if (isCarnetConnected()) {
            BNavigator.getInstance().resume();
        }

        // set listener
        BNavigator.getInstance().setListener(navigatorListener);
        // setListener comes first, so callbacks raised when navigation starts reach
        // navigatorListener.
        BNavigator.getInstance().startNav();

        BNVoiceCommandController.getInstance().resumeASR();

        // The warm-up check runs once, two minutes (120000 ms) after the view is built.
        // onDestroyView removes it if the view goes first.
        uiHandler.postDelayed(gpsWarmupRunnable, 2 * 60 * 1000);
        return view;
    }

    /**
     * Offers GPS warm-up only when the hot-start setting is off and GPS is enabled but not yet
     * available. Accepting turns the setting on and broadcasts the alarm action to
     * TimerPickerBroadReceive; cancelling changes nothing.
     */
    private Runnable gpsWarmupRunnable = new Runnable() {
        @Override
		public void run() {
            boolean isGpsHot = BNSettingManager.getGPSHotStart();
            if (!isGpsHot) {
                if (BNSysLocationManager.getInstance().isGpsEnabled()
                        && !BNSysLocationManager.getInstance().isGpsAvailable()) {
                    StatisticManager.onEvent(mContext, "410361",
                    		"GPS_WARMUP_RECOMMEND");
                    MessageDialog dialog = new MessageDialog(mActivity);
                    dialog.setMessage("后台预热GPS有助于加速GPS定位,是否开启?");
                    dialog.updateFirstBtn(R.string.alert_cancel);
                    dialog.updateSecondBtnListener(new CommonDialog.ButtonClickListener() {

                        @Override
                        public void onClick() {
                            BNSettingManager.setGPSHotStart(true);
                            Intent intent = new Intent(mActivity, TimerPickerBroadReceive.class);
                            intent.setAction("com.baidu.navi.GPSHostStart.alarm");
                            mActivity.sendBroadcast(intent);
                            StatisticManager.onEvent(mContext, "410362",
                            		"GPS_WARMUP_RECOMMEND_ACCEPT");
                        }
                    });
                    dialog.updateSecondBtn(R.string.alert_confirm);
                    dialog.show();
                }
            }
        }
    };

    /**
     * Any dialog already shown is dismissed and replaced by a new one of the given type, so a
     * second call with a different type switches the dialog.
     */
    public void showCommentDialog(int type) {
        if (commentRouteDialog != null) {
            commentRouteDialog.dismiss();
            commentRouteDialog = null;
        }
        if (commentRouteDialog == null) {
            commentRouteDialog = new RGMMCommentRouteDialog(mActivity, type);
        }
        if (commentRouteDialog != null) {
            commentRouteDialog.show();
        }
    }

    public void dismissCommentDialog() {
        if (commentRouteDialog != null) {
            commentRouteDialog.dismiss();
        }
        commentRouteDialog = null;
    }
    
    /**
     * Handles three cases. If the fellow tips are shown, it hides them. In fellow mode, a first
     * press shows a tip and a second press within 2000 ms closes fellow mode: presses at 10000 and
     * 11500 ms close it, while presses at 10000 and 12500 ms only show the tip again. Otherwise
     * the navigator handles the press. It always returns true, so the key never reaches the
     * default handling.
     */
    @Override
    public boolean onBackPressed() {
        if (RGViewController.getInstance().ismIsFellowTipsShow()) {
            RGViewController.getInstance().hideFellowTips();
        } else if (RGViewController.getInstance().getFellowStatus()) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                TipTool.onCreateToastDialog(mContext, ResourceUtils.getString(R.string.fellow_exit_tips));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                RGViewController.getInstance().closeFellow();
            }
        } else {
            BNavigator.getInstance().onBackPressed();
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The navigator sees the change before the base class. The orientation event goes only to
        // the plugin, never to the app framework.
        BNavigator.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
        if (isPluginLocateEnabled()) {
            OrientationEventData orientationEventData = new OrientationEventData();
            orientationEventData.mOrientation = newConfig.orientation;
            pluginController.notifyPluginFramework(IPluginAccessible.K_PLUGIN_EVENT_ORIENTATION_DATA, "navi.orientation", orientationEventData);
        }
    }

    @Override
    protected void onPrepareContent() {

    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        // Logs a statistics event on each switch between orientation values 1 and 2, in either
        // direction, then stores the new value.
        if(screenOrientation == 1 && orientation == 2){
            StatisticManager.onEvent(mContext,
            		"410274", "410274");
        }
        if(screenOrientation == 2 && orientation == 1){
            StatisticManager.onEvent(mContext,
            		"410275", "410275");
        }
        screenOrientation = orientation;
    }

    @Override
    protected void onUpdateStyle(final boolean isDayStyle) {
        // The feedback overlay exists only when a debug receiver is active, so it is restyled only
        // then.
        if (isAppLocateEnabled() || isPluginLocateEnabled()) {
            AppFeedbackView.getInstance().updateStyle(isDayStyle);
        }
        BNavigator.getInstance().onUpdateStyle(isDayStyle);
    }

    @Override
    public void onResume() {
        LogUtil.e("RouteGuide", "onResume");
        
        // CPU profiling runs from here until onPause, which reads the result.
        CpuStat.getInstance().startProfile();
        if (2 == BNSettingManager.getCurrentUsingMode() && null != mActivity) {
            mActivity.updateGuardMode(true);
        }
        
        // Skipped with a car network connection flagged, since onCreateContentView already resumed
        // the navigator in that case.
        if (!isCarnetConnected()) {
            BNavigator.getInstance().resume();
        }
        
        // A back bundle with isSwitch set to true puts the map into layer mode 3 on return.
        if (null != mBackBundle && mBackBundle.containsKey("isSwitch") && mBackBundle.getBoolean("isSwitch")) {
        	BNMapController.getInstance().setLayerMode(3);
        }

        mIsPaused = false;
        super.onResume();
    }
    
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
				int what = msg.what;
		};
	};
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        // HOME lets RGViewController process the key and then falls through to default, so the
        // base class also sees it and supplies the result. The volume keys are consumed with true.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                RGViewController.getInstance().onProcessHomeKey();
            default:
                result = super.onKeyDown(keyCode, event);
                break;

            case KeyEvent.KEYCODE_VOLUME_UP:
                adjustVolume(true);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                adjustVolume(false);
                break;
        }

        return result;
    }
    
    /**
     * Does nothing once the activity is gone. Otherwise each call moves the music stream one step
     * up or down and shows the system volume UI.
     */
    private void adjustVolume(boolean isIncre){
        if(mActivity != null){
            AudioManager audioManager = (AudioManager) mActivity
                    .getSystemService(Context.AUDIO_SERVICE);
            if(isIncre){
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC, 
                        AudioManager.ADJUST_RAISE, 
                        AudioManager.FLAG_SHOW_UI);
            } else {
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC, 
                        AudioManager.ADJUST_LOWER, 
                        AudioManager.FLAG_SHOW_UI);
            }
        }
    }

    @Override
    public boolean onVoiceCommand(int who, int code, int arg1, Object obj, boolean start) {
        return BNavigator.getInstance().onVoiceCommand(who, code, arg1, obj, start);
    }

    @Override
    public void onPause() {
        LogUtil.e("RouteGuide", "onPause");
        CpuStat.getInstance().endProfile();
        // Shows a debug toast with the CPU jiffies per hour from the profile just ended and the
        // memory pss value.
        TipTool.onCreateDebugToast(mContext,
                "jiffies/hour = " + CpuStat.getInstance().getProfileVal() + "\npss="
                        + MemStat.getInstance().getProfileVal());
        
        // The navigator is paused unless a car network connection is flagged. The parking-detail
        // countdown is stopped in every case.
        if (!isCarnetConnected()) {
            BNavigator.getInstance().pause();
        }
        BNavigator.getInstance().stopParkDetailViewCountDown();
        super.onPause();
    }
    
    @Override
    public void onStop() {
        LogUtil.e("RouteGuide", "onStop");

        // Sets the application's sEnabled flag to true before the navigator stops.
        BaiduNaviApplication.sEnabled = true;

        BNavigator.getInstance().stop();
        
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending warm-up prompt, so it can't show a dialog after the view is gone.
        uiHandler.removeCallbacks(gpsWarmupRunnable);
    }

    @Override
    public void onDestroy() {
        // The shared navigator is torn down before the base class finishes destroying.
        BNavigator.destory();
        super.onDestroy();
    }

    @Override
    public void onHideContent() {
    }

    private boolean isCarnetConnected() {
        // Read from preferences on each call; false when the key is not stored.
        return PreferenceHelper.getInstance(mActivity).getBoolean("carnet.connected", false);
    }

    private void adjustLocateMode() {
        // With a car network connection and external GPS enabled, a launch bundle asking for
        // locate_mode 1 is rewritten to 5. A missing key reads as 0 and is left alone.
        if (isCarnetConnected() && BNExtGPSLocationManager.getInstance().isGpsEnabled()) {
            if (null != mShowBundle && mShowBundle.getInt("locate_mode", 0) == 1) {
                mShowBundle.putInt("locate_mode", 5);
            }
        }
    }
}
