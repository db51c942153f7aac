package com.baidu.navi.http;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;

/**
 * HTTP for the app's services and downloads. Every call runs the request on the calling thread
 * (through HttpRequestTask), so the handler has been called by the time the call returns.
 */
public class FileDownloader {

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private DefaultHttpClient mClient;

    /**
     * Sets up a fresh client; the first request does so by itself.
     */
    public void init() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT_MS);
        mClient = new DefaultHttpClient(params);
    }

    private void execute(HttpUriRequest request, ResponseHandler handler) {
        if (mClient == null) {
            init();
        }
        new HttpRequestTask(mClient, new BasicHttpContext(), request, handler).run();
        mClient.getConnectionManager().shutdown();
        mClient = null;
    }

    /**
     * Downloads the URL into the handler's file, going on from a partial file.
     */
    public void download(String url, FileResponseHandler handler) {
        execute(new HttpGet(url), handler);
    }

    public void get(String url, ResponseHandler2 handler) {
        execute(new HttpGet(url), handler);
    }

    /**
     * POSTs the params as a UTF-8 form.
     */
    public void post(String url, RequestParams params, ResponseHandler2 handler) {
        HttpPost post = new HttpPost(url);
        try {
            post.setEntity(new UrlEncodedFormEntity(params.getParams(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always present
        }
        execute(post, handler);
    }

    /**
     * GETs the URL with the params, whose values are URL-encoded already, as its query.
     */
    public void sendEncodedRequest(String url, RequestParams params, ResponseHandler2 handler) {
        String query = params.toRawQueryString();
        String full = query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
        execute(new HttpGet(full), handler);
    }
}
