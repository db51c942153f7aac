/*
 * Queues the upload sessions of submitted tasks and uploads them one at a time, each through a new
 * HTTPTaskDataUploadAction whose listener drives the next step. submit stores the task and appends
 * its sessions, then calls start when nothing runs; every success, failure or abort calls start
 * again, so the queue drains through callbacks rather than a loop. poll tracks the current task,
 * reporting start and finish as the task ID of dequeued sessions changes. abort removes a task's
 * queued sessions and cancels it, stopping the running action if it belongs to that task.
 */
package com.baidu.test.tools.net;

import com.baidu.test.tools.base.HTTPTransferAction;
import com.baidu.test.tools.data.FixedTask;
import com.baidu.test.tools.data.TaskDataUploadSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 任务上传管理器
 */
public class TaskUploadManager {

    /**
     * Submitted tasks keyed by mID; an entry is dropped when its task finishes or is cancelled.
     */
    private ConcurrentMap<String, FixedTask> mTasks = new ConcurrentHashMap<String, FixedTask>();
    private TaskDataUploadSession mCurrentSession;
    private HTTPTaskDataUploadAction mUploadAction;
    /**
     * FIFO of sessions waiting for upload; it is also the lock for the add, remove and scan steps
     * in submit, poll and abort.
     */
    private List<TaskDataUploadSession> mUploadSessions = new ArrayList<TaskDataUploadSession>();

    /**
     * Task whose sessions poll is handing out; null means none, and the next dequeued session then
     * makes its own task current.
     */
    private FixedTask mCurrentTask;
    
    public interface OnTaskUploadStatusUpdate {
        void notifyTaskStart(FixedTask task);
        void notifySessionFinish(TaskDataUploadSession session);
        void notifySessionFail(TaskDataUploadSession session, String errorstr);
        void notifyTaskFinish(FixedTask task);
        void notifyTaskCancel(FixedTask task);
    }

    private OnTaskUploadStatusUpdate mOnTaskUploadStatusUpdate;
    
    /**
     * onAbort only restarts the queue when sessions remain.
     */
    private HTTPTransferAction.HTTPTransferListener mUploadListener = new HTTPTransferAction.HTTPTransferListener() {

        @Override
        public void publishProgress(int pos) {

        }

        @Override
        public void onSuccess(String str) {
            notifySessionFinish();
        }

        @Override
        public void onFailure(String errorstr) {
            notifySessionFail(errorstr);
        }

        @Override
        public void onAbort(String url) {
            if (hasTasks()) {
                start();
            }
        }
    };

    /**
     * 提交上传任务
     */
    public void submit(FixedTask task) {
        // A task whose ID is already held is ignored entirely, sessions included.
        if (!mTasks.containsKey(task.mID)) {
            mTasks.put(task.mID, task);

            // 将该任务的所有上传session加入队列
            synchronized (mUploadSessions) {
                mUploadSessions.addAll(task.getDataUploadSessions());
            }

            // 触发上传任务
            if (!isUploading()) {
                start();
            }
        }
    }

    /**
     * 获取上传的Session
     */
    public TaskDataUploadSession poll() {
        synchronized (mUploadSessions) {
            // Example: with a1 (status 0), a2 (status 1), a3 (status 0) of task A queued, the
            // first call returns a1 and makes A current, the next drops a2 and returns a3, and the
            // one after finds the list empty and returns null.
            while (hasTasks()) {
                TaskDataUploadSession session = mUploadSessions.remove(0);
                
                if (mCurrentTask == null) {
                    mCurrentTask = mTasks.get(session.mTaskId);
                    notifyTaskStart();
                }
                // Task IDs are compared ignoring case; a different ID means the previous task has
                // no sessions left at the head, so it is finished before the new one starts.
                if (!mCurrentTask.mID.equalsIgnoreCase(session.mTaskId)) {// Task切换的时候
                    notifyTaskFinish();

                    mCurrentTask = mTasks.get(session.mTaskId);
                    notifyTaskStart();
                }

                // Sessions with any other status are removed and never uploaded.
                if (session.mStatus == 0) {// 只有状态为0的session才会进入上传
                    return session;
                }
            }
        }

        return null;
    }

    /**
     * 是否存在上传的Session
     */
    public boolean hasTasks() {
        return (mUploadSessions != null) && (mUploadSessions.size() > 0);
    }

    /**
     * 是否正在上传Session
     */
    public boolean isUploading() {
        return (mUploadAction != null) && mUploadAction.isRunning();
    }

