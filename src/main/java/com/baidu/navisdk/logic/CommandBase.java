package com.baidu.navisdk.logic;

import android.os.Message;

/**
 * A command run by the CommandCenter. execute() keeps the request, reads its parameters
 * (unpacketParams) and runs exec(), which sets mRet and calls handleSuccess or handleError to
 * send the reply.
 */
public abstract class CommandBase {

	protected ReqData mReqData;
	protected CommandResult mRet = new CommandResult();

	public CommandResult execute(ReqData reqdata) {
		mReqData = reqdata;
		mRet = new CommandResult();
		unpacketParams(reqdata);
		CommandResult ret = exec();
		return ret == null ? mRet : ret;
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
		if (mReqData != null && mReqData.mHandler != null && !mReqData.mHasMsgSent) {
			Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
			msg.arg1 = code;
			msg.obj = new RspData(mReqData, null);
			msg.sendToTarget();
			mReqData.mHasMsgSent = true;
		}
	}
}
