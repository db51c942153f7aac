/*
 * Stand-in for the navigation SDK's ILocationChangeListener (com.baidu.navisdk.comapi.geolocate):
 * told by BNGeoLocateManager of each new location and of changes of the GPS state.
 */
package com.baidu.navisdk.comapi.geolocate;

import com.baidu.navisdk.model.datastruct.LocData;

public interface ILocationChangeListener {

    void onLocationChange(LocData locData);

    /** support: the device has GPS; enable: it is switched on. */
    default void onGpsStatusChange(boolean support, boolean enable) {
    }
}
