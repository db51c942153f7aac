/*
 * Requests a short share link for a point of interest. A caller first stores the POI name and
 * point in the request's parameter map with putShareParams, and unpacketParams reads them back
 * under the same keys. generateParams then builds the GET query for getUrl, and parseJson reads
 * the JSON reply into shortUrl. handleSuccess posts that string to the request's handler inside an
 * RspData.
 */
package com.baidu.navi.logic.commandparser.poishare;

import android.os.Message;

import com.baidu.navisdk.logic.HttpGetBase;
import com.baidu.navisdk.logic.NaviErrCode;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.nplatform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * *获取短链
 */
public class AppCmdPoiShareGetShortUrl extends HttpGetBase {

    /**
     * Filled only by unpacketParams; both fields must be set before generateParams runs.
     */
    String poiName;
    Point poiPoint;
    
    String shortUrl;
    
    /** POI短链描述 */
    public static void putShareParams(ReqData reqdata, String poiName, Point poiPoint) {
        // Keys must match the ones read in unpacketParams, or the command sees null values.
        reqdata.mParams.put("appparam.share.name", poiName);
        reqdata.mParams.put("appparam.share.poipoint", poiPoint);
    }
    
    @Override
    protected void unpacketParams(ReqData reqdata) {
        poiName = (String)reqdata.mParams.get("appparam.share.name");
        poiPoint = (Point)reqdata.mParams.get("appparam.share.poipoint");
    }

    @Override
    protected String getUrl() {
        return "http://client.map.baidu.com/imap/share/ps";
    }

    @Override
    protected String generateParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("qt", "cs"));
        // The one encoded name is sent twice, as cnt and as t.
        String pName = StringUtils.getUrlEncodeString(poiName);
        params.add(new BasicNameValuePair("cnt",pName));
        // poiPoint is dereferenced directly, so it must not be null; x and y are joined as "x|y"
        // (for example 100|200) before encoding.
        params.add(new BasicNameValuePair("geo", StringUtils.getUrlEncodeString(poiPoint.x + "|" + poiPoint.y)));
        params.add(new BasicNameValuePair("t", pName));
        return formatNameValuePair(params);
    }
    
    /** http回包json格式解析 */
    @Override
    protected void parseJson() {
        try {
            // A missing state or url key throws JSONException and gives app error 3; any state
            // other than "success" gives app error 5 and leaves shortUrl unset.
            String state = mJson.getString("state");
            if (state.equals("success")) {
                shortUrl = mJson.getString("url");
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
        // Posts only when claimReply() returns true; arg1 0 marks success and obj carries the
        // short URL string.
        if (claimReply()) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = 0;
            msg.obj = new RspData(mReqData, shortUrl);
            msg.sendToTarget();
        }
    }

}
