/*
 * Fetches the single notification shown at the bottom of the user-center home page.
 * buildHomeNotifyParams sends city id, the last update time kept by UserCenterMsgManager, the OS
 * type and the app version, then a sign. onResponse parses the reply into homeNews, keeping only
 * the first entry of data.messages. handleSuccess sends it to the handler, or sends a message with
 * no object when nothing was parsed.
 */
package com.baidu.navi.logic.commandparser.usercenter;

import android.os.Message;

import com.baidu.navi.logic.news.model.NewsItem;
import com.baidu.navi.route.UserCenterMsgManager;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.util.common.PackageUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 获取个人中心主页player底部的通知栏消息
 */
public class AppCmdUserCenterGetHomeNotify extends HttpCommandBase {

    /**
     * Sent as the os parameter.
     */
    private final int osType = 0;// app客户端为0

    /**
     * Stays null when the reply is missing, has no messages or fails to parse before the first
     * item is created.
     */
    private NewsItem homeNews = null;

    @Override
    protected String getRequestUrl() {
        return "http://usercenter.navi.baidu.com/usercenter/v2/gethomenotify";
    }

    @Override
    protected void buildParams() {
        params = buildHomeNotifyParams();
    }

    /**
     * 获取请求HomeNotify信息的参数
     * @return
     */
    private List<NameValuePair> buildHomeNotifyParams() {
        // 获取bduss
        String bduss = "-1";    // 现默认为未登录状态
        
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // bduss is fixed at "-1" in this method, so no bduss pair is ever added here.
        if (!bduss.equals("-1")) {  // 未登录时参数中不包含bduss项
            nvps.add(new BasicNameValuePair("bduss", bduss));        
        }
        
        // city_code 当前城市id
        int cityId = 0;
        // cid is 0 when no current district is known.
        DistrictInfo cityInfo = GeoLocateModel.getInstance().getCurrentDistrict();
        if (cityInfo != null)
            cityId = cityInfo.mId;
        nvps.add(new BasicNameValuePair("cid", String.valueOf(cityId)));
        
        // 获取该用户个人更新的信息上次更新时间
        long perMsgLastUpdateTime = UserCenterMsgManager.getInstance().getLastUpdateTime();
        nvps.add(new BasicNameValuePair("last_update", String
                .valueOf(perMsgLastUpdateTime)));
        
        // os 客户端平台
        nvps.add(new BasicNameValuePair("os", String.valueOf(osType)));
        
        // app版本
        String apkVersion = PackageUtil.getVersionName();
        // The sign is computed over all pairs added above, so it must be appended after them.
        nvps.add(new BasicNameValuePair("app_version", apkVersion));

        // 计算加密sign，这一步必须放在最后
        String sign = calcSign(nvps);
        nvps.add(new BasicNameValuePair("sign", sign));

        return nvps;
    }

    @Override
    protected void onResponse() {
        if (response != null) {
            // Replaces homeNews only when there is a response.
            homeNews = parseHomeNews(response);
        }
    }

    /**
     * Returns null on an empty or absent messages array. The count key is read and its value
     * dropped, so a missing count still aborts parsing. last_update must parse as a long.
     */
    private NewsItem parseHomeNews(JSONObject json) {
        NewsItem news = null;
        
        try {
            // data数据
            JSONObject data = json.getJSONObject("data");
            // messages个人消息列表
            JSONArray normalNews = data.optJSONArray("messages");
            // count个人消息总数
            data.getInt("count");
            // last_update个人信息最后更新时间
            long lastUpdTime = Long.valueOf(data.getString("last_update"));

            if (normalNews != null) {
                int len = normalNews.length();
                if (len > 0) {
                    //暂时按照服务器返回的顺序只取第一条
                    for (int i = 0; i < len; i++) {
                        // The loop exits after the first element via break, so only messages[0] is
                        // used.
                        JSONObject newsJson = normalNews.getJSONObject(i);
                        // The item exists from here on, so a JSONException on a later field
                        // returns a partly filled NewsItem rather than null.
                        news = new NewsItem();
                        // id 通知id
                        news.mid = Integer.valueOf(newsJson.getString("id"));
                        // title 通知标题
                        news.title = newsJson.getString("title");
                        // pic 图片url
                        news.picLink = newsJson.getString("pic");
                        // type 类别类型
                        news.type = Integer.valueOf(newsJson.getString("type"));
                        
                        // 该时间是获取用户信息的时间
                        news.lastUpdateTime = lastUpdTime;
                        
                        // link链接URL
                        news.link = newsJson.optString("link");
                        
                        // 一条轮询来的消息就够了
                        break;
                    }
                }
            }

        } catch (JSONException e) {
            // Parsing errors are only logged; the caller receives whatever item was built so far.
            e.printStackTrace();
        }

        return news;
    }

    @Override
    protected void unpacketParams(ReqData reqData) {
        // 取参数，这里没有
    }

    @Override
    protected void handleSuccess() {
        if (claimReply()) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = 0;
            // With no parsed item obj stays null, so the handler sees arg1 0 and no RspData.
            if (homeNews != null) {
                msg.obj = new RspData(mReqData, homeNews);
            }
            msg.sendToTarget();
        }
    }

    @Override
    protected void handleError() {
        if (claimReply()) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            // arg1 carries mRet's error code; obj is not set.
            msg.arg1 = mRet.mErrCode;
            msg.sendToTarget();
        }
    }
}
