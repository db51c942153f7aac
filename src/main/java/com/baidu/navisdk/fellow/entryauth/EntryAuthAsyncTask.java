/*
 * Asks the entry-auth server whether the fellow feature may be shown and reports the answer
 * through the request's handler. exec checks the network and posts a protobuf request with the app
 * version, area code, cuid and current position. It then reads the whole body, parses it into
 * mIsSupportFellow and calls handleSuccess or handleError. Each handler posts at most one message:
 * what is mHandlerMsgWhat, arg1 is the error code and obj is an RspData holding the flag. The HTTP
 * client's connection manager is shut down on every exit from exec.
 */
package com.baidu.navisdk.fellow.entryauth;

import android.os.Message;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.fellow.FellowConfigUtil;
import com.baidu.navisdk.fellow.config.FellowConstants;
import com.baidu.navisdk.fellow.protobuf.EntryAuth.EntryAuth.DataReq;
import com.baidu.navisdk.fellow.protobuf.EntryAuth.EntryAuth.DataRes;
import com.baidu.navisdk.fellow.protobuf.EntryAuth.EntryAuth.EntryAuthReqIdl;
import com.baidu.navisdk.fellow.protobuf.EntryAuth.EntryAuth.EntryAuthResIdl;
import com.baidu.navisdk.fellow.protobuf.EntryAuth.EntryAuth.Point;
import com.baidu.navisdk.logic.CommandBase;
import com.baidu.navisdk.logic.CommandResult;
import com.baidu.navisdk.logic.NaviErrCode;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.util.common.HttpsClient;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.logic.BNLocationManagerProxy;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class EntryAuthAsyncTask extends CommandBase {
    /**
     * Raw response body. It is set only when the HTTP call returns 200 with an entity and the read
     * succeeds.
     */
    private byte[] mResponse;
    /**
     * Defaults to 1 and is overwritten only by a parsed reply whose error is 0, so failures also
     * report 1.
     */
    private int mIsSupportFellow = 1;

    /**
     * Nothing is taken from the request data; the request body is built entirely in
     * generateProtoParams.
     */
    @Override
    protected void unpacketParams(ReqData reqdata) {

    }

    /**
     * Sends longitude as X and latitude as Y, both in the location's E6 form. With no valid fix it
     * falls back to the fixed point (1.0, 1.0), so the request always carries a position.
     */
    private Point getCurPoint() {
        Point curPoint = null;
        Point.Builder pointBuilder = Point.newBuilder();
        GeoPoint curGeoPoint = BNLocationManagerProxy.getInstance().getLastValidLocation();
        if (curGeoPoint != null) {
            pointBuilder.setX(curGeoPoint.getLongitudeE6());
            pointBuilder.setY(curGeoPoint.getLatitudeE6());
            curPoint = pointBuilder.build();
        } else {
            pointBuilder.setX(1.0);
            pointBuilder.setY(1.0);
            curPoint = pointBuilder.build();
        }
        return curPoint;
    }

    /**
     * The cuid goes on the outer request and every other field goes in the nested data message.
     * The result is serialized into the bytes that exec posts.
     */
    protected byte[] generateProtoParams() {
        EntryAuthReqIdl.Builder authReqBuild = EntryAuthReqIdl.newBuilder();
        DataReq.Builder authReqDataBuild = DataReq.newBuilder();
        authReqDataBuild.setAppVersion(FellowConfigUtil.getAppVersion());
        authReqDataBuild.setSource("1"); // source 写死1
        authReqDataBuild.setOs("android");
        authReqDataBuild.setAreaCode(FellowConfigUtil.getAreaCode());
        authReqDataBuild.setCurPoint(getCurPoint());

        authReqBuild.setCuid(FellowConfigUtil.getCuid());
        authReqBuild.setData(authReqDataBuild);
        EntryAuthReqIdl authReq = authReqBuild.build();
        return authReq.toByteArray();
    }

    private void parseResponseProto() {
        try {
            EntryAuthResIdl resDataIdl = EntryAuthResIdl.parseFrom(mResponse);
            int errNo = resDataIdl.getError();
            // A nonzero server error becomes the result code itself and leaves mIsSupportFellow at
            // its previous value.
            if (errNo != 0) {
                mRet.set(errNo);
                return;
            }
            DataRes resData = resDataIdl.getData();

            mIsSupportFellow = resData.getAuth();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();

            // An unparsable body yields -9999, which sends exec down the handleError path.
            mRet.set(-9999);
            return;
        }
    }

    /**
     * 命令执行入口
     * 结果消息：Message.obj = RspData（携带是否能展示小队），arg1 = 0 表示成功，否则为错误码
     */
    @Override
    protected CommandResult exec() {

        String url = FellowConstants.FELLOW_AUTH_URL;
        DefaultHttpClient httpClient = HttpsClient.getInstance();
        if (!NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {

            // The connection manager is shut down here as well, because this return comes before
            // the try block and its finally.
            mRet.set(NaviErrCode.getSDKError(1));
            httpClient.getConnectionManager().shutdown();
            return mRet;
        }

        try {
            HttpResponse response = null;
            HttpPost httpPost = new HttpPost(url);

            HttpEntity requestEntity = new ByteArrayEntity(generateProtoParams());
            httpPost.setEntity(requestEntity);
            response = httpClient.execute(httpPost);
            StatusLine sl = response.getStatusLine();
            int statusCode = sl.getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {

                // Any status other than 200 gives app error 5; the finally block still shuts the
                // client down.
                mRet.set(NaviErrCode.getAppError(5));
                return mRet;
            }

            // check null of response entity.
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream content = null;
                try {
                    content = entity.getContent();

                    int filelen = (int) entity.getContentLength();

                    byte[] data = new byte[1024];
                    // The stream is read in chunks of up to 1024 bytes until its end, and
                    // mResponse holds the whole body.
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    int len;
                    while ((len = content.read(data, 0, 1024)) != -1) {
                        out.write(data, 0, len);
                    }

                    mResponse = out.toByteArray();

                    mRet.setSuccess();

                } catch (Exception e) {

                    // A failed read gives app error 3. An IOException thrown by close in the inner
                    // finally goes instead to the outer catch, which sets app error 0.
                    mRet.set(NaviErrCode.getAppError(3));
                    return mRet;

                } finally {
                    if (null != content) {
                        content.close();
                    }
                }
            }
        } catch (Exception e) {
            mRet.set(NaviErrCode.getAppError(0));
            return mRet;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        // Reset to success before parsing, so that from here on only parseResponseProto decides
        // the outcome.
        mRet.setSuccess();
        parseResponseProto();
        if (mRet.isSuccess()) {
            handleSuccess();
        } else {
            handleError();
        }
        return mRet;
    }

    @Override
    protected void handleSuccess() {

        // claimReply makes sure only one message is posted per request. It is posted only when
        // mRetryTimes == 1.
        if (mReqData.mRetryTimes == 1// 重试一次就结束
                && claimReply()
        ) {
            Message msg = mReqData.mHandler
                    .obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = 0;
            // The flag is boxed into RspData.mData, and the receiving handler reads it back as an
            // Integer.
            msg.obj = new RspData(mReqData, Integer.valueOf(mIsSupportFellow));
            msg.sendToTarget();
        }
    }

    /**
     * Uses the same retry and claim gate as handleSuccess, but arg1 carries mRet's error code; obj
     * still holds mIsSupportFellow.
     */
    @Override
    protected void handleError() {
        if (mReqData.mRetryTimes == 1// 重试一次就结束
                && claimReply()
        ) {
            Message msg = mReqData.mHandler
                    .obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = mRet.mErrCode;
            msg.obj = new RspData(mReqData, Integer.valueOf(mIsSupportFellow));
            msg.sendToTarget();
        }
    }
}
