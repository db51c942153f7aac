package com.baidu.navi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened from a push notification (action com.baidu.navi.action.START, data bdnavi://opennew?,
 * extra "link"): hands the intent to NaviActivity, started or brought to front, and closes.
 */
public class NaviOfflineActivityStarter extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent source = getIntent();
        // The launcher activity is NaviActivity.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent == null) {
            finish();
            return;
        }
        if (source != null) {
            intent.setAction(source.getAction());
            intent.setData(source.getData());
            if (source.getExtras() != null) {
                intent.putExtras(source.getExtras());
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
