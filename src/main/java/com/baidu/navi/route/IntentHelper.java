package com.baidu.navi.route;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.init.MapInitializer;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.AddressSettingModel;

/**
 * Handles the intents that open NaviActivity from outside: a push notification's link (shown in the
 * web page screen) and the desktop shortcuts home and to work (a route plan, then the route detail
 * screen). The intent the activity was started with waits until the first screen after the launch
 * is up.
 */
public class IntentHelper {

    /** Push notification click (extra "link") or a plugin page's bdnavi:// link: the page to open. */
    public static final String ACTION_START = "com.baidu.navi.action.START";
    public static final String ACTION_GO_HOME = "com.baidu.navi.action.GO_HOME";
    public static final String ACTION_GO_COMPANY = "com.baidu.navi.action.GO_COMPANY";

    private NaviActivity activity;
    private ContentFragmentManager fragmentManager;
    private Intent startIntent;

    private final Handler routeResultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    BNRoutePlaner.getInstance().removeRouteResultHandler(this);
                    if (fragmentManager != null) {
                        fragmentManager.showFragment(52, null);
                    }
                    break;
                case 7:
                case 32:
                    BNRoutePlaner.getInstance().removeRouteResultHandler(this);
                    break;
                default:
                    break;
            }
        }
    };

    public IntentHelper(NaviActivity activity, ContentFragmentManager fragmentManager, Intent intent) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.startIntent = intent;
    }

    /** Handles the start intent, once. */
    public void handleStartIntent() {
        Intent intent = startIntent;
        startIntent = null;
        handleIntent(intent);
    }

    /** Returns false for an intent that is none of the app's own. */
    public boolean handleIntent(Intent intent) {
        if (intent == null || activity == null || fragmentManager == null) {
            return false;
        }
        String action = intent.getAction();
        if (ACTION_START.equals(action)) {
            String link = intent.getStringExtra("link");
            // A bdnavi://link?<url> link from a plugin page comes as the intent's data instead.
            if (TextUtils.isEmpty(link) && intent.getData() != null && "link".equals(intent.getData().getHost())) {
                link = intent.getData().getQuery();
            }
            if (!TextUtils.isEmpty(link)) {
                Bundle bundle = new Bundle();
                bundle.putString("about_url_key", link);
                fragmentManager.showFragment(289, bundle);
            }
            return true;
        } else if (ACTION_GO_HOME.equals(action)) {
            if (AddressSettingModel.hasSetHomeAddr(activity)) {
                MapInitializer.getInstance().startRoutePlan(
                        AddressSettingModel.getHomeAddrNode(activity), routeResultHandler);
            }
            return true;
        } else if (ACTION_GO_COMPANY.equals(action)) {
            if (AddressSettingModel.hasSetCompAddr(activity)) {
                MapInitializer.getInstance().startRoutePlan(
                        AddressSettingModel.getCompAddrNode(activity), routeResultHandler);
            }
            return true;
        }
        return false;
    }

    /** Map mode turns with the device; car mode stays landscape. */
    public int getRequestedOrientation() {
        return ContentFragmentManager.isMapMode() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public void release() {
        BNRoutePlaner.getInstance().removeRouteResultHandler(routeResultHandler);
        activity = null;
        fragmentManager = null;
        startIntent = null;
    }
}
