// Stand-in for the Frontia SDK's application class (com.baidu.frontia.FrontiaApplication), the
// superclass of BaiduNaviApplication. a(Context) is the SDK's start-up call; it only records the
// application context.
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

public class FrontiaApplication extends Application {

    private static Context sContext;

    /** Initialises the SDK for the given context. */
    public static void a(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
