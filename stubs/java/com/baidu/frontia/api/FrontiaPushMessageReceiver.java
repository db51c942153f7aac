// Stand-in for the Frontia push SDK's receiver (com.baidu.frontia.api.FrontiaPushMessageReceiver).
// The push stand-in (com.baidu.android.pushservice.PushManager) delivers its results as
// broadcasts with the action below; onReceive turns each into the callback the app overrides,
// under the SDK's short names:
// a(ctx, errorCode, appid, userId, channelId, requestId) bind; a(ctx, errorCode, requestId) unbind;
// a(ctx, message, customContent) message; a(ctx, title, description, customContent) notification
// click; a(ctx, errorCode, successTags, failTags, requestId) set tags; b(...) delete tags;
// a(ctx, errorCode, tags, requestId) list tags.
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_SUCCESS_TAGS = "success_tags";
    public static final String EXTRA_FAIL_TAGS = "fail_tags";
    public static final String EXTRA_TAGS = "tags";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    public static final String METHOD_BIND = "bind";
    public static final String METHOD_UNBIND = "unbind";
    public static final String METHOD_SET_TAGS = "set_tags";
    public static final String METHOD_DEL_TAGS = "del_tags";
    public static final String METHOD_LIST_TAGS = "list_tags";
    public static final String METHOD_MESSAGE = "message";
    public static final String METHOD_NOTIFICATION_CLICK = "notification_click";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        String method = intent.getStringExtra(EXTRA_METHOD);
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
        if (METHOD_BIND.equals(method)) {
            a(context, errorCode, intent.getStringExtra(EXTRA_APP_ID), intent.getStringExtra(EXTRA_USER_ID),
                    intent.getStringExtra(EXTRA_CHANNEL_ID), requestId);
        } else if (METHOD_UNBIND.equals(method)) {
            a(context, errorCode, requestId);
        } else if (METHOD_SET_TAGS.equals(method)) {
            a(context, errorCode, intent.getStringArrayListExtra(EXTRA_SUCCESS_TAGS),
                    intent.getStringArrayListExtra(EXTRA_FAIL_TAGS), requestId);
        } else if (METHOD_DEL_TAGS.equals(method)) {
            b(context, errorCode, intent.getStringArrayListExtra(EXTRA_SUCCESS_TAGS),
                    intent.getStringArrayListExtra(EXTRA_FAIL_TAGS), requestId);
        } else if (METHOD_LIST_TAGS.equals(method)) {
            a(context, errorCode, intent.getStringArrayListExtra(EXTRA_TAGS), requestId);
        } else if (METHOD_MESSAGE.equals(method)) {
            a(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (METHOD_NOTIFICATION_CLICK.equals(method)) {
            a(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        }
    }

    /** Bind result. */
    public abstract void a(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId);

    /** Pass-through message. */
    public abstract void a(Context context, String message, String customContentString);

    /** Notification clicked. */
    public abstract void a(Context context, String title, String description, String customContentString);

    /** Set-tags result. */
    public abstract void a(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
            String requestId);

    /** Delete-tags result. */
    public abstract void b(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
            String requestId);

    /** List-tags result; tags is null when none are set. */
    public abstract void a(Context context, int errorCode, List<String> tags, String requestId);

    /** Unbind result. */
    public abstract void a(Context context, int errorCode, String requestId);
}
