/*
 * Runnable that makes a view clickable again; ServiceItemClickListener posts it on the activity
 * handler after disabling that view.
 */
package com.baidu.wallet;

import android.view.View;

class ClickableResetTask implements Runnable {

    private final View view;
    final ServiceItemClickListener listener;

    ClickableResetTask(ServiceItemClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }
    @Override
    public void run() {
        view.setClickable(true);
    }

}
