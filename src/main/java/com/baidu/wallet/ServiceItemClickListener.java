/*
 * Passes service item clicks to the activity and makes the tapped view unclickable for 500 ms
 * (1000 / 2), with the reset task posted before the click is dispatched.
 */
package com.baidu.wallet;

import android.view.View;

import com.baidu.wallet.cms.ConfigItem;

class ServiceItemClickListener implements ItemClickListener {

    final BaiduWalletMainEntry activity;

    ServiceItemClickListener(BaiduWalletMainEntry activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position, ConfigItem item) {
        view.setClickable(false);
        activity.handler.postDelayed(new ClickableResetTask(this, view), 1000 / 2);
        activity.handleItemClick(item);

    }

}
