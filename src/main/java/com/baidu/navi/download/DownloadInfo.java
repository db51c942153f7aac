package com.baidu.navi.download;

/**
 * One download: where from, where to (the temporary file while it runs, the final file after),
 * the expected MD5, sizes in bytes and speed in bytes per second. id names what is downloaded
 * (the plugin id, an Integer).
 */
public class DownloadInfo {

    public String downloadUrl;
    public String sdCardPath;
    public String tmpPath;
    public String md5;
    public long totalSize;
    public long downloadedSize;
    public long speed;
    public Object id;
}
