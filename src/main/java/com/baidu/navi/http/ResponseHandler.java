package com.baidu.navi.http;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

/**
 * Receives the stages of one HTTP request (HttpRequestTask calls the handle* methods on the
 * request's thread): onStart, then onSuccess with the body text or onFailure, then onFinish. A
 * status of 300 or more is a failure (HttpResponseException with the status).
 */
public class ResponseHandler {

    public void onStart() {
    }

    public void onSuccess(Object content) {
    }

    public void onFailure(Throwable error) {
    }

    public void onProgress(Object values) {
    }

    public void onFinish() {
    }

    public void handleStartMessage(Object msg) {
        onStart();
    }

    public void handleFailureMessage(Throwable error) {
        onFailure(error);
    }

    public void handleFinishMessage(Object msg) {
        onFinish();
    }

    public void handleResponse(HttpResponse response) throws IOException {
        StatusLine status = response.getStatusLine();
        HttpEntity entity = response.getEntity();
        String body = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
        if (status.getStatusCode() >= 300) {
            handleFailureMessage(new HttpResponseException(status.getStatusCode(),
                    status.getReasonPhrase()));
        } else {
            handleSuccessMessage(body);
        }
    }

    protected void handleSuccessMessage(String body) {
        onSuccess(body);
    }
}
