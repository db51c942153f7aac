package com.baidu.navisdk.logic;

import android.os.Message;

/**
 * A command run by the CommandCenter. execute() keeps the request, reads its parameters
 * (unpacketParams) and runs exec(), which sets mRet and may reply at once through handleSuccess or
 * handleError; execute() then calls the one that fits the result, so a command that returns
 * without replying (no network, nothing to send back) still answers. A request gets one reply;
 * a failed try that is not the request's last sends none, so the CommandCenter tries again.
 */
public abstract class CommandBase {

	protected ReqData mReqData;
	protected CommandResult mRet = new CommandResult();

	public CommandResult execute(ReqData reqdata) {
		mReqData = reqdata;
		mRet = new CommandResult();
		unpacketParams(reqdata);
		CommandResult ret = exec();
		if (ret == null) {
			ret = mRet;
		}
		if (!reqdata.mHasMsgSent) {
			if (ret.isSuccess()) {
				handleSuccess();
			} else {
				handleError();
			}
		}
		return ret;
	}

	/** Reads the command's parameters from the request. */
	protected void unpacketParams(ReqData reqdata) {
	}

	protected abstract CommandResult exec();

	/** Replies with arg1 0 and the request in an RspData without data. */
	protected void handleSuccess() {
		sendReply(0);
	}

	/** Replies with the error code in arg1. */
	protected void handleError() {
		sendReply(mRet.mErrCode);
	}

	private void sendReply(int code) {
		if (mReqData != null && mReqData.mHandler != null && claimReply()) {
			Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
			msg.arg1 = code;
			msg.obj = new RspData(mReqData, null);
			msg.sendToTarget();
		}
	}

	/**
	 * Takes the request's one reply, under the request's lock as the timeout does: true when no
	 * reply has been sent yet and this is not a failed try that the request tries again, and the
	 * caller then sends it.
	 */
	protected boolean claimReply() {
		synchronized (mReqData) {
			if (mReqData.mHasMsgSent || (!mRet.isSuccess() && mReqData.mRetryTimes > 1)) {
				return false;
			}
			mReqData.mHasMsgSent = true;
			return true;
		}
	}
}
