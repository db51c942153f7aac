package com.baidu.navisdk.logic;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.baidu.navisdk.util.common.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs requests: each ReqData names a command key; the dispatcher gives the command, which runs on
 * a worker thread (higher priority first, then in order of arrival) and replies to the request's
 * handler. A request that has no reply when its timeout runs out gets one with the timeout error
 * (NaviErrCode.getSDKError(2)) and an RspData without data; the command's late reply is then
 * dropped. A command without a class is answered with SDK error 0 at once.
 */
public class CommandCenter {

	private static final String TAG = "CommandCenter";
	private static final int WORKERS = 2;

	private static CommandCenter sInstance;

	private final HandlerThread mThread;
	private final Handler mTimeoutHandler;
	private final ThreadPoolExecutor mExecutor;
	private final AtomicLong mSequence = new AtomicLong();
	private final List<ReqData> mRunning = new ArrayList<ReqData>();
	private volatile CommandDispatcher mDispatcher;

	public static synchronized CommandCenter getInstance() {
		if (sInstance == null) {
			sInstance = new CommandCenter();
		}
		return sInstance;
	}

	private CommandCenter() {
		mThread = new HandlerThread(TAG);
		mThread.start();
		mTimeoutHandler = new Handler(mThread.getLooper());
		mExecutor = new ThreadPoolExecutor(WORKERS, WORKERS, 30, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>());
		mExecutor.allowCoreThreadTimeOut(true);
	}

	/** The looper of the command center's own thread. */
	public Looper getLooper() {
		return mThread.getLooper();
	}

	public void setCommandDispatcher(CommandDispatcher dispatcher) {
		mDispatcher = dispatcher;
	}

	public void sendRequest(final ReqData req) {
		if (req == null) {
			return;
		}
		if (req.mTimeout > 0) {
			mTimeoutHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					reply(req, NaviErrCode.getSDKError(NaviErrCode.TIMEOUT));
				}
			}, req, req.mTimeout);
		}
		mExecutor.execute(new Task(req, mSequence.incrementAndGet()));
	}

	/** Drops every request for the command key: queued ones never run, running ones send nothing. */
	public void cancelRequest(String cmd) {
		Iterator<Runnable> it = mExecutor.getQueue().iterator();
		while (it.hasNext()) {
			Runnable r = it.next();
			if (r instanceof Task && cmdEquals(((Task) r).mReq, cmd)) {
				mExecutor.remove(r);
				((Task) r).mReq.mHasMsgSent = true;
				mTimeoutHandler.removeCallbacksAndMessages(((Task) r).mReq);
			}
		}
		synchronized (mRunning) {
			for (ReqData req : mRunning) {
				if (cmdEquals(req, cmd)) {
					req.mHasMsgSent = true;
					mTimeoutHandler.removeCallbacksAndMessages(req);
				}
			}
		}
	}

	private static boolean cmdEquals(ReqData req, String cmd) {
		return req.mCmd != null && req.mCmd.equals(cmd);
	}

	private CommandBase getParser(String key) {
		CommandDispatcher dispatcher = mDispatcher;
		return dispatcher != null ? dispatcher.getParser(key) : CommandDispatcher.getCommandParser(key);
	}

	/**
	 * Runs the command, once per try until it succeeds or the last try is done, then tells the
	 * request's listener the result.
	 */
	private void run(ReqData req) {
		synchronized (mRunning) {
			mRunning.add(req);
		}
		try {
			while (true) {
				CommandBase cmd = getParser(req.mCmd);
				if (cmd == null) {
					LogUtil.e(TAG, "no command for " + req.mCmd);
					reply(req, NaviErrCode.getSDKError(NaviErrCode.REQUEST_FAILED));
					return;
				}
				CommandResult ret = cmd.execute(req);
				if (ret.isSuccess() || req.mRetryTimes <= 1 || req.mHasMsgSent) {
					if (req.mRequestListener != null) {
						req.mRequestListener.onRequestFinish(req, ret);
					}
					return;
				}
				req.mRetryTimes--;
			}
		} catch (RuntimeException e) {
			LogUtil.e(TAG, "command " + req.mCmd + " failed: " + e);
			reply(req, NaviErrCode.getSDKError(NaviErrCode.REQUEST_FAILED));
		} finally {
			synchronized (mRunning) {
				mRunning.remove(req);
			}
			mTimeoutHandler.removeCallbacksAndMessages(req);
		}
	}

	private static void reply(ReqData req, int errCode) {
		synchronized (req) {
			if (req.mHasMsgSent || req.mHandler == null) {
				return;
			}
			req.mHasMsgSent = true;
		}
		Message msg = req.mHandler.obtainMessage(req.mHandlerMsgWhat);
		msg.arg1 = errCode;
		msg.obj = new RspData(req, null);
		msg.sendToTarget();
	}

	private class Task implements Runnable, Comparable<Task> {
		final ReqData mReq;
		final long mSeq;

		Task(ReqData req, long seq) {
			mReq = req;
			mSeq = seq;
		}

		@Override
		public void run() {
			if (!mReq.mHasMsgSent) {
				CommandCenter.this.run(mReq);
			}
		}

		@Override
		public int compareTo(Task other) {
			if (mReq.mPriority != other.mReq.mPriority) {
				return mReq.mPriority > other.mReq.mPriority ? -1 : 1;
			}
			return Long.compare(mSeq, other.mSeq);
		}
	}
}
