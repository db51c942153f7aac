package com.baidu.navi.route;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.ContentFragmentManager;

/**
 * What follows the launch (and the first-boot help): the home (258) of the using mode, which
 * NaviActivity took from the default launch mode, in place of the launch screens. Then the intent
 * the app was started with is handled.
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
        fragmentManager.backTo(258, null);
        IntentHelper intentHelper = activity.getIntentHelper();
        if (intentHelper != null) {
            intentHelper.handleStartIntent();
        }
    }
}
