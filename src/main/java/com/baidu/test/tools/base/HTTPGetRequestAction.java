/*
 * Runs a GET. excute builds the URL with its query once, then a UserTask fetches it with
 * FileDownloader and records the outcome in the task's mRet and mContent. onPostExecute hands that
 * content to notifySuccess or notifyFailure from HTTPRequestAction.
 */
package com.baidu.test.tools.base;

import com.baidu.navi.http.FileDownloader;
import com.baidu.navi.http.ResponseHandler2;
import com.baidu.navisdk.util.common.UserTask;

import org.json.JSONObject;

/**
 * Http Get访问操作，使用FileDownloader
 */
public abstract class HTTPGetRequestAction extends HTTPRequestAction {

    public HTTPGetRequestAction(String url, HTTPResponseListener listener) {
        super(url, listener);
    }

    @Override
    public void excute() {
        // A call on an action that is already RUNNING is ignored, while READY or FINISH starts a
        // new request.
        if (!isRunning()) {
            final String url = buildHTTPUrlWithParams();
            UserTask<String, String, Boolean> task = new UserTask<String, String, Boolean>() {
                String mContent;
                // Starts false, so the task reports failure unless onSuccess has run by the time
                // client.get returns.
                boolean mRet;

                @Override
                public Boolean doInBackground(String... params) {
                    String url = params[0];
                    ResponseHandler2 rspHandler = new ResponseHandler2() {

                        @Override
                        public void onSuccess(Object responseBody) {
                            mRet = true;
                            // The JSON body is turned back into text because notifySuccess parses
                            // it again to check state_flag.
                            mContent = ((JSONObject) responseBody).toString();
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            mRet = false;
                            // The error's text becomes the message passed to notifyFailure.
                            mContent = error.toString();
                        }

                    };

                    FileDownloader client = new FileDownloader();
                    client.get(url, rspHandler);

                    return mRet;
                }

                @Override
                public void onPostExecute(Boolean ret) {
                    if (ret) {
                        HTTPGetRequestAction.this.notifySuccess(mContent);
                    } else {
                        HTTPGetRequestAction.this.notifyFailure(mContent);
                    }
                }
            };

            task.execute(url);

            notifyState(State.RUNNING);
        }

    }

}
