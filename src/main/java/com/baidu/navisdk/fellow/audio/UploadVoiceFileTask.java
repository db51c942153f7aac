/*
 * Uploads one recorded voice message as a multipart POST to VOICE_UPLOAD_URL. packetParams puts a
 * VoiceMsgInfo in the request's parameter map, and unpacketParams reads it back before exec runs.
 * exec checks the network, loads the audio bytes by record id from AudioMsgControlCenter, and
 * sends them along with the message's metadata as text parts. The status code then selects
 * handleSuccess or handleError, and both report through sendResult.
 */
package com.baidu.navisdk.fellow.audio;

import android.os.Looper;
import android.os.Message;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.fellow.FellowConfigUtil;
import com.baidu.navisdk.fellow.config.FellowConstants;
import com.baidu.navisdk.logic.CommandBase;
import com.baidu.navisdk.logic.CommandResult;
import com.baidu.navisdk.logic.NaviErrCode;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.util.common.HttpsClient;
import com.baidu.navisdk.util.common.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Runs the "cmd.upload.voice" command: POSTs one recorded voice message (multipart, the audio as
 * file "voice") to VOICE_UPLOAD_URL. The result goes to the request's handler with the request's
 * what, arg1 0 on success or the error code, and obj RspData carrying the record id (Long).
 */
public class UploadVoiceFileTask extends CommandBase {
    /**
     * Key shared by packetParams and unpacketParams for the VoiceMsgInfo value.
     */
    private static final String K_PARAM_VOICE_INFO = "param.fellow.voiceinfo";

    private VoiceMsgInfo mVoiceInfo;

    /**
     * @param looper the caller's audio thread; the result still goes to the request's handler
     */
    public static void packetParams(ReqData reqdata, VoiceMsgInfo info, Looper looper) {
        reqdata.mParams.put(K_PARAM_VOICE_INFO, info);
    }

    @Override
    protected void unpacketParams(ReqData reqdata) {
        mVoiceInfo = (VoiceMsgInfo) reqdata.mParams.get(K_PARAM_VOICE_INFO);
    }

    @Override
    protected CommandResult exec() {
        // Without a network the task fails early with SDK error 1 and sends nothing.
        if (!NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
            mRet.set(NaviErrCode.getSDKError(1));
            handleError();
            return mRet;
        }
        DefaultHttpClient httpClient = HttpsClient.getInstance();
        try {
            // The record id is the link between the local recording and the upload; the same id
            // also names the file part and is echoed in the result.
            byte[] audio = AudioMsgControlCenter.getInstance().getAudioMsgContentById(mVoiceInfo.mRecordId);
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            // Each text part's name is the server-side field name, so renaming one changes the
            // request the server receives.
            builder.addTextBody("cuid", FellowConfigUtil.getCuid());
            builder.addTextBody("user_id", String.valueOf(mVoiceInfo.mUserId));
            builder.addTextBody("group_id", String.valueOf(mVoiceInfo.mGroupId));
            builder.addTextBody("record_id", String.valueOf(mVoiceInfo.mRecordId));
            builder.addTextBody("duration", String.valueOf(mVoiceInfo.mVoiceDuration));
            builder.addTextBody("create_time", String.valueOf(mVoiceInfo.mCreateTime));
            // Example: record id 1001 is sent as file "1001.amr" with the octet-stream content
            // type.
            builder.addBinaryBody("voice", audio, ContentType.APPLICATION_OCTET_STREAM,
                    mVoiceInfo.mRecordId + ".amr");
            HttpPost httpPost = new HttpPost(FellowConstants.VOICE_UPLOAD_URL);
            httpPost.setEntity(builder.build());
            HttpResponse response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            // The body is consumed so that the connection can be released before the status is
            // acted on.
            if (response.getEntity() != null) {
                EntityUtils.consume(response.getEntity());
            }
            // Any status other than 200 reports app error 5.
            if (statusCode != HttpStatus.SC_OK) {
                mRet.set(NaviErrCode.getAppError(5));
                handleError();
                return mRet;
            }
        } catch (Exception e) {
            // Any exception while building or executing the request reports app error 0.
            mRet.set(NaviErrCode.getAppError(0));
            handleError();
            return mRet;
        } finally {
            // Runs on every path, including the early returns inside the try.
            httpClient.getConnectionManager().shutdown();
        }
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
        if (mReqData.mHandler != null && claimReply()) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = arg1;
            // The record id lets the handler match this result to the message it uploaded.
            msg.obj = new RspData(mReqData, Long.valueOf(mVoiceInfo.mRecordId));
            msg.sendToTarget();
        }
    }
}
