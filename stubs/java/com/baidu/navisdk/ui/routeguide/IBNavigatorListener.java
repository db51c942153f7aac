/*
 * Stand-in for the navigation SDK's IBNavigatorListener (com.baidu.navisdk.ui.routeguide): the
 * listener the app gives BNavigator to hear page jumps and the guidance data it reports.
 */
package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;

public interface IBNavigatorListener {

    /** jumpTiming 1 ends guidance (arg Integer 1 real, 2 simulated), 2 back home, 3 route plan page, 4 other route, 5 user center. */
    void onPageJump(int jumpTiming, Object arg);

    void onYawingRequestStart();

    void onYawingRequestSuccess();

    void notifyViewModeChanged(int viewMode);

    void notifyGPSStatusData(int status);

    void notifyLoacteData(LocData data);

    void notifyNmeaData(String data);

    void notifySensorData(SensorData data);

    void notifyStartNav();

    void notifyOtherAction(int actionType, int arg1, int arg2, Object arg3);
}
