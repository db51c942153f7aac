package com.baidu.navisdk.hudsdk;

/**
 * HUD SDK常量：导航和地图作为socket服务端时依次尝试的端口
 */
public class BNRemoteConstants {
    /** 导航服务端的端口池 */
    public static final int[] NAVI_PORTS_POOL = { 18600, 18601, 18602, 18603 };
    /** 地图服务端的端口池 */
    public static final int[] MAP_PORTS_POOL = { 18700, 18701, 18702, 18703 };
    /** HUD SDK版本 */
    public static final String HUD_SDK_VERSION = "1.0";
}
