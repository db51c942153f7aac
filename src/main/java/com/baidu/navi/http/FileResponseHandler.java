package com.baidu.navi.http;

import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

/**
 * Saves a download to a file. The bytes go to tmpPath first; a download cut off earlier goes on
 * from the bytes already there (HttpRequestTask asks for the rest with a Range header). When the
 * file is complete it is moved to sdPath and onSuccess gets sdPath. While downloading, onProgress
 * gets {total bytes, bytes so far, bytes per second} (Longs) about twice a second and at the end.
 * stop() makes the download end with onPause instead; the partial file is kept for the next try.
 */
public class FileResponseHandler extends ResponseHandler {

    private static final long PROGRESS_INTERVAL_MS = 500;

    private final String mSdPath;
    private final String mTmpPath;
    private final long mTotalSize;
    private volatile boolean mStopped;

    public FileResponseHandler(String sdPath, String tmpPath, long totalSize) {
        mSdPath = sdPath;
        mTmpPath = tmpPath;
        mTotalSize = totalSize;
    }

    public void onPause(Throwable error) {
    }

    public void stop() {
        mStopped = true;
    }

    /**
     * Bytes of the partial download already in tmpPath.
     */
    public long getPreviousFileSize() {
        File tmp = new File(mTmpPath);
        return tmp.isFile() ? tmp.length() : 0;
    }

    @Override
    public void handleResponse(HttpResponse response) throws IOException {
        int status = response.getStatusLine().getStatusCode();
        if (status != 200 && status != 206) {
            handleFailureMessage(new HttpResponseException(status,
                    response.getStatusLine().getReasonPhrase()));
            return;
        }
        File tmp = new File(mTmpPath);
        File dir = tmp.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // 206 carries the rest of the file; 200 carries all of it, so it starts over.
        long done = status == 206 ? getPreviousFileSize() : 0;
        HttpEntity entity = response.getEntity();
        long length = entity == null ? -1 : entity.getContentLength();
        long total = length >= 0 ? done + length : mTotalSize;

        RandomAccessFile out = new RandomAccessFile(tmp, "rw");
        InputStream in = entity == null ? null : entity.getContent();
        try {
            out.setLength(done);
            out.seek(done);
            long start = SystemClock.elapsedRealtime();
            long lastReport = 0;
            long received = 0;
            byte[] buffer = new byte[16 * 1024];
            int len;
            while (in != null && (len = in.read(buffer)) != -1) {
                if (mStopped) {
                    onPause(new InterruptedIOException("download stopped"));
                    return;
                }
                out.write(buffer, 0, len);
                done += len;
                received += len;
                long now = SystemClock.elapsedRealtime();
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    reportProgress(total, done, received, now - start);
                }
            }
            if (mStopped) {
                onPause(new InterruptedIOException("download stopped"));
                return;
            }
            reportProgress(total, done, received, SystemClock.elapsedRealtime() - start);
        } finally {
            out.close();
            if (in != null) {
                in.close();
            }
        }

        File target = new File(mSdPath);
        File targetDir = target.getParentFile();
        if (targetDir != null && !targetDir.exists()) {
            targetDir.mkdirs();
        }
        if (target.exists()) {
            target.delete();
        }
        if (tmp.renameTo(target)) {
            onSuccess(mSdPath);
        } else {
            handleFailureMessage(new IOException("cannot move " + mTmpPath + " to " + mSdPath));
        }
    }

    private void reportProgress(long total, long done, long received, long elapsedMs) {
        long speed = elapsedMs > 0 ? received * 1000 / elapsedMs : received;
        onProgress(new Object[] {Long.valueOf(total), Long.valueOf(done), Long.valueOf(speed)});
    }
}
