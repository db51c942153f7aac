/*
 * Polls the user center for personal and operation messages and stores them. buildGetMsgParams
 * sends the login bduss, city id and the last update times NewsManager keeps per uid, then a sign.
 * onResponse parses data.messages and data.opMessages into NewsItems and merges them into
 * NewsManager. Along the way parseMessages records the new last-update time, which the next poll
 * sends back. The handler only receives a success flag or an error code.
 */
package com.baidu.navi.logic.commandparser.usercenter;

import android.os.Message;

import com.baidu.navi.logic.news.db.NewsManager;
import com.baidu.navi.logic.news.model.NewsItem;
import com.baidu.navi.util.LoginManager;
import com.baidu.navisdk.logic.ReqData;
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
 * @Description 获取个人或活动消息(轮询接口)
 */
public class AppCmdUserCenterGetMsg extends HttpCommandBase {
    
    /**
     * Sent as the os parameter.
     */
    private final int osType = 0;// app客户端为0

    @Override
    protected String getRequestUrl() {
        return "http://usercenter.navi.baidu.com/usercenter/v2/getmessage";
    }

    @Override
    protected void buildParams() {
        params = buildGetMsgParams();
    }

    /**
     * 组装获取个人或活动消息的相关参数 
     * @return
     */
    private List<NameValuePair> buildGetMsgParams() {
        // 获取bduss
        String bduss = "-1";    // 现默认为未登录状态
        // "-1" is sent when no user is logged in.
        if (LoginManager.getInstance().isLogin()) {
            bduss = LoginManager.getInstance().getBduss();
        }
        
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("bduss", bduss));
        
        // city_code 当前城市id
        int cityId = 0;
        DistrictInfo cityInfo = GeoLocateModel.getInstance().getCurrentDistrict();
        if (cityInfo != null)
            cityId = cityInfo.mId;
        nvps.add(new BasicNameValuePair("cid", String.valueOf(cityId)));
        
        // 获取该用户个人消息的上次更新时间
        long perMsgLastUpdateTime = NewsManager.getInstance()
                .getLastUpdateTime(LoginManager.getInstance().getUid());
        // Personal messages are looked up under the current uid and operation messages under
        // "default". These are the same keys parseMessages writes with setLastUpdateTime.
        nvps.add(new BasicNameValuePair("last_update", String
                .valueOf(perMsgLastUpdateTime)));

        // 获取运营消息的上次更新时间
        long opMsgLastUpdateTime = NewsManager.getInstance()
                .getLastUpdateTime("default");
        nvps.add(new BasicNameValuePair("last_opupdate", String.valueOf(opMsgLastUpdateTime)));

        // os 客户端平台
        nvps.add(new BasicNameValuePair("os", String.valueOf(osType)));
        
        // app版本
        String apkVersion = PackageUtil.getVersionName();
        nvps.add(new BasicNameValuePair("app_version", apkVersion));

        // 计算加密sign，这一步必须放在最后
        String sign = calcSign(nvps);
        // The sign covers every pair added above, so it must be the last pair.
        nvps.add(new BasicNameValuePair("sign", sign));

