/*
 * Receives push-service callbacks: each overridden method logs its result, a notification click
 * opens the offline starter activity with the link taken from the custom content, and the tag
 * callbacks keep the device's tags in step. Listing tags with none present sets tags for the
 * current city, province and app version; listing existing tags deletes them, and the delete
 * result then sets the fresh tags. The push service drives all calls, and the class keeps no
 * state.
 */
package com.baidu.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PackageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduNaviMessageReceiver extends FrontiaPushMessageReceiver {
    public static final String TAG = BaiduNaviMessageReceiver.class.getSimpleName();

    /**
     * 绑定结果
     *
     * @param context   BroadcastReceiver的执行Context
     * @param errorCode 错误码
     * @param appid     应用id
     * @param userId    应用user id
     * @param channelId 应用channel id
     * @param requestId 请求id
     */
    @Override
    public void a(Context context, int errorCode, String appid,
                                 String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        LogUtil.e(TAG, responseString);
    }

     @Override
     public void a(Context context, String message, String customContentString) {
         String messageString = "透传消息 message=\"" + message
             + "\" customContentString=" + customContentString;
         LogUtil.e(TAG, messageString);
         // Custom content is parsed only when non-empty; malformed JSON is printed and otherwise
         // ignored.
         if (!TextUtils.isEmpty(customContentString)) {
             JSONObject customJson = null;
             try {
                 customJson = new JSONObject(customContentString);
                 if (!customJson.isNull("mykey")) {
                     customJson.getString("mykey");
                 }
             } catch (JSONException e) {
                 e.printStackTrace();
             }
         }
     }
    
    @Override
    public void a(Context context, String title, String description, String customContentString){
       String notifyString = "通知点击 title=\"" + title + "\" description=\""
           + description + "\" customContent=" + customContentString;
       LogUtil.e(TAG, notifyString);
       String strLink = null;
        try {
            // strLink stays null when custom content is empty, has no "link" key, or is not valid
            // JSON; the activity is started in every case.
            if (!TextUtils.isEmpty(customContentString)) {
                JSONObject obj = new JSONObject(customContentString);
                if (obj.has("link")) {
                    strLink = obj.getString("link");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        startOfflineActivity(context, notifyString, strLink);
   }

    private void startOfflineActivity(Context context, String content, String link) {
        // The activity is started from the application context, which is not an Activity, so
        // FLAG_ACTIVITY_NEW_TASK is required; the fixed bdnavi URI and the "link" extra carry the
        // request to the starter.
        Intent intent = new Intent("com.baidu.navi.action.START");
        intent.setClass(context, NaviOfflineActivityStarter.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LogUtil.e(TAG, link);
        intent.setData(Uri.parse("bdnavi://opennew?"));
        intent.putExtra("link", link);
        context.getApplicationContext().startActivity(intent);
    }
    
    @Override
    public void a(Context context, int errorCode, List<String> sucessTags,
            List<String> failTags, String requestId) {
        // The set-tags result is only logged, so a failed set is not retried here.
        String responseString = "onSetTags errorCode=" + errorCode + " sucessTags="
                + sucessTags + " failTags=" + failTags + " requestId=" + requestId;
        LogUtil.e(TAG, responseString);

    }
    
    @Override
    public void b(Context context, int errorCode, List<String> sucessTags,
    		 List<String> failTags, String requestId) {
        // Runs after the tag deletion started in the list-tags callback; whatever the error code,
        // the new tags are set next.
        String responseString = "onDelTags errorCode=" + errorCode + " sucessTags="
                + sucessTags + " failTags=" + failTags + " requestId="
                + requestId;
        LogUtil.e(TAG, responseString);

        // 按当前城市、省份和版本号设置标签
        DistrictInfo cityInfo = GeoLocateModel.getInstance().getCurrentDistrict();
        DistrictInfo provinceInfo = GeoLocateModel.getInstance().getProvinceDistrict();
        ArrayList<String> list = new ArrayList<String>();
        // Ids become decimal strings, so a city id of 131 becomes the tag "131"; the version tag
        // is "ver_" followed by the version name.
        list.add("" + cityInfo.mId);
        list.add("" + provinceInfo.mId);
        list.add("ver_" + PackageUtil.getVersionName());
        PushManager.setTags(context, list);
    }
    
    @Override
    public void a(Context context, int errorCode,List<String> tags, String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        LogUtil.e(TAG, responseString);
        // Null is the only case that sets tags here; an empty but non-null list still goes through
        // delTags.
        if (tags == null) {
            // 按当前城市、省份和版本号设置标签
            DistrictInfo cityInfo = GeoLocateModel.getInstance().getCurrentDistrict();
            DistrictInfo provinceInfo = GeoLocateModel.getInstance().getProvinceDistrict();
            ArrayList<String> list = new ArrayList<String>();
            list.add("" + cityInfo.mId);
            list.add("" + provinceInfo.mId);
            list.add("ver_" + PackageUtil.getVersionName());
            PushManager.setTags(context, list);
        } else {
            PushManager.delTags(context, tags);
        }
    }

    @Override
    public void a(Context context, int errorCode, String requestId) {
        // Only logs the unbind result; no tags or state are cleared.
        String responseString = "onUnbind errorCode=" + errorCode
            + " requestId = " + requestId;
        LogUtil.e(TAG, responseString);
    }
}
