package com.baidu.navi.view;

import android.view.View;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.route.ShareManager;

/**
 * Bottom bar of the car-mode home page. The car home has no top bar, so the user entry's badge is
 * the only place unread messages show: refresh() reads the stored unread count again, which
 * picks up messages that arrived while the page was in the background.
 */
public class CarModeHomeBottomBar extends HomeBottomBar {

    public CarModeHomeBottomBar(NaviActivity activity, View viewGroup, ContentFragmentManager fragManager) {
        super(activity, viewGroup, fragManager);
    }

    @Override
    public void refresh() {
        unreadCount = ShareManager.getInstance().getUnreadCount();
        super.refresh();
    }
}
