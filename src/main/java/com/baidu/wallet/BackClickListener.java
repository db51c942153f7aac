/*
 * Back-button handler for the wallet action bar that passes each click to the activity's
 * onBackPressed.
 */
package com.baidu.wallet;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final BaiduWalletMainEntry activity;

    BackClickListener(BaiduWalletMainEntry activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();

    }

}
