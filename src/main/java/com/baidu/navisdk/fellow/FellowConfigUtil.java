/*
 * Gathers the device and location values that fellow (team) requests carry, and sets the shared
 * retry count on socket tasks. The location values come from the platform LocationManager's last
 * known fix, GPS first, reached through the module manager's context. They fall back to 0 when
 * there is no context, no fix or no permission.
 */
package com.baidu.navisdk.fellow;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.fellow.socket.framework.task.SocketMessageTask;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.util.common.PackageUtil;

/**
 * 小队请求里带的设备和位置信息，以及长连接任务的统一配置
 */
public class FellowConfigUtil {

    /** 发送失败或超时后重试的次数 */
    public static final int SOCKET_TASK_RETRY = 2;

    public static String getCuid() {
        return PackageUtil.getCuid();
    }

    public static String getAppVersion() {
        return PackageUtil.getVersionName();
    }

    /**
     * @return 当前城市编码，未定位到城市时为0
     */
    public static int getAreaCode() {
        DistrictInfo district = GeoLocateModel.getInstance().getCurrentDistrict();
        return district == null ? 0 : district.mId;
    }

    /**
     * @return 最近一次定位的方向（度），没有定位时为0
     */
    public static float getDirction() {
        Location location = getLastLocation();
        return location == null ? 0f : location.getBearing();
    }

    /**
     * @return 最近一次定位的速度（公里/小时），没有定位时为0
     */
    public static float getSpeed() {
        Location location = getLastLocation();
        // Location reports speed in metres per second, and multiplying by 3.6 gives km/h: 10 m/s
        // becomes 36.
        return location == null ? 0f : location.getSpeed() * 3.6f;
    }

    public static void configSocketTask(SocketMessageTask task) {
        task.setRetry(SOCKET_TASK_RETRY);
    }

    private static Location getLastLocation() {
        Context context = BNaviModuleManager.getContext();
        if (context == null) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // The network fix is used only when GPS has none.
            return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