    /**
     * 开始上传任务
     */
    public void start() {
        if (!isUploading()) {
            TaskDataUploadSession session = poll();
            if (session != null) {
                mCurrentSession = session;

                File file = new File(session.mFile);
                // A missing file is skipped: with more sessions queued, onAbort re-enters start
                // for the next one; otherwise the current task is finished without this session
                // being reported.
                if ((file != null) && !file.exists()) {
                    if (hasTasks()) {
                        mUploadListener.onAbort(file.getAbsolutePath());
                    } else {
                        notifyTaskFinish();
                    }
                } else {
                    mUploadAction = new HTTPTaskDataUploadAction(mCurrentSession, mUploadListener);
                    mUploadAction.excute();
                }
            } else {
                notifyTaskFinish();
            }
        }
    }

    /**
     * A task that is neither current nor held in mTasks loses its queued sessions but gets no
     * callback.
     */
    public void abort(FixedTask task) {
        synchronized (mUploadSessions) {
            List<TaskDataUploadSession> deletes = new ArrayList<TaskDataUploadSession>();
            for (TaskDataUploadSession session : mUploadSessions) {
                if (session.mTaskId.equalsIgnoreCase(task.mID)) {
                    deletes.add(session);
                }
            }
            mUploadSessions.removeAll(deletes);

            // The current task is cancelled through notifyTaskCancel; a task that is only queued
            // is removed and reported cancelled directly.
            if ((mCurrentTask != null) && mCurrentTask.mID.equalsIgnoreCase(task.mID)) {
                // Cancelled before the action is aborted: its onAbort starts the next task's
                // sessions, which makes that task current.
                notifyTaskCancel();
                if ((mUploadAction != null) && mUploadAction.isRunning()
                        && mUploadAction.getSession().mTaskId.equalsIgnoreCase(task.mID)) {
                    mUploadAction.abort();
                }
            } else if (mTasks.remove(task.mID) != null) {
                task.mStage = FixedTask.TaskStage.NOT_UPLOAD;
                if (mOnTaskUploadStatusUpdate != null) {
                    mOnTaskUploadStatusUpdate.notifyTaskCancel(task);
                }
            }
        }
    }

    public void abort() {
        // ConcurrentHashMap iterators tolerate the removals abort(task) makes during the loop.
        Iterator<Map.Entry<String, FixedTask>> iterator = mTasks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, FixedTask> node = iterator.next();
            FixedTask task = node.getValue();
            abort(task);
        }
    }

    private void notifyTaskStart() {
        mCurrentTask.mStage = FixedTask.TaskStage.UPLOADING;

        if (mOnTaskUploadStatusUpdate != null) {
            mOnTaskUploadStatusUpdate.notifyTaskStart(mCurrentTask);
        }
    }

    private void notifyTaskCancel() {
        if (mCurrentTask != null) {
            mCurrentTask.mStage = FixedTask.TaskStage.NOT_UPLOAD;
            if (mOnTaskUploadStatusUpdate != null) {
                mOnTaskUploadStatusUpdate.notifyTaskCancel(mCurrentTask);
            }

            mTasks.remove(mCurrentTask.mID);
            mCurrentTask = null;
        }
    }

    private void notifyTaskFinish() {
        if (mCurrentTask != null) {
            mCurrentTask.mStage = FixedTask.TaskStage.NOT_CLOSE;
            if (mOnTaskUploadStatusUpdate != null) {
                mOnTaskUploadStatusUpdate.notifyTaskFinish(mCurrentTask);
            }

            mTasks.remove(mCurrentTask.mID);
            mCurrentTask = null;
        }
    }

    private void notifySessionFinish() {
        if (mOnTaskUploadStatusUpdate != null) {
            mOnTaskUploadStatusUpdate.notifySessionFinish(mCurrentSession);
        }

        start();
    }

    private void notifySessionFail(String errorstr) {
        // A failing session cancels its whole task: abort drops its remaining sessions and reports
        // the cancel before the session failure is reported, then start moves on to the next task.
        mCurrentTask.mStage = FixedTask.TaskStage.NOT_UPLOAD;
        abort(mCurrentTask);
        
        if (mOnTaskUploadStatusUpdate != null) {
            mOnTaskUploadStatusUpdate.notifySessionFail(mCurrentSession, errorstr);
        }

        start();
    }

    public void registerOnTaskStatusUpdate(OnTaskUploadStatusUpdate listener) {
        mOnTaskUploadStatusUpdate = listener;
    }
}
