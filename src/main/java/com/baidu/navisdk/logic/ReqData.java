package com.baidu.navisdk.logic;

import android.os.Handler;

import java.util.HashMap;

/**
 * A request to the CommandCenter: the command key, its priority, where the reply goes (handler
 * and message what), how long the caller waits for it (ms) and the command's parameters.
 */
public class ReqData {

	/** Told when a command run through a task has finished. */
	public interface RequestListener {
		void onRequestFinish(ReqData reqdata, CommandResult result);
	}

	public String mCmd;
	/** a request with a larger value runs first */
	public int mPriority;
	public Handler mHandler;
	public int mHandlerMsgWhat;
	public int mTimeout;
	public HashMap<String, Object> mParams = new HashMap<String, Object>();
	/** set once the reply message has been sent, so that only one is sent */
	public volatile boolean mHasMsgSent;
	/** how many times the command is tried; the last try sends the reply */
	public int mRetryTimes = 1;
	public RequestListener mRequestListener;
	private Object mObj;

	public ReqData(String cmd, int priority, Handler handler, int what, int timeout) {
		mCmd = cmd;
		mPriority = priority;
		mHandler = handler;
		mHandlerMsgWhat = what;
		mTimeout = timeout;
	}

	/** Any object the sender wants back with the reply. */
	public void setObj(Object obj) {
		mObj = obj;
	}

	public Object getObj() {
		return mObj;
	}
}
