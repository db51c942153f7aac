package com.baidu.navisdk.remote;

/**
 * 导航事件分发服务的常量
 */
public class BNRemoteConstants {
    /** 导航主应用的包名：其会话即包名，事件由它提供给其他集成方 */
    public static final String[] MAIN_APP_PKG = { "com.baidu.navi" };
}
