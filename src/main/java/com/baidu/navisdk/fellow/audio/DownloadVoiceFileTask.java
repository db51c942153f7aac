/*
 * Downloads one group voice message over HTTP GET and saves it as "<msgId>_<userId>.amr" under
 * VOICE_MSG_FILE_PATH. packetParams stores the url, message id and user id in the request's
 * parameter map, and unpacketParams reads them back into fields before exec runs. exec checks the
 * network, streams the response body into the file, and then calls handleSuccess or handleError.
 * Both of those end in sendResult, which posts to the request's handler only when a handler is set
 * and claimReply returns true.
 */
package com.baidu.navisdk.fellow.audio;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.fellow.config.FellowConstants;
import com.baidu.navisdk.logic.CommandBase;
import com.baidu.navisdk.logic.CommandResult;
import com.baidu.navisdk.logic.NaviErrCode;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.util.common.HttpsClient;
import com.baidu.navisdk.util.common.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Runs the "cmd.download.voice" command: GETs a voice message's link into VOICE_MSG_FILE_PATH.
 * The result goes to the request's handler with the request's what, arg1 0 on success or the
 * error code, and obj RspData carrying a Bundle {msgId (long), path (file name under
 * VOICE_MSG_FILE_PATH, "" when nothing was saved)}.
 */
public class DownloadVoiceFileTask extends CommandBase {
    /**
     * Keys shared by packetParams and unpacketParams; both sides must use the same key and value
     * type.
     */
    private static final String K_PARAM_URL = "param.fellow.voiceurl";
    private static final String K_PARAM_MSG_ID = "param.fellow.msgid";
    private static final String K_PARAM_USER_ID = "param.fellow.userid";

    private String mUrl;
    private long mMsgId;
    private long mUserId;
    /**
     * Stays empty until the whole body has been written, so error results carry an empty path.
     */
    private String mFileName = "";

    /**
     * @param looper the caller's audio thread; the result still goes to the request's handler
     */
    public static void packetParams(ReqData reqdata, String url, long msgId, long userId, Looper looper) {
        reqdata.mParams.put(K_PARAM_URL, url);
        // msgId and userId are autoboxed to Long here, which is what unpacketParams casts back.
        reqdata.mParams.put(K_PARAM_MSG_ID, msgId);
        reqdata.mParams.put(K_PARAM_USER_ID, userId);
    }

    @Override
    protected void unpacketParams(ReqData reqdata) {
        mUrl = (String) reqdata.mParams.get(K_PARAM_URL);
        // Unboxing the stored Long; a missing key would throw NullPointerException at this point.
        mMsgId = (Long) reqdata.mParams.get(K_PARAM_MSG_ID);
        mUserId = (Long) reqdata.mParams.get(K_PARAM_USER_ID);
    }

    @Override
    protected CommandResult exec() {
        // Without a network the task fails early with SDK error 1 and creates no file.
        if (!NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
            mRet.set(NaviErrCode.getSDKError(1));
            handleError();
            return mRet;
        }
        // Example: msgId 42 and userId 7 give "42_7.amr", so each sender's message gets its own
        // file.
        String fileName = mMsgId + "_" + mUserId + ".amr";
        File file = new File(FellowConstants.VOICE_MSG_FILE_PATH + fileName);
        InputStream in = null;
        OutputStream out = null;
        DefaultHttpClient httpClient = HttpsClient.getInstance();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(mUrl));
            HttpEntity entity = response.getEntity();
            // A non-200 status or an empty body reports app error 5 before the output file is
            // opened.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || entity == null) {
                mRet.set(NaviErrCode.getAppError(5));
                handleError();
                return mRet;
            }
            in = entity.getContent();
            out = new FileOutputStream(file);
            byte[] buf = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            // Any failure during the request or the copy deletes the partial file and reports app
            // error 0.
            file.delete();
            mRet.set(NaviErrCode.getAppError(0));
            handleError();
            return mRet;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
            // Runs on every path, including the early returns, after both streams are closed.
            httpClient.getConnectionManager().shutdown();
        }
        // Set only after a complete copy, so only the success result names the file.
        mFileName = fileName;
        mRet.setSuccess();
        handleSuccess();
        return mRet;
    }

    @Override
    protected void handleSuccess() {
        sendResult(0);
    }

    @Override
    protected void handleError() {
        sendResult(mRet.mErrCode);
    }

    private void sendResult(int arg1) {
        // claimReply gates the post so that the result is sent only when it returns true.
        if (mReqData.mHandler != null && claimReply()) {
            Bundle bundle = new Bundle();
            bundle.putLong("msgId", mMsgId);
            bundle.putString("path", mFileName);
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = arg1;
            msg.obj = new RspData(mReqData, bundle);
            msg.sendToTarget();
        }
    }
}
