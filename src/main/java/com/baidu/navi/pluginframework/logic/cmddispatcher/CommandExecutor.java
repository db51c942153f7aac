/*
 * Routes unpacked protocol commands to their handlers. Each public command method builds a fresh
 * ICommandExecutor and passes it the request data, the callback and this shared instance, so
 * handlers can reach the activity and the shared fields. The singleton is created lazily and bound
 * to the navigation activity on first use, and init resets the stored connection flag to false. A
 * passive screenshot thread is started on demand for map-image requests and shared with
 * GetMapImageCmdDispatcher. onConnect changes the screen orientation and the stored connection
 * flag as a device link comes and goes.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.BaseFragment;
import com.baidu.navi.fragment.RouteGuideFragment;
import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.protocol.BNaviProtocol;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.RerouteDataStruct;
import com.baidu.navi.protocol.model.RoutePlanDataStruct;
import com.baidu.navi.protocol.model.SetImageSizeDataStruct;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.logic.BNExtGPSLocationManager;

public class CommandExecutor {

    private static final String TAG = "CommandExecutor";

    /**
     * Volatile so that the double-checked locking in getInstance makes a fully initialised
     * instance visible to other threads.
     */
    private static volatile CommandExecutor instance;

    public static final String MODULE_NAME = "BaiduNavi";

    /**
     * Set only by initScreenShotThread and stays null until the first map-image request;
     * notifyToScreenShot drops requests while it is null.
     */
    ScreenShotPassiveThread screenshotThread;

    private NaviActivity mActivity;

    public static CommandExecutor getInstance() {
        if (instance == null) {
            synchronized (CommandExecutor.class) {
                if(instance == null) {
                    // The new instance is initialised with the current navigation activity before
                    // it is assigned to the field, so no thread sees an instance without its
                    // activity.
                    CommandExecutor created = new CommandExecutor();
                    created.init(BaseFragment.getNaviActivity());
                    instance = created;
                }
            }
        }

        return instance;
    }

    /**
     * Only the first non-null activity is kept, and later calls change nothing, so the module name
     * and the stored disconnected flag are set once. A null activity leaves mActivity null, so a
     * later call runs the whole setup again.
     */
    public void init(NaviActivity activity) {
        if (mActivity == null) {
            mActivity = activity;

            BNavigator mBNavaitor = BNavigator.getInstance();
            mBNavaitor.isNaviBegin();

            // 初始化 协议模块
            BNaviProtocol.getInstance().setModuleName(MODULE_NAME);
            // Each session starts as disconnected; onConnect writes the real state once a device
            // link reports in.
            PreferenceHelper.getInstance(mActivity).putBoolean("carnet.connected", false);
        }
    }

    /**
     * Creates and starts a new thread on every call. It registers the thread with
     * GetMapImageCmdDispatcher at the end, and that class checks this reference before calling
     * here, so the next request does not start a second thread.
     */
    public void initScreenShotThread() {
        screenshotThread = new ScreenShotPassiveThread();
        screenshotThread.startShot();
        screenshotThread.start();

        GetMapImageCmdDispatcher.setScreenShotThread(screenshotThread);
    }

    public NaviActivity getActivity() {
        return mActivity;
    }

    public void route(RoutePlanDataStruct ds, ICommandCallback cb) {
        // A new dispatcher is built for every command, so nothing carries over between requests
        // except what is stored on this object.
        ICommandExecutor dispatcher = new RoutePlanCmdDispatcher();
        dispatcher.exeCommand(ds, cb, this);
    }

    public void reRoute(RerouteDataStruct ds, ICommandCallback cb) {
        // Uses the same dispatcher as route but passes the reroute data instead.
        ICommandExecutor dispatcher = new RoutePlanCmdDispatcher();
        dispatcher.exeCommand(ds, cb, this);
    }

    public void stopNavi(DataStruct ds, ICommandCallback cb) {
        ICommandExecutor dispatcher = new StopNaviCmdDispatcher();
        dispatcher.exeCommand(ds, cb, this);
    }

    public void startNavi(DataStruct ds, ICommandCallback cb) {
        ICommandExecutor dispatcher = new StartNaviCmdDispatcher();
        dispatcher.exeCommand(ds, cb, this);
    }

    public void getHomeAndCompany(DataStruct ds, ICommandCallback cb) {
        ICommandExecutor dispatcher = new GetAddressCmdDispatcher();
        dispatcher.exeCommand(ds, cb, this);
    }

    public void getFavorite(DataStruct ds, ICommandCallback cb) {
        ICommandExecutor dispatcher = new GetFavoriteListCmdDispatcher();
        dispatcher.exeCommand(ds, cb, this);
    }

    /**
     * Requested map image size, written by GetMapImageCmdDispatcher before each screenshot
     * notification; the fields are public and unsynchronised, so the latest request wins.
     */
    public int imageWidth;
    public int imageHeight;

    public void setImageSize(DataStruct ds, ICommandCallback cb) {
        if (ds != null) {
            SetImageSizeDataStruct gmiDS = (SetImageSizeDataStruct) ds;
        }
    }

    public void getMapImage(DataStruct ds, ICommandCallback cb) {
        // From here on, command methods drop a null data struct silently and never call back.
        if (ds != null) {
            ICommandExecutor dispatcher = new GetMapImageCmdDispatcher();
            dispatcher.exeCommand(ds, cb, this);
        }
    }

    public void keywordSuggest(DataStruct ds, ICommandCallback cb) {
        if (ds != null) {
            ICommandExecutor dispatcher = new KeywordSuggestCmdDispatcher();
            dispatcher.exeCommand(ds, cb, this);
        }
    }

    public void searchByKeyword(DataStruct ds, ICommandCallback cb) {
        if (ds != null) {
            ICommandExecutor dispatcher = new SearchByKeywordCmdDispatcher();
            dispatcher.exeCommand(ds, cb, this);
        }
    }

    public void searchByType(DataStruct ds, ICommandCallback cb) {
        if (ds != null) {
            ICommandExecutor dispatcher = new SearchByTypeCmdDispatcher();
            dispatcher.exeCommand(ds, cb, this);
        }
    }

    public void voiceRecognise(DataStruct ds, ICommandCallback cb) {
        if (ds != null) {
            ICommandExecutor dispatcher = new VoiceRecogniseCmdDispatcher();
            dispatcher.exeCommand(ds, cb, this);
        }
        return;
    }

    /**
     * Passes the callback to the screenshot thread; a call made before initScreenShotThread has
     * run is dropped.
     */
    public void notifyToScreenShot(ICommandCallback cb) {
        if (screenshotThread != null) {
            screenshotThread.onReceiveCommand(cb);
        }
    }

    public void getMapScale(DataStruct ds, ICommandCallback cb) {
        if (ds != null) {
            ICommandExecutor dispatcher = new MapScaleCmdDispatcher();
            dispatcher.exeCommand(ds, cb, this);
        }
    }

    /**
     * Zoom in and zoom out share the map-scale dispatcher with getMapScale and pass it the same
     * data struct.
     */
    public void mapZoomIn(DataStruct ds, ICommandCallback cb) {
        if (ds != null) {
            ICommandExecutor dispatcher = new MapScaleCmdDispatcher();
            dispatcher.exeCommand(ds, cb, this);
        }
    }

    public void mapZoomOut(DataStruct ds, ICommandCallback cb) {
        if (ds != null) {
            ICommandExecutor dispatcher = new MapScaleCmdDispatcher();
            dispatcher.exeCommand(ds, cb, this);
        }
    }

    /**
     * True only while the activity's current navigation fragment is the route guide screen; needs
     * init to have bound an activity first.
     */
    public boolean isInRouteGuideFragment() {
        boolean out = false;

        Fragment fragment = mActivity.getNaviFragmentManager().getCurrentFragment();
        if (fragment instanceof RouteGuideFragment) {
            out = true;
        }

        return out;
    }

    public void getStatus(DataStruct ds, ICommandCallback cb) {
        if (ds != null) {
            ICommandExecutor dispatcher = new GetStatusCmdDispatcher();
            dispatcher.exeCommand(ds, cb, this);
        }
    }

    public void getPluginStatus(DataStruct ds, ICommandCallback cb) {
        if (ds != null) {
            ICommandExecutor dispatcher = new GetPluginInfoCmdDispatcher();
            dispatcher.exeCommand(ds, cb, this);
        }
    }

    public void updateDeviceStatus(DataStruct ds, ICommandCallback cb) {
        if (ds != null) {
            ICommandExecutor dispatcher = new UpdateDeviceStatusCmdDispatcher();
            dispatcher.exeCommand(ds, cb, this);
        }
    }

    public void updateLocation(DataStruct ds, ICommandCallback cb) {
        if (ds != null) {
            ICommandExecutor dispatcher = new UpdateLocationCmdDispatcher();
            dispatcher.exeCommand(ds, cb, this);
        }
    }

    /**
     * On connect, the screen is locked to landscape and the plugin controller pushes the initial
     * HUD data. On disconnect, the orientation goes back to the user's choice and the external GPS
     * status is marked off. In both cases the connection state is saved to preferences last.
     */
    public void onConnect(boolean connect) {
        LogUtil.e(TAG, "onConnect: " + connect);

        if (connect) {
            // Orientation changes only when an activity is bound; the preference write at the end
            // still runs.
            if (mActivity != null) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            PluginController.getInstance().notifyInitialHUDData();
        }
        else {
            if (mActivity != null) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }

            BNExtGPSLocationManager.getInstance().updateGpsStatus(false);
        }

        PreferenceHelper.getInstance(mActivity).putBoolean("carnet.connected", connect);
    }
}
