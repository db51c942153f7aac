/*
 * Keeps the Application passed to onCreate in a static field shared by every instance.
 */
package com.baidu.navisdk.fellow.socket.base;

import android.app.Application;

/**
 * 长连接框架的初始化：记下所在的应用
 */
public class BdBaseApplication {
    private static Application sApplication;

    public void onCreate(Application application) {
        sApplication = application;
    }
}
