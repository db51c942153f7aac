package com.baidu.navi.route;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.ContentFragmentManager;

/**
 * Drives what the car-mode home lays over the map: the offline data state shown as a notice and the
 * car-mode side bar.
 */
public class CarModeOverlayController {

    private final NaviActivity activity;
    private final ContentFragmentManager fragmentManager;
    private final MapStateNotifier notifier = new MapStateNotifier();

    public CarModeOverlayController(NaviActivity activity, ContentFragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    public void setStateListener(MapStateNotifier.StateListener listener) {
        notifier.addStateListener(listener);
    }

    /** Reads the offline data state; the listener hears the result. */
    public void start() {
        notifier.refreshState();
    }

    /** An offline data update running since start-up is shown as pending new data. */
    public void checkStartupState() {
        if (activity != null && activity.isDataUpdating()) {
            notifier.refreshState();
        }
    }

    /** The car-mode side bar comes up with the home, in home mode while the home is on top. */
    public void checkStartupTasks() {
        if (activity != null && fragmentManager != null) {
            activity.showCarModeSideBar(fragmentManager.getCurrentFragmentType() == 258);
        }
    }
}
