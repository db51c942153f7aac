/*
 * Runs a POST. excute refills the parameters without putting them in the URL and copies them into
 * a RequestParams body. A UserTask then posts that body with FileDownloader, holds the outcome in
 * mRet and mContent, and onPostExecute hands it to notifySuccess or notifyFailure.
 */
package com.baidu.test.tools.base;

import com.baidu.navi.http.FileDownloader;
import com.baidu.navi.http.RequestParams;
import com.baidu.navi.http.ResponseHandler2;
import com.baidu.navisdk.util.common.UserTask;

import org.json.JSONObject;

/**
 * Http Post访问操作，使用FileDownloader
 */
public abstract class HTTPPostRequestAction extends HTTPRequestAction {

    public HTTPPostRequestAction(String url, HTTPResponseListener listener) {
        super(url, listener);
    }

    @Override
    public void excute() {
        if (!isRunning()) {
            // buildHTTPUrl must run before convertRequestParams, because it is what refills
            // mHTTPParams from addUrlParams; in the reverse order the body would carry the
            // previous pairs or none.
            final String url = buildHTTPUrl();
            final RequestParams reqParams = convertRequestParams();

            UserTask<String, String, Boolean> task = new UserTask<String, String, Boolean>() {
                String mContent;
                // Starts false, so the result is failure unless onSuccess has run before
                // client.post returns.
                boolean mRet;

                @Override
                public Boolean doInBackground(String... params) {
                    ResponseHandler2 rspHandler = new ResponseHandler2() {

                        @Override
                        public void onSuccess(Object responseBody) {
                            mRet = true;
                            mContent = ((JSONObject) responseBody).toString();
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            mRet = false;
                            mContent = error.toString();
                        }

                    };

                    FileDownloader client = new FileDownloader();
                    client.post(url, reqParams, rspHandler);

                    return mRet;
                }

                @Override
                public void onPostExecute(Boolean ret) {
                    if (ret) {
                        HTTPPostRequestAction.this.notifySuccess(mContent);
                    } else {
                        HTTPPostRequestAction.this.notifyFailure(mContent);
                    }
                }
            };

            // Started with no arguments, because doInBackground uses the url and reqParams
            // captured above.
            task.execute();

            notifyState(State.RUNNING);
        }

    }

}
