package com.baidu.navisdk.comapi.commontool;

import com.baidu.navisdk.comapi.base.BNObserver;

/**
 * Listener of BNAutoDayNightHelper: told with type 1 and the style code (2 / 4 day, 3 / 5 night)
 * as event.
 */
public interface BNDayNightChangedObserver extends BNObserver {
}
