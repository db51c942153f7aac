/*
 * Asks the user-center service for the user's points and distance and returns them to the
 * requester as a Bundle. HttpCommandBase.exec calls buildParams and posts the request. On a reply
 * with errno 0 it calls onResponse, which copies the values into errno, point and distance.
 * handleSuccess then packs those three fields into a Bundle under the same keys.
 */
package com.baidu.navi.logic.commandparser.usercenter;

import android.os.Bundle;
import android.os.Message;

import com.baidu.navi.util.LoginManager;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCmdUserCenterGetScoreMsg extends HttpCommandBase {
    int errno;
    int point;
    int distance;

    @Override
    protected String getRequestUrl() {
        return "https://service.example/usercenter/getPoint";
    }

    @Override
    protected void buildParams() {
        String bduss;
        if (LoginManager.getInstance().isLogin()) {
            bduss = LoginManager.getInstance().getBduss();
        } else {
            bduss = "-1";
        }
        // The sign is computed over a list that holds only bduss, so it has to be appended after
        // that entry and last.
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("bduss", bduss));
        String sign = calcSign(params);
        params.add(new BasicNameValuePair("sign", sign));
    }

    @Override
    protected void unpacketParams(ReqData reqdata) {
    }

    @Override
    protected void onResponse() {
        if (response != null) {
            parseScoreJson(response);
        }
    }

    private void parseScoreJson(JSONObject json) {
        try {
            errno = json.getInt("errno");
            JSONObject data = json.getJSONObject("data");
            // optInt yields 0 for a missing key, while a missing data object throws and leaves
            // point and distance unchanged.
            point = data.optInt("point");
            distance = data.optInt("distance");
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
            bundle.putInt("point", point);
            bundle.putInt("distance", distance);
            msg.obj = new RspData(mReqData, bundle);
            msg.sendToTarget();
        }
    }

    @Override
    protected void handleError() {
        if (claimReply()) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            // Failures send only the error code in arg1, with no payload.
            msg.arg1 = mRet.mErrCode;
            msg.obj = null;
            msg.sendToTarget();
        }
    }
}
