/*
 * Marks one news message on the user-center service, identified by the type and mid of a NewsItem
 * taken from the request. unpacketParams reads the item, and buildParams turns it into signed form
 * parameters. Neither reply carries data beyond the error code.
 */
package com.baidu.navi.logic.commandparser.usercenter;

import android.os.Message;

import com.baidu.navi.logic.news.model.NewsItem;
import com.baidu.navi.util.LoginManager;
import com.baidu.navisdk.logic.ReqData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppCmdUserCenterMarkMsg extends HttpCommandBase {
    private NewsItem newsItem;

    @Override
    protected void unpacketParams(ReqData reqdata) {
        // The item must be present under this key, because buildMarkParams reads its fields
        // without a null check.
        newsItem = (NewsItem) reqdata.mParams.get("appparam.usercenter.newsitem");
    }

    @Override
    protected String getRequestUrl() {
        return "https://service.example/usercenter/v2/markMessage";
    }

    @Override
    protected void buildParams() {
        // 添加类型  type 和 mid
        params = buildMarkParams(newsItem);
    }

    protected List<NameValuePair> buildMarkParams(NewsItem news) {
        String bduss;
        if (LoginManager.getInstance().isLogin()) {
            bduss = LoginManager.getInstance().getBduss();
        } else {
            bduss = "-1";
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("bduss", bduss));
        params.add(new BasicNameValuePair("type", String.valueOf(news.type)));
        params.add(new BasicNameValuePair("mid", String.valueOf(news.mid)));
        // The sign covers bduss, type and mid, so it is computed after those three entries and
        // appended last.
        String sign = calcSign(params);
        params.add(new BasicNameValuePair("sign", sign));
        return params;
    }

    @Override
    protected void handleSuccess() {
        if (claimReply()) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = 0;
            // obj is the boxed Integer 0, not an RspData.
            msg.obj = 0;
            msg.sendToTarget();
        }
    }

    @Override
    protected void handleError() {
        if (claimReply()) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = mRet.mErrCode;
            msg.obj = null;
            msg.sendToTarget();
        }
    }
}
