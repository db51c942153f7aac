/*
 * Executes one HTTP request with a given client and context and reports to a ResponseHandler: a
 * start message, then the response or a failure, and then a finish message. When the handler is a
 * FileResponseHandler with part of the file already on disk, the request asks only for the
 * remaining bytes.
 */
package com.baidu.navi.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

public class HttpRequestTask implements Runnable {
    private final AbstractHttpClient client;
    private final HttpContext context;
    private final HttpUriRequest request;
    private final ResponseHandler responseHandler;

    public HttpRequestTask(AbstractHttpClient client,
            HttpContext context, HttpUriRequest request,
            ResponseHandler responseHandler) {
        super();
        this.client = client;
        this.context = context;
        this.request = request;
        this.responseHandler = responseHandler;
        // 已有部分文件时断点续传
        if (responseHandler instanceof FileResponseHandler) {
            FileResponseHandler fileHttpResponseHandler = (FileResponseHandler) responseHandler;
            long start = fileHttpResponseHandler.getPreviousFileSize();
            if (start > 0) {
                // With 1024 bytes already saved the header becomes bytes=1024-, asking the server
                // for everything from offset 1024 on.
                request.setHeader("RANGE", "bytes=" + start + "-");
            }
        }
    }

    @Override
    public void run() {
        if (responseHandler != null) {
            responseHandler.handleStartMessage(null);
        }
        try {
            executeRequest();
        } catch(Throwable e) {
            if (responseHandler != null) {
                // Errors too reach the failure handler. One without a message is replaced, so the
                // failure handler always receives one.
                if (e == null || e.getMessage() == null) {
                    e = new Exception("unknow error");
                }
                responseHandler.handleFailureMessage(e);
            }
        }
        // The finish message is sent after both success and failure, because the catch above
        // swallows every Throwable.
        if (responseHandler != null) {
            responseHandler.handleFinishMessage(null);
        }
    }

    private void executeRequest() throws Exception {
        if (!Thread.currentThread().isInterrupted()) {
            try {
                HttpResponse response = client.execute(request, context);
                if (!Thread.currentThread().isInterrupted()) {
                    if (responseHandler != null) {
                        responseHandler.handleResponse(response);
                    }
                } else {
                    // An interrupt during execution drops the response: the request is aborted and
                    // the handler never sees it.
                    request.abort();
                }
            } catch (Exception e) {
                // Errors raised after an interrupt are swallowed, so in that case the handler gets
                // only the start and finish messages.
                if (!Thread.currentThread().isInterrupted()) {
                    throw e;
                }
            }
        }
    }
}
