/*
 * Stand-in for the navigation SDK's ISensorChangeListener (com.baidu.navisdk.comapi.geolocate):
 * told by BNGeoLocateManager of the orientation sensor's events.
 */
package com.baidu.navisdk.comapi.geolocate;

import android.hardware.SensorEvent;

public interface ISensorChangeListener {

    void onSensorChange(SensorEvent event);
}
