/*
 * Stand-in for the navigation SDK's BNMapObserver (com.baidu.navisdk.comapi.mapcontrol), the
 * listener of the native map renderer's events. BNMapController calls update with the event group
 * as type (1 map items and map view, 2 gestures) and the event code as event.
 */
package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.navisdk.comapi.base.BNObserver;

public interface BNMapObserver extends BNObserver {
}
