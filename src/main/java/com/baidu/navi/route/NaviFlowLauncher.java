package com.baidu.navi.route;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.test.tools.AppFramework;

/**
 * What follows the launch (and the first-boot help): the home (258) of the using mode, which
 * NaviActivity took from the default launch mode, in place of the launch screens; with launch mode
 * 0 ("Ask") the mode choice (259) instead, which shows the home of the chosen mode. Then the intent
 * the app was started with is handled, and the road-test tool gets the ready app.
 */
public class NaviFlowLauncher {

    private final NaviActivity activity;
    private final ContentFragmentManager fragmentManager;

    public NaviFlowLauncher(NaviActivity activity, ContentFragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    public void launch() {
        if (activity == null || fragmentManager == null || activity.isFinishing()) {
            return;
        }
        fragmentManager.backTo(BNSettingManager.getDefaultLaunchMode() == 0 ? 259 : 258, null);
        IntentHelper intentHelper = activity.getIntentHelper();
        if (intentHelper != null) {
            intentHelper.handleStartIntent();
        }
        AppFramework.getInstance().runTestApp(activity);
    }
}
