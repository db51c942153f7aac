/*
 * Works out how many unread messages the user has by adding the server's count of new messages to
 * the unread count kept in the local news database. buildRequestParams sends the login token, the
 * located city id, the last update times of personal and operational messages, the platform and
 * the app version, all signed. On success onResponse combines the two counts. On error handleError
 * falls back to the local count alone, so the requester gets a number either way.
 */
package com.baidu.navi.logic.commandparser.usercenter;

import android.os.Message;

import com.baidu.navi.logic.news.db.NewsManager;
import com.baidu.navi.util.LoginManager;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.util.common.PackageUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCmdUserCenterNewMsg extends HttpCommandBase {

    int newMsgCount;
    private final int initialCount = 0;

    @Override
    protected String getRequestUrl() {
        return "https://service.example/usercenter/v2/newMessage";
    }

    @Override
    protected void buildParams() {
        params = buildRequestParams();
    }

    private List<NameValuePair> buildRequestParams() {
        // Starts as "-1" so that an exception from LoginManager, which is swallowed below, still
        // leaves a value to send.
        String bduss = "-1";
        try {
            if (LoginManager.getInstance().isLogin()) {
                bduss = LoginManager.getInstance().getBduss();
            } else {
                bduss = "-1";
            }
        } catch (Exception e) {
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("bduss", bduss));
        // 定位城市，没有定位，位置城市编码为0，有定位为所在城市的cid
        int cid = 0;
        DistrictInfo cityInfo = GeoLocateModel.getInstance().getCurrentDistrict();
        if (null != cityInfo) {
            cid = cityInfo.mId;
        }
        params.add(new BasicNameValuePair("cid", String.valueOf(cid)));

        // 本地个人消息上次更新时间
        long perMsgLastUpdateTime = NewsManager.getInstance().getLastUpdateTime(LoginManager.getInstance().getUid());
        // Personal messages are tracked per uid, while operational messages use the shared key
        // "default" below.
        params.add(new BasicNameValuePair("last_update", String.valueOf(perMsgLastUpdateTime)));

        // 本地运营消息上次更新时间
        long opMsgLastUpdateTime = NewsManager.getInstance().getLastUpdateTime("default");
        params.add(new BasicNameValuePair("last_opupdate", String.valueOf(opMsgLastUpdateTime)));

        //固定os参数（android=0）
        params.add(new BasicNameValuePair("os", String.valueOf(0)));

        // 导航版本号
        String apkVersion = PackageUtil.getVersionName();
        params.add(new BasicNameValuePair("app_version", apkVersion));

        // The sign is computed over all six entries above and must stay the last one added.
        String sign = calcSign(params);
        params.add(new BasicNameValuePair("sign", sign));
        return params;
    }

    @Override
    protected void unpacketParams(ReqData reqdata) {
    }

    @Override
    protected void onResponse() {
        if (response != null) {
            int newMsgSum;
            try {
                JSONObject json = response.getJSONObject("data");
                // A missing data object or count falls back to initialCount, which is 0, so only
                // the local count is reported.
                newMsgSum = json.getInt("count");
            } catch (JSONException e) {
                e.printStackTrace();
                newMsgSum = initialCount;
            }
            // 从数据库中拉取未读消息条数
            NewsManager.getInstance().loadUnreadCount();
            // loadUnreadCount refreshes from the database before getUnreadCount is read; for
            // example, 3 new on the server and 2 unread locally give 5.
            newMsgCount = NewsManager.getInstance().getUnreadCount() + newMsgSum;

        }
    }

    @Override
    protected void handleSuccess() {
        if (claimReply()) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = 0;
            msg.obj = new RspData(mReqData, newMsgCount);
            msg.sendToTarget();
        }
    }

    @Override
    protected void handleError() {
        // 网络请求的数据出错，则取本地未读消息数量
        NewsManager.getInstance().loadUnreadCount();
        // The handler still receives the local count in an RspData, next to the error code in
        // arg1.
        newMsgCount = NewsManager.getInstance().getUnreadCount();
        if (claimReply()) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = mRet.mErrCode;
            msg.obj = new RspData(mReqData, newMsgCount);
            msg.sendToTarget();
        }
    }
}
