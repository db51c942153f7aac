/*
 * Runs a user-center request as a signed form POST and turns the JSON reply into a success or
 * error result. exec asks the subclass for the URL and parameters, checks the network, and posts
 * with a 3 s connect and 5 s read timeout. It accepts only a body whose errno is 0 and keeps that
 * body in response. It then calls the onResponse hook and dispatches to handleSuccess or
 * handleError, which reply through mReqData's handler after claimReply. Subclasses share params
 * and response with this class and append their sign last through calcSign.
 */
package com.baidu.navi.logic.commandparser.usercenter;

import android.os.Message;
import android.text.TextUtils;

import com.baidu.navi.util.LoginManager;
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
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpCommandBase extends CommandBase {
    /**
     * Form parameters for the POST; each subclass replaces the list in buildParams.
     */
    protected List<NameValuePair> params;
    /**
     * Set only when the reply has errno 0 and left unset on every failure path, which is why
     * subclasses check it for null.
     */
    protected JSONObject response;

    protected HttpCommandBase() {
        params = new ArrayList<NameValuePair>();
    }

    protected abstract String getRequestUrl();

    protected abstract void buildParams();

    protected void onResponse() {}

    @Override
    protected CommandResult exec() {
         // 设置连接超时时间
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
        HttpConnectionParams.setSoTimeout(httpParams, 5000);
        DefaultHttpClient mHttpClient = new DefaultHttpClient(httpParams);

        String url = getRequestUrl();
        // Parameters are built before the network check, so buildParams runs even when no request
        // is sent.
        buildParams();
        if (!NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
            // CommandBase.execute answers this return and the one for bad JSON with handleError.
            mRet.set(NaviErrCode.getAppError(1));
            // The client is shut down here because this return happens before the try whose
            // finally would do it.
            mHttpClient.getConnectionManager().shutdown();
            return mRet;
        }
        try {
            HttpPost mHttpPost = new HttpPost(url);
            HttpEntity entiry = new UrlEncodedFormEntity(params);
            mHttpPost.setEntity(entiry);
            
            HttpResponse httpResponse = mHttpClient.execute(mHttpPost);

            HttpEntity entity = httpResponse.getEntity();

            if (entity != null) {
                String result = EntityUtils.toString(entity);
                // The HTTP status is not checked; an empty body alone sets this error.
                if (TextUtils.isEmpty(result)) {
                    mRet.set(NaviErrCode.getAppError(4));
                } else {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(result);
                        int errno = obj.getInt("errno");
                        // A non-zero errno keeps the reply out of response, so onResponse hooks
                        // see null.
                        if (errno != 0) {
                            mRet.set(NaviErrCode.getAppError(5));
                        } else {
                            response = obj;
                            mRet.setSuccess();
                        }
                    } catch (JSONException e) {
                        mRet.set(NaviErrCode.getAppError(3));
                        return mRet;
                    }
                }
            }

        } catch (Exception e) {
            // Any other exception, such as a timeout or I/O failure, ends here: handleError runs
            // at once and onResponse is skipped, while the finally block still shuts the client
            // down.
            mRet.set(NaviErrCode.getAppError(0));
            handleError();
            return mRet;
        } finally {
            mHttpClient.getConnectionManager().shutdown();
        }

        // Runs on success and failure alike, before the reply is dispatched, so subclass hooks can
        // fill the fields that handleSuccess sends.
        onResponse();

        if (mRet.isSuccess()) {
            handleSuccess();
        } else {
            handleError();
        }

        return mRet;
    }

    @Override
    protected void handleSuccess() {
        if (claimReply()) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = 0;// errorcode
            // The default reply hands over the whole parsed JSON object.
            msg.obj = new RspData(mReqData, response);
            msg.sendToTarget();
        }
    }

    /**
     * Minimal signed parameter set, bduss followed by its sign, for requests that need nothing
     * else.
     */
    protected List<NameValuePair> buildBaseParams() {
        String bduss;
        if (LoginManager.getInstance().isLogin()) {
            bduss = LoginManager.getInstance().getBduss();
        } else {
            bduss = "-1";
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("bduss", bduss));

        String sign = calcSign(params);
        params.add(new BasicNameValuePair("sign", sign));
        return params;
    }

    /**
     * Returns null for a null list; otherwise HttpUtils.calcUrlSign signs the entries present at
     * call time, so a parameter added afterwards is not covered.
     */
    protected String calcSign(List<NameValuePair> params) {
        String sign = null;
        if (params == null) {
            return null;
        }
        sign = HttpUtils.calcUrlSign(params);

        return sign;
    }
}
