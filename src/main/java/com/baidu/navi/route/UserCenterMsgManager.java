/*
 * Sends user-center message commands to the app's shared command center and keeps a few related
 * helpers. Each request method builds a ReqData with a command name, the caller's handler and its
 * own numeric code, then passes it to sendRequest. The manager also stores and formats the last
 * home-notification update time through preferences and forwards activity results to a share
 * dialog. One instance, created lazily through a holder class, serves all callers.
 */
package com.baidu.navi.route;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.baidu.navi.logic.CommandManager;
import com.baidu.navi.logic.commandparser.usercenter.AppCmdUserCenterDeleteMsg;
import com.baidu.navi.logic.commandparser.usercenter.AppCmdUserCenterGetShortUrl;
import com.baidu.navi.logic.news.db.NewsManager;
import com.baidu.navi.logic.news.model.NewsItem;
import com.baidu.navi.util.ShareDialog;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.logic.CommandCenter;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.util.common.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserCenterMsgManager {

    /**
     * The command center is fetched once, when the single instance is built, and is reused for
     * every request and cancel.
     */
    private CommandCenter commandCenter = CommandManager.getInstance().getCommandCenter();

    private ShareDialog resultHandler = null;

    /**
     * The instance is created on the first getInstance call, with class initialisation handling
     * the one-time construction.
     */
    private static class InstanceHolder {
        private static final UserCenterMsgManager INSTANCE = new UserCenterMsgManager();
    }

    private UserCenterMsgManager() {

    }

    public static UserCenterMsgManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void requestNewMessages(Handler handler) {
        // The request codes differ by command (1000001, 1000002, 1000004, 1000005, 1000012), while
        // 5 and 100000 are the same for every request.
        ReqData reqdata = new ReqData("appcmd.usercenter.newmsg", 5, handler, 1000001,
                100000);
        commandCenter.sendRequest(reqdata);
    }
    
    public void requestMessages(Handler handler){
        ReqData reqdata = new ReqData("appcmd.usercenter.getmsg", 5, handler, 1000002,
                100000);
        commandCenter.sendRequest(reqdata);
    }

    public void deleteNews(NewsItem news, Handler handler) {
        // status 2 marks a message that is already deleted
        if(news.status==2){
            return;
        }
        // The item is marked deleted in the local store before the request is sent, not after the
        // server replies.
        NewsManager.getInstance().updateStatus(news, 2);
        ReqData reqdata = new ReqData("appcmd.usercenter.deletemsg", 5,
                handler, 1000005,
                100000);
        // Attaches the item to the request so the delete command knows which message to remove.
        AppCmdUserCenterDeleteMsg.putNewsItem(reqdata, news);
        commandCenter.sendRequest(reqdata);
    }

    public void requestHomeMessages(Handler handler) {
        ReqData reqdata = new ReqData("appcmd.usercenter.homemsg", 5, handler, 1000004,
                100000);
        commandCenter.sendRequest(reqdata);
    }
    
    public void requestShortUrl(Handler handler, String url){
        ReqData reqdata = new ReqData("appcmd.usercenter.shorturl", 5, handler, 1000012,
                100000);
        AppCmdUserCenterGetShortUrl.setShortUrlParam(reqdata, url);
        commandCenter.sendRequest(reqdata);
    }
    
    public void cancelRequest(String tag){
        commandCenter.cancelRequest(tag);
    }
    
    public long getLastUpdateTime(){
        // Returns 0 when nothing has been stored yet, and formatUpdateTime maps 0 to null.
        return PreferenceHelper.getInstance(BNaviModuleManager.getContext()).getLong(
                "home_notify_news_last_update_time", 0);
    }
    
    public void setLastUpdateTime(long time){
        PreferenceHelper.getInstance(BNaviModuleManager.getContext()).putLong(
                "home_notify_news_last_update_time", time);
    }
    
    /**
     * The input is in seconds, multiplied by 1000 for Date; 0 yields null, and other values use
     * the default locale and time zone.
     */
    public String formatUpdateTime(long time){
        String formatDate = null;
        if(time!=0){
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日  HH:mm");
            formatDate = format.format(new Date(time*1000));
        }
        
        return formatDate;
    }
    
    /**
     * 置ShareDialog
     * 
     * @param tool
     *            ShareDialog引用
     */
    public void setResultHandler(ShareDialog tool) {
        // The manager keeps this reference until it is replaced, and onActivityResult uses it
        // instead of creating a new dialog.
        resultHandler = tool;
    }
    
    /**
     * When no dialog has been set, a new one is built with the given context and 8, kept for later
     * calls, and then given the result.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (resultHandler == null) {
            resultHandler = new ShareDialog(context, 8);
        }
        resultHandler.onActivityResult(requestCode, resultCode, data);
    }
}
