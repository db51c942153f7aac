/*
 * Runs one download described by a DownloadInfo and relays the file handler's start, progress,
 * success, failure and pause callbacks to an optional DownloadListener, each time passing this
 * job's own DownloadInfo. A caller sets the listener and invokes run on a worker thread. It may
 * also call stop, or report states the handler does not raise itself through notifyWait and
 * notifyNetError.
 */
package com.baidu.navi.download;

import com.baidu.navi.http.FileDownloader;
import com.baidu.navi.http.FileResponseHandler;
import com.baidu.navisdk.util.common.LogUtil;

public class DownloadJob implements Runnable {

    private FileDownloader mDownloader;
    private DownloadInfo mInfo;
    private DownloadListener mListener;
    private FileResponseHandler mResponseHandler;

    public DownloadJob(DownloadInfo mInfo) {
        this.mInfo = mInfo;
        // The listener field is read at each callback rather than captured here, so setListener
        // may come after construction but should come before run for early callbacks to reach it.
        mResponseHandler = new FileResponseHandler(mInfo.sdCardPath, mInfo.tmpPath, mInfo.totalSize) {
            @Override
            public void onStart() {
                super.onStart();
                if (mListener != null) {
                    mListener.onStart(DownloadJob.this.mInfo);
                }
            }

            @Override
            public void onSuccess(Object fileUrl) {
                super.onSuccess(fileUrl);
                if (mListener != null) {
                    mListener.onSuccess(DownloadJob.this.mInfo);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                if (mListener != null) {
                    mListener.onFailure(DownloadJob.this.mInfo, error);
                }
            }

            @Override
            public void onProgress(Object values) {
                super.onProgress(values);
                // Progress arrives as an array of three Longs: total size, downloaded size and
                // speed. They are copied into the info only when a listener is set.
                Object[] progress = (Object[]) values;
                if (mListener != null) {
                    DownloadJob.this.mInfo.totalSize = (Long) progress[0];
                    DownloadJob.this.mInfo.downloadedSize = (Long) progress[1];
                    DownloadJob.this.mInfo.speed = (Long) progress[2];
                    mListener.onProgress(DownloadJob.this.mInfo);
                }
            }

            @Override
            public void onPause(Throwable error) {
                super.onPause(error);
                if (mListener != null) {
                    mListener.onPause(DownloadJob.this.mInfo, error);
                }
            }
        };
    }

    @Override
    public void run() {
        // Each call to run builds a new FileDownloader but reuses the same response handler.
        mDownloader = new FileDownloader();
        mDownloader.download(mInfo.downloadUrl, mResponseHandler);
    }

    public void stop() {
        LogUtil.e("plugin", "stop  job by calling stop method");
        mResponseHandler.stop();
    }

    public void notifyNetError() {
        if (mListener != null) {
            mListener.onNetError(mInfo);
        }
    }

    public void setListener(DownloadListener mListener) {
        this.mListener = mListener;
    }

    public void notifyWait() {
        if (mListener != null) {
            mListener.onWait(mInfo);
        }
    }

    public String getUrl() {
        return mInfo.downloadUrl;
    }

}
