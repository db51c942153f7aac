/*
 * Handles replies on the main looper so both messages can update the activity's views. A service
 * refresh makes the activity re-read its cached config. A focus-image refresh expects the new JSON
 * as a String in msg.obj.
 */
package com.baidu.wallet;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pay.util.JsonUtil;
import com.baidu.wallet.cms.FocusImageConfig;

import org.json.JSONException;

@SuppressLint("HandlerLeak")
class MainHandler extends Handler{

    final static int MSG_SERVICE_REFRESH = 100;
    final static int MSG_FOCUS_IMAGE_REFRESH = 101;

    final BaiduWalletMainEntry activity;

    public MainHandler(BaiduWalletMainEntry activity, Looper mainLooper) {
        super(mainLooper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case MSG_SERVICE_REFRESH:
        {
            activity.refreshServices();
            break;
        }
        case MSG_FOCUS_IMAGE_REFRESH:
        {
            String result = (String)msg.obj;
            // A null or empty reply is ignored, and a parse failure keeps the current focus
            // config, because the field is set only after parsing succeeds.
            if(!TextUtils.isEmpty(result)){
                try {
                    activity.focusImageConfig = JsonUtil.fromJson(result, FocusImageConfig.class);
                    activity.updateFocusImages();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
        default:
            break;
        }
    }
}
