/*
 * Runs a single form-encoded POST for a CommandBase and turns the JSON reply into a CommandResult.
 * Subclasses supply the URL, fill requestParams in buildParams, override parseResponse to read
 * response, and may override handleSuccess to post their own object. exec follows one path: build
 * the parameters, check the network, post, and accept the body only when errno is 0. It then
 * parses the reply and reports through handleSuccess or handleError.
 */
package com.baidu.navi.logic.commandparser.car;

import android.os.Message;
import android.text.TextUtils;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.logic.CommandBase;
import com.baidu.navisdk.logic.CommandResult;
import com.baidu.navisdk.logic.NaviErrCode;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.util.common.HttpUtils;
import com.baidu.navisdk.util.common.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpCommandBase extends CommandBase {

    /**
     * Filled by subclasses in buildParams and sent unchanged by exec as the form body.
     */
    protected List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
    /**
     * Assigned only when a reply parses and its errno is 0; otherwise it keeps any earlier value
     * or stays null, which is why subclasses check it before parsing.
     */
    protected JSONObject response;

    protected void parseResponse() {

    }

    @Override
    protected CommandResult exec() {
        // Connect timeout is 3000 ms and read timeout is 5000 ms.
        BasicHttpParams parameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(parameters, 3000);
        HttpConnectionParams.setSoTimeout(parameters, 5000);
        DefaultHttpClient httpClient = new DefaultHttpClient(parameters);
        String url = getUrl();

        // Parameters are built before the network check, so buildParams runs even when no request
        // is sent.
        buildParams();

        // When offline, exec returns app error 1 at once, and neither handleSuccess nor
        // handleError runs.
        if (!NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
            mRet.set(NaviErrCode.getAppError(1));
            httpClient.getConnectionManager().shutdown();
            return mRet;
        }

        try {
            HttpPost mHttpPost = new HttpPost(url);
            HttpEntity entiry = new UrlEncodedFormEntity(requestParams);
            mHttpPost.setEntity(entiry);
            HttpResponse httpResponse = httpClient.execute(mHttpPost);
            HttpEntity entity = httpResponse.getEntity();
            // A null entity sets no code here, so mRet is left as it was and the flow continues to
            // parseResponse.
            if (entity != null) {
                String result = EntityUtils.toString(entity);
                // Error codes set in exec are 1 for no network, 4 for an empty body, 5 for a
                // nonzero errno, 3 for a body that is not JSON or lacks errno, and 0 for any other
                // exception during the request.
                if (TextUtils.isEmpty(result)) {
                    mRet.set(NaviErrCode.getAppError(4));
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        int errno = obj.getInt("errno");
                        if (errno != 0) {
                            mRet.set(NaviErrCode.getAppError(5));
                        } else {
                            response = obj;
                            mRet.setSuccess();
                        }
                    } catch (JSONException e) {
                        // This return, like the one in the outer catch, skips parseResponse and
                        // both handlers; only the empty-body and nonzero-errno cases reach
                        // handleError.
                        mRet.set(NaviErrCode.getAppError(3));
                        return mRet;
                    }
                }
            }
        } catch (Exception e) {
            mRet.set(NaviErrCode.getAppError(0));
            return mRet;
        } finally {
            // Shuts the client down on every exit from the try, including the early returns in
            // both catch blocks.
            httpClient.getConnectionManager().shutdown();
        }

        // Runs for both outcomes that get this far; response is refreshed only on success.
        parseResponse();

        if (mRet.isSuccess()) {
            handleSuccess();
        } else {
            handleError();
        }

        return mRet;
    }

    protected abstract String getUrl();

    protected abstract void buildParams();

    @Override
    protected void handleSuccess() {
        // Default reply wraps the request and the raw JSON in an RspData, sent with arg1 0 when
        // claimReply returns true.
        if (claimReply()) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = 0;
            msg.obj = new RspData(mReqData, response);
            msg.sendToTarget();
        }
    }

    /**
     * Returns null for a null list; otherwise the sign is computed by HttpUtils.calcUrlSign over
     * exactly the pairs passed in, so callers sign the list before adding the sign pair.
     */
    protected String signParams(List<NameValuePair> params) {

        if (params == null) {
            return null;
        }

        return HttpUtils.calcUrlSign( params);
    }

}
