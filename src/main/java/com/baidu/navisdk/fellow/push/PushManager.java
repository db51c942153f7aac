/*
 * Singleton that decodes a push payload as UTF-8 JSON and reads its integer type. For the two
 * known types, it asks the socket thread to pull messages or to re-query the group, then calls the
 * toast callback if one is set. Unknown types and unparsable payloads are dropped.
 */
package com.baidu.navisdk.fellow.push;

import com.baidu.navisdk.fellow.FellowSocketCenter;
import com.baidu.navisdk.fellow.callback.PushCallback;
import com.baidu.navisdk.fellow.config.FellowConstants;
import com.baidu.navisdk.util.common.LogUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小队推送：服务端推送的数据为JSON {"type":N, ...}。
 * 1002000有新消息：拉取消息并提示；1002001成员变化：重新查询小队信息并提示。
 */
public class PushManager {
    private static PushManager mInstance = null;

    private PushCallback mPushCallback;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (mInstance == null) {
            mInstance = new PushManager();
        }
        return mInstance;
    }

    public void setPushCallback(PushCallback callback) {
        mPushCallback = callback;
    }

    public void onPush(byte[] payload) {
        int type;
        try {
            // A payload that is not JSON, or that lacks a type, throws JSONException and is only
            // logged.
            type = new JSONObject(new String(payload, "utf-8")).getInt("type");
        } catch (JSONException e) {
            LogUtil.e("fellow_module", "bad push: " + e.getMessage());
            return;
        } catch (UnsupportedEncodingException e) {
            return;
        }
        // The callback is read once into a local, so a concurrent setPushCallback cannot swap it
        // between the null check and the call.
        PushCallback callback = mPushCallback;
        if (type == FellowConstants.PushMsgType.PUSH_MSG_TYPE_GROUP) {
            // The socket work is queued before the toast, whether or not a callback is set.
            FellowSocketCenter.getInstance().notifySocketThread(FellowConstants.SocketThreadMsgType.MSG_PULL_GROUP_MSG);
            if (callback != null) {
                callback.onNewMessageToast();
            }
        } else if (type == FellowConstants.PushMsgType.PUSH_MSG_TYPE_GROUP_CHANGE) {
            FellowSocketCenter.getInstance().notifySocketThread(FellowConstants.SocketThreadMsgType.MSG_QUERY_GROUP_INFO);
            if (callback != null) {
                callback.onGroupMemChangeToast();
            }
        }
    }
}
