/*
 * Callbacks through which a download job reports its lifecycle, each receiving the job's
 * DownloadInfo; failure and pause also pass the causing error.
 */
package com.baidu.navi.download;

public interface DownloadListener {
    
    public void onSuccess(DownloadInfo info);
    
    public void onFailure(DownloadInfo info , Throwable error);
    
    public void onStart(DownloadInfo info);
    
    public void onProgress(DownloadInfo info);
    
    public void onPause(DownloadInfo info , Throwable error);
    
    public void onWait(DownloadInfo info);
    
    public void onNetError(DownloadInfo info);
}
