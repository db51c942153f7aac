/*
 * Uploads mFile as a multipart POST on an AsyncTask. getHTTPPost puts the built pairs both in the
 * URL query and as string parts beside a "file" part. It wraps the entity so every byte written to
 * the connection is counted and reported as progress. The status code then decides between
 * notifySuccess, which parses the body, and notifyFailure; abort shuts the client down and cancels
 * the task.
 */
package com.baidu.test.tools.base;

import android.os.AsyncTask;

import com.baidu.navisdk.util.common.HttpUtils;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;

/**
 * Http文件上传操作
 */

public abstract class HTTPUploadAction extends HTTPTransferAction {

    private AsyncTask<Integer, Integer, Integer> mUploadTask;

    /**
     * Content length of the whole multipart entity, text parts included. It is set before any
     * bytes are written, so the progress ratio has its denominator.
     */
    private long mTotalTransferSize;

    public HTTPUploadAction(String url, String file, HTTPTransferListener listener) {
        super(url, file, listener);
    }

    private HttpPost getHTTPPost() {
        final String httpUrl = buildHTTPUrlWithParams();

        HttpPost mHttpPost = new HttpPost(httpUrl);
        UploadMultipartEntity entity = new UploadMultipartEntity(new IProgressListener() {
            public void transferred(long num) {
                // Scales bytes written into the progress range; for 2500 of 10000 bytes, 10000 *
                // 2500 / 10000 + 0 = 2500. The product is computed as a long before the cast.
                int progress = (int) (((PROGRESS_FINISH - PROGRESS_START) * num / mTotalTransferSize) + PROGRESS_START);
                notifyTransferred(progress);
            }
        });
        FileBody bin = new FileBody(new File(mFile), "application/octet-stream", HTTP.UTF_8);
        entity.addPart("file", bin);

        // mHTTPParams was just refilled by buildHTTPUrlWithParams above, so the same pairs appear
        // in the query and in the body.
        for (NameValuePair nvp : mHTTPParams) {
            try {
                StringBody payload = new StringBody(nvp.getValue());
                entity.addPart(nvp.getName(), payload);
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }
        mTotalTransferSize = entity.getContentLength();
        mHttpPost.setEntity(entity);
        return mHttpPost;
    }



    @Override
    public void excute() {
        if (!isRunning()) {
            mUploadTask = new AsyncTask<Integer, Integer, Integer>() {

                @Override
                protected Integer doInBackground(Integer... params) {
                    // Stored in the shared field so that abort, through HTTPBaseAction, can shut
                    // down this client's connections while the request runs.
                    mHTTPClient = getHTTPClient();
                    try {
                        HttpResponse response = mHTTPClient.execute(getHTTPPost());
                        StatusLine responseStatus = response.getStatusLine();
                        int statusCode = responseStatus.getStatusCode();
                        String responseBody = HttpUtils.getContent(response);
                        // Any status of 300 or above fails with the response body as the message.
                        // Lower statuses still go through the state_flag check in notifySuccess.
                        if (statusCode >= 300) {
                            notifyFailure(responseBody);
                        } else {
                            notifySuccess(responseBody);
                        }
                    } catch (org.apache.http.client.ClientProtocolException eCPE) {
                        eCPE.printStackTrace();
                        notifyFailure(eCPE.getMessage());
                    } catch (java.io.IOException eIO) {
                        eIO.printStackTrace();
                        notifyFailure(eIO.getMessage());
                    }
                    // The return value is unused; results are delivered only through the notify
                    // methods, which are called here on the background thread.
                    return 0;
                }

            };
            mUploadTask.execute(0);

            notifyState(State.RUNNING);
        }
    }

    @Override
    public void abort() {
        // super.abort marks FINISH, shuts down the client, sends onAbort and clears the listener.
        // cancel(false) does not interrupt the thread, so stopping a running request relies on
        // that shutdown.
        super.abort();
        if (null != mUploadTask) {
            mUploadTask.cancel(false);
        }
    }

    /**
     * 用来定位已经上传的文件大小，以便于调整进度
     */
    class UploadMultipartEntity extends MultipartEntity {
        private final IProgressListener mListener;

        public UploadMultipartEntity(IProgressListener listener) {
            super();
            this.mListener = listener;
        }

        @Override
        public void writeTo(OutputStream outstream) throws IOException {
            super.writeTo(new CountingOutputStream(outstream));
        }

        /**
         * 监听文件输出流转入信息，通知上层文件传输信息 <br/>
         * 目前只监听了流的写入情况
         *
         */
        class CountingOutputStream extends FilterOutputStream {

            private long transferred = 0;

            public CountingOutputStream(OutputStream out) {
                super(out);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                this.transferred += len;
                notifyTransferred();
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                this.transferred++;
                notifyTransferred();
            }

            private void notifyTransferred() {
                if (null != mListener) {
                    mListener.transferred(this.transferred);
                }
            }
        }
    }

    public interface IProgressListener {
        void transferred(long num);
    }
}
