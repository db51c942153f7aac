/*
 * Stand-in for the navigation SDK's NMapControlProxy (com.baidu.navisdk.ui.routeguide.control): the
 * guidance view's access to the map: its zoom level and the distance the scale bar shows at a
 * level.
 */
package com.baidu.navisdk.ui.routeguide.control;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.nplatform.comapi.basestruct.MapStatus;

public class NMapControlProxy {

    /** Metres of the scale bar at levels 3 to 20. */
    private static final int[] SCALE_DIS = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000,
            20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 20, 10};

    private static NMapControlProxy sInstance;

    public static synchronized NMapControlProxy getInstance() {
        if (sInstance == null) {
            sInstance = new NMapControlProxy();
        }
        return sInstance;
    }

    /** The map's level, rounded. */
    public int getZoomLevel() {
        MapStatus status = BNMapController.getInstance().getMapStatus();
        return status == null ? 3 : Math.round(status._Level);
    }

    public static int getScaleDis(int level) {
        int index = Math.max(0, Math.min(SCALE_DIS.length - 1, level - 3));
        return SCALE_DIS[index];
    }
}
