/*
 * Turns a shared short link back into a POI point in two HTTP steps. exec first sends its own GET
 * to the short URI stored by putShortUri, and the client follows any redirects. It reads the final
 * request URI from the HttpContext and takes the text after its first '=' as a share id. From that
 * it builds a share-detail address in resolvedUrl. It then runs HttpGetBase's exec, whose getUrl()
 * now returns resolvedUrl. parseJson fills title, content and point, and handleSuccess posts only
 * the point.
 */
package com.baidu.navi.logic.commandparser.poishare;

import android.os.Message;
import android.text.TextUtils;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.logic.CommandResult;
import com.baidu.navisdk.logic.HttpGetBase;
import com.baidu.navisdk.logic.NaviErrCode;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.nplatform.comapi.basestruct.Point;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析分享出去的短链URL
 */
public class AppCmdPoiShareParseShortUrl extends HttpGetBase {

    /**
     * Input from putShortUri; resolvedUrl is derived from it in exec before the second request.
     */
    String shortUri;
    
    String resolvedUrl;
    String title;
    String content;
    
    /**
     * Parsed from the "x|y" point string; the only value sent back to the handler, since title and
     * content stay on the command.
     */
    Point point;
    
    /** 短链Uri */
    public static void putShortUri(ReqData reqdata, String shortUri) {
        reqdata.mParams.put("appparam.share.shorturi", shortUri);
    }
    
    @Override
    protected void unpacketParams(ReqData reqdata) {
        shortUri = (String)reqdata.mParams.get("appparam.share.shorturi");
    }

    @Override
    protected String getUrl() {
        // Empty or null until exec has resolved the short link, so it must not be read before that
        // step.
        return resolvedUrl;
    }

    @Override
    protected String generateParams() {
        // No query string: the share id and timestamp are already built into resolvedUrl.
        return null;
    }

    @Override
    protected CommandResult exec() {
        String url = shortUri;
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 60 * 1000); // 设置请求超时60秒
        HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000); // 设置等待数据超时60秒

        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpContext httpContext = new BasicHttpContext();
        
        // Without a network the client is shut down here, because this return comes before the try
        // whose finally would do it.
        if (!NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
            httpClient.getConnectionManager().shutdown();
            mRet.set(NaviErrCode.getAppError(1));
            return mRet;
        }
        
        try {
            HttpGet mHttpGet = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(mHttpGet, httpContext);
            // Any status other than 200 on the short-link request gives app error 5 without
            // reaching the second request.
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                mRet.set(NaviErrCode.getAppError(5));
                return mRet;
            }
            HttpEntity entity = httpResponse.getEntity();
            String retStr = null;
            if (entity != null) {
                retStr = EntityUtils.toString(entity);
                // An empty body gives app error 4 and falls through to the final return of mRet.
                if (TextUtils.isEmpty(retStr)) {
                    mRet.set(NaviErrCode.getAppError(4));
                } else {
                    if (httpContext != null) {

                        HttpHost currentHost = (HttpHost) httpContext
                                .getAttribute(ExecutionContext.HTTP_TARGET_HOST);
                        // HTTP_REQUEST holds the last request the client executed, so after
                        // redirects its URI is the redirect target rather than shortUri.
                        HttpUriRequest currentReq = (HttpUriRequest) httpContext
                                .getAttribute(ExecutionContext.HTTP_REQUEST);
                        String imgUrl = currentReq.getURI().toString();
                        // 短链跳转后，取跳转地址中第一个"="之后的内容作为shareId，拼成分享详情的请求地址
                        if(imgUrl!=null&&imgUrl.length()>1) {
                            // For example, a final URI ending in "?id=abc123" gives share id
                            // "abc123" and a URL ending in "shareId=abc123&t=" plus the current
                            // milliseconds, so each call's URL differs. With no '=', indexOf
                            // returns -1 and the whole URI is used.
                            int idx_s = imgUrl.indexOf("=");
                            imgUrl = "http://map.baidu.com/userflag/share.php?act=read_share&shareId=" + imgUrl.substring(idx_s + 1, imgUrl.length()) + "&t="
                                    + System.currentTimeMillis();
                        }else {
                            // A URI of zero or one character leaves resolvedUrl empty.
                            imgUrl = "";
                        }
                        resolvedUrl = imgUrl;
                        // This runs inside the try, so any exception in the second request is also
                        // turned into app error 0.
                        super.exec();
                    }
                    // mRet now holds whatever result the base exec and parseJson set.
                    return mRet;
                }
            }
        } catch (Exception e) {
            mRet.set(NaviErrCode.getAppError(0));
            return mRet;
        } finally {
            // Runs on every path inside the try, including the early returns, so the connection
            // manager is always released.
            httpClient.getConnectionManager().shutdown();
        }

        return mRet;
    }    
    
    /** http回包json格式解析 */
    @Override
    protected void parseJson() {
        try {
            // Result 1 is the only success case; any other value gives app error 5, and missing
            // keys give app error 3.
            int result = mJson.getInt("result");
            if (result == 1) {
                JSONObject jsonContent = mJson.getJSONObject("content");
                String strPoi = jsonContent.getString("point");
                title = jsonContent.getString("title");
                content = jsonContent.getString("content");
                
                // The point must be "x|y" with integer parts, for example "100|200" gives x 100
                // and y 200. A value without '|' or with non-numeric parts throws an unchecked
                // exception, which the JSONException handler does not catch.
                int xPoi = Integer.valueOf(strPoi.substring(0, strPoi.indexOf("|")));
                int yPoi = Integer.valueOf(strPoi.substring(strPoi.indexOf("|") + 1, strPoi.length()));
                
                point = new Point(xPoi, yPoi);
                mRet.setSuccess();
            } else {
                mRet.setAppError(5);
            }
        } catch (JSONException e) {
            mRet.setAppError(3);
        }
    }

    @Override
    protected void handleSuccess() {
        // arg1 0 marks success; obj wraps the Point in an RspData.
        if (claimReply()) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = 0;
            msg.obj = new RspData(mReqData, point);
            msg.sendToTarget();
        }
    }

}
