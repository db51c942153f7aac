package com.baidu.navisdk.ui.widget;

import android.app.Activity;

/** A {@link BNDialog} that shows a notice, usually with one button. */
public class BNMessageDialog extends BNDialog {

    public BNMessageDialog(Activity activity) {
        super(activity);
    }

    public BNMessageDialog setMessage(String message) {
        setContentMessage(message);
        return this;
    }
}
