/*
 * Fetches the shop entry settings (an open flag, a link and a tip text) from the user-center
 * service and hands them to the requester in a Bundle. The request carries only the shared bduss
 * and sign parameters from buildBaseParams. onResponse parses an errno-0 reply into fields, and
 * handleSuccess then copies them into the Bundle under the same keys.
 */
package com.baidu.navi.logic.commandparser.usercenter;

import android.os.Bundle;
import android.os.Message;

import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;

import org.json.JSONException;
import org.json.JSONObject;

public class AppCmdUserCenterGetShopAddrMsg extends HttpCommandBase {
    private int errno;
    int open;
    private String link;
    private String tips;

    @Override
    protected String getRequestUrl() {
        return "https://service.example/usercenter/getShopInfo";
    }

    @Override
    protected void buildParams() {
        params = buildBaseParams();
    }

    @Override
    protected void unpacketParams(ReqData reqdata) {
    }

    @Override
    protected void onResponse() {
        if (response != null) {
            parseShopInfo(response);
        }
    }

    /**
     * 解析店铺信息
     */
    private void parseShopInfo(JSONObject json) {
        try {
            errno = json.getInt("errno");
            JSONObject data = json.getJSONObject("data");
            open = data.optInt("open");
            // optString returns an empty string for a missing key instead of throwing, so one
            // absent field does not stop the others from being read.
            link = data.optString("link");
            tips = data.optString("tips");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handleSuccess() {
        if (claimReply()) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = 0;
            Bundle bundle = new Bundle();
            bundle.putInt("errno", errno);
            bundle.putInt("open", open);
            bundle.putString("link", link);
            bundle.putString("tips", tips);
            msg.obj = new RspData(mReqData, bundle);
            msg.sendToTarget();
        }
    }

    @Override
    protected void handleError() {
        if (claimReply()) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            // On error the handler gets just the code, with msg.obj set to null.
            msg.arg1 = mRet.mErrCode;
            msg.obj = null;
            msg.sendToTarget();
        }
    }
}