        return nvps;
    }

    @Override
    protected void onResponse() {
        if (response != null) {
            List<NewsItem> newsModelList = parseMessages(response);
            // Nothing is merged when parsing produced null or an empty list.
            if (newsModelList != null && newsModelList.size() > 0) {
                NewsManager.getInstance().mergeNews(newsModelList);
            }
        }
    }

    /**
     * Returns both message kinds in one list, tagged by uid: personal items get the logged-in uid,
     * or "default" when logged out, and operation items always get "default". Logged out, both
     * kinds therefore share the "default" key.
     */
    private List<NewsItem> parseMessages(JSONObject json) {
        List<NewsItem> newsModelList = null;

        try {
            // uid区分是运营或个人
            String uid;
            if (LoginManager.getInstance().isLogin()) {
                uid = LoginManager.getInstance().getUid();
            } else {
                uid = "default";
            }

            // data数据
            JSONObject data = json.getJSONObject("data");
            // messages个人消息列表
            JSONArray normalNews = data.optJSONArray("messages");
            // opMessages运营消息列表
            JSONArray opNews = data.optJSONArray("opMessages");

            // count个人消息总数
            int msgCount = data.getInt("count");
            // last_update个人信息最后更新时间
            long lastUpdTime = Long.valueOf(data.getString("last_update"));

            // count sets only the starting capacity; the list still grows to hold personal and
            // operation items together.
            newsModelList = new ArrayList<NewsItem>(msgCount);
            NewsItem news;

            if (normalNews != null) {
                int len = normalNews.length();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        JSONObject newsJson = normalNews.getJSONObject(i);
                        news = new NewsItem();
                        // id 通知id
                        news.mid = Integer.valueOf(newsJson.getString("id"));

                        // title 通知标题
                        news.title = newsJson.getString("title");
                        // pic 图片url
                        news.picLink = newsJson.getString("pic");

                        // type 类别类型
                        news.type = Integer.valueOf(newsJson.getString("type"));

                        // create_time 消息入库时间
                        news.createTime = Long.valueOf(newsJson.getString("create_time"));
                        // update_time 更新时间
                        try {
                            // A missing or non-numeric update_time is treated as 0 instead of
                            // aborting the parse.
                            news.updateTime = Long.valueOf(newsJson.getString("update_time"));
                        } catch (Exception e) {
                            news.updateTime = 0L;    // 处理空值
                        }
                        // publish_time 发布时间
                        news.publishTime = Long.valueOf(newsJson.getString("publish_time"));
                        // 最后更新时间
                        news.lastUpdateTime = lastUpdTime;
                        // link链接URL
                        news.link = newsJson.optString("link");

                        // from_type 通知来源类型
                        news.fromType = newsJson.getInt("from_type");
                        // from_title 通知来源标题
                        news.fromTitle = newsJson.getString("from_title");

                        // 有更新时间时将状态置为1
                        if (news.updateTime != 0) {
                            // Status becomes 1 only when update_time is non-zero; otherwise it
                            // keeps NewsItem's default.
                            news.status = 1;
                        }

                        news.uid = uid;
                        newsModelList.add(news);
                    }

                    // Saved only when the personal array is non-empty, and before mergeNews runs.
                    // An empty poll therefore keeps the previous time.
                    NewsManager.getInstance().setLastUpdateTime(uid, lastUpdTime);
                }
            }

            // 如果无运营消息的话，这里就不会有后面的了
            if (opNews != null) {
                // Operation items also carry priority and start and stop times, which personal
                // items do not.
                int len = opNews.length();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        JSONObject newsJson = opNews.getJSONObject(i);
                        news = new NewsItem();
                        // id 通知id
                        news.mid = Integer.valueOf(newsJson.getString("id"));
                        // type 类别类型
                        news.type = Integer.valueOf(newsJson.getString("type"));

                        // title 通知标题
                        news.title = newsJson.getString("title");
                        // pic 图片url
                        news.picLink = newsJson.getString("pic");

                        // priority 优先级
                        news.priority = Integer.valueOf(newsJson.getString("priority"));
                        // link链接URL
                        news.link = newsJson.optString("link");

                        // create_time 消息入库时间
                        news.createTime = Long.valueOf(newsJson.getString("create_time"));
                        // start_time 开始时间
                        news.startTime = Long.valueOf(newsJson.getString("start_time"));
                        // stop_time 结束时间
                        news.stopTime = Long.valueOf(newsJson.getString("stop_time"));
                        // update_time 更新时间
                        try {
                            // Same rule as above: missing or non-numeric update_time becomes 0.
                            news.updateTime = Long.valueOf(newsJson.getString("update_time"));
                        } catch (Exception e) {
                            news.updateTime = 0L;    // 处理空值
                        }
                        // publish_time 发布时间
                        news.publishTime = Long.valueOf(newsJson.getString("publish_time"));
                        // 最后更新时间
                        news.lastUpdateTime = lastUpdTime;
                        // link链接URL
                        news.link = newsJson.optString("link");

                        // from_type 通知来源类型
                        news.fromType = newsJson.getInt("from_type");
                        // from_title 通知来源标题
                        news.fromTitle = newsJson.getString("from_title");

                        // 有更新时间时将状态置为1
                        if (news.updateTime != 0) {
                            news.status = 1;
                        }

                        news.uid = "default";
                        newsModelList.add(news);
                    }
                    
                    // The same data.last_update value is stored for "default", so a logged-out
                    // user's personal time is overwritten here too.
                    NewsManager.getInstance().setLastUpdateTime("default", lastUpdTime);
                }
            }

        } catch (JSONException e) {
            // A JSONException partway leaves the items parsed so far in the list, and onResponse
            // still merges them. The last-update time for the interrupted array is not saved.
            e.printStackTrace();
        }

        return newsModelList;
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
            // No object is attached; the parsed messages reach callers through NewsManager, not
            // the message.
            msg.sendToTarget();
        }
    }

    @Override
    protected void handleError() {
        if (claimReply()) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            // arg1 carries mRet's error code.
            msg.arg1 = mRet.mErrCode;
            msg.sendToTarget();
        }
    }
}
