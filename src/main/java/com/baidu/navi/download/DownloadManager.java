/*
 * Takes queued download jobs one at a time and runs them on a single background thread owned by a
 * lazily created singleton. submit and enqueue append jobs to a FIFO queue guarded by queueLock,
 * and the thread blocks in takeJob until one is present. A main-thread network handler can clear
 * enabled, stop the running job and empty the queue. After that, taken jobs are stopped instead of
 * run until start is called again. The synchronized methods use the manager's own monitor, which
 * is separate from queueLock.
 */
package com.baidu.navi.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navi.pluginframework.base.PluginDownloadingContext;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.listener.NetworkListener;

import java.util.LinkedList;

public class DownloadManager {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed
     * instance.
     */
    private static volatile DownloadManager instance;

    private DownloadJob currentJob;
    private LinkedList<DownloadJob> jobQueue;
    private Object queueLock;
    private Thread downloadThread;
    private boolean running = false;
    private boolean enabled = false;

    private DownloadManager() {
        jobQueue = new LinkedList<DownloadJob>();
        queueLock = new Object();
        registerNetworkListener();
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calling start while the thread is alive only re-enables running jobs; a new thread is
     * created only when none is running.
     */
    public synchronized void start() {
        enabled = true;
        if (!running) {
            running = true;
            downloadThread = new DownloadThread();
            downloadThread.start();
        }
    }

    public void cancelAll() {
        synchronized (queueLock) {
            // Walking from the last index down means removing entry i never shifts the entries
            // still to be visited.
            for (int i = jobQueue.size() - 1; jobQueue != null && i >= 0; i--) {
                if (jobQueue.get(i) != null) {
                    jobQueue.get(i).stop();
                    jobQueue.remove(i);
                }
            }
        }
    }

    public synchronized void stopCurrent() {
        DownloadJob current = currentJob;
        if (current != null) {
            current.stop();
            currentJob = null;
        }
    }

    public synchronized void cancelByUrl(String url) {
        DownloadJob current = currentJob;
        // A URL matching the running job stops only that job; otherwise only the first queued job
        // with that URL is removed and stopped.
        if (current != null && current.getUrl().equals(url)) {
            current.stop();
            currentJob = null;
        } else {
            DownloadJob job = removeJob(url);
            if (job != null) {
                job.stop();
            }
        }
    }

    public synchronized void submit(PluginDownloadingContext plugin, DownloadListener callback) {
        if (plugin != null) {
            DownloadInfo info = new DownloadInfo();
            info.downloadUrl = plugin.mDownloadUrl;
            info.sdCardPath = plugin.mSDCardPath;
            info.md5 = plugin.mMD5;
            info.tmpPath = plugin.mTmpPath;
            info.totalSize = plugin.mSize;
            info.id = plugin.mID;
            DownloadJob job = new DownloadJob(info);
            job.setListener(callback);
            enqueue(job);
        }
    }


    class DownloadThread extends Thread {
        @Override
        public void run() {
            while (running) {
                try {
                    // This blocks until a job is queued. An interruption of the wait lands in the
                    // catch below, and the loop keeps going.
                    currentJob = takeJob();
                    if (currentJob != null) {
                        LogUtil.e("plugin", "job pop for url:" + currentJob.getUrl());
                        if (!enabled) {
                            currentJob.stop();
                            LogUtil.e("plugin", "job stop for url:");
                        } else {
                            currentJob.run();
                            LogUtil.e("plugin", "job run end for url:");
                        }
                        currentJob = null;
                    }
                } catch (Exception e) {
                    // Any error clears currentJob, so enqueue does not keep reporting new jobs as
                    // waiting.
                    currentJob = null;
                    if (e == null || e.getMessage() == null) {
                        e = new Exception("unknow error when do download job");
                    }
                    LogUtil.e("plugin", "download error: " + e.getMessage());
                }
            }
            LogUtil.e("plugin", "DownloadThread end!");
            // Resetting these lets a later start create a fresh thread.
            running = false;
            downloadThread = null;
        }
    }

    public void enqueue(DownloadJob job) {
        synchronized (queueLock) {
            // A job queued while another is running is told to wait before it joins the queue.
            if (currentJob != null) {
                job.notifyWait();
                LogUtil.e("plugin",  "job wait for url:" + (job == null ? "null" : job.getUrl()));
            }
            jobQueue.add(job);
            // Wakes the download thread if it is blocked in takeJob.
            queueLock.notify();
        }
    }

    public DownloadJob takeJob() throws InterruptedException {
        synchronized (queueLock) {
            while (jobQueue.size() == 0) {
                queueLock.wait();
            }
            return jobQueue.removeFirst();
        }
    }

    public DownloadJob removeJob(String url) {
        synchronized (queueLock) {
            for (int i = 0; i < jobQueue.size(); i++) {
                DownloadJob job = jobQueue.get(i);
                if (job != null && job.getUrl().equals(url)) {
                    job.stop();
                    // Only the first match is stopped and returned; later jobs with the same URL
                    // stay queued.
                    return jobQueue.remove(i);
                }
            }
            return null;
        }
    }

    // 网络变化且当前网络类型不为1时，停止当前任务并清空队列
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5555:
                    int surrentNet = msg.arg2;
                    if (1 != surrentNet) {
                        enabled = false;
                        // The net error is reported before stopCurrent, because stopCurrent clears
                        // currentJob.
                        DownloadJob current = currentJob;
                        if (current != null) {
                            current.notifyNetError();
                        }
                        stopCurrent();
                        cancelAll();
                    }
                    break;
            }
        }
    };

    private void registerNetworkListener() {
        NetworkListener.registerMessageHandler(messageHandler);
    }

}
