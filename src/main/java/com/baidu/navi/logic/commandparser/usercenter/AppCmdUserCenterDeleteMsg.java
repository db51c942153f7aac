/*
 * Deletes one user-center message. putNewsItem stores the NewsItem, whose type and mid identify
 * it, and buildDeleteParams sends them with the login bduss and a sign. The reply body is ignored;
 * the handler only learns success or the error code.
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

public class AppCmdUserCenterDeleteMsg  extends HttpCommandBase{
	/**
	 * Must not be null by the time buildParams runs, since its type and mid are read directly.
	 */
	private NewsItem newsItem;

	public static void putNewsItem(ReqData reqData, NewsItem newsItem) {
		reqData.mParams.put("appparam.usercenter.newsitem", newsItem);
    }

    @Override
    protected void unpacketParams(ReqData reqData) {
    	 newsItem = (NewsItem) reqData.mParams
         .get("appparam.usercenter.newsitem");
    }

    @Override
    protected String getRequestUrl() {
        return "http://usercenter.navi.baidu.com/usercenter/v2/deleteMessage";
    }
    
    @Override
    protected void buildParams() {
        params = buildDeleteParams(newsItem);
    }

    /**
     * 组装删除消息的相关参数：bduss、消息类型、消息id，最后加上sign
     * 
     * @param news
     * @return
     */
    protected List<NameValuePair> buildDeleteParams(NewsItem news) {
    	// "-1" is sent when no user is logged in.
    	String bduss = "-1";
        if (LoginManager.getInstance().isLogin()) {
            bduss = LoginManager.getInstance().getBduss();
        }
        
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("bduss", bduss));
        nvps.add(new BasicNameValuePair("type", String.valueOf(news.type)));
        nvps.add(new BasicNameValuePair("mid", String.valueOf(news.mid)));
        // Computed over bduss, type and mid, so the sign pair must stay last.
        String sign = calcSign(nvps);
        nvps.add(new BasicNameValuePair("sign", sign));

        return nvps;
    }


    @Override
    protected void onResponse() {
    }

    @Override
    protected void handleSuccess() {
        if (claimReply()) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = 0;
            // obj is a boxed Integer 0, not an RspData, unlike the other commands here.
            msg.obj = 0;
            msg.sendToTarget();
        }
    }

    @Override
    protected void handleError() {
        // arg1 carries mRet's error code and obj is null.
        if (claimReply()) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = mRet.mErrCode;
            msg.obj = null;
            msg.sendToTarget();
        }
    }
}
