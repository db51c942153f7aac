/*
 * Sends a list of driven mileage records to the user center to get a score. putMileageInfo stores
 * the list under a key that unpacketParams reads back. buildParams joins the distances and
 * creation times into '|' separated strings and appends a sign. onResponse reads errno and point
 * from the reply, and handleSuccess passes both to the handler in a Bundle.
 */
package com.baidu.navi.logic.commandparser.usercenter;

import android.os.Bundle;
import android.os.Message;

import com.baidu.navisdk.comapi.trajectory.MileageInfo;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCmdUserCenterCalcScore extends HttpCommandBase {
    /**
     * May be null or empty; buildCalcParams then sends empty strings.
     */
    private ArrayList<MileageInfo> mileageInfoList;

    /**
     * Set by onResponse; both keep 0 or earlier values if parsing fails.
     */
    private int errno;
    private int point;

    public static void putMileageInfo(ReqData reqData, ArrayList<MileageInfo> mileageInfoList) {
        reqData.mParams.put("appparam.usercenter.calcscore", mileageInfoList);
    }

    @Override
    protected void unpacketParams(ReqData reqData) {
        mileageInfoList = (ArrayList<MileageInfo>) reqData.mParams
                .get("appparam.usercenter.calcscore");
    }

    @Override
    protected String getRequestUrl() {
        return "http://usercenter.navi.baidu.com/usercenter/calPoint";
    }

    @Override
    protected void buildParams() {
        // params is the base class field the request is sent with.
        params = buildCalcParams(mileageInfoList);
    }

    /**
     * 组装算分的相关参数：各段里程和创建时间分别用"|"连接，最后加上sign
     * 
     * @param mileageInfoList
     * @return
     */
    protected List<NameValuePair> buildCalcParams(ArrayList<MileageInfo> mileageInfoList) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        String distances = "";
        String create_times = "";

        // A null list counts as size 0, so both strings stay empty but are still sent.
        int size = mileageInfoList != null ? mileageInfoList.size() : 0;
        if (mileageInfoList != null && size > 0) {
            
            // All but the last item get a trailing '|'; the last is appended after the loop. For
            // example, distances 1200 and 350 with times 100 and 200 give "1200|350" and
            // "100|200".
            for (int i = 0; i < size - 1; i++) {
                MileageInfo mileageInfo = mileageInfoList.get(i);
                distances += String.valueOf(mileageInfo.mDistance);
                create_times += String.valueOf(mileageInfo.mCreateTime);
                // 组装含分隔符
                distances += "|";
                create_times += "|";
            }
            distances += String.valueOf(mileageInfoList.get(size - 1).mDistance);
            create_times += String.valueOf(mileageInfoList.get(size - 1).mCreateTime);
        }
        nvps.add(new BasicNameValuePair("distances", distances));
        nvps.add(new BasicNameValuePair("create_times", create_times));

        // The sign is computed over distances and create_times only, so it must be added after
        // them and last.
        String sign = calcSign(nvps);
        nvps.add(new BasicNameValuePair("sign", sign));

        return nvps;
    }

    @Override
    protected void onResponse() {
        if (response != null) {
            try {
                // errno is read before data, so a reply without data still sets errno but leaves
                // point unchanged.
                errno = response.getInt("errno");
                JSONObject data = response.getJSONObject("data");
                // optInt yields 0 when data has no usable point.
                point = data.optInt("point");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void handleSuccess() {
        // arg1 0 marks success; obj is an RspData wrapping a Bundle with keys errno and point.
        if (claimReply()) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = 0;
            Bundle bundle = new Bundle();
            bundle.putInt("errno", errno);
            bundle.putInt("point", point);
            msg.obj = new RspData(mReqData, bundle);
            msg.sendToTarget();
        }
    }

    @Override
    protected void handleError() {
        // On failure arg1 carries the error code from mRet and obj is null.
        if (claimReply()) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = mRet.mErrCode;
            msg.obj = null;
            msg.sendToTarget();
        }
    }
}
